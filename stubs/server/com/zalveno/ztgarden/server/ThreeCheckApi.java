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
 * (the kid picker), one stored check record by id, a new check record of today, and a page of the
 * abnormal records of a date and check type.
 */
class ThreeCheckApi {

    static void register(StandInServer server) {
        final Store store = server.store;
        store.load("seed-threecheck.json");
        server.on(ApiClient.CLASS_URL, body -> schoolClass(store, body));
        server.on(ApiClient.DAY_CHECK_DETAIL_URL, body -> dayCheck(store, body));
        server.on(ApiClient.ADD_CHECK_URL, body -> addCheck(store, body));
        server.on(ApiClient.ABNORMAL_LIST_URL, body -> abnormalList(store, body));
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

    /** Stores the check of the day date of the kid kidId of the school's class classId. */
    static Map<String, Object> addCheck(Store store, Map<String, Object> body) {
        Map<String, Object> schoolClass = store.first("classes", "classID", text(body, "classId"));
        Map<String, Object> kid = store.first("kids", "kidID", text(body, "kidId"));
        if (schoolClass == null || kid == null || !text(body, "schoolid").equals(schoolClass.get("schoolID"))
                || !kid.get("classID").equals(schoolClass.get("classID"))) {
            return failure("-1", "kid_inexistence");
        }
        Map<String, Object> check = new LinkedHashMap<>();
        check.put("schoolid", text(body, "schoolid"));
        check.put("date", text(body, "date"));
        check.put("checkType", text(body, "checkType"));
        check.put("classId", schoolClass.get("classID"));
        check.put("className", schoolClass.get("className"));
        check.put("kidId", kid.get("kidID"));
        check.put("kidName", kid.get("kidName"));
        check.put("kidPhoto", kid.get("kidPhoto"));
        for (String key : new String[]{"symptom", "exceptionType", "exceptionDescription", "solution", "entrust"}) {
            check.put(key, text(body, key));
        }
        store.insert("dayChecks", "id", check);
        return success();
    }

    /** A page of the school's abnormal records of the date and check type, as rows of the list. */
    static Map<String, Object> abnormalList(Store store, Map<String, Object> body) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> check : store.where("dayChecks", "date", text(body, "date"))) {
            if (text(body, "schoolid").equals(check.get("schoolid")) && "1".equals(check.get("exceptionType"))
                    && text(body, "checkType").equals(check.get("checkType"))) {
                Map<String, Object> row = AccountApi.pick(check, "id", "kidName", "className");
                row.put("photoUrl", check.get("kidPhoto"));
                rows.add(row);
            }
        }
        return success(CameraApi.page(rows, body));
    }
}
