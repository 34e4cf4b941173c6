/*
 * Short Toast helpers. The resource-id overload resolves the string through the given Context and
 * hands it to the String overload.
 */
package com.sdk.lib.ui.helper;

import android.content.Context;
import android.widget.Toast;

/**
 * 以短时 Toast 提示消息
 */
public class MessageHelper {

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
