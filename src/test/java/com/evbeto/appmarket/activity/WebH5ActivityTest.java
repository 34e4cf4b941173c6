/*
 * Drives the article web screen, the favourites list and the Mine entries end to end under
 * Robolectric, against the stub server rule. It checks the loaded URLs, the favourite star, error
 * hiding, back navigation and the logged opening events. The helpers build launch intents the way
 * the app does, through ItemClickHelper clicks. start() then checks the target class and brings
 * the activity up to resumed. Favourites live in a content provider that survives between tests,
 * so setUp and tearDown both wipe it. sourcesLogged reads the log posts the stub received, so that
 * check passes only once the app's log server setting points at the stub.
 */
package com.evbeto.appmarket.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.ArticleInfo;
import com.evbeto.appmarket.bean.ClickOperation;
import com.evbeto.appmarket.database.FavouriteDb;
import com.evbeto.appmarket.fragment.VarietyRecyclerFragment;
import com.evbeto.appmarket.helper.ItemClickHelper;
import com.evbeto.appmarket.stub.StubServer;
import com.evbeto.appmarket.web.MWebView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.util.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static com.evbeto.appmarket.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** Web pages and favourite articles, with MineCollectionActivity and page 506. */
@RunWith(RobolectricTestRunner.class)
public class WebH5ActivityTest {

    /**
     * Every URL the tests favourite or expect to load starts with this, so the stub serves the
     * pages and every string comparison includes the port.
     */
    static final String BASE = "http://127.0.0.1:" + StubServer.DEFAULT_PORT;
    /**
     * Starts and stops the stub around each test; the page loads and the recorded log posts both
     * depend on it.
     */
    @Rule
    public final StubServer server = new StubServer();

    @Before
    public void setUp() throws Exception {
        // Runs before each test so a row left by an earlier run can't inflate counts such as the
        // two rows expected on page 506.
        clearFavourites();
    }

    @After
    public void tearDown() {
        clearFavourites();
    }

    /** The provider's database outlives a test. */
    private static void clearFavourites() {
        // A null selection and null arguments on the content URI delete every row.
        getApplication().getContentResolver().delete(FavouriteDb.CONTENT_URI, null, null);
    }

    private static void favourite(String id) {
        // The title is T plus the id and the URL is the stub's page for that id; for example, id
        // 3001 gives title T3001 and URL BASE/html/3001.html, which the first test asserts.
        FavouriteDb.addFavouriteToDb(new ArticleInfo(id, "T" + id, "", "", "", BASE + "/html/" + id + ".html", "0"));
    }

    private static Intent mine(int page) {
        // Builds a Mine entry of item view type 1003 with the target page, then clicks it from
        // page 500 with no bean list. The view lives on the application context, so the started
        // intent is read from the application shadow.
        AbsBean entry = new AbsBean();
        entry.setItemViewType(1003);
        entry.setTargetPageId(page);
        ItemClickHelper.handleBeanClick(new View(getApplication()), null, entry, 500);
        return shadowOf(getApplication()).getNextStartedActivity();
    }

    /** A card click with this operation. */
    static Intent operation(int type, String value) {
        // A real resumed Activity hosts the view, so the click's start is recorded on that
        // activity's shadow, which is where the intent is read back.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClickOperation op = new ClickOperation();
        op.setType(type);
        op.setValue(value);
        AppInfo info = new AppInfo();
        info.setTitle("T");
        info.setOperation(op);
        // The card is clicked with 201 as both values, and the AppInfo carries only a title and
        // the operation, so the operation decides the target.
        ItemClickHelper.handleBeanClick(new View(host), info, 201, 201);
        return shadowOf(host).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails with the expected and actual class names when the click opened another screen,
        // before Robolectric builds it; an intent with no component throws here instead.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Robolectric doesn't lay views out on its own, so the list is measured and laid out at a
        // fixed 1600 by 1600 to bind children. Without this, getChildAt and
        // findViewHolderForAdapterPosition return null.
        int spec = View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 1600, 1600);
        return list;
    }

    /** The source pages of the opening events logged for this article. */
    private List<Integer> sourcesLogged(String id) {
        List<Integer> sources = new ArrayList<>();
        // Each post body is a JSON array of events; only events whose eventData.gameId equals the
        // id count, and their fromPageId values are collected, duplicates included.
        for (StubServer.Received post : server.getLogPosts()) {
            for (JsonElement event : post.body.getAsJsonArray()) {
                JsonObject data = event.getAsJsonObject().getAsJsonObject("eventData");
                if (data.has("gameId") && id.equals(data.get("gameId").getAsString())) {
                    sources.add(data.get("fromPageId").getAsInt());
                }
            }
        }
        return sources;
    }

    private static String loaded(WebH5Activity page) {
        // Returns the last URL handed to the WebView shadow, which is what the screen asked to
        // load, not what was rendered.
        return shadowOf((MWebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void favouriteArticleOpensFromPage506AndStarTogglesIt() throws Exception {
        Application app = getApplication();
        // the app's init thread points the log server at the setting
        waitFor(() -> String.valueOf(SPUtil.getInstance(app).get("logurlserver", "")).contains("127.0.0.1"));
        favourite("3001");
        // page 506 shows favourites as a 216 card; a row opens the article
        ListActivity.action(app, 500, 506, "", "");
        // ListActivity.action starts from the application, so its intent is read from the
        // application shadow.
        ListActivity list = start(ListActivity.class, shadowOf(app).getNextStartedActivity());
        final VarietyRecyclerFragment fragment = (VarietyRecyclerFragment) list.getSupportFragmentManager().findFragmentById(R.id.main);
        // The list fills from a load that isn't done when setup returns, hence polling until the
        // adapter has rows.
        waitFor(() -> fragment.getAdapter().getItemCount() > 0);
        ((RecyclerView) laidOut(fragment.getRecyclerView()).getChildAt(0).findViewById(R.id.recycler)).getChildAt(0).performClick();
        // The row click starts from the ListActivity, so that activity's shadow holds the article
        // intent.
        Intent open = shadowOf(list).getNextStartedActivity();
        WebH5Activity activity = start(WebH5Activity.class, open);
        MWebView web = (MWebView) activity.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        String url = BASE + "/html/3001.html";
        assertEquals(url, shadow.getLastLoadedUrl());
        // The title bar shows the title stored with the favourite, T3001 here.
        assertEquals("T3001", ((TextView) activity.findViewById(R.id.title_back)).getText().toString());
        // the page's opening is logged with the page it was opened from
        final int from = open.getIntExtra("from", 0);
        // A zero would mean the click passed no source page, and the log check below couldn't tell
        // sources apart.
        assertNotEquals(0, from);
        waitFor(() -> sourcesLogged("3001").contains(from));

        // the star is lit for a favourite and toggles it
        final View star = activity.findViewById(R.id.web_fav_imgV);
        // The lit state arrives after a favourite lookup, so it is polled rather than read once.
        waitFor(star::isSelected);
        // The first click removes the favourite and the second adds it back, so the provider ends
        // as it began.
        star.performClick();
        assertNull(FavouriteDb.getFavouriteFromDb("3001"));
        star.performClick();
        assertNotNull(FavouriteDb.getFavouriteFromDb("3001"));

        // a load with an error hides the page
        WebViewClient client = shadow.getWebViewClient();
        // Replays a load by hand on the shadow's client: start, an error, then finish. Visibility
        // is checked after finish, so the screen must keep the error across these calls.
        client.onPageStarted(web, url, null);
        client.onReceivedError(web, -2, "", url);
        client.onPageFinished(web, url);
        assertEquals(View.GONE, web.getVisibility());

        // back walks history down to the first URL, then closes
        shadow.pushEntryToHistory(url);
        shadow.pushEntryToHistory(BASE + "/html/3002.html");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(url, web.getUrl());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clickOperation4AndUserNoticeOpenPagesWithoutStar() {
        String url = BASE + "/html/3002.html";
        // Operation type 4 carries a page URL as its value and opens it in the web screen.
        assertEquals(url, loaded(start(WebH5Activity.class, operation(4, url))));

        // Mine entry 511: URL from the server setting, no article, no star
        WebH5Activity page = start(WebH5Activity.class, mine(511));
        assertEquals(BASE + "/html/user-notice.html", loaded(page));
        // A page without an article hides the star.
        assertEquals(View.GONE, page.findViewById(R.id.web_fav_imgV).getVisibility());
        // Clicking the hidden star must still add nothing to the provider.
        page.findViewById(R.id.web_fav_imgV).performClick();
        assertTrue(FavouriteDb.getAllFavouritesFromDb().isEmpty());
    }

    @Test
    public void mineCollectionListsFavouritesAndDeletesSelected() {
        // Two favourites, so one can go by batch selection and the other by select all.
        favourite("3001");
        favourite("3002");
        MineCollectionActivity activity = start(MineCollectionActivity.class, mine(506));
        RecyclerView list = laidOut((RecyclerView) activity.findViewById(R.id.recycler));
        // Both provider rows are listed; this relies on setUp having wiped earlier rows.
        assertEquals(2, list.getAdapter().getItemCount());

        // batch: the checked one is deleted
        activity.findViewById(R.id.tv_gift_batch).performClick();
        // Batch mode turns a row click into checking it; the assertion after delete shows that
        // position 0 held 3001.
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.delete_tv).performClick();
        assertEquals("3002", FavouriteDb.getAllFavouritesFromDb().get(0).getId());
        assertEquals(1, list.getAdapter().getItemCount());

        // select all and delete: the empty state shows
        activity.findViewById(R.id.cb_select_all_title).performClick();
        activity.findViewById(R.id.delete_tv).performClick();
        assertTrue(FavouriteDb.getAllFavouritesFromDb().isEmpty());
        // With no rows left, the list hides and the load view takes its place as the empty state.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadview).getVisibility());
    }
}
