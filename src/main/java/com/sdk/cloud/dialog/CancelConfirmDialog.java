/*
 * Shows a titled dialog with a given message, a cancel-labelled button in the positive slot and an
 * ok-labelled button in the negative slot, and reports clicks to an OnDialogListener. In onClick,
 * BUTTON_NEUTRAL calls onSure, BUTTON_POSITIVE calls onCancel, and any other value calls nothing.
 * Every click dismisses the dialog.
 */
package com.sdk.cloud.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.lib.ui.abs.ui.DialogBuilder;
import com.evbeto.appmarket.R;

public class CancelConfirmDialog extends DialogBuilder implements DialogInterface.OnClickListener {
    OnDialogListener listener;
    /**
     * listener may be null; clicks then only dismiss the dialog.
     */
    public CancelConfirmDialog(Context context,String message,OnDialogListener listener) {
        super(context);
        this.listener = listener;
        setTitleRes(R.string.string_fpsdk_title_dialog_title);
        setMessage(message);
        setPositiveButton(R.string.string_fpsdk_button_cancel, this);
        setNegativeButton(R.string.string_fpsdk_button_ok, this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL:
                if (listener != null) {
                    listener.onSure();
                }
                break;
            case DialogInterface.BUTTON_POSITIVE:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            default:
        }
        dialog.dismiss();
    }

}
