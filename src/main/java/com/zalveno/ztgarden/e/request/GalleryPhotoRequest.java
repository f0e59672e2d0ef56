/*
 * Loads a page of gallery photos for a kid: numeric ids and paging values are mixed with string
 * credentials in one JSON body for GALLERY_PHOTO_URL.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;
import org.json.JSONObject;

public class GalleryPhotoRequest extends ApiRequest<String> {

	public GalleryPhotoRequest(String userId, Integer kidId, String schoolId,
			String appType, Integer pictype, Integer galleryId, String appKey,
			String timeSpan, Integer pagenum, Integer pagesize, String mobileSerialnumber) {
		setPath(ApiClient.GALLERY_PHOTO_URL);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userid", userId);
			// kidId, pictype and galleryId are Integers, so they serialize as JSON numbers rather
			// than strings, unlike the string ids in most other requests.
			jsonObj.put("kidid", kidId);
			jsonObj.put("schoolid", schoolId);
			jsonObj.put("appType", appType);
			// The parameter pictype is written under the camel-cased key picType; each key here
			// must match the server's name exactly.
			jsonObj.put("picType", pictype);
			jsonObj.put("galleryid", galleryId);
			jsonObj.put("appKey", appKey);
			jsonObj.put("timeSpan", timeSpan);
			jsonObj.put("pagenum", pagenum);
			jsonObj.put("pagesize", pagesize);
			jsonObj.put("mobileSerialnumber", mobileSerialnumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBody(jsonObj.toString());

		setBaseUrl(ApiClient.BASE_URL);
	}

}
