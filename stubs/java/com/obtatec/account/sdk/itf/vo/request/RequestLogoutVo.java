// Stand-in for the vendor account SDK (com.obtatec.account.sdk, not served by any registry).
// Logout request settings; the stand-in shows no screen, so they are only kept.
package com.obtatec.account.sdk.itf.vo.request;

public class RequestLogoutVo {

    private String uid;
    private boolean noAssistActivity;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNoAssistActivity(boolean noAssistActivity) {
        this.noAssistActivity = noAssistActivity;
    }
}
