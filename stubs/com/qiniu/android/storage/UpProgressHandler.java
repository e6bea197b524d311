// Stand-in for Qiniu's UpProgressHandler (com.qiniu.android.storage): told how far an upload is.
package com.qiniu.android.storage;

public interface UpProgressHandler {

    /**
     * @param percent from 0 to 1
     */
    void progress(String key, double percent);
}
