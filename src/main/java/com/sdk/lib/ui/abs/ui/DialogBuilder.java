/*
 * Builds a Dialog around a single BaseDialogView through chained setters that each return the
 * builder. The constructor picks the dialog theme from the style constant and sizes the content to
 * the common dialog width, so the Dialog exists as soon as the builder does. getDialog,
 * createDialog, create, build and setup all return that same instance. The builder registers
 * itself as the view's button listener and turns those callbacks into DialogInterface listener
 * calls, passing the Dialog itself as the dialog argument.
 */
package com.sdk.lib.ui.abs.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.R;

public abstract class DialogBuilder implements AdapterView.OnItemClickListener,
        IBaseDialog.OnPositiveButtonClickListener, IBaseDialog.OnNegativeButtonClickListener,
        IBaseDialog.OnCloseButtonClickListener {

    /**
     * Style codes passed to the constructor; only PROGRESS, UPDATE and EXIT get their own theme,
     * and every other value, CUSTOMER included, falls through to MWidgetDialog.
     */
    public static final int STYPE_DIALOG = 1;
    public static final int STYPE_MESSAGE = 2;
    public static final int STYPE_PROGRESS = 3;
    public static final int STYPE_UPDATE = 4;
    public static final int STYPE_EXIT = 5;
    public static final int STYPE_CUSTOMER = 6;

    protected Context context;
    private BaseDialogView dialogView;
    private int dialogWidth;
    public Dialog dialog;
    private DialogInterface.OnClickListener positiveListener = null;
    private DialogInterface.OnClickListener negativeListener = null;
    private DialogInterface.OnClickListener neutralListener = null;
    private DialogInterface.OnMultiChoiceClickListener multiChoiceListener = null;
    /**
     * Read by onItemClick: 1 means single choice, and any other value takes the multi-choice path
     * that toggles checkedItems.
     */
    private int choiceMode;
    private boolean[] checkedItems;

    public int getDialogWidth() {
        return dialogWidth;
    }

    protected DialogBuilder(Context context) {
        this(context, STYPE_DIALOG);
    }

    protected DialogBuilder(Context context, int style) {
        this.context = context;
        dialogView = new BaseDialogView(this.context);
        dialogView.setStyle(style);
        dialogWidth = UiUtil.getCommonDialogWidth(this.context);
        // The width is fixed to the common dialog width, while the height matches the parent
        // inside the dialog window.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        if (style == STYPE_PROGRESS) {
            dialog = new Dialog(this.context, R.style.MWidgetProgressDialog);
        } else if (style == STYPE_UPDATE) {
            dialog = new Dialog(this.context, R.style.MWidgetDialogUpdate);
        } else if (style == STYPE_EXIT) {
            dialog = new Dialog(this.context, R.style.MWidgetDialogExit);
        } else if (style == STYPE_CUSTOMER) {
            dialog = new Dialog(this.context, R.style.MWidgetDialog);
        } else {
            dialog = new Dialog(this.context, R.style.MWidgetDialog);
        }
        // The view is attached here, so setters called later change the content of an already
        // built dialog, and show can be called at any point.
        dialog.setContentView(dialogView, params);
    }

    public DialogBuilder setTitleRes(int resId) {
        return setTitle(context.getString(resId));
    }

    public DialogBuilder setTitle(CharSequence title) {
        dialogView.setTitle(title);
        return this;
    }

    public DialogBuilder setMessageRes(int resId) {
        return setMessage(context.getString(resId));
    }

    public DialogBuilder setMessage(CharSequence message) {
        dialogView.setMessage(message);
        return this;
    }

    public DialogBuilder setCustomView(View view) {
        dialogView.setCustomView(view);
        return this;
    }

    public DialogBuilder setPadding(int left, int top, int right, int bottom) {
        dialogView.setDialogPadding(left, top, right, bottom);
        return this;
    }

    public DialogBuilder setMargin(int left, int top, int right, int bottom) {
        dialogView.setPanelMargin(left, top, right, bottom);
        return this;
    }

    public DialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(context.getString(resId), listener);
    }

    /**
     * The builder, not the caller's listener, is handed to the view so that clicks pass through
     * onClick below. A second call replaces both the text and the stored listener.
     */
    public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        dialogView.setOnPositiveButtonClickListener(text, this);
        this.positiveListener = listener;
        return this;
    }

    public DialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(context.getString(resId), listener);
    }

    public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        dialogView.setOnNegativeButtonClickListener(text, this);
        this.negativeListener = listener;
        return this;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public Dialog createDialog() {
        return dialog;
    }

    public Dialog create() {
        return dialog;
    }

    public Dialog build() {
        return dialog;
    }

    public Dialog setup() {
        return dialog;
    }

    /**
     * Button id 1 is reported as BUTTON_POSITIVE and any other id as BUTTON_NEGATIVE, and both go
     * to positiveListener. If no positive listener was set, the click is ignored.
     */
    @Override
    public void onClick(IBaseDialog iDialog, int id) {
        if (positiveListener != null) {
            if (id == 1) {
                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            } else {
                positiveListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        }

    }

    /**
     * The single-argument callback is sent to negativeListener as BUTTON_NEUTRAL; nothing happens
     * if none was set.
     */
    @Override
    public void onClick(IBaseDialog baseDialog) {
        if (negativeListener != null) {
            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // In single-choice mode the tapped position is reported and the dialog is closed at once.
        if (choiceMode == 1) {
            neutralListener.onClick(dialog, position);
            dialog.dismiss();
        } else {
            // Flips the stored state, for example false to true for a first tap, redraws the list
            // through its adapter, then reports the new state. checkedItems must have an entry for
            // every list position.
            boolean isChecked = !checkedItems[position];
            checkedItems[position] = isChecked;
            ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
            multiChoiceListener.onClick(dialog, position, isChecked);
        }

    }

}
