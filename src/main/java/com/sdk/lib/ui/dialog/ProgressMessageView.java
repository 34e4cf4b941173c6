package com.sdk.lib.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evbeto.appmarket.R;
import com.sdk.lib.ui.abs.ui.DialogBuilder;

/**
 * Dialog builder that shows the progress layout with a text message.
 */
public class ProgressMessageView extends DialogBuilder {

    String message;
    TextView messageView;
    View rootView;

    public ProgressMessageView(Context context, String message) {
        super(context, 3);
        this.message = message;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_fpsdk_view_progress, null);
        setCustomView(rootView);
        bindMessage(context);
    }

    private void bindMessage(Context context) {
        // The id comes from com.obtatec.account.R, so the inflated layout must contain a view with
        // that id before setText is called.
        messageView = (TextView) rootView.findViewById(com.obtatec.account.R.id.message);
        messageView.setText(this.message);
    }
}
