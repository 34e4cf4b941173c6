// Stand-in for the vendor account SDK (com.obtatec.account.sdk, not served by any registry).
package com.obtatec.account.sdk.itf.vo;

public class ErrorInfo {

    private final int code;
    private final String msg;

    public ErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
