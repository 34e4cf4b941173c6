/*
 * Builds a dialog from caller-supplied text and button labels and reports clicks to an
 * OnDialogListener. The title and message are applied only when they are non-empty.
 * BUTTON_POSITIVE calls onSure, BUTTON_NEUTRAL calls onCancel, and any other button only
 * dismisses. Every click closes the dialog.
 */
package com.sdk.cloud.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.lib.ui.abs.ui.DialogBuilder;

public class CustomDialog extends DialogBuilder implements DialogInterface.OnClickListener {
    private OnDialogListener listener;

    /**
     * positiveButton and negativeButton are string resource ids passed to the button setters;
     * listener may be null.
     */
    public CustomDialog(Context context, String title, String message, int positiveButton, int negativeButton,
                        boolean canceledOnTouchOutside, OnDialogListener listener) {
        super(context);
        this.listener = listener;
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            setMessage(message);
        }
        setNegativeButton(negativeButton, this);
        setPositiveButton(positiveButton, this);
        // dialog is the field inherited from DialogBuilder. When canceledOnTouchOutside is false,
        // a tap outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (listener != null) {
                    listener.onSure();
                }
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            default:
                break;
        }
        dialog.dismiss();
    }
}
