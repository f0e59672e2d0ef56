package com.zalveno.ztgarden.server;

import static com.zalveno.ztgarden.server.StandInServer.failure;
import static com.zalveno.ztgarden.server.StandInServer.success;
import static com.zalveno.ztgarden.server.StandInServer.text;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalveno.ztgarden.net.ApiClient;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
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
 * and fonts a site can use; and the notices a school sends. The principal's editor saves a
 * site's pages and settings, and each school's preview page shows its saved pages.
 */
class EnrollmentApi {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    /** Keys of a site page that only place it: left off its preview. */
    private static final List<String> PAGE_PLACE = Arrays.asList("schoolid", "pageIndex", "templateId", "templateName");

    static void register(StandInServer server, HttpServer http) {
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
        server.on(ApiClient.TEMPLATE_LIST_URL, body -> templates(store, body));
        server.on(ApiClient.SAVE_SCHOOL_PAGE_URL, body -> saveSite(store, body));
        http.createContext("/school/", exchange -> preview(store, exchange));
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

    /**
     * One page of the templates in every category chosen on the template filter's tabs
     * ("categoryIdList", 0 for a tab with no choice); category 4, 不限, holds every template.
     */
    static Map<String, Object> templates(Store store, Map<String, Object> body) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> template : store.table("templates")) {
            boolean fits = true;
            for (Object category : (List<Object>) body.get("categoryIdList")) {
                long id = ((Number) category).longValue();
                fits &= id == 0 || ((List<Object>) template.get("categoryIds")).contains(String.valueOf(id));
            }
            if (fits) {
                rows.add(template);
            }
        }
        Map<String, Object> answer = success();
        answer.put("pageList", SignupApi.page(rows, body));
        return answer;
    }

    /**
     * Keeps the school's edited site: the pages sent replace its pages, in the order sent (page 0
     * also gives the site its title and introduction), and each option sent replaces the same key
     * of its site setting.
     */
    static Map<String, Object> saveSite(Store store, Map<String, Object> body) {
        String school = text(body, "schoolid");
        List<Map<String, Object>> pages = (List<Map<String, Object>>) body.get("schoolPageList");
        Map<String, Object> setting = store.first("siteSettings", "schoolid", school);
        if (pages == null || pages.isEmpty() || setting == null) {
            return failure("-1", "site_inexistence");
        }
        store.table("sitePages").removeAll(store.where("sitePages", "schoolid", school));
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).put("schoolid", school);
            pages.get(i).put("pageIndex", String.valueOf(i));
            store.table("sitePages").add(pages.get(i));
        }
        Map<String, Object> site = store.first("sites", "schoolid", school);
        site.put("aboutUS", text(pages.get(0), "aboutUS"));
        site.put("kindergartenIntroduction", text(pages.get(0), "kindergartenIntroduction"));
        Map<String, Object> chosen = (Map<String, Object>) body.get("schoolSetting");
        for (String key : setting.keySet()) {
            if (!key.equals("schoolid") && chosen.containsKey(key)) {
                setting.put(key, text(chosen, key));
            }
        }
        return success();
    }

    /**
     * The school's site (/school/school<id>/index.html) and its preview page (indexpre.html): its
     * site's pages in order, their texts and pictures.
     */
    static void preview(Store store, HttpExchange exchange) throws IOException {
        String school = exchange.getRequestURI().getPath().replaceAll("^/school/school([^/]*)/index(pre)?\\.html$", "$1");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
        synchronized (store) {
            if (store.first("sites", "schoolid", school) == null) {
                FileApi.send(exchange, 404, new byte[0], "text/plain");
                return;
            }
            Map<String, Object> body = Collections.singletonMap("schoolid", (Object) school);
            for (Map<String, Object> page : (List<Map<String, Object>>) pages(store, body).get("schoolPageContent")) {
                html.append("<section>");
                for (Map.Entry<String, Object> field : page.entrySet()) {
                    Object value = field.getValue();
                    for (Object item : value instanceof List ? (List<Object>) value : Collections.singletonList(value)) {
                        if (!PAGE_PLACE.contains(field.getKey()) && !"".equals(item)) {
                            html.append(item instanceof Map ? "<img src=\"" + ((Map<?, ?>) item).get("picUrl") + "\">"
                                    : "<p>" + String.valueOf(item).replace("&", "&amp;").replace("<", "&lt;") + "</p>");
                        }
                    }
                }
                html.append("</section>");
            }
        }
        html.append("</body></html>");
        FileApi.send(exchange, 200, html.toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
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
