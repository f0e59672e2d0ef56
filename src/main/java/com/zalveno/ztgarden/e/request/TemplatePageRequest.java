/*
 * Builds the template-page request for ApiClient.TEMPLATE_PAGE_URL. It identifies a page by
 * templateType, templateId and templatePageId and sends them with the shared user, school, app and
 * device values as a JSON body against ApiClient.BASE_URL.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class TemplatePageRequest extends ApiRequest<String> {

    public TemplatePageRequest(String userId, String schoolId, String appType,
                               String templateType, String templateId, String templatePageId, String appKey,
                               String timeSpan, String mobileSerialnumber) {
        setUrl(ApiClient.TEMPLATE_PAGE_URL);

        JSONObject jsonObject=new JSONObject();
        try {

            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("appType", appType);
            // The three template values are Strings sent as given, with no paging fields, unlike
            // TemplateListRequest. A null one leaves its key out.
            jsonObject.put("templateType", templateType);
            jsonObject.put("templateId", templateId);
            jsonObject.put("templatePageId", templatePageId);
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
