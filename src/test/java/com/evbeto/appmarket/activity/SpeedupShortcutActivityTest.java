/*
 * Gives three installed apps one running service each and fakes their process memory through the
 * ProcessMemory shadow. It then launches SpeedupShortcutActivity from its launcher entry and
 * checks the background kill, the result text and the recommended apps. The tap through to phone
 * speed-up is then built into PhoneSpeedupActivity, where one of the two chosen apps is deselected
 * before stopping. views comes from PkgManagerExpandActivityTest.
 */
package com.evbeto.appmarket.activity;

import android.app.*;
import android.content.*;
import android.content.pm.ActivityInfo;
import android.os.Debug;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.*;
import com.evbeto.appmarket.stub.StubServer;
import com.sdk.lib.download.install.DownloadHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.*;

import static com.evbeto.appmarket.AppTestSupport.waitFor;
import static com.evbeto.appmarket.activity.PkgManagerExpandActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The shortcut kills the running apps (no security app) and recommends apps; the phone speed-up stops the chosen ones. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpeedupShortcutActivityTest.ProcessMemory.class)
public class SpeedupShortcutActivityTest {
    @Rule
    public final StubServer server = new StubServer();

    @Test
    public void shortcutSpeedsUpAndPhoneSpeedupStopsTheChosenApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
        // all three run, chat is on the server's white list; installed apps are not recommended
        String[] names = {"com.demo.app.chat", "com.demo.app.weather", "com.demo.app.browser"};
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        // Each service runs in a process named after its package, with pid 101 for chat, 102 for
        // weather and 103 for browser; ProcessMemory turns these pids into memory sizes.
        for (int i = 0; i < names.length; i++) {
            shadowOf(app.getPackageManager()).installPackage(pkg(names[i], 360));
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            service.process = names[i];
            service.pid = 101 + i;
            service.service = new ComponentName(names[i], "S");
            services.add(service);
        }
        shadowOf(am).setServices(services);

        // The shortcut is found among the app's launcher activities and started with that same
        // intent, as a tap on its desktop icon would start it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo entry = app.getPackageManager().queryIntentActivities(launcher, 0).stream() // the desktop's icons
                .map(r -> r.activityInfo).filter(a -> a.name.equals(SpeedupShortcutActivity.class.getName())).findFirst().get();
        assertEquals("手机加速", entry.loadLabel(app.getPackageManager()).toString());
        Activity activity = Robolectric.buildActivity(SpeedupShortcutActivity.class,
                launcher.setClassName(entry.packageName, entry.name)).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        waitFor(() -> activity.findViewById(R.id.result_rl).getVisibility() == View.VISIBLE && recycler.getAdapter().getItemCount() > 0);
        // ShadowActivityManager keeps the last package given to killBackgroundProcesses; browser
        // is the last one in the list above.
        assertEquals("com.demo.app.browser", shadowOf(am).getBackgroundPackage());
        assertEquals("手机已加速", ((TextView) activity.findViewById(R.id.speedup_result_tv)).getText().toString());
        List<String> recommended = new ArrayList<>();
        // The recommended apps are read from the AppInfo tags of the laid-out download buttons,
        // and none of the three installed apps appear.
        for (View button : views(recycler, R.id.download)) {
            recommended.add(((AppInfo) button.getTag()).getPackageName());
        }
        assertEquals(Arrays.asList("com.demo.app.jizhang", "com.demo.game.diaoyu"), recommended);

        activity.findViewById(R.id.goto_phone_speedup_activity_tv).performClick();
        // Robolectric does not launch started activities itself, so the recorded intent is built
        // into a new activity.
        Activity speedup = Robolectric.buildActivity(PhoneSpeedupActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        Button btn = speedup.findViewById(R.id.btn);
        waitFor(() -> btn.getText().toString().equals("一键加速"));
        List<View> choices = views(speedup.findViewById(R.id.recycler_view), R.id.select_iv);
        // There are two choices, weather then browser, with chat left out. Weather's size is its
        // pid 102 times 10, which is 1020 kB, so the test formats 1020×1024 with getDataSize.
        assertEquals(2, choices.size());
        assertEquals(names[1], ((PkgInfo) choices.get(0).getTag()).getPackageName());
        assertEquals(DownloadHelper.getDataSize(1020 * 1024), // its memory in kB
                ((TextView) views(speedup.findViewById(R.id.recycler_view), R.id.size_tv).get(0)).getText().toString());
        // The choices start selected; tapping browser deselects it, so only weather is
        // force-stopped.
        choices.get(1).performClick();
        btn.performClick();
        waitFor(() -> btn.getText().toString().equals("完成"));
        assertTrue(shadowOf(am).isPackageForceStopped(names[1]));
        assertFalse(shadowOf(am).isPackageForceStopped(names[2]));
        // Only weather's 1020 kB counts as released.
        assertEquals("已释放" + DownloadHelper.getDataSize(1020 * 1024) + "内存",
                ((TextView) speedup.findViewById(R.id.available_size_tv)).getText().toString());
    }

    /** A process's private dirty memory: its pid times 10 kB. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = {new Debug.MemoryInfo()};
            infos[0].dalvikPrivateDirty = pids[0] * 10;
            return infos;
        }
    }
}
