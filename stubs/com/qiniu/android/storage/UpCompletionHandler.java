// Stand-in for Qiniu's UpCompletionHandler (com.qiniu.android.storage): told when an upload ends.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {

    /**
     * @param response {"key": key} when stored, null on an error
     */
    void complete(String key, ResponseInfo info, JSONObject response);
}
