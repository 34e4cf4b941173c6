/*
 * Shows the signed-in account's photo and user name and offers a logout button. The account comes
 * from GioneeAccountUtil.getStaticAccountInfo(), and if that is null the activity finishes at
 * once. Tapping logout shows a blocking progress dialog and calls GioneeAccountUtil.logout with
 * the account's uid. The dialog closes on either outcome, and the screen finishes only on success.
 * Activity results are also handed to the GioneeAccount instance.
 */
package com.evbeto.appmarket.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatec.account.sdk.itf.GioneeAccount;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.ui.dialog.ProgressMessageView;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AccountInfo;
import com.evbeto.appmarket.ui.widgets.ToolbarView;
import com.evbeto.appmarket.util.GioneeAccountUtil;
import com.evbeto.appmarket.util.StatusBarUtils;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener,
        ToolbarView.OnBackClickListener{

    private Dialog mProgressDialog;

    private AccountInfo mInfo;

    /**
     * No new-task flag is set here, so on Android the caller must pass an Activity context.
     */
    public static void action(Context context, int from, int type) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", type);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.StatusBarLightMode(this, Color.WHITE);
        setContentView(R.layout.activity_user_info);

        initView();
    }

    private void initView() {
        ToolbarView toolbarView = (ToolbarView) findViewById(R.id.toolbar);
        toolbarView.configure(2, this);
        toolbarView.setTitle(R.string.user_info);

        ImageView headIv = (ImageView) findViewById(R.id.user_info_head_iv);
        TextView userNameTv = (TextView) findViewById(R.id.user_info_username_tv);
        mInfo = GioneeAccountUtil.getStaticAccountInfo();
        // With no cached account there is nothing to show, so the screen finishes. In that branch
        // neither the logout click listener nor the open-view log is set up, so onClick only ever
        // runs with a non-null mInfo.
        if (mInfo == null) {
            finish();
        } else {
            // The photo may be absent. In that case the image view keeps whatever the layout gives
            // it.
            if(mInfo.getPhoto() != null){
                headIv.setImageBitmap(mInfo.getPhoto());
            }
            userNameTv.setText(mInfo.getUserName());
            findViewById(R.id.user_info_logout_btn).setOnClickListener(this);

            AppLogUtil.addOpenViewLog(this, 1800, mFrom, "-1", "");
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onOptClick() {}

    /**
     * The dialog is built lazily and reused while it exists. It is made non-cancelable, so neither
     * back nor an outside touch can dismiss it while logout runs.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressMessageView(UserInfoActivity.this, getString(R.string.logout_gionee_account)).create();
        }

        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.getWindow().setGravity(Gravity.BOTTOM);
        mProgressDialog.show();
    }

    /**
     * The field is cleared after dismiss, so the next showProgressDialog builds a fresh dialog.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_info_logout_btn:
                showProgressDialog();
                // Both callbacks close the dialog. On success the screen finishes. On error it
                // stays open, so the user can tap logout again.
                GioneeAccountUtil.logout(this, mInfo.getUid(), true, new GioneeAccountUtil.LogoutCallback() {
                    @Override
                    public void onSuccess() {
                        hideProgressDialog();
                        finish();
                    }

                    @Override
                    public void onError() {
                        hideProgressDialog();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the base handling first and then to the account SDK instance, which
        // is fetched with the application context.
        GioneeAccount.getInstance(getApplicationContext()).onActivityResult(requestCode, resultCode, data);
    }
}
