/*
 * Base for agents: stores the caller's package name and application context, and gives defaults of
 * version code 0, an empty version name and all-tag support.
 */
package com.obtatec.push;

import android.content.Context;
import android.net.Uri;

abstract class BasePushAgent implements PushAgent {
    protected static final Uri providerUri = Uri.parse("content://com.amigo.settings.NotifyPushProvider/pushapp");
    protected Context context;
    protected String packageName;

    protected BasePushAgent(Context context) {
        this.packageName = context.getPackageName();
        this.context = context.getApplicationContext();
    }

    /**
     * These are no-ops here. AbstractPushReceiver calls them on registration results, so
     * subclasses that keep a rid override them.
     */
    void clearRid() {}

    void setRid(String rid) {}

    @Override
    public int getVersionCode() {
        return 0;
    }

    @Override
    public String getVersionName() {
        return "";
    }

    @Override
    public boolean isSupportAllTag() {
        return true;
    }
}
