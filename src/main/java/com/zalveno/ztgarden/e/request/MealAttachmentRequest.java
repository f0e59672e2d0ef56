/*
 * Sends a meal identifier, a nickname and an attachment's identifier and URL, plus user, school,
 * app and device fields, as a JSON object to the meal-attachment path on the base URL; each of the
 * eleven String arguments goes under a key of its own name.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class MealAttachmentRequest extends ApiRequest<String>{

    public MealAttachmentRequest(String userid,String schoolid,String appType,String mealID,String nickName,String attachmentID,
                                   String attachmentUrl,String appKey,String timeSpan,String mobileType,String mobileSerialnumber){
        super.setPath(ApiClient.MEAL_ATTACHMENT_PATH);
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("userid",userid);
            jsonParam.put("schoolid",schoolid);
            jsonParam.put("appType",appType);
            jsonParam.put("mealID",mealID);
            jsonParam.put("nickName",nickName);
            jsonParam.put("attachmentID",attachmentID);
            jsonParam.put("attachmentUrl",attachmentUrl);
            jsonParam.put("appKey",appKey);
            jsonParam.put("timeSpan",timeSpan);
            jsonParam.put("mobileType",mobileType);
            jsonParam.put("mobileSerialnumber",mobileSerialnumber);
        } catch (Exception e) {
            // Any failure while filling the object is only printed, and the request is still
            // built.
            e.printStackTrace();
        }
        super.setBody(jsonParam.toString());
        super.setUrl(ApiClient.BASE_URL);
    }
}
