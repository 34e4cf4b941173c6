/*
 * Clicks a Mine entry of view type 1003 with target page 513 from an application view, with source
 * page 115 and no bean list. It checks that the activity the application was asked to start is the
 * cleaner class named in the assertion.
 */
package com.evbeto.appmarket.helper;

import android.app.Application;
import android.view.View;

import com.sdk.cloud.bean.CardBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Mine entry 513 opens the external rubbish cleaner. */
@RunWith(RobolectricTestRunner.class)
public class ItemClickHelperRubbishCleanerTest {

    @Test
    public void mineEntryOpensTheCleaner() {
        Application app = RuntimeEnvironment.getApplication();
        CardBean entry = new CardBean();
        entry.setItemViewType(1003);
        entry.setTargetPageId(513);
        ItemClickHelper.handleBeanClick(new View(app), null, entry, 115);
        assertEquals("com.obtatec.systemmanager.RubbishCleanerMainActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
