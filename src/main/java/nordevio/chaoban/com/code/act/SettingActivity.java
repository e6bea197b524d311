/*
 * Settings screen whose handlers show the cache size and app version, clear the cache after a
 * confirmation, fetch a JSON update descriptor for UpdateManager, open help and about pages in
 * WebActivity, open the app-store page and start LoginActivity. onComments passes an inflated
 * layout to BaseActivity's popUpWindow, and onTuCao, onLike and onShutUp dismiss the inherited
 * pop.
 */
package nordevio.chaoban.com.code.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import nordevio.chaoban.com.code.R;
import nordevio.chaoban.com.code.utils.DataCleanManager;
import nordevio.chaoban.com.code.utils.UpdateManager;

public class SettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_act);
        // Cache size and version share one try block, so a failure while reading the cache size
        // also leaves the version text unset.
        try {
            TextView cachesize = (TextView) findViewById(R.id.cache_size);
            cachesize.setText(DataCleanManager.getTotalCacheSize(getApplicationContext()));
            TextView version = (TextView) findViewById(R.id.version_code);
            version.setText(getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0
            ).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onComments(View view) {
        View content = View.inflate(this, R.layout.pop_up_comments_view, null);
        popUpWindow(findViewById(R.id.bottom_view), content);
    }

    public void onCleanCache(View view) {
        AlertView alertView = new AlertView("确定清除缓存吗？", null, "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position -1 is AlertView's cancel button; the confirm item clears the cache and
                // reads the size again so the label shows the new total.
                if (position != -1) {
                    DataCleanManager.clearAllCache(getApplicationContext());
                    try {
                        TextView cachesize = (TextView) findViewById(R.id.cache_size);
                        cachesize.setText(DataCleanManager.getTotalCacheSize(getApplicationContext()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        alertView.show();
    }

    public void onCheckVersion(View view) {
        AsyncHttpClient client = new AsyncHttpClient();
        // Downloads the update descriptor; its androidversion and androidurl fields are copied
        // into the map under "version" and "url" and handed to UpdateManager.
        client.get(this, "https://store.tenant-app.example/tenantupdate.json", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the body with the platform default charset; a missing field throws
                // JSONException, which is printed and skips the update check.
                String jsonStr = new String(responseBody);

                try {
                    HashMap<String, String> map = new HashMap<>();
                    JSONObject json = new JSONObject(jsonStr);
                    String version = json.getString("androidversion");
                    String androidurl = json.getString("androidurl");
                    map.put("version", version);
                    map.put("url", androidurl);

                    UpdateManager manager = new UpdateManager(SettingActivity.this, map);
                    manager.checkUpdate();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    public void onAboutUs(View view) {
        Intent it = new Intent(this,WebActivity.class);
        it.putExtra("title","关于我们");
        it.putExtra("url","http://www.tenant-app.example:8091/WebServer/assets/zhuke_about.html");
        startActivity(it);
    }

    public void onTuCao(View view) {
        try {
            // Opens the app's page through a market URI. Any exception, such as no app handling
            // that URI, is caught and printed, which also skips the pop.dismiss call.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            pop.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCallHelp(View view) {
        Intent it = new Intent(this,WebActivity.class);
        it.putExtra("title","帮助中心");
        it.putExtra("url","http://www.tenant-app.example:8091/WebServer/zuke/help.html");
        startActivity(it);
    }

    public void onLike(View view) {
        try {
            // Same app-store launch and dismissal as onTuCao.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            pop.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogout(View view) {
        // Starts LoginActivity without finishing this screen and without touching stored user data
        // here.
        Intent it = new Intent(this, LoginActivity.class);
        startActivity(it);
    }

    public void onShutUp(View view) {
        pop.dismiss();
    }
}
