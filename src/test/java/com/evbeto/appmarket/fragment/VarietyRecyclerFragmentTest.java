/*
 * Exercises the home card lists against the stub server: paging the recommend list to its end,
 * walking tabs into a category screen, card clicks and their target screens, and retry after a
 * failed load. list() polls the fragment tree until a VarietyRecyclerFragment of the wanted page
 * type is added and not empty. tap() finds a view by exact text, climbs to a clickable ancestor,
 * clicks it and returns the intent the application recorded. Loads finish after setup returns, so
 * every check waits through waitFor.
 */
package com.evbeto.appmarket.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.evbeto.appmarket.App;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.activity.*;
import com.evbeto.appmarket.adapter.BaseRecyclerAdapter;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.stub.StubServer;

import org.junit.Rule;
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

    @Rule
    public final StubServer server = new StubServer();

    private static MainActivity home() {
        // The showWelcome extra is false, and setup() takes MainActivity through to resumed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("showWelcome", false);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static VarietyRecyclerFragment list(AppCompatActivity activity, int type) throws Exception {
        // The one-element array lets the lambda store the match, since a lambda can only capture
        // effectively final locals.
        VarietyRecyclerFragment[] found = new VarietyRecyclerFragment[1];
        waitFor(() -> (found[0] = find(activity.getSupportFragmentManager(), type)) != null);
        return found[0];
    }

    private static VarietyRecyclerFragment find(FragmentManager fm, int type) {
        for (Fragment f : fm.getFragments()) {
            // Depth first: a fragment matches only if it is a VarietyRecyclerFragment of that page
            // type, added and not empty. Otherwise its child fragments are searched, which reaches
            // lists nested in tab fragments.
            VarietyRecyclerFragment found = f instanceof VarietyRecyclerFragment && ((VarietyRecyclerFragment) f)
                    .getPageType() == type && f.isAdded() && !((VarietyRecyclerFragment) f).isEmpty()
                    ? (VarietyRecyclerFragment) f : find(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View shown(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches by case-insensitive containment, so views whose whole text
        // differs are removed; the cast assumes every match is a TextView.
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.removeIf(view -> !((TextView) view).getText().toString().equals(text));
        return views.isEmpty() ? null : views.get(0);
    }

    private static Intent tap(View root, String text) throws Exception {
        waitFor(() -> shown(root, text) != null);
        View view = shown(root, text);
        // Labels often sit inside a clickable row, so parents are climbed until one is clickable.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Waits 600 ms so a start that happens after the click returns is recorded before the
        // intent is read.
        pause(600);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void pause(long millis) throws Exception {
        // Waits through waitFor until the deadline passes, instead of calling Thread.sleep.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void recommendListShowsFirstPageThenNextPagesUntilTheEnd() throws Exception {
        VarietyRecyclerFragment list = list(home(), 201);
        BaseRecyclerAdapter adapter = list.getAdapter();
        // The stub's first page gives a 202 card first, and position 7 holds a card whose first
        // app has this title.
        assertEquals(202, adapter.getCard(0).getType());
        assertEquals("开心消消乐园", adapter.getCard(7).getAppList().get(0).getTitle());
        // Delivering an empty card through EssentialUtil makes position 1 the card whose title the
        // next line checks.
        EssentialUtil.getInstance(App.getInstance()).deliverCard(new CardInfo());
        assertEquals("装机必备", adapter.getCard(1).getTitle());
        // Scrolls to the last row until 23 items exist; each pass waits for the count to grow past
        // its value before the scroll.
        for (int count = adapter.getItemCount(); count < 23; count = adapter.getItemCount()) {
            final int before = count;
            list.getRecyclerView().smoothScrollToPosition(count - 1);
            waitFor(() -> adapter.getItemCount() > before);
        }
        // Index 22 has view type -12. Scrolling to it and waiting 1.5 s must not fetch again, so
        // /v1/recommend is requested exactly three times.
        assertEquals(-12, adapter.getItemViewType(22));
        list.getRecyclerView().smoothScrollToPosition(22);
        pause(1500);
        assertEquals(3, server.getRequests().stream().filter(r -> r.path.equals("/v1/recommend")).count());
    }

    @Test
    public void gamesClassifyListsCategoriesAndOneOpensTabActivity() throws Exception {
        MainActivity activity = home();
        // Taps the tab label, then a label inside page 301's parent fragment, then a category row
        // on page 303.
        tap(activity.findViewById(R.id.tab_container), "游戏");
        tap(list(activity, 301).getParentFragment().getView(), "分类");
        Intent intent = tap(list(activity, 303).getView(), "角色扮演");
        // The category intent opens tab 1.
        assertEquals(1, intent.getIntExtra("defaultTab", -1));
        TabActivity tabActivity = Robolectric.buildActivity(TabActivity.class, intent).setup().get();
        VarietyRecyclerFragment category = list(tabActivity, 900);
        // Page 900 sits inside a TabFragment whose pager has five pages.
        assertEquals(5, ((TabFragment) category.getParentFragment()).pageAdapter.getCount());
        assertEquals("武侠江湖行", category.getAdapter().getCard(0).getAppList().get(0).getTitle());
    }

    @Test
    public void cardClicksStartTheScreenTheirOperationNames() throws Exception {
        VarietyRecyclerFragment list = list(home(), 201);
        assertEquals(WebH5Activity.class.getName(), tap(list.getView(), "悦听音乐").getComponent().getClassName());
        // This intent is kept and started later as a ListActivity whose page 800 list must show
        // the stub's first app.
        Intent intent = tap(list.getView(), "新游推荐");
        // Scrolling first makes rows 6 and 9 bound children, so their labels can be found by text.
        list.getRecyclerView().scrollToPosition(6);
        assertEquals("武侠", tap(list.getView(), "武侠").getStringExtra("hotWord"));
        list.getRecyclerView().scrollToPosition(9);
        assertEquals(AppDetailActivity.class.getName(), tap(list.getView(), "星际飞车").getComponent().getClassName());
        ListActivity listActivity = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        assertEquals("云端跑酷", list(listActivity, 800).getAdapter().getCard(0).getAppList().get(0).getTitle());
    }

    @Test
    public void serverDownShowsErrorAndRetryLoads() throws Exception {
        // With the server down, the home load fails and the load view shows the retry text. After
        // the server is back, clicking the load view must load again and hide it.
        server.setDown(true);
        View loadView = home().findViewById(R.id.loadview);
        waitFor(() -> shown(loadView, "加载失败，请重试") != null);
        server.setDown(false);
        loadView.performClick();
        waitFor(() -> loadView.getVisibility() == View.GONE);
    }
}
