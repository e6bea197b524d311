// Stand-in for Qiniu's UploadManager (com.qiniu.android.storage): stores the bytes in a local
// folder (System property "upload.dir", default <java.io.tmpdir>/uploads) instead of the cloud.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Copies the bytes to a local file and ignores the token, which Qiniu uses to authorize the
 * upload. Progress is reported once, at 1.0, and only after a successful write, not step by step
 * as bytes are sent.
 */
public class UploadManager {

    public UploadManager() {
    }

    /**
     * Writes data under key, or under the hex SHA-1 of data when key is null, then reports
     * progress 1.0 and completion on the main thread, as the real SDK does.
     */
    public void put(byte[] data, String key, String token, final UpCompletionHandler handler,
                    final UploadOptions options) {
        final String name = key != null ? key : sha1(data);
        final ResponseInfo info;
        JSONObject response = null;
        try {
            File dir = new File(System.getProperty("upload.dir",
                    new File(System.getProperty("java.io.tmpdir"), "uploads").getPath()));
            File file = new File(dir, name);
            File parent = file.getParentFile();
            if (!parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot make " + parent);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            info = new ResponseInfo(200, name);
            response = new JSONObject().put("key", name);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            post(handler, name, new ResponseInfo(-1, name), null);
            return;
        }
        if (options != null && options.progressHandler != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    options.progressHandler.progress(name, 1.0);
                }
            });
        }
        post(handler, name, info, response);
    }

    private static void post(final UpCompletionHandler handler, final String key,
                             final ResponseInfo info, final JSONObject response) {
        if (handler == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, response);
            }
        });
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
