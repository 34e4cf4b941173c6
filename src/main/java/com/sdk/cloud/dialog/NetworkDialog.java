/*
 * Asks the user about network use, with its title, message and both button labels taken from
 * string resources. BUTTON_NEUTRAL calls the listener's onSure and BUTTON_POSITIVE calls onCancel.
 * Every click, any other value included, dismisses the dialog.
 */
package com.sdk.cloud.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.lib.ui.abs.ui.DialogBuilder;
import com.evbeto.appmarket.R;

public class NetworkDialog extends DialogBuilder implements DialogInterface.OnClickListener {
    OnDialogListener listener;
    /**
     * listener may be null; clicks then only dismiss the dialog.
     */
    public NetworkDialog(Context context, OnDialogListener listener) {
        super(context);
        this.listener = listener;
        setTitleRes(R.string.string_fpsdk_title_dialog_net_title);
        setMessageRes(R.string.string_fpsdk_title_dialog_net_message);
        setNegativeButton(R.string.string_fpsdk_button_net_ok, this);
        setPositiveButton(R.string.string_fpsdk_button_net_cancel, this);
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
