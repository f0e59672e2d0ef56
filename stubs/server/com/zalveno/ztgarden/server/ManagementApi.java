package com.zalveno.ztgarden.server;

import static com.zalveno.ztgarden.server.StandInServer.failure;
import static com.zalveno.ztgarden.server.StandInServer.success;
import static com.zalveno.ztgarden.server.StandInServer.text;

import com.zalveno.ztgarden.net.ApiClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The management screens' endpoints of the stand-in server. Canteen: a kid eats a meal from the
 * day it signed up for it (mealKids) except on the days it is marked absent (mealAbsences).
 * Kid records: the kids' rows carry their record (seed kidRecords). Routing inspection: a
 * school's places with their projects, and the records of the days they were checked. Dynamic
 * monitor: the school's class posts (circlePosts) whose text holds one of the monitored keywords,
 * each with the class it went to (SendObject, 全园 for a post to every class).
 */
class ManagementApi {

    static void register(StandInServer server) {
        final Store store = server.store;
        store.load("seed-management.json");
        for (Map<String, Object> record : store.table("kidRecords")) {
            store.first("kids", "kidID", record.get("kidID")).putAll(record);
        }
        // The seeded posts to monitor join the class posts (after the class circle's own seed).
        store.table("circlePosts").addAll(store.table("monitoredPosts"));
        server.on(ApiClient.EATING_URL, body -> eating(store, body));
        server.on(ApiClient.MONTHLY_CLASS_URL, body -> monthly(store, body));
        server.on(ApiClient.UPDATE_KID_INFO_URL, body -> updateKid(store, body));
        server.on(ApiClient.CLASS_DATE_URL, body -> inspections(store, body));
        server.on(ApiClient.SUBMIT_INSPECTION_URL, body -> submitInspection(store, body));
        server.on(ApiClient.DYNAMIC_MONITOR_URL, body -> monitor(store, body));
        server.on(ApiClient.CONTENT_POST_URL, body -> keywords(store, body));
        server.on(ApiClient.ADD_KEYWORD_URL, body -> addKeyword(store, body));
        server.on(ApiClient.DELETE_KEYWORD_URL, body -> deleteKeyword(store, body));
    }

    /** The kids of the class classid, or of the whole school when it is empty or "0". */
    static List<Map<String, Object>> kidsOf(Store store, String schoolId, String classId) {
        List<Map<String, Object>> kids = new ArrayList<>();
        for (Map<String, Object> schoolClass : store.where("classes", "schoolID", schoolId)) {
            if (classId.isEmpty() || "0".equals(classId) || classId.equals(schoolClass.get("classID"))) {
                kids.addAll(store.where("kids", "classID", schoolClass.get("classID")));
            }
        }
        return kids;
    }

    /** The kid's sign-up for the meal mid, or null. */
    static Map<String, Object> mealKid(Store store, String mid, Object kidId) {
        for (Map<String, Object> row : store.where("mealKids", "mid", mid)) {
            if (kidId.equals(row.get("kidID"))) {
                return row;
            }
        }
        return null;
    }

    /** Whether the kid eats the meal mid on the date (yyyy-MM-dd). */
    static boolean eats(Store store, String mid, Object kidId, String date) {
        Map<String, Object> signUp = mealKid(store, mid, kidId);
        if (signUp == null || String.valueOf(signUp.get("since")).compareTo(date) > 0) {
            return false;
        }
        for (Map<String, Object> absence : store.where("mealAbsences", "date", date)) {
            if (mid.equals(absence.get("mid")) && kidId.equals(absence.get("kidID"))) {
                return false;
            }
        }
        return true;
    }

    /** The earliest day any kid signed up for the meal mid, "" when none did. */
    static String firstMealDay(Store store, String mid) {
        String first = "";
        for (Map<String, Object> signUp : store.where("mealKids", "mid", mid)) {
            String since = String.valueOf(signUp.get("since"));
            first = first.isEmpty() || since.compareTo(first) < 0 ? since : first;
        }
        return first;
    }

    static Map<String, Object> kidRow(Store store, String mid, Map<String, Object> kid) {
        Map<String, Object> row = new LinkedHashMap<>();
        Map<String, Object> signUp = mealKid(store, mid, kid.get("kidID"));
        row.put("UserID", kid.get("kidID"));
        row.put("Name", kid.get("kidName"));
        row.put("PhotoUrl", kid.get("kidPhoto"));
        row.put("IsHalalFood", kid.get("IsHalalFood"));
        row.put("ismealfee", signUp == null ? "0" : signUp.get("ismealfee"));
        return row;
    }

    /** Who of the class eats the meal mid on the date and who does not, with the counts. */
    static Map<String, Object> eating(Store store, Map<String, Object> body) {
        String mid = text(body, "mid");
        List<Map<String, Object>> yes = new ArrayList<>();
        List<Map<String, Object>> no = new ArrayList<>();
        int halal = 0;
        for (Map<String, Object> kid : kidsOf(store, text(body, "schoolid"), text(body, "classid"))) {
            boolean eats = eats(store, mid, kid.get("kidID"), text(body, "date"));
            (eats ? yes : no).add(kidRow(store, mid, kid));
            halal += eats && "1".equals(kid.get("IsHalalFood")) ? 1 : 0;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("leftDay", firstMealDay(store, mid));
        data.put("eatnumyes", yes.size());
        data.put("eatnumno", no.size());
        data.put("halalfoodnumyes", halal);
        data.put("halalfoodnumno", yes.size() - halal);
        data.put("kidlistyes", yes);
        data.put("kidlistno", no);
        return success(data);
    }

    /** Per kid of the class: whether the meal fee is paid and on how many days of the month, up to today, it ate the meal mid. */
    static Map<String, Object> monthly(Store store, Map<String, Object> body) {
        String mid = text(body, "mid");
        YearMonth month = YearMonth.of(Integer.parseInt(text(body, "year")), Integer.parseInt(text(body, "month")));
        List<Map<String, Object>> kids = new ArrayList<>();
        for (Map<String, Object> kid : kidsOf(store, text(body, "schoolid"), text(body, "classid"))) {
            int days = 0;
            for (LocalDate day = month.atDay(1); !day.isAfter(month.atEndOfMonth()) && !day.isAfter(LocalDate.now()); day = day.plusDays(1)) {
                days += eats(store, mid, kid.get("kidID"), day.toString()) ? 1 : 0;
            }
            Map<String, Object> row = kidRow(store, mid, kid);
            row.put("mealdays", days);
            kids.add(row);
        }
        Map<String, Object> answer = success();
        answer.put("leftDay", firstMealDay(store, mid));
        answer.put("kidlist", kids);
        return answer;
    }

    /** A kid of the class list with its record; Sex and isMainContact are numbers, as the record page reads them. */
    static Map<String, Object> kidRecord(Store store, Map<String, Object> kid, Map<String, Object> schoolClass) {
        Map<String, Object> row = AccountApi.pick(kid, "kidID", "kidName", "kidPhoto", "Brithday", "National",
                "IsHalalFood", "address", "relationshipList");
        row.put("Name", kid.get("kidName"));
        row.put("PhotoUrl", kid.get("kidPhoto"));
        row.put("Sex", Integer.valueOf(String.valueOf(kid.get("sex"))));
        String birthday = String.valueOf(row.get("Brithday"));
        row.put("ageStr", birthday.isEmpty() ? "" : Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears() + "岁");
        row.put("ClassName", schoolClass.get("className"));
        row.put("SchoolName", store.first("schools", "schoolID", schoolClass.get("schoolID")).get("schoolName"));
        return row;
    }

    /** Changes the record of the school's kid kidid. */
    static Map<String, Object> updateKid(Store store, Map<String, Object> body) {
        Map<String, Object> kid = store.first("kids", "kidID", text(body, "kidid"));
        Map<String, Object> schoolClass = kid == null ? null : store.first("classes", "classID", kid.get("classID"));
        if (schoolClass == null || !text(body, "schoolid").equals(schoolClass.get("schoolID"))) {
            return failure("-1", "kid_inexistence");
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> update = (Map<String, Object>) body.get("update");
        String[][] keys = {{"kidname", "kidName"}, {"nation", "National"}, {"sex", "sex"}, {"brithday", "Brithday"},
                {"isHalalFood", "IsHalalFood"}, {"headicon", "kidPhoto"}};
        for (String[] key : keys) {
            if (update.containsKey(key[0])) {
                kid.put(key[1], text(update, key[0]));
            }
        }
        return success();
    }

    /** The inspection places of the class (all of the school's for "0") with their projects as checked on the date. */
    static Map<String, Object> inspections(Store store, Map<String, Object> body) {
        String classId = text(body, "classid");
        List<Map<String, Object>> places = new ArrayList<>();
        for (Map<String, Object> place : store.where("inspections", "schoolid", text(body, "schoolid"))) {
            if (!"0".equals(classId) && !classId.equals(place.get("classid"))) {
                continue;
            }
            List<Map<String, Object>> projects = new ArrayList<>();
            boolean over = true;
            for (Map<String, Object> project : store.where("inspectionProjects", "InspectionID", place.get("InspectionID"))) {
                Map<String, Object> row = new LinkedHashMap<>(project);
                List<Map<String, Object>> records = new ArrayList<>();
                for (Map<String, Object> record : store.where("inspectionRecords", "InspectionprojectID", project.get("InspectionprojectID"))) {
                    if (text(body, "date").equals(record.get("date"))) {
                        records.add(record);
                    }
                }
                row.put("isInspection", records.size());
                if (!records.isEmpty()) {
                    row.put("detail", records.get(records.size() - 1));
                }
                over &= !records.isEmpty();
                projects.add(row);
            }
            Map<String, Object> row = AccountApi.pick(place, "InspectionID", "InspectionName");
            row.put("isover", over ? 1 : 0);
            row.put("inspectionprojectList", projects);
            places.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("inspectionList", places);
        return success(data);
    }

    /** Records today's check of the project projectid of the school's place inspectionid. */
    static Map<String, Object> submitInspection(Store store, Map<String, Object> body) {
        Map<String, Object> place = store.first("inspections", "InspectionID", text(body, "inspectionid"));
        Map<String, Object> project = store.first("inspectionProjects", "InspectionprojectID", text(body, "projectid"));
        if (place == null || project == null || !text(body, "schoolid").equals(place.get("schoolid"))
                || !place.get("InspectionID").equals(project.get("InspectionID"))) {
            return failure("-1", "inspection_inexistence");
        }
        Map<String, Object> user = store.first("users", "userid", text(body, "userid"));
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("InspectionprojectID", project.get("InspectionprojectID"));
        record.put("date", LocalDate.now().toString());
        record.put("Content", text(body, "content"));
        record.put("Result", Integer.valueOf(text(body, "result")));
        record.put("Attachments", body.get("data"));
        record.put("Name", user == null ? "" : user.get("name"));
        record.put("AddTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        store.insert("inspectionRecords", "recordID", record);
        return success();
    }

    static String decode(Object text) {
        try {
            return URLDecoder.decode(String.valueOf(text), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String encode(Object text) {
        try {
            return URLEncoder.encode(String.valueOf(text), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A page of the class's posts (all of the school's for "0") that hold a monitored keyword, newest first, with the keywords. */
    static Map<String, Object> monitor(Store store, Map<String, Object> body) {
        String classId = text(body, "classid");
        List<Map<String, Object>> words = store.where("keywords", "schoolid", text(body, "schoolid"));
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Map<String, Object> post : store.where("circlePosts", "schoolid", text(body, "schoolid"))) {
            if ("0".equals(classId) || classId.equals(post.get("classid"))) {
                for (Map<String, Object> word : words) {
                    if (decode(post.get("Content")).contains(String.valueOf(word.get("Words")))) {
                        Map<String, Object> row = new LinkedHashMap<>(post);
                        Map<String, Object> schoolClass = store.first("classes", "classID", post.get("classid"));
                        row.put("SendObject", schoolClass == null ? "全园" : schoolClass.get("className"));
                        posts.add(row);
                        break;
                    }
                }
            }
        }
        posts.sort((a, b) -> String.valueOf(b.get("AddTime")).compareTo(String.valueOf(a.get("AddTime"))));
        int size = Integer.parseInt(text(body, "pagesize"));
        int from = Math.min(posts.size(), (Integer.parseInt(text(body, "pagenum")) - 1) * size);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("wordList", encoded(words));
        data.put("contentsList", new ArrayList<>(posts.subList(from, Math.min(posts.size(), from + size))));
        return success(data);
    }

    static List<Map<String, Object>> encoded(List<Map<String, Object>> words) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> word : words) {
            Map<String, Object> row = AccountApi.pick(word, "ID");
            row.put("Words", encode(word.get("Words")));
            rows.add(row);
        }
        return rows;
    }

    /** The school's monitored keywords. */
    static Map<String, Object> keywords(Store store, Map<String, Object> body) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("wordsList", encoded(store.where("keywords", "schoolid", text(body, "schoolid"))));
        return success(data);
    }

    static Map<String, Object> addKeyword(Store store, Map<String, Object> body) {
        if (text(body, "content").trim().isEmpty()) {
            return failure("-1", "empty keyword");
        }
        Map<String, Object> word = new LinkedHashMap<>();
        word.put("schoolid", text(body, "schoolid"));
        word.put("Words", text(body, "content").trim());
        store.insert("keywords", "ID", word);
        return success();
    }

    static Map<String, Object> deleteKeyword(Store store, Map<String, Object> body) {
        Map<String, Object> word = store.first("keywords", "ID", text(body, "contentid"));
        if (word == null || !text(body, "schoolid").equals(word.get("schoolid"))) {
            return failure("-1", "no such keyword");
        }
        store.table("keywords").remove(word);
        return success();
    }
}
