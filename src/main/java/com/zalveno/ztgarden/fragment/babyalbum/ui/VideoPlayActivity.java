/*
 * Plays one video passed in by Intent. The Intent's data URI is the stream handed to the JZVideo
 * standard player, and the "url" extra is loaded by Glide as the player's thumbnail. onCreate
 * reads the extras and the stored login values, then calls playVideo before initViews, which sets
 * the title bar and keeps the delete label hidden. Back presses go to the player first, and
 * leaving the foreground in onPause releases all videos.
 */
package com.zalveno.ztgarden.fragment.babyalbum.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.dialog.ConfirmDialog;

public class VideoPlayActivity extends CommonActivity {

	private ImageButton backButton;
	private TextView deleteText;
	/**
	 * These are filled from the launching Intent in onCreate; uriString is the text form of the
	 * Intent's data URI.
	 */
	private String videoId,fromPage,videoUrl,uriString;
	private String userId, schoolId, token, phone, name, mobileSerialNumber,username;
    Uri videoUri = null;
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play);
		//接收视频播放的id
		videoId = getIntent().getStringExtra("id");
		//接收视频播放的页面来源
		fromPage = getIntent().getStringExtra("from");
		videoUrl = getIntent().getStringExtra("url");
		videoUri = getIntent().getData();
		// getIntent().getData() must be non-null here, because toString is called on it directly;
		// the player plays this string, not the "url" extra.
		uriString = videoUri.toString();

		userId = preferences.getString(PrefKeys.userId,"");
		int schoolTag = preferences.getInt(PrefKeys.schoolTag, 0);
		// The school id key is PrefKeys.schoolId with the stored tag appended, so with tag 0 the
		// key ends in "0".
		schoolId = preferences.getString(PrefKeys.schoolId + schoolTag, "");
		mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");
		UserInfo2 userInfo2 = new UserInfo2();
		token = userInfo2.getToken();
		phone = userInfo2.getPhone();
		name = userInfo2.getName();
		username=userInfo2.getUsername();

		// playVideo runs before initViews and only looks up the player view, which setContentView
		// has already inflated, so it does not need the title bar.
		playVideo();
        initViews();
	}

	@Override public void initViews() {
		super.initViews();
		setTitleText(getResources().getString(R.string.home_BabyVideoPlay));
		backButton = (ImageButton) findViewById(R.id.title_bar_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {finish();}
		});
		deleteText = (TextView) findViewById(R.id.title_bar_right_send);
		deleteText.setText(getResources().getString(R.string.delete));
		// GONE removes the label from the title bar layout entirely rather than just hiding it.
		deleteText.setVisibility(View.GONE);
	}

	@Override public void playVideo() {
		JZVideoPlayerStandard jcVideoPlayerStandard = (JZVideoPlayerStandard) findViewById(R.id.jcvideoView);
		// The Intent data URI string is the playback source, and the title argument is empty.
		jcVideoPlayerStandard.setUp(uriString,
				1, "");
		// The "url" extra is used only for the thumbnail image and must be present for parsing.
		Uri uri = Uri.parse(videoUrl);
		Glide.with(context).load(uri).into(jcVideoPlayerStandard.thumbImageView);
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_bar_right_send://删除
				// The message is set before show() so the dialog opens with it, and the confirm
				// listener is attached afterwards.
				ConfirmDialog confirmDialog = new ConfirmDialog(context);
				confirmDialog.setMessage("确定删除本视频?");
				confirmDialog.dialog.show();
				confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
					@Override public void ok() {
					}
				});
				break;
			default:
				break;
		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override public void onBackPressed() {
		// When the player reports that it handled the press, the activity stays open.
		if (JZVideoPlayer.backPress()) {return;}
		super.onBackPressed();
	}

	@Override protected void onPause() {
		super.onPause();
		// Releasing here stops playback whenever the screen leaves the foreground, not only when
		// it is destroyed.
		JZVideoPlayer.releaseAllVideos();
	}
}
