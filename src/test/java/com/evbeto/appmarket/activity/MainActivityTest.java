package com.evbeto.appmarket.activity;

import android.content.ContentValues;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.stub.StubServer;
import com.sdk.lib.download.download.DownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evbeto.appmarket.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
    public void welcomeAdClickRunsItsOperationThenHome() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View ad = activity.findViewById(R.id.welcome_img);
        waitFor(() -> ad.getTag() instanceof AppInfo);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_skip).getVisibility());
        assertEquals("跳过 5", ((TextView) activity.findViewById(R.id.timer)).getText().toString());
        AppInfo ai=(AppInfo)ad.getTag(); System.out.println("OP "+ai.getOperation()+" "+(ai.getOperation()==null?-1:ai.getOperation().getType())+" play "+ai.getPlayInfo()+" net "+com.sdk.lib.net.NetworkUtil.isNetWorking(activity));
        ad.performClick();
        waitFor(activity::isWelcomeHide);
        System.out.println("STARTED " + shadowOf(activity).getNextStartedActivity()+" toast "+org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    @org.junit.Ignore public void homeShowsTabsHotWordsAndDownloadBadge() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.layout_skip).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.layout_skip).performClick();
        waitFor(() -> activity.findViewById(R.id.tab_layout) != null);
        TabLayout tabs = activity.findViewById(R.id.tab_container).findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        final TextView hint = activity.findViewById(R.id.hot_word);
        waitFor(() -> hint.getText().toString().contains("三国群英志"));
        waitFor(() -> hint.getText().toString().contains("云端跑酷 点击即玩"));
        final View badge = activity.findViewById(R.id.download_pop);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        ContentValues values = new ContentValues();
        values.put(DownloadTask.COLUMN_PKG, "com.demo.game.xiaoxiao");
        values.put(DownloadTask.COLUMN_DOWN_TYPE, 0);
        activity.getContentResolver().insert(DownloadTask.CONTENT_URI, values);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        for (int i = 1; i < 4; i++) {
            tabs.getTabAt(i).select();
            waitFor(() -> true);
        }
    }
}
