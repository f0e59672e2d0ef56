package com.baidu.mapapi.search.core;

/**
 * Stand-in for a city where the Baidu search found places, and how many.
 */
public class CityInfo {

    public String city;
    public int num;
}
