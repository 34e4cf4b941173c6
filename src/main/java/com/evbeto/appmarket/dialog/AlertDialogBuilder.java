/*
 * Builds one dialog from a single inflated layout in the constructor, then lets callers fill in
 * title, icon, custom content and buttons through chained setters that reveal panels and store
 * listeners. Because the Dialog is created up front, getDialog and createDialog return the same
 * instance no matter which setters ran. Button taps reach onClick, which dismisses first and then
 * routes to the stored listener by view id. List taps reach onItemClick, which treats choiceMode 1
 * as single choice and anything else as multi choice backed by checkedStates.
 */
package com.evbeto.appmarket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.util.ViewUtils;

public class AlertDialogBuilder implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    /**
     * Public and created in the constructor; every listener callback receives this same instance
     * as its DialogInterface.
     */
    public Dialog dialog;
    private View contentView;
    private ImageView iconView;
    private FrameLayout customContainer;

    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener neutralListener;
    private DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
    private DialogInterface.OnClickListener singleChoiceListener;

    /**
     * onItemClick toggles entries in place by adapter position, so the array must be at least as
     * long as the list's item count before multi-choice taps arrive.
     */
    private boolean[] checkedStates;
    /**
     * Only the value 1 is tested; the default 0, or any other value, takes the multi-choice path.
     */
    private int choiceMode;

    public AlertDialogBuilder(Context context) {
        this.context = context;
        contentView = View.inflate(this.context, R.layout.layout_alert_dialog, null);
        iconView = (ImageView) ViewUtils.getView(contentView, R.id.icon);
        customContainer = (FrameLayout) ViewUtils.getView(contentView, R.id.custom);

        // All three buttons share this builder's onClick, which tells them apart by view id.
        ViewUtils.getView(contentView, R.id.button1).setOnClickListener(this);
        ViewUtils.getView(contentView, R.id.button2).setOnClickListener(this);
        ViewUtils.getView(contentView, R.id.button3).setOnClickListener(this);

        // MATCH_PARENT both ways lets the layout fill whatever window size the dialog style gives.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog = new Dialog(this.context, R.style.MWidgetDialogExit);
        dialog.setContentView(contentView, params);
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        // The top panel is only revealed here, so a dialog with no setTitle call keeps the
        // layout's own visibility for it.
        ViewUtils.setVisibilitySafe(contentView, R.id.topPanel, View.VISIBLE);
        ViewUtils.setText(contentView, R.id.alertTitle, title);
        return this;
    }

    public AlertDialogBuilder setIcon(int resId) {
        iconView.setImageResource(resId);
        return this;
    }

    public AlertDialogBuilder setCustomView(View customView) {
        // Views accumulate: each call appends another child to the container rather than replacing
        // earlier ones.
        customContainer.addView(customView);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(context.getString(resId), listener);
    }

    public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // Reveals the button panel and button1, then stores the listener that onClick calls with
        // BUTTON_POSITIVE.
        ViewUtils.setVisibilitySafe(contentView, R.id.buttonPanel, View.VISIBLE);
        ViewUtils.setVisibilitySafe(contentView, R.id.button1, View.VISIBLE);
        ViewUtils.setText(contentView, R.id.button1, text);
        this.positiveListener = listener;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(context.getString(resId), listener);
    }

    public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // Reveals the button panel and labels button3; button3's own visibility is left as the
        // layout sets it.
        ViewUtils.setVisibilitySafe(contentView, R.id.buttonPanel, View.VISIBLE);
        ViewUtils.setText(contentView, R.id.button3, text);
        this.negativeListener = listener;
        return this;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public Dialog createDialog() {
        // Returns the dialog built in the constructor; no new dialog is made per call.
        return dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single choice reports the tapped position and closes the dialog. Multi choice flips that
        // position's flag, refreshes the adapter so rows redraw, then reports the new state.
        if (choiceMode == 1) {
            singleChoiceListener.onClick(dialog, position);
            dialog.dismiss();
        } else {
            boolean checked = !checkedStates[position];
            checkedStates[position] = checked;
            // The list's adapter is cast to BaseAdapter, so a multi-choice list must use one.
            BaseAdapter adapter = (BaseAdapter)parent.getAdapter();
            adapter.notifyDataSetChanged();
            multiChoiceListener.onClick(dialog, position, checked);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes before dispatch, so every button listener sees an already dismissed
        // dialog.
        dialog.dismiss();
        dialog.onDetachedFromWindow();
        switch (v.getId()) {
            case R.id.button1:
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                break;
            case R.id.button2:
                if (neutralListener != null) {
                    neutralListener.onClick(dialog, DialogInterface.BUTTON3);
                }
                break;
            case R.id.button3:
                if (negativeListener != null) {
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                break;
        }
    }
}
