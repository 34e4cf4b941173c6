/*
 * Robolectric tests of the app detail screen against the stub server, which a JUnit rule starts
 * and stops around each test. open builds the activity from an intent and waits for its pager. It
 * then returns the first request the server recorded, headers removed, followed by the pager's tab
 * titles, so a single string checks both the request and the tabs.
 */
package com.evbeto.appmarket.activity;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbeto.appmarket.AppTestSupport;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.stub.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppDetailActivityTest {
    @Rule
    public final StubServer server = new StubServer();
    private Application app = RuntimeEnvironment.getApplication();
    private AppDetailActivity a;

    private String open(Intent intent) throws Exception {
        a = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        AppTestSupport.waitFor(() -> a.findViewById(R.id.viewpager) != null);
        ViewPager pager = a.findViewById(R.id.viewpager);
        // The regex removes everything from " header=" through the last "body=", leaving the path
        // and body joined by a space, such as /v1/appInfo {...}. Only the first request is read,
        // so it must be the detail query.
        String tabs = server.getRequests().get(0).toString().replaceAll(" header=.*body=", " ");
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs += " " + pager.getAdapter().getPageTitle(i);
        }
        return tabs;
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void cardClickShowsHeaderVideosAndTabs() throws Exception {
        AppInfo card = new AppInfo();
        card.setDetailId("2005");
        // The started intent is taken from the shadow application's queue and built by open.
        AppDetailActivity.actionAppDetailActivity(app, 201, 700, 0, card, false);
        assertEquals("/v1/appInfo {\"detailId\":\"2005\",\"isPlay\":\"0\",\"enterCount\":0} 详情 宝典",
                open(shadowOf(app).getNextStartedActivity()));
        // 大小按服务器 APK 的实际字节数显示
        assertTrue((text(R.id.iv_name) + " " + text(R.id.iv_size) + " " + text(R.id.download_count_tv) + " "
                + text(R.id.play_count_tv)).matches("云端跑酷 \\d+\\.\\dKB 45\\.6万次下载 1\\.2万人在玩"));
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.recycler)).getAdapter().getItemCount());
        // 详情页：截图、简介、热门推荐
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.viewpager).findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    @Test
    public void deepLinkStartsMarketThenDetailByPackage_screenshotOpensPreview() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("appmarket://details?id=com.demo.game.sanguo"));
        Robolectric.buildActivity(LauncherActivity.class, view.setClass(app, LauncherActivity.class)).setup();
        // The deep link queues two activities, the detail screen first and MainActivity second,
        // and these reads rely on that order.
        Intent detail = shadowOf(app).getNextStartedActivity();
        Intent main = shadowOf(app).getNextStartedActivity();
        // Joining the class name and the from extra lets one assert check both, with 1900 as the
        // expected from.
        assertEquals(MainActivity.class.getName() + 1900, main.getComponent().getClassName() + main.getIntExtra("from", 0));
        assertEquals("/v1/appInfoByPkgName {\"pkgName\":\"com.demo.game.sanguo\",\"isPlay\":\"0\",\"enterCount\":0} 详情 礼包 宝典", open(detail));

        ViewGroup page = a.findViewById(R.id.viewpager).findViewById(R.id.recycler);
        ((ViewGroup) page.getChildAt(0).findViewById(R.id.recycler)).getChildAt(1).performClick();
        ImagePreview preview = Robolectric.buildActivity(ImagePreview.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ViewPager pager = preview.findViewById(R.id.viewpager);
        ViewGroup dots = preview.findViewById(R.id.layout_index);
        assertEquals(3, dots.getChildCount());
        // Three dots for three images, and only the dot at the current index is selected.
        assertTrue(pager.getCurrentItem() == 1 && dots.getChildAt(1).isSelected() && !dots.getChildAt(0).isSelected());
        // Clicking a page view is expected to finish the preview.
        pager.getChildAt(0).performClick();
        assertTrue(preview.isFinishing());
    }
}
