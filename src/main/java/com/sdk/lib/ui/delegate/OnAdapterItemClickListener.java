/*
 * Single callback that passes the clicked item's View to the listener.
 */
package com.sdk.lib.ui.delegate;

import android.view.View;

/**
 * 列表项的点击回调
 */
public interface OnAdapterItemClickListener {

    void onItemClick(View view);
}
