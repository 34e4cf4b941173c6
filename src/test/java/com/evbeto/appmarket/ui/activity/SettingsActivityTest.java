/*
 * Drives the settings screen against the stub server in one ordered test. It checks that the three
 * check boxes keep their flipped state in a new instance of the screen, that cleaning the cache
 * deletes the APK of an installed package but keeps an unreadable one, and that checking for
 * updates opens the update dialog. Both files are planted before the screen is built, and the
 * clean and update steps then run on that same first activity.
 */
package com.evbeto.appmarket.ui.activity;

import android.content.Intent;
import android.widget.*;

import com.evbeto.appmarket.*;
import com.evbeto.appmarket.stub.StubServer;
import com.evbeto.appmarket.ui.update.UpdateDialog;
import com.sdk.lib.download.install.DownloadHelper;
import com.sdk.lib.util.SPUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.evbeto.appmarket.ui.fragment.MineFragmentTest.find;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Rule
    public final StubServer server = new StubServer();
    /**
     * Each index here pairs with the same index of the was array below, so the order matters only
     * for that pairing.
     */
    private final int[] toggles = {R.id.setting_notification_check, R.id.setting_zero_flow_update_check,
            R.id.setting_auto_delete_install_check};

    @Test
    public void togglesAreKeptCleanCacheDeletesApksOfInstalledAppsAndCheckUpdateOffersTheUpgrade() throws Exception {
        // The market's own package (version 7, installed) as an APK in the download directory.
        File apk = new File(DownloadHelper.getInstance(getApplication()).getDownloadDirPath(), "market.apk");
        // Files.copy without a replace option throws if market.apk already exists, so the download
        // directory must start without it.
        Files.copy(new File("target/app.ap_").toPath(), apk.toPath());
        File cutOff = new File(apk.getParent(), "cut.apk"); // not a readable package: counted as not installed
        // The cleaning assertions later expect this two-byte file to survive.
        Files.write(cutOff.toPath(), new byte[]{'P', 'K'});
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        boolean[] was = new boolean[3];
        for (int i = 0; i < 3; i++) {
            was[i] = ((CheckBox) settings.findViewById(toggles[i])).isChecked();
            ((CheckBox) settings.findViewById(toggles[i])).toggle();
        }
        // The second instance reads the stored settings, so each box must show the opposite of its
        // first state: a box first checked must now be unchecked.
        SettingsActivity again = Robolectric.setupActivity(SettingsActivity.class);
        for (int i = 0; i < 3; i++) {
            assertEquals(!was[i], ((CheckBox) again.findViewById(toggles[i])).isChecked());
        }

        TextView size = (TextView) settings.findViewById(R.id.clean_cache_tv);
        // The expected text is formatted from market.apk's length alone, so the size shown must
        // leave out the two-byte file.
        AppTestSupport.waitFor(() -> DownloadHelper.getDataSize(apk.length()).contentEquals(size.getText()));
        settings.findViewById(R.id.clean_cache_rl).performClick();
        // Clicking the row opens a confirmation dialog, and find locates its button by text in the
        // dialog's view tree.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        AppTestSupport.waitFor(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(apk.exists());
        assertTrue(cutOff.exists());
        assertEquals("0B", size.getText().toString());
        // The deletion must also have broadcast a media-scan intent whose data path equals the
        // removed APK's path.
        assertTrue(shadowOf(getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && apk.getPath().equals(i.getData().getPath())));

        settings.findViewById(R.id.check_update_rl).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "V1.0.5"));
        // The request must carry version code 7, the answer must be shown as V1.0.5, and the saved
        // flag must record that a self update exists.
        assertTrue(server.getRequests().stream().anyMatch(r -> r.body.toString().contains("\"versionCode\":\"7\"")));
        assertTrue(SPUtil.getInstance(getApplication()).isHaveSelfUpdate());
    }
}
