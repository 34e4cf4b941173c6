package com.evbeto.appmarket.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evbeto.appmarket.AppTestSupport;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.stub.StubServer;
import com.evbeto.appmarket.view.VideoCardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewTest {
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

    static void find(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    @Test
    public void screenshotOpensPreviewAtItAndTapCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo card = new AppInfo();
        card.setDetailId("2003");
        final AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class,
                new Intent(app, AppDetailActivity.class).putExtra("appInfo", card)).setup().get();
        final List<View> shots = new ArrayList<>();
        AppTestSupport.waitFor(() -> {
            shots.clear();
            find(detail.getWindow().getDecorView(), VideoCardView.class, shots);
            return shots.size() == 3;
        });
        shots.get(1).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ImagePreview.class.getName(), intent.getComponent().getClassName());

        ImagePreview preview = Robolectric.buildActivity(ImagePreview.class, intent).setup().get();
        ViewPager pager = preview.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        ViewGroup dots = preview.findViewById(R.id.layout_index);
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(1).isSelected() && !dots.getChildAt(0).isSelected());
        pager.setCurrentItem(2);
        assertTrue(dots.getChildAt(2).isSelected() && !dots.getChildAt(1).isSelected());
        List<View> pages = new ArrayList<>();
        find(pager, ImageView.class, pages);
        pages.get(0).performClick();
        assertTrue(preview.isFinishing());
    }
}
