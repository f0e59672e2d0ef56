package io.rong.imlib.model;

/**
 * Stand-in for a RongCloud IM conversation.
 */
public class Conversation {

    private String targetId;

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
}
