/*
 * Confirms that a notification was read: the notification id and the caller's identifying fields
 * go into a JSON body for NOTIFY_READ_URL.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;
import org.json.JSONObject;

/**
 * 通知阅读确认
 */
public class NotifyReadRequest extends ApiRequest<String> {

	public NotifyReadRequest(String userId, String schoolId, String appType,
			String notifyId, String appKey, String timeSpan, String mobileType,String mobileSerialnumber) {
		setPath(ApiClient.NOTIFY_READ_URL);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userid", userId);
			jsonObj.put("schoolid", schoolId);
			jsonObj.put("appType", appType);
			// The key is the lowercase notifyid even though the parameter is notifyId; the key
			// string, not the parameter name, is what reaches the server.
			jsonObj.put("notifyid", notifyId);
			jsonObj.put("appKey", appKey);
			jsonObj.put("timeSpan", timeSpan);
			jsonObj.put("mobileType", mobileType);
			jsonObj.put("mobileSerialnumber", mobileSerialnumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBody(jsonObj.toString());

		setBaseUrl(ApiClient.BASE_URL);
	}

}
