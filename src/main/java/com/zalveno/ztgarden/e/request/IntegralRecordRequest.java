/*
 * Asks for a page of integral records filtered by type and date; all ten constructor arguments go
 * into a JSON object that is serialized as the body for INTEGRAL_RECORD_URL.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;
import org.json.JSONObject;

/**
 * 积分记录
 */
public class IntegralRecordRequest extends ApiRequest<String>  {

	public IntegralRecordRequest(String userId, String schoolId,
			String appType, String integralType, String date, Integer pagenum,
			Integer pagesize, String appKey, String timeSpan,
			String mobileSerialnumber) {
		setPath(ApiClient.INTEGRAL_RECORD_URL);
		
		JSONObject jsonObj = new JSONObject();
		try {

			jsonObj.put("userid", userId);
			jsonObj.put("schoolid", schoolId);
			jsonObj.put("appType", appType);
			// integralType and date pass through as strings without validation, so filtering
			// depends on what the server accepts.
			jsonObj.put("integralType", integralType);
			jsonObj.put("date", date);
			// The paging values are Integers, and a null omits the key.
			jsonObj.put("pagenum", pagenum);
			jsonObj.put("pagesize", pagesize);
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
