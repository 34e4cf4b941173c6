package com.evbeto.appmarket.util;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbeto.appmarket.AppTestSupport;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.activity.MainActivity;
import com.evbeto.appmarket.activity.UserInfoActivity;
import com.evbeto.appmarket.stub.StubServer;
import com.evbeto.appmarket.ui.fragment.MineFragment;
import com.obtatec.account.sdk.itf.GioneeAccount;
import com.sdk.lib.util.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.evbeto.appmarket.ui.fragment.MineFragmentTest.mainOnMineTab;
import static com.evbeto.appmarket.ui.fragment.MineFragmentTest.openMineTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GioneeAccountUtilTest {
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        server.start();
        SPUtil.getInstance(app).setGioneeUid("");
    }

    @After
    public void tearDown() {
        GioneeAccount.setLocalTestAccount(null, null, null);
        GioneeAccountUtil.clear();
        server.stop();
    }

    private long submits() {
        return server.getRequests().stream().filter(r -> r.path.equals("/v1/submitGioneeAccount")
                && r.body.getAsJsonObject().get("gioneeUserName").getAsString().equals("小明")).count();
    }

    @Test
    public void mineHeaderShowsTheAccountAndUserInfoLogsOutThenTheHeaderLogsInAgain() throws Exception {
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        GioneeAccount.setLocalTestAccount("10086", "小明", "token", photo);
        ActivityController<MainActivity> main = mainOnMineTab();
        View header = openMineTab(main).getRecyclerView().getChildAt(0);
        TextView name = (TextView) header.findViewById(R.id.desc);
        AppTestSupport.waitFor(() -> "小明".contentEquals(name.getText()) && submits() == 1);
        assertEquals("未知昵称", ((TextView) header.findViewById(R.id.title)).getText().toString());
        assertSame(photo, ((BitmapDrawable) ((ImageView) header.findViewById(R.id.imageView)).getDrawable()).getBitmap());
        assertEquals("10086", SPUtil.getInstance(app).getGioneeUid());

        header.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(1800, next.getIntExtra("type", 0));
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
        assertEquals("小明", ((TextView) info.findViewById(R.id.user_info_username_tv)).getText().toString());
        info.findViewById(R.id.user_info_logout_btn).performClick();
        assertTrue(info.isFinishing());
        assertNull(GioneeAccountUtil.getStaticAccountInfo());
        assertFalse(GioneeAccount.getInstance(app).isAccountLogin());

        main.pause().stop().restart().start().resume();
        View login = header.findViewById(R.id.login_btn);
        AppTestSupport.waitFor(() -> login.getVisibility() == View.VISIBLE && name.getVisibility() == View.GONE);
        login.performClick();
        AppTestSupport.waitFor(() -> name.getVisibility() == View.VISIBLE && submits() == 2);
        assertEquals("小明", name.getText().toString());
        assertTrue(server.getRequests().stream().allMatch(r -> !r.path.equals("/v1/submitGioneeAccount")
                || r.header.get("gioneeUid").getAsString().equals("10086")));
    }
}
