package com.evbeto.appmarket.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.activity.*;
import com.evbeto.appmarket.adapter.BaseRecyclerAdapter;
import com.evbeto.appmarket.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static com.evbeto.appmarket.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VarietyRecyclerFragmentTest {

    private final StubServer server = new StubServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static MainActivity home() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("showWelcome", false);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The shown list of the page type once it holds cards (with loaded false: at once). */
    private static VarietyRecyclerFragment list(AppCompatActivity activity, int type, boolean loaded) throws Exception {
        VarietyRecyclerFragment[] found = new VarietyRecyclerFragment[1];
        waitFor(() -> (found[0] = find(activity.getSupportFragmentManager(), type, loaded)) != null);
        return found[0];
    }

    private static VarietyRecyclerFragment find(FragmentManager fm, int type, boolean loaded) {
        for (Fragment f : fm.getFragments()) {
            VarietyRecyclerFragment found = !f.isAdded() ? null : f instanceof VarietyRecyclerFragment
                    && ((VarietyRecyclerFragment) f).getPageType() == type
                    && !(loaded && ((VarietyRecyclerFragment) f).isEmpty()) ? (VarietyRecyclerFragment) f
                    : find(f.getChildFragmentManager(), type, loaded);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View shown(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    /** Taps the text as a finger would: the clickable view around it takes the tap. */
    private static Intent tap(View root, String text) throws Exception {
        waitFor(() -> shown(root, text) != null);
        View view = shown(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        pause(600);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void pause(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private long asked(String path) {
        return server.getRequests().stream().filter(r -> r.path.equals(path)).count();
    }

    @Test
    public void recommendListShowsFirstPageThenNextPagesUntilTheEnd() throws Exception {
        VarietyRecyclerFragment list = list(home(), 201, true);
        BaseRecyclerAdapter adapter = list.getAdapter();
        // 第一张横幅（201）移到了折叠头部；“猜你喜欢”拆成带标题的 208 和单个应用的 212
        assertEquals(202, adapter.getCard(0).getType());
        assertEquals("开心消消乐园", adapter.getCard(7).getAppList().get(0).getTitle());
        assertEquals(212, adapter.getCard(8).getType());
        for (int count = adapter.getItemCount(); count < 22; count = adapter.getItemCount()) {
            final int before = count;
            list.getRecyclerView().smoothScrollToPosition(count - 1);
            waitFor(() -> adapter.getItemCount() > before);
        }
        // 14 个应用、每页 5 个：第三页是末页，末行是“没有更多了”，再滑到底也不再请求
        assertEquals(-12, adapter.getItemViewType(21));
        list.getRecyclerView().smoothScrollToPosition(21);
        pause(1500);
        assertEquals(3, asked("/v1/recommend"));
    }

    @Test
    public void gamesTabRanksAndClassifiesAndACategoryOpensTabActivity() throws Exception {
        MainActivity activity = home();
        tap(activity.findViewById(R.id.tab_container), "游戏");
        View tabs = list(activity, 301, true).getParentFragment().getView();
        tap(tabs, "排行");
        assertEquals(211, list(activity, 302, true).getAdapter().getCard(0).getType());
        tap(tabs, "分类");
        Intent intent = tap(list(activity, 303, true).getView(), "角色扮演");
        assertEquals(1, intent.getIntExtra("defaultTab", -1));
        TabActivity tabActivity = Robolectric.buildActivity(TabActivity.class, intent).setup().get();
        VarietyRecyclerFragment category = list(tabActivity, 900, true);
        assertEquals(5, ((TabFragment) category.getParentFragment()).pageAdapter.getCount());
        assertEquals("武侠江湖行", category.getAdapter().getCard(0).getAppList().get(0).getTitle());
    }

    @Test
    public void cardClicksStartTheScreenTheirOperationNames() throws Exception {
        VarietyRecyclerFragment list = list(home(), 201, true);
        assertEquals(WebH5Activity.class.getName(), tap(list.getView(), "悦听音乐").getComponent().getClassName());
        Intent intent = tap(list.getView(), "新游推荐");
        list.getRecyclerView().scrollToPosition(6);
        assertEquals("武侠", tap(list.getView(), "武侠").getStringExtra("hotWord"));
        list.getRecyclerView().scrollToPosition(9);
        assertEquals(AppDetailActivity.class.getName(), tap(list.getView(), "星际飞车").getComponent().getClassName());
        // 菜单项的操作是列表（1）：ListActivity 按 id 请求 appList，列出专题“新游推荐”
        ListActivity listActivity = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        assertEquals("云端跑酷", list(listActivity, 800, true).getAdapter().getCard(0).getAppList().get(0).getTitle());
    }

    @Test
    public void serverDownShowsErrorAndRetryLoads() throws Exception {
        server.setDown(true);
        VarietyRecyclerFragment list = list(home(), 201, false);
        waitFor(() -> shown(list.getLoadView(), "加载失败，请重试") != null);
        server.setDown(false);
        list.getLoadView().performClick();
        waitFor(() -> !list.isEmpty());
        assertEquals(View.GONE, list.getLoadView().getVisibility());
    }
}
