/*
 * Entry point for external launches. It opens the main screen, or, when a VIEW intent carries an
 * id query parameter, opens that package's detail page, and it always finishes itself right away.
 */
package com.evbeto.appmarket.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.sdk.lib.download.install.ApkInstaller;
import com.evbeto.appmarket.bean.AppInfo;

/**
 * 从浏览器或应用唤起的Activity
 */
public class LauncherActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String callParam = getOutCallParam();
        if (null == callParam) {
            MainActivity.action(this, -1, 200);
        } else {
            openOutCall(callParam);
        }
        finish();
    }

    private String getOutCallParam() {
        String callParam = null;
        Intent intent = getIntent();
        if (intent != null) {
            String appPackage = getApplicationCallParam(intent);
            if (!TextUtils.isEmpty(appPackage)) {
                callParam = appPackage;
            }
        }
        return callParam;
    }

    private String getApplicationCallParam(Intent intent) {
        String appPackage = null;
        String action = intent.getAction();
        // Only ACTION_VIEW intents with a data URI are considered. The id query value is used as a
        // package name, and an empty value falls back to the main screen.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            if (data != null) {
                appPackage = data.getQueryParameter("id");
            }
        }
        return appPackage;
    }

    public void openOutCall(String id) {
        // 判断是不是在前台
        if (!ApkInstaller.appIsRunning(this, MainActivity.class)) {
            MainActivity.action(this, 1900, 200, 0, false, Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        AppInfo appInfo = new AppInfo();
        appInfo.setPackageName(id);
        appInfo.setX(-1);
        appInfo.setY(-1);
        appInfo.setFromPageId(1900);
        AppDetailActivity.actionAppDetailActivity(this, 1900,
                700, 0, appInfo, false);
    }
}
