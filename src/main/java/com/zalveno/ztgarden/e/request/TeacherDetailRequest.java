/*
 * Looks up one teacher: teacherId is added to the shared user, school, app and credential fields,
 * and the resulting JSON text becomes the body for TEACHER_DETAIL_URL.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;
import org.json.JSONObject;

/**
 * 老师详情
 */
public class TeacherDetailRequest extends ApiRequest<String> {
	public TeacherDetailRequest(String userId, String schoolId, String appType,
			String teacherId, String appKey, String timeSpan, String mobileSerialnumber) {
		setPath(ApiClient.TEACHER_DETAIL_URL);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userid", userId);
			jsonObj.put("schoolid", schoolId);
			jsonObj.put("appType", appType);
			// The value is sent under the lowercase key teacherid, and a null teacherId omits the
			// key.
			jsonObj.put("teacherid", teacherId);
			jsonObj.put("appKey", appKey);
			jsonObj.put("timeSpan", timeSpan);
			jsonObj.put("mobileSerialnumber", mobileSerialnumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBody(jsonObj.toString());

		setBaseUrl(ApiClient.BASE_URL);
	}
}
