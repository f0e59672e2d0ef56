package com.zalveno.ztgarden.server;

import static com.zalveno.ztgarden.server.StandInServer.failure;
import static com.zalveno.ztgarden.server.StandInServer.success;
import static com.zalveno.ztgarden.server.StandInServer.text;

import com.zalveno.ztgarden.net.ApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The address book and chat endpoints of the stand-in server: the kids of a class (class "0" is
 * the whole school) with their parents (the contacts of their records, seed-management.json's
 * kidRecords), a chat user's name and photo, and the relationship dictionary ("relationships").
 */
class CommunicateApi {

    static void register(StandInServer server) {
        final Store store = server.store;
        store.load("seed-communicate.json");
        server.on(ApiClient.COMMUNICATE_URL, body -> kids(store, body));
        server.on(ApiClient.USER_INFO_URL, body -> user(store, body));
        server.on(ApiClient.RELATIONSHIP_URL, body -> success(store.table("relationships")));
    }

    /** The kids of the class, or of every class of the school, each with its parents. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> kids(Store store, Map<String, Object> body) {
        List<Map<String, Object>> classes = "0".equals(text(body, "classid"))
                ? store.where("classes", "schoolID", text(body, "schoolid"))
                : store.where("classes", "classID", text(body, "classid"));
        List<Map<String, Object>> kidList = new ArrayList<>();
        for (Map<String, Object> schoolClass : classes) {
            for (Map<String, Object> kid : store.where("kids", "classID", schoolClass.get("classID"))) {
                List<Map<String, Object>> parents = new ArrayList<>();
                for (Map<String, Object> parent : (List<Map<String, Object>>) kid.get("relationshipList")) {
                    parents.add(AccountApi.pick(parent, "name", "mobile", "photoUrl"));
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("Name", kid.get("kidName"));
                item.put("PhotoUrl", kid.get("kidPhoto"));
                item.put("relationshipList", parents);
                kidList.add(item);
            }
        }
        Map<String, Object> answer = success();
        answer.put("kidlist", kidList);
        return answer;
    }

    /**
     * The chat user (the asking user while the app knows no chat id; a user's chat id is its
     * user id), as staff of the school's groups (groupType "1"): its name under relationList,
     * userType "2" for a teacher and "0" for the principal.
     */
    static Map<String, Object> user(Store store, Map<String, Object> body) {
        String chatUserId = text(body, "chatUserId");
        Map<String, Object> user = store.first("users", "userid", chatUserId.isEmpty() ? text(body, "userid") : chatUserId);
        if (user == null) {
            return failure("-2", "account_inexistence");
        }
        Map<String, Object> relation = new LinkedHashMap<>();
        relation.put("relationship", user.get("duty"));
        relation.put("userName", user.get("name"));
        Map<String, Object> userInfo = new LinkedHashMap<>();
        userInfo.put("userID", user.get("userid"));
        userInfo.put("photoUrl", user.get("photo"));
        userInfo.put("userType", "0".equals(user.get("schoolRole")) ? "0" : "2");
        userInfo.put("groupType", "1");
        userInfo.put("relationList", Collections.singletonList(relation));
        Map<String, Object> answer = success();
        answer.put("userInfo", userInfo);
        return answer;
    }
}
