package com.evbeto.appmarket.helper;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.sdk.cloud.bean.CardBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J25: the Mine entry 513 opens the external rubbish cleaner, in either of its two places. */
@RunWith(RobolectricTestRunner.class)
public class ItemClickHelperRubbishCleanerTest {

    @Test
    public void mineEntryOpensTheCleaner() {
        assertEquals("com.obtatec.systemmanager.RubbishCleanerMainActivity", clickCleaner().getClassName());
    }

    @Test
    public void olderCleanerOpensWhereTheNewOneIsAbsentAndNothingWithoutEither() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        ComponentName older = new ComponentName("com.obtatec.systemmanager",
                "com.obtatec.systemmanager.rubbishcleaner.RubbishCleanerMainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(older);
        assertEquals(older, clickCleaner());

        shadowOf(app.getPackageManager()).removeActivity(older);
        assertNull(clickCleaner());
    }

    private static ComponentName clickCleaner() {
        Application app = RuntimeEnvironment.getApplication();
        CardBean entry = new CardBean();
        entry.setItemViewType(1003);
        entry.setTargetPageId(513);
        ItemClickHelper.handleBeanClick(new View(app), null, entry, 115);
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : started.getComponent();
    }
}
