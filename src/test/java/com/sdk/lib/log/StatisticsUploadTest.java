package com.sdk.lib.log;

import com.evbeto.appmarket.stub.StubServer;
import com.sdk.lib.log.database.StatisticsLogStore;
import com.sdk.lib.log.event.EventLogger;
import com.sdk.lib.util.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.os.Handler;

import com.sdk.lib.log.upload.LogUploader;

import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
        // Events that earlier tests in this JVM kept are not this test's.
        StatisticsLogStore.getLogs(context);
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
        waitForUploader();

        server.setDown(false);
        EventLogger.addOpenViewLog(context, 1, 203, 0);
        waitFor(() -> server.getLogPosts().size() >= 1);

        assertEquals(3, server.getLogPosts().get(0).body.getAsJsonArray().size());
        assertEquals("/log/com.evbeto.appmarket", server.getLogPosts().get(0).path);
    }

    @Test
    public void keptEventsGoOutTenAtATimeWithTheNewOne() throws Exception {
        server.setDown(true);
        for (int i = 0; i < 12; i++) {
            EventLogger.addOpenViewLog(context, 1, 300 + i, 0);
        }
        waitForUploader();

        server.setDown(false);
        EventLogger.addOpenViewLog(context, 1, 400, 0);
        waitFor(() -> server.getLogPosts().size() >= 2);

        assertEquals(11, server.getLogPosts().get(0).body.getAsJsonArray().size());
        assertEquals(2, server.getLogPosts().get(1).body.getAsJsonArray().size());
    }

    /** Waits until the uploader's thread has handled every event posted so far. */
    private static void waitForUploader() throws InterruptedException {
        CountDownLatch handled = new CountDownLatch(1);
        ((Handler) ReflectionHelpers.getStaticField(LogUploader.class, "handler")).post(handled::countDown);
        handled.await(15, TimeUnit.SECONDS);
    }
}
