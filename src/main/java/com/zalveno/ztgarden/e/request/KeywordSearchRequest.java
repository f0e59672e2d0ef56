/*
 * Runs a keyword search in pages: the keyword, page number and page size join the usual credential
 * fields in a JSON body aimed at KEYWORD_SEARCH_URL.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;
import org.json.JSONObject;

public class KeywordSearchRequest extends ApiRequest<String> {
	/**
	 * The constructor only sets the path, body and base URL; this class has no response handling.
	 */
	public KeywordSearchRequest(String userId, String schoolId, String appType,
			String keyword, Integer pagenum, Integer pagesize, String appKey,
			String timeSpan, String mobileSerialnumber) {
		setPath(ApiClient.KEYWORD_SEARCH_URL);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userid", userId);
			jsonObj.put("schoolid", schoolId);
			jsonObj.put("appType", appType);
			// The keyword is stored as given, with no trimming; an empty keyword is still sent,
			// while null drops the key.
			jsonObj.put("keyword", keyword);
			jsonObj.put("pagenum", pagenum);
			jsonObj.put("pagesize", pagesize);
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
