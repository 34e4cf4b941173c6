package com.evbeto.appmarket.ui.fragment;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbeto.appmarket.AppTestSupport;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.activity.MainActivity;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.stub.StubServer;
import com.sdk.lib.database.AppUpdateContent;
import com.sdk.lib.download.download.DownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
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

    /** The home screen opening on its mine tab. */
    public static ActivityController<MainActivity> mainOnMineTab() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra("defaultTab", 3).putExtra("showWelcome", false));
    }

    /** Sets up the home screen and waits until the mine tab shows its items from samples_mine.json. */
    public static MineFragment openMineTab(ActivityController<MainActivity> controller) throws Exception {
        MainActivity activity = controller.setup().get();
        final MineFragment[] mine = new MineFragment[1];
        AppTestSupport.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof MineFragment) {
                        mine[0] = (MineFragment) c;
                    }
                }
            }
            return mine[0] != null && find(mine[0].getView(), R.id.title, "关于") != null;
        });
        return mine[0];
    }

    /** The TextView with this id (0: any) and text under root, or null. */
    public static TextView find(View root, int id, String text) {
        if (root instanceof TextView && (id == 0 || root.getId() == id) && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView sign(View title) {
        return (TextView) ((View) title.getParent()).findViewById(R.id.sign);
    }

    @Test
    public void mineTabShowsItsEntriesWithBadgesAndOpensTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadTask task = new DownloadTask();
        task.packageName = "com.demo.game.sanguo";
        DownloadTask.addDownloadTask(app, task);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.demo.game.feiche";
        installed.versionCode = 100;
        shadowOf(app.getPackageManager()).installPackage(installed);
        AppInfo update = new AppInfo();
        update.setPackageName("com.demo.game.feiche");
        update.setTitle("星际飞车");
        update.setVersionCode(182);
        AppUpdateContent.addItem(app, update);

        MineFragment mine = openMineTab(mainOnMineTab());
        View root = mine.getView();
        assertEquals(Arrays.asList(114, 116, 115), Arrays.asList(mine.getAdapter().getBeans().get(0).getItemViewType(),
                mine.getAdapter().getBeans().get(1).getItemViewType(), mine.getAdapter().getBeans().get(2).getItemViewType()));
        AppTestSupport.waitFor(() -> "1".contentEquals(sign(find(root, R.id.title, "下载管理")).getText())
                && "1".contentEquals(sign(find(root, R.id.title, "应用更新")).getText()));

        root.findViewById(R.id.mine_setting_imgV).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.evbeto.appmarket.ui.activity.SettingsActivity", next.getComponent().getClassName());
        assertEquals(507, next.getIntExtra("type", 0));

        ((View) find(root, R.id.title, "应用更新").getParent().getParent()).performClick();
        assertEquals("com.evbeto.appmarket.ui.activity.GameUpdateActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Map<String, String> routes = new LinkedHashMap<>();
        routes.put("下载管理", "com.evbeto.appmarket.ui.activity.DownloadActivity");
        routes.put("安装包管理", "com.evbeto.appmarket.activity.PkgManagerExpandActivity");
        routes.put("我的礼包", "com.evbeto.appmarket.activity.MineGiftActivity");
        routes.put("我的收藏", "com.evbeto.appmarket.activity.MineCollectionActivity");
        routes.put("意见反馈", "com.evbeto.appmarket.ui.activity.SuggestActivity");
        routes.put("卸载管理", "com.evbeto.appmarket.activity.UninstallManagerActivity");
        routes.put("用户须知", "com.evbeto.appmarket.activity.WebH5Activity");
        routes.put("关于", "com.evbeto.appmarket.activity.MineAboutActivity");
        routes.put("垃圾清理", "com.obtatec.systemmanager.RubbishCleanerMainActivity");
        for (Map.Entry<String, String> route : routes.entrySet()) {
            ((View) find(root, R.id.title, route.getKey()).getParent()).performClick();
            assertEquals(route.getKey(), route.getValue(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        ((View) find(root, R.id.title, "百宝箱").getParent()).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
