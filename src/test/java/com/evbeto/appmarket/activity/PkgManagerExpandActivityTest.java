/*
 * Seeds external storage with empty .apk files whose package info the shadow package manager
 * supplies by path. It then checks that PkgManagerExpandActivity sorts them into three groups,
 * hands one to the system installer and batch-deletes the rest. The pkg and views helpers are
 * static so that SpeedupShortcutActivityTest and UninstallManagerActivityTest can import them.
 */
package com.evbeto.appmarket.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.*;
import android.os.Environment;
import android.view.*;
import android.widget.ExpandableListView;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.adapter.PkgClassifyAdapter;
import com.evbeto.appmarket.bean.PkgClassifyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;

import static com.evbeto.appmarket.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** APK files on the storage in three groups; one goes to the system installer, the rest are deleted. */
@RunWith(RobolectricTestRunner.class)
public class PkgManagerExpandActivityTest {

    @Test
    public void apksAreGroupedInstalledAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Marked mounted so that the external storage directory counts as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // broken (no package), installed at that version, not installed; the market's own is left out
        String[] names = {"broken", "com.demo.app.weather", "com.demo.app.browser", "com.evbeto.appmarket"};
        List<File> files = new ArrayList<>();
        for (String name : names) {
            File file = new File(Environment.getExternalStorageDirectory(), "Download/" + name + ".apk");
            file.getParentFile().mkdirs();
            // The file stays empty; its package details come only from setPackageArchiveInfo,
            // keyed by this path.
            new FileOutputStream(file).close();
            files.add(file);
            // The dotless broken file gets no archive info, so it stands for an APK that cannot be
            // read; the market's own file does get info.
            if (name.contains(".")) {
                pm.setPackageArchiveInfo(file.getPath(), pkg(name, 360));
            }
        }
        // Weather is installed at 360, the same versionCode as its archive.
        pm.installPackage(pkg(names[1], 360));

        PkgManagerExpandActivity activity = Robolectric.buildActivity(PkgManagerExpandActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.expandable_list_view);
        PkgClassifyAdapter adapter = (PkgClassifyAdapter) list.getExpandableListAdapter();
        waitFor(() -> adapter.getGroupCount() > 0);
        assertEquals(3, adapter.getGroupCount());
        // Group i has type 2 minus i and holds files[i]: type 2 is the broken file, type 1 the
        // installed weather and type 0 the uninstalled browser. With one entry in each group, the
        // market's own file is in none.
        for (int i = 0; i < 3; i++) {
            PkgClassifyInfo group = adapter.getClassifyInfo(i);
            assertEquals(2 - i, group.getClassifyType());
            assertEquals(1, group.getPkgInfos().size());
            assertEquals(files.get(i).getPath(), group.getPkgInfos().get(0).getFilePath());
        }

        // The browser's row is built straight from the adapter with no recycled view. Its install
        // button starts an APK-typed intent on the application, and the intent's data ends in the
        // file name.
        adapter.getChildView(2, 0, true, null, list).findViewById(R.id.apk_mgr_install_tv).performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.demo.app.browser.apk", install.getData().getLastPathSegment());

        // Batch mode, then select all, then delete: the adapter empties and the three listed files
        // are removed from storage.
        activity.findViewById(R.id.tv_gift_batch).performClick();
        activity.findViewById(R.id.cb_select_all_title).performClick();
        activity.findViewById(R.id.delete_tv).performClick();
        assertEquals(0, adapter.getGroupCount());
        assertFalse(files.get(0).exists() || files.get(1).exists() || files.get(2).exists());
    }

    /**
     * Puts the same package name on the PackageInfo and on its ApplicationInfo, with a sourceDir
     * under /data/app.
     */
    static PackageInfo pkg(String name, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.sourceDir = "/data/app/" + name + "/base.apk";
        return info;
    }

    /** The view with this id in each row that the list lays out. */
    static List<View> views(ViewGroup list, int id) {
        // A list that is not laid out has no child rows. Measuring and laying it out at exactly
        // 1080 by 1920 makes it create the rows that fit, so rows beyond that are not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows whose layout lacks the id are skipped, so the result can be shorter than the
            // child count.
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                views.add(view);
            }
        }
        return views;
    }
}
