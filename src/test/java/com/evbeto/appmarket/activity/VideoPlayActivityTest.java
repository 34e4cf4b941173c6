/*
 * Opens VideoPlayActivity through WebH5ActivityTest's start and operation helpers with click
 * operation 8. A StubServer is started in setUp and stopped in tearDown around each test. The test
 * checks which URLs play in the video player and which load in the web view.
 */
package com.evbeto.appmarket.activity;

import android.view.View;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.stub.StubServer;
import com.evbeto.appmarket.web.MWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jzvd.JZVideoPlayerStandard;

import static com.evbeto.appmarket.AppTestSupport.waitFor;
import static com.evbeto.appmarket.activity.WebH5ActivityTest.BASE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Click operation 8 opens the video page. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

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

    private static VideoPlayActivity play(String url) {
        return WebH5ActivityTest.start(VideoPlayActivity.class, WebH5ActivityTest.operation(8, url));
    }

    @Test
    public void mp4OrEmptyUrlPlaysInPlayerOtherUrlInWebView() throws Exception {
        // An .mp4 path with a query string still goes to the player, and the URL reaches it
        // unchanged.
        VideoPlayActivity activity = play(BASE + "/files/feiche.mp4?t=1");
        JZVideoPlayerStandard player = (JZVideoPlayerStandard) activity.findViewById(R.id.video_play_view);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(BASE + "/files/feiche.mp4?t=1", player.getCurrentUrl());

        // An empty URL also keeps the player visible, and the web view never loads anything.
        activity = play("");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_play_view).getVisibility());
        assertNull(shadowOf((MWebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());

        // any other URL: the web view, overriding blocked, the top bar hides itself
        activity = play(BASE + "/html/3001.html");
        MWebView web = (MWebView) activity.findViewById(R.id.webview);
        assertEquals(BASE + "/html/3001.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BASE + "/html/3002.html"));
        final View bar = activity.findViewById(R.id.rl_top);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar is visible at first and hides on its own later, so this check is a wait rather
        // than an assertion.
        waitFor(() -> bar.getVisibility() != View.VISIBLE);
    }
}
