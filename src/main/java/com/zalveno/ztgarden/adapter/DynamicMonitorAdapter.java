/*
 * Renders each row of a dynamic-post list, taken from the inherited dataList of maps, into a
 * freshly inflated item view: poster avatar, name, time, URL-decoded content, publish scope, a
 * shield/unshield toggle, an attachment area and a call button. Credentials are read once in the
 * constructor from AppHelper prefs and UserInfo2, then sent with every ShieldContentRequest fired
 * from the shield dialog. Each clickable view carries its row position as its tag, so listeners
 * look up dataList at click time rather than capturing row data. Attachments show either one video
 * (the first attachment) or up to nine grid thumbnails, and each thumbnail opens
 * ImageDetailGalleryActivity at its own index with the full list of attachment URLs.
 */
package com.zalveno.ztgarden.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.ImageDetailGalleryActivity;
import com.zalveno.ztgarden.common.ImageUrlHelper;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.dialog.MessageDialogBuilder;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.ShieldContentRequest;
import com.zalveno.ztgarden.util.AppHelper;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.StringUtils;
import com.zalveno.ztgarden.view.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DynamicMonitorAdapter extends BaseListAdapter {
	ImageLoader imageLoader = ImageLoader.getInstance();
	protected Context context;
	/**
	 * Static, yet rebuilt by every constructor call, so the newest adapter's options are shared by
	 * all instances; the stub, empty and fail images are all the default head image.
	 */
	private static DisplayImageOptions headOptions;
	private static DisplayImageOptions defaultPhotoOptions;
	/**
	 * Reused by every thumbnail click listener: it is cleared and refilled with the clicked row's
	 * attachment URLs just before the gallery is opened.
	 */
	ArrayList<String> imageUrls = new ArrayList<String>();

	/**
	 * Written from the shield request callbacks: after a successful response it points at the icon
	 * found under the clicked layout, and it is then swapped to the new state image.
	 */
	private ImageView shieldingIcon;
	protected AppHelper prefs;
	/**
	 * Filled once in the constructor and passed unchanged into both shield and unshield requests,
	 * so a change of login is only seen by a newly built adapter.
	 */
	private String roleId, campusId, userId, sessionKey, memberId, token,
			schoolId;

	public DynamicMonitorAdapter(Context context) {
		super(context);
		this.context = context;

		prefs = new AppHelper(context);
		headOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showStubImage(R.mipmap.head_man)
				.showImageForEmptyUri(R.mipmap.head_man)
				.showImageOnFail(R.mipmap.head_man)
				.cacheInMemory(true)
				.cacheOnDisc(true).build();
		defaultPhotoOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showStubImage(R.mipmap.default_photo)
				.showImageForEmptyUri(R.mipmap.default_photo)
				.showImageOnFail(R.mipmap.default_photo).cacheInMemory(true)
				.cacheOnDisc(true).build();
		userId = prefs.getString(PrefKeys.userId, "");
		// schoolTag picks the index, and the session key is stored under PrefKeys.schoolId with
		// that index appended; for example, index 2 reads the key PrefKeys.schoolId + "2".
		int currentIndex = prefs.getInt(PrefKeys.schoolTag, 0);
		sessionKey = prefs.getString(PrefKeys.schoolId + currentIndex, "");
		schoolId = prefs.getString(PrefKeys.mobileSerialNumber, "");
		UserInfo2 userInfo = new UserInfo2();
		memberId = userInfo.getMemberId();
		token = userInfo.getToken();
		campusId = userInfo.getCampusId();
		roleId = userInfo.getRoleId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.class_dynamicmonitor_item, null);
		holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_class_dongtai_item);
		holder.shieldingLayout = (LinearLayout) convertView
				.findViewById(R.id.home_detail_pingbi_ll);
		holder.avatar = (CircleImageView) convertView.findViewById(R.id.iv_parent_touxiang);
		holder.nameText = (TextView) convertView.findViewById(R.id.tv_parent_name);
		holder.timeText = (TextView) convertView.findViewById(R.id.minutes);
		holder.shieldingIcon = (ImageView) convertView.findViewById(R.id.iv_pingbi); // 屏蔽按钮
		holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_delete);
		holder.shieldingText = (TextView) convertView.findViewById(R.id.tv_shielding);
		holder.contentText = (TextView) convertView.findViewById(R.id.tv_class_dontai_content);
		holder.galleryLayout = (LinearLayout) convertView
				.findViewById(R.id.class_dongtai_item_gallery);
		// Position is stored as a tag on each clickable view so the anonymous listeners below can
		// read the row index from the clicked view.
		holder.galleryLayout.setTag(position);
		holder.videoPlayer = (JZVideoPlayerStandard) convertView
				.findViewById(R.id.jc_videoplayer);
		// Set to the parent list here, then replaced by the position in the video branch; rows
		// without a video keep the parent as the tag.
		holder.videoPlayer.setTag(parent);
		holder.singleImage = (ImageView) convertView
				.findViewById(R.id.class_dongtai_item_gallery_singleiv);
		holder.singleImage.setTag(position);
		holder.galleryFullLayout = (RelativeLayout) convertView
				.findViewById(R.id.class_dongtai_item_gallery_full);
		holder.galleryFullLayout.setTag(position);
		holder.gridImage1 = (ImageView) convertView.findViewById(R.id.class_dongtai_item_g1);
		holder.gridImage1.setTag(position);
		holder.gridImage2 = (ImageView) convertView.findViewById(R.id.class_dongtai_item_g2);
		holder.gridImage2.setTag(position);
		holder.gridImage3 = (ImageView) convertView.findViewById(R.id.class_dongtai_item_g3);
		holder.gridImage3.setTag(position);
		holder.gridImage4 = (ImageView) convertView.findViewById(R.id.class_dongtai_item_g4);
		holder.gridImage4.setTag(position);
		holder.gridImage5 = (ImageView) convertView.findViewById(R.id.class_dongtai_item_g5);
		holder.gridImage5.setTag(position);
		holder.gridImage6 = (ImageView) convertView.findViewById(R.id.class_dongtai_item_g6);
		holder.gridImage6.setTag(position);
		holder.gridImage7 = (ImageView) convertView.findViewById(R.id.class_dongtai_item_g7);
		holder.gridImage7.setTag(position);
		holder.gridImage8 = (ImageView) convertView.findViewById(R.id.class_dongtai_item_g8);
		holder.gridImage8.setTag(position);
		holder.gridImage9 = (ImageView) convertView.findViewById(R.id.class_dongtai_item_g9);
		holder.gridImage9.setTag(position);

		holder.galleryMoreButton = (Button) convertView.findViewById(R.id.class_dongtai_item_btn);
		holder.galleryMoreButton.setTag(position);

		holder.scopeText = (TextView) convertView.findViewById(R.id.tv_fanwei);
		holder.scopeText.setTag(position);
		holder.callIcon = (ImageView) convertView.findViewById(R.id.home_detail_call_iv);
		holder.callIcon.setTag(position);
		holder.callLayout = (LinearLayout) convertView.findViewById(R.id.home_detail_call_ll);

		convertView.setTag(holder);
		// Stores the holder as the view's tag and reads it back; the holder is the same object
		// either way.
		holder = (ViewHolder) convertView.getTag();
		// List order fixes the mapping from attachment index to grid slot: attachment j is drawn
		// into gridImages.get(j).
		List<ImageView> gridImages = new ArrayList<ImageView>();
		gridImages.add(holder.gridImage1);
		gridImages.add(holder.gridImage2);
		gridImages.add(holder.gridImage3);
		gridImages.add(holder.gridImage4);
		gridImages.add(holder.gridImage5);
		gridImages.add(holder.gridImage6);
		gridImages.add(holder.gridImage7);
		gridImages.add(holder.gridImage8);
		gridImages.add(holder.gridImage9);

		// 获取数据
		String poster = MapUtils.getString(dataList.get(position), "Poster"); // 姓名
		String content = MapUtils.getString(dataList.get(position), "Content");
		String comment = MapUtils.getString(dataList.get(position), "Comment");
		String sendObject = MapUtils.getString(dataList.get(position), "SendObject");
		String contentId = MapUtils.getString(dataList.get(position), "ContentID");
		String contentType = MapUtils.getString(dataList.get(position), "ContentType");
		String posterType = MapUtils.getString(dataList.get(position), "PosterType");
		String posterId = MapUtils.getString(dataList.get(position), "PosterID");

		// Concatenating with "" turns a missing value into the text "null", which is why the check
		// below compares against "null" as well as "".
		String posterPhoto = "" + dataList.get(position).get("PosterPhoto");
		// 信息添加时间
		String addTime = MapUtils.getString(dataList.get(position), "AddTime");
		String isComment = MapUtils.getString(dataList.get(position), "isComment");

		// 是否屏蔽
		String isShielding = MapUtils.getString(dataList.get(position), "isShielding");

		// 电话
		final String mobile = MapUtils.getString(dataList.get(position), "Mobile");

		// Every '%' not followed by two hex digits becomes "%25" first, so URLDecoder does not
		// reject a stray percent sign; for example "50% off" becomes "50%25 off" and decodes back
		// to "50% off". URLDecoder also turns '+' into a space.
		try {
			// 转码
			content = URLDecoder.decode(
					content.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		holder.contentText.setText(content);

		// The avatar is only loaded for a real value; otherwise the layout's own image stays in
		// place.
		if (!posterPhoto.equals("null") && posterPhoto != null
				&& !posterPhoto.equals("")) {
			imageLoader.displayImage("" + posterPhoto, holder.avatar, headOptions);
		}

		holder.nameText.setText(poster);
		holder.timeText.setText(addTime);
		holder.scopeText.setText("发布范围:" + sendObject);

		// Only the value "0" shows the unshielded state with the shield action; any other value,
		// including an empty string, shows the shielded state with the unshield action.
		if ("0".equals(isShielding)) {
			holder.shieldingText.setText("屏蔽动态");
			holder.shieldingLayout.setTag(position);
			holder.shieldingIcon.setImageResource(R.mipmap.monitor_icon_pingbi);
			holder.shieldingIcon.setTag(position);
			holder.shieldingLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The row index comes from the clicked layout's tag, so ContentID and
					// FromWhereID are read from dataList at click time.
					final int index = (Integer) v.getTag(); // 获取存储了position值
					final String ContentID = MapUtils.getString(dataList.get(index), "ContentID");
					final String FromWhereID = MapUtils.getString(dataList.get(index), "FromWhereID");
					new MessageDialogBuilder(context)
							.create()
							.setMessage(" 确认屏蔽？")
							.setPositiveButton("确认",
									new View.OnClickListener() {

										@Override
										public void onClick(View arg2) {
											// The fourth argument "1" asks the server to shield;
											// the unshield branch sends "0" with the same
											// remaining fields.
											ShieldContentRequest sc = new ShieldContentRequest(userId,
													sessionKey, memberId, "1", ContentID, FromWhereID,
													token, campusId, roleId, schoolId);

											new HttpTask(
													context,
													sc,
													new HttpCallbacks.ResponseCallback<String>() {

														@Override
														public void onResponse(
																String jsonText) {
															Map map = JsonUtil.fromJson(
																	jsonText, Map.class);
															try {
																// Only a response that passes ApiClient.checkStatus
																// updates the icon and broadcasts; parse or status
																// exceptions are caught and printed, leaving the row
																// unchanged.
																if (ApiClient
																		.checkStatus(map)) {
																	// v is the clicked shield layout, so the icon is
																	// looked up beneath it, not taken from the holder;
																	// the text label is not changed here.
																	shieldingIcon = (ImageView) v
																			.findViewById(R.id.iv_pingbi);
																	shieldingIcon
																			.setImageResource(R.mipmap.monitor_icon_yipingbi);
																	Intent intent = new Intent();
																	intent.putExtra("contentid",
																			ContentID);
																	// Broadcasts the shielded content id so a receiver
																	// registered for this action can react; the unshield
																	// path uses a different action string.
																	intent.setAction("shielding.class.DynamicMonitorActivity");
																	context.sendBroadcast(intent);

																}
															} catch (Exception e) {
																e.printStackTrace();
															}

														}

													}).start();
										}
									}).setNegativeButton("取消", new View.OnClickListener() {

								@Override
								public void onClick(View arg2) {

								}
							}).show();

				}
			});

		} else {
			// Shielded state: the same dialog flow as above, but it confirms un-shielding and
			// restores the normal icon on success.
			holder.shieldingText.setText("已屏蔽");
			holder.shieldingLayout.setTag(position);
			holder.shieldingIcon.setImageResource(R.mipmap.monitor_icon_yipingbi);
			holder.shieldingIcon.setTag(position);
			holder.shieldingLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final int index = (Integer) v.getTag(); // 获取存储了position值
					final String ContentID = MapUtils.getString(dataList.get(index),
							"ContentID");

					final String FromWhereID = MapUtils.getString(dataList.get(index), "FromWhereID");
					new MessageDialogBuilder(context)
							.create()
							.setMessage(" 确认取消屏蔽？")
							.setPositiveButton("确认",
									new View.OnClickListener() {

										@Override
										public void onClick(View arg2) {
											ShieldContentRequest sc = new ShieldContentRequest(userId,
													sessionKey, memberId, "0", ContentID, FromWhereID,
													token, campusId, roleId, schoolId);
											
											new HttpTask(
													context,
													sc,
													new HttpCallbacks.ResponseCallback<String>() {

														@Override
														public void onResponse(
																String jsonText) {

															Map map = JsonUtil.fromJson(
																	jsonText, Map.class);

															try {
																if (ApiClient
																		.checkStatus(map)) {
																	shieldingIcon = (ImageView) v
																			.findViewById(R.id.iv_pingbi);
																	shieldingIcon
																			.setImageResource(R.mipmap.monitor_icon_pingbi);
																	Intent intent = new Intent();
																	intent.putExtra("contentid",
																			ContentID);
																	intent.setAction("quxiaoShielding.class.DynamicMonitorActivity");
																	context.sendBroadcast(intent);

																}
															} catch (Exception e) {
																e.printStackTrace();
															}
														}

													}).start();

										}
									}).setNegativeButton("取消", new View.OnClickListener() {

								@Override
								public void onClick(View arg2) {

								}

							}).show();

				}
			});
		}

		// 照片显示
		holder.galleryLayout.setVisibility(View.VISIBLE);
		// A row with no Attachments key, or a null value, leaves the gallery children at their
		// layout defaults.
		if (dataList.get(position).containsKey("Attachments")) {
			List<Map> imgs = (List<Map>) dataList.get(position).get("Attachments");
			
			if (imgs != null) {
				if (imgs.size() > 0) {
					// 判断是什么类型 图片或视频
					if ("2".equals(StringUtils.toIntString(MapUtils
							.getString(imgs.get(0), "sType")))) {
						holder.videoPlayer.setVisibility(View.VISIBLE);
						String url = MapUtils.getString(imgs.get(0),
								"attachmentUrl");
						// Plays the first attachment's URL; its cover URL is loaded into the
						// player's thumbnail through Glide rather than the image loader.
						holder.videoPlayer.setUp(url, 1, "");
						holder.videoPlayer.setTag(position);
						Uri mUrl = Uri.parse(MapUtils.getString(imgs.get(0),
								"attachmentcoverUrl"));
						com.bumptech.glide.Glide.with(context).load(mUrl)
								.into(holder.videoPlayer.thumbImageView);

					} else {

						// 图片处理
						holder.singleImage.setVisibility(View.GONE);
						holder.galleryFullLayout.setVisibility(View.VISIBLE);
						// gird布局样式
						if (imgs.size() == 1||imgs.size() == 2) {
							holder.galleryFullLayout.setGravity(Gravity.LEFT);
							
						}
						// Up to nine images fill one slot each; for example four images make slots
						// 1 to 4 visible and the rest keep their layout visibility.
						if (imgs.size() < 10) {
							for (int j = 0; j < imgs.size(); j++) {

								// ImageUrlHelper converts the stored URL for the thumbnail only;
								// the gallery listeners pass the unconverted attachmentUrl values.
								String url = ImageUrlHelper.getImageUrl(MapUtils.getString(imgs.get(j), "attachmentUrl"));

								imageLoader.displayImage(
										"" + url,
										(ImageView) gridImages.get(j),
										defaultPhotoOptions);
								gridImages.get(j).setVisibility(View.VISIBLE);
								
							}
							
							
						} else {
							// Ten or more images fill all nine slots, and the more button shows
							// the total count; twelve images display "+12", not the number hidden.
							for (int j = 0; j < 9; j++) {

								String url = ImageUrlHelper.getImageUrl(MapUtils.getString(imgs.get(j), "attachmentUrl"));

								imageLoader.displayImage(
										"" + url,
										(ImageView) gridImages.get(j),
										defaultPhotoOptions);
								gridImages.get(j).setVisibility(View.VISIBLE);
							}
							holder.galleryMoreButton.setVisibility(View.VISIBLE);
							holder.galleryMoreButton.setText("+" + imgs.size());

						}

						// Each grid listener opens the gallery at its own slot index (0 to 7 here)
						// with every attachment URL of the row; slots left hidden never receive
						// clicks.
						holder.gridImage1.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								int position = (Integer) v.getTag();
								List<Map> imgs = (List<Map>) dataList.get(position).get("Attachments");
								imageUrls.clear();
								for (int i = 0; i < imgs.size(); i++) {
									String url = MapUtils.getString(imgs.get(i), "attachmentUrl");
									imageUrls.add(url);

								}
								ImageDetailGalleryActivity.start(context, 0,
										imageUrls);

							}

						});

						holder.gridImage2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								int position = (Integer) v.getTag();
								List<Map> imgs = (List<Map>) dataList.get(position).get("Attachments");
								imageUrls.clear();
								for (int i = 0; i < imgs.size(); i++) {
									String url = MapUtils.getString(imgs.get(i), "attachmentUrl");
									imageUrls.add(url);

								}
								ImageDetailGalleryActivity.start(context, 1,
										imageUrls);

							}

						});
						holder.gridImage3.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								int position = (Integer) v.getTag();
								List<Map> imgs = (List<Map>) dataList.get(position).get("Attachments");
								imageUrls.clear();
								for (int i = 0; i < imgs.size(); i++) {
									String url = MapUtils.getString(imgs.get(i), "attachmentUrl");
									imageUrls.add(url);

								}
								ImageDetailGalleryActivity.start(context, 2,
										imageUrls);

							}

						});
						holder.gridImage4.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								int position = (Integer) v.getTag();
								List<Map> imgs = (List<Map>) dataList.get(position).get("Attachments");
								imageUrls.clear();
								for (int i = 0; i < imgs.size(); i++) {
									String url = MapUtils.getString(imgs.get(i), "attachmentUrl");
									imageUrls.add(url);

								}
								ImageDetailGalleryActivity.start(context, 3,
										imageUrls);

							}

						});
						holder.gridImage5.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								int position = (Integer) v.getTag();
								List<Map> imgs = (List<Map>) dataList.get(position).get("Attachments");
								imageUrls.clear();
								for (int i = 0; i < imgs.size(); i++) {
									String url = MapUtils.getString(imgs.get(i), "attachmentUrl");
									imageUrls.add(url);

								}
								ImageDetailGalleryActivity.start(context, 4,
										imageUrls);

							}

						});
						holder.gridImage6.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								int position = (Integer) v.getTag();
								List<Map> imgs = (List<Map>) dataList.get(position).get("Attachments");
								imageUrls.clear();
								for (int i = 0; i < imgs.size(); i++) {
									String url = MapUtils.getString(imgs.get(i), "attachmentUrl");
									imageUrls.add(url);

								}
								ImageDetailGalleryActivity.start(context, 5,
										imageUrls);

							}

						});
						holder.gridImage7.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								int position = (Integer) v.getTag();
								List<Map> imgs = (List<Map>) dataList.get(position).get("Attachments");
								imageUrls.clear();
								for (int i = 0; i < imgs.size(); i++) {
									String url = MapUtils.getString(imgs.get(i), "attachmentUrl");
									imageUrls.add(url);

								}
								ImageDetailGalleryActivity.start(context, 6,
										imageUrls);

							}

						});
						holder.gridImage8.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								int position = (Integer) v.getTag();
								List<Map> imgs = (List<Map>) dataList.get(position).get("Attachments");
								imageUrls.clear();
								for (int i = 0; i < imgs.size(); i++) {
									String url = MapUtils.getString(imgs.get(i), "attachmentUrl");
									imageUrls.add(url);

								}
								ImageDetailGalleryActivity.start(context, 7,
										imageUrls);

							}

						});
						// The ninth tap target depends on the count: with ten or more images the
						// more button opens index 8, otherwise the ninth thumbnail does.
						if (holder.galleryMoreButton.getVisibility() == View.VISIBLE) {

							holder.galleryMoreButton.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {

											int position = (Integer) v.getTag();
											List<Map> imgs = (List<Map>) dataList.get(position).get("Attachments");
											imageUrls.clear();
											for (int i = 0; i < imgs.size(); i++) {
												String url = MapUtils.getString(imgs.get(i),"attachmentUrl");
												imageUrls.add(url);
											}
											ImageDetailGalleryActivity.start(context, 8,imageUrls);

										}

									});
						}else{
							holder.gridImage9.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									int position = (Integer) v.getTag();
									List<Map> imgs = (List<Map>) dataList.get(position).get("Attachments");
									imageUrls.clear();
									for (int i = 0; i < imgs.size(); i++) {
										String url = MapUtils.getString(imgs.get(i), "attachmentUrl");
										imageUrls.add(url);

									}
									ImageDetailGalleryActivity.start(context, 8,
											imageUrls);

								}

							});
						}
					}

				} else {
					// An empty attachment list hides the video, single image and grid container,
					// while galleryLayout itself stays visible.
					holder.videoPlayer.setVisibility(View.GONE);
					holder.singleImage.setVisibility(View.GONE);
					holder.galleryFullLayout.setVisibility(View.GONE);
				}
			}
		}

		holder.callLayout.setTag(position);

		holder.callLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Shows the raw Mobile value as the dialog message; confirming builds a tel: URI
				// from it.
				new MessageDialogBuilder(context).create()
						.setMessage(mobile)
						.setPositiveButton("确认", new View.OnClickListener() {

							@Override
							public void onClick(View arg2) {
								Intent intent = new Intent();
								// ACTION_CALL dials at once rather than opening the dialer, which
								// Android allows only when the app holds the CALL_PHONE
								// permission.
								intent.setAction(Intent.ACTION_CALL);
								intent.setData(Uri.parse("tel:"
										+ mobile));
								context.startActivity(intent);
							}

						}).setNegativeButton("取消", new View.OnClickListener() {

							@Override
							public void onClick(View arg2) {

							}

						}).show();

			}
		});

		return convertView;
	}

	/**
	 * Holds the views found in one inflated row; getView builds a new holder for every row because
	 * it never reuses convertView.
	 */
	public final class ViewHolder {
		public LinearLayout itemLayout;
		public CircleImageView avatar;
		public TextView nameText;
		public TextView timeText;
		public ImageView deleteIcon;
		public ImageView shieldingIcon;
		public LinearLayout shieldingLayout;
		public TextView shieldingText;
		public TextView contentText;
		public LinearLayout galleryLayout;
		JZVideoPlayerStandard videoPlayer;
		public ImageView singleImage;
		public RelativeLayout galleryFullLayout;
		public ImageView gridImage1;
		public ImageView gridImage2;
		public ImageView gridImage3;
		public ImageView gridImage4;
		public ImageView gridImage5;
		public ImageView gridImage6;
		public ImageView gridImage7;
		public ImageView gridImage8;
		public ImageView gridImage9;
		public Button galleryMoreButton;
		public TextView scopeText;
		public ImageView callIcon;
		public LinearLayout callLayout;
	}

}
