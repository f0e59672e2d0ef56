/*
 * Builds the news publish body in the same shape as PublishHomework. It differs only in its action
 * and in the type key contentnewType. Flat fields come first, then one five-key data object per
 * attachment map, then mobileSerialnumber.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.activity.MainActivity;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishNews extends ApiRequest<String>{

	public PublishNews(String userID, String schoolID, String appType,
			String title, String content, String coverPhoto, Integer topFlag,
			Integer atlasFlag, String topTime, Integer contentNewType,
			Integer isSendPhone, String sendPhoneContents, String appKey,
			String timeSpan, String mobileType, List<Map> list,
			String mobileSerialNumber) {
		setAction(ApiClient.PUBLISH_NEWS_URL);
		setSchoolName(MainActivity.currentSchoolName);
		JSONObject p = new JSONObject();
		try {
			p.put("userid", userID);
			p.put("schoolid", schoolID);
			p.put("appType", appType);
			p.put("title", title);
			p.put("content", content);
			p.put("coverPhoto", coverPhoto);
			p.put("topFlag", topFlag);
			p.put("atlasFlag", atlasFlag);
			p.put("topTime", topTime);
			p.put("contentnewType", contentNewType);
			p.put("isSendPhone", isSendPhone);
			p.put("sendPhoneContents", sendPhoneContents);
			p.put("appKey", appKey);
			p.put("timeSpan", timeSpan);
			p.put("mobileType", mobileType);
			JSONArray array = new JSONArray();
			// A null list throws on size(), and the catch then leaves out data and
			// mobileSerialnumber, which are put after this loop.
			for (int i = 0; i < list.size(); i++) {
				JSONObject itemObject = new JSONObject();
				itemObject.put("sType", list.get(i).get("sType"));
				itemObject.put("attachmentID", list.get(i).get("attachmentID"));
				itemObject.put("attachmentUrl", list.get(i).get("attachmentUrl"));
				itemObject.put("attachmentcoverUrl",
						list.get(i).get("attachmentcoverUrl"));
				itemObject.put("remark", list.get(i).get("remark"));
				// Example: two maps, the second without remark, give a data array of two objects,
				// and the second lacks the remark key.
				array.put(itemObject);
			}
			p.put("data", array);
			p.put("mobileSerialnumber", mobileSerialNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBody(p.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}

}
