/*
 * Hosts a TabFragment below a ToolbarView. The title, the default tab index and a parcelable list
 * of tabs come from the launching intent's extras. On first creation it adds the fragment and logs
 * the open view with the chosen tab's id. On recreation the fragment manager restores the fragment
 * instead.
 */
package com.evbeto.appmarket.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sdk.cloud.log.AppLogUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.TabInfo;
import com.evbeto.appmarket.fragment.TabFragment;
import com.evbeto.appmarket.ui.widgets.ToolbarView;
import com.evbeto.appmarket.util.StatusBarUtils;

import java.util.ArrayList;

public class TabActivity extends BaseActivity implements ToolbarView.OnBackClickListener {

    private String mTitle;
    private int mDefaultTab;
    private ArrayList<TabInfo> mTabList;

    /**
     * NEW_TASK is added only for non-activity contexts, because starting an activity from one
     * requires it.
     */
    public static void action(Context context, int from, int type, String title, int defaultIndex, ArrayList<TabInfo> list) {
        Intent intent = new Intent(context, TabActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("defaultTab", defaultIndex);
        intent.putExtra("tabList", list);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.StatusBarLightMode(this, -1);
        setContentView(R.layout.activity_comm);
        setSwipeBackEnable(false);
        initView();
        // A restored instance already has its fragment, so adding it again would create a
        // duplicate.
        if (savedInstanceState == null) {
            initFragment();
        }
    }

    @Override
    protected void initParam(@NonNull final Intent intent) {
        mTitle = intent.getStringExtra("title");
        mDefaultTab = intent.getIntExtra("defaultTab", 0);
        mTabList = intent.getParcelableArrayListExtra("tabList");
    }

    private void initView() {
        ToolbarView toolbarView = (ToolbarView) findViewById(R.id.toolbar);
        toolbarView.configure(2, this);
        toolbarView.setTitle(mTitle);
    }

    private void initFragment() {
        TabFragment fragment = TabFragment.newInstance(TabFragment.newArgument(mFrom, 900, mDefaultTab, mTabList));
        getSupportFragmentManager().beginTransaction().add(R.id.main, fragment).commitAllowingStateLoss();
        // The fragment receives mDefaultTab as given. The clamp only picks which tab id is logged.
        // Example: with 5 tabs, 7 becomes 4 and -2 becomes 0.
        if (mTabList != null) {
            if (mDefaultTab < 0) {
                mDefaultTab = 0;
            } else if (mDefaultTab > mTabList.size() - 1) {
                mDefaultTab = mTabList.size() - 1;
            }
            TabInfo tabInfo = mTabList.get(mDefaultTab);
            AppLogUtil.addOpenViewLog(this, 900, mFrom, "-1", tabInfo.getId());
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onOptClick() {

    }


}
