package nordevio.chaoban.com.code.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import nordevio.chaoban.com.code.R;

public class VerificationActivity extends BaseActivity {
    private Button btn;
    public EditText mPhoneEdit;
    public EditText mVeriftCodeEdit;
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
                    int second = 60;
                    while (second > 0) {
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
    }
}
