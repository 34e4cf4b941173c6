package com.evbeto.appmarket.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Debug;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.PkgInfo;
import com.evbeto.appmarket.stub.StubServer;
import com.sdk.lib.download.install.DownloadHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evbeto.appmarket.AppTestSupport.waitFor;
import static com.evbeto.appmarket.activity.PkgManagerExpandActivityTest.pkg;
import static com.evbeto.appmarket.activity.SpeedupShortcutActivityTest.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23: running user apps less both white lists, with their memory; "speed up all" stops the selected ones. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneSpeedupActivityTest.ProcessMemory.class)
public class PhoneSpeedupActivityTest {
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
    public void runningAppsAreListedAndSpedUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
        // chat is on the server's white list (speedUpWhiteList), diaoyu on the local roster
        String[] names = {"com.demo.app.chat", "com.demo.game.diaoyu", "com.demo.app.weather", "com.demo.app.browser"};
        for (int i = 0; i < names.length; i++) {
            shadowOf(app.getPackageManager()).installPackage(pkg(names[i], 1));
        }
        shadowOf(am).setServices(Arrays.asList(service(names[0], 101), service(names[1], 102),
                service(names[2], 103), service(names[3], 104)));
        Robolectric.setupContentProvider(Rosters.class, "com.amigo.settings.RosterProvider");

        PhoneSpeedupActivity activity = Robolectric.buildActivity(PhoneSpeedupActivity.class).setup().get();
        final Button btn = activity.findViewById(R.id.btn);
        waitFor(() -> btn.getText().toString().equals("一键加速"));
        RecyclerView recycler = activity.findViewById(R.id.recycler_view);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            shown.add(((PkgInfo) recycler.getChildAt(i).findViewById(R.id.select_iv).getTag()).getPackageName());
        }
        assertEquals(Arrays.asList("com.demo.app.weather", "com.demo.app.browser"), shown);

        // the user leaves browser out, then speeds up the rest
        recycler.getChildAt(1).findViewById(R.id.select_iv).performClick();
        btn.performClick();
        waitFor(() -> btn.getText().toString().equals("完成"));
        assertTrue(shadowOf(am).isPackageForceStopped("com.demo.app.weather"));
        assertFalse(shadowOf(am).isPackageForceStopped("com.demo.app.browser"));
        assertEquals("已释放" + DownloadHelper.getDataSize(1030 * 1024) + "内存",
                ((TextView) activity.findViewById(R.id.available_size_tv)).getText().toString());
    }

    /** A process's private dirty memory: its pid times 10 kB. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPrivateDirty = pids[i] * 10;
            }
            return infos;
        }
    }

    /** The system settings' one-clean roster. */
    public static class Rosters extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"com.demo.game.diaoyu"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
