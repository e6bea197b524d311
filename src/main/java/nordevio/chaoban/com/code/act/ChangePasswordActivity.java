/*
 * Lets the logged-in user change their password. The user types the old and new passwords, and a
 * checkbox toggles whether the new one is shown. onSure sends both with the stored phone and
 * token: a returncode of 1 counts as success and opens the login screen, while any other code
 * reports a wrong old password. onForgetPw switches to the reset screen instead.
 */
package nordevio.chaoban.com.code.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.gson.JsonObject;

import nordevio.chaoban.com.code.R;
import nordevio.chaoban.com.code.request.ChangePwRequest;
import nordevio.chaoban.com.code.utils.ResponseCallBack;

import retrofit2.Call;
import retrofit2.Response;

public class ChangePasswordActivity extends BaseActivity {

    private EditText oldPwEdit;
    private EditText newPwEdit;
    private CheckBox mCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pw_act);
        oldPwEdit = (EditText) findViewById(R.id.old_pw_edit);
        newPwEdit = (EditText) findViewById(R.id.new_pw_edit);
        mCheckBox = (CheckBox) findViewById(R.id.password_visble);
        // Only the new-password field toggles visibility; the old-password field keeps its layout
        // input type.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 如果选中，显示密码
                    newPwEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    // 否则隐藏密码
                    newPwEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // 光标移到末尾
                Editable text = newPwEdit.getText();
                // After the input type changes, the cursor is placed back at the end of the text.
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        });

    }


    //修改密码
    public void onSure(View view) {
        newPwEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(newPwEdit.getWindowToken(), 0);
        // Both passwords are trimmed, so surrounding spaces are never sent; type is always 0 here,
        // and phone comes from USER, which must be set by now.
        ChangePwRequest req = new ChangePwRequest();
        req.oldpassword = oldPwEdit.getText().toString().trim();
        req.password = newPwEdit.getText().toString().trim();
        req.phone = USER.getPhone();
        req.type = 0;

        // ResponseCallBack's own onResponse runs first, and the body is inspected only for HTTP
        // 2xx responses.
        API.changePassword(USER.getToken(), req).enqueue(new ResponseCallBack(ChangePasswordActivity.this) {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    // The body must hold a numeric returncode; 1 means success, while e.g.
                    // returncode 0 shows the wrong-old-password message and keeps this screen
                    // open.
                    if (response.body().get("returncode").getAsInt() == 1) {
                        // ifFinish true hands this activity over to be closed, and the login
                        // screen is started right after.
                        toSnackBar("修改成功!", "欧耶!", ChangePasswordActivity.this, true);
                        Intent it = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                        startActivity(it);
                    } else toSnackBar("旧密码错误,密码修改失败!", "不是吧!", ChangePasswordActivity.this, false);
                }
            }
        });

    }

    //忘记密码
    public void onForgetPw(View view) {
        // This screen finishes after starting ForgetPwActivity, so going back does not return
        // here.
        Intent it = new Intent(this, ForgetPwActivity.class);
        startActivity(it);
        finish();
    }
}
