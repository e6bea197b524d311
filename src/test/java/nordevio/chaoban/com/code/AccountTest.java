/*
 * Robolectric tests of the account flows: registering with an SMS code, logging in by password or
 * by SMS code, resetting and changing a password, and logging out. Each test drives real
 * activities by typing into fields and clicking buttons by their label. It reads SMS codes from
 * the server in TenantTestBase. It then checks which activity starts next, the Snackbar or Toast
 * text, and the stored user record. Some tests then switch the server to error answers and expect
 * the NO_SERVER message.
 */
package nordevio.chaoban.com.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import nordevio.chaoban.com.code.act.BaseActivity;
import nordevio.chaoban.com.code.act.ChangePasswordActivity;
import nordevio.chaoban.com.code.act.ForgetPwActivity;
import nordevio.chaoban.com.code.act.IndexActivity;
import nordevio.chaoban.com.code.act.LoginActivity;
import nordevio.chaoban.com.code.act.RegisterActivity;
import nordevio.chaoban.com.code.act.SettingActivity;
import nordevio.chaoban.com.code.act.VerificationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends TenantTestBase {
    /**
     * A phone number other than TENANT, so the registration creates a new user; the failing case
     * below uses yet another number.
     */
    private static final String NEW_PHONE = "13900000009";

    @Test
    public void registerWithSmsCodeStoresUserAndOpensHome() throws Exception {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.phone_edit, NEW_PHONE);
        Button get = (Button) findText(register.getWindow().getDecorView(), "获取验证码", true);
        get.performClick();
        // Right after the click the button is disabled and counts down from 60. The first label
        // and the ticking label use different wording, and both are checked literally.
        assertFalse(get.isEnabled());
        assertEquals("(60s)后重新获取", get.getText().toString());
        waitFor(() -> "(59s)后重新发送".contentEquals(get.getText()));
        waitFor(() -> server.smsCode(NEW_PHONE) != null);
        type(register, R.id.verifi_edit, server.smsCode(NEW_PHONE));

        click(register, "注册");
        waitForSnackbar("你是不是漏填什么了?");
        // nothing was sent: the code is still unused and registers the phone below
        type(register, R.id.pw_edit, "abc123");
        click(register, "注册");
        assertOpens(IndexActivity.class, nextStarted(register));
        assertEquals(NEW_PHONE, lastUser().getPhone());
        // The password typed during registration is not kept in the local user record.
        assertNull(lastUser().getPassword());

        serverAnswersErrors();
        RegisterActivity failing = Robolectric.setupActivity(RegisterActivity.class);
        type(failing, R.id.phone_edit, "13900000010");
        type(failing, R.id.verifi_edit, "1234");
        type(failing, R.id.pw_edit, "abc123");
        // With the server answering errors, both the code request and the registration show
        // NO_SERVER, even though every field is filled.
        assertEquals(NO_SERVER, snackbarAfter(() -> click(failing, "获取验证码")));
        assertEquals(NO_SERVER, snackbarAfter(() -> click(failing, "注册")));
    }

    @Test
    public void loginRefusesEmptyAndWrongPasswordThenStoresUserSetsAliasAndPrefills() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.phone_edit, TENANT);
        click(login, "登录");
        waitForSnackbar("您忘记填写密码了吗?");
        type(login, R.id.password_edit, "000000");
        click(login, "登录");
        waitForSnackbar("手机号或密码错误");
        type(login, R.id.password_edit, PASSWORD);
        click(login, "登录");
        assertOpens(IndexActivity.class, nextStarted(login));
        // Login also stores the phone as the alias in the "jpush" preferences; waitFor keeps
        // polling until it appears.
        waitFor(() -> TENANT.equals(login.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null)));

        // the phone is prefilled; the password is neither kept nor prefilled
        ActivityController<LoginActivity> again = Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(TENANT, again.get().mPhoneEdit.getText().toString());
        assertEquals("", again.get().mPassWordsEdit.getText().toString());
        assertNull(lastUser().getPassword());
        // Destroying the second login activity must remove it from BaseActivity.mActivityList.
        assertFalse(BaseActivity.mActivityList.contains(again.destroy().get()));
    }

    @Test
    public void smsCodeLoginStoresUserAndOpensHome() {
        VerificationActivity verification = follow(Robolectric.setupActivity(LoginActivity.class), "验证码登录");
        type(verification, R.id.phone_edit, TENANT);
        click(verification, "获取验证码");
        waitFor(() -> server.smsCode(TENANT) != null);
        type(verification, R.id.verifi_edit, server.smsCode(TENANT));
        click(verification, "登录");
        assertOpens(IndexActivity.class, nextStarted(verification));
        assertEquals(TENANT, lastUser().getPhone());
        // SMS-code login must also store a token with the user.
        assertNotNull(lastUser().getToken());
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCode() throws Exception {
        ForgetPwActivity forget = follow(Robolectric.setupActivity(LoginActivity.class), "忘记密码");
        type(forget, R.id.phone_edit, TENANT);
        click(forget, "获取验证码");
        waitForSnackbar("验证码已发送,注意查收");
        String code = server.smsCode(TENANT);
        type(forget, R.id.new_pw_edit, "654321");
        // Appending "0" makes the code certainly wrong, so the error Snackbar shows before the
        // real code is entered.
        type(forget, R.id.verifi_edit, code + "0");
        click(forget, "确定");
        waitForSnackbar("验证码错误");
        type(forget, R.id.verifi_edit, code);
        click(forget, "确定");
        // A successful reset returns to LoginActivity with a success Toast. After that the old
        // PASSWORD is refused and the new one is accepted.
        LoginActivity login = open(assertOpens(LoginActivity.class, nextStarted(forget)));
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());

        type(login, R.id.phone_edit, TENANT);
        type(login, R.id.password_edit, PASSWORD);
        click(login, "登录");
        waitForSnackbar("手机号或密码错误");
        type(login, R.id.password_edit, "654321");
        click(login, "登录");
        assertOpens(IndexActivity.class, nextStarted(login));

        serverAnswersErrors();
        ForgetPwActivity failing = Robolectric.setupActivity(ForgetPwActivity.class);
        type(failing, R.id.phone_edit, TENANT);
        assertEquals(NO_SERVER, snackbarAfter(() -> click(failing, "获取验证码")));
    }

    @Test
    public void changePasswordNeedsTheOldOne() {
        Activity mine = follow(login(TENANT, PASSWORD), "我的");
        ChangePasswordActivity change = follow(mine, "修改密码");
        type(change, R.id.old_pw_edit, "000000");
        type(change, R.id.new_pw_edit, "654321");
        click(change, "确定");
        waitForSnackbar("旧密码错误,密码修改失败!");
        // the old password still holds, so the change with it goes through
        type(change, R.id.old_pw_edit, PASSWORD);
        click(change, "确定");
        waitForSnackbar("修改成功!");
        // A successful change returns to LoginActivity, where only the new password is tried.
        LoginActivity login = open(assertOpens(LoginActivity.class, nextStarted(change)));
        type(login, R.id.password_edit, "654321");
        click(login, "登录");
        assertOpens(IndexActivity.class, nextStarted(login));
    }

    @Test
    public void settingsLogoutOpensLogin() {
        SettingActivity setting = follow(follow(login(TENANT, PASSWORD), "我的"), "设置");
        click(setting, "退出登录");
        assertOpens(LoginActivity.class, nextStarted(setting));
    }

    /**
     * Sets the text directly rather than sending key events; the cast assumes that the id names an
     * EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

}
