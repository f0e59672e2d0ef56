package com.zalveno.ztgarden.server;

import static com.zalveno.ztgarden.server.StandInServer.failure;
import static com.zalveno.ztgarden.server.StandInServer.success;
import static com.zalveno.ztgarden.server.StandInServer.text;

import com.zalveno.ztgarden.net.ApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The points endpoints of the stand-in server: a user's point records, paged, and the goods of
 * the points store.
 */
class ScoresApi {

    static void register(StandInServer server) {
        final Store store = server.store;
        store.load("seed-scores.json");
        server.on(ApiClient.INTEGRAL_RECORD_URL, body -> records(store, body));
        server.on(ApiClient.GOODS_URL, body -> goods(store, body));
    }

    /** One page of the user's records, newest first, of one day if a date is given; with the user's total. */
    static Map<String, Object> records(Store store, Map<String, Object> body) {
        List<Map<String, Object>> rows = new ArrayList<>();
        int total = 0;
        for (Map<String, Object> row : store.where("integralRecords", "userid", text(body, "userid"))) {
            total += Integer.parseInt(String.valueOf(row.get("integral")));
            if (String.valueOf(row.get("createTime")).startsWith(text(body, "date"))) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> String.valueOf(b.get("createTime")).compareTo(String.valueOf(a.get("createTime"))));
        int size = Integer.parseInt(text(body, "pagesize"));
        int from = Math.min(rows.size(), (Integer.parseInt(text(body, "pagenum")) - 1) * size);
        Map<String, Object> answer = success(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
        answer.put("total", String.valueOf(total));
        return answer;
    }

    /** The goods item of goodsId, or all goods when none is named. */
    static Map<String, Object> goods(Store store, Map<String, Object> body) {
        String goodsId = text(body, "goodsId");
        if (goodsId.isEmpty()) {
            return success(store.table("goods"));
        }
        Map<String, Object> goods = store.first("goods", "goodsId", goodsId);
        return goods == null ? failure("-1", "goods_inexistence") : success(goods);
    }
}
