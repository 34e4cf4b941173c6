// Stand-in for RxEasyHttp's ApiException (com.zhouyou:rxeasyhttp, not served by any registry).
// code = the reply's non-zero "code", the HTTP status, or an error code of the stand-in.
package com.zhouyou.http.exception;

public class ApiException extends Exception {

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
