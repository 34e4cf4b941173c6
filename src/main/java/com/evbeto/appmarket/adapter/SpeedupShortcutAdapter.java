/*
 * Shows a list of apps, each with an icon, a name and a download button whose look comes from
 * AppDownloadHelper, and passes button taps to AppDownloadHelper. The constructor registers the
 * adapter as a download listener. Each progress callback goes through ProgressHandler, which runs
 * it on the looper of the thread that built the adapter. There it stores progress and state on the
 * matching AppInfo items and redraws the button of any matching row currently laid out.
 */
package com.evbeto.appmarket.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.cloud.delegate.DownloadListener;
import com.sdk.cloud.helper.AppDownloadHelper;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;

import java.util.List;

/**
 * 快捷方式加速页面adapter
 *
 */
public class SpeedupShortcutAdapter extends RecyclerView.Adapter implements View.OnClickListener, DownloadListener {
    private Context context;
    private LayoutInflater inflater;
    private int screenWidth;
    private int screenHeight;


    private List<AppInfo> appList;
    /**
     * Created during construction with the current thread's looper, so the adapter must be built
     * on a thread that has a Looper, normally the main thread. handleMessage runs there, where
     * views may be touched.
     */
    private ProgressHandler progressHandler = new ProgressHandler();
    /**
     * Used to find the laid-out row for a list position, so one button can be redrawn without
     * rebinding the whole list.
     */
    private RecyclerView recyclerView;

    /**
     * Kept by reference. The handler writes progress and state into these same objects.
     */
    public void setAppList(List<AppInfo> appList) {
        this.appList = appList;
        notifyDataSetChanged();
    }


    public SpeedupShortcutAdapter(Context context, int screenWidth, int screenHeight, RecyclerView recyclerView) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.recyclerView = recyclerView;
        // Registered under the class's simple name as soon as the adapter exists, so callbacks can
        // arrive before setAppList.
        AppDownloadHelper.addListener(this, getClass().getSimpleName());
    }

    public AppViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.layout_speedup_grid_item, parent, false);
        return new AppViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AppViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public void bindItem(AppViewHolder holder, int position) {
        AppInfo data = getItem(position);
        holder.bind(context, data, this);
    }

    private AppInfo getItem(int index) {
        if (index >= 0 && appList != null && index < appList.size()) {
            return appList.get(index);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return appList == null ? 0 : appList.size();
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView downloadBtn;

        private AppViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.iv_name);
            downloadBtn = (TextView) itemView.findViewById(R.id.download);

        }

        /**
         * The AppInfo goes into the button's tag so that onClick can find the app without a
         * position.
         */
        public void bind(Context context, AppInfo data, View.OnClickListener listener) {
            ImageLoadUtil.getInstance(context).loadImageRound(data.getIcon(), iconView, UiUtil.dip2px(context, 8.0F));
            nameView.setText(TextUtils.isEmpty(data.getTitle()) ? "" : data.getTitle());
            AppDownloadHelper.formatDownloadBtnStateV2(context, data, downloadBtn);
            downloadBtn.setTag(data);
            downloadBtn.setOnClickListener(listener);
        }


        /**
         * Redraws only the download button, using the adapter's context. The icon and name stay as
         * they were.
         */
        public void refreshState(AppInfo info) {
            if (downloadBtn != null && context != null && info != null) {
                AppDownloadHelper.formatDownloadBtnStateV2(context, info, downloadBtn);
            }
        }
    }

    @Override
    public void onClick(View v) {

        Object object = v.getTag();
        // Views whose tag is not an AppInfo are ignored.
        if (!(object instanceof AppInfo)) {
            return;
        }
        AppInfo data = (AppInfo) object;
        switch (v.getId()) {
            case R.id.download:
                AppDownloadHelper.handleDownloadClickV2(context, data, screenWidth, screenHeight);
                break;
        }
    }

    @Override
    public void refreshDownload(String targetPkg, String progress, int state) {
        // The callback only queues a message. The views are updated later, on the handler's
        // thread.
        progressHandler.sendProgress(targetPkg, progress, state);
    }

    @SuppressLint("HandlerLeak")
    class ProgressHandler extends Handler {
        /**
         * The message code shared by sendProgress and handleMessage.
         */
        final int MSG_PROGRESS = 1;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PROGRESS:
                    // Missing keys fall back to an empty package, which is then skipped, to "0%"
                    // progress, and to state 0.
                    String targetPkg = msg.getData().getString("targetPkg", "");
                    String progress = msg.getData().getString("progress", "0%");
                    int state = msg.getData().getInt("state", 0);
                    if (!TextUtils.isEmpty(targetPkg) && appList != null) {
                        // Progress and state are stored on every matching item even when its row
                        // is off screen, so the next bind shows the current state. Progress that
                        // arrives before appList is set is skipped.
                        for (AppInfo info : appList) {
                            // Every item in appList must have a non-null package name for this
                            // comparison.
                            if (info.getPackageName().equals(targetPkg)) {
                                info.setDownloadProgress(progress);
                                info.setDownloadState(state);
                                //处理更新进度
                                View itemView = recyclerView.getLayoutManager()
                                        .findViewByPosition(appList.indexOf(info));
                                // item is not laid out (e.g. scrolled off screen)
                                if (itemView == null) {
                                    continue;
                                }
                                // A laid-out view always belongs to a holder. The type check
                                // guards against other holder kinds.
                                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(itemView);
                                if (holder instanceof AppViewHolder) {
                                    AppViewHolder viewHolder = (AppViewHolder) holder;
                                    viewHolder.refreshState(info);
                                }
                            }
                        }
                        break;
                    }
                    break;
                default:
                    break;
            }
        }

        public void sendProgress(String pkgName, String progress, int state) {
            // Drops a still-queued update whose obj is this same package string, so that a burst
            // of progress doesn't pile up. Matching is by object reference, not equals.
            removeMessages(MSG_PROGRESS, pkgName);
            Message msg = obtainMessage(MSG_PROGRESS);
            // obj is set only so that removeMessages can match it. handleMessage reads the package
            // from the bundle.
            msg.obj = pkgName;
            msg.getData().putString("targetPkg", pkgName);
            msg.getData().putString("progress", progress);
            msg.getData().putInt("state", state);
            sendMessage(msg);
        }
    }
}
