/*
 * Builds a body that sorts children into two arrays, kidListyes and kidListno. Each element is an
 * object holding only the UserID from the matching input map, and any other keys in those maps are
 * ignored. classid and mid go in as flat strings beside the client identity fields.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.activity.MainActivity;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitKidList extends ApiRequest<String>{

	public SubmitKidList(String userID, String schoolID, String classID,
			String appType, String appKey, String timeSpan, String mobileType,
			String mid, List<Map> kidListyes, List<Map> kidListno,
			String mobileSerialNumber) {
		setAction(ApiClient.SUBMIT_KID_LIST_URL);
		setSchoolName(MainActivity.currentSchoolName);
		JSONObject object = new JSONObject();
		try {
			object.put("userid", userID);
			object.put("schoolid", schoolID);
			object.put("classid", classID);
			object.put("appType", appType);
			object.put("appKey", appKey);
			object.put("timeSpan", timeSpan);
			object.put("mobileType", mobileType);
			object.put("mid", mid);
			// Example: a yes list of two maps with UserID 5 and 9 and an empty no list give
			// kidListyes [{UserID:5},{UserID:9}] and kidListno [].
			JSONArray  yesArray= new JSONArray();
			for (int i = 0; i < kidListyes.size(); i++) {
				JSONObject kidObject = new JSONObject();
				// A map without UserID yields an empty object {}, so each array is always as long
				// as its input list.
				kidObject.put("UserID", kidListyes.get(i).get("UserID"));
				yesArray.put(kidObject);
			}
			object.put("kidListyes", yesArray);
			
			// kidListno must be non-null too. A null here makes the catch leave out kidListno and
			// mobileSerialnumber.
			JSONArray  noArray= new JSONArray();
			for (int i = 0; i < kidListno.size(); i++) {
				JSONObject kidObject = new JSONObject();
				kidObject.put("UserID", kidListno.get(i).get("UserID"));
				noArray.put(kidObject);
			}
			object.put("kidListno", noArray);
			object.put("mobileSerialnumber", mobileSerialNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBody(object.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}

}
