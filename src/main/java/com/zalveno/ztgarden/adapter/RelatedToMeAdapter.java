/*
 * Renders each entry of a "related to me" feed as a list row: who liked or commented on one of the
 * user's posts, the post's author, decoded text, an image grid or a single video, counts, and a
 * nested list of that post's comments. getView reads every value as a string from the row's map in
 * dataList and wires click handlers. Those handlers either open CommentActivity or
 * ImageDetailGalleryActivity, or run HttpTask requests for like, share, delete and shield. A
 * successful request is announced with sendBroadcast under an action string and is not written
 * back into dataList here, so a receiver elsewhere must reload the data. Credentials are read once
 * in the constructor, while contentId and contentType carry the post from a share click to the
 * share-success callback.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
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
import com.zalveno.ztgarden.e.request.ShareRequest;
import com.zalveno.ztgarden.e.request.ShieldCommentRequest;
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
import java.util.List;
import java.util.Map;

/**
 * List adapter over the inherited dataList of maps; every row reads its values from
 * dataList.get(position) when drawn and, in click handlers, again at click time through the
 * position stored in the clicked view's tag.
 */
public class RelatedToMeAdapter extends BaseListAdapter {

	/**
	 * Kept as a plain Context but cast to Activity for the share popup and ShareAction, so sharing
	 * needs this adapter to be built with an Activity; it also serves image loading, Glide,
	 * toasts, broadcasts and activity starts.
	 */
	protected Context context;
    ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageView imageView;
    
    String shareUrl = null;
  	private boolean shareEnabled = false;
    private ImageView loveImage;
    /**
     * Shared by all gallery clicks: each click clears it and refills it with every attachmentUrl
     * of the clicked row before starting ImageDetailGalleryActivity, so it only ever holds the
     * last clicked row's URLs.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    
    /**
     * Static, yet rebuilt by each constructor call, so all instances use the options of the most
     * recently created adapter; head images fall back to head_man and photos to default_photo for
     * the stub, an empty URI and a failed load, with memory and disc caching.
     */
    private static DisplayImageOptions headOptions;
    private static DisplayImageOptions photoOptions;
    private LinearLayout container;
    private ListView listView;
	/**
	 * Reads the user's identity and request credentials once; later changes to these preferences
	 * are not seen by an adapter that already exists.
	 */
	public RelatedToMeAdapter(Context context ) {
		super(context);
		this.context = context;
		preferences = new AppHelper(this.context);
		headOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showStubImage(R.mipmap.head_man).showImageForEmptyUri(R.mipmap.head_man)
				.showImageOnFail(R.mipmap.head_man).cacheInMemory(true).cacheOnDisc(true).build();
		photoOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showStubImage(R.mipmap.default_photo).showImageForEmptyUri(R.mipmap.default_photo).showImageOnFail(R.mipmap.default_photo)
				.cacheInMemory(true).cacheOnDisc(true).build();

		// userId is compared with comment authors in the long-press and tap handlers to decide who
		// may delete or reply.
		userId = preferences.getString(PrefKeys.userId, "");
		int currSchoolTag = preferences.getInt(PrefKeys.schoolTag, 0);
		// The school id is stored per school slot: the key is PrefKeys.schoolId followed by the
		// current schoolTag, so with schoolTag 2 the key ends in "2"; without a stored tag, slot 0
		// is used.
		schoolId = preferences.getString(PrefKeys.schoolId + currSchoolTag, "");
		// The mobileSerialNumber sent with every request is read from the mobileSerialNumber preference.
		mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");
		// A missing schoolRole gives an empty string, which is not "1", so likes and comments stay
		// enabled.
		interactionLocked = preferences.getString(PrefKeys.schoolRole, ""); //为1时禁用点赞和评论

		// appType, appKey, timeSpan and mobileType come from one UserInfo2 snapshot and are passed
		// unchanged to every request and to CommentActivity.
		UserInfo2 userInfo2 = new UserInfo2();
		appType = userInfo2.getAppType();
		appKey = userInfo2.getAppKey();
		timeSpan = userInfo2.getTimeSpan();
		mobileType = userInfo2.getMobileType();
	}

	@Override
	public View getView(final int position,View convertView,ViewGroup parent) {
		RelatedViewHolder holder = new RelatedViewHolder();
		convertView = inflater.inflate(
				R.layout.class_dongtai_related_item, null);
		//头部控件
		holder.itemLayout =  (LinearLayout) convertView.findViewById(R.id.ll_class_dongtai_item);
		holder.authorAvatar = (CircleImageView) convertView.findViewById(R.id.iv_parent_touxiang);
		holder.authorNameText = (TextView) convertView.findViewById(R.id.tv_parent_name);
		holder.authorTimeText = (TextView) convertView.findViewById(R.id.minutes);
		holder.shieldImage = (ImageView) convertView.findViewById(R.id.iv_pingbi);
		holder.deleteImage = (ImageView) convertView.findViewById(R.id.iv_delete);
		//关于跟我相关部分
		holder.actionAvatar = (CircleImageView)convertView.findViewById(R.id.iv_related_touxiang);
		holder.actionNameText = (TextView)convertView.findViewById(R.id.tv_related_name);
		holder.actionContentText = (TextView)convertView.findViewById(R.id.tv_class_dontai_content_related);
		holder.actionTimeText = (TextView)convertView.findViewById(R.id.tv_minutes);
		//中间控件
		holder.contentText = (TextView) convertView.findViewById(R.id.tv_class_dontai_content);
		holder.galleryLayout = (LinearLayout) convertView.findViewById(R.id.class_dongtai_item_gallery);
		// Each clickable view is tagged with its row position; the listeners read it back with
		// (Integer) v.getTag(), so these tags must stay Integers.
		holder.galleryLayout.setTag(position);
		holder.videoPlayer = (JZVideoPlayerStandard) convertView.findViewById(R.id.jc_videoplayer);
        // Tagged with the parent here; the video branch below replaces this tag with the position.
        holder.videoPlayer.setTag(parent);
		holder.galleryFullLayout = (RelativeLayout) convertView.findViewById(R.id.class_dongtai_item_gallery_full);
		holder.galleryFullLayout.setTag(position);
		holder.image1 = (ImageView) convertView.findViewById(R.id.class_dongtai_item_g1);
		holder.image1.setTag(position);
		holder.image2 = (ImageView) convertView.findViewById(R.id.class_dongtai_item_g2);
		holder.image2.setTag(position);
		holder.image3 = (ImageView) convertView.findViewById(R.id.class_dongtai_item_g3);
		holder.image3.setTag(position);
		holder.image4 = (ImageView) convertView.findViewById(R.id.class_dongtai_item_g4);
		holder.image4.setTag(position);
		holder.image5 = (ImageView) convertView.findViewById(R.id.class_dongtai_item_g5);
		holder.image5.setTag(position);
		holder.image6 = (ImageView) convertView.findViewById(R.id.class_dongtai_item_g6);
		holder.image6.setTag(position);
		holder.image7 = (ImageView) convertView.findViewById(R.id.class_dongtai_item_g7);
		holder.image7.setTag(position);
		holder.image8 = (ImageView) convertView.findViewById(R.id.class_dongtai_item_g8);
		holder.image8.setTag(position);
		holder.image9 = (ImageView) convertView.findViewById(R.id.class_dongtai_item_g9);
		holder.image9.setTag(position);
		holder.moreButton = (Button) convertView.findViewById(R.id.class_dongtai_item_btn);
		holder.moreButton.setTag(position);
		holder.viewCountText = (TextView) convertView.findViewById(R.id.tv_liulan);
		holder.zanImage =(ImageView) convertView.findViewById(R.id.home_detail_love_iv);
		holder.zanImage.setTag(position);
		holder.zanCountText =(TextView) convertView.findViewById(R.id.home_detail_love_tv);
		holder.zanParentLayout = (LinearLayout) convertView.findViewById(R.id.ll_yizan_parent);
		holder.zanParentText = (TextView) convertView.findViewById(R.id.tv_yizan_parent);
		holder.commentImage =(ImageView) convertView.findViewById(R.id.home_detail_comment_iv);
		holder.commentImage.setTag(position);
		holder.commentCountText =(TextView) convertView.findViewById(R.id.home_detail_comment_tv);
		holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment);
		holder.commentListView = (ParentListView)convertView.findViewById(R.id.comment_list);	
		holder.commentListView.setTag(position);
		holder.shareImage =(ImageView) convertView.findViewById(R.id.home_detail_share_iv);
		holder.shareImage.setTag(position);
		holder.shareCountText =(TextView) convertView.findViewById(R.id.home_detail_share_tv);
		holder.shareCountText.setTag(position);
		convertView.setTag(holder);
		//获取holder
		RelatedViewHolder relatedHolder = (RelatedViewHolder) convertView.getTag();
		// Grid slots in display order, so attachment i is drawn into lg.get(i); there are only
		// nine slots, which is why the loops below never go past nine.
		List<ImageView> lg=new ArrayList<ImageView>();
		lg.add(relatedHolder.image1);
		lg.add(relatedHolder.image2);
		lg.add(relatedHolder.image3);
		lg.add(relatedHolder.image4);
		lg.add(relatedHolder.image5);
		lg.add(relatedHolder.image6);
		lg.add(relatedHolder.image7);
		lg.add(relatedHolder.image8);
		lg.add(relatedHolder.image9);
		
		//数据部分
		//头部
		final String iActionName = MapUtils.getString(dataList.get(position), "actionName");//点赞者姓名
		String iActionPhotoUrl = MapUtils.getString(dataList.get(position), "actionPhotoUrl");//点赞者头像
		String iActionContent = MapUtils.getString(dataList.get(position), "actionContent");//点赞者评论内容
		String iActionCreatetime =MapUtils.getString(dataList.get(position), "actionCreatetime");//点赞者评论时间
		final String type = MapUtils.getString(dataList.get(position), "type");//动作类型：1赞我，其余为评论我


		//创建者
		final String authorName = MapUtils.getString(dataList.get(position), "authorName");//创建者姓名
		final String content = MapUtils.getString(dataList.get(position), "authorContent");//创建者动态内容
		final String authorPhotoUrl = MapUtils.getString(dataList.get(position), "authorPhotoUrl");
		String authorCreatetime = MapUtils.getString(dataList.get(position), "authorCreatetime");

		//底部
		String mZanCount = MapUtils.getString(dataList.get(position), "ZanCo");
		String mCommentCount = MapUtils.getString(dataList.get(position), "comCo");
		String mForward = MapUtils.getString(dataList.get(position), "forward");
		final String isZan = MapUtils.getString(dataList.get(position), "isZan");
		final String isComment = MapUtils.getString(dataList.get(position), "isComment");
		final String zanStr = MapUtils.getString(dataList.get(position), "zanStr");

		// Link used as the target of every share made from this row.
		final String htmlUrl = MapUtils.getString(dataList.get(position), "htmlURL");
		String iActionContent2 = iActionContent;
		try {
             // Any % not followed by two hex digits is first escaped to %25, because URLDecoder
             // throws IllegalArgumentException on a bare %; for example "50% off" becomes "50%25
             // off" and decodes back to "50% off", while a valid escape such as %20 still becomes
             // a space. A + also decodes to a space. Java always supports UTF-8, so the catch is
             // not expected to run.
             iActionContent2 = java.net.URLDecoder.decode(iActionContent2.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Type "1" shows a like message in red; every other type, an empty one included, shows a
		// comment message with the decoded action text in main_color.
		if("1".equals(type)){
			//点赞
			relatedHolder.actionContentText.setText(iActionName+"赞了我!");
			relatedHolder.actionContentText.setTextColor(relatedHolder.actionContentText.getResources().getColor(R.color.red));
		}else{
			relatedHolder.actionContentText.setText(iActionName+"评论了我:"+"  "+iActionContent2);
			relatedHolder.actionContentText.setTextColor(relatedHolder.actionContentText.getResources().getColor(R.color.main_color));
		}
		relatedHolder.actionTimeText.setText(iActionCreatetime);
		String content2 = content;
		try {
			content2 = java.net.URLDecoder.decode(content2.replaceAll("%(?![0-9a-fA-F]{2})", "%25"),"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Empty decoded text hides the text view; the text is still set, to the empty string.
		if("".equals(content2)){
			relatedHolder.contentText.setVisibility(View.GONE);
		}
		relatedHolder.contentText.setText(content2);

		relatedHolder.authorTimeText.setText(authorCreatetime);
		// A literal "null" string is treated like an empty URL, so in both cases no load starts
		// and the avatar keeps its layout image.
		if(!iActionPhotoUrl.equals("null")&&iActionPhotoUrl!=null&&!iActionPhotoUrl.equals("")){
			imageLoader.displayImage("" + iActionPhotoUrl, relatedHolder.actionAvatar, headOptions);
		}
		relatedHolder.actionNameText.setText(iActionName);

		if(!authorPhotoUrl.equals("null")&&authorPhotoUrl!=null&&!authorPhotoUrl.equals("")){
			imageLoader.displayImage("" + authorPhotoUrl, relatedHolder.authorAvatar, headOptions);
		}
		relatedHolder.authorNameText.setText(authorName);
		relatedHolder.zanCountText.setText(mZanCount);
		relatedHolder.commentCountText.setText(mCommentCount);
		relatedHolder.shareCountText.setText(mForward);

		//中间图片视频控件
		relatedHolder.galleryLayout.setVisibility(View.VISIBLE);
		// Only the first attachment's sType decides the media kind: "2" plays the first attachment
		// as a video and ignores the rest, while anything else treats all attachments as images. A
		// present but empty list hides both the player and the grid.
		if(dataList.get(position).containsKey("AuthorAttachment")){
			List<Map> authorList = (List<Map>)dataList.get(position).get("AuthorAttachment");
			if(authorList!=null){
				if(authorList.size()>0){
					String sType = StringUtils.toIntString(MapUtils.getString(authorList.get(0), "sType"));
					if("2".equals(sType)){
						relatedHolder.videoPlayer.setVisibility(View.VISIBLE);
						String attachmentUrl = MapUtils.getString(authorList.get(0), "attachmentUrl");
						relatedHolder.videoPlayer.setUp(attachmentUrl, 1, new Object[]{""});
						relatedHolder.videoPlayer.setTag(position);
						String coverUrl = MapUtils.getString(authorList.get(0), "attachmentcoverUrl");
						Uri.parse(coverUrl);
						// An empty cover URL loads the default_photo resource into the player
						// thumbnail instead.
						if("".equals(coverUrl)){
							com.bumptech.glide.Glide.with(context).load(Integer.valueOf(R.mipmap.default_photo)).into(relatedHolder.videoPlayer.thumbImageView);
						}else{
							com.bumptech.glide.Glide.with(context).load(coverUrl).into(relatedHolder.videoPlayer.thumbImageView);
						}
					}else{
						relatedHolder.galleryFullLayout.setVisibility(View.VISIBLE);
						// One or two images are aligned left in the grid.
						if(authorList.size()==1||authorList.size()==2){
							relatedHolder.galleryFullLayout.setGravity(Gravity.LEFT);
						}
						// Up to nine images fill the first slots in order. With ten or more, only
						// the first nine are drawn and moreButton shows the total; for example 12
						// attachments give nine thumbnails and button text "12". Thumbnails load
						// URLs passed through ImageUrlHelper.getImageUrl, while the gallery
						// receives the raw attachmentUrl values.
						if( authorList.size() < 10){
							for(int i = 0; i< authorList.size();i++){
								String actionPhotoUrl = MapUtils.getString(authorList.get(i), "attachmentUrl");
								actionPhotoUrl = ImageUrlHelper.getImageUrl(actionPhotoUrl);
								imageLoader.displayImage("" + actionPhotoUrl,(ImageView)lg.get(i),photoOptions);
								lg.get(i).setVisibility(View.VISIBLE);
							}
						}else{
							for(int i = 0; i<9;i++){
								String actionPhotoUrl = MapUtils.getString(authorList.get(i), "attachmentUrl");
								actionPhotoUrl =ImageUrlHelper.getImageUrl(actionPhotoUrl);
								imageLoader.displayImage("" + actionPhotoUrl,(ImageView)lg.get(i),photoOptions);
								lg.get(i).setVisibility(View.VISIBLE);
							}
							relatedHolder.moreButton.setVisibility(View.VISIBLE);
							relatedHolder.moreButton.setText(authorList.size()+"");
						}
						// The slot listeners differ only in the start index they pass to the
						// gallery, 0 for slot one through 7 for slot eight; each sends the row's
						// full attachment list, not just the nine drawn, so with 12 images the
						// gallery holds all 12.
						relatedHolder.image1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								int postion = (Integer) v.getTag();
								final List<Map> mPhotoList = (List<Map>)dataList.get(postion).get("AuthorAttachment");
								if (mPhotoList == null || mPhotoList.isEmpty()) {
									return;
								} else {
									imageUrls.clear();
									for(int i = 0; i< mPhotoList.size();i++ ) {
										String actionPhotoUrl = MapUtils.getString(mPhotoList.get(i), "attachmentUrl");
										imageUrls.add(actionPhotoUrl);
									}
									ImageDetailGalleryActivity.start(context,0,imageUrls);
								}
							}
						});
						relatedHolder.image2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								int postion = (Integer) v.getTag();
								final List<Map> mPhotoList = (List<Map>)dataList.get(postion).get("AuthorAttachment");
								if (mPhotoList == null || mPhotoList.isEmpty()) {
									return;
								} else {
									imageUrls.clear();
									for(int i = 0; i< mPhotoList.size();i++ ) {
										String actionPhotoUrl = MapUtils.getString(mPhotoList.get(i), "attachmentUrl");
										imageUrls.add(actionPhotoUrl);
									}
									ImageDetailGalleryActivity.start(context,1,imageUrls);
								}
							}
						});
						relatedHolder.image3.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								int postion = (Integer) v.getTag();
								final List<Map> mPhotoList = (List<Map>)dataList.get(postion).get("AuthorAttachment");
								if (mPhotoList == null || mPhotoList.isEmpty()) {
									return;
								} else {
									imageUrls.clear();
									for(int i = 0; i< mPhotoList.size();i++ ) {
										String actionPhotoUrl = MapUtils.getString(mPhotoList.get(i), "attachmentUrl");
										imageUrls.add(actionPhotoUrl);
									}
									ImageDetailGalleryActivity.start(context,2,imageUrls);
								}
							}
						});
						relatedHolder.image4.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								int postion = (Integer) v.getTag();
								final List<Map> mPhotoList = (List<Map>)dataList.get(postion).get("AuthorAttachment");
								if (mPhotoList == null || mPhotoList.isEmpty()) {
									return;
								} else {
									imageUrls.clear();
									for(int i = 0; i< mPhotoList.size();i++ ) {
										String actionPhotoUrl = MapUtils.getString(mPhotoList.get(i), "attachmentUrl");
										imageUrls.add(actionPhotoUrl);
									}
									ImageDetailGalleryActivity.start(context,3,imageUrls);
								}
							}
						});
						relatedHolder.image5.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								int postion = (Integer) v.getTag();
								final List<Map> mPhotoList = (List<Map>)dataList.get(postion).get("AuthorAttachment");
								if (mPhotoList == null || mPhotoList.isEmpty()) {
									return;
								} else {
									imageUrls.clear();
									for(int i = 0; i< mPhotoList.size();i++ ) {
										String actionPhotoUrl = MapUtils.getString(mPhotoList.get(i), "attachmentUrl");
										imageUrls.add(actionPhotoUrl);
									}
									ImageDetailGalleryActivity.start(context,4,imageUrls);
								}
							}
						});
						relatedHolder.image6.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								int postion = (Integer) v.getTag();
								final List<Map> mPhotoList = (List<Map>)dataList.get(postion).get("AuthorAttachment");
								if (mPhotoList == null || mPhotoList.isEmpty()) {
									return;
								} else {
									imageUrls.clear();
									for(int i = 0; i< mPhotoList.size();i++ ) {
										String actionPhotoUrl = MapUtils.getString(mPhotoList.get(i), "attachmentUrl");
										imageUrls.add(actionPhotoUrl);
									}
									ImageDetailGalleryActivity.start(context,5,imageUrls);
								}
							}
						});
						relatedHolder.image7.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								int postion = (Integer) v.getTag();
								final List<Map> mPhotoList = (List<Map>)dataList.get(postion).get("AuthorAttachment");
								if (mPhotoList == null || mPhotoList.isEmpty()) {
									return;
								} else {
									imageUrls.clear();
									for(int i = 0; i< mPhotoList.size();i++ ) {
										String actionPhotoUrl = MapUtils.getString(mPhotoList.get(i), "attachmentUrl");
										imageUrls.add(actionPhotoUrl);
									}
									ImageDetailGalleryActivity.start(context,6,imageUrls);
								}
							}
						});
						relatedHolder.image8.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								int postion = (Integer) v.getTag();
								final List<Map> mPhotoList = (List<Map>)dataList.get(postion).get("AuthorAttachment");
								if (mPhotoList == null || mPhotoList.isEmpty()) {
									return;
								} else {
									imageUrls.clear();
									for(int i = 0; i< mPhotoList.size();i++ ) {
										String actionPhotoUrl = MapUtils.getString(mPhotoList.get(i), "attachmentUrl");
										imageUrls.add(actionPhotoUrl);
									}
									ImageDetailGalleryActivity.start(context,7,imageUrls);
								}
							}
						});
						// The ninth index has two entry points: with ten or more images the count
						// button opens the gallery at index 8, otherwise the ninth image does; the
						// button is set visible only in the ten-or-more branch above.
						if(relatedHolder.moreButton.getVisibility() == View.VISIBLE){
							relatedHolder.moreButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									int postion = (Integer) v.getTag();
									//点击每条动态的第九个图片，进入图片查看器
									final List<Map> mPhotoList = (List<Map>)dataList.get(postion).get("AuthorAttachment");
									if (mPhotoList == null || mPhotoList.isEmpty()){
										return;
									}
									else {
										imageUrls.clear();
										for(int i = 0; i< mPhotoList.size();i++ ){
											String actionPhotoUrl = MapUtils.getString(mPhotoList.get(i), "attachmentUrl");
											imageUrls.add(actionPhotoUrl);
										}
										ImageDetailGalleryActivity.start(context,8,imageUrls);
									}
								}});
						}else {
							relatedHolder.image9.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									int postion = (Integer) v.getTag();
									//点击每条动态的第九个图片，进入图片查看器
									final List<Map> mPhotoList = (List<Map>)dataList.get(postion).get("AuthorAttachment");
									if (mPhotoList == null || mPhotoList.isEmpty()){
										return;
									}
									else {
										imageUrls.clear();
										for(int i = 0; i< mPhotoList.size();i++ ){
											String actionPhotoUrl = MapUtils.getString(mPhotoList.get(i), "attachmentUrl");
											imageUrls.add(actionPhotoUrl);
										}
										ImageDetailGalleryActivity.start(context,8,imageUrls);
									}
								}});
						}
					}
				}else{
					relatedHolder.videoPlayer.setVisibility(View.GONE);
					relatedHolder.galleryFullLayout.setVisibility(View.GONE);
				}
			}
		}

		// A new listener per row, used by every share target of that row. On success it reports
		// the share with the adapter's contentId and contentType fields, which the share click
		// sets just before opening the popup, so the report names the most recently clicked post.
		UMShareListener umShareListener = new UMShareListener() {
			/**
			 * @descrption 分享开始的回调
			 * @param platform 平台类型
			 */
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			/**
			 * @descrption 分享成功的回调
			 * @param platform 平台类型
			 */
			@Override
			public void onResult(SHARE_MEDIA platform) {
				ToastUtil.show(context,"分享成功");
				// 上传分享接口
				new HttpTask(context, new ShareRequest(userId, schoolId,appType, contentId, contentType, appKey, timeSpan, mobileType, mobileSerialNumber),
						new HttpCallbacks.ResponseCallback<String>() {
							@Override
							public void onResponse(String response) {
								// A successful status broadcasts "zhuanfa.class.fragment" with the
								// post id so a receiver can update its list; parse or status
								// errors are only printed.
								Map<String, Object> map = JsonUtil.fromJson(response, Map.class);
									try {
										if (ApiClient.checkStatus(map)) {
											// 刷新班级列表
											Intent intent = new Intent();
											intent.putExtra("contentid", contentId);
											intent.setAction("zhuanfa.class.fragment");
											context.sendBroadcast(intent);

										}
									} catch (Exception e) {
										e.printStackTrace();
									}
							}
						}).start();
			}

			/**
			 * @descrption 分享失败的回调
			 * @param platform 平台类型
			 * @param t 错误原因
			 */
			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				ToastUtil.show(context,"分享失败");
			}

			/**
			 * @descrption 分享取消的回调
			 * @param platform 平台类型
			 */
			@Override
			public void onCancel(SHARE_MEDIA platform) {
				ToastUtil.show(context,"取消分享");
			}
		};

		// Copied into a final local because content2 is reassigned in the try block above and an
		// anonymous class can only capture effectively final variables.
		final String string = content2;

		//转发
		relatedHolder.shareImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// These fields must be set before the popup opens, because the success callback
				// reads them later.
				int postion = (Integer) v.getTag();
				contentId = MapUtils.getString(dataList.get(postion), "ShowID");
				contentType = "4";

				OnClickListener itemOnClick = new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Every target first closes the popup and restores full window alpha. The
						// shared web object, titled with the decoded post text, serves the WEIXIN,
						// WEIXIN_CIRCLE, QQ and QZONE targets; SINA gets its own object with a
						// garden_icon thumbnail and different accompanying text. An unknown view
						// id only closes the popup.
						sharePopup.dismiss();
						sharePopup.setWindowAlpha((Activity)context,1f);
						UMWeb web = new UMWeb(htmlUrl);
						web.setTitle(string);//标题
						web.setDescription("贝关怀班级圈");// 描述
						switch (v.getId()){
							case R.id.share_sina:
								UMWeb webSina = new UMWeb(htmlUrl);
								webSina.setTitle(string);//标题
								UMImage thumbSina =  new UMImage(context, R.mipmap.garden_icon);
								webSina.setThumb(thumbSina);
								webSina.setDescription("贝关怀班级圈");// 描述
								new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.SINA).withText("想对宝宝说什么...").withMedia(webSina).setCallback(umShareListener).share();
								break;
							case R.id.share_wechat:
								new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN).withText("贝关怀园长端").withMedia(web).setCallback(umShareListener).share();
								break;
							case R.id.share_wechat_circle:
								new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText("贝关怀园长端").withMedia(web).setCallback(umShareListener).share();
								break;
							case R.id.share_qq:
								new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ).withText("贝关怀园长端").withMedia(web).setCallback(umShareListener).share();
								break;
							case R.id.share_qqzone:
								new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QZONE).withText("贝关怀园长端").withMedia(web).setCallback(umShareListener).share();
								break;
							default:
								break;
						}
					}
				};
				// Kept in a field so the item handler above can dismiss it; each click replaces it
				// with a new popup.
				sharePopup = new SharePopWindow(context, itemOnClick, shareUrl, shareEnabled);
				sharePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

		// A disabled view does not deliver clicks, so when interactions are locked the like
		// listener below never runs.
		if("1".equals(interactionLocked)){
			relatedHolder.zanImage.setEnabled(false);
		}else{
			relatedHolder.zanImage.setEnabled(true);
		}

		//点赞
		relatedHolder.zanImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Like state is read from dataList at click time: "0" sends ZanRequest with "1" to
				// add a like, and any other value sends "0" to remove it. dataList is not changed
				// here, so the next click reads the same isZan unless a broadcast receiver reloads
				// the list.
				int pos = (Integer) v.getTag();
				final String showId = MapUtils.getString(dataList.get(pos), "ShowID");
				String isZanStr = MapUtils.getString(dataList.get(pos), "isZan");
				if( "0".equals(isZanStr)){
					// 加一条赞
					new HttpTask(context, new ZanRequest(userId, schoolId, appType, showId, "4", "1",
							appKey, timeSpan, mobileType, mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {
						@Override
						public void onResponse(String response) {
							Map<String, Object> map = JsonUtil.fromJson(response, Map.class);
							try {
								if (ApiClient.checkStatus(map)) {
									// v is the clicked like image itself, and findViewById on a
									// view whose own id matches returns that view, so this swaps
									// the icon on the clicked row.
									loveImage = (ImageView) v.findViewById(R.id.home_detail_love_iv);
									loveImage.setImageResource(R.mipmap.btn_zan_pre);

									// String concatenation turns a missing zanStr into the text
									// "null".
									String mZanStr = "" + map.get("zanStr");

									// Two broadcasts follow: one marks the post as liked, the
									// other carries the new zanStr for the liker line.
									Intent intent = new Intent();
									intent.putExtra("contentid", showId);
									intent.setAction("zan.class.fragment");
									context.sendBroadcast(intent);

									Intent intent1 = new Intent();
									intent1.putExtra("contentid", showId);
									intent1.putExtra("zanString", mZanStr);
									intent1.setAction("zanStr.class.fragment");
									context.sendBroadcast(intent1);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}else{
					//减一条赞
					new HttpTask(context, new ZanRequest(userId, schoolId, appType, showId, "4", "0",
							appKey, timeSpan, mobileType, mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {
						@Override
						public void onResponse(String response) {
							Map<String, Object> map = JsonUtil.fromJson(response, Map.class);
							try {
								if (ApiClient.checkStatus(map)) {
									loveImage = (ImageView) v.findViewById(R.id.home_detail_love_iv);
									loveImage.setImageResource(R.mipmap.btn_zan);

									String mZanStr = "" + map.get("zanStr");

									// Same pair as in the add branch, but the first action marks
									// the like as removed.
									Intent intent = new Intent();
									intent.putExtra("contentid", showId);
									intent.setAction("quxiaozan.class.fragment");
									context.sendBroadcast(intent);

									Intent intent1 = new Intent();
									intent1.putExtra("contentid", showId);
									intent1.putExtra("zanString", mZanStr);
									intent1.setAction("zanStr.class.fragment");
									context.sendBroadcast(intent1);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
		});

		//判断此条信息是否点攒：iszan   "0"为没有点过赞
		if(!"0".equals(isZan)){
			// Any value other than "0", an empty string included, shows the liked icon and colours
			// the count.
			relatedHolder.zanImage.setImageResource(R.mipmap.btn_zan_pre);
			relatedHolder.zanCountText.setTextColor(this.context.getResources().getColor(R.color.main_color));
		}

		//判断此条信息是否评论过：isComment      "0"为没有评论过
		if(!"0".equals(isComment)){
			relatedHolder.commentImage.setImageResource(R.mipmap.btn_pinglun_pre);
			relatedHolder.commentCountText.setTextColor(this.context.getResources().getColor(R.color.main_color));
		}

		//点赞的家长显示
		if(zanStr!=null&&!"".equals(zanStr)&&!"null".equals(zanStr)){
			relatedHolder.zanParentLayout.setVisibility(View.VISIBLE);
			String s1 = zanStr;
			String[] s2 = s1 .split(",");
			String s3 = s1  + "等" + s2.length + "位家长觉得很赞";
			relatedHolder.zanParentText.setText(s3);
		}

		//把相应 position 的 commentList 值赋给 listview
		if(dataList.get(position).containsKey("commentList")){
			relatedHolder.commentLayout.setVisibility(View.VISIBLE);
			List<Map> commentList = (List<Map>)dataList.get(position).get("commentList");
			if(commentList!=null&&commentList.size()>0){
				relatedHolder.commentListView.setVisibility(View.VISIBLE);
				commentAdapter = new CommentListAdapter(context);
				commentAdapter.setData(commentList);
				relatedHolder.commentListView.setAdapter(commentAdapter);
			}
		}

		if("1".equals(interactionLocked)){
			relatedHolder.commentImage.setEnabled(false);
		}else{
			relatedHolder.commentImage.setEnabled(true);
		}
		//回复评论消息
		relatedHolder.commentImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// This local shadows the getView parameter and takes the row from the clicked
				// view's tag.
				int position = (Integer) v.getTag();
				String showId = MapUtils.getString(dataList.get(position), "ShowID");
				Intent toComment = new Intent(context,CommentActivity.class);
				toComment.putExtra("userid", userId);
				toComment.putExtra("schoolid", schoolId);
				toComment.putExtra("appType", appType);
				toComment.putExtra("contentid", showId);
				toComment.putExtra("contenttype", "4");
				toComment.putExtra("receiverID", "0");//给谁的评论(0表示给内容作者的评论)
				toComment.putExtra("receiverType", "0");//接受者的用户类型
				toComment.putExtra("receiverKidID", "0");
				toComment.putExtra("appKey", appKey);
				toComment.putExtra("timeSpan", timeSpan);
				toComment.putExtra("mobileType", mobileType);
				toComment.putExtra("from","releatedToMe");//跟我相关传递的值
				toComment.putExtra("isHuifu","noHuifu");
				toComment.putExtra("Name",authorName);
				context.startActivity(toComment);
			}
		});

		//长按评论可删除或屏蔽
		relatedHolder.commentListView.setOnItemLongClickListener(new OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position2, long arg3) {
				String contentId =MapUtils.getString(dataList.get(position), "ShowID");

				List<Map> commentList = (List<Map>)dataList.get(position).get("commentList");

				final String contentId_ = contentId;
				// Comment fields are read from the row's current commentList at press time, not
				// from what was drawn.
				String commentId = StringUtils.toIntString(MapUtils.getString(commentList.get(position2), "CID"));
				String commentUserId = StringUtils.toIntString(MapUtils.getString(commentList.get(position2), "UserID"));
				final String name = StringUtils.toIntString(MapUtils.getString(commentList.get(position2), "Name"));
				String userType = StringUtils.toIntString(MapUtils.getString(commentList.get(position2), "UserType"));
				String kidId = StringUtils.toIntString(MapUtils.getString(commentList.get(position2), "KidID"));

				//能删除的评论必须是自己并且是园长发的评论
				if(commentUserId.equals(userId) && "2".equals(userType) ){
					//返回当前的contentID和commentID给后台
					final String commentid=commentId;
					final String contentid=contentId_;
					ConfirmDialog dialog = new ConfirmDialog(context);
					dialog.setMessage("确定删除该条评论");
					dialog.dialog.show();
					dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
						@Override
						public void ok() {
							// On success the server's new commentList and isComment are broadcast
							// with action "deletecomment.class.fragment"; the adapter itself does
							// not edit dataList.
							new HttpTask(context, new DeleteCommentRequest(userId, schoolId, appType, commentid, contentid, "4", appKey, timeSpan, mobileType, mobileSerialNumber),
									new HttpCallbacks.ResponseCallback<String>() {
										@Override
										public void onResponse(String response) {
											Map<String, Object> map = JsonUtil.fromJson(response, Map.class);
											try {
												if (ApiClient.checkStatus(map)) {
													ToastUtil.show(context, "删除评论成功");
													//并且重新刷新该条动态的评论list

													ArrayList<Map<String, Object>> list = new ArrayList<>();
													list = (ArrayList<Map<String, Object>>) map.get("commentList");
													String isComment = StringUtils.toIntString(MapUtils.getString(map, "isComment"));

													Intent intent = new Intent();
													intent.putExtra("contentid", contentid);
													intent.putExtra("isComment",isComment);
													intent.putExtra("mapList",(Serializable)list);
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
				}else{
					//否则只能屏蔽别人的评论
					String isShielding =StringUtils.toIntString(MapUtils.getString(commentList.get(position2), "isShielding"));
					//isShielding为0代表当前评论没有被屏蔽
					if("0".equals(isShielding)){
						final String contentid = contentId;
						final String commentid = commentId;
						ConfirmDialog dialog = new ConfirmDialog(context);
						dialog.setMessage("屏蔽后其余家长将不能看到本条动态，确定屏蔽？");
						dialog.dialog.show();
						dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
							@Override
							public void ok() {
								// Flag "1" shields the comment; the unshield branch below sends
								// "0". Both branches broadcast the server's new commentList under
								// the same action.
								new HttpTask(context, new ShieldCommentRequest(userId, schoolId, appType,"1",commentid, contentid, "4", appKey, timeSpan, mobileType, mobileSerialNumber),
										new HttpCallbacks.ResponseCallback<String>() {
											@Override
											public void onResponse(String response) {
												Map<String, Object> map = JsonUtil.fromJson(response, Map.class);
												try {
													if (ApiClient.checkStatus(map)) {
														ToastUtil.show(context, "屏蔽评论成功");
														//并且重新刷新该条动态的评论list
														ArrayList<Map<String, Object>> list = new ArrayList<>();
														list = (ArrayList<Map<String, Object>>) map.get("commentList");

														Intent intent = new Intent();
														intent.putExtra("contentid", contentid);
														intent.putExtra("mapList",(Serializable)list);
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
					}else{
						//当前评论已经被屏蔽，此时可以进行“取消屏蔽操作”
						final String contentid = contentId;
						final String commentid = commentId;
						ConfirmDialog dialog = new ConfirmDialog(context);
						dialog.setMessage("确定取消屏蔽");
						dialog.dialog.show();
						dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
							@Override
							public void ok() {
								new HttpTask(context, new ShieldCommentRequest(userId, schoolId, appType,"0",commentid, contentid, "4", appKey, timeSpan, mobileType, mobileSerialNumber),
										new HttpCallbacks.ResponseCallback<String>() {
											@Override
											public void onResponse(String response) {
												Map<String, Object> map = JsonUtil.fromJson(response, Map.class);
												try {
													if (ApiClient.checkStatus(map)) {
														ToastUtil.show(context, "取消屏蔽成功");
														//并且重新刷新该条动态的评论list
														ArrayList<Map<String, Object>> list = new ArrayList<>();
														list = (ArrayList<Map<String, Object>>) map.get("commentList");

														Intent intent = new Intent();
														intent.putExtra("contentid", contentid);
														intent.putExtra("mapList",(Serializable)list);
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
				return true;
			}
		});

		//点击comment进行点对点回复comment
		relatedHolder.commentListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position2, long id) {
				//contentId为当前item内容id
				String contentId =MapUtils.getString(dataList.get(position), "ShowID");
				List<Map> commentList = (List<Map>)dataList.get(position).get("commentList");
				String commentId = StringUtils.toIntString(MapUtils.getString(commentList.get(position2), "CID"));
				String receiverID = StringUtils.toIntString(MapUtils.getString(commentList.get(position2), "UserID"));
				String receiverName =StringUtils.toIntString(MapUtils.getString(commentList.get(position2), "Name"));
				String receiverType =StringUtils.toIntString(MapUtils.getString(commentList.get(position2), "UserType"));
				String receiverKidID =StringUtils.toIntString(MapUtils.getString(commentList.get(position2), "KidID"));

				//自己以园长或老师身份发的评论不能回复
				if(!(receiverID.equals(userId) && ("2".equals(receiverType) || "3".equals(receiverType)))){
					Intent toComment = new Intent(context,CommentActivity.class);
					toComment.putExtra("userid", userId);
					toComment.putExtra("schoolid", schoolId);
					toComment.putExtra("appType", appType);
					toComment.putExtra("contentid", contentId);
					toComment.putExtra("contenttype", "4");
					toComment.putExtra("receiverID", receiverID);//被回复者的id
					toComment.putExtra("receiverType", receiverType);//接受者的用户类型
					if("1".equals(receiverType)){
						toComment.putExtra("receiverKidID", receiverKidID);
					}else{
						//接受者不是家长时，没有receiverKidID
						toComment.putExtra("receiverKidID", "0");
					}
					toComment.putExtra("appKey", appKey);
					toComment.putExtra("timeSpan", timeSpan);
					toComment.putExtra("mobileType", mobileType);
					toComment.putExtra("from", "releatedToMe");
					toComment.putExtra("isHuifu","yesHuifu");
					toComment.putExtra("Name",receiverName);
					context.startActivity(toComment);
				}
			}
		});
		return convertView;
	}

	/**
	 * Views of one row, filled once per getView call and stored as the row's tag.
	 */
	public final class RelatedViewHolder {
		//头部
		public LinearLayout itemLayout;
		public CircleImageView authorAvatar ;
		public TextView authorNameText ;
		public TextView authorTimeText ;
		public ImageView deleteImage;
		public ImageView shieldImage;

		//中间关于我的部分
		public CircleImageView actionAvatar;
		public TextView actionNameText;
		//中间内容部分控件
		public TextView actionContentText;
		public TextView actionTimeText;

		//中间
		public TextView contentText ;
		public  LinearLayout galleryLayout ;
		JZVideoPlayerStandard videoPlayer;
		public RelativeLayout galleryFullLayout ;
		public  ImageView image1 ;
		public  ImageView  image2 ;
		public  ImageView  image3 ;
		public  ImageView  image4 ;
		public  ImageView  image5 ;
		public  ImageView  image6 ;
		public  ImageView  image7 ;
		public  ImageView  image8 ;
		public  ImageView  image9 ;
		public  Button moreButton ;
		public TextView viewCountText ;

		//底部
		public ImageView zanImage ;
		public TextView zanCountText ;
		public ImageView commentImage ;
		public TextView commentCountText ;
		public ImageView shareImage ;
		public TextView shareCountText ;
		public LinearLayout zanParentLayout ;
		public ImageView zanParentImage ;
		public TextView zanParentText ;
		public LinearLayout commentLayout ;
		public ParentListView commentListView ;
	}

	protected AppHelper preferences;
	private String userId;
	private String schoolId;
	private String mobileSerialNumber;
	private String interactionLocked;//为1时禁用点赞和评论

	/**
	 * Holds the adapter of the last row whose comment list was rendered.
	 */
	private CommentListAdapter commentAdapter;

	private String appType;// 终端类型
	private String appKey;// 验证密钥
	private String timeSpan;// 验证的时间
	private String mobileType;

	private SharePopWindow sharePopup;
	/**
	 * Set by a share click and read by that row's share-success callback; shared across rows, so a
	 * later share click overwrites them.
	 */
	private String contentId;
	private String contentType;

	/**
	 * Draws one post's comments from the commentList handed over through setData; it is an inner
	 * class so it can reach the outer adapter's context for colours.
	 */
	class CommentListAdapter extends BaseListAdapter {

		public CommentListAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			CommentViewHolder holder = new CommentViewHolder();
			convertView = inflater.inflate(R.layout.view_comment_list_item,null);
			holder.name = (TextView) convertView.findViewById(R.id.comment_listitem_name);//家长名字
			holder.reply = (TextView) convertView.findViewById(R.id.comment_listitem_huifu);//回复二字
			holder.resourceName = (TextView) convertView.findViewById(R.id.comment_listitem_resource_name);//被回复家长名字
			holder.commentContent = (TextView) convertView.findViewById(R.id.comment_listitem_content);//评论内容

			convertView.setTag(holder);
			CommentViewHolder holder2 = (CommentViewHolder) convertView.getTag();
			//已屏蔽的评论显示为灰色
			String isShielding = MapUtils.getString(dataList.get(position), "isShielding");
			// Both "1" and "1.0" count as shielded, so the flag matches whether it holds text or a
			// number; shielded comments turn all four text views to hint_text.
			if("1".equals(isShielding) || "1.0".equals(isShielding)){
				holder2.name.setTextColor(RelatedToMeAdapter.this.context.getResources().getColor(R.color.hint_text));
				holder2.reply.setTextColor(RelatedToMeAdapter.this.context.getResources().getColor(R.color.hint_text));
				holder2.resourceName.setTextColor(RelatedToMeAdapter.this.context.getResources().getColor(R.color.hint_text));
				holder2.commentContent.setTextColor(RelatedToMeAdapter.this.context.getResources().getColor(R.color.hint_text));
			}
			//receiverID为0时是直接评论，否则是回复
			String receiverID = StringUtils.toIntString(MapUtils.getString(dataList.get(position), "ReceiverID"));
			String commentContent = MapUtils.getString(dataList.get(position), "Content");//评论内容

			try {
				commentContent = java.net.URLDecoder.decode(commentContent.replaceAll("%(?![0-9a-fA-F]{2})", "%25"),"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Direct comment format: with Name "Li" and content "hi" the text is "Li :hi", and the
			// green span covers indexes 0 to 2, the name only.
			if("0".equals(receiverID)){
				String name = MapUtils.getString(dataList.get(position), "Name");//发布评论家长姓名
				String totalName = name + " :" + commentContent;
				int start = totalName.indexOf(name);
				int end = start + name.length();
				SpannableString spannableString1 = new SpannableString(totalName);
				spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#21D04B")), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				holder2.commentContent.setText(spannableString1);
			}else{
				//回复别人评论时评论内容样式
				String name = MapUtils.getString(dataList.get(position), "Name");//发布评论家长姓名
				String receiverName = MapUtils.getString(dataList.get(position), "ReceiverName");//收到评论回复的家长姓名
				// Reply format: Name "Li", ReceiverName "Wang" and content "ok" give "Li 回复 Wang
				// :ok"; the spans cover 0 to 2 and 6 to 10, colouring both names green.
				String totalName = name + " 回复 " + receiverName + " :" + commentContent;
				int start = totalName.indexOf(name);
				int end = start + name.length();
				int start1 = totalName.indexOf(receiverName);
				int end1 = start1 + receiverName.length();
				SpannableString spannableString1 = new SpannableString(totalName);
				spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#21D04B")), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#21D04B")), start1, end1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder2.commentContent.setText(spannableString1);
			}
			return convertView;
		}


		/**
		 * Holds the four text views of one comment row; only commentContent receives text here,
		 * and the others are only recoloured when the comment is shielded.
		 */
		class CommentViewHolder {
			TextView name;//姓名
			TextView reply;//回复两字
			TextView resourceName;//回复谁
			TextView commentContent;//评论内容
		}
	}
}
