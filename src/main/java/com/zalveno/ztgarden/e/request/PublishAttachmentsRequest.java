/*
 * Builds the publish request for text with attachments: identity fields and "content", plus a
 * "data" array with one object per list element.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.activity.MainActivity;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *发布图片或链接接口
 */
@SuppressWarnings("rawtypes")
public class PublishAttachmentsRequest extends ApiRequest<String> {

	public PublishAttachmentsRequest(String userid,String schoolid, String appType,String content,String appKey, 
            String timeSpan,List<Map> data, String mobileSerialnumber) {
		setPath(ApiClient.PUBLISH_ATTACHMENTS_URL);
		setSchoolName(MainActivity.currentSchoolName);
		JSONObject body = new JSONObject();
		try {
			body.put("userid", userid);
			body.put("schoolid", schoolid);
			body.put("appType", appType);
			body.put("content", content);
			body.put("appKey", appKey);
			body.put("timeSpan", timeSpan);
			JSONArray data_ = new JSONArray();
			// Elements are added in list order, so two maps give a two-object array with index 0
			// first; an empty list gives "data":[].
			for (int i = 0; i < data.size(); i++) {
				JSONObject data__ = new JSONObject();
				data__.put("sType", data.get(i).get("sType"));
				data__.put("attachmentID", data.get(i).get("attachmentID"));
				data__.put("attachmentUrl", data.get(i).get("attachmentUrl"));
				data_.put(data__);
			}
			body.put("data", data_);
			body.put("mobileSerialnumber", mobileSerialnumber);
		} catch (Exception e) {
			// A null list or null element throws inside the try; the catch only prints it, and the
			// body then has no "data" or "mobileSerialnumber".
			e.printStackTrace();
		}
		setBody(body.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}

}
