/*
 * Login screen that fills in the phone number of the last stored user, lets the password be shown
 * or hidden, and sends the trimmed phone and password to the login API. A reply with a data object
 * is parsed into UserData, written to the local user table in place of any row with the same key,
 * and passed to onLoggedIn. A reply without data shows a snackbar, using the server's message when
 * returncode is 2. The other handlers open the forgot-password, register, verification and
 * agreement screens; register and verification also finish this screen.
 */
package nordevio.chaoban.com.code.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanbetec.bean.UserData;
import com.lanbetec.dao.UserDataDao;

import java.io.UnsupportedEncodingException;
import java.util.List;

import nordevio.chaoban.com.code.R;
import nordevio.chaoban.com.code.request.LoginRequest;
import nordevio.chaoban.com.code.utils.DataBaseUtil;
import nordevio.chaoban.com.code.utils.ResponseCallBack;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    public EditText mPhoneEdit, mPassWordsEdit;
    public CheckBox mCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_act);
        mPhoneEdit = (EditText) findViewById(R.id.phone_edit);
        mPassWordsEdit = (EditText) findViewById(R.id.password_edit);
        // The last stored row is taken as the most recent user, and only its phone is filled in.
        List<UserData> userDatas  = getUserDao(this).loadAll();

        // The push service is started here with debug logging on, before any login happens.
        JPushInterface.init(this);
        JPushInterface.setDebugMode(true);
        if (userDatas.size() != 0){
            UserData userData = userDatas.get(userDatas.size() -1); //把最新登录的设为当前用户
            mPhoneEdit.setText(userData.getPhone());
        }

        mCheckBox = (CheckBox) findViewById(R.id.password_visble);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The input type switches between the visible and hidden password variations.
                // Setting the type can move the cursor, so the selection is then put back at the
                // end of the text.
                if (isChecked) {
                    mPassWordsEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mPassWordsEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                CharSequence text = mPassWordsEdit.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        });

        mPhoneEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhoneEdit.requestFocus();
            }
        });
        // Adds this activity to the shared mActivityList.
        mActivityList.add(this);
    }

    /**
     * 登陆操作,访问网络获取数据及跳转操作
     */
    public void onLogin(View v) throws UnsupportedEncodingException {
        // Focus is cleared and the keyboard hidden first, so the keyboard is closed whatever the
        // outcome.
        mPassWordsEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPassWordsEdit.getWindowToken(), 0);

        LoginRequest login = new LoginRequest();
        login.phone = mPhoneEdit.getText().toString().trim();
        login.password = mPassWordsEdit.getText().toString().trim();

        // The password is checked before the phone, so with both empty only the password hint
        // shows. Both fields are trimmed, so input of only spaces counts as empty.
        if (TextUtils.isEmpty(login.password)){
            toSnackBar("您忘记填写密码了吗?", "好像是哦!", this, false);
        } else if (TextUtils.isEmpty(login.phone)){
            toSnackBar("您忘记填写手机号了吗?", "好像是哦!", this, false);
        } else {
            API.login(login).enqueue(new ResponseCallBack(this){
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    super.onResponse(call, response);
                    if (response.body() != null){
                        // No data object means the login failed. returncode 2 shows the server's
                        // returnmsg; any other code shows a generic wrong phone or password hint.
                        if (response.body().getAsJsonObject("data") == null){
                            if (response.body().get("returncode").getAsInt() == 2){
                                toSnackBar(response.body().get("returnmsg").getAsString(), "可以的", LoginActivity.this, false);
                            } else {
                                toSnackBar("手机号码或者密码填错了吗?", "好像是哦!", LoginActivity.this, false);
                            }

                        } else {
                            try {
                                UserData data = new Gson().fromJson(response.body().getAsJsonObject("data").toString(), UserData.class);
                                UserDataDao dao = DataBaseUtil.getUserDao(getApplicationContext());

                                // An empty key from getKey means no row is stored for this user,
                                // so the data is inserted. Otherwise the old row is deleted and
                                // the new one inserted, so the stored data is the latest. A parse
                                // or database error is printed, and onLoggedIn is then not called.
                                if (TextUtils.isEmpty(dao.getKey(data))){
                                    dao.insert(data);
                                } else {
                                    dao.delete(data);
                                    dao.insert(data);
                                }
                                onLoggedIn(data);
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }

                }
            });
        }
    }


    public void onForgetPw(View view){
        Intent intent = new Intent(this, ForgetPwActivity.class);
        startActivity(intent);
    }

    /**
     * Register and verification finish this activity, unlike forgot-password and the agreement,
     * which leave it on the back stack.
     */
    public void onRegister(View view){
        Intent it = new Intent(this, RegisterActivity.class);
        startActivity(it);
        finish();
    }

    public void onGoToVerificationAct(View view){
        Intent it = new Intent(this, VerificationActivity.class);
        startActivity(it);
        finish();
    }

    /**
     * Opens WebActivity with the agreement page's address in the url extra.
     */
    public void onAgreement(View view){
        Intent it = new Intent(this, WebActivity.class);
        it.putExtra("url", "http://www.app-server.example:8091/WebServer/assets/viphfd_xieyi.html");
        startActivity(it);
    }
}
