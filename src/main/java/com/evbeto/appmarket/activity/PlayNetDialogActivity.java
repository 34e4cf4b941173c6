/*
 * Hosts a cancel/confirm dialog in its own activity so that any context can raise it. action packs
 * the dialog text, user id, app info and source page into the intent, and showNetDialog reads them
 * back when the activity is created. Confirming passes those values to PlayClickHelper.doPlayV2;
 * either button, or back, closes the activity.
 */
package com.evbeto.appmarket.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.cloud.dialog.CancelConfirmDialog;
import com.sdk.cloud.helper.PlayClickHelper;
import com.evbeto.appmarket.bean.AppInfo;

public class PlayNetDialogActivity extends Activity {

    private static final String PARAMS_DIALOG_TEXT = "dialogText";
    private static final String PARAMS_USER_ID = "userId";
    private static final String PARAMS_APP_INFO = "appInfo";
    private static final String PARAMS_FROM = "fromPage";

    /**
     * appInfo is stored as a Serializable extra and read back with getSerializableExtra; NEW_TASK
     * lets a non-activity context start this screen.
     */
    public static void action(Context context, String dialogText, String userId, AppInfo appInfo, int from) {
        Intent intent = new Intent(context, PlayNetDialogActivity.class);
        intent.putExtra(PARAMS_DIALOG_TEXT, dialogText);
        intent.putExtra(PARAMS_USER_ID, userId);
        intent.putExtra(PARAMS_APP_INFO, appInfo);
        intent.putExtra(PARAMS_FROM, from);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An exception while reading extras or building the dialog ends the activity instead of
        // leaving it open with no dialog.
        try {
            showNetDialog();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void showNetDialog() {
        Intent intent = getIntent();
        if (null == intent) {
            finish();
            return;
        }
        String dialogText = intent.getStringExtra(PARAMS_DIALOG_TEXT);
        final String userId = intent.getStringExtra(PARAMS_USER_ID);
        final AppInfo appInfo = (AppInfo) intent.getSerializableExtra(PARAMS_APP_INFO);
        // A missing source page arrives as -1.
        final int from = intent.getIntExtra(PARAMS_FROM, -1);
        new CancelConfirmDialog(this, dialogText, new OnDialogListener() {
            @Override
            public void onSure() {
                PlayClickHelper.doPlayV2(PlayNetDialogActivity.this, userId, appInfo,from);
                // The activity exists only to host the dialog, so it closes after either choice.
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }
        }).create().show();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
