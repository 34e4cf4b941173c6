package com.sdk.lib.log;

import com.evbeto.appmarket.stub.StubServer;
import com.sdk.lib.log.event.EventLogger;
import com.sdk.lib.util.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import static com.evbeto.appmarket.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

/** Statistics events reach the log server encrypted; those kept while it is down follow when it is back. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsUploadTest {

    private final StubServer server = new StubServer();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server.start();
        // The app's init thread points the log server at the setting.
        waitFor(() -> String.valueOf(SPUtil.getInstance(context).get("logurlserver", "")).contains("127.0.0.1"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void eventsKeptWhileServerIsDownAreSentWhenItIsBack() throws Exception {
        server.setDown(true);
        EventLogger.addOpenViewLog(context, 1, 201, 0);
        EventLogger.addOpenViewLog(context, 1, 202, 0);
        Thread.sleep(1500);
        assertEquals(0, server.getLogPosts().size());

        server.setDown(false);
        EventLogger.addOpenViewLog(context, 1, 203, 0);
        waitFor(() -> server.getLogPosts().size() >= 1);

        assertEquals(3, server.getLogPosts().get(0).body.getAsJsonArray().size());
        assertEquals("/log/com.evbeto.appmarket", server.getLogPosts().get(0).path);
    }
}
