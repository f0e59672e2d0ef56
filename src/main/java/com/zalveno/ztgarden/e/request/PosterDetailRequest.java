/*
 * Looks up a poster's detail: content id and poster type join the credential fields in a JSON
 * object that becomes the body for POSTER_DETAIL_URL.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;
import org.json.JSONObject;

public class PosterDetailRequest extends ApiRequest<String> {

	public PosterDetailRequest(String userId, String schoolId, String appType,
			String contentId, String posterType, String appKey,
			String timeSpan, String mobileSerialnumber) {
		setPath(ApiClient.POSTER_DETAIL_URL);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userid", userId);
			jsonObj.put("schoolid", schoolId);
			// contentid and posterType are put before appType, although appType comes earlier in
			// the parameter list; the order of puts does not change what each key holds.
			jsonObj.put("contentid", contentId);
			jsonObj.put("posterType", posterType);
			jsonObj.put("appType", appType);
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
