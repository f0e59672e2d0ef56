/*
 * Shows a list of fonts fetched from the server and returns the tapped one to the caller. initData
 * reads the session values and the page title from the intent; initListeners sets the title, hides
 * the confirm button, prepares the inflater and the adapter, and requests the list. The reply
 * fills fontList, which becomes the adapter's data, and only then is the adapter attached to the
 * ListView. A tap sets selectedIndex, sends the font's name and id back with result code 111 for
 * the title-font title or 112 otherwise, and finishes.
 */
package com.zalveno.ztgarden.fragment.enrollment.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.BaseSessionRequest;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 字体样式选择
 *
 */
public class TxtStyleActivity extends CommonActivity {

    private ImageButton backButton;
    private TextView rightTextView;

    private ListView listView;
    private FontListAdapter adapter;
    private String userId, appType, schoolId, appKey, timeSpan, mobileSerialNumber;//用户信息等
    private String titleName;
    /**
     * Row drawn with the pressed icon; starts at 0, so the first font is marked before any tap.
     */
    private int selectedIndex=0;//选择字体下标
    /**
     * Reused across loads: a reply clears it before adding, so a second load does not append
     * duplicates.
     */
    private ArrayList<Map> fontList = new ArrayList<Map>();//字体列表
    /**
     * Set in initListeners before the adapter is created; getView inflates every new row with it.
     */
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_style);
        initData();
        initViews();
        initListeners();
    }

    @Override
    public void initData() {
        super.initData();
        userId = preferences.getString(PrefKeys.userId , "");
        int tag = preferences.getInt(PrefKeys.schoolTag , 0);
        schoolId = preferences.getString(PrefKeys.schoolId+tag , "");
        mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber,"");
        UserInfo2 account = new UserInfo2();
        appType = account.getUserId();
        appKey = account.getAppKey();
        timeSpan = account.getDeviceId();
        titleName = getIntent().getStringExtra("titleName");
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    /**
     * 初始化监听器
     */
    @Override
    public void initListeners() {
        super.initListeners();
        setTitleText(titleName);
        backButton = (ImageButton) findViewById(R.id.title_bar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightTextView = (TextView) findViewById(R.id.title_bar_right_send);
        rightTextView.setVisibility(View.GONE);
        rightTextView.setText("确定");
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        listView = (ListView) findViewById(R.id.lv_title_style);
        inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        adapter = new FontListAdapter(mContext);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes fontList directly, which lines up with the rows because the
                // adapter is given fontList itself.
                selectedIndex = position;
                adapter.notifyDataSetChanged();
                String name = MapUtils.getString(fontList.get(position), "resourceName");
                String url = MapUtils.getString(fontList.get(position), "resourceUrl");
                String type = MapUtils.getString(fontList.get(position), "resourceType");
                String id2 = MapUtils.getString(fontList.get(position), "id");
                // Only a title exactly equal to 标题字体样式 gives result code 111; any other title,
                // null included, gives 112. Both carry the extras resourceName and resourceid from
                // the row's map.
                if ("标题字体样式".equals(titleName)) {
                    Intent intent = new Intent();
                    intent.putExtra("resourceName" , name);
                    intent.putExtra("resourceid" , id2);
                    setResult(111,intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("resourceName" , name);
                    intent.putExtra("resourceid" , id2);
                    setResult(112,intent);
                }
                // Finishing right after setResult delivers the code and intent to the caller's
                // onActivityResult.
                finish();
            }
        });
        loadFontList();
    }

    //获取文本列表
    private void loadFontList(){
        HttpTask httpTask = new HttpTask(mContext, new BaseSessionRequest(userId,schoolId,appType,appKey,timeSpan,mobileSerialNumber),
                new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onResponse(String resultString) {
                        Map resultMap = JsonUtil.fromJson(resultString, Map.class);
                        try {
                            // A rejected status only shows a toast; the list keeps its previous
                            // contents, and on a first failure no adapter is attached at all. A
                            // missing fontList key or a wrong cast inside the try is printed and
                            // ignored.
                            if (ApiClient.checkStatus(resultMap)) {
                                List<Map> list = (List<Map>) resultMap.get("fontList");
                                list = MapUtils.normalizeList(list);
                                fontList.clear();
                                fontList.addAll(list);
                                adapter.setData(fontList);
                                // The adapter is attached here rather than at creation, so the
                                // ListView has no adapter until the first successful reply.
                                listView.setAdapter(adapter);
                            } else {
                                ToastUtil.show(mContext, "获取文本列表失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, true);
        httpTask.start();
    }

    class FontListAdapter extends BaseListAdapter {

        public FontListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its two views cached in a ViewHolder tag; a recycled row
            // reuses that tag, so every field must be set again below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.title_style_list_item, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_style);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // With selectedIndex 2, row 2 shows inspection_btn_press and every other row
            // inspection_btn_default; the icon is set for each row so a recycled row does not keep
            // a stale mark.
            if (selectedIndex == position) {
                holder.iconView.setImageDrawable(getResources().getDrawable(R.mipmap.inspection_btn_press));
            } else {
                holder.iconView.setImageDrawable(getResources().getDrawable(R.mipmap.inspection_btn_default));
            }
            String name = MapUtils.getString(dataList.get(position), "resourceName");
            holder.titleView.setText(name);
            String url = MapUtils.getString(dataList.get(position), "resourceUrl");
            String type = MapUtils.getString(dataList.get(position), "resourceType");
            String id2 = MapUtils.getString(dataList.get(position), "id");
            return convertView;
        }
    }

    /**
     * Caches a row's title text and selection icon so findViewById runs only when a row is first
     * inflated.
     */
    class ViewHolder {
        TextView titleView;
        ImageView iconView;
    }
}
