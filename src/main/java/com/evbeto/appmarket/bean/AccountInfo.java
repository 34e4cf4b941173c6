/*
 * Holds the signed-in account's name, id, token and avatar bitmap. Every field starts null and is
 * set one at a time through setters; the token has a setter but no getter here.
 */
package com.evbeto.appmarket.bean;

import android.graphics.Bitmap;

/**
 * 登录账号信息(来自账号SDK的登录信息)
 */
public class AccountInfo {

    /* 用户名 */
    private String userName;

    /* 用户ID */
    private String uid;

    private String token;

    /* 头像 */
    private Bitmap photo;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }
}
