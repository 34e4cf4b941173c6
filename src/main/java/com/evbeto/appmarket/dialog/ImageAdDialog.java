/*
 * Shows an ad image loaded from an AppInfo banner and attaches impression data when the root view
 * supports it. An image tap hands the click to ItemClickHelper, records a home-ad click in SPUtil
 * and closes the dialog. Back and outside taps are disabled. The close view is wired to onClick,
 * but onClick handles only the image, so closing depends on the listener given to setCloseButton.
 */
package com.evbeto.appmarket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.helper.ItemClickHelper;
import com.evbeto.appmarket.widget.AdImpression;
import com.evbeto.appmarket.widget.AdImpressionData;

public class ImageAdDialog extends Dialog implements View.OnClickListener {
    private AppInfo appInfo;
    private int fromPageId;
    private int currentPageId;
    private ImageView closeView;

    public ImageAdDialog(@NonNull Context context, AppInfo appinfo,                 int fromPageId, int currentPageId) {
        super(context, R.style.MWidgetDialogExit);
        appInfo = appinfo;
        this.fromPageId = fromPageId;
        this.currentPageId = currentPageId;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_image_ad, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // The width comes from the common dialog width, and the height adds the padding once
            // to four thirds of the width minus padding. For example, a 620 px width with 60 px
            // padding gives 60 + 560 * 4 / 3 = 806 px, using integer division.
            int padding = UiUtil.dip2px(getContext(), 20);
            params.width = UiUtil.getCommonDialogWidth(getContext());
            params.height = padding + (params.width - padding) * 4 / 3;
            dialogWindow.setAttributes(params);
        }

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        closeView = view.findViewById(R.id.close);
        closeView.setOnClickListener(this);
        ImageView adImage = view.findViewById(R.id.image);
        adImage.setOnClickListener(this);
        // A null appInfo leaves the image empty and attaches no impression data.
        if (appInfo != null) {
            ImageLoadUtil.getInstance(getContext()).loadImage(appInfo.getBannerUrl(), adImage);
            if (view instanceof AdImpression) {
                ((AdImpression) view).setAdImpressionData(new AdImpressionData(currentPageId, fromPageId,
                        appInfo.getAppId(), appInfo.getDetailId(), appInfo.getPlayInfo() != null ? appInfo.getAppId() : "", appInfo.getCardId(),
                        appInfo.getPosition() + "", appInfo.getPackageName(), appInfo.getSourceType()));
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image: {
                ItemClickHelper.handleBeanClick(v, appInfo, fromPageId, currentPageId);
                SPUtil.setHomeAdClick(getContext(), true);
                dismiss();
                break;
            }
        }
    }

    /**
     * closeView is only found in onCreate, so call this after the dialog is shown.
     */
    public void setCloseButton(View.OnClickListener listener){
        closeView.setOnClickListener(listener);
    }
}
