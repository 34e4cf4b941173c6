/*
 * Contract for registering Umeng push with a given Context.
 */
package com.sdk.lib.push.helper;

import android.content.Context;

public interface IUMPushHelper {

    void registerUmPush(Context context);

}
