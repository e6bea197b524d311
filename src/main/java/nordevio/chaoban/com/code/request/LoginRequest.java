/*
 * Holds login fields under a fixed Reg/login pair; type, phone, password and SMS code are all left
 * for the caller to set.
 */
package nordevio.chaoban.com.code.request;

/**
 * 请求登录
 */
public class LoginRequest {
    public String model = "Reg";
    public String action = "login";

    //1表示此用户为普通用户、2表示为网关商家
    public int type;
    //用户名
    public String phone;
    //密码
    public String password;
    //短信验证码
    public String smscode;
}
