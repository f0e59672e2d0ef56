package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for a RongCloud IM message content type: a text.
 */
public class TextMessage extends MessageContent {

    private String content;

    public static TextMessage obtain(String content) {
        TextMessage message = new TextMessage();
        message.content = content;
        return message;
    }

    public String getContent() {
        return content;
    }
}
