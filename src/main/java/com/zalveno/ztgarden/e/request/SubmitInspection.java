/*
 * Builds an inspection submit body: the inspection and project IDs, the text content and an
 * Integer result, then one data object per attachment map in the five-key shape shared with the
 * publish requests. The school name comes from MainActivity at construction. Exceptions are
 * printed and swallowed.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.activity.MainActivity;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitInspection extends ApiRequest<String>{

	public SubmitInspection(String userID, String schoolID, String appType,
			String inspectionid, String projectid, String content,
			Integer result, String appKey, String timeSpan, String mobileType,
			List<Map> dataMap, String mobileSerialNumber) {
		setAction(ApiClient.SUBMIT_INSPECTION_URL);
		setSchoolName(MainActivity.currentSchoolName);
		JSONObject object = new JSONObject();
		try {
			object.put("userid", userID);
			object.put("schoolid", schoolID);
			object.put("appType",appType);
			object.put("inspectionid", inspectionid);
			object.put("projectid", projectid);
			object.put("content", content);
			// result is an Integer, so it is written as a JSON number. A null result omits the
			// key.
			object.put("result", result);
			object.put("appKey",appKey);
			object.put("timeSpan",timeSpan);
			object.put("mobileType",mobileType);
			 JSONArray array= new JSONArray();
				// An empty dataMap still yields data as []. A null one throws, and the catch
				// leaves out data and mobileSerialnumber.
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
