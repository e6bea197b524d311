/*
 * Resets a forgotten password using the account phone number, an SMS verification code and a new
 * password. onGetVerifiCode asks the server for a code and starts a background thread that counts
 * 60 seconds. That thread reports each tick through mHandler, which updates the button on the main
 * thread. The btn field, set when the code is requested, is the shared state between the request
 * and the handler. onSure sends the reset and, on success, opens the login screen and closes this
 * one.
 */
package nordevio.chaoban.com.code.act;

import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;

import nordevio.chaoban.com.code.R;
import nordevio.chaoban.com.code.request.ChangePwRequest;
import nordevio.chaoban.com.code.request.SmsRequest;
import nordevio.chaoban.com.code.utils.ResponseCallBack;

import retrofit2.Call;
import retrofit2.Response;

public class ForgetPwActivity extends BaseActivity {
    private EditText phoneEdit;
    private EditText verifiCodeEdit;
    private EditText newPwEdit;
    private CheckBox mCheckBox;
    private Button btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_pw_act);
        initalView();
    }

    private void initalView() {

        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        verifiCodeEdit = (EditText) findViewById(R.id.verifi_edit);
        newPwEdit = (EditText) findViewById(R.id.new_pw_edit);
        mCheckBox= (CheckBox) findViewById(R.id.password_visble);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changing the input type moves the cursor, so the code below puts it back at the
                // end of the text.
                if (isChecked) {
                    newPwEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                } else {
                    newPwEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                Editable text = newPwEdit.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        });
    }
    public void onGetVerifiCode(View v){
        String phone=phoneEdit.getText().toString();
        if(TextUtils.isEmpty(phone)){
            toSnackBar("电话号码好像没填?!","是哦!",ForgetPwActivity.this,false);
        }else{
            // The pressed button is kept in a field so mHandler can update it after this method
            // returns.
            btn = (Button)v;
            btn.setEnabled(false);
            btn.setText("正在获取验证码(60s)");
            btn.setTextSize(10);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each tick sleeps one second and then reports i-1, so the label shows 59
                        // down to 0. The loop stops early if the activity is destroyed, but
                        // message 101 is still sent afterwards.
                        for (int i =60;i>0 && !isDestroyed();i--){
                            Thread.sleep(1000);
                            Message msg=mHandler.obtainMessage();
                            msg.arg1=i-1;
                            msg.what=100;
                            mHandler.sendMessage(msg);
                        }
                        mHandler.sendEmptyMessage(101);
                    }catch (Exception e){e.printStackTrace();}
                }
            }).start();

            // The SMS request is sent at the same time the countdown starts, so the button stays
            // disabled for 60 seconds whether or not the request succeeds.
            API.getSmsCode(new SmsRequest(phoneEdit.getText().toString().trim())).enqueue(new ResponseCallBack(this){
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    super.onResponse(call, response);
                    if (response.body() == null) {
                        return;
                    }
                    System.out.println(""+response.body().toString());
                    // Only returncode 1 gives the user feedback here. Any other code is printed
                    // and nothing else happens.
                    if(response.body().get("returncode").getAsInt()==1){
                        toSnackBar("验证码已发送,注意查收","好的",ForgetPwActivity.this,false);
                    }
                }
            });
        }
    }

    // 100: countdown tick, 101: countdown finished
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // This Handler is created while the activity is being constructed on the main thread,
            // so these view updates run on the UI thread even though the messages come from the
            // countdown thread.
            switch (msg.what){
                case 100:
                    if(btn!=null) {
                        btn.setText("(" + msg.arg1 + "s)后重新发送");
                    }
                    break;
                case 101:
                    // btn is not null-checked here, because it is always assigned before the
                    // countdown thread that sends 101 is started.
                    btn.setEnabled(true);
                    btn.setTextSize(12);
                    btn.setText("重新获取验证码");
                    break;
            }
            return false;
        }
    });

    public void onChangePassword(View v){

    }
    public void onSure(View v){
        // Focus is cleared and the soft keyboard is hidden before the request is sent.
        newPwEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(newPwEdit.getWindowToken(),0);
        ChangePwRequest request = new ChangePwRequest();
        request.password=newPwEdit.getText().toString().trim();
        request.phone=phoneEdit.getText().toString().trim();
        request.smscode=verifiCodeEdit.getText().toString().trim();
        // type is fixed at 1 for this reset request. Every field is trimmed before it is sent.
        request.type=1;
        API.forgetpassword(request).enqueue(new ResponseCallBack(this){
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                super.onResponse(call, response);
                if(response.isSuccessful()){
                    // Only returncode 1 (go to login and close this screen) and returncode 2 (show
                    // the server's returnmsg) are handled. Other codes and unsuccessful HTTP
                    // responses give no feedback here.
                    if(response.body().get("returncode").getAsInt()==1){
                        Toast.makeText(ForgetPwActivity.this, "修改成功!", Toast.LENGTH_SHORT).show();
                        Intent it =new Intent(ForgetPwActivity.this,LoginActivity.class);
                        startActivity(it);
                        finish();
                    }else if(response.body().get("returncode").getAsInt()==2){
                        toSnackBar(response.body().get("returnmsg").getAsString(),"不是吧!",ForgetPwActivity.this,false);
                    }
                }
            }
        });
    }


}
