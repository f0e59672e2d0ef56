/*
 * Carries a goods-detail lookup: seven strings, including goodsId, are copied into a JSON object
 * whose text becomes the body sent to GOODS_URL.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class GoodsRequest extends ApiRequest<String> {

	public GoodsRequest(String userId, String schoolId, String appType,
			String goodsId, String appKey, String timeSpan, String mobileSerialnumber) {
		setPath(ApiClient.GOODS_URL);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userid", userId);
			jsonObj.put("schoolid", schoolId);
			jsonObj.put("appType", appType);
			// goodsId is camel-cased while userid and schoolid are all lowercase, and the server
			// matches each key as written.
			jsonObj.put("goodsId", goodsId);
			jsonObj.put("appKey", appKey);
			jsonObj.put("timeSpan", timeSpan);
			jsonObj.put("mobileSerialnumber", mobileSerialnumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBody(jsonObj.toString());

		setBaseUrl(ApiClient.BASE_URL);
	}

}
