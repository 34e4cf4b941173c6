/*
 * Builds an exit prompt on DialogBuilder that shows an app's banner with an exit button and an
 * action button. The constructor stamps the page ids on the AppInfo and installs the view from
 * createView, whose labels depend on the app's ClickOperation type. Exit finishes the hosting
 * activity. The action downloads the app when there is no operation or its type is 0, and
 * otherwise hands the click to ItemClickHelper.
 */
package com.evbeto.appmarket.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.cloud.helper.AppDownloadHelper;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.net.NetworkUtil;
import com.sdk.lib.ui.abs.ui.DialogBuilder;
import com.sdk.lib.util.ImageLoadUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.ClickOperation;
import com.evbeto.appmarket.helper.ItemClickHelper;

public class ExitAdDialog extends DialogBuilder implements DialogInterface.OnClickListener, View.OnClickListener{
    private Activity activity;
    private AppInfo appInfo;
    private int currentPageId;
    private int fromPageId;

    /**
     * info must not be null, since its page ids are set here before anything else reads it.
     */
    public ExitAdDialog(Activity activity, int currentPageId, int fromPageId, AppInfo info) {
        super(activity, 6);
        this.activity = activity;
        this.currentPageId = currentPageId;
        this.fromPageId = fromPageId;
        this.appInfo = info;
        appInfo.setCurrentPageId(currentPageId);
        appInfo.setFromPageId(fromPageId);
        // Outside taps are ignored, but back still cancels, closing the dialog without finishing
        // the activity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        // createView reads appInfo and both page ids, so it has to run after they are assigned
        // above.
        setCustomView(createView());
        this.setPadding(0, 0, 0, 0);
        this.setMargin(0, 0, 0, 0);
    }

    public View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_exitad, null);
        ImageView adImage = (ImageView) view.findViewById(R.id.icon);
        TextView negativeButton = (TextView) view.findViewById(R.id.negative);
        TextView positivetButton = (TextView) view.findViewById(R.id.positive);
        TextView content = (TextView) view.findViewById(R.id.content);

        // The banner height is four sevenths of the dialog width; for example, a 700 px width
        // gives 400 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                getDialogWidth() * 4 / 7);
        adImage.setLayoutParams(params);
        negativeButton.setOnClickListener(this);
        positivetButton.setOnClickListener(this);

        if (appInfo != null) {
            ImageLoadUtil.getInstance(context).loadImage(appInfo.getBannerUrl(), adImage);
            ClickOperation operation = appInfo.getOperation();
            if (operation != null) {
                // Types 1, 2, 4, 5, 7 and 8 share the exit and look labels. Type 3 picks use or
                // play by resource type. Any other type, 0 included, shows the network hint and a
                // download label.
                switch (operation.getType()) {
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                    case 7:
                    case 8: {
                        negativeButton.setText(R.string.string_fpsdk_button_exit);
                        positivetButton.setText(R.string.string_fpsdk_button_look);
                        break;
                    }

                    case 3: {
                        negativeButton.setText(R.string.string_fpsdk_button_exit);
                        if (appInfo.getResType() == 1) {
                            positivetButton.setText(R.string.card_use);
                        } else {
                            positivetButton.setText(R.string.card_play);
                        }
                        break;
                    }
                    default: {
                        showNetworkHint(content);
                        negativeButton.setText(R.string.string_fpsdk_button_exit);
                        positivetButton.setText(R.string.string_fpsdk_title_dialog_download_download);
                        break;
                    }
                }
            } else {
                // With no operation, the download label appears without the network hint.
                negativeButton.setText(R.string.string_fpsdk_button_exit);
                positivetButton.setText(R.string.string_fpsdk_title_dialog_download_download);
            }
            AppLogUtil.addOpenViewLog(context, currentPageId, fromPageId, appInfo.getAppId(), appInfo.getDetailId());
        }
        return view;
    }

    private void showNetworkHint(TextView textView) {
        try {
            textView.setVisibility(View.VISIBLE);
            NetworkUtil netWorkUtit = NetworkUtil.getInstance(context);
            // Values 1 to 4 select the wifi, 2g, 3g and 4g strings; other values get the default
            // string. An exception is printed and swallowed, leaving the hint visible with its
            // earlier text.
            switch (netWorkUtit.getConnectionType()) {
                case 2:
                    textView.setText(R.string.string_net_2g);
                    break;
                case 3:
                    textView.setText(R.string.string_net_3g);
                    break;
                case 4:
                    textView.setText(R.string.string_net_4g);
                    break;
                case 1:
                    textView.setText(R.string.string_net_wifi);
                    break;
                default:
                    textView.setText(R.string.string_net_default);
                    break;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before either action runs, whichever button was tapped.
        if (dialog !=null ) {
            dialog.dismiss();
        }

        if (v.getId() == R.id.negative) {
            activity.finish();
        } else if (v.getId() == R.id.positive) {
            if (appInfo != null) {
                ClickOperation operation = appInfo.getOperation();
                if (operation == null || operation.getType() == 0) {
                    downloadApp(appInfo);
                } else {
                    ItemClickHelper.handleBeanClick(v, appInfo, fromPageId, currentPageId);
                }
            }
        }
    }

    private void downloadApp(AppInfo appInfo) {
        appInfo.setFromPageId(fromPageId);
        appInfo.setCurrentPageId(currentPageId);
        AppDownloadHelper.clickDownloadV2(activity, appInfo, true);
    }
}
