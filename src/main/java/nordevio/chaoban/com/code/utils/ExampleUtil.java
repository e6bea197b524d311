/*
 * Helpers for push setup: one checks that an active network connection exists, and one accepts a
 * tag or alias only if it is made of letters, digits and underscores.
 */
package nordevio.chaoban.com.code.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

/**
 * 推送相关的工具方法
 */
public class ExampleUtil {

    // 字母、数字、下划线和汉字
    private static final Pattern TAG_ALIAS = Pattern.compile("^[\\p{L}\\p{N}_]+$");

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isValidTagAndAlias(String s) {
        // matches() requires the whole string to fit the pattern, and the + rejects an empty
        // string. A null argument throws.
        return TAG_ALIAS.matcher(s).matches();
    }
}
