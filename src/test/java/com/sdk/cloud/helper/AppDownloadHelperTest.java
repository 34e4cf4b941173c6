package com.sdk.cloud.helper;

import android.app.Activity;
import android.content.Intent;

import com.evbeto.appmarket.AppTestSupport;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.stub.StubServer;
import com.google.gson.Gson;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.install.DownloadHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The download button: start, install when downloaded, with the stub server's APK. */
@RunWith(RobolectricTestRunner.class)
public class AppDownloadHelperTest {

    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static AppInfo app() {
        return new Gson().fromJson("{\"appId\":\"1001\",\"detailId\":\"2001\",\"title\":\"开心消消乐园\","
                + "\"packageName\":\"com.demo.game.xiaoxiao\",\"version\":\"2.3.0\",\"versionCode\":230,\"isDownload\":1,"
                + "\"downloadUrl\":\"http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/files/xiaoxiao.apk\"}", AppInfo.class);
    }

    @Test
    public void downloadRunsToApkThenInstalls() throws Exception {
        AppInfo app = app();
        AppTestSupport.waitFor(() -> com.sdk.cloud.PlayLib.getInstance().getDownloadCallback() != null);
        AppDownloadHelper.handleDownloadClickV2(activity, app, 0, 0);
        AppTestSupport.runStartedServices();
        final File apk = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "apk");
        AppTestSupport.waitFor(() -> {
            DownloadTask task = DownloadTask.getDownloadTask(activity, app.getPackageName()).get(0);
            return task.state == 6;
        });
        DownloadTask task = DownloadTask.getDownloadTask(activity, app.getPackageName()).get(0);
        File file = new File(DownloadHelper.getDownloadedFilePath(activity, task));
        assertTrue(file.getName().endsWith(".apk"));
        assertEquals(task.size, file.length());

        AppDownloadHelper.handleDownloadClickV2(activity, app(), 0, 0);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
