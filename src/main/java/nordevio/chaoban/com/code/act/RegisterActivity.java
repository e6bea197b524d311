/*
 * Registers a new account by phone number, SMS code and password. onGetVerifiCode asks the server
 * for an SMS code and starts a background 60-second countdown that posts messages to mHandler,
 * which updates the button on the main thread. onRegister checks that all three fields are filled
 * and sends the request. On a response carrying data, it stores the returned user in the local
 * DAO, makes it the current USER and opens the index screen. The checkbox toggles whether the
 * password is shown.
 */
package nordevio.chaoban.com.code.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanbetec.bean.UserData;
import com.lanbetec.dao.UserDataDao;

import nordevio.chaoban.com.code.R;
import nordevio.chaoban.com.code.request.RegisterRequest;
import nordevio.chaoban.com.code.request.SmsRequest;
import nordevio.chaoban.com.code.utils.DataBaseUtil;
import nordevio.chaoban.com.code.utils.ResponseCallBack;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity {

    private EditText phoneEdit;
    private EditText verifiCodeEdit;
    private EditText passwordEdit;
    private CheckBox mCheckBox;
    private Button   btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_act);
        setHeaderView("注册", null, null);
        initalView();
        mActivityList.add(this);
    }

    private void initalView() {
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        verifiCodeEdit = (EditText) findViewById(R.id.verifi_edit);
        passwordEdit = (EditText) findViewById(R.id.pw_edit);
        mCheckBox = (CheckBox) findViewById(R.id.password_visble);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checked shows the password as plain text, unchecked masks it again.
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // After the input type changes, the caret is moved back to the end of the text.
                Editable text = passwordEdit.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        });
    }

    //获取验证码
    public void onGetVerifiCode(View view) {
        String phone = phoneEdit.getText().toString().trim();
        // Only emptiness is checked; an empty phone shows a snackbar and starts neither the
        // countdown nor the request.
        if (TextUtils.isEmpty(phone)) {
            toSnackBar("你是不是漏填什么了?", "我看看", this, false);
        } else {
            // The button is kept in a field because mHandler updates it later, and case 101 uses
            // it without a null check, relying on this assignment happening before the thread
            // starts.
            btn = (Button) view;
            btn.setEnabled(false);
            btn.setText("(60s)后重新获取");
            btn.setTextSize(10);
            // Each loop sleeps one second and then posts the remaining count: 59 after the first
            // second, 0 after the sixtieth. Then message 101 restores the button. If the activity
            // is destroyed, the loop stops early but 101 is still sent.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int count = 60;
                        while (count > 0 && !isDestroyed()) {
                            Thread.sleep(1000);
                            Message msg = mHandler.obtainMessage();
                            msg.arg1 = --count;
                            msg.what = 100;
                            mHandler.sendMessage(msg);
                        }
                        mHandler.sendEmptyMessage(101);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            // The SMS request runs alongside the countdown, and its result does not stop or reset
            // the timer.
            API.getSmsCode(new SmsRequest(phoneEdit.getText().toString().trim())).enqueue(new ResponseCallBack(this) {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    super.onResponse(call, response);
                    if (response.body() == null) {
                        return;
                    }
                    System.out.println("" + response.body().toString());
                }
            });
        }


    }


    /**
     * Handler(Callback) binds to the looper of the thread that constructs it; field initialisation
     * runs while the activity is being created on the main thread, so button updates happen there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (btn != null) {
                        btn.setText("(" + msg.arg1 + "s)后重新发送");
                    }
                    break;
                case 101:
                    btn.setEnabled(true);
                    btn.setTextSize(12);
                    btn.setText("重新获取验证码");
                    break;
            }
            return false;
        }
    });

    //注册
    public void onRegister(View view) {
        // The password is not trimmed, unlike phone and code, so spaces at either end become part
        // of it.
        RegisterRequest req = new RegisterRequest();
        req.phone = phoneEdit.getText().toString().trim();
        req.smscode = verifiCodeEdit.getText().toString().trim();
        req.password = passwordEdit.getText().toString();

        if (TextUtils.isEmpty(req.phone) ||
                TextUtils.isEmpty(req.password) ||
                TextUtils.isEmpty(req.smscode)) {
            toSnackBar("你是不是漏填什么了?", "我看看", this, false);
        } else {

            API.register(req).enqueue(new ResponseCallBack(this) {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    super.onResponse(call, response);
                    if (response.body() == null) {
                        return;
                    }
                    // A response without "data" is treated as a failure, and the server's
                    // returnmsg is shown instead.
                    if (response.body().get("data") == null) {
                        toSnackBar(response.body().get("returnmsg").getAsString(), "不是吧", RegisterActivity.this, false);
                    } else {
                        UserData data = new Gson().fromJson(response.body().getAsJsonObject("data").toString(), UserData.class);
                        UserDataDao dao = DataBaseUtil.getUserDao(getApplicationContext());
                        // An empty key means a plain insert; otherwise the existing row is deleted
                        // first so the new user data replaces it.
                        if (TextUtils.isEmpty(dao.getKey(data))) {
                            dao.insert(data);
                        } else {
                            dao.delete(data);
                            dao.insert(data);
                        }
                        // The stored user becomes the app-wide current user before the index
                        // screen opens, and finish removes registration from the back stack.
                        USER = data;
                        Intent intent = new Intent(RegisterActivity.this, IndexActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    }
}
