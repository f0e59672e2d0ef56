package com.zalveno.ztgarden.server;

import static com.zalveno.ztgarden.server.StandInServer.failure;
import static com.zalveno.ztgarden.server.StandInServer.success;
import static com.zalveno.ztgarden.server.StandInServer.text;

import com.zalveno.ztgarden.net.ApiClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat contact screens' endpoints of the stand-in server: the keyword search over the
 * school's teachers and groups, a teacher's page and a group with its members.
 */
class ChatScreensApi {

    static void register(StandInServer server) {
        final Store store = server.store;
        store.load("seed-chat.json");
        server.on(ApiClient.KEYWORD_SEARCH_URL, body -> search(store, body));
        server.on(ApiClient.TEACHER_DETAIL_URL, body -> teacher(store, body));
        server.on(ApiClient.GROUP_INFO_URL, body -> group(store, body));
    }

    /** One page of the school's teachers and one of its groups whose names hold the keyword. */
    static Map<String, Object> search(Store store, Map<String, Object> body) {
        String keyword = text(body, "keyword");
        String schoolId = text(body, "schoolid");
        List<Map<String, Object>> teachers = new ArrayList<>();
        for (Map<String, Object> user : store.table("users")) {
            if (((List<?>) user.get("schools")).contains(schoolId) && String.valueOf(user.get("name")).contains(keyword)) {
                teachers.add(member(user));
            }
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map<String, Object> group : store.where("groups", "schoolid", schoolId)) {
            if (String.valueOf(group.get("groupName")).contains(keyword)) {
                groups.add(AccountApi.pick(group, "groupID", "groupName", "groupPhoto"));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("teacherList", page(teachers, body));
        data.put("groupList", page(groups, body));
        return success(data);
    }

    /** The teacher's name, photo and duty, with the personal page the profile update writes. */
    static Map<String, Object> teacher(Store store, Map<String, Object> body) {
        Map<String, Object> user = store.first("users", "userid", text(body, "teacherid"));
        if (user == null) {
            return failure("-2", "account_inexistence");
        }
        Map<String, Object> data = member(user);
        data.put("duty", user.get("duty"));
        for (String key : new String[] {"graduateSchool", "userProfile", "userHonor"}) {
            data.put(key, user.get(key) == null ? "" : user.get(key));
        }
        for (String key : new String[] {"adList", "albumList"}) {
            data.put(key, user.get(key) == null ? new ArrayList<>() : user.get(key));
        }
        return success(data);
    }

    /** The group under "groupInfo", as the chat list reads it, with its members. */
    static Map<String, Object> group(Store store, Map<String, Object> body) {
        Map<String, Object> group = store.first("groups", "groupID", text(body, "groupId"));
        if (group == null) {
            return failure("-1", "group_inexistence");
        }
        Map<String, Object> groupInfo = AccountApi.pick(group, "groupID", "groupName", "groupType", "groupPhoto");
        List<Map<String, Object>> members = new ArrayList<>();
        for (Object userId : (List<?>) group.get("members")) {
            members.add(member(store.first("users", "userid", userId)));
        }
        groupInfo.put("memberList", members);
        Map<String, Object> answer = success();
        answer.put("groupInfo", groupInfo);
        return answer;
    }

    private static Map<String, Object> member(Map<String, Object> user) {
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("userID", user.get("userid"));
        member.put("teacherName", user.get("name"));
        member.put("photoUrl", user.get("photo"));
        return member;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Map<String, Object> body) {
        int size = Integer.parseInt(text(body, "pagesize"));
        int from = Math.min(rows.size(), (Integer.parseInt(text(body, "pagenum")) - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }
}
