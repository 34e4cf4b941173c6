/*
 * Drives the download button end to end with the stub server's APK. A first click downloads the
 * APK, a second opens the system installer, and after a simulated install a third launches the
 * app. Other tests resume a paused download from bytes kept on disk, and check that mobile data
 * asks for confirmation while having no network only shows a toast. Every click builds the same
 * AppInfo and then runs the services it started. The server's copy of the APK is read from the
 * build directory for byte comparison.
 */
package com.sdk.cloud.helper;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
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

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The download button (AppDownloadHelper → PlayLib → DownloadActionHelper → DownloadService) with the stub server's APK. */
@RunWith(RobolectricTestRunner.class)
public class AppDownloadHelperTest {

    /**
     * The AppInfo, the served file path and every task lookup all use this package name.
     */
    private static final String PKG = "com.demo.game.xiaoxiao";
    @Rule
    public final StubServer server = new StubServer();
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Tests begin only after PlayLib has a download callback set.
        AppTestSupport.waitFor(() -> PlayLib.getInstance().getDownloadCallback() != null);
    }

    private void click() throws Exception {
        // fromJson reads leniently, so the single-quoted JSON parses. Version 230 matches the
        // served APK, whose version is asserted later.
        AppDownloadHelper.handleDownloadClickV2(activity, new Gson().fromJson("{'title':'开心消消乐园','packageName':'" + PKG
                + "','versionCode':230,'isDownload':1,'downloadUrl':'http://127.0.0.1:" + StubServer.DEFAULT_PORT
                + "/files/xiaoxiao.apk'}", AppInfo.class), 0, 0);
        AppTestSupport.runStartedServices();
    }

    private File downloaded() throws Exception {
        // get(0) throws while no task exists yet. Only the first task for the package is checked.
        AppTestSupport.waitFor(() -> DownloadTask.getDownloadTask(app, PKG).get(0).state == DownloadTask.STATE_FINISH);
        // The file path of the finished download is derived from the task.
        return new File(DownloadHelper.getDownloadedFilePath(app, DownloadTask.getDownloadTask(app, PKG).get(0)));
    }

    private static byte[] served() throws Exception {
        return Files.readAllBytes(new File("target/stub-apks/" + PKG + "/" + PKG + ".apk").toPath());
    }

    @Test
    public void downloadInstallThenOpen() throws Exception {
        click();
        File apk = downloaded();
        assertTrue(apk.getName().endsWith(".apk"));
        assertArrayEquals(served(), Files.readAllBytes(apk.toPath()));
        // Parsing the downloaded file shows it is a whole package with version code 230.
        assertEquals(230, app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0).versionCode);

        click(); // 已下载：系统安装界面
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        PackageInfo installed = new PackageInfo();
        installed.packageName = PKG;
        installed.versionCode = 230;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.sourceDir = apk.getPath();
        // Registers the package as installed, with the downloaded file as its source.
        shadowOf(app.getPackageManager()).installPackage(installed);
        ComponentName main = new ComponentName(PKG, PKG + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        // The launcher filter gives the third click an activity to open.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // The package-added action must remove the finished task, as the empty list below shows.
        DownloadService.actionDownloadService(app, DownloadService.ACTION_PACKAGE_ADDED, PKG);
        AppTestSupport.runStartedServices();
        assertTrue(DownloadTask.getDownloadTask(app, PKG).isEmpty());

        click(); // 已安装：打开应用
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void resumeContinuesFromKeptBytes() throws Exception {
        byte[] served = served();
        // Keeps the first half of the served bytes, for example 500 of 1000.
        byte[] kept = Arrays.copyOf(served, served.length / 2);
        kept[100] ^= 0x5a; // 与服务器不同的已下载字节：续传应保留它们
        DownloadTask paused = new DownloadTask();
        paused.packageName = PKG;
        paused.versionCode = 230;
        paused.apkUrl = "http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/files/xiaoxiao.apk";
        paused.size = served.length;
        DownloadTask.addDownloadTask(app, paused);
        // A paused task with a half-written file on disk is the state that the click must resume.
        paused.updateState(app, DownloadTask.STATE_PAUSE);
        try (FileOutputStream out = new FileOutputStream(DownloadHelper.getDownloadingFilePath(app, PKG, 230))) {
            out.write(kept);
        }

        click();
        byte[] got = Files.readAllBytes(downloaded().toPath());
        // The expected file is the kept first half, including the flipped byte, followed by the
        // served second half. Finding the flipped byte in the result shows the first half was not
        // downloaded again.
        kept = Arrays.copyOf(kept, served.length);
        System.arraycopy(served, served.length / 2, kept, served.length / 2, served.length - served.length / 2);
        assertArrayEquals(kept, got);
    }

    @Test
    public void mobileDataConfirmsFirstAndNoNetworkToasts() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With an active mobile connection, the click must not create a task until the dialog is
        // confirmed.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        click();
        assertTrue(DownloadTask.getDownloadTask(app, PKG).isEmpty());
        // Confirming the dialog starts the download, which then runs with the started services.
        AppTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续").performClick();
        AppTestSupport.runStartedServices();
        downloaded();

        // The task is removed first so that the empty check below reflects only the offline click.
        DownloadTask.deleteDownloadTask(app, DownloadTask.getDownloadTask(app, PKG).get(0));
        // With no active network, the click must create no task and only show the no-network
        // toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        click();
        assertTrue(DownloadTask.getDownloadTask(app, PKG).isEmpty());
        assertEquals(app.getString(R.string.string_fpsdk_hint_error_nonet), ShadowToast.getTextOfLatestToast());
    }
}
