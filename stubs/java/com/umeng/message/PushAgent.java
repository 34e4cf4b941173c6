// Stand-in for UMeng push's PushAgent (UMeng SDK, not served by any registry).
// Registration needs no network: the device token is made on the device from ANDROID_ID (or a
// UUID kept in the app's preferences when there is none) and the package name, hashed.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.umeng.message.tag.TagManager;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private final TagManager tagManager = new TagManager();
    // 接收消息的服务（UmengMessageService 的子类）
    private Class<?> pushIntentServiceClass;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setPushIntentServiceClass(Class<?> clazz) {
        pushIntentServiceClass = clazz;
    }

    /**
     * Empty in this stub; UMeng reports app launches here.
     */
    public void onAppStart() {
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    /**
     * Calls back synchronously before returning, unlike UMeng, whose register reports the token
     * later from a background thread.
     */
    public void register(IUmengRegisterCallback callback) {
        String token;
        try {
            token = makeDeviceToken();
        } catch (Exception e) {
            callback.onFailure("-1", String.valueOf(e.getMessage()));
            return;
        }
        callback.onSuccess(token);
    }

    private String makeDeviceToken() throws Exception {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences sp = context.getSharedPreferences("umeng_push_agent", Context.MODE_PRIVATE);
            id = sp.getString("uuid", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                sp.edit().putString("uuid", id).apply();
            }
        }
        byte[] digest = MessageDigest.getInstance("SHA-1")
                .digest((id + ":" + context.getPackageName()).getBytes(Charset.forName("UTF-8")));
        StringBuilder token = new StringBuilder();
        for (byte b : digest) {
            token.append(String.format("%02x", b & 0xff));
        }
        return token.toString();
    }
}
