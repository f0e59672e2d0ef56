package com.zalveno.ztgarden.server;

import static com.zalveno.ztgarden.server.StandInServer.failure;
import static com.zalveno.ztgarden.server.StandInServer.success;
import static com.zalveno.ztgarden.server.StandInServer.text;

import com.zalveno.ztgarden.net.ApiClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The enrollment publicity endpoints of the stand-in server: each school's mini-site ("sites",
 * its twelve pages in "sitePages", its settings in "siteSettings"), the visits to it
 * ("siteVisits") and the sign-up consultations left on it ("consultations"), each with the
 * teacher (refereeType "2") or parent ("1") whose shared link brought it; the templates, music
 * and fonts a site can use; and the notices a school sends.
 */
class EnrollmentApi {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static void register(StandInServer server) {
        final Store store = server.store;
        store.load("seed-enrollment.json");
        server.on(ApiClient.SCHOOL_INFO_URL, body -> site(store, body));
        server.on(ApiClient.TYPE_URL, body -> counts(store, body));
        server.on(ApiClient.SIMPLE_SCHOOL_URL, body -> pages(store, body));
        server.on(ApiClient.APP_SESSION_URL, body -> monthly(store, body));
        server.on(ApiClient.USER_TYPE_URL, body -> referees(store, body));
        server.on(ApiClient.SIGNUP_LIST_URL, body -> consultations(store, body));
        server.on(ApiClient.SCHOOL_INFO3_URL, body -> settings(store, body));
        server.on(ApiClient.ADD_MUSIC_PATH, body -> music(store, body));
        server.on(ApiClient.BASE_SESSION_URL, body -> fonts(store));
        server.on(ApiClient.TEMPLATE_PAGE_URL, body -> templateTypes(store));
        server.on(ApiClient.PUBLISH_NOTICE_URL, body -> publishNotice(store, body));
    }

    /** The school's name with its site's address, introduction and banner, at the top level. */
    static Map<String, Object> site(Store store, Map<String, Object> body) {
        Map<String, Object> site = store.first("sites", "schoolid", text(body, "schoolid"));
        if (site == null) {
            return failure("-1", "site_inexistence");
        }
        Map<String, Object> answer = success();
        answer.put("schoolName", store.first("schools", "schoolID", site.get("schoolid")).get("schoolName"));
        answer.putAll(AccountApi.pick(site, "pageUrl", "kindergartenIntroduction", "aboutUS", "banner"));
        return answer;
    }

    /**
     * The visits, distinct visitors and consultations of the school over the period that type
     * names: "1" all time (under "all"), "2" the last 30 days ("oneMonth"), "3" the last three
     * months ("threeMonth").
     */
    static Map<String, Object> counts(Store store, Map<String, Object> body) {
        Calendar from = Calendar.getInstance();
        String period;
        switch (text(body, "type")) {
            case "1":
                period = "all";
                from.setTimeInMillis(0);
                break;
            case "2":
                period = "oneMonth";
                from.add(Calendar.DAY_OF_MONTH, -30);
                break;
            case "3":
                period = "threeMonth";
                from.add(Calendar.MONTH, -3);
                break;
            default:
                return failure("-1", "type_error");
        }
        String since = new SimpleDateFormat(TIME, Locale.CHINA).format(from.getTime());
        String school = text(body, "schoolid");
        int visits = 0;
        Set<Object> visitors = new HashSet<>();
        for (Map<String, Object> visit : store.where("siteVisits", "schoolid", school)) {
            if (String.valueOf(visit.get("visitTime")).compareTo(since) >= 0) {
                visits++;
                visitors.add(visit.get("visitorId"));
            }
        }
        int signups = 0;
        for (Map<String, Object> consultation : store.where("consultations", "schoolid", school)) {
            if (String.valueOf(consultation.get("createTime")).compareTo(since) >= 0) {
                signups++;
            }
        }
        Map<String, Object> count = new LinkedHashMap<>();
        count.put("visitCount", visits);
        count.put("visitPeopleCount", visitors.size());
        count.put("signupCount", signups);
        Map<String, Object> visitCount = new LinkedHashMap<>();
        visitCount.put(period, count);
        Map<String, Object> answer = success();
        answer.put("visitCount", visitCount);
        return answer;
    }

    /** The school's site pages in page order. */
    static Map<String, Object> pages(Store store, Map<String, Object> body) {
        List<Map<String, Object>> pages = new ArrayList<>(store.where("sitePages", "schoolid", text(body, "schoolid")));
        pages.sort(Comparator.comparingInt(page -> Integer.parseInt(String.valueOf(page.get("pageIndex")))));
        Map<String, Object> answer = success();
        answer.put("schoolPageContent", pages);
        return answer;
    }

    /** The school's visits and consultations counted by month, the latest month first. */
    static Map<String, Object> monthly(Store store, Map<String, Object> body) {
        Map<String, int[]> months = new TreeMap<>(Comparator.reverseOrder());
        count(months, store.where("siteVisits", "schoolid", text(body, "schoolid")), "visitTime", 0, 7);
        count(months, store.where("consultations", "schoolid", text(body, "schoolid")), "createTime", 1, 7);
        return recommendInfoList(months, "dateMonth");
    }

    /** The school's visits and consultations counted by the referee of userType, most visits first. */
    static Map<String, Object> referees(Store store, Map<String, Object> body) {
        Map<String, int[]> referees = new LinkedHashMap<>();
        for (String table : new String[] {"siteVisits", "consultations"}) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : store.where(table, "schoolid", text(body, "schoolid"))) {
                if (text(body, "userType").equals(row.get("refereeType"))) {
                    rows.add(row);
                }
            }
            count(referees, rows, "refereeName", table.equals("siteVisits") ? 0 : 1, -1);
        }
        Map<String, Object> answer = recommendInfoList(referees, "refereeName");
        ((List<Map<String, Object>>) answer.get("recommendInfoList")).sort(
                Comparator.comparing(row -> -(Integer) row.get("visitCount")));
        return answer;
    }

    /** Adds one to slot of the key each row has under field (cut to its first length characters). */
    private static void count(Map<String, int[]> counts, List<Map<String, Object>> rows, String field, int slot, int length) {
        for (Map<String, Object> row : rows) {
            String key = String.valueOf(row.get(field));
            key = length < 0 ? key : key.substring(0, length);
            if (!counts.containsKey(key)) {
                counts.put(key, new int[2]);
            }
            counts.get(key)[slot]++;
        }
    }

    private static Map<String, Object> recommendInfoList(Map<String, int[]> counts, String keyName) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, int[]> entry : counts.entrySet()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put(keyName, entry.getKey());
            row.put("visitCount", entry.getValue()[0]);
            row.put("singupCount", entry.getValue()[1]);
            list.add(row);
        }
        Map<String, Object> answer = success();
        answer.put("recommendInfoList", list);
        return answer;
    }

    /** The school's consultations, the latest first. */
    static Map<String, Object> consultations(Store store, Map<String, Object> body) {
        List<Map<String, Object>> list = new ArrayList<>(store.where("consultations", "schoolid", text(body, "schoolid")));
        list.sort(Comparator.comparing(row -> String.valueOf(row.get("createTime")), Comparator.reverseOrder()));
        Map<String, Object> answer = success();
        answer.put("signupList", list);
        return answer;
    }

    /** The school's site settings, with the names of its template, music and fonts. */
    static Map<String, Object> settings(Store store, Map<String, Object> body) {
        Map<String, Object> setting = store.first("siteSettings", "schoolid", text(body, "schoolid"));
        if (setting == null) {
            return failure("-1", "setting_inexistence");
        }
        Map<String, Object> schoolSetting = new LinkedHashMap<>();
        schoolSetting.put("template", store.first("templates", "templateId", setting.get("templateId")));
        schoolSetting.put("musicName", store.first("music", "musicId", setting.get("musicId")).get("musicName"));
        schoolSetting.put("titleFontName", store.first("fonts", "id", setting.get("titleFontId")).get("resourceName"));
        schoolSetting.put("contentFontName", store.first("fonts", "id", setting.get("contentFontId")).get("resourceName"));
        schoolSetting.put("isOpenvr", setting.get("isOpenvr"));
        Map<String, Object> answer = success();
        answer.put("schoolSetting", schoolSetting);
        return answer;
    }

    /** The music categories, each with its music under "children". */
    static Map<String, Object> music(Store store, Map<String, Object> body) {
        List<Map<String, Object>> types = new ArrayList<>();
        for (Map<String, Object> category : store.table("musicCategories")) {
            Map<String, Object> type = new LinkedHashMap<>(category);
            type.put("children", store.where("music", "categoryId", category.get("categoryId")));
            types.add(type);
        }
        Map<String, Object> answer = success();
        answer.put("musicType", types);
        return answer;
    }

    static Map<String, Object> fonts(Store store) {
        Map<String, Object> answer = success();
        answer.put("fontList", store.table("fonts"));
        return answer;
    }

    static Map<String, Object> templateTypes(Store store) {
        Map<String, Object> catagory = new LinkedHashMap<>();
        catagory.put("typeList", store.table("templateTypes"));
        Map<String, Object> answer = success();
        answer.put("catagory", catagory);
        return answer;
    }

    /** Keeps a notice the school sends, with its title, content and the time it was sent. */
    static Map<String, Object> publishNotice(Store store, Map<String, Object> body) {
        if (text(body, "title").isEmpty()) {
            return failure("-1", "title_empty");
        }
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("schoolid", text(body, "schoolid"));
        notice.put("userid", text(body, "userid"));
        notice.put("title", text(body, "title"));
        notice.put("content", text(body, "content"));
        notice.put("createTime", new SimpleDateFormat(TIME, Locale.CHINA).format(new Date()));
        store.insert("schoolNotices", "noticeId", notice);
        return success();
    }
}
