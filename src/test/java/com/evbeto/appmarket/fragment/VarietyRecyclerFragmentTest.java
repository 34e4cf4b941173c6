package com.evbeto.appmarket.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.evbeto.appmarket.activity.AppDetailActivity;
import com.evbeto.appmarket.activity.ListActivity;
import com.evbeto.appmarket.activity.MainActivity;
import com.evbeto.appmarket.activity.SearchActivity;
import com.evbeto.appmarket.activity.TabActivity;
import com.evbeto.appmarket.activity.WebH5Activity;
import com.evbeto.appmarket.adapter.BaseRecyclerAdapter;
import com.evbeto.appmarket.bean.AppInfo;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VarietyRecyclerFragmentTest {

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

    private static MainActivity home() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("showWelcome", false);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The list of the given page type, once it has shown its cards. */
    private static VarietyRecyclerFragment list(AppCompatActivity activity, int type) throws Exception {
        VarietyRecyclerFragment[] found = new VarietyRecyclerFragment[1];
        waitFor(() -> (found[0] = find(activity.getSupportFragmentManager(), type, true)) != null);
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

    /** Taps the shown text as a finger would: the nearest clickable view around it takes the click. */
    private static void tap(View root, String text) {
        View view = shown(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The bodies of the requests to the path, without the start count that every request carries. */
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

    private String bodies(String path) {
        StringBuilder all = new StringBuilder();
        for (StubServer.Received r : server.getRequests()) {
            if (r.path.equals(path)) {
                r.body.getAsJsonObject().remove("enterCount");
                all.append(r.body).append(' ');
            }
        }
        return all.toString();
    }

    private static void pause(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void recommendListShowsFirstPageThenNextPagesUntilTheEnd() throws Exception {
        VarietyRecyclerFragment list = list(home(), 201);
        BaseRecyclerAdapter adapter = list.getAdapter();
        // 首页第一张横幅卡片（201）移到了折叠头部；“猜你喜欢”拆成单个应用的卡片
        assertEquals(202, adapter.getCard(0).getType());
        assertEquals("开心消消乐园", adapter.getCard(7).getAppList().get(0).getTitle());
        assertEquals(212, adapter.getCard(8).getType());
        for (int page = 2; page <= 3; page++) {
            int before = adapter.getItemCount();
            list.getRecyclerView().smoothScrollToPosition(before - 1);
            waitFor(() -> adapter.getItemCount() > before);
        }
        // 14 个应用、每页 5 个：第三页是最后一页，末行是“没有更多”
        assertEquals(12 + 5 + 4 + 1, adapter.getItemCount());
        assertEquals(-12, adapter.getItemViewType(adapter.getItemCount() - 1));
        list.getRecyclerView().smoothScrollToPosition(adapter.getItemCount() - 1);
        pause(1500);
        assertEquals("{\"pageIndex\":\"1\"} {\"pageIndex\":\"2\"} {\"pageIndex\":\"3\"} ", bodies("/v1/recommend"));
    }

    @Test
    public void gamesClassifyListsCategoriesAndOneOpensTabActivity() throws Exception {
        MainActivity activity = home();
        tap(activity.findViewById(com.evbeto.appmarket.R.id.tab_container), "游戏");
        VarietyRecyclerFragment games = list(activity, 301);
        tap(games.getParentFragment().getView(), "分类");
        VarietyRecyclerFragment classify = list(activity, 303);
        assertEquals("游戏分类", classify.getAdapter().getCard(0).getTitle());
        tap(classify.getView(), "角色扮演");
        Intent intent = started();
        assertEquals(TabActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("defaultTab", -1));
        TabActivity tabActivity = Robolectric.buildActivity(TabActivity.class, intent).setup().get();
        VarietyRecyclerFragment category = list(tabActivity, 900);
        assertEquals(5, ((TabFragment) category.getParentFragment()).pageAdapter.getCount());
        assertEquals("c102", category.getArguments().getString("sid"));
        assertEquals("武侠江湖行", category.getAdapter().getCard(0).getAppList().get(0).getTitle());
        assertTrue(bodies("/v1/appList").contains("{\"pageIndex\":\"1\",\"id\":\"c102\"} "));
    }

    @Test
    public void appsTabShowsRecommendRankAndClassify() throws Exception {
        MainActivity activity = home();
        tap(activity.findViewById(com.evbeto.appmarket.R.id.tab_container), "应用");
        VarietyRecyclerFragment recommend = list(activity, 401);
        assertEquals(202, recommend.getAdapter().getCard(0).getType());
        tap(recommend.getParentFragment().getView(), "排行");
        assertEquals(211, list(activity, 402).getAdapter().getCard(0).getType());
        tap(recommend.getParentFragment().getView(), "分类");
        assertEquals("应用分类", list(activity, 403).getAdapter().getCard(0).getTitle());
    }

    @Test
    public void menuOpensListActivityWithItsList() throws Exception {
        VarietyRecyclerFragment list = list(home(), 201);
        tap(list.getView(), "新游推荐");
        Intent intent = started();
        assertEquals(ListActivity.class.getName(), intent.getComponent().getClassName());
        ListActivity listActivity = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        VarietyRecyclerFragment topic = list(listActivity, 800);
        assertEquals("云端跑酷", topic.getAdapter().getCard(0).getAppList().get(0).getTitle());
        assertEquals("{\"pageIndex\":\"1\",\"id\":\"l2\"} ", bodies("/v1/appList"));
    }

    @Test
    public void cardClicksStartTheScreenTheirOperationNames() throws Exception {
        VarietyRecyclerFragment list = list(home(), 201);
        tap(list.getView(), "悦听音乐");
        Intent web = started();
        assertEquals(WebH5Activity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/html/a1.html"));
        pause(600);
        list.getRecyclerView().scrollToPosition(6);
        waitFor(() -> shown(list.getView(), "武侠") != null);
        tap(list.getView(), "武侠");
        Intent search = started();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("武侠", search.getStringExtra("hotWord"));
        pause(600);
        list.getRecyclerView().scrollToPosition(9);
        waitFor(() -> shown(list.getView(), "星际飞车") != null);
        tap(list.getView(), "星际飞车");
        Intent detail = started();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("星际飞车", ((AppInfo) detail.getSerializableExtra("appInfo")).getTitle());
    }

    @Test
    public void serverDownShowsErrorAndRetryLoads() throws Exception {
        server.setDown(true);
        MainActivity activity = home();
        waitFor(() -> find(activity.getSupportFragmentManager(), 201, false) != null);
        VarietyRecyclerFragment list = find(activity.getSupportFragmentManager(), 201, false);
        View loadView = list.getLoadView();
        waitFor(() -> shown(loadView, "加载失败，请重试") != null);
        server.setDown(false);
        loadView.performClick();
        waitFor(() -> !list.isEmpty());
        assertEquals(View.GONE, loadView.getVisibility());
    }
}
