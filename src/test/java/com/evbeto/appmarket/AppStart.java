/*
 * Robolectric test that drives the app like a user session and asserts nothing. It starts the stub
 * server, launches LauncherActivity with a launcher or deep-link intent, and then repeats up to
 * eight times: run the main looper, save two screenshots of the current activity, and build
 * whatever activity it started next. settle paces the looper against the real clock so that server
 * replies and timers can arrive, and save lays the window out at 480 by 800 and writes a PNG.
 */
package com.evbeto.appmarket;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.evbeto.appmarket.activity.LauncherActivity;
import com.evbeto.appmarket.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the stub server, opens the app as the launcher does (or the deep link in -Dapp.uri),
 * follows each activity that is started and saves a picture of each screen under target/screens/.
 * It asserts nothing. Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        server.start();
        try {
            // An empty app.uri selects the launcher intent; any other value is parsed as a VIEW
            // URI.
            String uri = System.getProperty("app.uri", "");
            Intent intent = uri.isEmpty()
                    ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class);
            File dir = new File("target/screens");
            dir.mkdirs();
            Activity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
            // At most eight screens, so a chain of activities that keeps starting new ones still
            // ends; the loop also stops when nothing new was started.
            for (int screen = 1; activity != null && screen <= 8; screen++) {
                settle(2000);
                // Files are named by screen number, then a for the shot after 2 s or b for the
                // shot after a further 6 s, then the activity's simple name, for example
                // 3b-MainActivity.png.
                save(activity, new File(dir, screen + "a-" + activity.getClass().getSimpleName() + ".png"));
                settle(6000);
                save(activity, new File(dir, screen + "b-" + activity.getClass().getSimpleName() + ".png"));
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next == null || next.getComponent() == null) {
                    break;
                }
                System.out.println("AppStart: " + next);
                // The next activity is loaded by its class name; a component that is not an
                // Activity makes asSubclass throw ClassCastException.
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, next).setup().get();
            }
        } finally {
            // Stopping in finally shuts the server down even when a screen throws.
            server.stop();
        }
    }

    /** Runs the main looper, its clock going with the real one, while replies arrive. */
    private static void settle(long millis) throws InterruptedException {
        // Steps 50 ms at a time, advancing the looper clock and sleeping the same real time, so
        // worker threads get to run between steps; 2000 ms is 40 steps.
        for (long spent = 0; spent < millis; spent += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Exact 480 by 800 px specs fix the picture size whatever display the test emulates.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("AppStart: saved " + file);
    }
}
