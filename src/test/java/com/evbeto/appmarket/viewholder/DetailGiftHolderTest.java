/*
 * Tests claiming gifts on the app detail screen and in the gift list. The first test claims a
 * gift, then checks the dialog's code, the local gift store and the clipboard. It then checks that
 * the claimed button and the list entry only copy the code without another request, and that batch
 * deletion empties both the list and the store. The second test binds a DetailGiftHolder directly
 * to crafted gifts: an expired deadline, an uninstalled app, zero stock and a refusal from the
 * server must each end in a toast with nothing stored. click condenses every outcome into one
 * string of toast, clipboard text and getGift request count.
 */
package com.evbeto.appmarket.viewholder;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evbeto.appmarket.AppTestSupport;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.activity.AppDetailActivity;
import com.evbeto.appmarket.activity.MineGiftActivity;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.GiftInfo;
import com.evbeto.appmarket.database.GiftDb;
import com.evbeto.appmarket.stub.StubServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailGiftHolderTest {
    @Rule
    public final StubServer server = new StubServer();
    private Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Only this package is installed; the other package name used in the refusal test stays
        // uninstalled.
        PackageInfo sanguo = new PackageInfo();
        sanguo.packageName = "com.demo.game.sanguo";
        shadowOf(app.getPackageManager()).installPackage(sanguo);
    }

    /** 点击后的提示、剪贴板、getGift 请求数 */
    private String click(View button) throws Exception {
        ClipboardManager clip = app.getSystemService(ClipboardManager.class);
        // Clearing the clipboard and the toasts first makes the returned string reflect this click
        // alone.
        clip.clearPrimaryClip();
        ShadowToast.reset();
        button.performClick();
        long end = System.currentTimeMillis() + 1000;
        // Waits for a toast and for at least one second to pass, so that requests or clipboard
        // writes arriving after the toast are counted too.
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && System.currentTimeMillis() > end);
        // A copy after one claim reads as the toast, a space, the code, a space and 1. An empty
        // clipboard leaves the middle blank, which gives the double spaces in the refusal results
        // below.
        return ShadowToast.getTextOfLatestToast() + " " + (clip.hasPrimaryClip() ? clip.getPrimaryClip().getItemAt(0).getText() : "")
                + " " + server.getRequests().stream().filter(r -> r.path.equals("/v1/game/getGift")).count();
    }

    @Test
    public void claimShowsCodeCopiesAndStoresIt_thenOnlyCopies_mineGiftsDeletesIt() throws Exception {
        AppInfo card = new AppInfo();
        // With detail id 2003 the claim that follows stores gift 101, which is read back from
        // GiftDb.
        card.setDetailId("2003");
        AppDetailActivity a = Robolectric.buildActivity(AppDetailActivity.class,
                new Intent(app, AppDetailActivity.class).putExtra("appInfo", card)).setup().get();
        // The gift button may not exist right after setup, so the test waits for it to appear.
        AppTestSupport.waitFor(() -> a.findViewById(R.id.gift_getbutton) != null);
        TextView button = a.findViewById(R.id.gift_getbutton);
        assertEquals("领取", button.getText().toString());
        button.performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        GiftInfo stored = GiftDb.getGiftFromDb("101");
        // The stored copy holds the remaining count 41 and the code that the dialog shows.
        assertEquals(41, stored.getGiftSurplusNum());
        assertEquals("礼包兑换码：" + stored.getGiftCode(), ((TextView) dialog.findViewById(R.id.gift_code)).getText().toString());
        String copied = click(dialog.findViewById(R.id.button1));
        assertTrue(copied.startsWith("礼包码已复制 " + stored.getGiftCode()));
        AppTestSupport.waitFor(() -> "已领取".equals(button.getText().toString()));
        // Once claimed, the same button gives an identical string: the same toast, the same code
        // and an unchanged request count, so no second getGift request is sent.
        assertEquals(copied, click(button));

        MineGiftActivity mine = Robolectric.buildActivity(MineGiftActivity.class,
                new Intent(app, MineGiftActivity.class).putExtra("type", 505)).setup().get();
        RecyclerView list = mine.findViewById(R.id.recycler);
        // The list entry's button gives the same result, again without a request.
        assertEquals(copied, click(list.getChildAt(0).findViewById(R.id.download)));
        // %tF formats the deadline as year-month-day.
        assertEquals(String.format("有效期至：%tF", stored.getGiftDeadline()), // the gift's deadline, not the claim time
                ((TextView) list.getChildAt(0).findViewById(R.id.iv_description)).getText().toString());
        // The sum in the assertion below is zero only if both the adapter and the store are empty
        // after batch mode, select all and delete.
        mine.findViewById(R.id.tv_gift_batch).performClick();
        mine.findViewById(R.id.cb_select_all_title).performClick();
        mine.findViewById(R.id.delete_tv).performClick();
        assertEquals(0, list.getAdapter().getItemCount() + GiftDb.getAllGiftsFromDb().size());
    }

    private String claim(String id, String pkg, long deadline, int surplus) throws Exception {
        View view = LayoutInflater.from(app).inflate(R.layout.layout_item_detail_gift, null);
        GiftInfo gift = new GiftInfo();
        gift.setGiftId(id);
        gift.setAppName("三国群英志");
        gift.setAppPkgName(pkg);
        // deadline is an offset from now, so a negative value makes the gift already expired.
        gift.setGiftDeadline(System.currentTimeMillis() + deadline);
        gift.setGiftSurplusNum(surplus);
        // Binding the holder directly skips the detail screen. The stored lookup is appended to
        // the result, and null means nothing was stored.
        new DetailGiftHolder(view, 0, 702).bindData(app, gift, null);
        return click(view.findViewById(R.id.gift_getbutton)) + " " + GiftDb.getGiftFromDb(id);
    }

    @Test
    public void claimNeedsDeadlineAheadAppInstalledAndStock() throws Exception {
        String sanguo = "com.demo.game.sanguo";
        // Each local refusal happens before any request, so the count stays 0 and the lookup gives
        // null.
        assertEquals("礼包已过期  0 null", claim("102", sanguo, -1000000, 5));
        assertEquals("请先安装三国群英志再领取礼包  0 null", claim("102", "com.demo.game.wuxia", 1000000, 5));
        assertEquals("礼包已领完  0 null", claim("102", sanguo, 1000000, 0));
        // 列表里还剩 1 个而服务器上已领完：提示服务器的消息，什么也不存
        assertEquals("礼包已被领完  1 null", claim("103", sanguo, 1000000, 1));
    }
}
