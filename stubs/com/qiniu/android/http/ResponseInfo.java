// Stand-in for Qiniu's ResponseInfo (com.qiniu.android.http): the status of one upload.
package com.qiniu.android.http;

public class ResponseInfo {

    /** 200 when the upload was stored, -1 on an IO error. */
    public final int statusCode;
    public final String key;

    public ResponseInfo(int statusCode, String key) {
        this.statusCode = statusCode;
        this.key = key;
    }
}
