package com.evbeto.appmarket.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.adapter.PkgClassifyAdapter;
import com.evbeto.appmarket.bean.PkgClassifyInfo;
import com.evbeto.appmarket.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;

import static com.evbeto.appmarket.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J21: APK files on the storage in three groups; one installed through the system installer, the rest deleted. */
@RunWith(RobolectricTestRunner.class)
public class PkgManagerExpandActivityTest {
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
    public void apksAreGroupedInstalledAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        File broken = write(new File(dir, "broken.apk"));
        File same = write(new File(dir, "weather.apk"));
        File fresh = write(new File(dir, "browser.apk"));
        File self = write(new File(dir, "market.apk"));
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.setPackageArchiveInfo(same.getPath(), pkg("com.demo.app.weather", 360));
        pm.setPackageArchiveInfo(fresh.getPath(), pkg("com.demo.app.browser", 1213));
        pm.setPackageArchiveInfo(self.getPath(), pkg("com.evbeto.appmarket", 1));
        pm.installPackage(pkg("com.demo.app.weather", 360));

        PkgManagerExpandActivity activity = Robolectric.buildActivity(PkgManagerExpandActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.expandable_list_view);
        final PkgClassifyAdapter adapter = (PkgClassifyAdapter) list.getExpandableListAdapter();
        waitFor(() -> adapter.getGroupCount() > 0);
        // broken (no package), installed at that version, not installed; the market itself is left out
        assertEquals(3, adapter.getGroupCount());
        assertEquals(broken.getPath(), only(adapter.getClassifyInfo(0), 2));
        assertEquals(same.getPath(), only(adapter.getClassifyInfo(1), 1));
        assertEquals(fresh.getPath(), only(adapter.getClassifyInfo(2), 0));

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // the row of the not installed APK: its button opens the system installer on the file
        ViewGroup row = (ViewGroup) list.getChildAt(list.getFlatListPosition(
                ExpandableListView.getPackedPositionForChild(2, 0)) - list.getFirstVisiblePosition());
        row.findViewById(R.id.apk_mgr_install_tv).performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("browser.apk", install.getData().getLastPathSegment());

        activity.findViewById(R.id.tv_gift_batch).performClick();
        activity.findViewById(R.id.cb_select_all_title).performClick();
        activity.findViewById(R.id.delete_tv).performClick();
        assertEquals(0, adapter.getGroupCount());
        assertFalse(broken.exists() || same.exists() || fresh.exists());
    }

    private static String only(PkgClassifyInfo group, int type) {
        assertEquals(type, group.getClassifyType());
        assertEquals(1, group.getPkgInfos().size());
        return group.getPkgInfos().get(0).getFilePath();
    }

    private static File write(File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[1024]);
        out.close();
        return file;
    }

    static PackageInfo pkg(String name, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.sourceDir = "/data/app/" + name + "/base.apk";
        return info;
    }
}
