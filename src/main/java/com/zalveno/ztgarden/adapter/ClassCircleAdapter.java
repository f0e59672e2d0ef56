/*
 * Binds each feed entry (a map in the inherited dataList) to a list row showing the poster,
 * decoded text, a video or image grid, counters, like, comment and share controls, and a nested
 * list of comments. Identity values are read from preferences once in the constructor and passed
 * to every HttpTask request. On success, most actions show a toast and send a broadcast carrying
 * the content id, and they leave the row map unchanged. Only deleting a post removes its map from
 * dataList and refreshes the list. Clickable views carry their row position as a tag, so handlers
 * look up the current map when clicked. Several fields are shared across rows: attachmentUrls,
 * sharePopup, and the contentId/fromWhereId pair that the share click writes and the share result
 * listener reads.
 */
package com.zalveno.ztgarden.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.CommentActivity;
import com.zalveno.ztgarden.activity.ImageDetailGalleryActivity;
import com.zalveno.ztgarden.common.ImageUrlHelper;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.dialog.ConfirmDialog;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.DeleteCommentRequest;
import com.zalveno.ztgarden.e.request.DeleteContentRequest;
import com.zalveno.ztgarden.e.request.ShareRequest;
import com.zalveno.ztgarden.e.request.ShieldCommentRequest;
import com.zalveno.ztgarden.e.request.ShieldContentRequest;
import com.zalveno.ztgarden.e.request.ZanRequest;
import com.zalveno.ztgarden.popwindow.share.SharePopWindow;
import com.zalveno.ztgarden.util.AppHelper;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.StringUtils;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.view.CircleImageView;
import com.zalveno.ztgarden.view.ParentListView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Relies on BaseListAdapter for the inflater and for dataList, a list of maps with one map per
 * post. Besides the constructor, getView is the entry point, and the nested CommentAdapter renders
 * each post's comments.
 */
public class ClassCircleAdapter extends BaseListAdapter {

	/**
	 * Both option sets are static, so every constructor call rebuilds them and all instances share
	 * the latest pair. Each sets a placeholder for loading, for an empty URI and for a failed
	 * load, and turns on memory and disk caching.
	 */
	private static DisplayImageOptions defaultPhotoOptions;
	private static DisplayImageOptions defaultHeadOptions;
	/**
	 * Used for resources, dialogs, broadcasts and activity starts. The share path also casts it to
	 * Activity, so sharing needs an Activity context.
	 */
	protected Context context;
	protected AppHelper prefs;
	/**
	 * userId through mobileType are filled once in the constructor and sent unchanged in every
	 * request and CommentActivity intent. A later preference change is only seen by a newly
	 * constructed adapter.
	 */
	private String userId;
	private String schoolId;
	private String appType;
	private String appKey;
	private String timeSpan;
	private String mobileType;
	/**
	 * Filled from the mobileSerialNumber preference and passed as the final argument of each
	 * request built here.
	 */
	private String groupId;
	/**
	 * When it equals "1", getView disables the like and comment icons. Any other value, including
	 * the empty default, leaves them enabled.
	 */
	private String disableInteraction;

	private ListView listView;
	private LinearLayout layout;
	/**
	 * Set inside response callbacks to the icon that was clicked, so its image can be swapped.
	 * Only the latest clicked icon is held.
	 */
	private ImageView loveIcon;
	private ImageView pingbiIcon;
	/**
	 * A new popup is built on every share click. Its item listener dismisses it and resets the
	 * window alpha before sharing.
	 */
	private SharePopWindow sharePopup;
	/**
	 * Passed unchanged to the SharePopWindow constructor. Nothing in this adapter changes them
	 * from false and null.
	 */
	private boolean popupFlag=false;
	String popupTitle=null;// 分享框标题
	/**
	 * Written by the share click handler and read later by umShareListener.onResult. The share
	 * report therefore names the post whose share icon was clicked most recently, whichever row's
	 * listener receives the result.
	 */
	private String contentId;
	private String fromWhereId;
	ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Shared by every gallery click handler. Each handler clears it and refills it with the tapped
     * row's attachment URLs before starting ImageDetailGalleryActivity.
     */
    ArrayList<String> attachmentUrls=new ArrayList<String>();

	/**
	 * Builds the two display option sets and collects the request credentials. AppHelper supplies
	 * preference values, and a fresh UserInfo2 supplies appType, appKey, timeSpan and mobileType.
	 */
	public ClassCircleAdapter(Context context) {
		super(context);
		this.context = context;
		prefs = new AppHelper(this.context);

		defaultHeadOptions = new DisplayImageOptions.Builder()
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
				.showImageOnFail(R.mipmap.default_photo)
				.cacheInMemory(true).cacheOnDisc(true)
				.build();

		// Missing preferences fall back to the empty string, which is then sent as-is in requests.
		userId = prefs.getString(PrefKeys.userId, "");
        // The school id is stored under one key per index: schoolTag picks the suffix, so index 2
        // reads the key PrefKeys.schoolId followed by "2". A missing tag uses index 0.
        int schoolIndex = prefs.getInt(PrefKeys.schoolTag, 0);
        schoolId = prefs.getString(PrefKeys.schoolId + schoolIndex, "");
		groupId = prefs.getString(PrefKeys.mobileSerialNumber, "");
		disableInteraction = prefs.getString(PrefKeys.interactionDisabled, "");
		UserInfo2 userInfo2 = new UserInfo2();
		appType = userInfo2.getAppType();
		appKey = userInfo2.getAppKey();
		timeSpan = userInfo2.getTimeSpan();
		mobileType = userInfo2.getMobileType();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder = new ViewHolder();
		// A new row is inflated on each call and the incoming convertView is replaced, so the
		// holder built here belongs to this row only.
		convertView = inflater.inflate(R.layout.class_dongtai_item, null);
		viewHolder.itemLayout = (LinearLayout) convertView
				.findViewById(R.id.ll_class_dongtai_item);
		viewHolder.avatar = (CircleImageView) convertView
				.findViewById(R.id.iv_parent_touxiang);
		viewHolder.nameText = (TextView) convertView
				.findViewById(R.id.tv_parent_name);
		viewHolder.timeText = (TextView) convertView
				.findViewById(R.id.minutes);
		viewHolder.shieldIcon = (ImageView) convertView
				.findViewById(R.id.iv_pingbi);
		viewHolder.deleteIcon = (ImageView) convertView
				.findViewById(R.id.iv_delete);
		viewHolder.contentText = (TextView) convertView
				.findViewById(R.id.tv_class_dontai_content);

		viewHolder.galleryLayout = (LinearLayout) convertView
				.findViewById(R.id.class_dongtai_item_gallery);
		// The click handlers below cast getTag() back to int. Any view whose listener does this
		// must carry an Integer tag, or the cast fails at click time.
		viewHolder.galleryLayout.setTag(position);
		viewHolder.videoPlayer=(JZVideoPlayerStandard) convertView.findViewById(R.id.jc_videoplayer);
        // The player's tag starts as the parent view. It is replaced by the position only when the
        // first attachment is a video.
        viewHolder.videoPlayer.setTag(parent);
        viewHolder.singleImage=(ImageView)convertView.findViewById(R.id.class_dongtai_item_gallery_singleiv);
        viewHolder.singleImage.setTag(position);
		viewHolder.galleryFull = (RelativeLayout) convertView
				.findViewById(R.id.class_dongtai_item_gallery_full);
		viewHolder.galleryFull.setTag(position);
		viewHolder.galleryImage1 = (ImageView) convertView
				.findViewById(R.id.class_dongtai_item_g1);
		viewHolder.galleryImage1.setTag(position);
		viewHolder.galleryImage2 = (ImageView) convertView
				.findViewById(R.id.class_dongtai_item_g2);
		viewHolder.galleryImage2.setTag(position);
		viewHolder.galleryImage3 = (ImageView) convertView
				.findViewById(R.id.class_dongtai_item_g3);
		viewHolder.galleryImage3.setTag(position);
		viewHolder.galleryImage4 = (ImageView) convertView
				.findViewById(R.id.class_dongtai_item_g4);
		viewHolder.galleryImage4.setTag(position);
		viewHolder.galleryImage5 = (ImageView) convertView
				.findViewById(R.id.class_dongtai_item_g5);
		viewHolder.galleryImage5.setTag(position);
		viewHolder.galleryImage6 = (ImageView) convertView
				.findViewById(R.id.class_dongtai_item_g6);
		viewHolder.galleryImage6.setTag(position);
		viewHolder.galleryImage7 = (ImageView) convertView
				.findViewById(R.id.class_dongtai_item_g7);
		viewHolder.galleryImage7.setTag(position);
		viewHolder.galleryImage8 = (ImageView) convertView
				.findViewById(R.id.class_dongtai_item_g8);
		viewHolder.galleryImage8.setTag(position);
		viewHolder.galleryImage9 = (ImageView) convertView
				.findViewById(R.id.class_dongtai_item_g9);
		viewHolder.galleryImage9.setTag(position);
		viewHolder.moreButton = (Button) convertView
				.findViewById(R.id.class_dongtai_item_btn);
		viewHolder.moreButton.setTag(position);

		viewHolder.viewCountText = (TextView) convertView
				.findViewById(R.id.tv_liulan);
		viewHolder.loveButtonIcon = (ImageView) convertView
				.findViewById(R.id.home_detail_love_iv);
		viewHolder.loveButtonIcon.setTag(position);
		viewHolder.loveCountText = (TextView) convertView
				.findViewById(R.id.home_detail_love_tv);
		viewHolder.zanLayout = (LinearLayout) convertView
				.findViewById(R.id.ll_yizan_parent);
		viewHolder.zanNamesText = (TextView) convertView
				.findViewById(R.id.tv_yizan_parent);
		viewHolder.commentIcon = (ImageView) convertView
				.findViewById(R.id.home_detail_comment_iv);
		viewHolder.commentIcon.setTag(position);
		viewHolder.commentCountText = (TextView) convertView
				.findViewById(R.id.home_detail_comment_tv);

		viewHolder.commentLayout = (LinearLayout) convertView
				.findViewById(R.id.ll_comment);

		viewHolder.commentList = (ParentListView) convertView
				.findViewById(R.id.comment_list);
		viewHolder.commentList.setTag(position);

		viewHolder.shareIcon = (ImageView) convertView
				.findViewById(R.id.home_detail_share_iv);
		viewHolder.shareIcon.setTag(position);
		viewHolder.shareCountText = (TextView) convertView
				.findViewById(R.id.home_detail_share_tv);
		viewHolder.shareCountText.setTag(position);

		// The holder is stored on the row and read back at once, so viewHoldertest is the same
		// object as viewHolder.
		convertView.setTag(viewHolder);

		final ViewHolder viewHoldertest = (ViewHolder) convertView.getTag();
        // Ordered list of the nine grid cells, so attachment index i maps to cell i in the display
        // loops below.
        List<ImageView> galleryImageViews = new ArrayList<>();
		galleryImageViews.add(viewHoldertest.galleryImage1);
		galleryImageViews.add(viewHoldertest.galleryImage2);
		galleryImageViews.add(viewHoldertest.galleryImage3);
		galleryImageViews.add(viewHoldertest.galleryImage4);
		galleryImageViews.add(viewHoldertest.galleryImage5);
		galleryImageViews.add(viewHoldertest.galleryImage6);
		galleryImageViews.add(viewHoldertest.galleryImage7);
		galleryImageViews.add(viewHoldertest.galleryImage8);
		galleryImageViews.add(viewHoldertest.galleryImage9);


		String name=MapUtils.getString(dataList.get(position), "Poster");
		String content = MapUtils.getString(dataList.get(position), "Content");
		try {
			// A percent sign not followed by two hex digits is escaped first, so URLDecoder does
			// not reject it. For example "50% off" becomes "50%25 off" and decodes back to "50%
			// off", while a valid "%E4" sequence is left alone. URLDecoder also turns "+" into a
			// space.
			content = URLDecoder.decode(content.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

        String zan=MapUtils.getString(dataList.get(position), "Zan");
        String  comment=MapUtils.getString(dataList.get(position), "Comment");
        String readcount=MapUtils.getString(dataList.get(position), "readcount");
        MapUtils.getString(dataList.get(position), "FromWhereID");
        MapUtils.getString(dataList.get(position), "ContentID");
		String contentType=MapUtils.getString(dataList.get(position), "ContentType");
		String posterType=MapUtils.getString(dataList.get(position), "PosterType");
        String posterId=MapUtils.getString(dataList.get(position), "PosterID");
        // String concatenation turns a missing value into the text "null", which the check below
        // filters out along with the empty string.
        String posterPhoto=dataList.get(position).get("PosterPhoto")+"";
        String time=MapUtils.getString(dataList.get(position), "AddTime");
        String zanStr=MapUtils.getString(dataList.get(position), "zanStr");
        String isZan=MapUtils.getString(dataList.get(position), "isZan");
        String isComment=MapUtils.getString(dataList.get(position), "isComment");
        String isShielding=MapUtils.getString(dataList.get(position), "isShielding");


        // The forward count shown beside the share icon.
        String sForwardCount = MapUtils.getString(dataList.get(position), "forward");
        // Final so the share item listener can use it. It becomes the target URL of the shared web
        // page.
        final String    htmlUrl=MapUtils.getString(dataList.get(position), "htmlurl");
        String sTitle = MapUtils.getString(dataList.get(position), "Content");
		try {
			// The share title is the post text, decoded with the same percent-sign escaping as
			// content above.
			sTitle = URLDecoder.decode(sTitle.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        final String shareTitle=sTitle;
        // The avatar is loaded only when a real URL is present. Otherwise the image set in the
        // layout stays.
        if(!posterPhoto.equals("null")&&posterPhoto!=null&&!posterPhoto.equals("")){
            imageLoader.displayImage(posterPhoto+"", viewHoldertest.avatar, defaultHeadOptions);
        }

		viewHoldertest.nameText.setText(name);
		viewHoldertest.timeText.setText(time);
		// The read count is placed between the two Chinese words, so readcount "12" displays as
		// 浏览12次.
		viewHoldertest.viewCountText.setText("浏览" + readcount + "次");
		viewHoldertest.loveCountText.setText(zan);
		viewHoldertest.commentCountText.setText(comment);
		viewHoldertest.shareCountText.setText(sForwardCount);

		//设置删除按钮
		viewHoldertest.deleteIcon.setVisibility(View.VISIBLE);
		// The delete icon is shown on every row, whoever posted it, and tagged so the handler can
		// find the row.
		viewHoldertest.deleteIcon.setTag(position);
		viewHoldertest.deleteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position comes from the tag at click time, so it matches dataList as it is
				// when the user clicks.
				final int pos = (int) v.getTag();
				String contentId = MapUtils.getString(dataList.get(pos), "ContentID");
				String fromWhereId = MapUtils.getString(dataList.get(pos), "FromWhereID");
				ConfirmDialog confirmDialog = new ConfirmDialog(context);
				confirmDialog.setMessage("是否删除本条动态?");
				confirmDialog.dialog.show();
				confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
					@Override
					public void ok() {
						// The request is sent only after the dialog's confirm callback. Cancelling
						// the dialog sends nothing.
						new HttpTask(context, new DeleteContentRequest(userId, schoolId, appType, contentId, fromWhereId, appKey, timeSpan, mobileType, groupId), new HttpCallbacks.ResponseCallback<String>() {
							@Override
							public void onResponse(String response) {
								Map resultMap = JsonUtil.fromJson(response, Map.class);
								try
								{
									boolean bResult = ApiClient.checkStatus(resultMap);
									if (bResult) {
										ToastUtil.show(context, "删除成功！");
										// Removes only the first map whose ContentID, converted to
										// a string, equals the deleted id, then stops.
										// notifyDataSetChanged then rebinds every row with fresh
										// position tags; if nothing matched, the list simply
										// redraws unchanged.
										for (Iterator<Map> iterator = dataList.iterator(); iterator.hasNext(); ) {
											Map item = iterator.next();
											if (String.valueOf(item.get("ContentID")).equals(contentId)) {
												iterator.remove();
												break;
											}
										}
										ClassCircleAdapter.this.notifyDataSetChanged();
									} else {
										// A false status from ApiClient.checkStatus leaves
										// dataList untouched.
										ToastUtil.show(context, "删除失败！");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				});
			}
		});

		//设置屏蔽按钮
		if ("1".equals(posterType)){
			// Post shielding is wired only when PosterType is "1". For other poster types
			// shieldIcon keeps its layout visibility and gets no listener. isShielding "0" selects
			// the shield action, and any other value, including empty, selects the unshield branch
			// further down.
			if ("0".equals(isShielding)){//动态当前状态未被屏蔽
				viewHoldertest.shieldIcon.setVisibility(View.VISIBLE);
				viewHoldertest.shieldIcon.setImageResource(R.mipmap.btn_quxiaopingbi);//解除屏蔽图标
				viewHoldertest.shieldIcon.setTag(position);
				viewHoldertest.shieldIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						final int pos = (int) v.getTag();
						final String contentId = MapUtils.getString(dataList.get(pos), "ContentID");
						final String fromWhereId = MapUtils.getString(dataList.get(pos), "FromWhereID");
						ConfirmDialog confirmDialog = new ConfirmDialog(context);
						confirmDialog.setMessage("是否屏蔽本条动态?");
						confirmDialog.dialog.show();
						confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
							@Override
							public void ok() {
								// The fourth argument "1" requests shielding. The unshield branch
								// sends "0" in the same place.
								new HttpTask(context, new ShieldContentRequest(userId, schoolId, appType, "1", contentId, fromWhereId, appKey, timeSpan, mobileType, groupId), new HttpCallbacks.ResponseCallback<String>() {
									@Override
									public void onResponse(String response) {
										Map resultMap = JsonUtil.fromJson(response, Map.class);
										try {

											boolean bResult = ApiClient.checkStatus(resultMap);
											if (bResult) {
												ToastUtil.show(context, "屏蔽动态成功！");
												// v is the icon itself, and findViewById on a view
												// whose own id matches returns that view. So this
												// swaps the clicked icon's image without rebinding
												// the row.
												pingbiIcon = (ImageView) v.findViewById(R.id.iv_pingbi);
												pingbiIcon.setImageResource(R.mipmap.btn_pingbi);
												// The row map's isShielding is not changed here, so
												// the next getView for this row still reads the old
												// value unless the map is updated.
												Intent intent = new Intent();
												intent.putExtra("contentid", contentId);
												intent.setAction("shielding.class.fragment");
												context.sendBroadcast(intent);
											} else {
												ToastUtil.show(context, "屏蔽动态失败！");
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();
							}
						});

					}
				});
			}else {//动态当前状态已被屏蔽
				// Reached for any isShielding other than "0". Its dialog and request run the
				// reverse of the branch above.
				viewHoldertest.shieldIcon.setVisibility(View.VISIBLE);
				viewHoldertest.shieldIcon.setImageResource(R.mipmap.btn_pingbi);//屏蔽图标
				viewHoldertest.shieldIcon.setTag(position);
                viewHoldertest.shieldIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        final int pos = (int) v.getTag();
                        final String contentId = MapUtils.getString(dataList.get(pos), "ContentID");
                        final String fromWhereId = MapUtils.getString(dataList.get(pos), "FromWhereID");
                        ConfirmDialog confirmDialog = new ConfirmDialog(context);
                        confirmDialog.setMessage("是否取消屏蔽本条动态?");
                        confirmDialog.dialog.show();
                        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void ok() {
                                // "0" in the fourth position asks the server to lift the shield.
                                new HttpTask(context, new ShieldContentRequest(userId, schoolId, appType, "0", contentId, fromWhereId, appKey, timeSpan, mobileType, groupId), new HttpCallbacks.ResponseCallback<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        Map resultMap = JsonUtil.fromJson(response, Map.class);
                                        try {

                                            boolean bResult = ApiClient.checkStatus(resultMap);
                                            if (bResult) {
                                                ToastUtil.show(context, "取消屏蔽动态成功！");
                                                // Restores the clicked icon to the image used for
                                                // not-shielded posts, then broadcasts the unshield
                                                // action with the content id.
                                                pingbiIcon = (ImageView) v.findViewById(R.id.iv_pingbi);
                                                pingbiIcon.setImageResource(R.mipmap.btn_quxiaopingbi);
                                                Intent intent = new Intent();
                                                intent.putExtra("contentid", contentId);
                                                intent.setAction("quxiaoshielding.class.fragment");
                                                context.sendBroadcast(intent);
                                            } else {
                                                ToastUtil.show(context, "取消屏蔽动态失败！");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        });

                    }
                });
			}
		}

		// Empty text hides the content view. The text is still set on the next line, which does
		// not make it visible again.
		if ("".equals(content)) {
			viewHoldertest.contentText.setVisibility(View.GONE);
		}
		viewHoldertest.contentText.setText(content);
		viewHoldertest.galleryLayout.setVisibility(View.VISIBLE);


        // Media is shown only when the map has an Attachments key holding a list. The first
        // element's sType decides how the whole post is shown.
        if(dataList.get(position).containsKey("Attachments")){
            List<Map> attachments =(List<Map>) dataList.get(position).get("Attachments");
            if(attachments!=null){
                if(attachments.size()>0){
                    // The type is normalised through StringUtils.toIntString before comparing with
                    // "2". "2" shows only the first attachment as a video, and any other value
                    // shows every attachment as images.
                    String sType=StringUtils.toIntString(MapUtils.getString(attachments.get(0), "sType"));
                    if("2".equals(sType)){
                        viewHoldertest.videoPlayer.setVisibility(View.VISIBLE);
                        String videoUrl=MapUtils.getString(attachments.get(0), "attachmentUrl");
                        // The player receives the first attachment's URL, the integer 1 and a
                        // one-element array holding an empty string.
                        viewHoldertest.videoPlayer.setUp(videoUrl, 1, new Object[]{""});
                        viewHoldertest.videoPlayer.setTag(position);
                        String picUrl=MapUtils.getString(attachments.get(0), "attachmentcoverUrl");
                        Uri uri=Uri.parse(picUrl);
                        // An empty cover URL shows the default_photo resource in the player's
                        // thumbnail. Otherwise Glide loads the cover URL.
                        if("".equals(picUrl)){
                            com.bumptech.glide.Glide.with(context).load(Integer.valueOf(R.mipmap.default_photo)).into(viewHoldertest.videoPlayer.thumbImageView);
                        }else {
                            com.bumptech.glide.Glide.with(context).load(picUrl).into(viewHoldertest.videoPlayer.thumbImageView);
                        }


                    }else {
                        // Image mode: the single-image view is hidden and the nine-cell grid
                        // container is shown.
                        viewHoldertest.singleImage.setVisibility(View.GONE);
                        viewHoldertest.galleryFull.setVisibility(View.VISIBLE);

                        // With one or two images the grid container is left-aligned. Larger counts
                        // keep the layout's gravity.
                        if(attachments.size()==1||attachments.size()==2){
                            viewHoldertest.galleryFull.setGravity(Gravity.LEFT);
                        }

                        // Up to nine attachments fill that many cells, so 4 attachments fill cells
                        // 1 to 4. From ten on, the first nine cells are filled and the more button
                        // appears: 12 attachments fill all nine and label the button "+3".
                        if (attachments.size() < 10) {
                            for (int index = 0; index < attachments.size(); index++) {
                                String attachmentUrl = MapUtils.getString(attachments.get(index), "attachmentUrl");
                                // The displayed URL passes through ImageUrlHelper.getImageUrl. The
                                // gallery handlers below pass the raw attachmentUrl values
                                // instead.
                                attachmentUrl=ImageUrlHelper.getImageUrl(attachmentUrl);
                                // Each cell is made visible only when it receives an image. Cells
                                // beyond the attachment count keep their layout visibility.
                                imageLoader.displayImage(attachmentUrl + "", galleryImageViews.get(index), defaultPhotoOptions);
                                galleryImageViews.get(index).setVisibility(View.VISIBLE);
                            }
                        } else {
                            for (int index = 0; index < 9; index++) {
                                String attachmentUrl = MapUtils.getString(attachments.get(index), "attachmentUrl");
                                attachmentUrl=ImageUrlHelper.getImageUrl(attachmentUrl);
                                imageLoader.displayImage(attachmentUrl + "", galleryImageViews.get(index), defaultPhotoOptions);
                                galleryImageViews.get(index).setVisibility(View.VISIBLE);
                            }
                            viewHoldertest.moreButton.setVisibility(View.VISIBLE);
                            // In this branch the size is at least ten, so the label is "+" plus
                            // the count beyond nine, for example "+1" for ten attachments.
                            if (attachments.size() > 9) {
                                viewHoldertest.moreButton.setText("+"+ (attachments.size() - 9));
                            }
                        }
                        // Each of the first eight cells opens the gallery at its own index with
                        // the full URL list of its row. The listener is set even on cells that
                        // stay hidden because the post has fewer images.
                        viewHoldertest.galleryImage1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This local shadows getView's position and comes from the cell's
                                // tag, which was set to the row position.
                                int position= (int) v.getTag();
                                List<Map>  imgList=(List<Map>)dataList.get(position).get("Attachments");
                                // A row whose attachment list is empty or missing when clicked
                                // starts no gallery.
                                if(imgList==null||imgList.isEmpty()){ return;}
                                attachmentUrls.clear();
                                for (int index= 0; index < imgList.size(); index++) {
                                    String  url=MapUtils.getString(imgList.get(index), "attachmentUrl");
                                    attachmentUrls.add(url);
                                }
                                // Index 0 opens the gallery at the first image. The other cells
                                // pass 1 to 7 in grid order.
                                ImageDetailGalleryActivity.start(context,0,attachmentUrls);
                            }
                        });
                        viewHoldertest.galleryImage2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int position= (int) v.getTag();
                                List<Map>  imgList=(List<Map>)dataList.get(position).get("Attachments");
                                if(imgList==null||imgList.isEmpty()){ return;}
                                attachmentUrls.clear();
                                for (int index= 0; index < imgList.size(); index++) {
                                    String  url=MapUtils.getString(imgList.get(index), "attachmentUrl");
                                    attachmentUrls.add(url);
                                }
                                ImageDetailGalleryActivity.start(context,1,attachmentUrls);
                            }
                        });
                        viewHoldertest.galleryImage3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int position= (int) v.getTag();
                                List<Map>  imgList=(List<Map>)dataList.get(position).get("Attachments");
                                if(imgList==null||imgList.isEmpty()){ return;}
                                attachmentUrls.clear();
                                for (int index= 0; index < imgList.size(); index++) {
                                    String  url=MapUtils.getString(imgList.get(index), "attachmentUrl");
                                    attachmentUrls.add(url);
                                }
                                ImageDetailGalleryActivity.start(context,2,attachmentUrls);
                            }
                        });
                        viewHoldertest.galleryImage4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int position= (int) v.getTag();
                                List<Map>  imgList=(List<Map>)dataList.get(position).get("Attachments");
                                if(imgList==null||imgList.isEmpty()){ return;}
                                attachmentUrls.clear();
                                for (int index= 0; index < imgList.size(); index++) {
                                    String  url=MapUtils.getString(imgList.get(index), "attachmentUrl");
                                    attachmentUrls.add(url);
                                }
                                ImageDetailGalleryActivity.start(context,3,attachmentUrls);
                            }
                        });
                        viewHoldertest.galleryImage5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int position= (int) v.getTag();
                                List<Map>  imgList=(List<Map>)dataList.get(position).get("Attachments");
                                if(imgList==null||imgList.isEmpty()){ return;}
                                attachmentUrls.clear();
                                for (int index= 0; index < imgList.size(); index++) {
                                    String  url=MapUtils.getString(imgList.get(index), "attachmentUrl");
                                    attachmentUrls.add(url);
                                }
                                ImageDetailGalleryActivity.start(context,4,attachmentUrls);
                            }
                        });
                        viewHoldertest.galleryImage6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int position= (int) v.getTag();
                                List<Map>  imgList=(List<Map>)dataList.get(position).get("Attachments");
                                if(imgList==null||imgList.isEmpty()){ return;}
                                attachmentUrls.clear();
                                for (int index= 0; index < imgList.size(); index++) {
                                    String  url=MapUtils.getString(imgList.get(index), "attachmentUrl");
                                    attachmentUrls.add(url);
                                }
                                ImageDetailGalleryActivity.start(context,5,attachmentUrls);
                            }
                        });
                        viewHoldertest.galleryImage7.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int position= (int) v.getTag();
                                List<Map>  imgList=(List<Map>)dataList.get(position).get("Attachments");
                                if(imgList==null||imgList.isEmpty()){ return;}
                                attachmentUrls.clear();
                                for (int index= 0; index < imgList.size(); index++) {
                                    String  url=MapUtils.getString(imgList.get(index), "attachmentUrl");
                                    attachmentUrls.add(url);
                                }
                                ImageDetailGalleryActivity.start(context,6,attachmentUrls);
                            }
                        });
                        viewHoldertest.galleryImage8.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int position= (int) v.getTag();
                                List<Map>  imgList=(List<Map>)dataList.get(position).get("Attachments");
                                if(imgList==null||imgList.isEmpty()){ return;}
                                attachmentUrls.clear();
                                for (int index= 0; index < imgList.size(); index++) {
                                    String  url=MapUtils.getString(imgList.get(index), "attachmentUrl");
                                    attachmentUrls.add(url);
                                }
                                ImageDetailGalleryActivity.start(context,7,attachmentUrls);
                            }
                        });
                        // With ten or more images the more button takes the ninth slot and opens
                        // the gallery at index 8, and galleryImage9 gets no listener. With nine or
                        // fewer, galleryImage9 itself opens index 8.
                        if(viewHoldertest.moreButton.getVisibility()==View.VISIBLE) {
                            viewHoldertest.moreButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int position = (int) v.getTag();
                                    List<Map> imgList = (List<Map>) dataList.get(position).get("Attachments");
                                    if (imgList == null || imgList.isEmpty()) {
                                        return;
                                    }
                                    attachmentUrls.clear();
                                    for (int index = 0; index < imgList.size(); index++) {
                                        String url = MapUtils.getString(imgList.get(index), "attachmentUrl");
                                        attachmentUrls.add(url);
                                    }
                                    // Opens at the ninth image, not the first hidden one. The full
                                    // list is passed, so the user can page on to the rest.
                                    ImageDetailGalleryActivity.start(context, 8, attachmentUrls);
                                }
                            });
                        } else {
                            viewHoldertest.galleryImage9.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int position = (int) v.getTag();
                                    List<Map> imgList = (List<Map>) dataList.get(position).get("Attachments");
                                    if (imgList == null || imgList.isEmpty()) {
                                        return;
                                    }
                                    attachmentUrls.clear();
                                    for (int index = 0; index < imgList.size(); index++) {
                                        String url = MapUtils.getString(imgList.get(index), "attachmentUrl");
                                        attachmentUrls.add(url);
                                    }
                                    ImageDetailGalleryActivity.start(context, 8, attachmentUrls);
                                }
                            });
                        }

                    }
                }else {
                    // An empty attachment list hides all three media views. A missing key or a
                    // null list leaves them as the layout set them.
                    viewHoldertest.videoPlayer.setVisibility(View.GONE);
                    viewHoldertest.singleImage.setVisibility(View.GONE);
                    viewHoldertest.galleryFull.setVisibility(View.GONE);
                }

            }
        }


        // Built for every row, but it reads the contentId and fromWhereId fields when a share
        // completes, not values captured from this row.
        UMShareListener umShareListener = new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        //分享成功，则将结果返回给服务端
                        ToastUtil.show(context,"分享成功");
                        // The server is told about a completed share only from onResult. Errors
                        // and cancels only show a toast.
                        new HttpTask(context, new ShareRequest(userId, schoolId, appType, contentId, fromWhereId, appKey, timeSpan, mobileType, groupId), new HttpCallbacks.ResponseCallback<String>() {

                            @Override
                            public void onResponse(String response) {
                                Map resultMap = JsonUtil.fromJson(response, Map.class);
                                try
                                {
                                    boolean bResult = ApiClient.checkStatus(resultMap);
                                    if (bResult) {
                                        // On a true status, the zhuanfa action is broadcast with
                                        // the content id. A false status does nothing else.
                                        Intent intent=new Intent();
                                        intent.putExtra("contentid",contentId);
                                        intent.setAction("zhuanfa.class.fragment");
                                        context.sendBroadcast(intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }).start();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtil.show(context,"分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        ToastUtil.show(context,"取消分享");
                    }
                };
		//设置分享按钮
        final String finalshareTitle=shareTitle;
		// Stores the tapped row's ids in the shared fields before opening the popup.
		// umShareListener later reads these fields to report the share.
		viewHoldertest.shareIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                final int pos= (int) v.getTag();
                contentId=MapUtils.getString(dataList.get(pos), "ContentID");
                fromWhereId=MapUtils.getString(dataList.get(pos), "FromWhereID");
				View.OnClickListener itemsOnClick = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The popup is closed and the window alpha reset to 1 before any platform
						// is chosen. An unmatched view id therefore just closes the popup.
						sharePopup.dismiss();
						sharePopup.setWindowAlpha((Activity) context, 1f);
                        // One page object with the post URL, the decoded post text as title and a
                        // fixed description serves most platforms.
                        UMWeb web = new UMWeb(htmlUrl);
                        web.setTitle(finalshareTitle);
                        web.setDescription("童乐班级圈");
						switch (v.getId()) {
							case R.id.share_wechat:
                                new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN).withText("童乐园长端").withMedia(web).setCallback(umShareListener).share();
								break;
							case R.id.share_wechat_circle:
                                new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText("童乐园长端").withMedia(web).setCallback(umShareListener).share();
								break;
							case R.id.share_sina:
                                // The SHARE_MEDIA.SINA target gets its own page object with the
                                // app icon as thumbnail and a different accompanying text. The
                                // other targets share web without a thumbnail.
                                UMWeb web1 = new UMWeb(htmlUrl);
                                web1.setTitle(finalshareTitle);
                                web1.setThumb(new UMImage(context, R.mipmap.garden_icon));
                                web1.setDescription("童乐班级圈");
                                new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.SINA).withText("想对宝宝说什么...").withMedia(web1).setCallback(umShareListener).share();
								break;
							case R.id.share_qq:
                                new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ).withText("童乐园长端").withMedia(web).setCallback(umShareListener).share();
								break;
							case R.id.share_qqzone:
                                new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QZONE).withText("童乐园长端").withMedia(web).setCallback(umShareListener).share();
								break;
							default:
								break;
						}
					}
				};
				// The popup is rebuilt on each click with the same item listener and anchored at
				// the bottom centre of the window.
				sharePopup = new SharePopWindow(context, itemsOnClick, popupTitle, popupFlag);
				// 显示窗口
				sharePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 设置布局显示的位置
			}
		});

		//设置点赞按钮
		if("1".equals(disableInteraction)){
			//不可交互
			viewHoldertest.loveButtonIcon.setEnabled(false);
		}else {
			// Any value other than "1", including the empty default, leaves liking enabled.
			viewHoldertest.loveButtonIcon.setEnabled(true);
		}
		// Once the server confirms, the handler swaps the icon and broadcasts. It does not write
		// the new isZan or counts back into the row map.
		viewHoldertest.loveButtonIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final int pos = (int) v.getTag();
				final String contentId = MapUtils.getString(dataList.get(pos), "ContentID");
				final String fromWhereId = MapUtils.getString(dataList.get(pos), "FromWhereID");
				// The like request is chosen from the map's isZan at click time, not from the icon
				// shown. "0" sends "1" to like, and any other value sends "0" to unlike.
				String mark = MapUtils.getString(dataList.get(pos), "isZan");
				if ("0".equals(mark)) {//未点赞
					new HttpTask(context, new ZanRequest(userId, schoolId, appType, contentId, fromWhereId, "1", appKey, timeSpan, mobileType, groupId), new HttpCallbacks.ResponseCallback<String>() {
						@Override
						public void onResponse(String response) {
							Map resultMap = JsonUtil.fromJson(response, Map.class);
							try
							{
								boolean bResult = ApiClient.checkStatus(resultMap);
								if (bResult) {
									loveIcon = (ImageView) v.findViewById(R.id.home_detail_love_iv);
									loveIcon.setImageResource(R.mipmap.btn_zan_pre);
									// The updated liker string comes from the response. A missing
									// value becomes the text "null" through concatenation.
									String zanstr= resultMap.get("zanStr")+"";
									// Two broadcasts follow: one marks the post liked, the other
									// carries the new liker string under zanString for the same
									// content id.
									Intent intent=new Intent();
									intent.putExtra("contentid",contentId);
									intent.setAction("zan.class.fragment");
									context.sendBroadcast(intent);
									Intent intent2=new Intent();
									intent2.putExtra("contentid",contentId);
									intent2.putExtra("zanString",zanstr);
									intent2.setAction("zanStr.class.fragment");
									context.sendBroadcast(intent2);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
					).start();
				} else {//已点赞
					new HttpTask(context, new ZanRequest(userId, schoolId, appType, contentId, fromWhereId, "0", appKey, timeSpan, mobileType, groupId), new HttpCallbacks.ResponseCallback<String>() {
						@Override
						public void onResponse(String response) {
							Map resultMap = JsonUtil.fromJson(response, Map.class);
							try
							{
								boolean bResult = ApiClient.checkStatus(resultMap);
								if (bResult) {
									// The unlike path resets the clicked icon to btn_zan. It then
									// sends quxiaozan and the same zanStr broadcast with the
									// server's string.
									loveIcon = (ImageView) v.findViewById(R.id.home_detail_love_iv);
									loveIcon.setImageResource(R.mipmap.btn_zan);
                                    String zanstr= resultMap.get("zanStr")+"";
                                    Intent intent=new Intent();
                                    intent.putExtra("contentid",contentId);
                                    intent.setAction("quxiaozan.class.fragment");
                                    context.sendBroadcast(intent);

                                    Intent intent2=new Intent();
                                    intent2.putExtra("contentid",contentId);
                                    intent2.putExtra("zanString",zanstr);
                                    intent2.setAction("zanStr.class.fragment");
                                    context.sendBroadcast(intent2);

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					).start();
				}
			}
		});
		// Any isZan other than "0", including empty, shows the pressed icon and main_color count.
		// Only "0" keeps the layout's defaults.
		if (!"0".equals(isZan)){
			viewHoldertest.loveButtonIcon.setImageResource(R.mipmap.btn_zan_pre);
			viewHoldertest.loveCountText.setTextColor(context.getResources().getColor(R.color.main_color));
		}
		// Same rule for comments: any isComment other than "0" highlights the comment icon and
		// count.
		if (!"0".equals(isComment)){
			viewHoldertest.commentIcon.setImageResource(R.mipmap.btn_pinglun_pre);
			viewHoldertest.commentCountText.setTextColor(context.getResources().getColor(R.color.main_color));
		}
        if(zanStr!=null){
            // For zanStr "Ann,Bo" the split gives 2 names, and the text reads "Ann,Bo等2位家长觉得很赞".
            // An empty or "null" value keeps the liker line hidden.
            if(!""   .equals(zanStr)&&!"null" .equals(zanStr)){
                viewHoldertest.zanLayout.setVisibility(View.VISIBLE);
                String[] result =zanStr.split(",");
                viewHoldertest.zanNamesText.setText(zanStr+"等"+result.length+"位家长觉得很赞");
            }
        }
		// The comment area shows whenever the key exists. The inner list is filled only when it
		// holds at least one comment.
		if(dataList.get(position).containsKey("commentList")){
			viewHoldertest.commentLayout.setVisibility(View.VISIBLE);
			List<Map> commentList =(List<Map>) dataList.get(position).get("commentList");
			if(commentList!=null){
				if(commentList.size()>0){
					viewHoldertest.commentList.setVisibility(View.VISIBLE);
					// A new CommentAdapter is made for each row and also stored in the shared
					// commentAdapter field, which ends up holding the last bound row's adapter.
					commentAdapter = new CommentAdapter(context);
					commentAdapter.setData(commentList);
					viewHoldertest.commentList.setAdapter(commentAdapter);
				}
			}

		}

		//设置评论按钮
		if("1".equals(disableInteraction)){
			//不可交互
			viewHoldertest.commentIcon.setEnabled(false);
		}else {
			// Any value other than "1" keeps the comment icon clickable.
			viewHoldertest.commentIcon.setEnabled(true);
		}
		// Opens CommentActivity for a new top-level comment. Receiver id, type and kid id are all
		// "0", and isHuifu marks it as not a reply.
		viewHoldertest.commentIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final int pos = (int) v.getTag();
				String contentId = MapUtils.getString(dataList.get(pos), "ContentID");
				String fromWhereId = MapUtils.getString(dataList.get(pos), "FromWhereID");
				Intent intent = new Intent(context, CommentActivity.class);

				intent.putExtra("userid", userId);
				intent.putExtra("schoolid", schoolId);
				intent.putExtra("appType", appType);
				intent.putExtra("contentid", contentId);
				intent.putExtra("contenttype", fromWhereId);
				intent.putExtra("receiverID", "0");
				intent.putExtra("receiverType", "0");
				intent.putExtra("receiverKidID", "0");
				intent.putExtra("appKey", appKey);
				intent.putExtra("timeSpan", timeSpan);
				intent.putExtra("mobileType", mobileType);
				intent.putExtra("from", "classCricle");//从全部班级圈界面进入评论页面
				intent.putExtra("isHuifu", "noHuifu");//非回复
				intent.putExtra("Name", name);
				context.startActivity(intent);

			}
		});

		// Long press on a comment either deletes it or toggles its shield. The row comes from
		// getView's captured position, and the comment comes from the inner list index.
		viewHoldertest.commentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int index, long id) {
				String contentId = MapUtils.getString(dataList.get(position), "ContentID");
				String fromWhereId = MapUtils.getString(dataList.get(position), "FromWhereID");
				List<Map> commentList =(List<Map>) dataList.get(position).get("commentList");
				// Comment fields are normalised through StringUtils.toIntString before the
				// comparisons below.
				final String commentId=StringUtils.toIntString(MapUtils.getString(commentList.get(index),"CID"));
				String userId=StringUtils.toIntString(MapUtils.getString(commentList.get(index),"UserID"));
				final String name=StringUtils.toIntString(MapUtils.getString(commentList.get(index),"Name"));
				String userType=StringUtils.toIntString(MapUtils.getString(commentList.get(index),"UserType"));
				String kidId=StringUtils.toIntString(MapUtils.getString(commentList.get(index),"KidID"));
				// A comment counts as the user's own only when UserID matches and UserType is "2".
				// Then a long press offers deletion; every other comment gets the shield toggle.
				if(userId.equals(ClassCircleAdapter.this.userId)&&"2".equals(userType)){//自己发表的评论
                    final ConfirmDialog confirmDialog = new ConfirmDialog(context);

                    confirmDialog.setMessage("确定删除该条评论");

                    confirmDialog.dialog.show();

                    confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void ok() {
                            new HttpTask(context, new DeleteCommentRequest(ClassCircleAdapter.this.userId, schoolId, appType, commentId, contentId, fromWhereId, appKey, timeSpan, mobileType,groupId ), new HttpCallbacks.ResponseCallback<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Map resultMap = JsonUtil.fromJson(response, Map.class);
                                    try
                                    {
                                        boolean bResult = ApiClient.checkStatus(resultMap);
                                        if (bResult) {
                                            ToastUtil.show(context, "删除评论成功");
                                            // The new comment list and isComment come from the
                                            // response and are broadcast with the content id. The
                                            // local commentList in dataList is not edited here.
                                            List<Map> commentList =new ArrayList<Map>();
                                            commentList=(ArrayList)resultMap.get("commentList");
                                            String  isCom=StringUtils.toIntString(MapUtils.getString(resultMap,"isComment"));
                                            //发送通知
                                            Intent intent=new Intent();
                                            intent.putExtra("contentid",contentId);
                                            intent.putExtra("isComment",isCom);
                                            // The cast to Serializable is needed for putExtra. The
                                            // value from the parsed response is passed as-is.
                                            intent.putExtra("mapList", (Serializable) commentList);
                                            intent.setAction("deletecomment.class.fragment");
                                            context.sendBroadcast(intent);

                                        } else {
                                            ToastUtil.show(context, "删除评论失败");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    });
                }else {
                //点击别人的评论，

                       String   isShielding= StringUtils.toIntString(MapUtils.getString(commentList.get(index),"isShielding"));


                                            // "0" means the comment is visible, so the dialog
                                            // offers to shield it and sends "1". Any other value
                                            // offers to lift the shield and sends "0".
                                            if("0".equals(isShielding)){//当前未屏蔽

                                               final ConfirmDialog confirmDialog = new ConfirmDialog(context);

                                               confirmDialog.setMessage("屏蔽后其余家长将不能看到本条动态，确定屏蔽？");

                                               confirmDialog.dialog.show();

                                               confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                                   @Override
                                                   public void ok() {
                                                       new HttpTask(context, new ShieldCommentRequest(ClassCircleAdapter.this.userId, schoolId, appType, "1", commentId, contentId, fromWhereId, appKey, timeSpan, mobileType,groupId), new HttpCallbacks.ResponseCallback<String>() {
                                                           @Override
                                                           public void onResponse(String response) {
                                                               Map resultMap = JsonUtil.fromJson(response, Map.class);
                                                               try
                                                               {

                                                                   boolean bResult = ApiClient.checkStatus(resultMap);
                                                                   if (bResult) {
                                                                       ToastUtil.show(context, "屏蔽评论成功");
                                                                       List<Map> commentList =new ArrayList<Map>();
                                                                       // Both shield directions broadcast the server's
                                                                       // returned comment list under the same
                                                                       // shieldingcomment action.
                                                                       commentList=(ArrayList)resultMap.get("commentList");

                                                                       Intent intent=new Intent();
                                                                       intent.putExtra("contentid",contentId);
                                                                       intent.putExtra("mapList", (Serializable) commentList);
                                                                       intent.setAction("shieldingcomment.class.fragment");
                                                                       context.sendBroadcast(intent);

                                                                   } else {
                                                                       ToastUtil.show(context, "屏蔽评论失败");
                                                                   }
                                                               } catch (Exception e) {
                                                                   e.printStackTrace();
                                                               }
                                                           }
                                                       }).start();
                                                   }
                                               });

                                            }else {//当前已屏蔽，提示取消屏蔽


                                                     final ConfirmDialog confirmDialog = new ConfirmDialog(context);

                                                     confirmDialog.setMessage("确定取消屏蔽");

                                                      confirmDialog.dialog.show();

                                                      confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                                    @Override
                                                    public void ok() {
                                                        // Same request as the shield branch, but "0" in the
                                                        // fourth position asks to lift the shield.
                                                        new HttpTask(context, new ShieldCommentRequest(ClassCircleAdapter.this.userId, schoolId, appType, "0", commentId, contentId, fromWhereId, appKey, timeSpan, mobileType,groupId), new HttpCallbacks.ResponseCallback<String>() {
                                                                @Override
                                                                public void onResponse(String response) {
                                                                    Map resultMap = JsonUtil.fromJson(response, Map.class);
                                                                    try
                                                                    {

                                                                        boolean bResult = ApiClient.checkStatus(resultMap);
                                                                        if (bResult) {
                                                                            ToastUtil.show(context, "取消屏蔽成功");
                                                                            List<Map> commentList =new ArrayList<Map>();
                                                                            commentList=(ArrayList)resultMap.get("commentList");

                                                                            Intent intent=new Intent();
                                                                            intent.putExtra("contentid",contentId);
                                                                            intent.putExtra("mapList", (Serializable) commentList);
                                                                            intent.setAction("shieldingcomment.class.fragment");
                                                                            context.sendBroadcast(intent);

                                                                        } else {
                                                                            ToastUtil.show(context, "取消屏蔽失败");
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }).start();
                                                    }
                                                   });
                                                   }
                                                   }

				// Returning true consumes the long press, so the item click listener below does
				// not also fire for the same gesture.
				return true;
			}
		});
		// A tap on someone else's comment opens CommentActivity as a reply addressed to that
		// comment's author.
		viewHoldertest.commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				String contentId = MapUtils.getString(dataList.get(position), "ContentID");
				String fromWhereId = MapUtils.getString(dataList.get(position), "FromWhereID");
				List<Map> commentList =(List<Map>) dataList.get(position).get("commentList");
				final String commentId=StringUtils.toIntString(MapUtils.getString(commentList.get(index),"CID"));
				String userId=StringUtils.toIntString(MapUtils.getString(commentList.get(index),"UserID"));
				String name=StringUtils.toIntString(MapUtils.getString(commentList.get(index),"Name"));
				String userType=StringUtils.toIntString(MapUtils.getString(commentList.get(index),"UserType"));
				String kidId=StringUtils.toIntString(MapUtils.getString(commentList.get(index),"KidID"));
				// Tapping one's own comment does nothing when UserType is "2" or "3". This is
				// wider than the long-press rule, which checks only "2".
				if(userId.equals(ClassCircleAdapter.this.userId)&&("2".equals(userType)||"3".equals(userType))){//自己发表的评论
					return;
				}
				Intent intent = new Intent(context, CommentActivity.class);

				// The adapter's own user id is sent as the author. The local userId holds the
				// comment author and is used as receiverID.
				intent.putExtra("userid", ClassCircleAdapter.this.userId);
				intent.putExtra("schoolid", schoolId);
				intent.putExtra("appType", appType);
				intent.putExtra("contentid", contentId);
				intent.putExtra("contenttype", fromWhereId);
				intent.putExtra("receiverID", userId);
				intent.putExtra("receiverType", userType);
				// A kid id is sent only when the comment author's UserType is "1". Other types get
				// "0".
				if("1".equals(userType)){
					intent.putExtra("receiverKidID",kidId);
				}else {
					intent.putExtra("receiverKidID", "0");
				}
				intent.putExtra("appKey", appKey);
				intent.putExtra("timeSpan", timeSpan);
				intent.putExtra("mobileType", mobileType);
				intent.putExtra("from", "classCricle");//从全部班级圈界面进入评论页面
				intent.putExtra("isHuifu", "yesHuifu");//回复
				intent.putExtra("Name", name);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Holds the row's views for one getView call. getView fills each field it uses from the row
	 * layout by id.
	 */
	public final class ViewHolder {
		public LinearLayout itemLayout;
		public CircleImageView avatar;
		public TextView nameText;
		public TextView timeText;
        public ImageView shieldIcon;
        public ImageView deleteIcon;
		public TextView contentText;

		public LinearLayout galleryLayout;
		/**
		 * Package-private, unlike the public fields around it. getView reaches it directly through
		 * the enclosing class.
		 */
		JZVideoPlayerStandard videoPlayer;
        public ImageView singleImage;
        public RelativeLayout galleryFull;
		public ImageView galleryImage1;
		public ImageView galleryImage2;
		public ImageView galleryImage3;
		public ImageView galleryImage4;
		public ImageView galleryImage5;
		public ImageView galleryImage6;
		public ImageView galleryImage7;
		public ImageView galleryImage8;
		public ImageView galleryImage9;
		public Button moreButton;

		public TextView viewCountText;
		public ImageView loveButtonIcon;
		public TextView loveCountText;
		public LinearLayout zanLayout;
		public TextView zanNamesText;
		public ImageView commentIcon;
		public TextView commentCountText;

		public LinearLayout commentLayout;
		public ParentListView commentList;
		public ImageView unusedIcon;
		public EditText replyInput;
		public Button replyButton;

		public ImageView shareIcon;
		public TextView shareCountText;

	}

	/**
	 * Overwritten each time a row with comments is bound. Every comment list keeps the adapter it
	 * was given.
	 */
	private CommentAdapter commentAdapter;

	/**
	 * Inner, non-static class, so it can use the outer adapter's context for colours. Each post's
	 * comments arrive through setData as a list of maps.
	 */
	class CommentAdapter extends BaseListAdapter {
		public CommentAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated per comment on each call, and the holder only groups that
			// row's text views.
			CommentHolder holder = new CommentHolder();
			convertView = inflater.inflate(R.layout.view_comment_list_item,
					null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.comment_listitem_name);
			holder.replyText = (TextView) convertView
					.findViewById(R.id.comment_listitem_huifu);
			holder.resourceText = (TextView) convertView
					.findViewById(R.id.comment_listitem_resource_name);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.comment_listitem_content);
			convertView.setTag(holder);
			final CommentHolder holdertest = (CommentHolder) convertView.getTag();

			// Shielded comments are drawn in hint_text colour. Both "1" and "1.0" count as
			// shielded.
			String isShielding=MapUtils.getString(dataList.get(position), "isShielding");
			if("1".equals(isShielding)||"1.0".equals(isShielding)){
				holdertest.nameText.setTextColor(ClassCircleAdapter.this.context.getResources().getColor(R.color.hint_text));
				holdertest.replyText.setTextColor(ClassCircleAdapter.this.context.getResources().getColor(R.color.hint_text));
				holdertest.resourceText.setTextColor(ClassCircleAdapter.this.context.getResources().getColor(R.color.hint_text));
				holdertest.contentText.setTextColor(ClassCircleAdapter.this.context.getResources().getColor(R.color.hint_text));
			}
      //首先判断是否被屏蔽过，如果被屏蔽了，则字体颜色变灰
            String receiverId=StringUtils.toIntString(MapUtils.getString(dataList.get(position), "ReceiverID"));
			String content=MapUtils.getString(dataList.get(position), "Content");
			try {
				// Comment text is decoded with the same percent-sign escaping as post content.
				content = URLDecoder.decode(content.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// ReceiverID "0" marks a top-level comment, drawn as "Name :content". Any other id
			// draws a reply as "Name 回复 ReceiverName :content".
			if("0".equals(receiverId)){
				String name=MapUtils.getString(dataList.get(position), "Name");
				String contentAll=name+" :"+content;
				// For Name "Ann" and content "hi" the text is "Ann :hi", and the colour span
				// covers characters 0 to 3.
				int blueIndex=contentAll.indexOf(name);
				int blueEndIndex=blueIndex+name.length();
				SpannableString ss=new SpannableString(contentAll);
				//区间内的前景文字颜色
				ForegroundColorSpan colorSpan=new ForegroundColorSpan(Color.parseColor("#21D04B"));
				ss.setSpan(colorSpan,blueIndex,blueEndIndex , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				// holder and holdertest are the same object, so either reference sets the same
				// view.
				holder.contentText.setText(ss);
			}else {
				String name=MapUtils.getString(dataList.get(position), "Name");
				String receiverName=MapUtils.getString(dataList.get(position), "ReceiverName");
				// For "Ann 回复 Bo :ok", the first span covers 0 to 3 (Ann). The second covers 7 to
				// 9, where indexOf finds the receiver name.
				String contentAll=name+" 回复 "+receiverName+" :"+content;
				int blueIndex=contentAll.indexOf(name);
				int blueEndIndex=blueIndex+name.length();

				int blueIndex2=contentAll.indexOf(receiverName);
				int blueEndIndex2=blueIndex2+receiverName.length();
				SpannableString ss=new SpannableString(contentAll);
				ForegroundColorSpan colorSpan=new ForegroundColorSpan(Color.parseColor("#21D04B"));
				ss.setSpan(colorSpan,blueIndex,blueEndIndex,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

				ForegroundColorSpan colorSpan2=new ForegroundColorSpan(Color.parseColor("#21D04B"));
				// Both names get the colour parsed from the same hex literal. The span flags only
				// matter if text is later inserted at a span edge, which this code does not do.
				ss.setSpan(colorSpan2,blueIndex2,blueEndIndex2,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.contentText.setText(ss);
			}

			return convertView;
		}

		/**
		 * Groups the four text views of one comment row. Only contentText receives text here.
		 */
		class CommentHolder {
			TextView nameText;
			TextView replyText;
			TextView resourceText;
			TextView contentText;
		}

	}
}
