/*
 * Opens the app's screens through static helpers, each building an explicit Intent aimed at one
 * activity class, copying its arguments into extras under fixed string keys, and starting it from
 * the caller. Methods that take a Context start the screen and return at once. The ForResult
 * variants, and openAddMusic, need an Activity because only it can receive onActivityResult. The
 * class holds no state, so the helpers can be called in any order. The one method that is not a
 * launcher shows a dialog warning that the account signed in elsewhere; its button stops push
 * delivery, signs the user out of analytics and restarts the app at the login screen.
 */
package com.zalveno.ztgarden.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.zalveno.ztgarden.activity.AddKeyWordActivity;
import com.zalveno.ztgarden.activity.DeviceLisActivity;
import com.zalveno.ztgarden.activity.EmptyActivity;
import com.zalveno.ztgarden.activity.ForgetPasswordActivity;
import com.zalveno.ztgarden.activity.LoginActivity;
import com.zalveno.ztgarden.activity.RePasswordActivity;
import com.zalveno.ztgarden.activity.RelatedToMeActivity;
import com.zalveno.ztgarden.activity.RelationShipActivity;
import com.zalveno.ztgarden.activity.UpdatePhoneNumActivity;
import com.zalveno.ztgarden.activity.UsingHelpActivity;
import com.zalveno.ztgarden.activity.VerificationEquipmentActivity;
import com.zalveno.ztgarden.dialog.MessageDialogBuilder;
import com.zalveno.ztgarden.fragment.babyalbum.ui.AlbumActivity;
import com.zalveno.ztgarden.fragment.enrollment.ui.AccessibilityActivity;
import com.zalveno.ztgarden.fragment.enrollment.ui.AddMusicActivity;
import com.zalveno.ztgarden.fragment.enrollment.ui.ConsultationListActivity;
import com.zalveno.ztgarden.fragment.enrollment.ui.EditKindergartenStyleActivity;
import com.zalveno.ztgarden.fragment.enrollment.ui.LocationActivity;
import com.zalveno.ztgarden.fragment.enrollment.ui.OfficialWebsiteActivity;
import com.zalveno.ztgarden.fragment.enrollment.ui.OnLinePreViewActivity;
import com.zalveno.ztgarden.fragment.enrollment.ui.TemplateSelectionActivity;
import com.zalveno.ztgarden.fragment.enrollment.ui.TxtStyleActivity;
import com.zalveno.ztgarden.fragment.enrollment.ui.VisitorStatisticsActivity;
import com.zalveno.ztgarden.fragment.kidonline.ui.CameraListActivity;
import com.zalveno.ztgarden.fragment.kidonline.ui.ClassCameraListActivity;
import com.zalveno.ztgarden.fragment.kidonline.ui.KidOnlinesActivity;
import com.zalveno.ztgarden.fragment.news.ui.GroupDetailActivity;
import com.zalveno.ztgarden.fragment.news.ui.GroupMembersActivity;
import com.zalveno.ztgarden.fragment.news.ui.ModifyPersonalPageActivity;
import com.zalveno.ztgarden.fragment.news.ui.SearchActivity;
import com.zalveno.ztgarden.fragment.news.ui.TeacherDetailActivity;
import com.zalveno.ztgarden.fragment.recipefragment.ui.AddDishesActivity;
import com.zalveno.ztgarden.fragment.recipefragment.ui.ChooseRecipeActivity;
import com.zalveno.ztgarden.fragment.recipefragment.ui.SearchDishesActivity;
import com.zalveno.ztgarden.fragment.scores.ui.GoodsDetailActivity;
import com.zalveno.ztgarden.fragment.scores.ui.MyScoresActivity;
import com.zalveno.ztgarden.fragment.scores.ui.PointTaskDescriptionActivity;
import com.zalveno.ztgarden.fragment.scores.ui.ScoresStoreActivity;
import com.zalveno.ztgarden.fragment.scores.ui.ScoresTaskActivity;
import com.zalveno.ztgarden.fragment.scores.ui.SearchGoodsActivity;
import com.zalveno.ztgarden.fragment.signup.ui.AddParentActivity;
import com.zalveno.ztgarden.fragment.signup.ui.AddRecordActivity;
import com.zalveno.ztgarden.fragment.signup.ui.AddingInterestedParentsActivity;
import com.zalveno.ztgarden.fragment.signup.ui.IntentionSourceStatisticsActivity;
import com.zalveno.ztgarden.fragment.signup.ui.InterestedParentsDetailActivity;
import com.zalveno.ztgarden.fragment.signup.ui.ModifyCallAndNameActivity;
import com.zalveno.ztgarden.fragment.signup.ui.ParentDetailsActivity;
import com.zalveno.ztgarden.fragment.signup.ui.RegisteredBabyDetailActivity;
import com.zalveno.ztgarden.fragment.signup.ui.RegisteredBabyListActivity;
import com.zalveno.ztgarden.fragment.signup.ui.SearchBabyActivity;
import com.zalveno.ztgarden.fragment.threenspections.ui.AddTodayCheckActivity;
import com.zalveno.ztgarden.fragment.threenspections.ui.ChooseClassActivity;
import com.zalveno.ztgarden.fragment.threenspections.ui.ChooseKidActivity;
import com.zalveno.ztgarden.fragment.threenspections.ui.ExceptionDetailsActivity;
import com.zalveno.ztgarden.fragment.threenspections.ui.NormalAndAbnormalActivity;
import com.zalveno.ztgarden.fragment.threenspections.ui.SymptomActivity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 包含通用的APP内启动Activity方法.
 * 
 */
public class Navigator {
	/**
	 * 忘记密码
	 * @param context
	 */
	public static void openForgetPassword(Context context){
		// setClass makes the intent explicit, so only the named activity can receive it. No launch
		// flags are set, so the screen opens in the caller's task on top of the current one. Most
		// helpers below follow this same three-step shape.
		Intent intent=new Intent();
		intent.setClass(context, ForgetPasswordActivity.class);
		context.startActivity(intent);
	}
	/**
	 * 修改密码
	 * @param context
	 */
	public static void openRePassword(Context context){
		Intent intent=new Intent();
		intent.setClass(context, RePasswordActivity.class);
		context.startActivity(intent);
	}
	/**
	 * 打开搜索页面
	 */
	public static void openSearch(Context context){
		Intent intent=new Intent();
		intent.setClass(context, SearchActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 群聊成员管理界面
	 */
	public static void openGroupMembers(Context context,String targetid){
		// The key "targetid" is the contract with the receiving screen, which must read the same
		// key. A null targetid is stored as a null extra and reads back as null.
		Intent intent=new Intent();
		intent.setClass(context, GroupMembersActivity.class);
		intent.putExtra("targetid", targetid);
		context.startActivity(intent);
	}
	
	/**
	 * 打开老师详情页面
	 */
	public static void openTeacherDetail(Context context,String userID,String photoUrl){
		// Both values travel as String extras under "userID" and "photoUrl". Either may be null; a
		// missing value reaches the receiver as null, not as an empty string.
		Intent intent=new Intent();
		intent.setClass(context, TeacherDetailActivity.class);
		intent.putExtra("userID", userID);
		intent.putExtra("photoUrl", photoUrl);
		context.startActivity(intent);
	}
	/**
	 * 打开讨论组资料页面
	 */
	public static void openGroupDetail(Context context,String userID,String photoUrl){
		Intent intent=new Intent();
		// This uses the same "userID" and "photoUrl" keys as openTeacherDetail, so the group
		// screen reads the group's id from "userID".
		intent.setClass(context, GroupDetailActivity.class);
		intent.putExtra("userID", userID);
		intent.putExtra("photoUrl", photoUrl);
		context.startActivity(intent);
	}
	
	/**
	 * 到访统计
	 * @param context
	 */
	public static void openVisitorStatistics(Context context){
		Intent intent=new Intent();
		intent.setClass(context, VisitorStatisticsActivity.class);
		context.startActivity(intent);
	}
	/**
	 * 打开咨询列表
	 * @param context
	 */
	public static void openConsultationList(Context context){
		Intent intent=new Intent();
		intent.setClass(context, ConsultationListActivity.class);
		context.startActivity(intent);
	}
	/**
	 * 打开幼儿园官网
	 * @param context
	 */
	public static void openOfficialWebsite(Context context,String pageUrl){
		Intent intent=new Intent();
		intent.setClass(context, OfficialWebsiteActivity.class);
		// The page address is passed through unchanged under "pageUrl"; no check or encoding is
		// done here.
		intent.putExtra("pageUrl", pageUrl);
		context.startActivity(intent);
	}
	
	/**
	 * 打开招生官网模板编辑
	 * @param context
	 * @param schoolPageGroupList
	 */
	public static void openEditKindergartenStyle(Context context,List<Map> schoolPageGroupList){
		Intent intent=new Intent();
		intent.setClass(context, EditKindergartenStyleActivity.class);
		// The cast succeeds only if the runtime list implements Serializable, for example
		// ArrayList, and throws ClassCastException otherwise. Every Map inside must also be
		// serializable, or writing the intent fails when the activity is started.
		intent.putExtra("schoolPageList", (Serializable)schoolPageGroupList);
		context.startActivity(intent);
	}
	/**
	 * 打开模板教程界面
	 * @param context
	 */
	public static void openAccessibility(Context context){
		Intent intent=new Intent();
		intent.setClass(context, AccessibilityActivity.class);
		context.startActivity(intent);
	}
	/**
	 * 打开添加背景音乐界面; the chosen song comes back to onActivityResult under requestCode.
	 */
	public static void openAddMusic(Activity activity,int requestCode){
		Intent intent=new Intent();
		intent.setClass(activity, AddMusicActivity.class);
		// The result reaches onActivityResult only when requestCode is zero or greater; a negative
		// code starts the screen with no result delivered.
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Opens the text-style picker with titleName under the key "titleName". The caller's
	 * onActivityResult later gets the outcome, matched by requestCode.
	 */
	public static void openTxtStyleForResult(Activity activity,String titleName,int requestCode){
		Intent intent=new Intent();
		intent.setClass(activity, TxtStyleActivity.class);
		intent.putExtra("titleName", titleName);
		activity.startActivityForResult(intent, requestCode);
	}
	/**
	 * 打开文章模板选择
	 */
	public static void openTemplateSelection(Context context,String templateName){
		Intent intent =new Intent();
		intent.setClass(context, TemplateSelectionActivity.class);
		// The currently selected template name is passed under "templateName" so the selection
		// screen receives it on start.
		intent.putExtra("templateName", templateName);
		context.startActivity(intent);
	}
	
	/***
	 * 打开编辑个人中心页面
	 * @param context
	 * @param graduateSchool
	 * @param userProfile
	 * @param userHonor
	 * @param adList
	 * @param albumList
	 */
	public static void openModifyPersonalPage(Context context,String graduateSchool,String userProfile,String userHonor,List<Map> adList,List<Map> albumList){
		Intent intent=new Intent();
		intent.setClass(context, ModifyPersonalPageActivity.class);
		// The three text fields go in as String extras and the two lists as Serializable. The same
		// cast rule as in openEditKindergartenStyle applies to adList and albumList.
		intent.putExtra("graduateSchool", graduateSchool);
		intent.putExtra("userProfile", userProfile);
		intent.putExtra("userHonor", userHonor);
		intent.putExtra("adList", (Serializable)adList);
		intent.putExtra("albumList", (Serializable)albumList);
		context.startActivity(intent);
	}
	/**
	 * 修改手机号码
	 * @param context
	 */
	public static void openUpdatePhoneNum(Context context){
		Intent intent=new Intent();
		intent.setClass(context, UpdatePhoneNumActivity.class);
		context.startActivity(intent);
	}
	/**
	 * 定位
	 * @param activity
	 */
	public static void openLocationForResult(Activity activity,int requestCode){
		Intent intent=new Intent();
		intent.setClass(activity, LocationActivity.class);
		// The location screen is started for a result, so the chosen position comes back to this
		// activity's onActivityResult under requestCode.
		activity.startActivityForResult(intent, requestCode);
	}
	/**
	 * 打开学校在线预览页面
	 * @param context
	 */
	public static void openOnLinePreView(Context context){
		Intent intent =new Intent();
		intent.setClass(context, OnLinePreViewActivity.class);
		context.startActivity(intent);
	}
	/**
	 * 打开儿童在线页面
	 * @param context
	 */
	public static void openKidOnlines(Context context){
		Intent intent =new Intent();
		intent.setClass(context, KidOnlinesActivity.class);
		context.startActivity(intent);
	}
	/**
	 * 打开设备列表页面
	 * @param context
	 */
	public static void openDeviceList(Context context){
		Intent intent=new Intent();
		intent.setClass(context, DeviceLisActivity.class);
		context.startActivity(intent);
	}
	/**
	 * 设备认证
	 * @param context
	 * @param username
	 */
	public static void openVerificationEquipment(Context context,String username){
		Intent intent=new Intent();
		intent.setClass(context, VerificationEquipmentActivity.class);
		// The account name is handed to the verification screen under the "username" key.
		intent.putExtra("username", username);
		context.startActivity(intent);
	}
	/**
	 * 设备列表
	 * @param context
	 * @param typeDetailCode
	 * @param typeDetailName
	 */
	public static void openCameraList(Context context,String typeDetailCode ,String typeDetailName){
		Intent intent=new Intent();
		intent.setClass(context, CameraListActivity.class);
		// The code and the display name are passed as two separate String extras; the list screen
		// needs the matching keys to read them.
		intent.putExtra("typeDetailCode", typeDetailCode);
		intent.putExtra("typeDetailName", typeDetailName);
		context.startActivity(intent);
	}
	/**
	 * 班级设备列表
	 * @param context
	 * @param class_id
	 * @param name
	 */
	public static void openClassCameraList(Context context,Integer class_id ,String name){
		Intent intent=new Intent();
		intent.setClass(context, ClassCameraListActivity.class);
		// Because class_id is an Integer, Java picks the Serializable overload of putExtra, since
		// that needs no unboxing. A null class_id is therefore stored without a
		// NullPointerException.
		intent.putExtra("class_id", class_id);
		intent.putExtra("name", name);
		context.startActivity(intent);
	}
	/**
	 * 食谱搜索添加关键字
	 * @param context
	 */
	public static void openAddKeyWord(Context context){
		Intent intent=new Intent();
		intent.setClass(context,AddKeyWordActivity.class);
		context.startActivity(intent);
	}
	/**
	 * 选择食谱
	 * @param context
	 */
	public static void openChooseRecipe(Context context,String name){
		Intent intent=new Intent();
		intent.setClass(context,ChooseRecipeActivity.class);
		intent.putExtra("name", name);
		context.startActivity(intent);
	}
	/**
	 * 新增菜谱
	 * @param context
	 * @param date
	 */
	public static void openAddDishes(Context context,String date,String meal_name,String attachmentUrl,String ID,String meal_pic_id){
		Intent intent =new Intent();
		intent.setClass(context,  AddDishesActivity.class);
		// The date argument is stored under the key "title", not "date", so AddDishesActivity must
		// read "title" to get it.
		intent.putExtra("title", date);
		intent.putExtra("meal_name", meal_name);
		intent.putExtra("attachmentUrl", attachmentUrl);
		intent.putExtra("ID", ID);
		// ID and meal_pic_id are Strings, so the receiving screen must read them with a String
		// getter rather than an int getter.
		intent.putExtra("meal_pic_id", meal_pic_id);
		context.startActivity(intent);
	}
	/**
	 * 搜索菜谱
	 * @param activity
	 * @param requestCode
	 */
	public static void openSearchDishesForResult(Activity activity,int requestCode){
		Intent intent =new Intent();
		intent.setClass(activity, SearchDishesActivity.class);
		// No extras are sent; the search screen returns its pick only through the result intent
		// delivered under requestCode.
		activity.startActivityForResult(intent,requestCode);
	}
	
	/**
	 * 添加家长
	 * @param context
	 * @param signupkidid
	 */
	public static void openAddParent(Context context,String signupkidid){
		Intent intent =new Intent();
		intent.setClass(context, AddParentActivity.class);
		// The id of the signed-up child goes in under "signupkidid" so the new parent can be
		// attached to that child.
		intent.putExtra("signupkidid", signupkidid);
		context.startActivity(intent);
	}
	
	/**
	 * 班级相册
	 * @param context
	 */
	public static void openAlbum(Context context ,String name,Integer kidid){
		Intent intent =new Intent();
		intent.setClass(context, AlbumActivity.class);
		intent.putExtra("name", name);
		// As in openClassCameraList, the Integer kidid goes through the Serializable overload, so
		// a null kidid is accepted here.
		intent.putExtra("kidid", kidid);
		context.startActivity(intent);
	}
	/**
	 * 新增今日晨检
	 * @param context
	 */
	public static void openAddTodayCheck(Context context,List<Map> disList,HashSet<String> hashSet){
		Intent intent =new Intent();
		intent.setClass(context, AddTodayCheckActivity.class);
		// disList must be a Serializable list implementation, or the cast throws. The HashSet
		// needs no cast because HashSet already implements Serializable.
		intent.putExtra("disList", (Serializable)disList);
		// The set is stored under the key "hashSetList" even though it is a HashSet, so the
		// receiver must use that exact key.
		intent.putExtra("hashSetList", hashSet);
		context.startActivity(intent);
	}
	/**
	 * 晨检正常异常
	 */
	public static void openNormalAndAbnormal(Context context,String title,Integer checkType){
		Intent intent =new Intent();
		intent.setClass(context,  NormalAndAbnormalActivity.class);
		intent.putExtra("title", title);
		// checkType is boxed and travels as a Serializable Integer; the receiving screen uses it,
		// together with title, to tell which list to show.
		intent.putExtra("checkType", checkType);
		context.startActivity(intent);
	}
	/**
	 * 打开异常详情
	 */
	public static void openExceptionDetails(Context context,Integer dayCheckId){
		Intent intent =new Intent();
		intent.setClass(context,  ExceptionDetailsActivity.class);
		// The check record id is passed as an Integer extra under "dayCheckId"; a null id is
		// stored as null.
		intent.putExtra("dayCheckId", dayCheckId);
		context.startActivity(intent);
	}
	
	/**
	 * 选择病症
	 */
	public static void openSymptomForResult(Activity activity,int requestCode){
		// The symptom choice returns to this activity's onActivityResult under requestCode;
		// nothing is passed in.
		Intent intent=new Intent();
		intent.setClass(activity, SymptomActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 全部扫描进入选择班级
	 */
	public static void openChooseClass(Context context,String date){
		Intent intent=new Intent();
		intent.setClass(context, ChooseClassActivity.class);
		// The date is passed through as a String exactly as given, with no parsing or formatting
		// here.
		intent.putExtra("date", date);
		context.startActivity(intent);
	}
	
	/**
	 * 新增或编辑是选择学生
	 */
	public static void openChooseKid(Context context,Integer classid,String date){
		Intent intent=new Intent();
		intent.setClass(context, ChooseKidActivity.class);
		// The class id and the date go in as two extras, "classid" and "date", so the kid list
		// matches one class on one day.
		intent.putExtra("classid", classid);
		intent.putExtra("date", date);
		context.startActivity(intent);
	}
	
	
	/**
	 * 与我相关
	 */
	public static void openRelatedToMe(Context context){
		Intent intent=new Intent();
		intent.setClass(context, RelatedToMeActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 添加意向家长
	 */
	public static void openAddingInterestedParents(Context context){
		Intent intent=new Intent();
		intent.setClass(context, AddingInterestedParentsActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 意向源统计
	 */
	public static void openIntentionSourceStatistics(Context context){
		Intent intent=new Intent();
		intent.setClass(context, IntentionSourceStatisticsActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 打开报名宝宝列表
	 */
	public static void openRegisteredBabyList(Context context){
		Intent intent=new Intent();
		intent.setClass(context, RegisteredBabyListActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 搜索宝宝
	 */
	public static void openSearchBaby(Context context){
		Intent intent=new Intent();
		intent.setClass(context, SearchBabyActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 打开意向家长详情
	 */
	public static void openInterestedParentsDetail(Context context,String signupId,String visitStatus){
		Intent intent=new Intent();
		intent.setClass(context, InterestedParentsDetailActivity.class);
		// Both the signup id and the visit status are passed as Strings under "signupId" and
		// "visitStatus".
		intent.putExtra("signupId", signupId);
		intent.putExtra("visitStatus", visitStatus);
		context.startActivity(intent);
	}
	
	/**
	 * 添加到访记录
	 */
	public static void openAddRecord(Context context,String title,String signupId){
		Intent intent=new Intent();
		intent.setClass(context, AddRecordActivity.class);
		// title and signupId are passed so the record screen knows its heading and which signup to
		// attach the visit to.
		intent.putExtra("title", title);
		intent.putExtra("signupId", signupId);
		context.startActivity(intent);
	}
	
	/**
	 * 选择与宝宝关系
	 */
	public static void openRelationShipForResult(Activity activity,String relationshipid,int requestCode){
		Intent intent=new Intent();
		intent.setClass(activity, RelationShipActivity.class);
		// The relationship id passed in goes under "relationshipid"; the chosen value returns to
		// onActivityResult under requestCode.
		intent.putExtra("relationshipid", relationshipid);
		activity.startActivityForResult(intent, requestCode);
	}
	/**
	 * 打开报名宝宝信息
	 */
	public static void openRegisteredBabyDetail(Context context,String id){
		Intent intent=new Intent();
		intent.setClass(context, RegisteredBabyDetailActivity.class);
		// The signup record id goes in under the plain key "id".
		intent.putExtra("id", id);
		context.startActivity(intent);
	}
	/**
	 * 报名-家长详情
	 */
	public static void openParentDetails(Context context,Integer arg,List<Map> Familylist){
		Intent intent =new Intent();
		intent.setClass(context, ParentDetailsActivity.class);
		// arg goes in as a Serializable Integer. Familylist needs a Serializable runtime list, or
		// the cast throws ClassCastException.
		intent.putExtra("arg", arg);
		intent.putExtra("Familylist", (Serializable)Familylist);
		context.startActivity(intent);
	}
	
	/**
	 * 修改宝宝小名
	 */
	public static void openModifyCallAndNameForResult(Activity activity,String title,String str,String type,int requestCode){
		Intent intent=new Intent();
		intent.setClass(activity, ModifyCallAndNameActivity.class);
		// The three strings title, str and type go in under keys of the same names; the edited
		// value comes back through onActivityResult under requestCode.
		intent.putExtra("title", title);
		intent.putExtra("str", str);
		intent.putExtra("type", type);
		activity.startActivityForResult(intent, requestCode);
	}
	/**
	 * 我的积分
	 * @param context
	 */
	public static void openMyScores(Context context){
		Intent intent=new Intent();
		intent.setClass(context, MyScoresActivity.class);
		context.startActivity(intent);
	}
	/**
	 * 打开积分任务
	 */
	public static void openScoresTask(Context context){
		Intent intent=new Intent();
		intent.setClass(context, ScoresTaskActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 打开积分商城
	 */
	public static void openScoresStore(Context context){
		Intent intent=new Intent();
		intent.setClass(context, ScoresStoreActivity.class);
		context.startActivity(intent);
	}
	/**
	 * 打开积分规则
	 */
	public static void openPointTaskDescription(Context context,String taskurl,String leveurl){
		Intent intent=new Intent();
		intent.setClass(context, PointTaskDescriptionActivity.class);
		// Two separate page addresses are passed under "taskurl" and "leveurl"; the keys are
		// spelled exactly as the receiver must read them.
		intent.putExtra("taskurl", taskurl);
		intent.putExtra("leveurl", leveurl);
		context.startActivity(intent);
	}
	/**
	 * 打开使用帮助
	 */
	public static void openUsingHelp(Context context,String url,String from){
		Intent intent=new Intent();
		intent.setClass(context, UsingHelpActivity.class);
		// The from value is passed next to url so the help screen can tell which screen opened it.
		intent.putExtra("url", url);
		intent.putExtra("from", from);
		context.startActivity(intent);
	}
	
	/**
	 * 商品搜索
	 */
	public static void openSearchGoods(Context context){
		Intent intent=new Intent();
		intent.setClass(context, SearchGoodsActivity.class);
		context.startActivity(intent);
	}
	/**
	 * 商品详情
	 */
	public static void openGoodsDetail(Context context,String goodsid){
		Intent intent=new Intent();
		intent.setClass(context, GoodsDetailActivity.class);
		// The goods id goes in as a String under "goodsid".
		intent.putExtra("goodsid", goodsid);
		context.startActivity(intent);
	}
	/**
	 * 简单页面
	 */
	public static void openEmpty(Context context){
		Intent intent=new Intent();
		// EmptyActivity is opened with no extras.
		intent.setClass(context, EmptyActivity.class);
		context.startActivity(intent);
	}
	
    /**
     * 显示提示信息
     */
	public static void showLoginElsewhereWarning(final Context context,Map logininfo) {
		// context must be able to host a dialog, and it is declared final so the click listener
		// below can capture it.
		new MessageDialogBuilder(context)
				.create()
				.setTitle("提示")
				.setMessage("您的贝关怀账号于" + MapUtils.getString(logininfo, "loginTime")+ "在" + MapUtils.getString(logininfo, "mobileType")
						+ "设备上登录。如果这不是您的操作，您的贝关怀账号和密码已经泄漏。请尽快登录贝关怀修改密码。或致电4000000000冻结账号")
				.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Push is stopped through the application context, so it applies to the
						// whole app and not just to the activity that hosts the dialog.
						JPushInterface.stopPush(context
								.getApplicationContext());
						// This ends the signed-in user profile in the Umeng analytics agent before
						// the login screen is started.
						MobclickAgent.onProfileSignOff();

						Intent intent = new Intent(context,LoginActivity.class);
						// FLAG_ACTIVITY_CLEAR_TASK works only together with
						// FLAG_ACTIVITY_NEW_TASK. Together they clear the existing task, so
						// LoginActivity becomes its root and Back cannot return to the signed-in
						// screens.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						context.startActivity(intent);

					}
				}).show();

	}
}
