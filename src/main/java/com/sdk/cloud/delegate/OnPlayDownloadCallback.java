/*
 * Contract for starting downloads and redrawing a download control's state, in two families. One
 * family takes an AbsBean together with a ListRecyclerAdapter, and the V2 methods take an AppInfo.
 * The overloads differ in whether they update a TextView or a DownloadView. They also differ in
 * whether the caller passes the download status explicitly.
 */
package com.sdk.cloud.delegate;

import android.content.Context;
import android.widget.TextView;

import com.sdk.cloud.widgets.DownloadView;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.evbeto.appmarket.bean.AppInfo;

public interface OnPlayDownloadCallback {

    public abstract void clickDownload(Context ctx, AbsBean appInfo);

    public abstract void clickDownloadV2(Context ctx, AppInfo appInfo);

    public abstract void refreshDownloadUIState(Context ctx, AbsBean appInfo, TextView tv, ListRecyclerAdapter adapter);

    public abstract void refreshDownloadUIStateV2(Context ctx, AppInfo appInfo, TextView tv);

    public abstract void refreshDownloadUIStateV2(Context ctx, AppInfo appInfo, DownloadView dv);

    /**
     * 下载状态是status
     */
    public abstract void refreshDownloadUIState(Context ctx, AbsBean appInfo, TextView tv, ListRecyclerAdapter adapter, int status);

    /**
     * 下载状态是status
     */
    public abstract void refreshDownloadUIStateV2(Context ctx, AppInfo appInfo, TextView tv, int status);


    public abstract void refreshDownloadUIState(Context ctx, AbsBean appInfo, DownloadView dv, ListRecyclerAdapter adapter);

}
