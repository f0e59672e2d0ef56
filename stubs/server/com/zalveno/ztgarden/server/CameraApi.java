package com.zalveno.ztgarden.server;

import static com.zalveno.ztgarden.server.StandInServer.failure;
import static com.zalveno.ztgarden.server.StandInServer.success;
import static com.zalveno.ztgarden.server.StandInServer.text;

import com.zalveno.ztgarden.net.ApiClient;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The live cameras' endpoints of the stand-in server: the school's cameras page by page (by
 * area), the class types and classes that have cameras, and one class's cameras. A camera list
 * comes with the school's LeChange token, which the player is given.
 */
class CameraApi {

    static void register(StandInServer server) {
        final Store store = server.store;
        store.load("seed-cameras.json");
        server.on(ApiClient.PAGED_RECORD_URL, body -> {
            List<Map<String, Object>> cameras = store.where("cameras", "schoolid", text(body, "schoolid"));
            return success(cameraList(store, text(body, "schoolid"), cameras, page(cameras, body)));
        });
        server.on(ApiClient.CLASS_TYPE_URL, body -> classTypes(store, body));
        server.on(ApiClient.CAMERA_LIST_URL, body -> classesOfType(store, body));
        server.on(ApiClient.CLASS_CAMERA_LIST_URL, body -> classCameras(store, body));
    }

    /** The types of the school's classes that have cameras, in code order. */
    static Map<String, Object> classTypes(Store store, Map<String, Object> body) {
        List<Map<String, Object>> types = new ArrayList<>();
        for (Map<String, Object> type : store.table("classTypes")) {
            if (!classesWithCameras(store, text(body, "schoolid"), type.get("typeDetailCode")).isEmpty()) {
                types.add(AccountApi.pick(type, "typeDetailCode", "typeDetailName"));
            }
        }
        return success(types);
    }

    /** The school's classes of the class type "type" that have cameras. */
    static Map<String, Object> classesOfType(Store store, Map<String, Object> body) {
        List<Map<String, Object>> classes = new ArrayList<>();
        for (Map<String, Object> schoolClass : classesWithCameras(store, text(body, "schoolid"), text(body, "type"))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("class_id", schoolClass.get("classID"));
            item.put("class_name", schoolClass.get("className"));
            classes.add(item);
        }
        return success(classes);
    }

    /** The cameras of the school's class "classid". */
    static Map<String, Object> classCameras(Store store, Map<String, Object> body) {
        Map<String, Object> schoolClass = store.first("classes", "classID", text(body, "classid"));
        if (schoolClass == null || !text(body, "schoolid").equals(schoolClass.get("schoolID"))) {
            return failure("-1", "class_inexistence");
        }
        List<Map<String, Object>> cameras = store.where("cameras", "classid", schoolClass.get("classID"));
        return success(cameraList(store, text(body, "schoolid"), cameras, cameras));
    }

    private static List<Map<String, Object>> classesWithCameras(Store store, String schoolId, Object typeCode) {
        List<Map<String, Object>> classes = new ArrayList<>();
        for (Map<String, Object> schoolClass : store.where("classes", "schoolID", schoolId)) {
            Map<String, Object> kind = store.first("classKinds", "classID", schoolClass.get("classID"));
            if (kind != null && kind.get("typeDetailCode").equals(typeCode)
                    && !store.where("cameras", "classid", schoolClass.get("classID")).isEmpty()) {
                classes.add(schoolClass);
            }
        }
        return classes;
    }

    /**
     * The school's token, monitorexist "0" when there is no camera at all, and the rows shown,
     * each with its state: "0" offline, "1" live, "2" outside its live hours.
     */
    private static Map<String, Object> cameraList(Store store, String schoolId, List<Map<String, Object>> all,
                                                  List<Map<String, Object>> shown) {
        Map<String, Object> account = store.first("lechangeAccounts", "schoolid", schoolId);
        String now = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> camera : shown) {
            Map<String, Object> row = AccountApi.pick(camera, "monitorid", "name", "channelnumber", "picquality", "coverPhoto");
            boolean live = now.compareTo((String) camera.get("liveStart")) >= 0 && now.compareTo((String) camera.get("liveEnd")) < 0;
            row.put("state", "0".equals(camera.get("online")) ? "0" : live ? "1" : "2");
            rows.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", account == null ? "" : account.get("token"));
        data.put("monitorexist", all.isEmpty() ? "0" : "1");
        data.put("monitortfeetimeList", new ArrayList<>());
        data.put("monitortimeList", rows);
        return data;
    }

    static List<Map<String, Object>> page(List<Map<String, Object>> rows, Map<String, Object> body) {
        int size = Integer.parseInt(text(body, "pagesize"));
        int from = Math.min(rows.size(), (Integer.parseInt(text(body, "pagenum")) - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }
}
