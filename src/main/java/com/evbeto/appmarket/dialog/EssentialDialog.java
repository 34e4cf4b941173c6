/*
 * Shows a non-cancelable grid of apps that the user can tick or untick, then requests a download
 * for each ticked app when install is pressed. onCreate builds the grid, sizes it by app count,
 * seeds selectedApps from each app's isDownload flag and refreshes the hint and button text.
 * onItemClick keeps that flag, the row's select button and selectedApps in step. confirmInstall
 * starts downloads directly, or first asks through NetworkDialog when NetworkState reports a
 * mobile connection. The AppInfo objects come from the caller's list, so selection changes are
 * written back into them.
 */
package com.evbeto.appmarket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.cloud.dialog.NetworkDialog;
import com.sdk.cloud.helper.AppDownloadHelper;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.account.NetworkState;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.widget.AdImpression;
import com.evbeto.appmarket.widget.AdImpressionData;

import java.util.LinkedList;
import java.util.List;

public class EssentialDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView skipView;
    private TextView installView;
    private TextView installHintView;
    private EssentialAdapter adapter;
    private List<AppInfo> apps;
    /**
     * Filled in onCreate; updateHints does nothing while this is still null.
     */
    private List<AppInfo> selectedApps;
    private int currentPageId;
    private int fromPageId;

    public EssentialDialog(@NonNull Context context, List<AppInfo> apps, int fromPageId, int currentPageId) {
        super(context);
        this.apps = apps;
        this.fromPageId = fromPageId;
        this.currentPageId = currentPageId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android rejects the feature
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getContext(), R.layout.dialog_essential, null);
        setContentView(view);
        // Back and outside taps are both ignored, so the dialog closes only through the skip and
        // install handlers.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(params);
        }

        // For this page id the title text is replaced with the recommend string; other ids keep
        // the layout's title.
        if (currentPageId == 1517) {
            TextView titleView = view.findViewById(R.id.title);
            titleView.setText(R.string.essential_recommend);
        }

        adapter = new EssentialAdapter(getContext(), apps);
        GridView gridView = view.findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        // Grid height steps with the item count: under 4 apps it gets a third of the maximum, 4 to
        // 6 apps two thirds, 7 or more the full height. For example, if dip2px gives 1000 px, 5
        // apps yield 1000 / 3 * 2 = 666 px, because integer division runs before the multiply.
        int maxHeight = UiUtil.dip2px(getContext(), 333);
        int desiredHeight = maxHeight;
        if (apps.size() < 4) {
            desiredHeight = desiredHeight / 3;
        } else if (apps.size() < 7) {
            desiredHeight = desiredHeight / 3 * 2;
        }
        ViewGroup.LayoutParams lp = gridView.getLayoutParams();
        lp.height = desiredHeight;
        gridView.setLayoutParams(lp);

        skipView = view.findViewById(R.id.skip);
        skipView.setOnClickListener(this);

        installHintView = view.findViewById(R.id.installHint);
        installView = view.findViewById(R.id.install);
        installView.setOnClickListener(this);

        selectedApps = new LinkedList<>();
        for (AppInfo obj : this.apps) {
            // Null entries are skipped; they still occupy grid cells, but onItemClick ignores
            // them, so they can never be selected.
            if (obj != null && obj.isDownload()) {
                selectedApps.add(obj);
            }
        }
        // Runs only after selectedApps is built and both text views are found, since it writes the
        // selected count into each.
        updateHints();

        AppLogUtil.addOpenViewLog(getContext(), currentPageId, fromPageId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.install:
                confirmInstall();
                break;
            case R.id.skip:
            default:
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The app's isDownload flag, the row's select button and membership in selectedApps change
        // together, so the counts shown by updateHints match the ticked rows.
        AppInfo appInfo = adapter.getAppAt(position);
        if (appInfo != null) {
            // The tag is the AppViewHolder that getView stores on each row; a row without one is
            // ignored.
            AppViewHolder viewHolder = (AppViewHolder) view.getTag();
            if (viewHolder != null) {
                if (appInfo.isDownload()) {
                    appInfo.setIsDownload(0);
                    viewHolder.selectButton.setSelected(false);
                    // List.remove(Object) drops the first element that equals appInfo.
                    selectedApps.remove(appInfo);
                } else {
                    appInfo.setIsDownload(1);
                    viewHolder.selectButton.setSelected(true);
                    selectedApps.add(appInfo);
                }
                updateHints();
            }
        }
    }

    private void confirmInstall() {
        // On mobile data the downloads wait for confirmation in NetworkDialog. Cancelling there
        // leaves this dialog open with nothing downloaded.
        if (NetworkState.getInstance().isMobileConnected()) {
            NetworkDialog networkDialog = new NetworkDialog(getContext(), new OnDialogListener() {
                @Override
                public void onSure() {
                    downloadSelected();
                }

                @Override
                public void onCancel() {

                }
            });
            networkDialog.getDialog().show();
        } else {
            downloadSelected();
        }
    }

    private void downloadSelected() {
        // Each selected app is stamped with this dialog's page ids before its download is
        // requested; the dialog closes after the loop.
        for (AppInfo appInfo : selectedApps) {
            appInfo.setCurrentPageId(currentPageId);
            appInfo.setFromPageId(fromPageId);
            AppDownloadHelper.clickDownloadV2(getContext(), appInfo, true);
        }
        dismiss();
    }

    private void updateHints() {
        if (selectedApps != null) {
            // Type 1 picks the wifi hint and -1 the no-network hint; any other value falls back to
            // the mobile hint. Each string gets the selected count as its format argument.
            int networkType = NetworkState.getInstance().getNetworkType();
            if (networkType == 1) {
                installHintView.setText(getContext().getString(R.string.essential_install_hint_net_wifi, selectedApps.size()));
            } else if (networkType == -1) {
                installHintView.setText(getContext().getString(R.string.essential_install_hint_net_none, selectedApps.size()));
            } else {
                installHintView.setText(getContext().getString(R.string.essential_install_hint_net_mobile, selectedApps.size()));
            }
            installView.setText(getContext().getString(R.string.essential_install, selectedApps.size()));
        }
    }

    /**
     * Replaces the default dismiss handler, so the new listener decides whether the dialog closes.
     * skipView is only found in onCreate, so call this after the dialog is shown.
     */
    public void setSkipTv(View.OnClickListener listener) {
        skipView.setOnClickListener(listener);
    }

    /**
     * Child views of one grid row, cached as the row's tag so a recycled row skips findViewById.
     */
    private static class AppViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView descView;
        ImageView selectButton;
    }

    private class EssentialAdapter extends BaseAdapter {
        private Context context;
        private List<AppInfo> apps;

        @Override
        public Object getItem(int position) {
            return getAppAt(position);
        }

        EssentialAdapter(Context context, List<AppInfo> apps) {
            this.context = context;
            this.apps = apps;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which also keeps getView from being called with it.
            return apps == null ? 0 : apps.size();
        }

        public AppInfo getAppAt(int position) {
            // A null list yields null; a position outside the list throws from List.get.
            return apps == null ? null : apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppViewHolder viewHolder = null;
            View view;
            // New rows are inflated and given a holder; recycled rows reuse the holder stored in
            // their tag.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.dialog_essential_item, null);
                viewHolder = new AppViewHolder();
                viewHolder.iconView = view.findViewById(R.id.icon);
                viewHolder.titleView = view.findViewById(R.id.title);
                viewHolder.descView = view.findViewById(R.id.desc);
                viewHolder.selectButton = view.findViewById(R.id.select_btn);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (AppViewHolder) convertView.getTag();
            }

            AppInfo appInfo = apps.get(position);
            if (appInfo != null) {
                ImageLoadUtil.getInstance(context).loadImage(appInfo.getIcon(), viewHolder.iconView);
                viewHolder.titleView.setText(appInfo.getTitle());
                viewHolder.descView.setText(context.getString(R.string.card_format_download_count, FormatUtil.formatCount(appInfo.getDownloadCount())));
                // The selected state is redrawn from isDownload on every bind, which is why
                // onItemClick updates the flag as well as the button.
                viewHolder.selectButton.setSelected(appInfo.isDownload());
                // Impression data is attached only when the inflated root implements AdImpression.
                // Its play slot gets the app id when play info exists and an empty string
                // otherwise.
                if (view instanceof AdImpression) {
                    ((AdImpression) view).setAdImpressionData(new AdImpressionData(currentPageId, fromPageId,
                            appInfo.getAppId(), appInfo.getDetailId(), appInfo.getPlayInfo() != null ? appInfo.getAppId() : "", appInfo.getCardId(),
                            appInfo.getPosition() + "", appInfo.getPackageName(), appInfo.getSourceType()));
                }
            }
            return view;
        }
    }
}
