package com.zalveno.ztgarden.server;

import static com.zalveno.ztgarden.server.StandInServer.failure;
import static com.zalveno.ztgarden.server.StandInServer.success;
import static com.zalveno.ztgarden.server.StandInServer.text;

import com.zalveno.ztgarden.net.ApiClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The account and start endpoints of the stand-in server: login, with the device it came from,
 * the version check, the school's ads and class list, and the check that turns away a request
 * from a device the account is no longer logged in on.
 */
class AccountApi {

    static void register(StandInServer server) {
        final Store store = server.store;
        server.on(ApiClient.REGISTER_URL, body -> login(store, body));
        server.on(ApiClient.VERSION_URL, body -> version(store, body));
        server.on(ApiClient.SCHOOL_ROLE_BIND_URL, body -> success(adsOf(store, text(body, "schoolid"))));
        server.on(ApiClient.CLASSES_URL, body -> classes(store, body));
    }

    /**
     * The answer "-11" to a request of a user whose last login came from another device, with
     * that login's time and device; null when the request may go on.
     */
    static Map<String, Object> loggedInElsewhere(Store store, Map<String, Object> body) {
        Map<String, Object> session = store.first("sessions", "userid", text(body, "userid"));
        String serial = text(body, "mobileSerialnumber");
        if (session == null || serial.isEmpty() || serial.equals(session.get("mobileSerialnumber"))) {
            return null;
        }
        Map<String, Object> answer = failure("-11", "logged_in_elsewhere");
        answer.put("loginTime", session.get("loginTime"));
        answer.put("mobileType", session.get("mobileType"));
        return answer;
    }

    /** ret "1" with the latest version's name when the app's version is older. */
    static Map<String, Object> version(Store store, Map<String, Object> body) {
        Map<String, Object> latest = store.table("version").get(0);
        boolean older = Double.parseDouble(text(body, "version")) < Double.parseDouble(String.valueOf(latest.get("versionCode")));
        Map<String, Object> answer = success();
        answer.put("ret", older ? "1" : "0");
        answer.put("latest_version", latest.get("versionName"));
        return answer;
    }

    static Map<String, Object> adsOf(Store store, String schoolId) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("adList", store.where("ads", "schoolID", schoolId));
        return data;
    }

    /** The classes of the school. */
    static Map<String, Object> classes(Store store, Map<String, Object> body) {
        List<Map<String, Object>> classes = new ArrayList<>();
        for (Map<String, Object> schoolClass : store.where("classes", "schoolID", text(body, "schoolid"))) {
            classes.add(pick(schoolClass, "classID", "className"));
        }
        return success(classes);
    }

    /**
     * Checks the password of the account, and the device (-7 for a new one, see
     * AccountScreensApi.newDevice), and answers the user with the schools, classes and kids it sees.
     */
    static Map<String, Object> login(Store store, Map<String, Object> body) {
        Map<String, Object> user = store.first("users", "username", text(body, "username"));
        if (user == null) {
            return failure("-2", "account_inexistence");
        }
        if (!String.valueOf(user.get("password")).equals(text(body, "password"))) {
            return failure("-1", "password_error");
        }
        if (AccountScreensApi.newDevice(store, user, body)) {
            return failure("-7", "new_device");
        }
        store.table("sessions").remove(store.first("sessions", "userid", user.get("userid")));
        Map<String, Object> session = new LinkedHashMap<>();
        session.put("userid", user.get("userid"));
        session.put("mobileSerialnumber", text(body, "mobileSerialnumber"));
        session.put("loginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        session.put("mobileType", text(body, "mobileType"));
        session.put("token", ImApi.issueToken(store, session));
        store.table("sessions").add(session);
        // The IM service's connections of the account learn of the new login.
        store.notifyAll();
        AccountScreensApi.recordDevice(store, user, body);
        Map<String, Object> version = store.table("version").get(0);
        Map<String, Object> answer = success();
        answer.put("latest_versioncode", Integer.parseInt(String.valueOf(version.get("versionCode"))));
        answer.put("updateqiangzhi", Integer.parseInt(String.valueOf(version.get("force"))));
        answer.put("dl_url", version.get("url"));
        answer.put("updateMsg", version.get("message"));
        answer.put("token", session.get("token"));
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
