// Stand-in for the vendor account SDK (com.obtatec.account.sdk, not served by any registry).
// There is no sign-in service behind it: no account is signed in, login fails and logout is
// cancelled, all with "not logged in". A test or the start may put a local test account in
// place with setLocalTestAccount; it is then signed in, and login succeeds with it again after
// a logout.
package com.obtatec.account.sdk.itf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.obtatec.account.sdk.itf.listener.GetLoginInfoListener;
import com.obtatec.account.sdk.itf.listener.LoginResultListener;
import com.obtatec.account.sdk.itf.listener.VerifyListener;
import com.obtatec.account.sdk.itf.vo.ErrorInfo;
import com.obtatec.account.sdk.itf.vo.LoginInfo;
import com.obtatec.account.sdk.itf.vo.request.RequestLoginVo;
import com.obtatec.account.sdk.itf.vo.request.RequestLogoutVo;

public class GioneeAccount {

    private static final int ERROR_NOT_LOGIN = -1;
    private static final String MSG_NOT_LOGIN = "未登录";

    private static GioneeAccount instance;
    // 本地测试账号：只有 setLocalTestAccount 设置后才有
    private static LoginInfo testAccount;
    private static boolean loggedIn;

    private GioneeAccount() {
    }

    public static void inite(Context context) {
    }

    public static synchronized GioneeAccount getInstance(Context context) {
        if (instance == null) {
            instance = new GioneeAccount();
        }
        return instance;
    }

    /**
     * 供测试和启动使用：设置一个本地测试账号并使其处于登录状态；uid 为 null 时移除账号（未登录）。
     */
    public static synchronized void setLocalTestAccount(String uid, String name, String token) {
        setLocalTestAccount(uid, name, token, null);
    }

    /** 同上，账号带头像 photo。 */
    public static synchronized void setLocalTestAccount(String uid, String name, String token, Bitmap photo) {
        testAccount = uid == null ? null : new LoginInfo(uid, name, token, photo);
        loggedIn = testAccount != null;
    }

    private static synchronized LoginInfo signedIn() {
        return loggedIn ? testAccount : null;
    }

    public boolean isAccountLogin() {
        return signedIn() != null;
    }

    public void login(Context context, RequestLoginVo vo, LoginResultListener listener) {
        LoginInfo account;
        synchronized (GioneeAccount.class) {
            loggedIn = testAccount != null;
            account = testAccount;
        }
        if (account != null) {
            listener.onSucess(account);
        } else {
            listener.onError(new ErrorInfo(ERROR_NOT_LOGIN, MSG_NOT_LOGIN));
        }
    }

    public void getLoginInfo(GetLoginInfoListener listener) {
        LoginInfo account = signedIn();
        if (account != null) {
            listener.onUnKownLogin(account);
        } else {
            listener.onUnLogin();
        }
    }

    public void callLoginOut(Context context, RequestLogoutVo vo, VerifyListener listener) {
        boolean wasLoggedIn;
        synchronized (GioneeAccount.class) {
            wasLoggedIn = loggedIn && testAccount != null;
            loggedIn = false;
        }
        if (wasLoggedIn) {
            listener.onSucess(null);
        } else {
            listener.onCancel(new ErrorInfo(ERROR_NOT_LOGIN, MSG_NOT_LOGIN));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
