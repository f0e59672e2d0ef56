/*
 * Builds a request to the publish-post path on the base URL whose JSON body holds the content
 * text, isAnonymity and type numbers, user, school, app and device fields, and a data array made
 * from the attachment maps.
 */
package com.zalveno.ztgarden.e.request;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class PublishPostRequest extends ApiRequest<String> {

    public PublishPostRequest(String userid,String schoolid,String appType,String content,List<Map> data,Integer isAnonymity,Integer type,String appKey,String timeSpan,String mobileSerialnumber){
        super.setPath(ApiClient.PUBLISH_POST_PATH);
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("userid",userid);
            jsonParam.put("schoolid",schoolid);
            jsonParam.put("content",content);

            // Each map is cut down to its fileType, attachmentID and attachmentUrl entries in list
            // order, so two maps give a two-element array and any other entries are dropped.
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < data.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("fileType",data.get(i).get("fileType"));
                object.put("attachmentID",data.get(i).get("attachmentID"));
                object.put("attachmentUrl",data.get(i).get("attachmentUrl"));
                jsonArray.put(object);
            }
            jsonParam.put("data",jsonArray);

            jsonParam.put("isAnonymity",isAnonymity);
            jsonParam.put("type",type);
            jsonParam.put("appType",appType);
            jsonParam.put("appKey",appKey);
            jsonParam.put("timeSpan",timeSpan);
            jsonParam.put("mobileSerialnumber",mobileSerialnumber);

        } catch (Exception e) {
            // A null data list throws on size() and lands here, leaving only userid, schoolid and
            // content in the body.
            e.printStackTrace();
        }
        super.setBody(jsonParam.toString());
        super.setUrl(ApiClient.BASE_URL);
    }
}
