/*
 * Calls the Baidu Map SDK city search directly, the same way the address page starts it, and
 * checks the answers. A known keyword returns two places in a fixed order with their coordinates,
 * and an unknown keyword returns RESULT_NOT_FOUND with an empty list. The search helper turns the
 * listener callback into a return value by waiting until the answer is set.
 */
package com.zalveno.ztgarden.fragment.enrollment;

import static org.junit.Assert.assertEquals;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.zalveno.ztgarden.ServerTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The city search of the address page, as PlaceSearchFragment starts it and hears its answer. */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchTest {

    private PoiResult search(String city, String keyword) throws Exception {
        // A one-element array lets the anonymous listener store the result, since a captured local
        // variable cannot be reassigned.
        final PoiResult[] answer = new PoiResult[1];
        PoiSearch poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                answer[0] = result;
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult result) {
            }
        });
        // pageNum(0) asks for the first page of results.
        poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(keyword).pageNum(0));
        // Only onGetPoiResult sets the answer, so a detail or indoor callback does not end the
        // wait.
        ServerTest.waitFor(() -> answer[0] != null);
        // The search object is destroyed once its answer is in, before the result is returned.
        poiSearch.destroy();
        return answer[0];
    }

    @Test
    public void keywordFindsTheMatchingPlacesOfTheCityOnly() throws Exception {
        PoiResult result = search("北京市", "大学");
        assertEquals(SearchResult.ERRORNO.NO_ERROR, result.error);
        List<String> names = new ArrayList<>();
        for (PoiInfo place : result.getAllPoi()) {
            names.add(place.name);
        }
        assertEquals("[北京大学, 清华大学]", names.toString());
        // The latitude is compared with a tolerance of 1e-9, as doubles are not compared exactly.
        assertEquals(39.9869, result.getAllPoi().get(0).location.latitude, 1e-9);
    }

    @Test
    public void keywordThatMatchesNothingFindsNothing() throws Exception {
        PoiResult result = search("北京市", "没有这个地方");
        assertEquals(SearchResult.ERRORNO.RESULT_NOT_FOUND, result.error);
        // Even when nothing is found, getAllPoi gives an empty list rather than null.
        assertEquals(0, result.getAllPoi().size());
    }
}
