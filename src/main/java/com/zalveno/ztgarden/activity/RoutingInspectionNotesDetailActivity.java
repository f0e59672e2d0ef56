/*
 * Shows the stored record of one inspection item: its content, pass or fail result, photos,
 * teacher and time. open packs the parent inspection map, the item list and the item's index into
 * the intent. initData picks the item at that index and pulls out its "detail" map and that map's
 * Attachments list, and initView fills the views from them. Photos appear in a grid through
 * AttachmentAdapter. It loads each image with the shared ImageLoader, and a tap opens
 * ImageDetailGalleryActivity with every attachment URL, starting at the tapped photo.
 */
package com.zalveno.ztgarden.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.StringUtils;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.view.ParentGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 巡检记录详情
 */
public class RoutingInspectionNotesDetailActivity extends CommonActivity {

    private TextView addressView;              // 巡检名称
    private TextView projectNameView;          // 巡检项目名称
    private TextView standardButton;           // 查看标准
    private TextView contentView;              // 巡检内容
    private TextView resultView;               // 评价：合格、不合格
    private LinearLayout photoLayout;          // 照片布局
    private ParentGridView photoGrid;          // 照片列表
    private TextView teacherView;              // 巡检教师
    private TextView timeView;                 // 巡检时间

    private int position;                   // 当前巡检项目位置
    private List<Map> projectList;          // 巡检项目详情列表
    private Map detail;                     // 详情Map
    private List<Map> attachments;          // 照片列表
    private Map dataMap;

    private AttachmentAdapter photoAdapter;
    /**
     * Shared loader singleton used by AttachmentAdapter for every photo cell.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();    // 图片加载
    private DisplayImageOptions displayOptions;             // 图片显示选项
    /**
     * Reused across taps and cleared before each refill, so the gallery never receives URLs from
     * an earlier tap.
     */
    ArrayList<String> photoUrls = new ArrayList<String>(); // 图片地址列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routing_inspection_notes_detail);
        initData();
        initView();
        // Built after initView has attached the grid adapter. The grid asks for its cells only
        // when it lays out after onCreate returns, and by then these options are set.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_photo)
                .showImageForEmptyUri(R.mipmap.default_photo)
                .showImageOnFail(R.mipmap.default_photo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(0))
                .build();
    }

    @Override
    public void initData() {
        super.initData();
        dataMap = (Map) getIntent().getSerializableExtra("data");
        // Falls back to index 0 when the extra is missing.
        position = getIntent().getIntExtra("position", 0);
        projectList = (List) getIntent().getSerializableExtra("inspectionprojectList");
        // The selected item must carry a "detail" map. Content, Result, Name, AddTime and
        // Attachments are all read from that map.
        detail = MapUtils.normalizeMap((Map)projectList.get(position).get("detail"));
        attachments = MapUtils.normalizeList((List) detail.get("Attachments"));
    }

    @Override
    public void initView() {
        super.initView();
        setTitleText(getResources().getString(R.string.home_InspectionRecord));
        addressView = (TextView) findViewById(R.id.item_address);
        addressView.setText(MapUtils.getString(dataMap, "InspectionName"));
        projectNameView = (TextView) findViewById(R.id.tv_item_address_detail);
        projectNameView.setText(MapUtils.getString(projectList.get(position), "ProjectName"));
        standardButton = (TextView) findViewById(R.id.tv_biaozhun);
        standardButton.setVisibility(View.GONE);
        standardButton.setOnClickListener(this);
        contentView = (TextView) findViewById(R.id.tv_routing_inspection_content);
        contentView.setText(MapUtils.getString(detail, "Content"));
        // 评价：
        resultView = (TextView) findViewById(R.id.tv_pingjia);
        // Result is converted through StringUtils.toIntString and then parsed. A value of 1 shows
        // 合格, and any other number shows 不合格.
        if(Integer.parseInt(StringUtils.toIntString(MapUtils.getString(detail, "Result"))) == 1) {
            resultView.setText("合格");
        } else {
            resultView.setText("不合格");
        }
        // 照片列表
        photoLayout = (LinearLayout) findViewById(R.id.ll_photo);
        photoGrid = (ParentGridView) findViewById(R.id.routing_inspeciton_gridview);
        photoAdapter = new AttachmentAdapter(context);
        // With no attachments the whole photo section is hidden, and the grid gets no adapter.
        if(attachments.size() > 0) {
            photoLayout.setVisibility(View.VISIBLE);
            photoAdapter.setData(attachments);
            photoGrid.setAdapter(photoAdapter);
        } else {
            photoLayout.setVisibility(View.GONE);
        }
        teacherView = (TextView) findViewById(R.id.tv_teacher_name);
        teacherView.setText("巡检教师：" + MapUtils.getString(detail, "Name"));
        timeView = (TextView) findViewById(R.id.tv_time);
        timeView.setText("巡检时间：" + MapUtils.getString(detail, "AddTime"));
    }

    // 打开巡检项目详情
    public static void open(Context context, Map data, List<Map> inspectionprojectList, int position){
        Intent intent = new Intent(context, RoutingInspectionNotesDetailActivity.class);
        intent.putExtra("data", (Serializable)data);
        intent.putExtra("inspectionprojectList", (Serializable)inspectionprojectList);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its shared click ids first. Then the view id selects this
        // screen's own action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_biaozhun: // 查看标准
                // The Standard text is read from the same item the screen shows, found by position
                // in projectList.
                ToastUtil.show(context,  MapUtils.getString(projectList.get(position), "Standard"));
                break;
            default:
                break;
        }
    }


    @Override
    public void reload() {
        super.reload();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class AttachmentAdapter extends BaseListAdapter {

        public AttachmentAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageViewHolder holder;
            if (convertView == null) {
                holder = new ImageViewHolder();
                convertView = inflater.inflate(R.layout.wonderful_moment_gridadapter_item_2, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.home_kid_iv);
                // Stores the cell's position when the view is created. The click listener reads it
                // back as the gallery's start index.
                holder.imageView.setTag(position);
                convertView.setTag(holder);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }
            // Concatenating with "" means a missing URL is passed to the loader as a non-null
            // string.
            final String attachmentUrl = MapUtils.getString(dataList.get(position), "attachmentUrl");
            imageLoader.displayImage(attachmentUrl+"", holder.imageView, displayOptions);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // The URL list is rebuilt from the whole attachments list on every tap, in
                    // list order, so the start index lines up with the grid order.
                    photoUrls.clear();
                    for(int i=0;i<attachments.size();i++){
                        String attachmentURL = MapUtils.getString(attachments.get(i), "attachmentUrl");
                        photoUrls.add(attachmentURL);
                    }
                    ImageDetailGalleryActivity.start(RoutingInspectionNotesDetailActivity.this.context, position, photoUrls);
                }
            });
            return convertView;
        }

        class ImageViewHolder {
            ImageView imageView;
        }

    }
}
