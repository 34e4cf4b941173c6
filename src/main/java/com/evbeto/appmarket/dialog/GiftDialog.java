/*
 * Shows a gift's title and, when a code exists, the code in a detail area, with a close button and
 * a copy button. It reuses AlertDialogBuilder and passes itself as the listener for both buttons.
 * onClick then copies a non-empty code through Util.copyContent and shows a toast.
 */
package com.evbeto.appmarket.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.lib.util.Util;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.GiftInfo;
import com.evbeto.appmarket.helper.PromptHelper;

public class GiftDialog extends AlertDialogBuilder implements DialogInterface.OnClickListener {
    TextView giftGettingView;
    TextView giftCodeView;
    LinearLayout giftDetailLayout;
    /**
     * Shadows the parent's private context; it is assigned before createView inflates with it.
     */
    Context context;
    GiftInfo gift;

    public GiftDialog(Context context, GiftInfo gift) {
        super(context);
        this.gift = gift;
        this.context = context;
        // gift must not be null: createView and getGiftTitle both read it during construction.
        setCustomView(createView());
        setIcon(R.drawable.ic_app_gift);
        setTitle(gift.getGiftTitle());
        setNegativeButton(R.string.btn_close_switch, this);
        setPositiveButton(R.string.string_app_gift_copy, this);
    }

    public View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_giftcode, null);
        giftDetailLayout = (LinearLayout) view.findViewById(R.id.gift_detail);
        giftGettingView = (TextView) view.findViewById(R.id.gift_getting);
        giftCodeView = (TextView) view.findViewById(R.id.gift_code);

        // With a code, the code text replaces the getting view. An empty code leaves both views at
        // the layout's visibility.
        if (!TextUtils.isEmpty(gift.getGiftCode())) {
            // The code is placed inside an HTML font tag and rendered by Html.fromHtml.
            giftCodeView.setText(Html.fromHtml("礼包兑换码：<font color=\"#ff0000\">" + gift.getGiftCode() + "</font>"));
            giftGettingView.setVisibility(View.GONE);
            giftDetailLayout.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // AlertDialogBuilder.onClick has already dismissed the dialog before calling here; the
        // copy runs only for the positive button with a non-empty code.
        dialog.dismiss();
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (gift != null && !TextUtils.isEmpty(gift.getGiftCode())) {
                    Util.copyContent(gift.getGiftCode());
                    PromptHelper.showToast(R.string.gift_code_copied);
                    dialog.dismiss();
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
        }
    }
}
