/*
 * Robolectric tests for trial play. They run PlayActivity against a local StubServer and check
 * both the screen and the requests the server recorded. Each test assigns server first, either
 * directly or through serve, and stopServer stops it after every test. The labels and requests
 * change some time after setup, so the tests poll with waitFor on the fps label or on last. After
 * finish, the activity lifecycle is driven by hand through the ActivityController.
 */
package com.sdk.lib.play.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.widget.TextView;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.activity.AppDetailActivity;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.stub.StubServer;
import com.google.gson.Gson;
import com.sdk.lib.play.PlayLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static com.evbeto.appmarket.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cloud-game trial play: detail → PlayActivity → connect → the engine (native stand-in) → keepalive → disconnect. */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    /**
     * Set by each test, either directly or through serve, and stopped after it; last reads the
     * requests it has recorded.
     */
    private StubServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Scans every recorded request and keeps overwriting found, so the result is the most recent
     * request to exactly this path, or null if none has arrived yet; tests poll it with waitFor
     * until a call shows up.
     */
    private StubServer.Received last(String path) {
        StubServer.Received found = null;
        for (StubServer.Received r : server.getRequests()) {
            if (r.path.equals(path)) {
                found = r;
            }
        }
        return found;
    }

    /** Starts the stub server on a copy of the catalogue with one text replaced. */
    private void serve(String text, String replacement) throws Exception {
        // A fresh temporary file for each call, deleted when the JVM exits, so the default
        // catalogue file itself is never changed.
        File catalogue = File.createTempFile("catalogue", ".json");
        catalogue.deleteOnExit();
        String json = new String(Files.readAllBytes(StubServer.DEFAULT_CATALOGUE.toPath()), StandardCharsets.UTF_8);
        // String.replace rewrites every occurrence, e.g. each "playTime": 300 becomes "playTime":
        // 1; if the text is absent the copy is identical and the test runs on the defaults.
        Files.write(catalogue.toPath(), json.replace(text, replacement).getBytes(StandardCharsets.UTF_8));
        server = new StubServer(StubServer.DEFAULT_PORT, catalogue);
        server.start();
    }

    /** Opens trial play of app 1005 with this much play time, in seconds. */
    private static Intent trial(int playTime) {
        // Gson fills the nested playInfo.playTime from the JSON, e.g. trial(1) gives playInfo
        // {"playTime":1}; id and pkg in the extras repeat the AppInfo's appId and packageName.
        AppInfo info = new Gson().fromJson("{\"appId\":\"1005\",\"detailId\":\"2005\",\"packageName\":\"com.demo.game.paoku\","
                + "\"downloadUrl\":\"/files/paoku.apk\",\"playInfo\":{\"playTime\":" + playTime + "}}", AppInfo.class);
        return new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra("id", "1005").putExtra("pkg", "com.demo.game.paoku").putExtra("info", info);
    }

    /**
     * The tests poll this with waitFor because the labels change some time after setup, not at
     * once.
     */
    private String text(PlayActivity play, int id) {
        return ((TextView) play.findViewById(id)).getText().toString();
    }

    @Test
    public void playFromDetailConnectsStartsEngineWithServerConfigKeepsAliveAndDisconnectsOnExit() throws Exception {
        // Uses the catalogue as shipped, unlike the other tests, which go through serve.
        server = new StubServer();
        server.start();
        AppInfo info = new AppInfo();
        info.setAppId("1005");
        info.setDetailId("2005");
        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class).putExtra("appInfo", info);
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, detailIntent).setup().get();
        waitFor(detail::isHeaderSetup);
        detail.findViewById(R.id.play).performClick();

        // Robolectric records started activities without launching them, so the test takes the
        // intent the detail page sent and builds PlayActivity from it, keeping the detail page's
        // extras.
        Intent playIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), playIntent.getComponent().getClassName());
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class, playIntent).setup();
        PlayActivity play = controller.get();
        // 引擎按服务端的默认配置（c_maxfps 30, c_bitrate 2000）开始，设备确认的属性显示在调试栏
        waitFor(() -> text(play, R.id.tv_fps).equals("帧率：30"));
        assertEquals("码率：2000kbps", text(play, R.id.tv_bitrate));
        // The connect body carries the app id 1005 that the detail page was opened with.
        assertEquals("1005", last("/play-sdk/api/connect").body.getAsJsonObject().get("appId").getAsString());

        // 设备送来第一帧：SurfaceTexture 报告有帧可用
        Object glView = ReflectionHelpers.getField(PlayLauncher.get().getPlayFragment(), "glView");
        SurfaceTexture texture = ReflectionHelpers.getField(ReflectionHelpers.getField(glView, "renderer"), "surfaceTexture");
        ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                ClassParameter.from(WeakReference.class, new WeakReference<>(texture)));
        // Advances Robolectric's main-looper clock by 61 seconds and runs the delayed tasks due in
        // that span, without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> last("/play-sdk/api/keepalive") != null);
        // Kept so the disconnect can be checked to end the same play session as the keepalive.
        String playId = last("/play-sdk/api/keepalive").body.getAsJsonObject().get("playId").getAsString();

        // Back does not finish at once: it shows a dialog, and only that dialog's exit button
        // finishes the activity.
        play.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertTrue(play.isFinishing());
        // Robolectric does not run pause, stop and destroy by itself after finish; the disconnect
        // is awaited only after they have run.
        controller.pause().stop().destroy();
        waitFor(() -> last("/play-sdk/api/disconnect") != null);
        assertEquals(playId, last("/play-sdk/api/disconnect").body.getAsJsonObject().get("playId").getAsString());
    }

    @Test
    public void connectAfterTheTrialTimeIsUsedUpShowsTheTimeOutDialog() throws Exception {
        // 一秒的试玩时间：第一次试玩退出后，今天的试玩时间就用完了
        serve("\"playTime\": 300", "\"playTime\": 1");
        Intent intent = trial(1);

        ActivityController<PlayActivity> first = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        waitFor(() -> text(first.get(), R.id.tv_fps).equals("帧率：30"));
        // Sleeps 1100 ms in real time, just over the one-second allowance set above.
        Thread.sleep(1100);
        // finish alone runs no lifecycle callbacks, so the controller drives them next.
        first.get().finish();
        first.pause().stop().destroy();
        waitFor(() -> last("/play-sdk/api/disconnect") != null);
        Thread.sleep(200);

        // The same intent again: this connect is expected to be refused. The time-out hint then
        // shows in a dialog, and the fps label stays empty because the engine never starts.
        PlayActivity second = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(second.getString(R.string.string_play_time_out_hint), ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        assertEquals("", text(second, R.id.tv_fps));
    }

    @Test
    public void serverConfigsWithoutADefaultPlayWithTheDefaultSettings() throws Exception {
        // Sets every isdef flag in the catalogue to false, so no server config is marked default;
        // the fps label must then show PlayActivity.DEFAULT_FPS.
        serve("\"isdef\": true", "\"isdef\": false");
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, trial(300)).setup().get();
        waitFor(() -> text(play, R.id.tv_fps).equals("帧率：" + PlayActivity.DEFAULT_FPS));
    }
}
