/*
 * Sets vertical gaps of spacing pixels between list items. The gap is chosen first by the
 * adapter's page type and, for some page types, by the card type at this position and its
 * neighbours. Only the top and bottom offsets are set; left and right stay at zero from the base
 * getItemOffsets.
 */
package com.evbeto.appmarket.recycler;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.adapter.BaseRecyclerAdapter;
import com.evbeto.appmarket.bean.CardInfo;

/**
 * 列表页共用列表间距处理
 */

public class ItemDivideDecoration extends BaseItemDecoration {

    public ItemDivideDecoration(int spacing, BaseRecyclerAdapter adapter) {
        super(spacing, adapter);
    }

    @Override
    protected void applyItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state, int position) {
        // Skips views without an adapter position before the first-item, last-item and neighbour
        // checks below.
        if (position < 0) return;
        // 按页面类型设置间距
        int pageType = adapter.getPageType();
        switch (pageType) {
            case 303:
            case 403:
            case 601:
                // For these page types, every item except the first gets a top gap and the last
                // item also gets a bottom gap. For example, with 3 items, item 0 has no gap above,
                // items 1 and 2 each have one above, and item 2 has one below.
                if (position != 0) {
                    outRect.top = spacing;
                }
                if (position == adapter.getItemCount() - 1) {
                    outRect.bottom = spacing;
                }
                break;
            case 201:
            case 301:
            case 401:
            case 302:
            case 402:
            case 800: {
                // 按卡片类型设置间距
                CardInfo info = adapter.getCard(position);
                if (info != null)
                    switch (info.getType()) {
                        case 202: {
                            // At position 0, a 202 card gets a bottom gap unless the next card is
                            // a 205 or 204. At any other position it gets gaps on both sides.
                            if (position == 0) {
                                CardInfo info2 = adapter.getCard(position + 1);
                                if (info2 == null || (info2.getType() != 205 && info2.getType() != 204)) {
                                    outRect.bottom = spacing;
                                }
                            } else {
                                outRect.top = spacing;
                                outRect.bottom = spacing;
                            }
                            break;
                        }
                        case 203: {
                            if (position == 0)
                                outRect.bottom = spacing;
                        }
                        break;
                        case 205:
                        case 206:
                        case 211:
                        case 222: {
                            outRect.bottom = spacing;
                        }
                        break;
                        case 207: {
                            // A 207 card gets a bottom gap unless the next card is a 202 or 209.
                            CardInfo info2 = adapter.getCard(position + 1);
                            if (info2 == null || (info2.getType() != 202 && info2.getType() != 209)) {
                                outRect.bottom = spacing;
                            }
                        }
                        break;
                        case 208: {
                            // A 208 card gets a top gap only when the previous card is a 212.
                            CardInfo info2 = adapter.getCard(position - 1);
                            if (info2 != null && (info2.getType() == 212 || info2.getType() == 212))
                                outRect.top = spacing;
                        }
                        break;
                        case 209: {
                            // The top gap is spacing minus 4dp converted by UiUtil.dip2px. For
                            // example, if 4dp converts to 12 px, a spacing of 30 gives a top gap
                            // of 18.
                            if (position != 0)
                                outRect.top = spacing - UiUtil.dip2px(parent.getContext(), 4.0F);
                            outRect.bottom = spacing;
                        }
                        break;
                    }
                break;
            }
            case 703:
                // Page type 703 only adds a top gap above every item after the first. Other page
                // types get no offsets.
                if (position != 0)
                    outRect.top = spacing;
                break;
            default:
                break;
        }
    }
}
