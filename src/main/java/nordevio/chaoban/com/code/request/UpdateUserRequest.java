/*
 * Holds editable profile fields for an update request, either copied from a UserData or left at
 * their defaults by the no-argument constructor.
 */
package nordevio.chaoban.com.code.request;

import com.lanbetec.bean.UserData;

/**
 * 修改用户基本信息
 */
public class UpdateUserRequest {
    public String model = "Reg";
    public String action = "upusers";
    /**
     * 用户昵称
     */
    public String cosplay;
    /**
     * 0 女 1 男
     */
    public int sex;
    /**
     * 地址
     */
    public String address;
    /**
     * 用户名
     */
    public String name;
    /**
     * 签名
     */
    public String psnote;

    /**
     * The name field is filled from getUsername, and passing a null user throws
     * NullPointerException at the first getter.
     */
    public UpdateUserRequest(UserData user) {
        this.cosplay = user.getCosplay();
        this.sex = user.getSex();
        this.address = user.getAddress();
        this.name = user.getUsername();
        this.psnote = user.getPsnote();
    }

    /**
     * Leaves every string null and sex at 0.
     */
    public UpdateUserRequest() {
    }

}
