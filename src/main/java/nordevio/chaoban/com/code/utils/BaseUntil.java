/*
 * Static UI helpers: a dp-to-pixel conversion based on the screen density, and a Snackbar helper
 * that can close its activity once the bar is dismissed.
 */
package nordevio.chaoban.com.code.utils;

import android.app.Activity;
import android.content.Context;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.EventListenerAdapter;

import nordevio.chaoban.com.code.R;

/**
 * 通用工具类
 */
public class BaseUntil {

    /**
     * dp 转 px
     */
    public static int Dp2Px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5f before the int cast rounds to the nearest pixel instead of truncating. For
        // example, 7dp at density 1.5 gives 10.5 + 0.5 = 11.0, so 11 px rather than 10.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 在 activity 上弹出 SnackBar, ifFinish 为 true 时 SnackBar 消失后关闭 activity
     */
    public static void showSnackBar(Context context, String text, String actionLabel, final Activity activity, final boolean ifFinish) {
        // The bar is attached to the activity argument, and context only builds it; the listener
        // finishes that same activity.
        SnackbarManager.show(Snackbar.with(context)
                .text(text)
                .actionLabel(actionLabel)
                .actionColorResource(R.color.color_theme)
                .eventListener(new EventListenerAdapter() {
                    @Override
                    public void onDismissed(Snackbar snackbar) {
                        if (ifFinish) {
                            activity.finish();
                        }
                    }
                }), activity);
    }
}
