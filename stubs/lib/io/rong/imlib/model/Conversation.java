package io.rong.imlib.model;

/**
 * Stand-in for a RongCloud IM conversation: its target (the group) and its last message
 * with that message's sender.
 */
public class Conversation {

    private String targetId;
    private String senderUserId;
    private MessageContent latestMessage;

    public Conversation(String targetId, String senderUserId, MessageContent latestMessage) {
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.latestMessage = latestMessage;
    }

    /**
     * Six of the kit's conversation types are here; its public-service and push types are missing,
     * so values() never yields them.
     */
    public enum ConversationType {
        PRIVATE("private"), DISCUSSION("discussion"), GROUP("group"), CHATROOM("chatroom"),
        CUSTOMER_SERVICE("customer_service"), SYSTEM("system");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }
}
