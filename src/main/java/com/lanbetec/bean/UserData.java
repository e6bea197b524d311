/*
 * Plain entity for the user record, which UserDataDao maps onto the USER_DATA table with phone as
 * the text primary key. Every field but sex is a nullable String; sex is a primitive int because
 * its column is declared NOT NULL.
 */
package com.lanbetec.bean;

public class UserData {

    /**
     * Phone is the entity key, since UserDataDao.getKey and updateKeyAfterInsert both return it.
     * It must be set before an insert because its column is TEXT NOT NULL.
     */
    private String phone;
    private String token;
    private String password;
    private String username;
    private String cosplay;
    /**
     * Sex is 0 after the no-argument constructor and is always bound on insert, so the NOT NULL
     * column never receives NULL.
     */
    private int sex;
    private String address;
    private String psnote;

    public UserData() {
    }

    public UserData(String phone, String token, String password, String username, String cosplay, int sex, String address, String psnote) {
        this.phone = phone;
        this.token = token;
        this.password = password;
        this.username = username;
        this.cosplay = cosplay;
        this.sex = sex;
        this.address = address;
        this.psnote = psnote;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCosplay() {
        return cosplay;
    }

    public void setCosplay(String cosplay) {
        this.cosplay = cosplay;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPsnote() {
        return psnote;
    }

    public void setPsnote(String psnote) {
        this.psnote = psnote;
    }

}
