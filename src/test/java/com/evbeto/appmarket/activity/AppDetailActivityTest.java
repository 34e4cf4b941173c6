package com.evbeto.appmarket.activity;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbeto.appmarket.AppTestSupport;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.stub.StubServer;

import org.junit.After;
import org.junit.Before;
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

    /** 等到详情 Fragment 的页签出来，返回各页签标题 */
    static String tabs(final AppDetailActivity activity) throws Exception {
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.viewpager) != null
                && ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter() != null
                && ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount() > 0);
        PagerAdapter adapter = ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.append(i == 0 ? "" : ",").append(adapter.getPageTitle(i));
        }
        return titles.toString();
    }

    static String text(AppDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cardClickShowsHeaderVideosAndTabs() throws Exception {
        AppInfo card = new AppInfo();
        card.setDetailId("2005");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class).putExtra("appInfo", card);
        AppDetailActivity activity = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        // 云端跑酷：有试玩、一段视频、一篇宝典、没有礼包
        assertEquals("详情,宝典", tabs(activity));
        assertEquals("/v1/appInfo", server.getRequests().get(0).path);
        assertEquals("2005", server.getRequests().get(0).body.getAsJsonObject().get("detailId").getAsString());
        assertEquals("云端跑酷", text(activity, R.id.iv_name));
        ViewGroup tags = activity.findViewById(R.id.classify_layout);
        assertEquals(3, tags.getChildCount());
        assertEquals("72.4KB", text(activity, R.id.iv_size));
        assertEquals("45.6万次下载", text(activity, R.id.download_count_tv));
        assertEquals("1.2万人在玩", text(activity, R.id.play_count_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recycler_layout).getVisibility());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    @Test
    public void deepLinkStartsMarketThenDetailByPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("appmarket://details?id=com.demo.game.sanguo"));
        assertEquals(LauncherActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        view.setClass(app, LauncherActivity.class);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, view).setup().get();
        assertTrue(launcher.isFinishing());
        // 市场没在运行：先起 MainActivity，再起详情（getNextStartedActivity 先给最近的一个）
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1900, main.getIntExtra("from", 0));

        AppDetailActivity activity = Robolectric.buildActivity(AppDetailActivity.class, detail).setup().get();
        // 三国群英志：三个礼包、两篇宝典
        assertEquals("详情,礼包,宝典", tabs(activity));
        StubServer.Received request = server.getRequests().get(0);
        assertEquals("/v1/appInfoByPkgName", request.path);
        assertEquals("com.demo.game.sanguo", request.body.getAsJsonObject().get("pkgName").getAsString());
        assertEquals("三国群英志", text(activity, R.id.iv_name));
        assertEquals(View.GONE, activity.findViewById(R.id.play).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_layout).getVisibility());
    }
}
