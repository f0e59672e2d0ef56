package com.baidu.mapapi.search.poi;

/**
 * Stand-in for a Baidu search in a city: the city, the keyword and the page asked for (pages of
 * ten places, from 0).
 */
public class PoiCitySearchOption {

    String city = "";
    String keyword = "";
    int pageNum;

    public PoiCitySearchOption city(String city) {
        this.city = city == null ? "" : city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }
}
