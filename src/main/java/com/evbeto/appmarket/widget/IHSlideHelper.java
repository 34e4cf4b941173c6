/*
 * Callbacks HSlideView uses to build its row: getView gives the item layout id, where 0 skips the
 * item; bindItemView fills each view; handleItemDecoration writes the margins into the Rect.
 */
package com.evbeto.appmarket.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import com.evbeto.appmarket.bean.AppInfo;

public interface IHSlideHelper {

    int getView();

    void bindItemView(Context context, int position, AppInfo info, int index, View view, View.OnClickListener onItemClick);

    void handleItemDecoration(LinearLayout.LayoutParams params, Rect offset, int position);

}
