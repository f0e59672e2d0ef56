package com.zalveno.ztgarden.net;

/**
 * One call to the app's server: an endpoint under a base URL, and a JSON text that is POSTed as
 * the body. The subclasses in e.request set these in their constructors.
 */
public class ApiRequest<T> {
    private String baseUrl = ApiClient.BASE_URL;
    private String path = "";
    private String body = "{}";
    private String schoolName;

    /**
     * The requests pass either the base URL or an endpoint here: an absolute URL sets the base,
     * anything else the endpoint.
     */
    public void setUrl(String url) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            baseUrl = url;
        } else {
            path = url;
        }
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setAction(String action) {
        this.path = action;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getUrl() {
        return baseUrl + path;
    }

    public String getBody() {
        return body;
    }
}
