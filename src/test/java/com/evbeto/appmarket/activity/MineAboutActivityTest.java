/*
 * Opens MineAboutActivity with no extras and checks that its version text view shows the expected
 * version label.
 */
package com.evbeto.appmarket.activity;

import android.widget.*;

import com.evbeto.appmarket.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MineAboutActivityTest {

    @Test
    public void aboutShowsTheVersion() {
        MineAboutActivity about = Robolectric.buildActivity(MineAboutActivity.class).setup().get();
        assertEquals("版本号: 1.0.4", ((TextView) about.findViewById(R.id.about_version_tv)).getText().toString());
    }
}
