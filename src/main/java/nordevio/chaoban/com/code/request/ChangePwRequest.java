/*
 * Holds the fields of a password change, with a fixed model and action plus user type, phone, old
 * password, SMS code and new password.
 */
package nordevio.chaoban.com.code.request;

/**
 * 更改登录密码
 */
public class ChangePwRequest {
    public String model = "Reg";
    public String action = "uppassword";

    //1表示此用户为普通用户、2表示为网关商家
    public int type;
    //用户名
    public String phone;
    //用户密码
    public String oldpassword;
    //用户短信验证码
    public String smscode;
    //修改后密码
    public String password;
}
