package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu indoor place search's answer; the stand-in's place list has no indoor
 * places.
 */
public class PoiIndoorResult extends SearchResult {
}
