/*
 * Lets the user pick a province, city and district from a three-column picker and type a detailed
 * address, then returns both to the caller. The picker's three lists are filled once in onCreate
 * from the province_data.json asset, after the views are set up. They must stay index-aligned:
 * cities.get(i) holds the cities of provinces.get(i), and districts.get(i).get(j) holds the
 * districts of city j in province i. Save checks that both parts are filled and finishes with
 * result code 110 and the extras proVince and addressDetail. Back asks for confirmation, then
 * leaves without setting a result.
 */
package com.zalveno.ztgarden.fragment.enrollment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.dialog.MessageDialogBuilder;
import com.zalveno.ztgarden.fragment.enrollment.model.AssetReader;
import com.zalveno.ztgarden.fragment.enrollment.model.PickerGroup;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class LocationActivity extends CommonActivity {
    private ImageButton backButton;
    private TextView saveButton;
    private LinearLayout selectLocationLayout;
    private EditText addressEdit;
    private ImageView deleteButton;
    //picker
    private ArrayList<PickerGroup> provinces = new ArrayList<>();
    private ArrayList<ArrayList<String>> cities = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> districts = new ArrayList<>();

    private TextView provinceText;
    /**
     * Last picked place: the three names joined with no separator.
     */
    private String location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        ButterKnife.bind(this);
        initData();
        initViews();
        initPager();
        // The asset is read on the main thread here. The picker opens only on a tap, and by then
        // the lists are filled.
        parseLocationData();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        provinceText = (TextView) findViewById(R.id.tv_province);
    }

    @Override
    public void initPager() {
        super.initPager();
        setTitleText(getResources().getString(R.string.home_Location));
        backButton = (ImageButton) findViewById(R.id.title_bar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageDialogBuilder dialogBuilder = new MessageDialogBuilder(context);
                dialogBuilder.create().setMessage(" 确定退出此次编辑？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LocationActivity.this.finish();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        });

        saveButton = (TextView) findViewById(R.id.title_bar_right_send);
        saveButton.setText(getResources().getString(R.string.home_save));
        selectLocationLayout = (LinearLayout) findViewById(R.id.ll_select_location);
        addressEdit = (EditText) findViewById(R.id.et_location);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);

        // These three use the activity itself as listener, so their taps arrive in onClick below.
        selectLocationLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the address has text. Tapping it empties the
                // field, which hides the button again.
                if (s.length() == 0) {
                    deleteButton.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_select_location:
                showPicker();
                break;
            case R.id.iv_delete:
                addressEdit.setText("");
                break;
            case R.id.title_bar_right_send:
                String proVince = provinceText.getText().toString();
                String addressDetail = addressEdit.getEditableText().toString();
                // The picked place is checked before the detail, so with both empty only 省市区未选择 is
                // shown. Either failure keeps the screen open.
                if ("".equals(proVince)) {
                    ToastUtil.show(context, "省市区未选择");
                    return;
                }
                if ("".equals(addressDetail)) {
                    ToastUtil.show(context, "详细地址不能为空");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("proVince", proVince);
                intent.putExtra("addressDetail", addressDetail);
                // The caller must match result code 110 to read proVince and addressDetail.
                setResult(110, intent);
                finish();
                break;
        }
    }

    private void showPicker() {
        // The three selected indices walk the aligned lists: province options1, its city option2,
        // that city's district options3. The names are joined directly, so A, B and C give ABC,
        // and a city without districts adds an empty third part. A new picker is built and shown
        // on each tap, and it cannot be dismissed by tapping outside it.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                location = provinces.get(options1).getName()
                        + cities.get(options1).get(option2)
                        + districts.get(options1).get(option2).get(options3);
                provinceText.setText(location);
            }
        })
                .setTitleText("")
                .setDividerColor(-7829368)
                .setTextColorCenter(-7829368)
                .setContentTextSize(13)
                .setOutSideCancelable(false)
                .build();
        pvOptions.setPicker(provinces, cities, districts);
        pvOptions.show();
    }

    private void parseLocationData() {
        ArrayList<PickerGroup> pickerGroups;
        // If the asset yields no groups, all three lists stay empty and the picker has nothing to
        // show.
        String province = AssetReader.readAsset(this, "province_data.json");
        pickerGroups = parseProvinceJson(province);
        provinces = pickerGroups;
        // 解析二、三级
        for (int i = 0; i < pickerGroups.size(); i++) {// 遍历省份
            ArrayList<String> cityList = new ArrayList<>();// 该省的城市列表（第二级）
            ArrayList<ArrayList<String>> districtList = new ArrayList<>();// 该省的所有地区列表（第三级）
            for (int j = 0; j < pickerGroups.get(i).getChildren().size(); j++) {// 遍历该省份的所有城市
                cityList.add(pickerGroups.get(i).getChildren().get(j).getName());
                ArrayList<String> cityAreaList = new ArrayList<>();
                // A city without districts, whether its values are null or empty, gets one empty
                // name. The third column then still has an entry at index 0, so options3 stays
                // valid.
                if (pickerGroups.get(i).getChildren().get(j).getValues() == null
                        || pickerGroups.get(i).getChildren().get(j).getValues().size() == 0) {
                    cityAreaList.add("");
                } else {
                    for (int k = 0; k < pickerGroups.get(i).getChildren().get(j).getValues().size(); k++) {
                        cityAreaList.add(pickerGroups.get(i).getChildren().get(j).getValues().get(k));
                    }
                }
                districtList.add(cityAreaList);
            }
            // Adding both lists once per province keeps their indices equal to the province index.
            cities.add(cityList);
            districts.add(districtList);
        }

    }

    /*
    * 解析省份Json串成一个List<PickerGroup>
    * */
    public ArrayList<PickerGroup> parseProvinceJson(String jsonString) {
        // Each array element becomes one PickerGroup through Gson. An exception stops the loop and
        // returns the groups parsed before it, so text that is not a JSON array gives an empty
        // list, never null.
        ArrayList<PickerGroup> provinceList = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                PickerGroup province = gson.fromJson(jsonArray.optJSONObject(i).toString(), PickerGroup.class);
                provinceList.add(province);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return provinceList;
    }
}
