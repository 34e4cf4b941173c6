package com.evbeto.appmarket.util;

import android.view.View;
import android.widget.TextView;

/**
 * 在一个根布局里按 id 查找并设置子控件；找不到时什么也不做
 */
public class ViewUtils {

    public static View getView(View root, int id) {
        // A null root yields null, which both setters treat like an id that is not found.
        return root == null ? null : root.findViewById(id);
    }

    public static void setText(View root, int id, CharSequence text) {
        View view = getView(root, id);
        // instanceof is false for null, so a missing view and a view that is not a TextView are
        // both skipped.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public static void setVisibilitySafe(View root, int id, int visibility) {
        View view = getView(root, id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
