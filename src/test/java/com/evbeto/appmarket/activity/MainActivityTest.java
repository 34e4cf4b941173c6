package com.evbeto.appmarket.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import com.evbeto.appmarket.AppTestSupport;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.dialog.EssentialDialog;
import com.evbeto.appmarket.service.DemonService;
import com.evbeto.appmarket.stub.StubServer;
import com.sdk.lib.database.ExitAdContent;
import com.sdk.lib.download.download.DownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The exit flow: the exit ad from exitScreen at most once a day, then double back exits. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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

    private MainActivity start(Application app) {
        Intent intent = new Intent(app, MainActivity.class).putExtra("showWelcome", false);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void exitAdOnceADayThenDoubleBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DemonService.actionDemonService(app, DemonService.ACTION_START);
        AppTestSupport.runStartedServices();
        AppTestSupport.waitFor(() -> ExitAdContent.getItem(app) != null);

        MainActivity first = start(app);
        first.onBackPressed();
        Dialog exitAd = ShadowDialog.getLatestDialog();
        assertNotNull(exitAd);
        assertTrue(exitAd.isShowing());
        exitAd.dismiss();

        MainActivity second = start(app);
        second.onBackPressed();
        assertEquals(exitAd, ShadowDialog.getLatestDialog());
        assertEquals(app.getString(R.string.string_title_app_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    @Test
    public void essentialDialogInstallsCheckedApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        AppTestSupport.waitFor(() -> essential() != null);
        EssentialDialog dialog = essential();
        GridView grid = dialog.findViewById(R.id.gridView);
        AppInfo skipped = (AppInfo) grid.getAdapter().getItem(0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        dialog.findViewById(R.id.install).performClick();
        AppTestSupport.runStartedServices();
        assertEquals(grid.getAdapter().getCount() - 1, DownloadTask.getAllDownloadTasks(app).size());
        assertTrue(DownloadTask.getDownloadTask(app, skipped.getPackageName()).isEmpty());
    }

    private static EssentialDialog essential() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof EssentialDialog) {
                return (EssentialDialog) d;
            }
        }
        return null;
    }
}
