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
 * The account endpoints of the stand-in server: login.
 */
class AccountApi {

    static void register(StandInServer server) {
        final Store store = server.store;
        server.on(ApiClient.REGISTER_URL, body -> login(store, body));
    }

    /** Checks the password of the account and answers the user with the schools, classes and kids it sees. */
    static Map<String, Object> login(Store store, Map<String, Object> body) {
        Map<String, Object> user = store.first("users", "username", text(body, "username"));
        if (user == null) {
            return failure("-2", "account_inexistence");
        }
        if (!String.valueOf(user.get("password")).equals(text(body, "password"))) {
            return failure("-1", "password_error");
        }
        AccountScreensApi.recordDevice(store, user, body);
        Map<String, Object> version = store.table("version").get(0);
        Map<String, Object> answer = success();
        answer.put("latest_versioncode", Integer.parseInt(String.valueOf(version.get("versionCode"))));
        answer.put("updateqiangzhi", Integer.parseInt(String.valueOf(version.get("force"))));
        answer.put("dl_url", version.get("url"));
        answer.put("updateMsg", version.get("message"));
        answer.put("token", "im-token-" + user.get("userid"));
        Map<String, Object> info = new LinkedHashMap<>();
        for (String key : new String[] {"userid", "name", "age", "NationalName", "photo", "sex", "duty", "schoolRole"}) {
            info.put(key, user.get(key));
        }
        List<Map<String, Object>> schoolList = new ArrayList<>();
        for (Object schoolId : (List<?>) user.get("schools")) {
            Map<String, Object> school = store.first("schools", "schoolID", schoolId);
            List<Map<String, Object>> classList = new ArrayList<>();
            for (Map<String, Object> schoolClass : store.where("classes", "schoolID", schoolId)) {
                List<Map<String, Object>> kidList = new ArrayList<>();
                for (Map<String, Object> kid : store.where("kids", "classID", schoolClass.get("classID"))) {
                    kidList.add(pick(kid, "kidName", "kidID", "kidPhoto"));
                }
                Map<String, Object> item = pick(schoolClass, "classID", "className", "showclassCover");
                item.put("kidList", kidList);
                classList.add(item);
            }
            Map<String, Object> item = pick(school, "schoolID", "schoolName");
            item.put("classlist", classList);
            schoolList.add(item);
        }
        info.put("schoollist", schoolList);
        answer.put("info", info);
        return answer;
    }

    static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> item = new LinkedHashMap<>();
        for (String key : keys) {
            item.put(key, row.get(key) == null ? "" : row.get(key));
        }
        return item;
    }
}
