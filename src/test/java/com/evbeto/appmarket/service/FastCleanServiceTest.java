package com.evbeto.appmarket.service;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;

import com.sdk.lib.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J24: with the security app absent the service takes the used-memory share from the system, and restarts itself when destroyed. */
@RunWith(RobolectricTestRunner.class)
public class FastCleanServiceTest {

    @Test
    public void memoryIsPolledAndTheServiceRestarts() {
        Application app = RuntimeEnvironment.getApplication();
        long total = Util.getTotalMemory();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = total;
        memory.availMem = total / 4;
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        ServiceController<FastCleanService> controller = Robolectric.buildService(FastCleanService.class).create().startCommand(0, 1);
        assertEquals(75, (int) ReflectionHelpers.getStaticField(FastCleanService.class, "memPercent"));

        // a start while it runs polls again at once
        memory.availMem = total / 2;
        FastCleanService.startService(app);
        assertEquals(50, (int) ReflectionHelpers.getStaticField(FastCleanService.class, "memPercent"));

        controller.destroy();
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(FastCleanService.class.getName(), restart.getComponent().getClassName());
    }
}
