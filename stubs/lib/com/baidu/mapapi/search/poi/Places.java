package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The place list that the Baidu place search stand-in searches, in place of Baidu's servers:
 * id, name, address, city, latitude and longitude.
 */
class Places {

    private static final String[][] ROWS = {
            {"bj-1", "故宫博物院", "北京市东城区景山前街4号", "北京", "39.9163", "116.3972"},
            {"bj-2", "北京大学", "北京市海淀区颐和园路5号", "北京", "39.9869", "116.3059"},
            {"bj-3", "清华大学", "北京市海淀区双清路30号", "北京", "40.0000", "116.3264"},
            {"bj-4", "颐和园", "北京市海淀区新建宫门路19号", "北京", "39.9999", "116.2755"},
            {"bj-5", "天坛公园", "北京市东城区天坛东里甲1号", "北京", "39.8822", "116.4066"},
            {"sh-1", "东方明珠广播电视塔", "上海市浦东新区世纪大道1号", "上海", "31.2397", "121.4998"},
            {"sh-2", "豫园", "上海市黄浦区安仁街218号", "上海", "31.2272", "121.4921"},
            {"sh-3", "复旦大学", "上海市杨浦区邯郸路220号", "上海", "31.2990", "121.5015"},
            {"sh-4", "上海博物馆", "上海市黄浦区人民大道201号", "上海", "31.2284", "121.4755"},
            {"gz-1", "广州塔", "广州市海珠区阅江西路222号", "广州", "23.1066", "113.3245"},
            {"gz-2", "中山大学", "广州市海珠区新港西路135号", "广州", "23.0965", "113.2984"},
            {"gz-3", "越秀公园", "广州市越秀区解放北路988号", "广州", "23.1397", "113.2660"},
    };

    /**
     * Each call parses the twelve fixed rows into new PoiInfo objects, in row order, where Baidu's
     * own place search gets its places from its servers.
     */
    static List<PoiInfo> all() {
        List<PoiInfo> places = new ArrayList<>();
        for (String[] row : ROWS) {
            PoiInfo place = new PoiInfo();
            place.uid = row[0];
            place.name = row[1];
            place.address = row[2];
            place.city = row[3];
            place.location = new LatLng(Double.parseDouble(row[4]), Double.parseDouble(row[5]));
            places.add(place);
        }
        return places;
    }
}
