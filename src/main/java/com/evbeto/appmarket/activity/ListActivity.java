/*
 * Generic list screen: a toolbar titled from the launch intent sits above a
 * VarietyRecyclerFragment configured with the intent's id, from and type, and an open-view log
 * entry is written on creation.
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
import com.evbeto.appmarket.fragment.VarietyRecyclerFragment;
import com.evbeto.appmarket.ui.widgets.ToolbarView;
import com.evbeto.appmarket.util.StatusBarUtils;

/**
 * 通用列表界面
 */
public class ListActivity extends BaseActivity
        implements ToolbarView.OnBackClickListener {
    private String mTitle;
    private String mSId;

    public static void action(Context context, int from, int type, String title, String gameId) {
        Intent intent = new Intent(context, ListActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("id", gameId);
        // A non-activity context has no task to join, so NEW_TASK is needed to start the activity
        // from it.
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
        initView();
        // After recreation the fragment manager restores the existing fragment, so adding one only
        // on a fresh start avoids two overlapping lists.
        if (savedInstanceState == null) {
            initFragment();
        }
        AppLogUtil.addOpenViewLog(this, mType, mFrom, "-1", mSId);
    }

    @Override
    protected void initParam(@NonNull Intent intent) {
        mTitle = intent.getStringExtra("title");
        mSId = intent.getStringExtra("id");
    }

    private void initView() {
        ToolbarView toolbarView = (ToolbarView)findViewById(R.id.toolbar);
        toolbarView.configure(2, this);
        toolbarView.setTitle(mTitle);
    }

    private void initFragment() {
        Bundle bundle = VarietyRecyclerFragment.newArgument(mSId, mFrom, mType);
        VarietyRecyclerFragment fragment = VarietyRecyclerFragment.newInstance(bundle);
        // commitAllowingStateLoss lets the add go through even after state was saved, at the cost
        // of losing it on a later restore.
        getSupportFragmentManager().beginTransaction().add(R.id.main, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onOptClick() {
    }
}
