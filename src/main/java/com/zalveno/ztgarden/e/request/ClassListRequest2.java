/*
 * Builds the class-list request for ApiClient.CLASS_LIST_URL. The integer list goes into a JSON
 * array under "classList", and the request is tagged with the school name current in MainActivity.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.activity.MainActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class ClassListRequest2 extends ApiRequest<String> {


    public ClassListRequest2(String userId, String schoolId, String appType,
                             String appKey, String timeSpan, String mobileType, List<Integer> list, String mobileSerialnumber) {
        setUrl(ApiClient.CLASS_LIST_URL);

        // Reads the static MainActivity.currentSchoolName once, at the moment the constructor
        // runs.
        setSchoolName(MainActivity.currentSchoolName);

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("appType", appType);
            jsonObject.put("appKey", appKey);
            jsonObject.put("timeSpan", timeSpan);
            jsonObject.put("mobileType", mobileType);

            //将List放入JSONArray中
            JSONArray jsonArray=new JSONArray();
            // Copies the elements in list order, so [4, 9] becomes "classList":[4,9]. A null list
            // throws here and the catch swallows it, which leaves the body without both classList
            // and mobileSerialnumber.
            for(int i=0;i<list.size();i++){
                jsonArray.put(list.get(i));
            }
            jsonObject.put("classList", jsonArray);

            jsonObject.put("mobileSerialnumber", mobileSerialnumber);

        } catch (Exception e) {
            e.printStackTrace();
        }
        setBody(jsonObject.toString());
        setBaseUrl(ApiClient.BASE_URL);
    }

}
