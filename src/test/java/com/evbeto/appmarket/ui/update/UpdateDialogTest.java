package com.evbeto.appmarket.ui.update;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.evbeto.appmarket.AppTestSupport;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.activity.MainActivity;
import com.evbeto.appmarket.stub.StubServer;
import com.sdk.lib.download.download.DownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** The market's upgrade: MainActivity asked to check asks upgrade, shows UpdateDialog, whose button downloads the new version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void upgradeOfferedAndDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MainActivity.class).putExtra("showWelcome", false).putExtra("checkUpgrade", true);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.download).performClick();
        AppTestSupport.runStartedServices();
        AppTestSupport.waitFor(() -> !DownloadTask.getDownloadTask(app, app.getPackageName()).isEmpty()
                && DownloadTask.getDownloadTask(app, app.getPackageName()).get(0).state == DownloadTask.STATE_FINISH);
        assertEquals(8, DownloadTask.getDownloadTask(app, app.getPackageName()).get(0).versionCode);
    }
}
