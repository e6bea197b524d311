// Stand-in for Qiniu's UploadOptions (com.qiniu.android.storage): only the progress handler is
// used.
package com.qiniu.android.storage;

import java.util.Map;

public class UploadOptions {

    final UpProgressHandler progressHandler;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, Object cancellationSignal) {
        this.progressHandler = progressHandler;
    }
}
