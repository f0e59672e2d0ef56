/*
 * Builds a meal request whose flat JSON body carries a "mealID" alongside user, school, app and
 * device fields; no "mobileType" is sent.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import org.json.JSONObject;

//菜品接口
public class MealRequest extends ApiRequest<String> {
	public MealRequest(String userid,String schoolid, String appType,String mealID,String appKey, 
	            String timeSpan,String mobileSerialnumber) {
	   setPath(ApiClient.MEAL_URL);
	   JSONObject body = new JSONObject();
	   try{
	       body.put("userid", userid);
	       body.put("schoolid", schoolid);
	       body.put("appType", appType);
	       // The key keeps the mixed case "mealID", unlike the lowercase "contentid" style
	       // elsewhere, so it must be matched exactly.
	       body.put("mealID", mealID);
	       body.put("appKey", appKey);
	       body.put("timeSpan", timeSpan);
	       body.put("mobileSerialnumber", mobileSerialnumber);
	   }catch (Exception e){
	       e.printStackTrace();
	   }
	   setBody(body.toString());
	   setBaseUrl(ApiClient.BASE_URL);
	}
}
