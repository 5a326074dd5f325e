/*
 * Holds login result fields as strings: mobile number, secret key, car user id, last login time,
 * URL and app user id. All start null, and each accessor stores or returns its value as given,
 * with no format checks.
 */
package com.ralbelia.model;

/**
 *
 * @Description:用户登录
 */
public class DBUserLoginIndex {

    //账号
    private String mobileNum;

    //密钥
    private String secretKey;

    //用户id
    private String carUserId;

    //最后登录时间
    private String lastLoginTime;

    //链接
    private String url;

    //app用户id
    private String appUserId;

    public String getMobileNum() {
        return mobileNum;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * carUserId and appUserId are separate ids; nothing here links or converts one to the other.
     */
    public String getCarUserId() {
        return carUserId;
    }

    public void setCarUserId(String carUserId) {
        this.carUserId = carUserId;
    }

    /**
     * lastLoginTime is text, so comparing or sorting logins needs parsing first.
     */
    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }
}
