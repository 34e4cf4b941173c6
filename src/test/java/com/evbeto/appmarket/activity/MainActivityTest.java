/*
 * Drives MainActivity under Robolectric through the welcome ad, the home screen, its dialogs and
 * the back-press exit, with a StubServer rule around each test. start builds the activity from the
 * showWelcome and checkUpgrade extras. shown finds a displayed dialog by type so that wait
 * conditions can test for it. Work that goes through a started service needs
 * AppTestSupport.runStartedServices before its DownloadTask rows or stored items can be checked.
 */
package com.evbeto.appmarket.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evbeto.appmarket.AppTestSupport;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.dialog.EssentialDialog;
import com.evbeto.appmarket.service.DemonService;
import com.evbeto.appmarket.stub.StubServer;
import com.evbeto.appmarket.ui.update.UpdateDialog;
import com.sdk.lib.database.ExitAdContent;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.play.ui.PlayActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.evbeto.appmarket.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The welcome ad, the home, its dialogs (essentials, the market's upgrade) and the exit flow (exit ad at most once a day, double back). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final StubServer server = new StubServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * setup() carries the activity through create, start and resume, so its views and first
     * dialogs exist on return; each test sets true only for the flow it exercises.
     */
    private MainActivity start(boolean welcome, boolean checkUpgrade) {
        Intent intent = new Intent(app, MainActivity.class).putExtra("showWelcome", welcome).putExtra("checkUpgrade", checkUpgrade);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Returns the first dialog Robolectric recorded as shown that is of this type, or null if
     * there is none, so wait conditions can test for presence before the dialog is used.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) {
                return type.cast(d);
            }
        }
        return null;
    }

    @Test
    public void exitAdOnceADayThenDoubleBack() throws Exception {
        // The first back press below expects the exit ad, so the service is run and the test waits
        // until the ad item is stored.
        DemonService.actionDemonService(app, DemonService.ACTION_START);
        AppTestSupport.runStartedServices();
        AppTestSupport.waitFor(() -> ExitAdContent.getItem(app) != null);

        start(false, false).onBackPressed();
        Dialog exitAd = ShadowDialog.getLatestDialog();
        assertTrue(exitAd.isShowing());
        exitAd.dismiss();

        // A fresh activity on the same day: the latest dialog is still the very same instance,
        // which proves no second exit ad was made; the exit toast shows instead.
        MainActivity second = start(false, false);
        second.onBackPressed();
        assertSame(exitAd, ShadowDialog.getLatestDialog());
        assertEquals(app.getString(R.string.string_title_app_exit), ShadowToast.getTextOfLatestToast());
        // The first press only warns; the second one finishes.
        assertFalse(second.isFinishing());
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    @Test
    public void essentialDialogQueuesCheckedApps() throws Exception {
        start(true, false);
        AppTestSupport.waitFor(() -> shown(EssentialDialog.class) != null);
        EssentialDialog dialog = shown(EssentialDialog.class);
        GridView grid = dialog.findViewById(R.id.gridView);
        // The item is read before the click, which unchecks position 0; the counts below show that
        // the other offered apps start checked.
        AppInfo unchecked = (AppInfo) grid.getAdapter().getItem(0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        dialog.findViewById(R.id.install).performClick();
        // The queued downloads go through a started service. With 6 apps offered, 5 tasks exist
        // afterwards and none for the unchecked package.
        AppTestSupport.runStartedServices();
        assertEquals(grid.getAdapter().getCount() - 1, DownloadTask.getAllDownloadTasks(app).size());
        assertTrue(DownloadTask.getDownloadTask(app, unchecked.getPackageName()).isEmpty());
    }

    @Test
    public void upgradeOfferedAndDownloaded() throws Exception {
        start(false, true);
        AppTestSupport.waitFor(() -> shown(UpdateDialog.class) != null);
        shown(UpdateDialog.class).findViewById(R.id.download).performClick();
        AppTestSupport.runStartedServices();
        // The upgrade is downloaded under the market's own package name; the wait ends when its
        // first task reaches STATE_FINISH, and then its versionCode is checked.
        AppTestSupport.waitFor(() -> !DownloadTask.getDownloadTask(app, app.getPackageName()).isEmpty()
                && DownloadTask.getDownloadTask(app, app.getPackageName()).get(0).state == DownloadTask.STATE_FINISH);
        assertEquals(8, DownloadTask.getDownloadTask(app, app.getPackageName()).get(0).versionCode);
    }

    @Test
    public void welcomeAdTapRunsItsOperationThenHomeShows() throws Exception {
        // With no extras the welcome ad shows; the wait ends once the ad view carries an AppInfo
        // tag, and at that point the countdown label reads 5.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View ad = activity.findViewById(R.id.welcome_img);
        waitFor(() -> ad.getTag() instanceof AppInfo);
        assertEquals("跳过 5", ((TextView) activity.findViewById(R.id.timer)).getText().toString());
        ad.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // Idling the main looper lets queued main-thread work run before the welcome is checked as
        // hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isWelcomeHide());
    }

    @Test
    public void skipShowsHomeWithFlippingHotWordsAndDownloadBadge() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View skip = activity.findViewById(R.id.layout_skip);
        waitFor(() -> skip.getVisibility() == View.VISIBLE);
        skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isWelcomeHide());
        TextView hint = activity.findViewById(R.id.hot_word);
        // Waiting for each text in turn shows that the hint flips between hot words rather than
        // staying on one.
        waitFor(() -> hint.getText().toString().equals("大家都在搜：三国群英志"));
        waitFor(() -> hint.getText().toString().equals("大家都在搜：云端跑酷 点击即玩"));
        View badge = activity.findViewById(R.id.download_pop);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        // The badge stays INVISIBLE while there are no tasks; a row inserted through the content
        // resolver at DownloadTask.CONTENT_URI, with a package and down type 0, must make it
        // appear.
        ContentValues task = new ContentValues();
        task.put(DownloadTask.COLUMN_PKG, "com.demo.game.xiaoxiao");
        task.put(DownloadTask.COLUMN_DOWN_TYPE, 0);
        activity.getContentResolver().insert(DownloadTask.CONTENT_URI, task);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
    }
}
