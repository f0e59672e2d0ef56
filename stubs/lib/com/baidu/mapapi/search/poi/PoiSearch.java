package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Baidu place search, whose servers can't be had here: it searches the place
 * list shipped beside it (Places) and answers the listener on the main thread, as Baidu does.
 * A place is in the city asked for when that text names the place's city (so "北京市海淀区" is
 * in 北京), and it matches the keyword when its name or address holds the keyword or the keyword
 * holds its name.
 */
public class PoiSearch {

    private static final int PAGE_CAPACITY = 10;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final PoiResult result = new PoiResult();
        Map<String, CityInfo> otherCities = new LinkedHashMap<>();
        int found = 0;
        for (PoiInfo place : Places.all()) {
            if (!matches(place, option.keyword)) {
                continue;
            }
            if (option.city.contains(place.city)) {
                if (found++ / PAGE_CAPACITY == option.pageNum) {
                    result.pois.add(place);
                }
            } else {
                CityInfo city = otherCities.get(place.city);
                if (city == null) {
                    city = new CityInfo();
                    city.city = place.city;
                    otherCities.put(place.city, city);
                }
                city.num++;
            }
        }
        if (found == 0) {
            result.error = otherCities.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
            result.suggestCities.addAll(otherCities.values());
        } else if (result.pois.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        final PoiDetailResult result = new PoiDetailResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        for (PoiInfo place : Places.all()) {
            if (place.uid.equals(option.uid)) {
                result.error = SearchResult.ERRORNO.NO_ERROR;
                result.name = place.name;
                result.address = place.address;
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiDetailResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static boolean matches(PoiInfo place, String keyword) {
        return !keyword.isEmpty() && (place.name.contains(keyword) || place.address.contains(keyword)
                || keyword.contains(place.name));
    }
}
