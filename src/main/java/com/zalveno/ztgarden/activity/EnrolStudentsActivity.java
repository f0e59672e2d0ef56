/*
 * Enrolment screen with two tabs that swap fragments inside frame_content. Each tab label calls
 * switchTab, which recolors the tab labels and lines and updates the fragments in one transaction.
 * The info fragment is created once and then hidden or shown, while the head icon fragment is
 * rebuilt each time its tab is chosen. Both fragments carry tags so onCreate can find them again
 * after the activity is recreated. The title bar's add button opens SendSchoolNoticeActivity with
 * module "notify".
 */
package com.zalveno.ztgarden.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.fragment.EnrolInfoFragment;
import com.zalveno.ztgarden.fragment.HeadIconFragment;

public class EnrolStudentsActivity extends CommonActivity implements View.OnClickListener {

	private final static String TAG="EnrolStudentsActivity";
	private final static String TAG_INFO = "enrol_info";
	private final static String TAG_HEAD = "enrol_head";
	/**
	 * Kept across tab switches; stays null until tab 0 is first shown or the fragment is found
	 * again by tag.
	 */
	private EnrolInfoFragment fragment1;
	/**
	 * Replaced with a new instance each time tab 1 is chosen.
	 */
	private HeadIconFragment fragment2;
	private ImageButton addButton;
	private TextView tvone;
	private ImageView ivone;
	private TextView tvtwo;
	private ImageView ivtwo;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enrol_students);
		initData();
		initViews();
		// After recreation the fragment manager restores the fragments by itself. Looking them up
		// by tag reconnects the fields, so switchTab(0) shows the existing info fragment instead
		// of adding a second one on top.
		if (savedInstanceState != null) {
			fragment1 = (EnrolInfoFragment) getSupportFragmentManager().findFragmentByTag(TAG_INFO);
			fragment2 = (HeadIconFragment) getSupportFragmentManager().findFragmentByTag(TAG_HEAD);
		}
		// Must come after initViews, because switchTab writes to the tab views that initViews
		// looks up.
		switchTab(0);
	}



	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	/* 初始化页面的数据 */
	@Override
	public void initData() {
		super.initData();
	}
	@SuppressLint("NewApi")
	@Override
	public void initViews() {
		setTitleText(getResources().getString(R.string.home_EnrollmentApplication));
		addButton = (ImageButton) findViewById(R.id.title_bar_right);
		addButton.setImageDrawable(getResources().getDrawable(R.mipmap.icon_add));
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(activity, SendSchoolNoticeActivity.class);
				mIntent.putExtra("module", "notify");
				startActivity(mIntent);
			}
		});

		tvone = (TextView) findViewById(R.id.tv_btn_one);
		ivone = (ImageView) findViewById(R.id.iv_bottom_line_one);
		tvtwo = (TextView) findViewById(R.id.tv_btn_two);
		ivtwo = (ImageView) findViewById(R.id.iv_bottom_line_two);

		tvone.setOnClickListener(this);
		tvtwo.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_btn_one:
			switchTab(0);
			break;
		case R.id.tv_btn_two:
			switchTab(1);
			break;
			default:
				break;

		}
	}

	@SuppressLint("NewApi")
	private void switchTab(int position) {
		resetTabStyles();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hides the fragment instances the fields hold; the info tab's is shown again, or added the
		// first time it is needed.
		hideFragments(transaction);

		switch (position) {
		case 0:
			tvone.setTextColor(getResources().getColor(R.color.main_color));
			ivone.setBackgroundColor(getResources().getColor(R.color.main_color));
			if (fragment1 == null) {
				fragment1 = new EnrolInfoFragment();
				transaction.add(R.id.frame_content, fragment1, TAG_INFO);
			} else {
				transaction.show(fragment1);
			}
			break;
		case 1:
			tvtwo.setTextColor(getResources().getColor(R.color.main_color));
			ivtwo.setBackgroundColor(getResources().getColor(R.color.main_color));
			// The head icon is read when the view is made, so a fresh fragment shows the photo the
			// first tab last saved; the earlier one is removed, not kept hidden.
			if (fragment2 != null) {
				transaction.remove(fragment2);
			}
			fragment2 = new HeadIconFragment();
			transaction.add(R.id.frame_content, fragment2, TAG_HEAD);
			break;
		default:
			break;
		}

		// commit schedules the transaction; the fragment changes are applied later, not before
		// this method returns.
		transaction.commit();
	}

	/**
	 * Puts both tabs in the unselected colors, so only the tab chosen afterwards ends up
	 * highlighted.
	 */
	private void resetTabStyles() {
		tvone.setTextColor(getResources().getColor(R.color.title_text));
		tvtwo.setTextColor(getResources().getColor(R.color.title_text));
		ivone.setBackgroundColor(getResources().getColor(R.color.viewpager_my_bg));
		ivtwo.setBackgroundColor(getResources().getColor(R.color.viewpager_my_bg));
	}

	/**
	 * Null fields are skipped; on the first switch neither fragment exists, so nothing is hidden.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (fragment1 != null) {
			transaction.hide(fragment1);
		}
		if (fragment2 != null) {
			transaction.hide(fragment2);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
