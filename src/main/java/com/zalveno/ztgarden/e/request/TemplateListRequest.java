/*
 * Builds the template-list request for ApiClient.TEMPLATE_LIST_URL. An int array of category ids
 * becomes a JSON array, and the template, page and shared values join it in one JSON body against
 * ApiClient.BASE_URL.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class TemplateListRequest extends ApiRequest<String> {

    public TemplateListRequest(String userId, String schoolId, String appType,
                               int[] categoryIdList, String templateType, String templateId, String templatePageId,
                               Integer pagesize, Integer pagenum, String appKey,
                               String timeSpan, String mobileSerialnumber) {
        setUrl(ApiClient.TEMPLATE_LIST_URL);

        JSONObject jsonObject=new JSONObject();
        try {

            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("appType", appType);
            // JSONArray copies the primitive array in order, so {2, 7} gives
            // "categoryIdList":[2,7]. A null array throws, and the catch then leaves out
            // categoryIdList and every key put after it.
            jsonObject.put("categoryIdList", new JSONArray(categoryIdList));
            jsonObject.put("templateType", templateType);
            jsonObject.put("templateId", templateId);
            jsonObject.put("templatePageId", templatePageId);
            jsonObject.put("pagesize", pagesize);
            jsonObject.put("pagenum", pagenum);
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
