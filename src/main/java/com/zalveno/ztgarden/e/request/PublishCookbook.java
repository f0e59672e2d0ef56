/*
 * Turns nested lists of maps into a three-level JSON body: days go in data, each day's entries in
 * mdata, and each entry's dishes in meal_list. The flat fields are written first, the loops then
 * copy each level in list order, and mobileSerialnumber is added last. Unlike its siblings, this
 * class rethrows any failure as IllegalArgumentException, so the constructor either finishes with
 * a full body or throws before setBody.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.activity.MainActivity;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;
import com.zalveno.ztgarden.util.StringUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishCookbook extends ApiRequest<String> {

	public PublishCookbook(String userID, String schoolID, String appType,
			Integer cookbookType, Integer weekOrder, Integer year,
			String appKey, String timeSpan, List<Map> dataMap,
			String mobileSerialNumber) {
		setAction(ApiClient.PUBLISH_COOKBOOK_URL);
		// The school name is read from the static field on MainActivity when the request is
		// constructed.
		setSchoolName(MainActivity.currentSchoolName);
		JSONObject object = new JSONObject();
		try {
			object.put("userid", userID);
			object.put("schoolid", schoolID);
			object.put("appType", appType);
			object.put("cookbookType", cookbookType);
			object.put("weekOrder", weekOrder);
			object.put("year", year);
			object.put("appKey", appKey);
			object.put("timeSpan", timeSpan);
			// Example: one day with two mdata entries, each holding one dish, gives a data array
			// of length 1. Its mdata has two objects, each with a one-element meal_list.
			JSONArray array = new JSONArray();
			for (int i = 0; i < dataMap.size(); i++) {
				JSONObject itemObject = new JSONObject();
				// date and week are copied as they are. If either key is missing, it is left out
				// of that day's object.
				itemObject.put("date", dataMap.get(i).get("date"));
				itemObject.put("week", dataMap.get(i).get("week"));
				// mdata must be a List of Maps. A null or a value of another type fails the cast
				// or size(), and construction aborts through the catch.
				List list = (List) dataMap.get(i).get("mdata");
				JSONArray listarray = new JSONArray();
				for (int j = 0; j < list.size(); j++) {
					JSONObject mdataObject = new JSONObject();
					// These six fields call toString() before normalize, so every mdata entry
					// needs all six keys non-null. One missing value throws, and no request body
					// is built.
					mdataObject.put("mid",
							StringUtils.toIntString((((Map) list.get(j)).get("mid"))
									.toString()));
					mdataObject.put("name",
							StringUtils.toIntString((((Map) list.get(j)).get("name"))
									.toString()));
					mdataObject.put("othername",
							StringUtils.toIntString((((Map) list.get(j)).get("othername"))
									.toString()));
					mdataObject.put("begin_time",
							StringUtils.toIntString((((Map) list.get(j))
									.get("begin_time")).toString()));
					mdataObject.put("over_time",
							StringUtils.toIntString((((Map) list.get(j)).get("over_time"))
									.toString()));
					mdataObject.put("show_time",
							StringUtils.toIntString((((Map) list.get(j)).get("show_time"))
									.toString()));
					// Every entry needs a meal_list. Without it, mlist.size() throws.
					List mlist = (List) ((Map) list.get(j)).get("meal_list");
					JSONArray marray = new JSONArray();
					for (int k = 0; k < mlist.size(); k++) {
						JSONObject mealObject = new JSONObject();
						mealObject.put("meal_name", StringUtils.toIntString((((Map) mlist
								.get(k)).get("meal_name")).toString()));
						mealObject.put("meal_pic_id", StringUtils.toIntString((((Map) mlist
								.get(k)).get("meal_pic_id")).toString()));
						// attachmentUrl is the only dish field put without toString or
						// toIntString, so a null here is tolerated and the key is simply omitted.
						mealObject.put("attachmentUrl",
								((Map) mlist.get(k)).get("attachmentUrl"));
						marray.put(mealObject);
					}
					mdataObject.put("meal_list", marray);
					listarray.put(mdataObject);
				}
				itemObject.put("mdata", listarray);
				array.put(itemObject);
			}
			object.put("data", array);
			object.put("mobileSerialnumber", mobileSerialNumber);
		} catch (Exception e) {
			e.printStackTrace();
			// Wrapping keeps the cause and stops construction. Callers must catch
			// IllegalArgumentException; they never get an instance with a half-built body.
			throw new IllegalArgumentException(e);
		}
		setBody(object.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}

}
