// Stand-in for the vendor account SDK (com.obtatec.account.sdk, not served by any registry).
// Answer to GioneeAccount.callLoginOut: onSucess once signed out, onCancel (with an ErrorInfo) if not.
package com.obtatec.account.sdk.itf.listener;

public interface VerifyListener {

    void onSucess(Object result);

    void onCancel(Object result);
}
