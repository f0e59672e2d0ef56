package io.rong.imlib.model;

/**
 * Stand-in for a RongCloud IM message.
 */
public class Message {

    /**
     * Nothing sets these, so all three getters give null, unlike the kit's Message.
     */
    private Conversation.ConversationType conversationType;
    private SentStatus sentStatus;
    private MessageContent content;

    public enum SentStatus {
        SENDING, FAILED, SENT
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public MessageContent getContent() {
        return content;
    }
}
