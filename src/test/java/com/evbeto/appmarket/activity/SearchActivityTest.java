/*
 * Drives SearchActivity against a StubServer rule through its hot list, typed suggestions,
 * results, paging, back steps and recreation. start passes fixed from and type extras together
 * with the hot word and the isSearch flag. texts collects the visible text of a view tree, and
 * shows and tap are built on it. results finds the results fragment by its tag, and resultTitles
 * reads its cards. sent lists one JSON body field from each request the server received on a path,
 * in arrival order, so tests check both the screen and the traffic.
 */
package com.evbeto.appmarket.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.fragment.VarietyRecyclerFragment;
import com.evbeto.appmarket.stub.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evbeto.appmarket.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search screen against the stub server: hot list, suggestions, results, paging, back. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public final StubServer server = new StubServer();

    /** 如首页搜索框（isSearch false）或点击操作 7（true）所开 */
    private static SearchActivity start(String word, boolean search) {
        // from 201 and type 600 are the same in every test. hotWord becomes the input's hint, and
        // with isSearch true that word is searched at once, as the later tests show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("from", 201).putExtra("type", 600).putExtra("hotWord", word).putExtra("isSearch", search);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /**
     * Walks depth-first, taking a parent's text before its children's. isShown leaves out views
     * hidden directly or through an ancestor. Because EditText is a TextView, the input's own text
     * is collected too.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static boolean shows(SearchActivity activity, int id, String text) {
        return texts(activity.findViewById(id), new ArrayList<>()).contains(text);
    }

    /**
     * Clicks the first touchable descendant whose subtree shows exactly this text, such as a list
     * row holding that label. If none matches, it throws with the text so the test fails at once.
     */
    private static void tap(SearchActivity activity, int id, String text) {
        for (View v : activity.findViewById(id).getTouchables()) {
            if (texts(v, new ArrayList<>()).contains(text)) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError(text);
    }

    private static VarietyRecyclerFragment results(SearchActivity activity) {
        // Null until a result list has been committed under tag 603.
        return (VarietyRecyclerFragment) activity.getSupportFragmentManager().findFragmentByTag("603");
    }

    /** 结果列表里各应用行的名称；未出结果时为空 */
    private static List<String> resultTitles(SearchActivity activity) {
        List<String> titles = new ArrayList<>();
        // The fragment is looked up on each pass, so a missing fragment gives an empty list. Null
        // cards are skipped and only each card's first app is read, so three cards give three
        // titles.
        for (int i = 0; results(activity) != null && i < results(activity).getAdapter().getItemCount(); i++) {
            CardInfo card = results(activity).getAdapter().getCard(i);
            if (card != null) {
                titles.add(card.getAppList().get(0).getTitle());
            }
        }
        return titles;
    }

    private List<String> sent(String path, String field) {
        List<String> values = new ArrayList<>();
        for (StubServer.Received r : server.getRequests()) {
            if (r.path.equals(path)) {
                // For a request on this path whose body lacks the field, get returns null and this
                // line throws.
                values.add(r.body.getAsJsonObject().get(field).getAsString());
            }
        }
        return values;
    }

    @Test
    public void typeSeeSuggestionsSubmitSeeMatchingAppsThenBackStepByStep() throws Exception {
        final SearchActivity activity = start("消消乐", false);
        // The hot list is up once one of its entries shows; the hot word itself appears only as
        // the hint.
        waitFor(() -> shows(activity, R.id.content_frame, "三国"));
        EditText input = (EditText) activity.findViewById(R.id.search_input);
        assertEquals("消消乐", input.getHint().toString());

        input.setText("休闲");
        // Typing sends exactly one suggestion request with the typed text, and the suggestion
        // panel fills in.
        waitFor(() -> shows(activity, R.id.content_auto_fill, "口袋萌宠"));
        assertEquals(Arrays.asList("休闲"), sent("/v1/searchThink", "keyword"));
        // The first back press hides the suggestion panel and keeps the activity open.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.content_auto_fill).getVisibility());
        assertFalse(activity.isFinishing());

        // The keyboard's search action submits the typed text, giving one search request and three
        // results in the server's order.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> resultTitles(activity).size() > 0);
        assertEquals(Arrays.asList("开心消消乐园", "口袋萌宠", "天天钓鱼"), resultTitles(activity));
        assertEquals(Arrays.asList("休闲"), sent("/v1/search", "keyword"));
        assertTrue(shows(activity, R.id.content_frame, "开心消消乐园"));

        // Back from the results restores the hot list, and only the next back press finishes,
        // making three levels in all.
        activity.onBackPressed();
        waitFor(() -> shows(activity, R.id.content_frame, "三国"));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void suggestionTapSearchesItsTitleAndReplacesTheEarlierResult() throws Exception {
        final SearchActivity activity = start("", false);
        EditText input = (EditText) activity.findViewById(R.id.search_input);
        input.setText("休闲");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> resultTitles(activity).size() == 3);

        // Tapping a suggestion searches its title rather than the typed word and puts the title in
        // the box, with no suggestion request for it. The results replace the earlier three in
        // place, and no new activity is started.
        input.setText("钓鱼");
        waitFor(() -> shows(activity, R.id.content_auto_fill, "天天钓鱼"));
        tap(activity, R.id.content_auto_fill, "天天钓鱼");
        waitFor(() -> resultTitles(activity).equals(Arrays.asList("天天钓鱼")));
        assertEquals(Arrays.asList("休闲", "天天钓鱼"), sent("/v1/search", "keyword"));
        assertFalse(sent("/v1/searchThink", "keyword").contains("天天钓鱼"));
        assertEquals("天天钓鱼", input.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Back goes to the hot list, not to the earlier results.
        activity.onBackPressed();
        waitFor(() -> shows(activity, R.id.content_frame, "三国"));
    }

    @Test
    public void hotWordTapOpensASearchForItAndAnEmptyBoxSearchesTheHint() throws Exception {
        final SearchActivity activity = start("消消乐", false);
        waitFor(() -> shows(activity, R.id.content_frame, "三国"));
        // Tapping a hot word opens a new SearchActivity for that word with isSearch true, instead
        // of searching on this screen.
        tap(activity, R.id.content_frame, "三国");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("三国", next.getStringExtra("hotWord"));
        assertTrue(next.getBooleanExtra("isSearch", false));

        // With the box empty, the search button searches the hint and copies it into the box,
        // sending no suggestion request.
        activity.findViewById(R.id.action_search).performClick();
        waitFor(() -> resultTitles(activity).size() > 0);
        assertEquals(Arrays.asList("开心消消乐园"), resultTitles(activity));
        assertEquals(Arrays.asList("消消乐"), sent("/v1/search", "keyword"));
        assertEquals("消消乐", ((EditText) activity.findViewById(R.id.search_input)).getText().toString());
        assertTrue(sent("/v1/searchThink", "keyword").isEmpty());
    }

    @Test
    public void noMatchShowsNoSuggestionsAndTheEmptyState() throws Exception {
        final SearchActivity activity = start("", false);
        // 空框且无提示词：不搜索
        activity.findViewById(R.id.action_search).performClick();
        // Flushing pending fragment commits makes the null below mean that no commit was made, not
        // that one is still queued.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNull(results(activity));

        ((EditText) activity.findViewById(R.id.search_input)).setText("zzz");
        waitFor(() -> sent("/v1/searchThink", "keyword").contains("zzz"));
        // After the suggestion request for zzz has gone out, one more second of wall time lets any
        // late reply land before the panel is checked as still hidden.
        final long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.content_auto_fill).getVisibility());
        activity.findViewById(R.id.action_search).performClick();
        waitFor(() -> shows(activity, R.id.content_frame, "暂无数据，请稍后再试"));
        assertEquals(Arrays.asList("zzz"), sent("/v1/search", "keyword"));
        assertTrue(resultTitles(activity).isEmpty());
    }

    @Test
    public void searchAtOnceThenScrollingLoadsTheNextPageUntilTheLast() throws Exception {
        final SearchActivity activity = start("com.demo.game", true);
        // With isSearch true the word is searched at once, and the first page holds five apps.
        waitFor(() -> resultTitles(activity).size() == 5);
        final RecyclerView list = results(activity).getRecyclerView();
        // Scrolling to position 5, just past the last row of the first page, makes page 2 load and
        // brings the total to 8.
        list.smoothScrollToPosition(5);
        waitFor(() -> resultTitles(activity).size() == 8);
        // 第 2 页是最后一页：再滑到底不再请求
        list.smoothScrollToPosition(8);
        // The wait ends when the list is at its bottom and idle, so any further page request would
        // already have been sent; only pageIndex 1 and 2 were.
        waitFor(() -> !list.canScrollVertically(1) && list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(Arrays.asList("1", "2"), sent("/v1/search", "pageIndex"));
        assertEquals("武侠江湖行", resultTitles(activity).get(7));
    }

    @Test
    public void recreatedScreenKeepsOneHotListAndItsHint() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("from", 201).putExtra("type", 600).putExtra("hotWord", "消消乐");
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        waitFor(() -> shows(controller.get(), R.id.content_frame, "三国"));
        // As on rotation: the fragment manager restores the hot list, and no second one is added.
        final SearchActivity activity = controller.recreate().get();
        waitFor(() -> shows(activity, R.id.content_frame, "三国"));
        // Counts the fragments placed in content_frame; a hot list added again on recreation would
        // make this 2.
        int lists = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            lists += fragment.getId() == R.id.content_frame ? 1 : 0;
        }
        assertEquals(1, lists);
        assertEquals("消消乐", ((EditText) activity.findViewById(R.id.search_input)).getHint().toString());
    }
}
