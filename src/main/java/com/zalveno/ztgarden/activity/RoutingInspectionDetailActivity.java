/*
 * Shows the inspection items of one inspection as a list, marks each item as checked or unchecked,
 * and decides what a tap on an item does from that mark and from where the screen was opened. open
 * passes the parent inspection map, the item list, the name and the origin as intent extras.
 * initData reads them, and initView then hands the list to ProjectAdapter. A non-exported
 * broadcast receiver is registered in onCreate and unregistered in onDestroy. When it fires, it
 * raises the isInspection counter of the matching item so the row shows as checked without
 * reloading.
 */
package com.zalveno.ztgarden.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.view.ParentListView;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RoutingInspectionDetailActivity extends CommonActivity {
    private ImageButton backButton;          // 返回按钮
    private TextView addressView;            // 巡检名称
    private ParentListView listView;         // 巡检项目详情列表
    private ProjectAdapter adapter;          // 巡检项目详情列表适配器
    /**
     * Filled from the intent extra. The receiver edits its entries in place, and the click
     * listener reads them by position.
     */
    private List<Map> projectList;           // 巡检项目列表
    private Map dataMap;                     // 每项巡检数据
    private String name;                     // 巡检名字
    /**
     * Only the exact strings "now" and "history" change what a tap on a checked item does. With
     * any other value, including null, that tap does nothing.
     */
    private String from;                     // “now” 来自当前巡检  “history” 来自巡检历史记录
    // 刷新Activity Broadcast
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int isInspection;
                // A missing extras bundle, or an item without an InspectionprojectID value, throws
                // here or in the comparison. The catch below handles it, and the search stops
                // without updating anything.
                String inspectionprojectID = intent.getExtras().getString("projectid");
                for(int i=0;i<projectList.size();i++){
                    Map map = projectList.get(i);
                    if(map.get("InspectionprojectID").equals(inspectionprojectID)){
                        // isInspection is held as a numeric string. For example, "0" is parsed to
                        // 0 and written back as "1", so the adapter and the click listener now
                        // treat the item as checked, because any value other than "0" counts as
                        // checked.
                        isInspection = Integer.parseInt(MapUtils.getString(map, "isInspection"));
                        // The entry is removed and re-inserted at the same index i, so the row
                        // order of the list is unchanged.
                        projectList.remove(i);
                        map.put("isInspection", isInspection+1+"");
                        projectList.add(i, map);
                        adapter.notifyDataSetChanged();
                        // Only the first item with a matching id is updated.
                        break;
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routing_inspection_detail);
        // initData must run before initView, because initView reads name and projectList.
        initData();
        initView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh.activity.routingInspectionDetailActivity");
        // On API 33 and above the flag form of registerReceiver is used, and RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, intentFilter);
        }
    }

    @Override
    public void initData() {
        super.initData();
        dataMap = (Map) getIntent().getSerializableExtra("data");
        projectList = (List) getIntent().getSerializableExtra("inspectionprojectList");
        name = getIntent().getStringExtra("name");
        from = getIntent().getStringExtra("from");
    }

    @Override
    public void initView() {
        super.initView();
        setTitleText(getResources().getString(R.string.home_Inspection));
        backButton = (ImageButton) findViewById(R.id.title_bar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addressView = (TextView) findViewById(R.id.item_address);
        addressView.setText(name);
        listView = (ParentListView) findViewById(R.id.item_lv_routing_inspection);
        adapter=new ProjectAdapter(context);
        adapter.setData(projectList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An unchecked item opens SendRoutingInspectionActivity to record it, passing the
                // whole list and the tapped index so that screen can find the item.
                if("0".equals(MapUtils.getString(projectList.get(position), "isInspection"))){ // 未检查
                    SendRoutingInspectionActivity.open(context, dataMap, projectList, position);
                } else { // 已检查
                    if("now".equals(from)) { // 来自当前巡检
                        // 弹窗提示
                        ToastUtil.show(context, "请到历史记录中查看");
                    } else if("history".equals(from)) { // 来自巡检历史记录
                        // The record screen uses the position to take this item's "detail" map out
                        // of the same list.
                        RoutingInspectionNotesDetailActivity.open(context, dataMap, projectList, position);
                    }
                }
            }
        });
    }

    // 打开巡检列表
    public static void open(Context context, Map data, List<Map> projectList, String name, String from){
        Intent intent = new Intent(context, RoutingInspectionDetailActivity.class);
        intent.putExtra("data", (Serializable)data);
        intent.putExtra("inspectionprojectList", (Serializable)projectList);
        intent.putExtra("name", name);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void reload() {
        super.reload();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(refreshReceiver);
    }

    // 巡检项目详情Ui
    class ProjectViewHolder {
        TextView nameView;      // 项目名称
        TextView statusView;    // 巡检状态
    }

    class ProjectAdapter extends BaseListAdapter {
        public ProjectAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProjectViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_routing_inspection_list_item, null);
                holder = new ProjectViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.project_name);
                holder.statusView = (TextView) convertView.findViewById(R.id.is_inspection);
                convertView.setTag(holder);
            } else {
                holder = (ProjectViewHolder) convertView.getTag();
            }
            // String concatenation turns a missing ProjectName into the text "null" instead of
            // throwing.
            holder.nameView.setText(""+dataList.get(position).get("ProjectName"));
            // Uses the same "0" test as the click listener, so the label and the tap behaviour
            // always agree.
            if("0".equals(MapUtils.getString(dataList.get(position), "isInspection"))) { // 未检查完毕
                holder.statusView.setTextColor(getResources().getColor(R.color.tuition_assistant_done));
                holder.statusView.setText("未检查完毕");
            } else {
                holder.statusView.setTextColor(getResources().getColor(R.color.content_text));
                holder.statusView.setText("已检查完毕");
            }
            return convertView;
        }
    }
}
