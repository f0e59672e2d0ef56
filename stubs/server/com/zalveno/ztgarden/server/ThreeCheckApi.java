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
 * The three-check screens' endpoints of the stand-in server: a class of the school with its kids
 * (the kid picker) and one stored check record by id.
 */
class ThreeCheckApi {

    static void register(StandInServer server) {
        final Store store = server.store;
        store.load("seed-threecheck.json");
        server.on(ApiClient.CLASS_URL, body -> schoolClass(store, body));
        server.on(ApiClient.DAY_CHECK_DETAIL_URL, body -> dayCheck(store, body));
    }

    /** The class classid, under data.classList[0], with its kids. */
    static Map<String, Object> schoolClass(Store store, Map<String, Object> body) {
        Map<String, Object> schoolClass = store.first("classes", "classID", text(body, "classid"));
        if (schoolClass == null || !text(body, "schoolid").equals(schoolClass.get("schoolID"))) {
            return failure("-1", "class_inexistence");
        }
        Map<String, Object> item = AccountApi.pick(schoolClass, "classID", "className");
        List<Map<String, Object>> kids = new ArrayList<>();
        for (Map<String, Object> kid : store.where("kids", "classID", schoolClass.get("classID"))) {
            kids.add(ManagementApi.kidRecord(store, kid, schoolClass));
        }
        item.put("kidList", kids);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("classList", Collections.singletonList(item));
        return success(data);
    }

    /** The school's check record dayCheckId. */
    static Map<String, Object> dayCheck(Store store, Map<String, Object> body) {
        Map<String, Object> check = store.first("dayChecks", "id", text(body, "dayCheckId"));
        if (check == null || !text(body, "schoolid").equals(check.get("schoolid"))) {
            return failure("-1", "check_inexistence");
        }
        return success(check);
    }
}
