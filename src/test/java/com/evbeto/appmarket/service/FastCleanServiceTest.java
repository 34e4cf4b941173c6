/*
 * Checks the memory monitor service. The application start launches it once, and a start computes
 * memPercent as the used share from the shadow ActivityManager's available memory against
 * Util.getTotalMemory. Destroying the service starts it again. The memory figure is set before
 * each start so the expected share is exact.
 */
package com.evbeto.appmarket.service;

import android.app.*;
import android.content.Intent;

import com.sdk.lib.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

import static com.evbeto.appmarket.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The app's start starts the monitor; without the security app the used-memory share comes from the system; it restarts itself. */
@RunWith(RobolectricTestRunner.class)
public class FastCleanServiceTest {

    private static List<Intent> starts(Application app) {
        // Only starts aimed at FastCleanService count, so other services the app starts don't
        // change the sizes asserted.
        return shadowOf(app).getAllStartedServices().stream()
                .filter(i -> FastCleanService.class.getName().equals(i.getComponent().getClassName())).collect(Collectors.toList());
    }

    @Test
    public void theAppStartsTheMonitorWhichPollsMemoryAndRestarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // A quarter available means three quarters used, so memPercent reads 75; half available,
        // below, gives 50.
        memory.availMem = Util.getTotalMemory() / 4;
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        waitFor(() -> starts(app).size() == 1);
        ServiceController<FastCleanService> controller = Robolectric.buildService(FastCleanService.class, starts(app).get(0))
                .create().startCommand(0, 1);
        assertEquals(75, (int) ReflectionHelpers.getStaticField(FastCleanService.class, "memPercent"));

        memory.availMem = Util.getTotalMemory() / 2;
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        FastCleanService.startService(app); // while it runs: polls at once
        assertEquals(50, (int) ReflectionHelpers.getStaticField(FastCleanService.class, "memPercent"));

        controller.destroy();
        // Destroy adds a second recorded start of the service.
        assertEquals(2, starts(app).size());
    }
}
