/*
 * Routes registering, unregistering and posting through EventBus's default instance, so every
 * caller shares one bus and subscribers receive events posted from anywhere.
 */
package com.zalveno.ztgarden.util;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
