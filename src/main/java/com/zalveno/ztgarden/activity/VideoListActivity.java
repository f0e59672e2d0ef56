/*
 * Lists the device's MP4 videos in a grid and opens a tapped one in VideoItemActivity. onCreate
 * binds the grid and calls loadVideos, which starts a VideoLoadTask thread. That thread queries
 * the MediaStore video table and appends matching rows to videoList. It then posts message 1 to
 * the handler, which was created on the main thread and attaches a VideoDetailAdapter and click
 * listener there. If external storage is not mounted, no message is posted and the grid gets no
 * adapter.
 */
package com.zalveno.ztgarden.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.adapter.VideoDetailAdapter;
import com.zalveno.ztgarden.util.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends CommonActivity{
	
	private List<VideoInfo> videoList = new ArrayList<VideoInfo>();
	
	public static final String VIDEO_LIST_TAG = "videolist";
	
	GridView gridView;
	VideoDetailAdapter adapter;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			// Message 1 is the only case handled; VideoLoadTask sends it after closing its cursor.
			switch (msg.what) {
				case 1:
					if(videoList != null){
						adapter = new VideoDetailAdapter(context, videoList);
						gridView.setAdapter(adapter);
						/**
						 * 视频点击事件
						 */
						gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// position indexes videoList, the same list the adapter was built
								// from, so the guard only skips the empty case.
								if (videoList.size() != 0) {
									Intent intent = new Intent(VideoListActivity.this, VideoItemActivity.class);
									intent.setDataAndType(Uri.parse("file://"+videoList.get(position).getPath()), "video/*");
									startActivity(intent);
									// The list closes after launching the player, so it reloads
									// from scratch when opened again.
									finish();
								}
							}
						});
					}
					break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);
		setTitleText(getResources().getString(R.string.pop_video));
		gridView = (GridView) findViewById(R.id.gridview);
		loadVideos();
		
	}

	@Override
	public void loadVideos() {
		VideoLoadTask videoLoadTask = new VideoLoadTask();
		videoLoadTask.start();
	}
	
	class VideoLoadTask extends Thread{
		
		@Override
		public void run() {
			String sdStatus = Environment.getExternalStorageState();
			if(!sdStatus.equals(Environment.MEDIA_MOUNTED)){//判断sd卡是否存在
				return;
			}else{
				Uri uri=MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				ContentResolver cr=context.getContentResolver();
				// Null projection, selection and sort order return every column of every external
				// video row in provider order.
				Cursor cursor=cr.query(uri, null, null, null, null);
				if(cursor != null){
					cursor.moveToFirst();
					while(!cursor.isAfterLast()){
						String name=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
						String path=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
						long size=cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
						// DURATION is read as an int and widened to long.
						long duration=cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
						VideoInfo videoInfo = new VideoInfo(name,path,size,path,duration);
						// 只保留mp4视频
						if(path.contains("mp4")||path.contains("MP4")){
							videoList.add(videoInfo);
						}
						cursor.moveToNext();
					}
					if(cursor != null){
						cursor.close();
						// The message is sent only when the query returned a cursor.
						handler.sendEmptyMessage(1);
					}
				}
			}
		}
	}
	
	

}
