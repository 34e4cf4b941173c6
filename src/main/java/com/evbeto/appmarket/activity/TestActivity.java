/*
 * Shows a test layout under a toolbar titled with the app name. Both toolbar callbacks are empty,
 * so the toolbar's back button does not close the screen.
 */
package com.evbeto.appmarket.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.ui.widgets.ToolbarView;

public class TestActivity extends BaseActivity implements ToolbarView.OnBackClickListener {

    private AppInfo mAppInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        ToolbarView toolbarView = (ToolbarView) findViewById(R.id.toolbar);
        toolbarView.configure(2, this);
        toolbarView.setTitle(R.string.app_name);
    }

    @Override
    public void onBackClick() {
    }

    @Override
    public void onOptClick() {
    }

    private void setAppBarOffset(int offsetPx) {
    }

}
