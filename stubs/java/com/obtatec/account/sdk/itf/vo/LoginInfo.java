// Stand-in for the vendor account SDK (com.obtatec.account.sdk, not served by any registry).
// The signed-in account. The local test account has a photo only when one is given.
package com.obtatec.account.sdk.itf.vo;

import android.graphics.Bitmap;

public class LoginInfo {

    private final String uid;
    private final String name;
    private final String token;
    private final Bitmap photo;

    public LoginInfo(String uid, String name, String token, Bitmap photo) {
        this.uid = uid;
        this.name = name;
        this.token = token;
        this.photo = photo;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public Bitmap getPhoto() {
        return photo;
    }
}
