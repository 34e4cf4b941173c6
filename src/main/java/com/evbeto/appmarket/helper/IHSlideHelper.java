/*
 * Declares what an item helper supplies to its list: an int from getView, binding of a bean into a
 * view with its rank, source and click listener, item offsets by position, and a refresh of a
 * DownloadView for a bean.
 */
package com.evbeto.appmarket.helper;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.sdk.cloud.widgets.DownloadView;
import com.sdk.lib.ui.abs.bean.AbsBean;

public interface IHSlideHelper {

    int getView();

    void bindItemView(Context context,
                      int rank,
                      AbsBean absBean,
                      int fromSource,
                      View view, View.OnClickListener onClickListener);

    void handleItemDecoration(Rect outRect, int itemPosition);

    void refreshDownloadState(Context context, DownloadView mDownloadView, AbsBean cardInfo);
}
