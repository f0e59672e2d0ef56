/*
 * Key names for values the app stores, such as session, login, device, school, class, user, update
 * and attendance data. Code that reads and writes by these names matches on exact text. A key's
 * spelling, including the vaule_ prefix, must therefore stay as it is, or data saved under the old
 * key is no longer found.
 */
package com.zalveno.ztgarden;

/**
 * The fields are static but not final, so assigning one at runtime changes the key for every later
 * use in the process.
 */
public class PrefKeys {
	public static String sessionId = "sessionid";
	public static String username = "username";
	public static String password = "password";
	public static String version = "ver";
	public static String autoLogin = "autologin";
	public static String mobileInfo = "mobileInfo";
	public static String mobileSerialNumber = "mobileSerialnumber";
	/**
	 * The only int field here; it is a value, not a key name.
	 */
	public static int defaultValue = 70;

	public static String schoolTag = "vaule_school_tag";         //学校标签

	public static String schoolId = "vaule_schoolid";         //学校id
	public static String schoolName = "vaule_schoolname";      //学校名称

	public static String classTag = "vaule_class_tag";         //班级标签

	public static String classId = "vaule_classid";          //班级id
	public static String className = "vaule_classname";        //班级教员名称

	public static String userId = "vaule_userid";           //用户id
	public static String name = "vaule_name";             //用户名称
	public static String age = "vaule_age";              //年龄
	public static String nationalName = "vaule_nationalname";
	public static String phone = "vaule_phono";            //手机号
	public static String sex = "vaule_sex";               //性别
	public static String duty = "vaule_duty";              //职务
	public static String classCircleCover = "vaule_class_circle_cover"; //班级圈


	public static String schoolRole = "vaule_schoolRole";   //学校角色

	public static String serviceCode = "servicecode";

	public static String forceUpdate = "updateQiangzhi";  //是否强制更新
	public static String downloadUrl = "dlurl";//版本更新地址
	public static String token = "token";
	public static String updateMessage = "updateMsg";  //更新提示语

	public static String kidIdAttendance = "vaule_kidid_attendance";  //签到和签退
	public static String teacherIdAttendance = "vaule_teacherid_attendance";  //签到和签退

	public  static String sort = "vaule_sort";

	public  static String arrivalFlag = "vaule_weidao";

	/**
	 * Spelled with value_ rather than the vaule_ prefix the profile keys use; both spellings are
	 * the stored key text as written.
	 */
	public static String chatUserId = "value_chatUserId";

	public  static String kidId = "vaule_kidid";   //学生Id

	public static String disconnected = "disconnected";

	public static String singlePointLogins = "singlepointlogins"; // 单点登录

	public static String pageUrl = "pageUrl";

	public static String loginTime = "loginTime"; // 登录时间

	public static String mobileType = "mobileType";

	public static String photo = "vaule_photo";  //头像url

	public static String shareSwitch = "vaule_share_switch";

	public static String interactionDisabled = "vaule_interaction_disabled";
}
