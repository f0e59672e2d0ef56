/*
 * Shows a grid of teachers passed in through the fragment arguments under TAG_LISTS_KEY, each
 * drawn by KidGridAdapter from its photoUrl and name entries. onCreate reads that list and the
 * account and school identifiers. onViewCreated finds the grid and hides the button bar, and
 * onActivityCreated attaches the adapter and a click handler only when the list has entries. A tap
 * opens QingjiaDetailActivity with the whole list in a Bundle under "data".
 */
package com.zalveno.ztgarden.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.QingjiaDetailActivity;
import com.zalveno.ztgarden.adapter.KidGridAdapter;
import com.zalveno.ztgarden.account.UserInfo2;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi") public class TeacherQingjiaFragment extends TitleBarFragment {

    public static final String TAG = "TeacherQingjiaFragment";

    /**
     * Callers must put the Serializable list of teacher maps into the fragment arguments under
     * this key.
     */
    public static final String TAG_LISTS_KEY = "tag_lists";

    private List<Map> tagLists;//列表
    private ListView listView;

    private String accountId;
    private String childId;
    private String schoolCode;
    private String classCode;
    private String gradeCode;
    private String campusCode;

    private String status="1";
    private String name="";
    private String keyword="";

    private GridView gridView;
    private KidGridAdapter gridAdapter;
    private LinearLayout buttonLayout;

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shares the fragment_today_yidao layout, which must provide yidao_gridview and ll_btn.
        return inflater.inflate(R.layout.fragment_today_yidao, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            // The cast is unchecked, so the argument must be a list whose elements are maps.
            tagLists =(List<Map>) args.getSerializable(TAG_LISTS_KEY);
        }
        accountId = helper.getString(PrefKeys.userId, "");
        int schoolTag = helper.getInt(PrefKeys.schoolTag, 0);
        // The same schoolId-plus-schoolTag key is used by the monthly report screen.
        childId = helper.getString(PrefKeys.schoolId+schoolTag, "");

        UserInfo2 userInfo2=new UserInfo2();

        schoolCode = userInfo2.getSchoolCode();
        classCode = userInfo2.getClassCode();
        gradeCode = userInfo2.getGradeCode();
        campusCode = userInfo2.getCampusCode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity.setProgressBarVisibility(true);
        gridView = (GridView) view.findViewById(R.id.yidao_gridview);
        buttonLayout = (LinearLayout) view.findViewById(R.id.ll_btn);
        // GONE removes the button bar from the layout entirely, leaving the grid as the only
        // content.
        buttonLayout.setVisibility(View.GONE);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onViewCreated, so gridView is already found; an empty list leaves the
        // grid without an adapter or clicks.
        if(tagLists.size() > 0) {
            gridAdapter = new KidGridAdapter(activity, tagLists, "photoUrl", "name");
            gridView.setAdapter(gridAdapter);
            gridView.setOnItemClickListener(new QingjiaItemClickListener());
        }
    }

    class QingjiaItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Class cls = QingjiaDetailActivity.class;
            Intent intent = new Intent(activity, cls);

            Bundle bundle = new Bundle();
            // The tapped position is not sent; the activity gets the whole list, and the
            // Serializable cast needs the list's runtime class to be serializable.
            bundle.putSerializable("data",(Serializable) tagLists);

            intent.putExtras(bundle);
            startActivity(intent);

        }
    }
}
