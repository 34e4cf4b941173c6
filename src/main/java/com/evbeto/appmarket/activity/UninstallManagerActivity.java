/*
 * Opens a screen that hosts a VarietyRecyclerFragment under a toolbar whose title comes from the
 * launching intent. The static action method packs from, type and title as extras. initParam reads
 * the title back, and onCreate builds the toolbar and adds the fragment. It then logs the view
 * opening with the mType and mFrom values.
 */
package com.evbeto.appmarket.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sdk.cloud.log.AppLogUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.fragment.VarietyRecyclerFragment;
import com.evbeto.appmarket.ui.widgets.ToolbarView;
import com.evbeto.appmarket.util.StatusBarUtils;

public class UninstallManagerActivity extends BaseActivity implements ToolbarView.OnBackClickListener{
    private String mTitle;
    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity, such as an application
     * context, start this screen.
     */
    public static void action(Context context, int from, int type, String title) {
        Intent intent = new Intent(context, UninstallManagerActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.StatusBarLightMode(this, Color.WHITE);
        setContentView(R.layout.activity_comm);
        initView();
        // The fragment is added only on a first creation. After a recreate the fragment manager
        // restores the earlier fragment, and adding a second one would stack two in R.id.main.
        if (savedInstanceState == null) {
            initFragment();
        }
        AppLogUtil.addOpenViewLog(this, mType, mFrom);
    }

    @Override
    protected void initParam(@NonNull Intent bundle) {
        // Only the title is read here. The from and type extras are not read in this class.
        mTitle = bundle.getStringExtra("title");
    }

    private void initView() {
        ToolbarView toolbarView = (ToolbarView) findViewById(R.id.toolbar);
        toolbarView.configure(2, this);
        toolbarView.setTitle(mTitle);
    }

    private void initFragment() {
        VarietyRecyclerFragment fragment = VarietyRecyclerFragment.newInstance(VarietyRecyclerFragment.newArgument(mFrom, mType));
        // commitAllowingStateLoss lets the add go through even after state has been saved; the add
        // is simply lost if the activity is later restored from that saved state.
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
