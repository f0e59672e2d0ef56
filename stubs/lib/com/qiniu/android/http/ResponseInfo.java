package com.qiniu.android.http;

/**
 * Stand-in for the Qiniu SDK's account of an upload: the HTTP status (-1 when the storage could
 * not be reached, -2 when cancelled) and the error, if any.
 */
public class ResponseInfo {

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status " + statusCode + ", error " + error + "}";
    }
}
