package com.zalveno.ztgarden.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalveno.ztgarden.fragment.ParkOverviewFragment;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the park service: it serves a school's overview page (园区概况), which the app shows
 * in a WebView, made from the stand-in server's data: the school, its classes with their kids,
 * and its teachers.
 */
class ParkApi {

    static void register(StandInServer server, HttpServer http) {
        final Store store = server.store;
        http.createContext("/" + ParkOverviewFragment.PAGE_PATH, exchange -> overview(store, exchange));
    }

    private static void overview(Store store, HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        String schoolId = query.startsWith("schoolId=") ? query.substring("schoolId=".length()) : "";
        StringBuilder page = new StringBuilder();
        synchronized (store) {
            Map<String, Object> school = store.first("schools", "schoolID", schoolId);
            if (school != null) {
                List<Map<String, Object>> classes = store.where("classes", "schoolID", schoolId);
                List<Map<String, Object>> teachers = store.where("staff", "schoolID", schoolId);
                page.append("<html><head><meta charset=\"utf-8\"><title>").append(escape(school.get("schoolName")))
                        .append("</title></head><body><h1>").append(escape(school.get("schoolName"))).append("</h1><p>班级 ")
                        .append(classes.size()).append(" 个，教师 ").append(teachers.size()).append(" 名</p>");
                for (Map<String, Object> schoolClass : classes) {
                    List<String> kids = names(store.where("kids", "classID", schoolClass.get("classID")), "kidName");
                    page.append("<h2>").append(escape(schoolClass.get("className"))).append("（幼儿 ").append(kids.size())
                            .append(" 名）</h2><p>").append(String.join("、", kids)).append("</p>");
                }
                page.append("<h2>教师</h2><p>").append(String.join("、", names(teachers, "name"))).append("</p></body></html>");
            }
        }
        byte[] bytes = page.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(bytes.length == 0 ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static List<String> names(List<Map<String, Object>> rows, String key) {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            names.add(escape(row.get(key)));
        }
        return names;
    }

    private static String escape(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
