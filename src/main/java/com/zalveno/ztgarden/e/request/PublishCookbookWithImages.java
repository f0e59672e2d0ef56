/*
 * Builds a body for the same publish action as PublishCookbook, but each day's mdata holds
 * attachment references (sType, attachmentID, attachmentUrl) instead of dish entries. Values are
 * copied as they are, with no toString, so missing keys are dropped rather than throwing. Other
 * failures are printed and swallowed.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.activity.MainActivity;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishCookbookWithImages extends ApiRequest<String> {

	public PublishCookbookWithImages(String userID, String schoolID,
			String appType, Integer cookbookType, Integer weekOrder,
			Integer year, String appKey, String timeSpan, List<Map> dataMap,
			String mobileSerialNumber) {
		setAction(ApiClient.PUBLISH_COOKBOOK_URL);
		setSchoolName(MainActivity.currentSchoolName);
		JSONObject object = new JSONObject();
		// Prints the whole dataMap to standard output before building, so every publish logs its
		// input.
		System.out.println("发布图片版食谱接口map++++++++++++++++++++++++" + dataMap);
		try {
			object.put("userid", userID);
			object.put("schoolid", schoolID);
			object.put("appType", appType);
			object.put("cookbookType", cookbookType);
			object.put("weekOrder", weekOrder);
			object.put("year", year);
			object.put("appKey", appKey);
			object.put("timeSpan", timeSpan);
			JSONArray array = new JSONArray();
			for (int i = 0; i < dataMap.size(); i++) {
				JSONObject itemObject = new JSONObject();
				itemObject.put("date", dataMap.get(i).get("date"));
				itemObject.put("week", dataMap.get(i).get("week"));
				// If a day has no mdata list, this throws. The catch swallows it, and data and
				// mobileSerialnumber are never added because they are put after the loops.
				List list = (List) dataMap.get(i).get("mdata");
				JSONArray listarray = new JSONArray();
				for (int j = 0; j < list.size(); j++) {
					JSONObject mdataObject = new JSONObject();
					mdataObject.put("sType", ((Map) list.get(j)).get("sType"));
					mdataObject.put("attachmentID",
							((Map) list.get(j)).get("attachmentID"));
					mdataObject.put("attachmentUrl",
							((Map) list.get(j)).get("attachmentUrl"));
					listarray.put(mdataObject);
				}
				itemObject.put("mdata", listarray);
				array.put(itemObject);
			}
			object.put("data", array);
			object.put("mobileSerialnumber", mobileSerialNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBody(object.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}

}
