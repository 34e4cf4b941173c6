package com.evbeto.appmarket.viewholder;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evbeto.appmarket.AppTestSupport;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.activity.AppDetailActivity;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.GiftInfo;
import com.evbeto.appmarket.database.GiftDb;
import com.evbeto.appmarket.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailGiftHolderTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        server.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private long getGiftRequests() {
        return server.getRequests().stream().filter(r -> r.path.equals("/v1/game/getGift")).count();
    }

    private String clip() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static void idle(long millis) throws Exception {
        final long end = System.currentTimeMillis() + millis;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void claimShowsCodeCopiesAndStoresItThenOnlyCopies() throws Exception {
        install("com.demo.game.sanguo");
        AppInfo card = new AppInfo();
        card.setDetailId("2003");
        final AppDetailActivity activity = Robolectric.buildActivity(AppDetailActivity.class,
                new Intent(app, AppDetailActivity.class).putExtra("appInfo", card)).setup().get();
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.gift_getbutton) != null);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        final TextView button = activity.findViewById(R.id.gift_getbutton);
        assertEquals("新手礼包", ((GiftInfo) button.getTag()).getGiftTitle());
        assertEquals("领取", button.getText().toString());

        button.performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String code = ((TextView) dialog.findViewById(R.id.gift_code)).getText().toString();
        assertTrue(code, code.matches("礼包兑换码：101-0059-[0-9A-F]{4}"));
        code = code.substring(code.indexOf("101-"));
        GiftInfo stored = GiftDb.getGiftFromDb("101");
        assertEquals(code, stored.getGiftCode());
        assertEquals(41, stored.getGiftSurplusNum());
        dialog.findViewById(R.id.button1).performClick();
        assertEquals("礼包码已复制", ShadowToast.getTextOfLatestToast());
        assertEquals(code, clip());
        AppTestSupport.waitFor(() -> "已领取".equals(button.getText().toString()));
        idle(1000);
        long requests = getGiftRequests();
        ShadowToast.reset();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
        button.performClick();
        idle(1000);
        assertEquals("礼包码已复制", ShadowToast.getTextOfLatestToast());
        assertEquals(code, clip());
        assertEquals(requests, getGiftRequests());
    }
}
