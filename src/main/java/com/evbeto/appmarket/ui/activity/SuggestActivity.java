/*
 * Runs a feedback form that other screens open with action, passing type and from as extras.
 * onCreate reads the extras, styles the status bar and toolbar, wires the views and logs the page
 * open with those values. A text watcher keeps an "n/200" counter in step with the message box.
 * Submitting requires non-empty text, allows one request at a time through the submitting flag,
 * and posts the message and contact details to "suggest". Each result shows a toast and releases
 * the flag, and success also empties the message box.
 */
package com.evbeto.appmarket.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.util.BarTextColorUtils;
import com.sdk.lib.util.StatusBarUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.ui.widgets.ToolbarView;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class SuggestActivity extends SwipeBackActivity implements View.OnClickListener, ToolbarView.OnBackClickListener {

    /**
     * Both stay 0 when the intent lacks the extras.
     */
    protected int type;
    protected int from;

    private EditText inputEditText;
    private EditText contactEditText;
    /**
     * True from send until a result arrives while the screen is open; blocks duplicate
     * submissions.
     */
    private boolean submitting;

    private TextView textLenView;

    /**
     * flags lets a caller outside an activity pass, for example, FLAG_ACTIVITY_NEW_TASK.
     */
    public static void action(Context context, int type, int from, int flags) {
        Intent intent = new Intent(context, SuggestActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("from", from);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);

        // Must run before the open-view log below, which reports type and from.
        loadIntentExtras();

        initStatusBar();
        initToolbar();
        initViews();

        AppLogUtil.addOpenViewLog(this, type, from);
    }

    protected void loadIntentExtras() {
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", 0);
            from = getIntent().getIntExtra("from", 0);
        }
    }

    private void initStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        BarTextColorUtils.StatusBarLightMode(this);
    }

    private void initToolbar() {
        ToolbarView toolbar = (ToolbarView) findViewById(R.id.toolbar);
        toolbar.configure(2, this);
        toolbar.setTitle(R.string.string_title_suggest);
    }

    private void initViews() {
        inputEditText = (EditText) findViewById(R.id.input);
        contactEditText = (EditText) findViewById(R.id.contactInfo);
        findViewById(R.id.submit).setOnClickListener(SuggestActivity.this);

        textLenView = (TextView) findViewById(R.id.text_len_tv);
        // All three callbacks recompute the count from the text they receive, so the counter
        // follows every edit.
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                long len = calculateLength(s);
                textLenView.setText(len + "/200");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                long len = calculateLength(s);
                textLenView.setText(len + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {
                long len = calculateLength(s);
                textLenView.setText(len + "/200");
            }
        };
        inputEditText.addTextChangedListener(watcher);
    }

    /**
     * Each char adds one whichever branch it takes, so the result equals c.length(); "abc" gives
     * 3, and an empty sequence gives 0.
     */
    public static long calculateLength(CharSequence c) {
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int) c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 1;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                submitSuggestion();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onOptClick() {

    }

    private void submitSuggestion() {
        // TextUtils.isEmpty only checks for zero length, so text made only of spaces is still
        // sent.
        if (TextUtils.isEmpty(inputEditText.getText().toString())) {
            Toast.makeText(this, R.string.string_app_suggest_hint, Toast.LENGTH_SHORT).show();
            return;
        } else if (submitting) {
            Toast.makeText(this, R.string.string_app_suggest_submit_wait, Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before the request starts so a second tap while it is in flight gets the wait toast
        // instead of sending again.
        submitting = true;

        EasyHttp.post("suggest").params("msg",
                inputEditText.getText().toString())
                .params("contactInfo", contactEditText.getText().toString())
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        onSubmitSuccess(s);
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (SuggestActivity.this != null && !SuggestActivity.this.isFinishing()) {
                            Toast.makeText(SuggestActivity.this, R.string.string_app_suggest_submit_error, Toast.LENGTH_SHORT).show();
                            // Resetting the flag lets the user retry after a failure.
                            submitting = false;
                        }
                    }

                    public void onSubmitSuccess(String o) {
                        if (SuggestActivity.this != null && !SuggestActivity.this.isFinishing()) {
                            Toast.makeText(SuggestActivity.this, R.string.string_app_suggest_submit_success, Toast.LENGTH_SHORT).show();
                            // Clearing the box fires the watcher, so the counter drops back to
                            // "0/200".
                            inputEditText.setText("");
                            submitting = false;
                        }
                    }

                });
    }

}
