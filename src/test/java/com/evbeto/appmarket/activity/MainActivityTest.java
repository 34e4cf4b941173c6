package com.evbeto.appmarket.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.stub.StubServer;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.play.ui.PlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evbeto.appmarket.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final StubServer server = new StubServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void welcomeAdTapRunsItsOperationThenHomeShows() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View ad = activity.findViewById(R.id.welcome_img);
        waitFor(() -> ad.getTag() instanceof AppInfo);
        assertEquals("跳过 5", ((TextView) activity.findViewById(R.id.timer)).getText().toString());
        ad.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isWelcomeHide());
    }

    @Test
    public void skipShowsHomeWithFlippingHotWordsAndDownloadBadge() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View skip = activity.findViewById(R.id.layout_skip);
        waitFor(() -> skip.getVisibility() == View.VISIBLE);
        skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isWelcomeHide());
        TextView hint = activity.findViewById(R.id.hot_word);
        waitFor(() -> hint.getText().toString().equals("大家都在搜：三国群英志"));
        waitFor(() -> hint.getText().toString().equals("大家都在搜：云端跑酷 点击即玩"));
        View badge = activity.findViewById(R.id.download_pop);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        ContentValues task = new ContentValues();
        task.put(DownloadTask.COLUMN_PKG, "com.demo.game.xiaoxiao");
        task.put(DownloadTask.COLUMN_DOWN_TYPE, 0);
        activity.getContentResolver().insert(DownloadTask.CONTENT_URI, task);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
    }
}
