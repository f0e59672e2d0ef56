package com.zalveno.ztgarden.server;

import static com.zalveno.ztgarden.server.AccountApi.pick;
import static com.zalveno.ztgarden.server.StandInServer.failure;
import static com.zalveno.ztgarden.server.StandInServer.success;
import static com.zalveno.ztgarden.server.StandInServer.text;

import com.zalveno.ztgarden.net.ApiClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The sign-up endpoints of the stand-in server: the school's grades with their classes
 * ("grades"), the signed-up children ("signupKids") with their parents ("signupFamilies", named
 * by the "relationships" of seed-communicate.json), and the intentional parents ("signupInfos")
 * with their return visits ("visitRecords", both from seed-intention.json), counted with the
 * visits to the school's site ("siteVisits" of seed-enrollment.json).
 */
class SignupApi {

    static void register(StandInServer server) {
        final Store store = server.store;
        store.load("seed-signup.json");
        server.on(ApiClient.USER_SESSION_URL, body -> grades(store, body));
        server.on(ApiClient.SIGNUP_KID_INFO_URL, body -> signUp(store, body));
        server.on(ApiClient.PAGED_NAME_SEARCH_URL, body -> kids(store, body));
        server.on(ApiClient.SIGNUP_KID_URL, body -> kid(store, body));
        server.on(ApiClient.UPDATE_BABY_URL, body -> update(store, "signupKids", (Map<String, Object>) body.get("signupKidInfo")));
        server.on(ApiClient.DELETE_BABY_PATH, body -> deleteKid(store, body));
        server.on(ApiClient.PARENT_URL, body -> addParent(store, (Map<String, Object>) body.get("signupFamilyInfo")));
        server.on(ApiClient.PARENT_UPDATE_URL, body -> update(store, "signupFamilies", (Map<String, Object>) body.get("signupFamilyInfo")));
        server.on(ApiClient.PARENT_DELETE_PATH, body -> delete(store, "signupFamilies", text(body, "signupFamilyId")));
        server.on(ApiClient.PAGED_TYPE_URL, body -> intentions(store, body));
        server.on(ApiClient.ADD_PARENT_URL, body -> addIntention(store, body));
        server.on(ApiClient.RECORD_URL, body -> addRecord(store, (Map<String, Object>) body.get("visitRecord")));
    }

    /** The school's grades, each with its classes. */
    static Map<String, Object> grades(Store store, Map<String, Object> body) {
        List<Map<String, Object>> grades = new ArrayList<>();
        for (Map<String, Object> grade : store.where("grades", "schoolID", text(body, "schoolid"))) {
            List<Map<String, Object>> classes = new ArrayList<>();
            for (Object classId : (List<?>) grade.get("classIDs")) {
                classes.add(pick(store.first("classes", "classID", classId), "classID", "className"));
            }
            Map<String, Object> item = pick(grade, "gradeId", "gradeName");
            item.put("classList", classes);
            grades.add(item);
        }
        Map<String, Object> answer = success();
        answer.put("gradeClassList", grades);
        return answer;
    }

    /** Stores a new child with its parents; a child needs a name, a grade, a class and a parent. */
    static Map<String, Object> signUp(Store store, Map<String, Object> body) {
        Map<String, Object> kid = copy((Map<String, Object>) body.get("signupKidInfo"));
        List<?> parents = (List<?>) body.get("signupFamilyInfoList");
        if (text(kid, "name").isEmpty() || text(kid, "gradeId").isEmpty() || text(kid, "classId").isEmpty()
                || parents == null || parents.isEmpty()) {
            return failure("-1", "signup_incomplete");
        }
        kid.put("shareInfo", userName(store, body));
        kid.put("createTime", now());
        store.insert("signupKids", "id", kid);
        for (Object parent : parents) {
            Map<String, Object> row = copy((Map<String, Object>) parent);
            row.put("signupKidId", kid.get("id"));
            store.insert("signupFamilies", "id", row);
        }
        return success();
    }

    /** One page of the school's signed-up children whose names hold the text, newest first. */
    static Map<String, Object> kids(Store store, Map<String, Object> body) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> kid : store.where("signupKids", "schoolId", text(body, "schoolid"))) {
            if (text(kid, "name").contains(text(body, "namelike"))) {
                Map<String, Object> item = pick(kid, "id", "photoUrl");
                item.put("kidName", kid.get("name"));
                rows.add(0, item);
            }
        }
        Map<String, Object> answer = success();
        answer.put("signupKidList", page(rows, body));
        return answer;
    }

    /** A signed-up child with its grade and class names, and its parents with their relationship names. */
    static Map<String, Object> kid(Store store, Map<String, Object> body) {
        Map<String, Object> kid = store.first("signupKids", "id", text(body, "signupKidId"));
        if (kid == null) {
            return failure("-1", "kid_inexistence");
        }
        Map<String, Object> kidInfo = new LinkedHashMap<>(kid);
        kidInfo.put("gradeName", name(store, "grades", "gradeId", kid.get("gradeId"), "gradeName"));
        kidInfo.put("className", name(store, "classes", "classID", kid.get("classId"), "className"));
        List<Map<String, Object>> families = new ArrayList<>();
        for (Map<String, Object> parent : store.where("signupFamilies", "signupKidId", kid.get("id"))) {
            Map<String, Object> item = new LinkedHashMap<>(parent);
            item.put("relationshipName", name(store, "relationships", "relationshipID", parent.get("relationshipId"), "relationshipName"));
            families.add(item);
        }
        Map<String, Object> answer = success();
        answer.put("kidInfo", kidInfo);
        answer.put("familyList", families);
        return answer;
    }

    static Map<String, Object> deleteKid(Store store, Map<String, Object> body) {
        String kidId = text(body, "signupKidId");
        store.table("signupFamilies").removeAll(store.where("signupFamilies", "signupKidId", kidId));
        return delete(store, "signupKids", kidId);
    }

    static Map<String, Object> addParent(Store store, Map<String, Object> parent) {
        if (store.first("signupKids", "id", text(parent, "signupKidId")) == null) {
            return failure("-1", "kid_inexistence");
        }
        store.insert("signupFamilies", "id", copy(parent));
        return success();
    }

    /** Writes the given values over the stored row of the same id. */
    static Map<String, Object> update(Store store, String table, Map<String, Object> values) {
        Map<String, Object> row = store.first(table, "id", text(values, "id"));
        if (row == null) {
            return failure("-1", "inexistence");
        }
        row.putAll(copy(values));
        return success();
    }

    static Map<String, Object> delete(Store store, String table, String id) {
        return store.table(table).remove(store.first(table, "id", id)) ? success() : failure("-1", "inexistence");
    }

    /**
     * One page of the school's intentional parents, newest first, with the visits to the school's
     * site, the parents counted and those not visited yet.
     */
    static Map<String, Object> intentions(Store store, Map<String, Object> body) {
        String school = text(body, "schoolid");
        List<Map<String, Object>> rows = store.where("signupInfos", "schoolID", school);
        rows.sort((a, b) -> text(b, "createTime").compareTo(text(a, "createTime")));
        Map<String, Object> answer = success(page(rows, body));
        answer.put("signupCount", rows.size());
        answer.put("noVisitCount", rows.stream().filter(row -> "0".equals(row.get("visitStatus"))).count());
        answer.put("visitCount", store.where("siteVisits", "schoolid", school).size());
        return answer;
    }

    /** A teacher enters an intentional parent: not visited, not signed up, with the teacher as source. */
    static Map<String, Object> addIntention(Store store, Map<String, Object> body) {
        Map<String, Object> info = copy((Map<String, Object>) body.get("signupInfo"));
        info.put("schoolID", text(body, "schoolid"));
        info.put("visitStatus", "0");
        info.put("isSignup", "0");
        info.put("createTime", now());
        info.put("shareInfo", userName(store, body));
        store.insert("signupInfos", "id", info);
        return success();
    }

    /** Stores a return visit; a parent not visited yet is then being visited. */
    static Map<String, Object> addRecord(Store store, Map<String, Object> record) {
        Map<String, Object> info = store.first("signupInfos", "id", text(record, "signupInfoId"));
        if (info == null || text(record, "visitRecord").isEmpty()) {
            return failure("-1", "signup_inexistence");
        }
        Map<String, Object> row = copy(record);
        row.put("createTime", now());
        store.insert("visitRecords", "id", row);
        if ("0".equals(info.get("visitStatus"))) {
            info.put("visitStatus", "1");
        }
        return success();
    }

    static List<Map<String, Object>> page(List<Map<String, Object>> rows, Map<String, Object> body) {
        int size = Integer.parseInt(text(body, "pagesize"));
        int from = Math.min(rows.size(), (Integer.parseInt(text(body, "pagenum")) - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** The values as the app reads them back: whole numbers as their digits, ids as strings. */
    static Map<String, Object> copy(Map<String, Object> values) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : values.keySet()) {
            row.put(key, values.get(key) instanceof Map ? values.get(key) : text(values, key));
        }
        return row;
    }

    static Object name(Store store, String table, String key, Object id, String nameKey) {
        Map<String, Object> row = store.first(table, key, id);
        return row == null ? "" : row.get(nameKey);
    }

    static Object userName(Store store, Map<String, Object> body) {
        return name(store, "users", "userid", text(body, "userid"), "name");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
