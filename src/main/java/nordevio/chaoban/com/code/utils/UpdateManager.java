/*
 * Offers an app update from a map the caller supplies with "version" and "url" entries. If the
 * server version is newer than the installed versionName, a dialog asks the user. Accepting
 * downloads the APK on a background thread into the external cache, then starts the package
 * installer on the main thread. Otherwise a toast reports that the app is current.
 */
package nordevio.chaoban.com.code.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * 版本更新: 比较服务器版本与本地 versionName, 有新版本时询问, 下载 APK 后交给安装程序
 */
public class UpdateManager {

    private Context mContext;
    private HashMap<String, String> mUpdateInfo;

    public UpdateManager(Context context, HashMap<String, String> updateInfo) {
        mContext = context;
        mUpdateInfo = updateInfo;
    }

    public void checkUpdate() {
        if (isNewer(mUpdateInfo.get("version"), getVersionName())) {
            new AlertDialog.Builder(mContext)
                    .setTitle("软件更新")
                    .setMessage("发现新版本 " + mUpdateInfo.get("version") + ", 现在更新吗?")
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downloadApk();
                        }
                    })
                    .setNegativeButton("以后再说", null)
                    .show();
        } else {
            Toast.makeText(mContext, "已经是最新版本了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Falls back to "0" when the package info cannot be read, so any server version with a
     * positive segment counts as newer.
     */
    private String getVersionName() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * 逐段比较数字版本号, 如 1.10 比 1.9 新
     */
    private static boolean isNewer(String server, String local) {
        String[] s = server.split("\\.");
        String[] l = local.split("\\.");
        for (int i = 0; i < Math.max(s.length, l.length); i++) {
            // Missing segments count as 0, so "1.2" equals "1.2.0", and a segment that is not a
            // number throws NumberFormatException. For example, "1.10" against "1.9" compares 1 =
            // 1, then 10 > 9, so the server version is newer.
            int a = i < s.length ? Integer.parseInt(s[i].trim()) : 0;
            int b = i < l.length ? Integer.parseInt(l[i].trim()) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    private void downloadApk() {
        final File apk = new File(mContext.getExternalCacheDir(), "update.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // On any failure the stack trace is printed and the method returns before
                // installing, which may leave a partial update.apk behind.
                try (InputStream in = new URL(mUpdateInfo.get("url")).openStream();
                     OutputStream out = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Posting to the main looper runs installApk on the UI thread once the download
                // has finished.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        installApk(apk);
                    }
                });
            }
        }).start();
    }

    private void installApk(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK is required because mContext may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
