/*
 * Holds registration fields; model and action are final, while source keeps its preset text unless
 * the caller replaces it.
 */
package nordevio.chaoban.com.code.request;

/**
 * 用户注册
 */
public class RegisterRequest {
    public final String model = "Reg";
    public String source = "百度手机助手";
    public final String action = "register";

    public int type;//1表示此用户为普通用户、2表示为网关商家
    public String phone;//用户名
    public String smscode;//短信验证码
    public String password;//用户密码
}
