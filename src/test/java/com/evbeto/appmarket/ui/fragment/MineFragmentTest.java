/*
 * Tests the mine tab of the home screen and provides helpers that other tests reuse. mainOnMineTab
 * builds the main activity with the extras defaultTab 3 and showWelcome false. openMineTab sets
 * that activity up and finds the MineFragment among the child fragments of its first fragment.
 * find searches a view tree for a TextView by its text. The test checks the badge counts beside
 * entries, which follow the update and download stores, and that each entry starts the expected
 * activity.
 */
package com.evbeto.appmarket.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.*;
import android.widget.*;

import com.evbeto.appmarket.*;
import com.evbeto.appmarket.activity.MainActivity;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.stub.StubServer;
import com.sdk.lib.database.AppUpdateContent;
import com.sdk.lib.download.download.DownloadTask;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    @Rule
    public final StubServer server = new StubServer();

    public static ActivityController<MainActivity> mainOnMineTab() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(getApplication(), MainActivity.class)
                .putExtra("defaultTab", 3).putExtra("showWelcome", false));
    }

    /** Sets up the home screen; returns its mine tab once the items of samples_mine.json show. */
    public static MineFragment openMineTab(ActivityController<MainActivity> main) throws Exception {
        // setup runs the activity through create, start and resume. The first fragment is taken as
        // the host whose child manager holds the tab fragments.
        Fragment tabs = main.setup().get().getSupportFragmentManager().getFragments().get(0);
        MineFragment[] mine = new MineFragment[1];
        AppTestSupport.waitFor(() -> {
            for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
                // Keeps the last MineFragment seen. The one-element array lets the lambda hand the
                // result out.
                mine[0] = f instanceof MineFragment ? (MineFragment) f : mine[0];
            }
            // The tab counts as ready only when an entry can be found by its text, not merely when
            // the fragment exists.
            return mine[0] != null && find(mine[0].getView(), "关于") != null;
        });
        return mine[0];
    }

    /** The TextView showing text under v, or null. */
    public static TextView find(View v, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches as
        // well as plain strings.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        TextView found = null;
        // The search is depth-first and stops at the first match. A view that is not a group runs
        // no loop, so a miss returns null.
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = find(((ViewGroup) v).getChildAt(i), text);
        }
        return found;
    }

    private static String sign(View root, String title) {
        // The badge is the R.id.sign view under the same parent as the title, and a hidden badge
        // reads as an empty string. If no view shows the title, find returns null and this line
        // throws.
        TextView sign = (TextView) ((View) find(root, title).getParent()).findViewById(R.id.sign);
        return sign.getVisibility() == View.VISIBLE ? sign.getText().toString() : "";
    }

    @Test
    public void mineTabShowsItsEntriesWithBadgesAndOpensTheirScreens() throws Exception {
        AppInfo update = new AppInfo();
        update.setPackageName("com.demo.game.feiche");
        // One stored update record must show as a badge of 1 on the update entry, while the
        // download entry stays blank.
        AppUpdateContent.addItem(getApplication(), update);
        View root = openMineTab(mainOnMineTab()).getView();
        AppTestSupport.waitFor(() -> "1".equals(sign(root, "应用更新")) && "".equals(sign(root, "下载管理")));
        DownloadTask task = new DownloadTask();
        task.packageName = "com.demo.game.paoku";
        // Adding a task while the tab is open must raise the download badge to 1.
        DownloadTask.addDownloadTask(getApplication(), task);
        AppTestSupport.waitFor(() -> "1".equals(sign(root, "下载管理")));

        root.findViewById(R.id.mine_setting_imgV).performClick();
        // The settings icon must start an activity whose type extra is 507.
        assertEquals(507, shadowOf(getApplication()).getNextStartedActivity().getIntExtra("type", 0));
        String[] routes = {"应用更新", ".GameUpdateActivity", "下载管理", ".DownloadActivity",
                "安装包管理", ".PkgManagerExpandActivity", "我的礼包", ".MineGiftActivity",
                "我的收藏", ".MineCollectionActivity", "意见反馈", ".SuggestActivity", "卸载管理", ".UninstallManagerActivity",
                "用户须知", ".WebH5Activity", "关于", ".MineAboutActivity", "垃圾清理", ".RubbishCleanerMainActivity"};
        // routes holds pairs: a title at each even index and, at the next index, the suffix of the
        // activity class it must start.
        for (int i = 0; i < routes.length; i += 2) {
            // For the first pair the click goes to the grandparent of the title; for every other
            // pair it goes to the title's parent.
            View entry = (View) find(root, routes[i]).getParent();
            (i == 0 ? (View) entry.getParent() : entry).performClick();
            assertTrue(shadowOf(getApplication()).getNextStartedActivity().getComponent().getClassName().endsWith(routes[i + 1]));
        }
        ((View) find(root, "百宝箱").getParent()).performClick();
        // This entry must start no activity at all.
        assertNull(shadowOf(getApplication()).getNextStartedActivity());
    }
}
