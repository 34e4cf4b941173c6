package com.sdk.lib.play.ui;

import android.content.Intent;
import android.widget.TextView;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.activity.AppDetailActivity;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.evbeto.appmarket.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    private final StubServer server = new StubServer();

    @Before
    public void startServer() throws Exception {
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private boolean requested(String path) {
        for (StubServer.Received r : server.getRequests()) {
            if (r.path.equals(path)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void playFromDetailConnectsStartsEngineAndDisconnectsOnExit() throws Exception {
        AppInfo info = new AppInfo();
        info.setAppId("1005");
        info.setDetailId("2005");
        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class);
        detailIntent.putExtra("appInfo", info);
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, detailIntent).setup().get();
        try { waitFor(detail::isHeaderSetup); } finally { System.out.println("J14 reqs " + server.getRequests()); }
        detail.findViewById(R.id.play).performClick();

        Intent playIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("J14 next=" + playIntent + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " dlg=" + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        if (playIntent == null) playIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), playIntent.getComponent().getClassName());
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class, playIntent).setup();
        PlayActivity play = controller.get();
        waitFor(() -> requested("/play-sdk/api/connect"));
        TextView fps = play.findViewById(R.id.tv_fps);
        waitFor(() -> fps.getText().toString().contains("30"));
        System.out.println("J14 " + server.getRequests());
        play.onBackPressed();
        controller.pause().stop().destroy();
        waitFor(() -> requested("/play-sdk/api/disconnect"));
    }
}
