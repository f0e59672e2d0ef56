/*
 * Holds the server's base address, the endpoint names that request classes append to it, the rule
 * for judging a parsed answer, and the blocking POST that sends a request. init must run before
 * any request is built, because ApiRequest reads BASE_URL when it is constructed, and the request
 * constructors read it again. execute takes the full URL and body from a request and returns the
 * raw answer text, whatever its HTTP status. The caller parses that text and passes the resulting
 * map to checkStatus to decide success.
 */
package com.zalveno.ztgarden.net;

import android.content.Context;

import com.zalveno.ztgarden.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The app's server: its address, the endpoints that the requests name, and the status rule of
 * its answers.
 */
public class ApiClient {

    /**
     * Set by init from the server_url setting; the requests read it when they are built.
     */
    public static String BASE_URL = "";

    /**
     * ApiRequest.getUrl joins BASE_URL and these names with no separator, so BASE_URL must carry
     * the trailing separator itself: a base ending in a slash plus "login" gives ".../login",
     * while a base without the slash merges the two into one path segment.
     */
    public static final String ABNORMAL_LIST_URL = "abnormal_list";
    public static final String ADD_CHECK_URL = "add_check";
    public static final String ADD_KEYWORD_URL = "add_keyword";
    public static final String ADD_MUSIC_PATH = "add_music";
    public static final String ADD_PARENT_URL = "add_parent";
    public static final String ANONYMOUS_CONTENT_PATH = "anonymous_content";
    public static final String APP_SESSION_URL = "app_session";
    public static final String ATTACHMENT_UPLOAD_URL = "attachment_upload";
    public static final String ATTENDANCE_RECORD_URL = "attendance_record";
    public static final String BASE_INFO_URL = "base_info";
    public static final String BASE_SESSION_URL = "base_session";
    public static final String CAMERA_LIST_URL = "camera_list";
    public static final String CHANGE_PASSWORD_URL = "change_password";
    public static final String CLASSES_URL = "classes";
    public static final String CLASS_CAMERA_LIST_URL = "class_camera_list";
    public static final String CLASS_CIRCLE_LIST_URL = "class_circle_list";
    public static final String CLASS_DATE_STATUS_URL = "class_date_status";
    public static final String CLASS_DATE_URL = "class_date";
    public static final String CLASS_LIST_URL = "class_list";
    public static final String CLASS_PAGED_URL = "class_paged";
    public static final String CLASS_TYPE_URL = "class_type";
    public static final String CLASS_URL = "class";
    public static final String COMMUNICATE_URL = "communicate";
    public static final String CONTENT_LIST_URL = "content_list";
    public static final String CONTENT_PATH = "content";
    public static final String CONTENT_POST_URL = "content_post";
    public static final String CONTENT_REPLY_URL = "content_reply";
    public static final String CONTENT_TYPE_PATH = "content_type";
    public static final String DATE_RANGE_URL = "date_range";
    public static final String DATE_URL = "date";
    public static final String DAY_CHECK_DETAIL_URL = "day_check_detail";
    public static final String DELETE_BABY_PATH = "delete_baby";
    public static final String DELETE_COMMENT_URL = "delete_comment";
    public static final String DELETE_CONTENT_URL = "delete_content";
    public static final String DELETE_KEYWORD_URL = "delete_keyword";
    public static final String DEVICE_URL = "device";
    public static final String DYNAMIC_MONITOR_URL = "dynamic_monitor";
    public static final String EATING_URL = "eating";
    public static final String GALLERY_PHOTO_URL = "gallery_photo";
    public static final String GOODS_URL = "goods";
    public static final String GROUP_CREATE_URL = "group_create";
    public static final String GROUP_INFO_URL = "group_info";
    public static final String INTEGRAL_RECORD_URL = "integral_record";
    public static final String KEYWORD_SEARCH_URL = "keyword_search";
    public static final String KID_DATE_URL = "kid_date";
    public static final String KID_STATUS_URL = "kid_status";
    public static final String LEAVE_APPROVE_URL = "leave_approve";
    public static final String LEAVE_SIGN_URL = "leave_sign";
    public static final String LOGIN_URL = "login";
    public static final String MEAL_ATTACHMENT_PATH = "meal_attachment";
    public static final String MEAL_RECORD_URL = "meal_record";
    public static final String MEAL_URL = "meal";
    public static final String MODULE_URL = "module";
    public static final String MONTHLY_CLASS_URL = "monthly_class";
    public static final String MONTHLY_URL = "monthly";
    public static final String NOTIFY_READ_URL = "notify_read";
    public static final String PAGED_LIST_URL = "paged_list";
    public static final String PAGED_MOBILE_LIST_URL = "paged_mobile_list";
    public static final String PAGED_NAME_SEARCH_URL = "paged_name_search";
    public static final String PAGED_RECORD_URL = "paged_record";
    public static final String PAGED_SCHOOL_URL = "paged_school";
    public static final String PAGED_TYPE_URL = "paged_type";
    public static final String PARENT_DELETE_PATH = "parent_delete";
    public static final String PARENT_KID_URL = "parent_kid";
    public static final String PARENT_UPDATE_URL = "parent_update";
    public static final String PARENT_URL = "parent";
    public static final String PHOTO_LIST_PATH = "photo_list";
    public static final String POSTER_DETAIL_URL = "poster_detail";
    public static final String PROFILE_UPDATE_URL = "profile_update";
    public static final String PUBLISH_ATTACHMENTS_URL = "publish_attachments";
    public static final String PUBLISH_COOKBOOK_URL = "publish_cookbook";
    public static final String PUBLISH_HOMEWORK_URL = "publish_homework";
    public static final String PUBLISH_NEWS_URL = "publish_news";
    public static final String PUBLISH_NOTICE_URL = "publish_notice";
    public static final String PUBLISH_POST_PATH = "publish_post";
    public static final String PUNCH_PHOTO_URL = "punch_photo";
    public static final String RECORD_URL = "record";
    public static final String RED_DOT_URL = "red_dot";
    public static final String REGISTER_URL = "register";
    public static final String RELATIONSHIP_URL = "relationship";
    public static final String SAVE_SCHOOL_PAGE_URL = "save_school_page";
    public static final String SCHOOL_INFO3_URL = "school_info3";
    public static final String SCHOOL_INFO_URL = "school_info";
    public static final String SCHOOL_ROLE_BIND_URL = "school_role_bind";
    public static final String SCHOOL_USER_URL = "school_user";
    public static final String SEND_CODE_URL = "send_code";
    public static final String SEND_REPLY_URL = "send_reply";
    public static final String SHARE_URL = "share";
    public static final String SHIELD_COMMENT_URL = "shield_comment";
    public static final String SHIELD_CONTENT_URL = "shield_content";
    public static final String SIGNUP_FAMILY_URL = "signup_family";
    public static final String SIGNUP_ID_URL = "signup_id";
    public static final String SIGNUP_KID_INFO_URL = "signup_kid_info";
    public static final String SIGNUP_KID_URL = "signup_kid";
    public static final String SIGNUP_LIST_URL = "signup_list";
    public static final String SIGNUP_PATH = "signup";
    public static final String SIGNUP_STATUS_URL = "signup_status";
    public static final String SIMPLE_SCHOOL_URL = "simple_school";
    public static final String SUBMIT_DRUG_RECORD_URL = "submit_drug_record";
    public static final String SUBMIT_INSPECTION_URL = "submit_inspection";
    public static final String SUBMIT_KID_LIST_URL = "submit_kid_list";
    public static final String SUBMIT_LEAVE_URL = "submit_leave";
    public static final String TAGS = "tags";
    public static final String TEACHER_DATE_URL = "teacher_date";
    public static final String TEACHER_DETAIL_URL = "teacher_detail";
    public static final String TEACHER_MAKE_UP_SIGN_URL = "teacher_make_up_sign";
    public static final String TEMPLATE_LIST_URL = "template_list";
    public static final String TEMPLATE_PAGE_URL = "template_page";
    public static final String TOKEN_URL = "token";
    public static final String TYPE_URL = "type";
    public static final String UPDATE_BABY_URL = "update_baby";
    public static final String UPDATE_KID_INFO_URL = "update_kid_info";
    public static final String UPDATE_SIGNUP_INFO_URL = "update_signup_info";
    public static final String USER_INFO_URL = "user_info";
    public static final String USER_SESSION_URL = "user_session";
    public static final String USER_TYPE_URL = "user_type";
    public static final String VERSION_URL = "version";
    public static final String WEEK_SCHEDULE_URL = "week_schedule";
    public static final String WEEK_TIMETABLE_PATH = "week_timetable";
    public static final String ZAN_URL = "zan";

    /**
     * The resource value is copied once into the static field. A request constructed before this
     * call keeps the empty base, so its URL is just an endpoint name such as "login", and the URL
     * constructor in execute rejects it for having no protocol.
     */
    public static void init(Context context) {
        BASE_URL = context.getString(R.string.server_url);
    }

    /**
     * An answer succeeded when its "status" is "0"; Gson reads a number 0 as 0.0.
     */
    public static boolean checkStatus(Map map) {
        // A null map and a map without a "status" key both leave status null, and null fails both
        // checks below, so the answer counts as failed.
        Object status = map == null ? null : map.get("status");
        // Numbers are compared as doubles, so an Integer 0, a Long 0 and the Double 0.0 that Gson
        // produces all pass, while 1 or 0.5 fail.
        if (status instanceof Number) {
            return ((Number) status).doubleValue() == 0;
        }
        // A string passes only if it equals "0" exactly, so "00", " 0" and "0.0" fail. Calling
        // equals on the literal keeps a null or non-string status from throwing.
        return "0".equals(status);
    }

    /**
     * POSTs the request's body and returns the answer text; the caller is off the main thread.
     */
    public static String execute(ApiRequest<?> request) throws IOException {
        // getUrl returns the request's base plus its endpoint. openConnection does not contact the
        // server yet; the first network traffic happens at getOutputStream.
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        // Both values are milliseconds: 10 s to connect and 30 s between reads. Running out of
        // time throws a SocketTimeoutException, which leaves the method as an IOException after
        // disconnect runs.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod("POST");
        // Without doOutput the connection refuses to give an output stream, and no body could be
        // written.
        connection.setDoOutput(true);
        // The declared charset matches the UTF-8 encoding used for the body bytes below, so
        // non-ASCII text in the JSON arrives intact.
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try {
            OutputStream out = connection.getOutputStream();
            try {
                // The body is whatever the request holds; a request that never calls setBody sends
                // "{}".
                out.write(request.getBody().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // For statuses of 400 and above, getInputStream would throw, so the error stream is
            // read instead and the server's error text is returned like any other answer.
            // getErrorStream can return null, for example when the error has no body; the loop
            // below then reads nothing and the method returns an empty string.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            try {
                // read returns -1 at the end of the stream, which ends the loop. The null check
                // stops a missing error stream from throwing here.
                for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }
            // All bytes are collected before decoding, so a multi-byte UTF-8 character that was
            // split between two reads is still decoded correctly.
            return text.toString("UTF-8");
        } finally {
            // disconnect runs even when writing, reading or the status check throws; the exception
            // still propagates to the caller.
            connection.disconnect();
        }
    }
}
