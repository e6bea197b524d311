/*
 * Serves as the common parent of the app's activities. Each one gets a Retrofit client for the
 * tenant server's single POST path, a portrait layout with a tinted status bar, and helpers for
 * headers, segmented tabs, popups and snackbars. On creation it loads the last stored user from
 * the local greenDAO database into the static USER and joins the static activity list, which
 * onDestroy prunes. Push registration goes through a Handler: onLoggedIn calls setAlias, which
 * posts a message whose branch calls JPush. The callbacks re-post that message one minute later
 * when JPush reports code 6002 and the device is online.
 */
package nordevio.chaoban.com.code.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.JsonObject;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.lanbetec.bean.UserData;
import com.lanbetec.dao.DaoMaster;
import com.lanbetec.dao.UserDataDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import nordevio.chaoban.com.code.R;
import nordevio.chaoban.com.code.bean.MyTenementRequest;
import nordevio.chaoban.com.code.request.ChangePwRequest;
import nordevio.chaoban.com.code.request.FeeRequest;
import nordevio.chaoban.com.code.request.IndexRequest;
import nordevio.chaoban.com.code.request.LoginRequest;
import nordevio.chaoban.com.code.request.MyHouseRequest;
import nordevio.chaoban.com.code.request.PropertyFeesListRequest;
import nordevio.chaoban.com.code.request.RegisterRequest;
import nordevio.chaoban.com.code.request.RepairListRequest;
import nordevio.chaoban.com.code.request.RepairRequest;
import nordevio.chaoban.com.code.request.SmsRequest;
import nordevio.chaoban.com.code.request.UpdateUserRequest;
import nordevio.chaoban.com.code.request.VoucherRequest;
import nordevio.chaoban.com.code.utils.BaseUntil;
import nordevio.chaoban.com.code.utils.ExampleUtil;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class BaseActivity extends AppCompatActivity {

    /**
     * Each activity instance builds its own OkHttp client with a 10-second connect timeout that
     * retries on connection failure.
     */
    public final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).retryOnConnectionFailure(true).build();
    /**
     * The base URL comes from the tenant.server system property, falling back to the built-in host
     * when unset; Gson turns each response body into a JsonObject.
     */
    public final Retrofit retrofit = new Retrofit.Builder().baseUrl(System.getProperty("tenant.server", "http://203.0.113.10:80/")).addConverterFactory(GsonConverterFactory.create()).client(client).build();
    /**
     * All ApiService methods post to the same path and differ only in their body type and whether
     * a token header is sent.
     */
    public final ApiService API = retrofit.create(ApiService.class);

    public Toolbar mToolbar;
    /**
     * Static and shared by every activity: set in onCreate from the database and in onLoggedIn,
     * read by subclasses for phone and token. It stays null until a user row exists or a login
     * completes.
     */
    public static UserData USER;
    /**
     * Holds every live BaseActivity so onLoggedIn can finish them all; each activity adds itself
     * in onCreate and removes itself in onDestroy.
     */
    public static List<Activity> mActivityList = new ArrayList<>();
    /**
     * Holds the most recent popup from popUpWindow; the close listener dismisses whatever this
     * field refers to at click time.
     */
    public PopupWindow pop;

    //======================推送=========================
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * The what codes route Handler messages to the alias or the tag branch; they only need to
     * differ from each other.
     */
    private static final int MSG_SET_TAGS = 1002;


    /**
     * Bound to the looper of the thread that constructs the activity, so the JPush calls and the
     * delayed retries run on that thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    //调用JPush API设置Alias
                    Set<String> set = new LinkedHashSet<>();
                    // Every alias request also sends a one-element tag set holding the literal
                    // chaoban.
                    set.add("chaoban");
                    // msg.obj is the alias string posted by setAlias or by the retry in
                    // mAliasCallback.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, set, mAliasCallback);
                    break;

                case MSG_SET_TAGS:
                    //调用JPush API设置Tag
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;
            }
        }
    };

    //设置别名,tag的回调
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {

            // Code 0 is treated as success and 6002 triggers a retry; any other code is only
            // printed.
            switch (code) {
                case 0:
                    System.out.println("SUCCESSFUL!!!!");
                    break;
                case 6002:
                    System.out.println("FAIL!!!!");
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        // Retries after 60 000 ms (1000 * 60) with the alias JPush passed back,
                        // and only while the device is connected, so offline failures are not
                        // retried.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }

                    break;
                default:
                    System.out.println("炸了!!!!");
            }
        }
    };

    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {

            // Only 6002 leads to action: the tag set is re-posted after one minute if connected.
            switch (code) {
                case 0:

                    break;
                case 6002:
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    }
                    break;
            }
        }
    };

    //==========================end====================================

    public interface ApiService {

        //用户注册
        @POST("/tenant/app")
        Call<JsonObject> register(@Body RegisterRequest request);

        //用户登录
        @POST("/tenant/app")
        Call<JsonObject> login(@Body LoginRequest request);

        //获取短信验证码
        @POST("/tenant/app")
        Call<JsonObject> getSmsCode(@Body SmsRequest request);

        //我的家
        @POST("/tenant/app")
        Call<JsonObject> myhouse(@Header("token") String token, @Body MyHouseRequest request);

        //我的房
        @POST("/tenant/app")
        Call<JsonObject> mytenement(@Header("token") String token, @Body MyTenementRequest request);

        //我的服务
        @POST("/tenant/app")
        Call<JsonObject> myservice(@Header("token") String token, @Body MyTenementRequest request);

        //修改密码
        @POST("/tenant/app")
        Call<JsonObject> changePassword(@Header("token") String token, @Body ChangePwRequest request);

        //忘记密码
        @POST("/tenant/app")
        Call<JsonObject> forgetpassword(@Body ChangePwRequest request);

        //缴费
        @POST("/tenant/app")
        Call<JsonObject> fee(@Header("token") String token, @Body FeeRequest request);

        //申请证书
        @POST("/tenant/app")
        Call<JsonObject> certificate(@Header("token") String token, @Body VoucherRequest request);

        //我的报修
        @POST("/tenant/app")
        Call<JsonObject> repairlist(@Header("token") String token, @Body RepairListRequest request);

        //我的收费
        @POST("/tenant/app")
        Call<JsonObject> getPropertyFeesList(@Header("token") String token, @Body PropertyFeesListRequest request);

        //报修申请
        @POST("/tenant/app")
        Call<JsonObject> applyfor(@Header("token") String token, @Body RepairRequest request);

        //首页
        @POST("/tenant/app")
        Call<JsonObject> myIndex(@Header("token") String token, @Body IndexRequest request);

        //修改用户
        @POST("/tenant/app")
        Call<JsonObject> upusers(@Header("token") String token, @Body UpdateUserRequest request);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //重置状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(Color.parseColor("#FFD300"));
        }

        // Opens the database through getUserDao on each creation; with several stored users the
        // last list element becomes USER, e.g. three rows make index 2 current.
        List<UserData> userDatas = getUserDao(this).loadAll();
        if (userDatas != null && userDatas.size() > 0) {
            USER = userDatas.get(userDatas.size() - 1);
        }
        // Locks every subclass to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Pairs with the removal in onDestroy, so the list holds only activities not yet
        // destroyed.
        mActivityList.add(this);
    }

    @Override
    protected void onDestroy() {
        // removeAll with a singleton drops every occurrence of this instance, not just the first.
        mActivityList.removeAll(Collections.singleton(this));
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // A JPush failure is caught and printed so super.onResume still runs.
        try {
            JPushInterface.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Mirrors onResume: errors are printed and super.onPause still runs.
        try {
            JPushInterface.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Takes a View so it can serve as a click handler; it closes only this activity.
     */
    public void onBack(View view) {
        finish();
    }

    public void onService(View v) {
        // The popup is anchored below the view with id bottom_view, which the current layout must
        // contain.
        View imgView = findViewById(R.id.bottom_view);
        popUpWindow(imgView, null);
    }

    /**
     * 弹出PopupWindow
     *
     * @param target 目标view
     * @param view   popupWindow 内部的view (null将导致默认)
     * @return PopupWindow
     */
    public PopupWindow popUpWindow(View target, View view) {
        // The display width in pixels becomes the popup width.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        if (view == null) {
            // Only the default layout gets its close and link buttons wired here; a
            // caller-supplied view receives no listeners.
            view = View.inflate(this, R.layout.pop_up_window, null);
            //==================关闭事件和旋转===================
            ImageView closeView = (ImageView) view.findViewById(R.id.zhishi);
            Animation animation = rotateAnimation(closeView);
            closeView.startAnimation(animation);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses via the field, which is assigned below before the popup is shown
                    // and can be clicked.
                    pop.dismiss();
                }
            });
            ImageView jingShu = (ImageView) view.findViewById(R.id.jingshudashi);
            jingShu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(BaseActivity.this, WebActivity.class);
                    it.putExtra("title", "静树大师");
                    it.putExtra("url", "http://partner.example/project.html");
                    startActivity(it);
                    // Starts WebActivity with a title and page address, then closes the popup,
                    // whose dismiss listener restores full opacity.
                    pop.dismiss();
                }
            });
        }
        // Focusable popup; the height given here is replaced on the next line by 600 dp converted
        // to pixels.
        pop = new PopupWindow(view, width, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setHeight(BaseUntil.Dp2Px(this, 600));
        pop.setBackgroundDrawable(new BitmapDrawable());//避免产生黑背景框
        // Any dismissal resets window alpha to 1, undoing the dimming applied below.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        pop.setAnimationStyle(R.style.Animation_AppCompat_DropDownUp);
        pop.showAsDropDown(target);//显示的view

        // Dims the host window to 0.8 opacity while the popup is open.
        backgroundAlpha(0.8f);

        return pop;
    }


    public Animation rotateAnimation(final View view) {
        // Two full turns, 0 to 720 degrees, around the view's own centre, since both pivots are
        // 0.5 relative to self.
        RotateAnimation animation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Keeps the final rotation, which at 720 degrees matches the starting pose.
        animation.setFillAfter(true);
        animation.setStartOffset(100);
        // Begins after a 100 ms offset and runs 1400 ms; the view is disabled from
        // onAnimationStart until onAnimationEnd, so taps are ignored while it spins.
        animation.setDuration(1400);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    /**
     * 背景颜色变化
     *
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // 设置屏幕透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 1 is fully opaque and smaller values make the whole window translucent; popUpWindow uses
        // 0.8 while open and 1 on dismiss.
        lp.alpha = bgAlpha;
        // The modified attributes only take effect once set back on the window.
        getWindow().setAttributes(lp);
    }

    /**
     * 设置Header
     *
     * @param title     左上角标题
     * @param rightTap  右上角文本
     * @param listener  右上角点击事件
     */
    public void setHeaderView(String title, String rightTap, View.OnClickListener listener) {
        try {
            View header = findViewById(R.id.header);
            // Layouts without a header view are skipped, and an exception from a missing child
            // view is caught and printed.
            if (header != null) {
                TextView titleTv = (TextView) header.findViewById(R.id.act_title);
                titleTv.setText(title);
                TextView rightTv = (TextView) header.findViewById(R.id.right_ctrl);
                rightTv.setText(rightTap);
                rightTv.setOnClickListener(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出 SnackBar
     *
     * @param text        提示文字
     * @param actionLabel 按钮文字
     * @param activity    目标activity
     * @param ifFinish    是否关闭目标acitivity
     */
    public void toSnackBar(String text, String actionLabel, Activity activity, boolean ifFinish) {
        // Delegates to BaseUntil with the application context, passing ifFinish through for the
        // target activity.
        BaseUntil.showSnackBar(getApplicationContext(), text, actionLabel, activity, ifFinish);
    }

    /**
     * 设置selectedTab
     *
     * @param leftTab   左侧文本
     * @param centerTab 中间文本
     * @param rightTab  右侧文本
     */
    public void setSegmentedTab(String leftTab, String centerTab, String rightTab) {
        // The layout must contain segmentedtab with the three RadioButtons; the left one is
        // checked on every call, resetting any earlier choice.
        View view = findViewById(R.id.segmentedtab);
        RadioButton leftBtn = (RadioButton) view.findViewById(R.id.left_btn);
        leftBtn.setChecked(true);
        RadioButton centerBtn = (RadioButton) view.findViewById(R.id.center_btn);
        RadioButton rightBtn = (RadioButton) view.findViewById(R.id.right_btn);

        leftBtn.setText(leftTab);
        centerBtn.setText(centerTab);
        rightBtn.setText(rightTab);

        leftBtn.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        centerBtn.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        rightBtn.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    }

    /**
     * 从本地数据库中获取用户数据对象
     *
     * @return UserDataDao 用户对象
     */
    public static UserDataDao getUserDao(Context context) {
        // Each call opens a new helper on zuke_db and a new session, so DAOs from separate calls
        // share no identity cache.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "zuke_db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster master = new DaoMaster(db);
        UserDataDao dao = master.newSession().getUserDataDao();
        return dao;
    }

    /**
     * 重启推送
     */
    public void resumeJPush(Context context) {
        // 设置开启推送
        JPushInterface.resumePush(context);
        // 如果已经退出极光推送
        if (JPushInterface.isPushStopped(getApplicationContext())) {

        }
    }

    /**
     * 登录成功: 设为当前用户, 开启推送并设置别名, 关闭之前的页面, 进入首页
     */
    public void onLoggedIn(UserData data) {
        // USER is set first so screens opened afterwards see the new user.
        USER = data;
        resumeJPush(getApplicationContext());
        // The phone number becomes the push alias; setAlias drops empty or invalid values.
        setAlias(data.getPhone());
        // Finishes every registered activity, this one included; finish only schedules
        // destruction, so onDestroy does not alter the list during this loop.
        for (Activity activity : mActivityList){
            activity.finish();
        }
        Intent intent = new Intent(this, IndexActivity.class);
        startActivity(intent);
    }

    /**
     * 设置推送别名
     */
    public void setAlias(String alias) {
        // Null or empty aliases are ignored silently.
        if (TextUtils.isEmpty(alias)) {

            return;
        }

        // Aliases rejected by ExampleUtil.isValidTagAndAlias are dropped too, so only accepted
        // values reach the Handler.
        if (!ExampleUtil.isValidTagAndAlias(alias)) {
            return;
        }

        // 调用JPush API设置Alias
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

}
