package com.zalveno.ztgarden.server;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * The plain pages of the stand-in server, in place of the app's web pages: the help and the point
 * rules (tasks and levels), kept in seed-pages.json and served as HTML at /pages/<name>.
 */
class PagesApi {

    static final String PAGES_PATH = "/pages/";

    static void register(StandInServer server, HttpServer http) {
        final Store store = server.store;
        store.load("seed-pages.json");
        http.createContext(PAGES_PATH, exchange -> {
            Map<String, Object> page;
            synchronized (store) {
                page = store.first("pages", "name", exchange.getRequestURI().getPath().substring(PAGES_PATH.length()));
            }
            if (page == null) {
                FileApi.send(exchange, 404, new byte[0], "text/plain");
                return;
            }
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + page.get("title")
                    + "</title></head><body><h1>" + page.get("title") + "</h1>");
            for (Object line : (List<?>) page.get("lines")) {
                html.append("<p>").append(line).append("</p>");
            }
            FileApi.send(exchange, 200, html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });
    }
}
