package com.zalveno.ztgarden.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalveno.ztgarden.net.ApiClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own server, which is not part of this project: it answers the app's
 * requests on this machine from an in-memory store seeded from seed.json. The paths are the
 * ApiClient endpoint constants; each module's endpoints are registered in its own class.
 */
public class StandInServer {

    /** One endpoint: the request's JSON body in, the answer's JSON out. */
    public interface Endpoint {
        Map<String, Object> answer(Map<String, Object> body);
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer http;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = Store.seeded("http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/");
        http.createContext("/", this::handle);
        // Requests are answered side by side: an IM connection's watch waits for the next login.
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        }));
        AccountApi.register(this);
        CameraApi.register(this);
        AttendanceApi.register(this);
        ClassCircleApi.register(this, http);
        FileApi.register(this, http);
        PagesApi.register(this, http);
        AccountScreensApi.register(this);
        ScoresApi.register(this);
        IntentionApi.register(this);
        ChatScreensApi.register(this);
        RecipeApi.register(this);
        AlbumApi.register(this);
        ThreeCheckApi.register(this);
        EnrollmentApi.register(this, http);
        CommunicateApi.register(this);
        ManagementApi.register(this);
        SignupApi.register(this);
        ParkApi.register(this, http);
        ImApi.register(this);
    }

    /** Starts a server with freshly seeded data on the given port of this machine. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Endpoint endpoint = endpoints.get(path);
        Map<String, Object> answer;
        int code = 200;
        try {
            Map<String, Object> body = GSON.fromJson(read(exchange.getRequestBody()), Map.class);
            if (body == null) {
                body = new HashMap<String, Object>();
            }
            synchronized (store) {
                answer = path.equals(ApiClient.REGISTER_URL) ? null : AccountApi.loggedInElsewhere(store, body);
                if (answer == null && endpoint == null) {
                    code = 404;
                    answer = failure("-1", "unknown endpoint " + path);
                } else if (answer == null) {
                    answer = endpoint.answer(body);
                }
            }
        } catch (RuntimeException e) {
            code = 500;
            answer = failure("-1", String.valueOf(e));
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static String read(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    public static Map<String, Object> success() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "0");
        return answer;
    }

    public static Map<String, Object> success(Object data) {
        Map<String, Object> answer = success();
        answer.put("data", data);
        return answer;
    }

    public static Map<String, Object> failure(String status, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("msg", msg);
        return answer;
    }

    static String text(Map<String, Object> body, String key) {
        Object value = body.get(key);
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? "" : String.valueOf(value);
    }
}
