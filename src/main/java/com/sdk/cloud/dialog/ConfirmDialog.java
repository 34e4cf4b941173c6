/*
 * Shows a titled dialog with a given message and ok and cancel buttons. Only a BUTTON_NEUTRAL
 * click reaches the listener, through onSure, so onCancel is never called from here. Every click,
 * whichever button it comes from, dismisses the dialog.
 */
package com.sdk.cloud.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.lib.ui.abs.ui.DialogBuilder;
import com.evbeto.appmarket.R;

public class ConfirmDialog extends DialogBuilder implements DialogInterface.OnClickListener {
    OnDialogListener listener;
    /**
     * A null listener is allowed; clicks then only dismiss the dialog.
     */
    public ConfirmDialog(Context context,String message,OnDialogListener listener) {
        super(context);
        this.listener = listener;
        setTitleRes(R.string.string_fpsdk_title_dialog_title);
        setMessage(message);
        setNegativeButton(R.string.string_fpsdk_button_ok, this);
        setPositiveButton(R.string.string_fpsdk_button_cancel, this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL:
                if (listener != null) {
                    listener.onSure();
                }
                break;
            default:
        }
        dialog.dismiss();
    }

}
