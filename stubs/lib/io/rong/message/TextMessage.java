package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for a RongCloud IM message content type.
 */
public class TextMessage extends MessageContent {
}
