package com.evbeto.appmarket.service;

import android.app.*;

import com.sdk.lib.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J24: without the security app the used-memory share comes from the system; the service restarts itself. */
@RunWith(RobolectricTestRunner.class)
public class FastCleanServiceTest {

    @Test
    public void memoryIsPolledAndTheServiceRestarts() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = Util.getTotalMemory() / 4;
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ServiceController<FastCleanService> controller = Robolectric.buildService(FastCleanService.class).create().startCommand(0, 1);
        assertEquals(75, (int) ReflectionHelpers.getStaticField(FastCleanService.class, "memPercent"));

        memory.availMem = Util.getTotalMemory() / 2;
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        FastCleanService.startService(app); // while it runs: polls at once
        assertEquals(50, (int) ReflectionHelpers.getStaticField(FastCleanService.class, "memPercent"));

        controller.destroy();
        assertEquals(FastCleanService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
