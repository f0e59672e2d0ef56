/*
 * Builds the notice publish body. It holds the same flat fields as news and homework, plus six
 * dongtaiTO integers, three Integer ID lists and the attachment list. Each ID list becomes a JSON
 * array in list order, and attachments use the shared five-key shape. The steps run in a fixed
 * order, so if a printed, swallowed exception stops them partway, every later key is missing,
 * including data and mobileSerialnumber.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.activity.MainActivity;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishNotice extends ApiRequest<String> {

	public PublishNotice(String userID, String schoolID, String appType,
			String title, String content, String coverPhoto, Integer topFlag,
			Integer atlasFlag, String topTime, Integer contentNotifyType,
			Integer isSendPhone, String sendPhoneContents, String appKey,
			String timeSpan, String mobileType, Integer dongtaiTOschool,
			Integer dongtaiTOclass, Integer dongtaiTOteacherall,
			Integer dongtaiTOkidall, Integer dongtaiTOkid,
			Integer dongtaiTOteacher, ArrayList<Integer> teacherlist,
			ArrayList<Integer> classlist, ArrayList<Integer> kidlist,
			List<Map> list, String mobileSerialNumber) {
		setAction(ApiClient.PUBLISH_NOTICE_URL);
		setSchoolName(MainActivity.currentSchoolName);
		JSONObject object = new JSONObject();
		try {
			object.put("userid", userID);
			object.put("schoolid", schoolID);
			object.put("appType", appType);
			object.put("title", title);
			object.put("content", content);
			object.put("coverPhoto", coverPhoto);
			object.put("topFlag", topFlag);
			object.put("atlasFlag", atlasFlag);
			object.put("topTime", topTime);
			object.put("contentnotifyType", contentNotifyType);
			object.put("isSendPhone", isSendPhone);
			object.put("sendPhoneContents", sendPhoneContents);
			object.put("appKey", appKey);
			object.put("timeSpan", timeSpan);
			object.put("mobileType", mobileType);
			// The six integers are passed through as given. This class does not check their values
			// or how they combine.
			object.put("dongtaiTOschool", dongtaiTOschool);
			object.put("dongtaiTOclass", dongtaiTOclass);
			object.put("dongtaiTOteacherall", dongtaiTOteacherall);
			object.put("dongtaiTOkidall", dongtaiTOkidall);
			object.put("dongtaiTOkid", dongtaiTOkid);
			object.put("dongtaiTOteacher", dongtaiTOteacher);
			// teacherlist, classlist and kidlist must be non-null even when unused. Pass an empty
			// list to get an empty array.
			JSONArray t_array = new JSONArray();
			for (int i = 0; i < teacherlist.size(); i++) {
				t_array.put(teacherlist.get(i));
			}
			object.put("teacherlist", t_array);
			JSONArray c_array = new JSONArray();
			for (int i = 0; i < classlist.size(); i++) {
				c_array.put(classlist.get(i));
			}
			// The key is classList with a capital L, unlike teacherlist and kidlist. The wire name
			// must stay exactly as written.
			object.put("classList", c_array);
			JSONArray k_array = new JSONArray();
			for (int i = 0; i < kidlist.size(); i++) {
				k_array.put(kidlist.get(i));
			}
			object.put("kidlist", k_array);
			// Example: teacherlist [3, 7], an empty classlist and kidlist, and one attachment give
			// teacherlist [3,7], classList [], kidlist [] and a one-element data array.
			JSONArray array = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				JSONObject itemObject = new JSONObject();
				itemObject.put("sType", list.get(i).get("sType"));
				itemObject.put("attachmentID", list.get(i).get("attachmentID"));
				itemObject.put("attachmentUrl", list.get(i).get("attachmentUrl"));
				itemObject.put("attachmentcoverUrl",
						list.get(i).get("attachmentcoverUrl"));
				itemObject.put("remark", list.get(i).get("remark"));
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
