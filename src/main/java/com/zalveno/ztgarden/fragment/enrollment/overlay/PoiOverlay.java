package com.zalveno.ztgarden.fragment.enrollment.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.zalveno.ztgarden.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the places of a place-search result as markers on the map, moves the map over them, and
 * turns a tap on a marker into the index of its place in the result.
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap baiduMap;
    private final List<Overlay> markers = new ArrayList<>();
    private PoiResult poiResult;

    public PoiOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(PoiResult poiResult) {
        this.poiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return poiResult;
    }

    /** Adds one marker for each place of the result that has a location. */
    public void addToMap() {
        markers.clear();
        if (poiResult == null || poiResult.getAllPoi() == null) {
            return;
        }
        for (PoiInfo info : poiResult.getAllPoi()) {
            markers.add(info.location == null ? null : baiduMap.addOverlay(new MarkerOptions()
                    .position(info.location).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_geo))));
        }
    }

    /** Centres the map on the places shown. */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean any = false;
        for (PoiInfo info : poiResult.getAllPoi()) {
            if (info.location != null) {
                builder.include(info.location);
                any = true;
            }
        }
        if (any) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(builder.build().getCenter()));
        }
    }

    /** Called with the index of the tapped place in the result; true when the tap is handled. */
    public boolean onPoiClick(int index) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        int index = markers.indexOf(marker);
        return marker != null && index >= 0 && onPoiClick(index);
    }
}
