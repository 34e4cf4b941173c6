/*
 * Resolves the HTTP host, the websocket host and a fallback string from an optional provider
 * registered through init, and uses built-in defaults when no provider is set. Every method is
 * static and reads the one shared provider field, so init must run before any call that should see
 * provider values.
 */
package com.sdk.lib.net;

import android.content.Context;
import android.text.TextUtils;

public class HttpHelper {

    /**
     * Stays null until init is called; every getter checks it and falls back to its own constant.
     */
    private static IHttpHelper provider;

    /**
     * 初始化
     *
     * @param iHelper 接口用于请求域名及Ws域名
     */
    public static void init(IHttpHelper iHelper) {
        provider = iHelper;
    }

    public static String getHost() {
        if (null != provider) {

            // Only the scheme is prefixed here, so the provider must return host and path without
            // a scheme of its own.
            return "http://" + provider.getHost();
        }
        return "http://app.api.service.example/swapi/v1";
    }

    public static String getPlayHost() {
        return "http://sdk.api.service.example/play-sdk/api";
    }

    public static String getWsHost() {

        if (null != provider) {
            return "ws://" + provider.getWsHost();
        }
        return "ws://app.api.service.example/swapi/v1/ws/sample?";
    }

    public static void login(Context context) {

        if (null != provider) {
            // login only forwards to the provider's failure callback; with no provider it does
            // nothing.
            provider.onLoginFail(context);
        }

    }

    public static String getTrepes() {
        if (null != provider) {
            String get = provider.getTrepes();
            // A null or empty provider value falls back to the same constant that is returned when
            // no provider is set.
            return TextUtils.isEmpty(get) ? "333311111111111111111111" : get;
        }
        return "333311111111111111111111";
    }

    public interface IHttpHelper {

        String getHost();

        String getWsHost();

        void onLoginFail(Context context);

        String getTrepes();
    }

}
