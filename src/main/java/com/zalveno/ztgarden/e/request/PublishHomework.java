/*
 * Builds the homework publish body. The title, content, cover, top and atlas flags, phone-send
 * settings and client identity go in as flat keys, then each attachment map becomes one object in
 * data. Integer flags become JSON numbers and null arguments are omitted. Exceptions are printed
 * and swallowed, so the body is set even if building stopped partway.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.activity.MainActivity;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishHomework extends ApiRequest<String>{

	public PublishHomework(String userID, String schoolID, String appType,
			String title, String content, String coverPhoto, Integer topFlag,
			Integer atlasFlag, String topTime, Integer contentHomeworkType,
			Integer isSendPhone, String sendPhoneContents, String appKey,
			String timeSpan, String mobileType, List<Map> dataMap,
			String mobileSerialNumber) {
		setAction(ApiClient.PUBLISH_HOMEWORK_URL);
		setSchoolName(MainActivity.currentSchoolName);
		JSONObject object = new JSONObject();
		try {
			object.put("userid", userID);
			object.put("schoolid", schoolID);
			object.put("appType",appType);
			object.put("title", title);
			object.put("content", content);
			object.put("coverPhoto", coverPhoto);
			object.put("topFlag", topFlag);
			object.put("atlasFlag", atlasFlag);
			object.put("topTime",topTime);
			// The key is contenthomeworkType, all lower-case after content. PublishNews and
			// PublishNotice follow the same pattern with their own type names.
			object.put("contenthomeworkType", contentHomeworkType);
			object.put("isSendPhone", isSendPhone);
			object.put("sendPhoneContents", sendPhoneContents);
			object.put("appKey",appKey);
			object.put("timeSpan",timeSpan);
			object.put("mobileType",mobileType);
			JSONArray  array= new JSONArray();
			// Attachments keep list order. An empty list gives an empty data array rather than no
			// key, while a null list throws and leaves out data and mobileSerialnumber.
			for (int i = 0; i < dataMap.size(); i++) {
				JSONObject itemObject = new JSONObject();
				itemObject.put("sType", dataMap.get(i).get("sType"));
				itemObject.put("attachmentID", dataMap.get(i).get("attachmentID"));
				itemObject.put("attachmentUrl", dataMap.get(i).get("attachmentUrl"));
				itemObject.put("attachmentcoverUrl", dataMap.get(i).get("attachmentcoverUrl"));
				itemObject.put("remark", dataMap.get(i).get("remark"));
				array.put(itemObject);
			}
			object.put("data", array);
			object.put("mobileSerialnumber",mobileSerialNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBody(object.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}

}
