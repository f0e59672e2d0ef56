package com.zalveno.ztgarden.e.request;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

/**
 * Saves the school's mini-site: its pages in page order, each with the keys the editor's pages
 * read, and the site options chosen ("schoolSetting", keys of the school's site setting), along
 * with the shared user, school and device keys.
 */
public class SaveSchoolPageRequest extends ApiRequest<String> {

    public SaveSchoolPageRequest(String userId, String schoolId, String appType,
                                 List<Map> schoolPageList, Map schoolSetting, String appKey,
                                 String timeSpan, String mobileSerialnumber) {
        setUrl(ApiClient.SAVE_SCHOOL_PAGE_URL);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("appType", appType);
            jsonObject.put("schoolPageList", new JSONArray(schoolPageList));
            jsonObject.put("schoolSetting", new JSONObject(schoolSetting));
            jsonObject.put("appKey", appKey);
            jsonObject.put("timeSpan", timeSpan);
            jsonObject.put("mobileSerialnumber", mobileSerialnumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setBody(jsonObject.toString());
        setBaseUrl(ApiClient.BASE_URL);
    }
}
