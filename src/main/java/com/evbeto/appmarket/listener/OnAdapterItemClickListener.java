/*
 * Callback that receives the clicked child view of a RecyclerView item.
 */
package com.evbeto.appmarket.listener;

import android.view.View;

/**
 * RecyclerView Adapter适配器监听器
 * 描述：实现RecyclerView中Item的子布局的响应逻辑
 */
public interface OnAdapterItemClickListener {
    void onAdapterItemClick(View view);
}
