/*
 * Shows one school's enrollment summary: its name, introduction, banner image, and visit, visitor
 * and sign-up counts. Taps on the action rows lead to statistics, the consultation list, the
 * website, sharing, or the page editor. After the activity is created, two requests fill the
 * header and the counts, and each onResume fetches the school page contents again into
 * pageContents, which the edit row passes on. The school info response sets pageUrl, schoolName,
 * introduction and bannerUrl, which the website and share handlers read; those handlers do nothing
 * while pageUrl is null. Editing is allowed unless the stored school role is "1".
 */
package com.zalveno.ztgarden.fragment.enrollment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.fragment.TitleBarFragment;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.SchoolInfoRequest;
import com.zalveno.ztgarden.e.request.SimpleSchoolRequest;
import com.zalveno.ztgarden.e.request.TypeRequest;
import com.zalveno.ztgarden.popwindow.share.SharePopWindow;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AllFragment extends TitleBarFragment {
	private static final String TAG = "AllFragment";
	/**
	 * One shared fragment for every getInstance caller until it is destroyed, so its fields (loaded
	 * texts, pageContents) carry over between uses.
	 */
	private static AllFragment instance;
	private LinearLayout timesLayout, numberLayout,signUpLayout, browseLayout, shareLayout,editLayout;
	private TextView timesText, browseText,signUpText,gardenNameText,introText;
	private String userId, schoolId, token, phone, name, mobileSerialNumber,schoolState;
	private ImageView gardenImage;
	private String schoolName, pageUrl, introduction, aboutUs, bannerUrl;// 学校名，官网地址，介绍，背景
	String shareUrl = null;//分享的URL
	private boolean canEdit = false;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions imageOptions;
	/**
	 * This is sent as the type in the statistics request, and the counts are read from the
	 * response's "all" entry.
	 */
	private String visitType = "1";
	private ArrayList<Map> pageContents = new ArrayList<Map>();
	public static boolean resumed = false;
	private static Map cache;
	private Map extras;
	public static final String TAG_LISTS = "tag_lists";
	private SharePopWindow sharePopup;

	/**
	 * Creation uses a double check under the class lock. Because onDestroy clears instance, the
	 * first call after destruction builds a fresh fragment with empty fields.
	 */
	public static Fragment getInstance() {
		if (instance == null) {
			synchronized (AllFragment.class) {
				if (instance == null) {
					instance = new AllFragment();
				}
			}
		}
		return instance;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		userId = helper.getString(PrefKeys.userId, "");
		int schoolTag = helper.getInt(PrefKeys.schoolTag, 0);
		// The key is PrefKeys.schoolId with the stored school tag appended, so tag 0 reads the key
		// ending in "0".
		schoolId = helper.getString(PrefKeys.schoolId + schoolTag, "");
		mobileSerialNumber = helper.getString(PrefKeys.mobileSerialNumber, "");
		schoolState=helper.getString(PrefKeys.schoolRole,"");
		UserInfo2 userInfo2 = new UserInfo2();
		token = userInfo2.getToken();
		phone = userInfo2.getPhone();
		name = userInfo2.getName();

		//图片的加载选项
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.default_photo)
				.showImageOnLoading(R.mipmap.default_photo)
				.showImageOnFail(R.mipmap.default_photo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(10)).build();
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_all, container, false);
		return rootView;
	}

	@Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showRightButton(view);
	}

	/**
	 * Despite its name, this shows no button. It binds the header, counter and action views, makes
	 * this fragment the click listener for all six action rows, and derives canEdit from the role
	 * read in onCreate. It must run before the responses from onActivityCreated arrive, since
	 * their callbacks write into these views.
	 */
	private void showRightButton(View rootView) {
		timesLayout = (LinearLayout) rootView.findViewById(R.id.ll_times);//访问次数布局
		numberLayout = (LinearLayout) rootView.findViewById(R.id.ll_Number);//访问人数布局
		signUpLayout = (LinearLayout) rootView.findViewById(R.id.ll_signUp);//报名人数布局
		browseLayout = (LinearLayout) rootView.findViewById(R.id.ll_browse);//浏览官网布局
		shareLayout = (LinearLayout) rootView.findViewById(R.id.ll_share);//分享布局
		editLayout = (LinearLayout) rootView.findViewById(R.id.ll_edit);//编辑布局

		gardenImage = (ImageView) rootView.findViewById(R.id.iv_garden);//园所背景
		gardenNameText=(TextView)rootView.findViewById(R.id.tv_garden_name);//园所名称
		introText=(TextView)rootView.findViewById(R.id.tv_garden_info);//园所简介
		timesText = (TextView) rootView.findViewById(R.id.all_times);//访问次数
		browseText = (TextView) rootView.findViewById(R.id.all_browse_times);//访问人数
		signUpText = (TextView) rootView.findViewById(R.id.all_sign_up);//报名人数

		timesLayout.setOnClickListener(this);
		numberLayout.setOnClickListener(this);
		signUpLayout.setOnClickListener(this);
		browseLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		editLayout.setOnClickListener(this);

		// Editing is turned off only when the role is exactly "1". An empty or any other role
		// enables it; the flag gates 编辑 and is passed to the share popup.
		if("1".equals(schoolState)){
			canEdit=false;
		}else{
			canEdit=true;
		}

	}

	@Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both requests start here, after onViewCreated has bound the views their callbacks write
		// to; they run independently and may finish in either order.
		loadSchoolInfo();//加载园所信息
		loadVisitStats();//访问次数统计
	}
	/**
	 * 园所信息
	 */
	private void loadSchoolInfo() {
		// The trailing true is passed to HttpTask as its last argument, the same as in
		// loadVisitStats; loadPageContent uses the constructor without it.
		HttpTask httpTask = new HttpTask(activity, new SchoolInfoRequest(userId, schoolId, token, phone, name, mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {
			@Override public void onResponse(String result) {
				// Parsing happens outside the try block, so only errors while reading fields or
				// updating views are caught and printed.
				Map map = JsonUtil.fromJson(result, Map.class);
				try {
					if (ApiClient.checkStatus(map)) {
						schoolName = MapUtils.getString(map, "schoolName");
						// Once pageUrl is set, the browse row and the share handler stop returning
						// early.
						pageUrl = MapUtils.getString(map, "pageUrl");//学校主页地址
						helper.putString(PrefKeys.pageUrl, pageUrl);
						introduction = MapUtils.getString(map, "kindergartenIntroduction");//园所简介
						aboutUs = MapUtils.getString(map, "aboutUS");
						bannerUrl = MapUtils.getString(map, "banner");//园所背景
						gardenNameText.setText(schoolName);
						introText.setText(introduction);
						// Prefixing with "" means the loader always gets a string, even when
						// bannerUrl is null; if the image cannot load, the options from onCreate
						// show default_photo.
						imageLoader.displayImage("" + bannerUrl, gardenImage, imageOptions);
					} else {
						ToastUtil.show(activity, "获取学校官网失败");
					}
				} catch (Exception cce) {
					cce.printStackTrace();
				}
			}
		}, true);
		httpTask.start();
	}

	/**
	 * 获取统计次数
	 */
	private void loadVisitStats() {
		HttpTask searchTask = new HttpTask(activity, new TypeRequest(userId, schoolId, token, visitType, phone, name, mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {
			@Override public void onResponse(String result) {
				Map resultMap = JsonUtil.fromJson(result, Map.class);
				try {
					if (ApiClient.checkStatus(resultMap)) {
						// The counts sit two levels down, as in {visitCount:{all:{visitCount,
						// visitPeopleCount, signupCount}}}, and each level passes through
						// normalizeMap before it is read.
						Map resultData = MapUtils.normalizeMap((Map) resultMap.get("visitCount"));
						Map dataMap = MapUtils.normalizeMap((Map) resultData.get("all"));
						String visitCount = MapUtils.getString(dataMap, "visitCount");//访问次数
						String visitPeopleCount = MapUtils.getString(dataMap, "visitPeopleCount");//访问人数
						String signupCount = MapUtils.getString(dataMap, "signupCount");//报名人数
						timesText.setText(visitCount);
						browseText.setText(visitPeopleCount);
						signUpText.setText(signupCount);
					} else {
						ToastUtil.show(activity, "获取统计次数失败");
					}
				} catch (Exception cce) {
					cce.printStackTrace();
				}
			}
		}, true);
		searchTask.start();
	}

	private void loadPageContent() {
		// This request uses the HttpTask constructor without the trailing flag that the two other
		// requests pass.
		HttpTask httpTask = new HttpTask(activity, new SimpleSchoolRequest(userId, schoolId, token, phone, name, mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {
			@Override public void onResponse(String result) {
				Map resultMap = JsonUtil.fromJson(result, Map.class);
				String status = MapUtils.getString(resultMap, "status");
				try {
					if (ApiClient.checkStatus(resultMap)) {
						List<Map> list = MapUtils.normalizeList((List) resultMap.get("schoolPageContent"));
						// An empty list leaves none: the editor then does not open on an earlier
						// school's pages.
						pageContents.clear();
						pageContents.addAll(list);
					}

				} catch (Exception cce) {
					cce.printStackTrace();
				}
			}
		});
		httpTask.start();


	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// super.onClick runs first for every view, then the id picks the action; the visit-count
		// row and the visitor-count row open the same statistics screen.
		switch (view.getId()) {
			case R.id.ll_edit:
				// The editor opens only for a role that may edit, once the pages have arrived.
				if (canEdit && !pageContents.isEmpty()) {
					Navigator.openEditKindergartenStyle(activity, pageContents);
				}
				break;
			case R.id.ll_times:
				Navigator.openVisitorStatistics(activity);
				break;
			case R.id.ll_Number:
				Navigator.openVisitorStatistics(activity);
				break;
			case R.id.ll_signUp:
				Navigator.openConsultationList(activity);
				break;
			case R.id.ll_browse:
				// The website opens only once the school info request has brought its address.
				if (pageUrl != null) {
					Navigator.openOfficialWebsite(activity, pageUrl);
				}
				break;
			case R.id.ll_share:
				// A new popup is built on each tap and kept in sharePopup, because
				// shareClickListener dismisses that same instance; shareUrl and canEdit are handed
				// over as they are at tap time.
				sharePopup = new SharePopWindow(activity, shareClickListener, shareUrl,canEdit);
				sharePopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			default:
				break;
		}
	}

	/**
	 * 分享所选平台监听
	 */
	View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			sharePopup.dismiss();
			sharePopup.setWindowAlpha(activity, 1f);
			// Nothing is shared until the school info request has brought the page address.
			if (pageUrl == null) {
				return;
			}
			// mWeb uses bannerUrl as its thumbnail and serves the QZONE, QQ and SINA cases; the
			// two WEIXIN cases build their own page with the bundled garden_icon instead.
			UMWeb mWeb = new UMWeb(pageUrl);
			mWeb.setThumb(new UMImage(activity, bannerUrl));
			mWeb.setTitle(schoolName);
			mWeb.setDescription(introduction);
			switch (v.getId()) {
				case R.id.share_wechat_circle://朋友圈
					UMWeb web = new UMWeb(pageUrl);
					web.setTitle(schoolName);
					web.setThumb(new UMImage(activity, R.mipmap.garden_icon));
					web.setDescription(introduction);
					new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText("童趣园").withMedia(web).setCallback(shareListener).share();
					break;
				case R.id.share_wechat://微信
					UMWeb web1 = new UMWeb(pageUrl);
					web1.setTitle(schoolName);
					web1.setThumb(new UMImage(activity, R.mipmap.garden_icon));
					web1.setDescription(introduction);
					new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withText("童趣园").withMedia(web1).setCallback(shareListener).share();
					break;
				case R.id.share_qqzone://QQ空间
					new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE).withText("童趣园").withMedia(mWeb).setCallback(shareListener).share();
					break;
				case R.id.share_qq://QQ好友
					new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).withText("童趣园").withMedia(mWeb).setCallback(shareListener).share();
					break;
				case R.id.share_sina://微博
					// SINA is the only platform given a different accompanying text from the other
					// four.
					new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).withText("说点什么...").withMedia(mWeb).setCallback(shareListener).share();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * A toast reports success, error or cancel; onStart shows nothing.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override public void onStart(SHARE_MEDIA share_media) {}

		@Override public void onResult(SHARE_MEDIA share_media) {ToastUtil.show(activity, "分享成功");}

		@Override public void onError(SHARE_MEDIA share_media, Throwable throwable) {ToastUtil.show(activity, "分享失败");}

		@Override public void onCancel(SHARE_MEDIA share_media) {ToastUtil.show(activity, "取消分享");}
	};

	@Override public void onDestroy() {
		super.onDestroy();
		resumed = false;
		// The static instance is cleared only if it still points at this fragment, so a newer
		// instance is not dropped.
		if (instance == this) {
			instance = null;
		}
	}

	@Override public void onResume() {
		super.onResume();
		resumed = false;
		// Again on every return, so the editor opens on the pages last saved.
		loadPageContent();
	}

	@Override
	public String getPageName() {
		return TAG;
	}

}
