/*
 * About screen showing a toolbar title and the app's version text; the toolbar back button closes
 * it.
 */
package com.evbeto.appmarket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sdk.lib.util.SystemUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.ui.widgets.ToolbarView;
import com.evbeto.appmarket.util.StatusBarUtils;

/**
 * 关于
 */
public class MineAboutActivity extends BaseActivity implements ToolbarView.OnBackClickListener {

    /**
     * Caller-supplied flags are added as given, so a non-activity context has to pass NEW_TASK
     * itself.
     */
    public static void action(
            Context context, int type, int from, int flags) {
        Intent intent = new Intent(context, MineAboutActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("from", from);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        StatusBarUtils.StatusBarLightMode(this, -1);
        initView();

    }

    private void initView() {
        ToolbarView toolbarView = (ToolbarView)findViewById(R.id.toolbar);
        toolbarView.configure(2, this);
        toolbarView.setTitle("\u5173\u4e8e");

        TextView versionTv = (TextView) findViewById(R.id.about_version_tv);
        // The version label is a fixed prefix followed by SystemUtil's version string for this
        // app.
        versionTv.setText("\u7248\u672c\u53f7: " + SystemUtil.getAppVersion(this));
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onOptClick() {

    }
}
