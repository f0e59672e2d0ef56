package com.zalveno.ztgarden.server;

import static com.zalveno.ztgarden.server.StandInServer.failure;
import static com.zalveno.ztgarden.server.StandInServer.success;
import static com.zalveno.ztgarden.server.StandInServer.text;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IM service's own server, which can't be had; the IM client stand-in
 * (io.rong.imlib.RongIMClient) asks it at its SERVICE_PATH. It connects the tokens that the
 * logins issued, holds each user's group conversations (one for each group of seed-chat.json the
 * user is a member of, with its last message, until the user clears them) and answers a
 * connection's watch as soon as its account logs in on another phone.
 */
class ImApi {

    private static final long WATCH_MILLIS = 20000;

    static void register(StandInServer server) {
        final Store store = server.store;
        server.on(RongIMClient.SERVICE_PATH + "connect", body -> connect(store, body));
        server.on(RongIMClient.SERVICE_PATH + "conversations", body -> conversations(store, body));
        server.on(RongIMClient.SERVICE_PATH + "clear", body -> clear(store, body));
        server.on(RongIMClient.SERVICE_PATH + "watch", body -> watch(store, body));
    }

    /** A new IM token for the login's session, kept with the user and the device it went to. */
    static String issueToken(Store store, Map<String, Object> session) {
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("userid", session.get("userid"));
        token.put("mobileSerialnumber", session.get("mobileSerialnumber"));
        token.put("token", "im-token-" + session.get("userid") + "-" + (store.table("imTokens").size() + 1));
        store.table("imTokens").add(token);
        return String.valueOf(token.get("token"));
    }

    /** The chat id of the token's user (its user id); "-1" for a token never issued. */
    static Map<String, Object> connect(Store store, Map<String, Object> body) {
        Map<String, Object> token = store.first("imTokens", "token", text(body, "token"));
        if (token == null) {
            return failure("-1", "token_incorrect");
        }
        Map<String, Object> answer = success();
        answer.put("userId", token.get("userid"));
        return answer;
    }

    /** The group conversations of the token's user that the user has not cleared. */
    static Map<String, Object> conversations(Store store, Map<String, Object> body) {
        Map<String, Object> token = store.first("imTokens", "token", text(body, "token"));
        if (token == null) {
            return failure("-1", "token_incorrect");
        }
        List<Map<String, Object>> conversations = new ArrayList<>();
        for (Map<String, Object> group : groupsOf(store, token.get("userid"))) {
            Map<String, Object> conversation = new LinkedHashMap<>();
            conversation.put("targetId", group.get("groupID"));
            conversation.put("senderUserId", group.get("lastSender"));
            conversation.put("content", group.get("lastMessage"));
            conversations.add(conversation);
        }
        return success(conversations);
    }

    /** Clears the group conversations of the token's user. */
    static Map<String, Object> clear(Store store, Map<String, Object> body) {
        Map<String, Object> token = store.first("imTokens", "token", text(body, "token"));
        if (token == null) {
            return failure("-1", "token_incorrect");
        }
        for (Map<String, Object> group : groupsOf(store, token.get("userid"))) {
            Map<String, Object> cleared = new LinkedHashMap<>();
            cleared.put("userid", token.get("userid"));
            cleared.put("groupID", group.get("groupID"));
            store.table("clearedConversations").add(cleared);
        }
        return success();
    }

    /**
     * Waits while the token's login is the account's last one, for at most WATCH_MILLIS, and
     * answers "connected" (still so), "kicked" (the account logged in on another device) or
     * "replaced" (it logged in again on the same device).
     */
    static Map<String, Object> watch(Store store, Map<String, Object> body) {
        Map<String, Object> token = store.first("imTokens", "token", text(body, "token"));
        if (token == null) {
            return failure("-1", "token_incorrect");
        }
        long end = System.currentTimeMillis() + WATCH_MILLIS;
        Map<String, Object> session = store.first("sessions", "userid", token.get("userid"));
        try {
            while (token.get("token").equals(session.get("token")) && System.currentTimeMillis() < end) {
                store.wait(Math.max(1, end - System.currentTimeMillis()));
                session = store.first("sessions", "userid", token.get("userid"));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Map<String, Object> answer = success();
        answer.put("state", token.get("token").equals(session.get("token")) ? "connected"
                : token.get("mobileSerialnumber").equals(session.get("mobileSerialnumber")) ? "replaced" : "kicked");
        return answer;
    }

    private static List<Map<String, Object>> groupsOf(Store store, Object userId) {
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map<String, Object> group : store.table("groups")) {
            boolean cleared = false;
            for (Map<String, Object> row : store.where("clearedConversations", "userid", userId)) {
                cleared |= row.get("groupID").equals(group.get("groupID"));
            }
            if (((List<?>) group.get("members")).contains(userId) && !cleared) {
                groups.add(group);
            }
        }
        return groups;
    }
}
