// Stand-in for the vendor account SDK (com.obtatec.account.sdk, not served by any registry).
// Answer to GioneeAccount.getLoginInfo: the login kind of the signed-in account, or onUnLogin.
package com.obtatec.account.sdk.itf.listener;

import com.obtatec.account.sdk.itf.vo.LoginInfo;

public interface GetLoginInfoListener {

    void onUnLogin();

    void onUnKownLogin(LoginInfo info);

    void onSinaWeiBoLogin(LoginInfo info);

    void onQQLogin(LoginInfo info);

    void onPhoneLogin(LoginInfo info);

    void onEmailLogin(LoginInfo info);

    void onError(Exception error);
}
