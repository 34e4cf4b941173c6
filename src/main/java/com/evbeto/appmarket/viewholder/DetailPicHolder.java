/*
 * Shows an app's screenshots as a horizontal row of fixed-size cards inside a detail card.
 * bindHeader hides the card header and copies the first app's screenshot list into screenshots.
 * createItemView builds each card with a size derived from the screen width. onItemClick stores
 * the card view in videoCard, and bindScreenshot then lays out that stored view, loads the image
 * into it and tags it with the card and the screenshot's index.
 */
package com.evbeto.appmarket.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.lib.util.ImageLoadUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.adapter.BaseRecyclerAdapter;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.bean.Screenshot;
import com.evbeto.appmarket.view.VideoCardView;

import java.util.ArrayList;
import java.util.List;

public class DetailPicHolder extends ScreenshotInnerViewHolder {

    int margin;
    int itemWidth;
    int itemHeight;
    int itemPadding;
    VideoCardView videoCard;
    List<Screenshot> screenshots = new ArrayList<>();

    public DetailPicHolder(View itemView, int viewType, int position, BaseRecyclerAdapter adapter) {
        super(itemView, viewType, position, adapter);
        this.adapter = adapter;
        itemPadding = itemView.getResources().getDimensionPixelSize(R.dimen.discuss_item_padding);
        margin = itemView.getResources().getDimensionPixelSize(R.dimen.item_default_margin);
        // Fits two and a half cards across the width minus both outer margins. On a 1080 px screen
        // with a 30 px margin, (1080 - 60) / 2.5 gives 408 px, and the height below becomes 693
        // px.
        itemWidth = (int)((itemView.getResources().getDisplayMetrics().widthPixels - margin * 2)/ 2.5);
        itemHeight = (int)(itemWidth * 1.7f);
        itemView.setPadding(0, margin/2, 0, 0);
    }

    @Override
    protected void bindHeader(CardInfo cardInfo, TextView header, TextView more, ImageView moreIMG) {
        header.setVisibility(View.GONE);
        more.setVisibility(View.GONE);
        moreIMG.setVisibility(View.GONE);
        // Cleared before refilling so a rebind with another card does not keep the previous app's
        // screenshots; a null or empty list leaves it empty.
        screenshots.clear();
        List<Screenshot> list = cardInfo.getAppList().get(0).getScreens();
        if(list != null && list.size() > 0){
            screenshots.addAll(list);
        }
    }

    @Override
    protected View createItemView(Context context, LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new VideoCardView(context, itemWidth, itemHeight, true);

    }

    @Override
    protected void onItemClick(View itemView) {
        videoCard = (VideoCardView)itemView;
    }

    @Override
    protected void bindScreenshot(final Context context, Screenshot item, View.OnClickListener listener) {
        // Works on whichever view onItemClick last stored, not on a view passed in.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)videoCard.getLayoutParams();
        // The first card gets the full margin on its left and later cards a fifth of it as the gap
        // between cards; only the last card gets a right margin.
        layoutParams.leftMargin = isFirstItem(item) ? margin :  margin/5;
        layoutParams.rightMargin = isLastItem(item) ? margin : 0;
        videoCard.setLayoutParams(layoutParams);
        ImageLoadUtil.getInstance(context).loadImage(item.getsImg(),
                videoCard.getVideoBg());
        videoCard.getPlayIcon().setVisibility(View.INVISIBLE);
        videoCard.setTag(cardInfo);
        // The index in screenshots, found by equality, lets the click listener tell which
        // screenshot was tapped; it is -1 if the item is not in the list.
        videoCard.setTag(R.id.id_fpsdk_tag_tab, screenshots.indexOf(item));
        videoCard.setOnClickListener(listener);
    }

    private boolean isFirstItem(Screenshot item){
        return adapter3.getItemPosition(item) == 0 ;
    }

    private boolean isLastItem(Screenshot item){
        return adapter3.getItemPosition(item) == adapter3.getItemCount() - 1;
    }
}
