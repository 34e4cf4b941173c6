/*
 * Checks the statistics log path. Open-view events logged through EventLogger must reach the stub
 * server's log endpoint, and events logged while the server is marked down must be kept and sent
 * once it is back. pagesPosted reads each received post as a JSON array of events and pulls out
 * their page ids. waitForUploader posts a marker to the uploader's handler, so a test knows all
 * earlier events were handled before it brings the server back.
 */
package com.sdk.lib.log;

import com.evbeto.appmarket.stub.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sdk.lib.log.event.EventLogger;
import com.sdk.lib.util.SPUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.os.Handler;

import com.sdk.lib.log.upload.LogUploader;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.evbeto.appmarket.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Statistics events reach the log server encrypted; those kept while it is down follow when it is back. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsUploadTest {

    @Rule
    public final StubServer server = new StubServer();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void logServerIsSet() throws Exception {
        // The app's init thread points the log server at the setting.
        waitFor(() -> String.valueOf(SPUtil.getInstance(context).get("logurlserver", "")).contains("127.0.0.1"));
    }

    /** The pages of the open-view events that reached the server, post by post. */
    private List<List<Integer>> pagesPosted() {
        List<List<Integer>> posts = new ArrayList<>();
        for (StubServer.Received post : server.getLogPosts()) {
            List<Integer> pages = new ArrayList<>();
            for (JsonElement event : post.body.getAsJsonArray()) {
                JsonObject data = event.getAsJsonObject().getAsJsonObject("eventData");
                // An event without currPageId counts as page 0, which never matches the page ids
                // asserted below.
                pages.add(data.has("currPageId") ? data.get("currPageId").getAsInt() : 0);
            }
            posts.add(pages);
        }
        return posts;
    }

    @Test
    public void eventsKeptWhileServerIsDownAreSentWhenItIsBack() throws Exception {
        server.setDown(true);
        // The third argument is the page id, which comes back as currPageId.
        EventLogger.addOpenViewLog(context, 1, 201, 0);
        EventLogger.addOpenViewLog(context, 1, 202, 0);
        // Both events are handled while the server is down, so they can only have been kept, not
        // delivered.
        waitForUploader();

        server.setDown(false);
        EventLogger.addOpenViewLog(context, 1, 203, 0);
        waitFor(() -> pagesPosted().stream().anyMatch(pages -> pages.contains(203)));

        List<Integer> sent = new ArrayList<>();
        pagesPosted().forEach(sent::addAll);
        assertTrue(sent.containsAll(Arrays.asList(201, 202, 203)));
        // The log path ends with the app's package name.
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
        // Waits until all 13 events with pages from 300 up have arrived, the 12 kept ones plus
        // 400, across any number of posts.
        waitFor(() -> pagesPosted().stream().mapToLong(pages -> pages.stream().filter(page -> page >= 300).count()).sum() == 13);

        // The first post after the outage takes ten kept events and the new one; the rest follow.
        assertEquals(11, pagesPosted().stream().filter(pages -> pages.contains(400)).findFirst().get().size());
        // No single post may carry more than 11 events.
        assertTrue(pagesPosted().stream().allMatch(pages -> pages.size() <= 11));
    }

    /** Waits until the uploader's thread has handled every event posted so far. */
    private static void waitForUploader() throws InterruptedException {
        // Reads the private static handler by reflection. A handler runs its queued messages in
        // order, so the countdown runs only after every earlier event.
        CountDownLatch handled = new CountDownLatch(1);
        ((Handler) ReflectionHelpers.getStaticField(LogUploader.class, "handler")).post(handled::countDown);
        // Stops waiting after 15 seconds without failing, because the result of await is ignored.
        handled.await(15, TimeUnit.SECONDS);
    }
}
