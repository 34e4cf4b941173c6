package com.evbeto.appmarket.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evbeto.appmarket.AppTestSupport.waitFor;
import static com.evbeto.appmarket.activity.PkgManagerExpandActivityTest.pkg;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J23: the shortcut kills the running apps (the security app is absent), shows the result and up to three apps. */
@RunWith(RobolectricTestRunner.class)
public class SpeedupShortcutActivityTest {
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

    @Test
    public void runningAppsAreKilledAndNotInstalledAppsRecommended() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
        shadowOf(am).setServices(Arrays.asList(service("com.demo.app.chat", 101)));
        // the first recommended app (2012) is installed at its version: 2009, 2011 and 2007 are left
        shadowOf(app.getPackageManager()).installPackage(pkg("com.demo.app.weather", 360));

        // a launcher lists it among the shortcuts it can add, and starts it from there
        Intent shortcut = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        ActivityInfo found = app.getPackageManager().resolveActivity(shortcut, 0).activityInfo;
        assertEquals(SpeedupShortcutActivity.class.getName(), found.name);
        SpeedupShortcutActivity activity = Robolectric.buildActivity(SpeedupShortcutActivity.class, shortcut).setup().get();
        final View result = activity.findViewById(R.id.result_rl);
        final RecyclerView recycler = activity.findViewById(R.id.recycler);
        waitFor(() -> result.getVisibility() == View.VISIBLE && recycler.getAdapter().getItemCount() > 0);
        assertEquals("com.demo.app.chat", shadowOf(am).getBackgroundPackage());
        assertEquals("手机已加速", ((TextView) activity.findViewById(R.id.speedup_result_tv)).getText().toString());

        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            names.add(((TextView) recycler.getChildAt(i).findViewById(R.id.iv_name)).getText().toString());
        }
        assertEquals(Arrays.asList("随手记账本", "轻快浏览器", "天天钓鱼"), names);

        activity.findViewById(R.id.goto_phone_speedup_activity_tv).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneSpeedupActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(1520, more.getIntExtra("from", 0));
        assertEquals(7000, more.getIntExtra("type", 0));
    }

    static ActivityManager.RunningServiceInfo service(String pkg, int pid) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.process = pkg;
        info.pid = pid;
        info.service = new ComponentName(pkg, pkg + ".PushService");
        return info;
    }
}
