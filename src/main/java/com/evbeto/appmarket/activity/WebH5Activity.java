/*
 * Shows a web page in an MWebView under a toolbar with the given title, plus a favourite toggle
 * for an attached ArticleInfo. initParam reads the extras, and initView wires the toolbar, the web
 * view's load listener and source info, and the favourite icon, then loads the url. The icon's
 * selected state mirrors whether FavouriteDb holds the article, and clicking the icon adds or
 * deletes the entry and flips that state. The load callbacks track hasError to hide the web view
 * after a failed load, and the back key walks history until it reaches the start url.
 */
package com.evbeto.appmarket.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.ArticleInfo;
import com.evbeto.appmarket.database.FavouriteDb;
import com.evbeto.appmarket.fragment.BaseFragment;
import com.evbeto.appmarket.ui.widgets.ToolbarView;
import com.evbeto.appmarket.util.StatusBarUtils;
import com.evbeto.appmarket.web.ILoadUrlListener;
import com.evbeto.appmarket.web.MWebView;

public class WebH5Activity extends BaseActivity implements View.OnClickListener,
        ToolbarView.OnBackClickListener, ILoadUrlListener {

    private String mTitle;
    private String mUrl;
    private String mDetailId;

    private MWebView sView;
    private boolean hasError = false;
    private ImageView mActionFavourite;
    private ArticleInfo mBaseInfo;

    public static void actionWebH5ActivityActivity(Context context, String title, String url, String detailId, int from, ArticleInfo appInfo) {
        Intent intent = new Intent(context, WebH5Activity.class);
        intent.putExtra("from", from);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("id", detailId);
        intent.putExtra("appInfo", appInfo);
        // NEW_TASK allows a context that is not an Activity to start this screen. SINGLE_TOP stops
        // a second instance being created when one is already at the top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_webh5);
        StatusBarUtils.StatusBarLightMode(this, Color.WHITE);
        initView();
    }

    @Override
    protected void initParam(@NonNull Intent bundle) {
        mTitle = bundle.getStringExtra("title");
        mUrl = bundle.getStringExtra("url");
        mDetailId = bundle.getStringExtra("id");
        mBaseInfo = (ArticleInfo) bundle.getSerializableExtra("appInfo");
    }

    private void initView() {
        ToolbarView toolbarView = (ToolbarView) findViewById(R.id.toolbar);
        toolbarView.configure(2, this);
        toolbarView.setTitle(mTitle);
        toolbarView.setTitleBackMaxEms(11);

        sView = (MWebView) findViewById(R.id.webview);
        sView.setLoadUrlListener(this);
        sView.setFromInfo(mFrom, mDetailId, -1);
        mActionFavourite = (ImageView) findViewById(R.id.web_fav_imgV);
        mActionFavourite.setOnClickListener(this);
        // Without an article the favourite icon is hidden, and onClick checks for null as well.
        if (this.mBaseInfo == null) {
            mActionFavourite.setVisibility(View.GONE);
        }

        // Posted to the UI queue, so the FavouriteDb lookup runs after initView returns and the
        // url load has been started. The instanceof test is also false for null.
        mActionFavourite.post(new Runnable() {
            @Override
            public void run() {
                if (mBaseInfo instanceof ArticleInfo
                        && FavouriteDb.getFavouriteFromDb(mBaseInfo.getId()) != null) {
                    mActionFavourite.setSelected(true);
                    mActionFavourite.requestLayout();
                }
            }
        });

        if (TextUtils.isEmpty(mUrl)) {
            sView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
        } else {
            sView.loadUrl(mUrl);
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onOptClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.web_fav_imgV:
                if (mBaseInfo != null) {
                    // The icon's selected flag is the only record of favourite state. If selected,
                    // the entry is deleted; otherwise it is added. The flag is then flipped to
                    // match.
                    final boolean isHasFavorite = mActionFavourite.isSelected();
                    if (isHasFavorite) {
                        FavouriteDb.deleteFavouriteFromDb(mBaseInfo);
                    } else {
                        FavouriteDb.addFavouriteToDb(mBaseInfo);
                    }

                    mActionFavourite.setSelected(!isHasFavorite);
                    mActionFavourite.requestLayout();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. It goes back in history unless the page is the start url, and
        // otherwise it finishes. Other keys go to super, and super's result is returned.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (sView.canGoBack() && !sView.getUrl().equals(mUrl)) {
                sView.goBack();
            } else {
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public void onLoadFinish() {
        // onLoadStart clears hasError and onLoadError sets it. For example, start, then error,
        // then finish hides the view, while the next start and a clean finish show it again.
        if (hasError) {
            sView.setVisibility(View.GONE);
        } else {
            sView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadError() {
        hasError = true;
    }

    @Override
    public void onLoadStart() {
        hasError = false;
    }

    @Override
    protected BaseFragment getFragment() {
        // No fragment is hosted, so null is returned.
        return null;
    }

    @Override
    protected void handleMyMessage(Message msg) {

    }

    public void addStatistics() {

    }

    @Override
    protected void onResume() {
        if (sView != null) {
            // Only this web view is resumed; unlike the video screen, no global timers are resumed
            // here.
            sView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (sView != null) {
            sView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Only this web view is paused; the process-wide WebView timers are left running.
        if (sView != null) {
            sView.onPause();
        }
        super.onPause();
    }
}
