/*
 * Logs in with a phone number and an SMS code. onGetVerifiCode disables the tapped button, starts
 * a background thread that posts one message per second to mHandler for a 60-second countdown, and
 * requests the code. mHandler updates the button text on the main thread and re-enables the button
 * at the end. onLogin sends both fields, and a response with data replaces any stored UserData for
 * that phone before being passed to onLoggedIn.
 */
package nordevio.chaoban.com.code.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanbetec.bean.UserData;
import com.lanbetec.dao.UserDataDao;

import nordevio.chaoban.com.code.R;
import nordevio.chaoban.com.code.request.LoginRequest;
import nordevio.chaoban.com.code.request.SmsRequest;
import nordevio.chaoban.com.code.utils.DataBaseUtil;
import nordevio.chaoban.com.code.utils.ResponseCallBack;

import retrofit2.Call;
import retrofit2.Response;

public class VerificationActivity extends BaseActivity {
    private Button btn;
    public EditText mPhoneEdit;
    public EditText mVeriftCodeEdit;
    /**
     * Created on the main thread, so the counting thread's messages are handled here. What 100
     * carries the seconds left in arg1 and 101 ends the countdown; btn is the button from the
     * latest onGetVerifiCode call.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 100: {
                    if (btn != null) {
                        btn.setText("正在获取验证码(" + msg.arg1 + "s)");
                    }
                    break;
                }
                case 101: {
                    btn.setEnabled(true);
                    btn.setTextSize(12);
                    btn.setText("重新获取验证码");
                    break;
                }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification_act);
        mPhoneEdit = (EditText) findViewById(R.id.phone_edit);
        mVeriftCodeEdit = (EditText) findViewById(R.id.verifi_edit);
    }

    public void onLogin(View view) {
        LoginRequest login = new LoginRequest();
        login.phone = mPhoneEdit.getText().toString().trim();
        login.smscode = mVeriftCodeEdit.getText().toString().trim();
        API.login(login).enqueue(new ResponseCallBack(this) {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                super.onResponse(call, response);
                // Stops unless the body holds a "data" object to map onto UserData.
                if (response.body() == null || response.body().getAsJsonObject("data") == null) {
                    return;
                }
                UserData data = new Gson().fromJson(response.body().getAsJsonObject("data"), UserData.class);
                UserDataDao dao = DataBaseUtil.getUserDao(getApplicationContext());
                // Delete-then-insert keyed by phone keeps a single stored row per phone number.
                UserData stored = dao.load(data.getPhone());
                if (stored != null) {
                    dao.delete(stored);
                }
                dao.insert(data);
                onLoggedIn(data);
            }
        });
    }

    public void onGoToLoginAct(View v) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    public void onGetVerifiCode(final View view) {
        btn = (Button) view;
        btn.setEnabled(false);
        btn.setText("正在获取验证码(60s)");
        btn.setTextSize(10);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Counts from 60 to 0 with one message per second, so the first says 59 and
                    // the last says 0. The loop also stops once the activity is destroyed, and 101
                    // is still sent after it.
                    int second = 60;
                    while (second > 0 && !isDestroyed()) {
                        Thread.sleep(1000);
                        Message msg = mHandler.obtainMessage();
                        msg.arg1 = --second;
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                    }
                    mHandler.sendEmptyMessage(101);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // The SMS request is sent at the same moment the countdown starts; the empty callback
        // leaves response handling to ResponseCallBack.
        API.getSmsCode(new SmsRequest(mPhoneEdit.getText().toString().trim())).enqueue(new ResponseCallBack(this) {
        });
    }
}
