package io.rong.imlib.model;

/**
 * Stand-in for the content of a RongCloud IM message.
 */
public abstract class MessageContent {
}
