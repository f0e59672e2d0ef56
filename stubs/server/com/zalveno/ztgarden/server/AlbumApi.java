package com.zalveno.ztgarden.server;

import static com.zalveno.ztgarden.server.StandInServer.success;
import static com.zalveno.ztgarden.server.StandInServer.text;

import com.zalveno.ztgarden.net.ApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The album endpoint of the stand-in server: a kid's photos (picType 1) or videos (picType 2),
 * newest first, paged.
 */
class AlbumApi {

    static void register(StandInServer server) {
        final Store store = server.store;
        store.load("seed-album.json");
        server.on(ApiClient.PHOTO_LIST_PATH, body -> photos(store, body));
    }

    static Map<String, Object> photos(Store store, Map<String, Object> body) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> photo : store.where("photos", "kidid", text(body, "kidid"))) {
            if (text(body, "picType").equals(photo.get("picType"))) {
                rows.add(photo);
            }
        }
        rows.sort((a, b) -> String.valueOf(b.get("createTime")).compareTo(String.valueOf(a.get("createTime"))));
        int size = Integer.parseInt(text(body, "pagesize"));
        int from = Math.min(rows.size(), (Integer.parseInt(text(body, "pagenum")) - 1) * size);
        return success(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
    }
}
