// Stand-in for the vendor account SDK (com.obtatec.account.sdk, not served by any registry).
// Login request settings; the stand-in shows no login screen, so they are only kept.
package com.obtatec.account.sdk.itf.vo.request;

public class RequestLoginVo {

    private String appid;
    private boolean getToken;
    private boolean noAssistActivity;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setGetToken(boolean getToken) {
        this.getToken = getToken;
    }

    public void setNoAssistActivity(boolean noAssistActivity) {
        this.noAssistActivity = noAssistActivity;
    }
}
