/*
 * Hosts the sign-up screen: a tabbed ViewPager with an entry-information page and an
 * intentional-parents page, plus a title-bar button that opens the signed-up kids list. onCreate
 * runs initData, initView and initListener in that order, because initListener needs the tab
 * layout and pager found in initView. A broadcast receiver registered in onCreate and removed in
 * onDestroy switches the pager back to the first page whenever the
 * "change.activity.SignUpActivity" action is sent.
 */
package com.zalveno.ztgarden.fragment.signup.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.fragment.signup.EntryInformationFragment;
import com.zalveno.ztgarden.fragment.signup.IntentionalParentsFragment;
import com.zalveno.ztgarden.fragment.signup.adapter.SignUpPagerAdapter;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.TabLayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class SignUpActivity extends CommonActivity {

	private EntryInformationFragment unregisteredFragment;

	private IntentionalParentsFragment registeredFragment;

	private ImageButton backButton;// 返回按钮

	private TextView sendButton;

	private TabLayout tabLayout;

	private ViewPager viewPager;

	/**
	 * Filled from the signup_top_navigation string array each time initListener runs, and null
	 * before that.
	 */
	public static String[] navTitles = null;

	/**
	 * Built only while null, so a later initListener call reuses the same two fragments.
	 */
	List<Fragment> fragments = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
		initData();
		initView();
		initListener();

		// 用于当前活动的切换
		IntentFilter filter = new IntentFilter();
		filter.addAction("change.activity.SignUpActivity");
		// Paired with unregisterReceiver in onDestroy, and both calls go through context.
		context.registerReceiver(changeReceiver, filter);
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void initView() {
		super.initView();
		backButton = (ImageButton) findViewById(R.id.title_bar_back);
		sendButton = (TextView) findViewById(R.id.title_bar_right_send);
		sendButton.setText("已报名");
		sendButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		tabLayout = (TabLayout) findViewById(R.id.category_tab_top);
		viewPager = (ViewPager) findViewById(R.id.category_vp_content);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Posting runs the padding change after the current main-thread work, when the tabs
		// created by setupWithViewPager already exist. The values 40 and 40 are passed to
		// TabLayoutUtils.applyTabPadding.
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				TabLayoutUtils.applyTabPadding(tabLayout, 40, 40);
			}
		});
	}

	/************************
	 * 自定义的方法
	 */

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_bar_back:
			finish();
			break;
		case R.id.title_bar_right_send:
			Navigator.openRegisteredBabyList(context);
			break;
		}
	}

	/************************
	 * 顶部切换导航条
	 */
	@Override
	public void initListener() {
		super.initListener();
		setTitleText(getResources().getString(R.string.home_SignUp));
		navTitles = this.getResources().getStringArray(
				R.array.signup_top_navigation);
		// 加载fragment
		if (fragments == null) {
			fragments = new ArrayList<Fragment>();
			fragments.add(EntryInformationFragment.newInstance());
			fragments.add(IntentionalParentsFragment.getInstance());
		}

		SignUpPagerAdapter pagerAdapter = new SignUpPagerAdapter(
				getSupportFragmentManager(), fragments);
		assert pagerAdapter != null;
		// The limit equals the page count, two here, so both fragments stay alive while the other
		// page is shown.
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setAdapter(pagerAdapter);
		// Tabs are created from the adapter's pages, and the true flag makes the tabs refresh when
		// the adapter's content changes.
		tabLayout.setupWithViewPager(viewPager, true);
	}

	/***********************
	 * 重载轻量级的回复函数
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/***********************
	 * 资源释放
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (fragments != null) {
			fragments = null;
		}
		// Must match the registration in onCreate, because Android throws when unregistering a
		// receiver that is not registered.
		context.unregisterReceiver(changeReceiver);
	}

	/***********************
	 * 广播接收器
	 */
	private BroadcastReceiver changeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// An exception while switching pages is caught and logged rather than thrown out
				// of onReceive.
				viewPager.setCurrentItem(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
