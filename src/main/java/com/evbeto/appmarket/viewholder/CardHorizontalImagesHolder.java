/*
 * Shows a card as a horizontal slide of rounded banner images using HSlideView. The holder acts as
 * the slide's IHSlideHelper: bind hands the slide the page type, the card's apps and this holder.
 * The slide then calls getView for the item layout, bindItemView to fill each item and
 * handleItemDecoration to set each item's size and margins. Sizes are derived from the base
 * class's screenWidth, and page type 700 adds vertical spacing.
 */
package com.evbeto.appmarket.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.adapter.BaseRecyclerAdapter;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.widget.HSlideView;
import com.evbeto.appmarket.widget.IHSlideHelper;

public class CardHorizontalImagesHolder extends BaseViewHolder implements IHSlideHelper {

    /**
     * Width of each item when the slide does not hold exactly two items: 42% of the screen width,
     * truncated. On a 1080px screen this is 453px.
     */
    private int itemWidth;
    /**
     * Half of 10dp in pixels, with integer division. When 10dp is 30px this is 15px, and it serves
     * as the unit for all margins below.
     */
    private int itemSpacing;

    HSlideView slideView;

    public CardHorizontalImagesHolder(View contentView, BaseRecyclerAdapter adapter) {
        super(contentView,adapter);
        this.adapter = adapter;
        itemWidth = (int) (screenWidth * 0.42);
        itemSpacing = UiUtil.dip2px(contentView.getContext(),10)/2;
    }

    @Override
    protected void initViews(View contentView, Object... params) {
        slideView = (HSlideView) contentView;
    }

    @Override
    public void bind(int position, Context context, CardInfo cardInfo, View.OnClickListener listener) {
        // The click listener is passed to the slide before the data, and bindItemView also sets it
        // on each item view with the app as the tag.
        slideView.setOnItemClickListener(listener);
        slideView.setData(adapter.getPageType(),cardInfo.getAppList(),this);
        slideView.setBackgroundColor(context.getResources().getColor(R.color.white));

    }

    @Override
    public void release() {

    }


    @Override
    public int getView() {
        return R.layout.layout_card_image_item;
    }

    @Override
    public void bindItemView(Context context, int position, AppInfo appInfo, int pageType, View itemView, View.OnClickListener listener) {
        ImageView mImage = (ImageView) itemView.findViewById(R.id.image_iv);
        ImageView mImageVideo = (ImageView) itemView.findViewById(R.id.masking_video_iv);

        // resource type 4 shows the video mask
        if(appInfo.getResType() == 4){
            mImageVideo.setVisibility(View.VISIBLE);
        }else {
            mImageVideo.setVisibility(View.GONE);
        }

        ImageLoadUtil.getInstance(context).loadImageRound(appInfo.getBannerUrl(), mImage, UiUtil.getRoundRadius(context));

        itemView.setTag(appInfo);
        itemView.setOnClickListener(listener);
    }

    @Override
    public void handleItemDecoration(LinearLayout.LayoutParams params, Rect rect, int position) {
        // With exactly two items, both share the screen width. For example, with a 1080px screen
        // and a 15px spacing unit, each item is 540 − 45 = 495px wide, with outer margins of 30px
        // and inner margins of 15px. That totals 30+495+15+15+495+30 = 1080.
        if (slideView.getCount() == 2){
            params.width = screenWidth / 2 - itemSpacing * 3;
            if (position == 0){
                rect.left = itemSpacing * 2;
                rect.right = itemSpacing;
            } else {
                rect.left = itemSpacing;
                rect.right = itemSpacing * 2;
            }
        } else {
            params.width = itemWidth;
            // With any other count, each item uses the fixed width. The last item gets a
            // double-unit left margin and a 16dp right margin, the first item gets no margins, and
            // each middle item gets one unit on the left only. When the count is 1, the last-item
            // branch is chosen first.
            if (position == slideView.getCount() - 1){
                rect.left = itemSpacing * 2;
                rect.right = UiUtil.dip2px(slideView.getContext(),16);
            } else if (position == 0){
                rect.left = 0;
                rect.right = 0;
            } else {
                rect.left = itemSpacing;
                rect.right = 0;
            }
        }
        // Height is 49% of the chosen width, truncated. A 495px item is 242px tall.
        params.height = (int) (params.width * 0.49f);
        // Only page type 700 gets top and bottom margins of one spacing unit. Other pages leave
        // them as they are.
        if (adapter.getPageType() == 700){
            rect.top = itemSpacing;
            rect.bottom = itemSpacing;
        }
    }
}
