/*
 * Edits the contact section, meaning title, contact person and phone, and shows the saved address
 * on a Baidu map, using entry 10 of the garden list passed to newInstance. onViewCreated binds the
 * views and creates the POI and suggestion search clients; onActivityCreated fills the fields and
 * starts a city search for the stored contactAddress2; onDestroyView destroys both clients.
 * Tapping the address row opens LocationActivity under request code 110, and its result starts a
 * new city search. Results come back through onGetPoiResult, which draws them with
 * PoiClickOverlay; tapping a marker requests details that onGetPoiDetailResult shows in a toast.
 * searchMode, set before each search, decides which extra shapes onGetPoiResult draws.
 */
package com.zalveno.ztgarden.fragment.enrollment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.GroundOverlayOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.fragment.TitleBarFragment;
import com.zalveno.ztgarden.fragment.enrollment.overlay.PoiOverlay;
import com.zalveno.ztgarden.fragment.enrollment.ui.LocationActivity;
import com.zalveno.ztgarden.util.MapUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 联系方式编辑及地址检索碎片
 */
public class PlaceSearchFragment extends TitleBarFragment implements OnGetPoiSearchResultListener, OnGetSuggestionResultListener {

    private static final String TAG = "FragmentEleven";

    /** 编辑框 提示用户输入园所标题*/
    private EditText titleEdit;

    /** 清除园所标题的按钮 */
    private ImageView clearTitleButton;

    /** 编辑框 提示用户输入联系人姓名*/
    private EditText contactPersonEdit;

    /** 编辑框 提示用户输入联系电话*/
    private EditText contactPhoneEdit;

    /** 清除联系人的按钮 */
    private ImageView clearContactPersonButton;

    /** 清除联系电话的按钮 */
    private ImageView clearContactPhoneButton;

    /** 选择地址的下拉框*/
    private RelativeLayout selectPlaceLayout;

    /** 选择地址的下拉框的文字描述*/
    private TextView placeText;

    /** 获取到的所有园所信息 */
    private List<Map> gardenList = new ArrayList<>();

    /** 搜索类*/
    private PoiSearch poiSearch = null;

    /**建议搜索*/
    private SuggestionSearch suggestionSearch = null;

    /** 存储建议搜索结果 */
    private List<String> suggestions;

    /** 地图*/
    private BaiduMap baiduMap = null;

    /** 省份信息*/
    private String province;

    /** 详细地址*/
    private String addressDetail;

    /** 记录页面数*/
    private int pageNum = 0;

    /** 存储周边检索中心点*/
    LatLng centerPoint = new LatLng(39.922350, 116.380338);
    /** 存储周边检索半径*/
    int searchRadius = 100;
    /** 表示矩形区域范围 西南角 */
    LatLng cornerSouthWest = new LatLng(39.922350, 116.380338);
    /** 表示矩形区域范围 东北角 */
    LatLng cornerNorthEast = new LatLng(39.947246, 116.414977);
    /**
     * searchBounds is built once, at construction, from the two corner fields, so reassigning a
     * corner field later does not change it; this rectangle is what addGroundOverlay draws when
     * searchMode is 3.
     */
    LatLngBounds searchBounds = new LatLngBounds.Builder().include(cornerSouthWest).include(cornerNorthEast).build();
    /** 地点搜索模式，1：城市内搜索；2：周边搜索；3：区域搜索*/
    int searchMode = 0;

    /**
     * 获取PlaceSearchFragment
     * @param  gardenList
     * @return PlaceSearchFragment
     */
    public static PlaceSearchFragment newInstance(List<Map> gardenList){
        // The list is stored as a Serializable argument so getArguments returns it after
        // recreation; the cast throws ClassCastException if the List implementation is not
        // Serializable.
        Bundle args = new Bundle();
        args.putSerializable("gardenList", (Serializable) gardenList);
        PlaceSearchFragment fragment = new PlaceSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments gardenList stays empty and get(10) in onActivityCreated throws
        // IndexOutOfBoundsException; a Bundle lacking the key makes gardenList null instead.
        Bundle args = getArguments();
        if (args != null) {
            gardenList = (List<Map>) args.getSerializable("gardenList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_fragment_eleven,
                container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every id looked up here must exist in fragment_fragment_eleven; otherwise findViewById
        // returns null and the setOnClickListener calls below throw NullPointerException.
        clearTitleButton = (ImageView) view.findViewById(R.id.iv_DeleteText);
        titleEdit = (EditText) view.findViewById(R.id.et_title);
        contactPersonEdit = (EditText) view.findViewById(R.id.et_contactPerson);
        contactPhoneEdit = (EditText) view.findViewById(R.id.et_contactPhone);
        clearContactPersonButton = (ImageView) view.findViewById(R.id.iv_delete_contactPerson);
        clearContactPhoneButton = (ImageView) view.findViewById(R.id.iv_delete_contactPhone);
        selectPlaceLayout = (RelativeLayout) view.findViewById(R.id.rl_select);
        placeText = (TextView) view.findViewById(R.id.et_select_place);

        // The fragment is the listener for all four views, and onClick separates them by id.
        clearTitleButton.setOnClickListener(this);
        clearContactPersonButton.setOnClickListener(this);
        clearContactPhoneButton.setOnClickListener(this);
        selectPlaceLayout.setOnClickListener(this);

        //这里监听titleEdit中是否有字符
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // All three watchers follow the same rule: the clear icon next to a box is visible
                // only while that box holds text, including text set in onActivityCreated.
                if (s.length() == 0) {
                    clearTitleButton.setVisibility(View.GONE);
                } else {
                    clearTitleButton.setVisibility(View.VISIBLE);
                }
            }
        });
        //这里监听contactPersonEdit中是否有字符
        contactPersonEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    clearContactPersonButton.setVisibility(View.GONE);
                } else {
                    clearContactPersonButton.setVisibility(View.VISIBLE);
                }
            }
        });
        //这里监听contactPhoneEdit中是否有字符
        contactPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    clearContactPhoneButton.setVisibility(View.GONE);
                } else {
                    clearContactPhoneButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // Must run here: onActivityCreated runs after onViewCreated and immediately searches with
        // poiSearch, and onDestroyView destroys both clients, so they have to exist by the end of
        // this method.
        showRightButton(view);

    }


    /**
     * 初始化检索模块并获取地图
     */
    private void showRightButton(View view) {

        // 初始化搜索模块，注册搜索事件监听
        poiSearch = PoiSearch.newInstance();
        // Results of searchInCity and searchPoiDetail are delivered to this fragment's
        // onGetPoiResult and onGetPoiDetailResult.
        poiSearch.setOnGetPoiSearchResultListener(this);

        // 初始化建议搜索模块，注册建议搜索事件监听
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);

        // The map is a child fragment declared in the layout with id map, so it is found through
        // getChildFragmentManager; the cast fails if that id holds a different fragment type.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        baiduMap = mapFragment.getBaiduMap();

    }


    @Override
    public void onDestroyView() {
        // Both search clients are created anew in every onViewCreated, so destroying them here
        // with the view pairs each creation with one destroy; a later view creation makes fresh
        // instances.
        super.onDestroyView();
        //释放poi检索实例
        poiSearch.destroy();
        //释放建议搜索模块
        suggestionSearch.destroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Entry 10 holds the contact record, so gardenList needs at least eleven elements.
        // contactAddress2 serves both as the displayed address and as the search query below.
        String title = MapUtils.getString(gardenList.get(10), "contactUs");
        String templateName =  MapUtils.getString(gardenList.get(10), "templateName");
        String templateId =  MapUtils.getString(gardenList.get(10), "templateId");
        String contactPerson =  MapUtils.getString(gardenList.get(10), "contactPerson");
        String contactPhone =  MapUtils.getString(gardenList.get(10), "contactPhone");
        String contactAddress2 = MapUtils.getString(gardenList.get(10), "contactAddress2");
        String contactAddress = MapUtils.getString(gardenList.get(10), "prevUrl");
        // These setText calls fire the TextWatchers, so each clear icon matches the loaded value.
        titleEdit.setText(title);
        contactPersonEdit.setText(contactPerson);
        contactPhoneEdit.setText(contactPhone);
        placeText.setText(contactAddress2);

        // Mode 1 adds no extra shapes in onGetPoiResult. The same contactAddress2 string is passed
        // as both city and keyword, and pageNum stays 0 in this class, so the first result page is
        // requested.
        searchMode = 1;
        // 请求参数为：城市、关键字、页码
        poiSearch.searchInCity((new PoiCitySearchOption())
                .city(contactAddress2)
                .keyword(contactAddress2)
                .pageNum(pageNum));

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // TitleBarFragment's onClick runs for every click before the ids bound in onViewCreated
        // are checked; unknown ids fall to default.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_DeleteText:
                titleEdit.setText("");
                break;
            case R.id.iv_delete_contactPerson:
                contactPersonEdit.setText("");
                break;
            case R.id.iv_delete_contactPhone:
                contactPhoneEdit.setText("");
                break;
            case R.id.rl_select:
                //点击地址选择下拉框，跳转到地区选择页面
                Intent intent = new Intent();
                // The result comes back to onActivityResult under request code 110, which must
                // match the case checked there.
                intent.setClass(activity, LocationActivity.class);
                startActivityForResult(intent, 110);
                break;

            default:
                break;
        }
    }

    @Override
    public String getPageName() {
        return "FragmentEleven";
    }


    /**
     * Fragment返回页面时的处理
     * 启动Activity使用startActivityForResult
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 110: //处理地址选择页面的返回
                // Left without saving (Back), LocationActivity gives no result.
                if (data == null) {
                    break;
                }
                // The chosen address arrives as the extras proVince and addressDetail; a missing
                // key makes getString return null, and the concatenation below then contains the
                // text null.
                Bundle bundle = data.getExtras();
                province = bundle.getString("proVince");
                addressDetail = bundle.getString("addressDetail");
                // Province and detail are joined with no separator; for example province Hebei and
                // detail Shijiazhuang give HebeiShijiazhuang, which is used as both city and
                // keyword.
                String placeInfo = province + addressDetail;
                // searchMode must be set before the search, since onGetPoiResult reads it when the
                // result arrives.
                searchMode = 1;
                //根据选择的地址刷新地图
                poiSearch.searchInCity((new PoiCitySearchOption())
                        .city(placeInfo)
                        .keyword(placeInfo)
                        .pageNum(pageNum));
                // The address row shows the same joined text that was searched.
                placeText.setText(province + addressDetail);
                break;
            default:
                break;
        }
    }

    /**
     * 获取POI搜索结果
     * @param result
     */
    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null result or RESULT_NOT_FOUND only shows a toast; the map keeps whatever it drew
        // before.
        if (result == null
                || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(activity, "未找到该地址", Toast.LENGTH_LONG)
                    .show();
            return;
        }

        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Clearing first removes earlier markers and shapes, so each successful search
            // replaces the previous drawing. Registering the overlay as the marker listener routes
            // marker taps to PoiClickOverlay; the overlay is then filled, added and zoomed in that
            // order.
            baiduMap.clear();
            PoiOverlay overlay = new PoiClickOverlay(baiduMap);
            baiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(result);
            overlay.addToMap();
            overlay.zoomToSpan();

            // Extra shapes are drawn after the POI markers: mode 2 adds the centre marker and
            // radius circle, mode 3 the rectangle overlay, and mode 1 or any other value adds
            // nothing.
            switch( searchMode ) {
                case 2:
                    // 周边搜索时，绘制出搜索范围
                    addMarkerAndCircle(centerPoint, searchRadius);
                    break;
                case 3:
                    addGroundOverlay(searchBounds);
                    break;
                default:
                    break;
            }

            return;
        }
        // When the keyword matches only in other cities, their names are listed in a toast; for
        // cities A and B the text is 在A,B,找到以下地址, with every name followed by a comma. Any other
        // error code reaches the end without a message.
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

            // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
            String strInfo = "在";
            for (CityInfo cityInfo : result.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到以下地址";
            Toast.makeText(activity, strInfo, Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * 获取POI详情搜索结果，得到searchPoiDetail返回的搜索结果
     * @param result
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        // Any error code shows the generic not-found toast; on success the toast shows the POI's
        // name and address separated by a colon.
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(activity, "抱歉，未找到地址", Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(activity, result.getName() + ": " + result.getAddress(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 获取室内POI搜索结果
     * @param result
     */
    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult  result) {

    }

    /**
     * 获取建议搜索结果
     * @param res
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult res) {

        // 获取在线建议检索结果
        if (res != null && res.getAllSuggestions() != null) {
            // A new list replaces the previous suggestions on each non-null result, and entries
            // with a null key are skipped; a null result or null suggestion list leaves the old
            // list in place.
            suggestions = new ArrayList<String>();
            for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
                if (info.key != null)
                    suggestions.add(info.key);
            }

        }

    }

    /**
     * 在指定中心点添加标记并画一个圆
     * @param centerPoint
     * @param searchRadius
     */
    public void addMarkerAndCircle(LatLng centerPoint, int searchRadius) {

        // 添加中心点标记和圆形范围
        BitmapDescriptor bdMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
        // The marker and the circle are added as two separate overlays centred on the same point;
        // the circle takes its radius from searchRadius and a stroke of width 5.
        MarkerOptions ooMarker = new MarkerOptions().position(centerPoint).icon(bdMarker);
        baiduMap.addOverlay(ooMarker);
        CircleOptions ooCircle = new CircleOptions().fillColor(0xCCCCCC00)
                .center(centerPoint).stroke(new Stroke(5, 0xFFFF00FF))
                .radius(searchRadius);
        baiduMap.addOverlay(ooCircle);
    }


    public void addGroundOverlay(LatLngBounds searchBounds) {
        BitmapDescriptor bdGround = BitmapDescriptorFactory.fromResource(R.drawable.ground_overlay);
        // The image is stretched over searchBounds with transparency 0.8, then the map is
        // recentred on the bounds' centre without changing zoom. The descriptor is recycled only
        // after addOverlay has been called with it.
        GroundOverlayOptions ooGround = new GroundOverlayOptions().positionFromBounds(searchBounds).image(bdGround).transparency(0.8f);
        baiduMap.addOverlay(ooGround);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(searchBounds.getCenter());
        baiduMap.setMapStatus(u);
        bdGround.recycle();
    }

    // 点击POI时查询其详情的覆盖物
    private class PoiClickOverlay extends PoiOverlay {

        public PoiClickOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            // index is the tapped POI's position in the current result's list; its uid drives a
            // detail search answered in onGetPoiDetailResult. Returning true reports the tap as
            // handled.
            PoiInfo info = getPoiResult().getAllPoi().get(index);
            // 查询被点击POI的详情
            poiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(info.uid));
            return true;
        }

    }

}
