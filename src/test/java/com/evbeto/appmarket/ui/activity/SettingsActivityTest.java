package com.evbeto.appmarket.ui.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evbeto.appmarket.AppTestSupport;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.settings.PlaySettings;
import com.evbeto.appmarket.stub.StubServer;
import com.evbeto.appmarket.ui.update.UpdateDialog;
import com.sdk.lib.download.install.DownloadHelper;
import com.sdk.lib.push.notification.PushMessages;
import com.sdk.lib.util.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static com.evbeto.appmarket.ui.fragment.MineFragmentTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)
                .putExtra("type", 507).putExtra("from", 204)).setup().get();
    }

    @Test
    public void togglesAreKeptAndCleanCacheDeletesApksOfInstalledAppsAndCheckUpdateOffersTheUpgrade() throws Exception {
        // The market's own package as an APK file (version 7, installed) in the download directory.
        File apk = new File(DownloadHelper.getInstance(app).getDownloadDirPath(), "market.apk");
        Files.copy(new File("target/app.ap_").toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        boolean push = PushMessages.isShowPushNotification(app);
        boolean zeroFlow = PlaySettings.isZeroFlowUpdate(app);
        boolean autoDelete = SPUtil.isAotuDeleteInstall(app);

        SettingsActivity settings = open();
        ((CheckBox) settings.findViewById(R.id.setting_notification_check)).toggle();
        ((CheckBox) settings.findViewById(R.id.setting_zero_flow_update_check)).toggle();
        ((CheckBox) settings.findViewById(R.id.setting_auto_delete_install_check)).toggle();
        assertEquals(!push, PushMessages.isShowPushNotification(app));
        assertEquals(!zeroFlow, PlaySettings.isZeroFlowUpdate(app));
        assertEquals(!autoDelete, SPUtil.isAotuDeleteInstall(app));
        SettingsActivity again = open();
        assertEquals(!push, ((CheckBox) again.findViewById(R.id.setting_notification_check)).isChecked());
        assertEquals(!zeroFlow, ((CheckBox) again.findViewById(R.id.setting_zero_flow_update_check)).isChecked());
        assertEquals(!autoDelete, ((CheckBox) again.findViewById(R.id.setting_auto_delete_install_check)).isChecked());

        TextView size = (TextView) settings.findViewById(R.id.clean_cache_tv);
        AppTestSupport.waitFor(() -> DownloadHelper.getDataSize(apk.length()).contentEquals(size.getText()));
        settings.findViewById(R.id.clean_cache_rl).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(find(confirm.getWindow().getDecorView(), 0, "确定要清除缓存吗？") != null);
        find(confirm.getWindow().getDecorView(), R.id.negative, "确定").performClick();
        AppTestSupport.waitFor(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(apk.exists());
        assertEquals("0B", size.getText().toString());
        Intent scan = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
        assertEquals(apk.getAbsolutePath(), scan.getData().getPath());

        settings.findViewById(R.id.check_update_rl).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertEquals("7", server.getRequests().get(server.getRequests().size() - 1).body.getAsJsonObject().get("versionCode").getAsString());
        assertTrue(SPUtil.getInstance(app).isHaveSelfUpdate());
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.update_version_tv, "V1.0.5") != null);
    }
}
