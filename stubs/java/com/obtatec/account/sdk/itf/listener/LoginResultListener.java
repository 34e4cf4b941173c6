// Stand-in for the vendor account SDK (com.obtatec.account.sdk, not served by any registry).
// Answer to GioneeAccount.login: onSucess gets a LoginInfo, onError/onCancel an ErrorInfo.
package com.obtatec.account.sdk.itf.listener;

public interface LoginResultListener {

    void onSucess(Object result);

    void onError(Object result);

    void onCancel(Object result);
}
