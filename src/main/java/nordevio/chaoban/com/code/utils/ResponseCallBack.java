/*
 * Shows the shared outcome of Retrofit calls that return a JSON object as snackbars on the
 * activity passed in. A missing body or a failed call gets a connection-timeout message. Otherwise
 * the integer returncode picks the message, and codes 1024 and 1025 send the user to LoginActivity
 * when the action is tapped. Any other code shows nothing here.
 */
package nordevio.chaoban.com.code.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.gson.JsonObject;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.ActionClickListener;

import nordevio.chaoban.com.code.R;
import nordevio.chaoban.com.code.act.LoginActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResponseCallBack implements Callback<JsonObject> {

    private Activity mAct;

    public ResponseCallBack(Activity act) {
        mAct = act;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        Log.i("response.body", response.body() + "");
        // Retrofit leaves the body null for unsuccessful HTTP responses, so this branch covers
        // server errors as well as empty replies; the snackbar has no action listener.
        if (response.body() == null) {
            SnackbarManager.show(Snackbar.with(mAct)
                    .text("服务器连接超时,请检查网络连接")
                    .actionLabel("我去检查看看")
                    .actionColorResource(R.color.color_theme)
                    .actionListener(null));
        } else {
            // A missing returncode makes get return null, so getAsInt throws; that, a non-numeric
            // code or a missing returnmsg all end in the catch below with no message shown.
            try {
                if (response.body() != null) {
                    // With a body of {"returncode":1025} this branch shows fixed expiry text and
                    // ignores any returnmsg.
                    if (response.body().get("returncode").getAsInt() == 1025) {
                        SnackbarManager.show(Snackbar.with(mAct)
                                .text("用户登录过期,请重新登录")
                                .actionLabel("知道了")
                                .actionColorResource(R.color.color_theme)
                                .actionListener(new ActionClickListener() {
                                    @Override
                                    public void onActionClicked(Snackbar snackbar) {
                                        // Finishing the current activity after starting login
                                        // means back navigation does not return to it.
                                        Intent it = new Intent(mAct, LoginActivity.class);
                                        mAct.startActivity(it);
                                        mAct.finish();
                                    }
                                }));
                    } else if (response.body().get("returncode").getAsInt() == 2) {
                        SnackbarManager.show(Snackbar.with(mAct)
                                .text(response.body().get("returnmsg").getAsString())
                                .actionLabel("可以的")
                                .actionColorResource(R.color.color_theme)
                                .actionListener(new ActionClickListener() {
                                    @Override
                                    public void onActionClicked(Snackbar snackbar) {

                                    }
                                }));

                    } else if (response.body().get("returncode").getAsInt() == 1024) {
                        SnackbarManager.show(Snackbar.with(mAct)
                                .text(response.body().get("returnmsg").getAsString())
                                .actionLabel("知道了")
                                .actionColorResource(R.color.color_theme)
                                .actionListener(new ActionClickListener() {
                                    @Override
                                    public void onActionClicked(Snackbar snackbar) {
                                        Intent it = new Intent(mAct, LoginActivity.class);
                                        mAct.startActivity(it);
                                        mAct.finish();
                                    }
                                }));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // Failures from the network or from converting the response get the same timeout text as a
        // null body.
        SnackbarManager.show(Snackbar.with(mAct)
                .text("服务器连接超时,请检查网络连接")
                .actionLabel("我去检查看看")
                .actionColorResource(R.color.color_theme)
                .actionListener(null));
        t.printStackTrace();
    }

}
