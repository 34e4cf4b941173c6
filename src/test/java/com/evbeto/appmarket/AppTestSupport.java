/*
 * Helpers shared by the app's Robolectric tests. waitFor polls a condition while running the main
 * looper in step with real time, and the service helpers build on it or on the shadow
 * application's queue of started services. That queue hands out each intent once, so whichever
 * helper reads an intent consumes it.
 */
package com.evbeto.appmarket;

import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbeto.appmarket.service.FastCleanService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Waits for the app's background work and server replies, running what they post to the main thread. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 15 s deadline is checked only after the condition is false, so a condition that is
        // already true returns without running the looper; on timeout, an AssertionError fails the
        // test.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The main looper's clock goes with the real one, so timers fire as on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The sleep lets worker threads and server replies progress between looper steps.
            Thread.sleep(20);
        }
    }

    /** Waits for the next service the app starts, passing over the memory monitor that the app's start starts. */
    public static Intent nextStartedService() throws Exception {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled. A FastCleanService
        // intent is consumed and polling goes on; an intent with no component would throw
        // NullPointerException here.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !FastCleanService.class.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    /** Runs the IntentServices the app has started so far, each intent in order, as the device would. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            if (!IntentService.class.isAssignableFrom(cls)) {
                continue; // the memory monitor keeps running; it handles no intent
            }
            IntentService service = Robolectric.buildService((Class<? extends IntentService>) cls, intent).create().get();
            // onHandleIntent is protected, so it is called by reflection, synchronously on the
            // test thread, after create.
            ReflectionHelpers.callInstanceMethod(service, "onHandleIntent",
                    ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        }
    }

    /** The first view under root (depth first) that shows text, or null. */
    public static View findText(View root, String text) {
        // contentEquals takes any CharSequence, so styled text matches by its characters alone.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
