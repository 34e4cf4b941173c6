/*
 * Exercises account handling on the mine tab. With a local test account set, the header shows the
 * account's name and photo, and its uid is submitted once to the stub server. Logging out from the
 * user info screen and cycling the main activity brings back the login button, and logging in
 * again submits a second time. setUp clears the stored uid and tearDown resets the test account
 * and the helper's state, so every run begins from the same point.
 */
package com.evbeto.appmarket.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.*;
import android.widget.*;

import com.evbeto.appmarket.*;
import com.evbeto.appmarket.activity.MainActivity;
import com.evbeto.appmarket.activity.UserInfoActivity;
import com.evbeto.appmarket.stub.StubServer;
import com.obtatec.account.sdk.itf.GioneeAccount;
import com.sdk.lib.util.SPUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import static com.evbeto.appmarket.ui.fragment.MineFragmentTest.mainOnMineTab;
import static com.evbeto.appmarket.ui.fragment.MineFragmentTest.openMineTab;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GioneeAccountUtilTest {
    @Rule
    public final StubServer server = new StubServer();

    @Before
    public void setUp() throws Exception {
        // Clears the stored uid so that the value checked after login comes from this run.
        SPUtil.getInstance(getApplication()).setGioneeUid("");
    }

    @After
    public void tearDown() {
        GioneeAccount.setLocalTestAccount(null, null, null);
        GioneeAccountUtil.clear();
    }

    /** submitGioneeAccount requests for the account, each sent with its uid in the header. */
    private long submits() {
        // Counts only submit requests whose body holds the test account's name and whose header
        // holds its uid, so other traffic does not change the count.
        return server.getRequests().stream().filter(r -> r.path.equals("/v1/submitGioneeAccount")
                && r.body.toString().contains("小明") && r.header.toString().contains("10086")).count();
    }

    @Test
    public void mineHeaderShowsTheAccountThenUserInfoLogsOutAndTheHeaderLogsInAgain() throws Exception {
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The header must later show this exact bitmap object, which assertSame checks.
        GioneeAccount.setLocalTestAccount("10086", "小明", "token", photo);
        ActivityController<MainActivity> main = mainOnMineTab();
        // Child 0 of the list is the header, which holds the name, the photo and the login button.
        View header = openMineTab(main).getRecyclerView().getChildAt(0);
        TextView name = (TextView) header.findViewById(R.id.desc);
        // The home screen's sync and the header both read the account; only the first uid is submitted.
        AppTestSupport.waitFor(() -> "小明".contentEquals(name.getText()) && submits() == 1);
        assertSame(photo, ((BitmapDrawable) ((ImageView) header.findViewById(R.id.imageView)).getDrawable()).getBitmap());
        assertEquals("10086", SPUtil.getInstance(getApplication()).getGioneeUid());

        header.performClick();
        // The intent started by the header click is used to build a real UserInfoActivity.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(getApplication()).getNextStartedActivity()).setup().get();
        assertEquals("小明", ((TextView) info.findViewById(R.id.user_info_username_tv)).getText().toString());
        info.findViewById(R.id.user_info_logout_btn).performClick();
        // Logging out must finish the screen and leave the account logged out.
        assertTrue(info.isFinishing());
        assertFalse(GioneeAccount.getInstance(getApplication()).isAccountLogin());

        // Running the main activity from pause through resume gives the header the chance to show
        // the logged-out state.
        main.pause().stop().restart().start().resume();
        View login = header.findViewById(R.id.login_btn);
        AppTestSupport.waitFor(() -> login.getVisibility() == View.VISIBLE && name.getVisibility() == View.GONE);
        login.performClick();
        // A count of 2 means the new login is submitted again rather than skipped as already sent.
        AppTestSupport.waitFor(() -> name.getVisibility() == View.VISIBLE && submits() == 2);
    }
}
