/*
 * Issues upload tokens to known users, accepts posted file bytes under an issued token, and serves
 * stored bytes (or seeded files from the resources) back at /files/<id>; the token set and byte
 * map share this object's lock, and in upload the store is locked only around inserting the file
 * row.
 */
package com.zalveno.ztgarden.server;

import static com.zalveno.ztgarden.server.StandInServer.failure;
import static com.zalveno.ztgarden.server.StandInServer.success;
import static com.zalveno.ztgarden.server.StandInServer.text;

import com.google.gson.Gson;
import com.qiniu.android.storage.UploadManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalveno.ztgarden.net.ApiClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The file storage of the stand-in server, in place of the cloud storage: the upload token for
 * an account, the upload of a file's bytes with a token it issued (the Qiniu stand-in posts
 * there), and the stored bytes served back at the file's address; the seeded files (the kids'
 * album pictures and video, in files/ beside it) are served at theirs.
 */
class FileApi {

    static final String FILES_PATH = "/files/";

    private final Set<String> tokens = new HashSet<>();
    /**
     * Uploaded bytes are held in this map only for the life of the process and are lost when it
     * stops, unlike cloud storage, which keeps them.
     */
    private final Map<String, byte[]> files = new HashMap<>();

    static void register(StandInServer server, HttpServer http) {
        final FileApi api = new FileApi();
        final Store store = server.store;
        server.on(ApiClient.TOKEN_URL, body -> api.token(store, body));
        http.createContext("/" + UploadManager.UPLOAD_PATH, exchange -> api.upload(store, exchange));
        http.createContext(FILES_PATH, api::download);
    }

    /** An upload token for the signed-in user whose id the request carries. */
    private synchronized Map<String, Object> token(Store store, Map<String, Object> body) {
        if (store.first("users", "userid", text(body, "userid")) == null) {
            return failure("-1", "invalid account");
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        return success(data);
    }

    /** Stores the posted bytes under a new file id and answers its id, address and type. */
    private void upload(Store store, HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] bytes = StandInServer.readBytes(exchange.getRequestBody());
        Map<String, Object> answer;
        int code = 200;
        synchronized (this) {
            if (!tokens.contains(query.get("token"))) {
                code = 401;
                answer = failure("-1", "invalid upload token");
            } else {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("key", query.get("key"));
                row.put("fileType", query.get("x:fileType"));
                row.put("module", query.get("x:module"));
                row.put("userID", query.get("x:userID"));
                row.put("schoolID", query.get("x:schoolID"));
                synchronized (store) {
                    store.insert("files", "fileId", row);
                }
                files.put(String.valueOf(row.get("fileId")), bytes);
                answer = new LinkedHashMap<>();
                answer.put("fileId", Integer.parseInt(String.valueOf(row.get("fileId"))));
                answer.put("fileUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + FILES_PATH + row.get("fileId"));
                answer.put("fileType", row.get("fileType"));
                answer.put("key", row.get("key"));
            }
        }
        send(exchange, code, new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private void download(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(FILES_PATH.length());
        byte[] bytes;
        synchronized (this) {
            bytes = files.get(name);
        }
        try (InputStream seeded = bytes == null ? FileApi.class.getResourceAsStream("files/" + name) : null) {
            bytes = seeded == null ? bytes : StandInServer.readBytes(seeded);
        }
        if (bytes == null) {
            send(exchange, 404, new byte[0], "text/plain");
        } else {
            send(exchange, 200, bytes, "application/octet-stream");
        }
    }

    static void send(HttpExchange exchange, int code, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }
}
