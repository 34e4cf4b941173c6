package com.sdk.cloud.helper;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evbeto.appmarket.AppTestSupport;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.stub.StubServer;
import com.google.gson.Gson;
import com.sdk.cloud.PlayLib;
import com.sdk.lib.download.download.DownloadService;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.install.DownloadHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The download button (AppDownloadHelper → PlayLib → DownloadActionHelper → DownloadService) with the stub server's APKs. */
@RunWith(RobolectricTestRunner.class)
public class AppDownloadHelperTest {

    private static final String PKG = "com.demo.game.xiaoxiao";
    private StubServer server;
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        server.start();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppTestSupport.waitFor(() -> PlayLib.getInstance().getDownloadCallback() != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static AppInfo info() {
        return new Gson().fromJson("{\"appId\":\"1001\",\"detailId\":\"2001\",\"title\":\"开心消消乐园\",\"packageName\":\"" + PKG
                + "\",\"version\":\"2.3.0\",\"versionCode\":230,\"isDownload\":1,"
                + "\"downloadUrl\":\"http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/files/xiaoxiao.apk\"}", AppInfo.class);
    }

    private void click() throws Exception {
        AppDownloadHelper.handleDownloadClickV2(activity, info(), 0, 0);
        AppTestSupport.runStartedServices();
    }

    private DownloadTask task() {
        return DownloadTask.getDownloadTask(app, PKG).get(0);
    }

    private File downloadedFile() throws Exception {
        AppTestSupport.waitFor(() -> task().state == DownloadTask.STATE_FINISH);
        return new File(DownloadHelper.getDownloadedFilePath(app, task()));
    }

    private static byte[] served() throws Exception {
        InputStream in = new URL(info().getDownloadUrl()).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void downloadInstallThenOpen() throws Exception {
        click();
        File apk = downloadedFile();
        assertTrue(apk.getName().endsWith(".apk"));
        assertArrayEquals(served(), Files.readAllBytes(apk.toPath()));
        assertEquals(230, app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0).versionCode);

        click(); // 已下载：打开系统安装界面
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        PackageInfo installed = new PackageInfo();
        installed.packageName = PKG;
        installed.versionCode = 230;
        installed.applicationInfo = new android.content.pm.ApplicationInfo();
        installed.applicationInfo.packageName = PKG;
        installed.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(installed);
        ComponentName main = new ComponentName(PKG, PKG + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        DownloadService.actionDownloadService(app, DownloadService.ACTION_PACKAGE_ADDED, PKG);
        AppTestSupport.runStartedServices();
        assertTrue(DownloadTask.getDownloadTask(app, PKG).isEmpty());

        click(); // 已安装：打开应用
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void resumeContinuesFromKeptBytes() throws Exception {
        byte[] served = served();
        DownloadTask paused = DownloadTask.convert(info());
        paused.size = served.length;
        DownloadTask.addDownloadTask(app, paused);
        paused.updateState(app, DownloadTask.STATE_PAUSE);
        byte[] kept = Arrays.copyOf(served, served.length / 2);
        kept[100] ^= 0x5a; // 留下的字节与服务器的不同：续传时应保留
        FileOutputStream out = new FileOutputStream(DownloadHelper.getDownloadingFilePath(app, PKG, 230));
        out.write(kept);
        out.close();

        click();
        byte[] got = Files.readAllBytes(downloadedFile().toPath());
        assertEquals(served.length, got.length);
        assertEquals(kept[100], got[100]);
        assertArrayEquals(Arrays.copyOfRange(served, kept.length, served.length), Arrays.copyOfRange(got, kept.length, got.length));
    }

    @Test
    public void mobileDataConfirmsFirstAndNoNetworkToasts() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf(cm).setActiveNetworkInfo(mobile);
        AppDownloadHelper.handleDownloadClickV2(activity, info(), 0, 0);
        assertNull(shadowOf(app).peekNextStartedService());
        AppTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续").performClick();
        AppTestSupport.runStartedServices();
        downloadedFile();

        DownloadTask.deleteDownloadTask(app, task());
        shadowOf(cm).setActiveNetworkInfo(null);
        AppDownloadHelper.handleDownloadClickV2(activity, info(), 0, 0);
        assertNull(shadowOf(app).peekNextStartedService());
        assertEquals(app.getString(R.string.string_fpsdk_hint_error_nonet), ShadowToast.getTextOfLatestToast());
    }
}
