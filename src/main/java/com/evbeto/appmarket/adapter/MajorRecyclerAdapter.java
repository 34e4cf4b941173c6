/*
 * Multi-card adapter that maps card view types to holders. createHolder asks the base adapter
 * first. Only when that returns null does it choose a holder by type, with an empty TextView
 * holder for unknown types, and register it. The page type given at construction is returned by
 * getPageType and decides which hot-word holder type 209 gets.
 */
package com.evbeto.appmarket.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.viewholder.BaseViewHolder;
import com.evbeto.appmarket.viewholder.CardBannerHolder;
import com.evbeto.appmarket.viewholder.CardBroadcastTextHolder;
import com.evbeto.appmarket.viewholder.CardCategory1Holder;
import com.evbeto.appmarket.viewholder.CardCategory2Holder;
import com.evbeto.appmarket.viewholder.CardGridHorizontalItemHolder;
import com.evbeto.appmarket.viewholder.CardGridItemHolder;
import com.evbeto.appmarket.viewholder.CardHorizontalImagesHolder;
import com.evbeto.appmarket.viewholder.CardHotWordHolder;
import com.evbeto.appmarket.viewholder.CardListItemHolder;
import com.evbeto.appmarket.viewholder.CardMenuItemHolder;
import com.evbeto.appmarket.viewholder.CardRankHolder;
import com.evbeto.appmarket.viewholder.CardSearchHotWordHolder;
import com.evbeto.appmarket.viewholder.CardSearchThinkHolder;
import com.evbeto.appmarket.viewholder.CardSingleAppHolder;
import com.evbeto.appmarket.viewholder.CardSingleImageHolder;
import com.evbeto.appmarket.viewholder.CardSmallBannerHolder;
import com.evbeto.appmarket.viewholder.CardUninstallHolder;
import com.evbeto.appmarket.viewholder.EmptyViewHolder;
import com.evbeto.appmarket.viewholder.HotInterfixHolder;

/**
 * 描述：多种卡片的适配器
 */
public class MajorRecyclerAdapter extends BaseRecyclerAdapter {
    protected int columnCount;
    /**
     * The page type. 601 selects the search hot-word holder for type 209, and getPageType returns
     * it.
     */
    protected int type;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Goes through createHolder, so subclasses that override it also control holder creation
        // here.
        return createHolder(parent,viewType);
    }

    public MajorRecyclerAdapter(Context context, int columnCount, int type, RecyclerView recyclerView) {
        super(context, recyclerView);
        this.columnCount = columnCount;
        this.type = type;
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // Generic inner recycler layout, inflated up front. Types 209, 222, 207, 221, 205, 208 and
        // 213 use it as is; the other types inflate their own layout.
        View view = inflater.inflate(R.layout.layout_card_inner_recycler, parent, false);
        // A non-null holder from the base adapter skips the switch and is returned without
        // registering it here.
        BaseViewHolder holder = super.createHolder(parent, viewType);
        if(holder == null){
            switch (viewType) {
                case 216:
                    view = inflater.inflate(R.layout.layout_item_subject_innerrecycler, parent, false);
                    holder = new HotInterfixHolder(view, 0, 0, this);
                    break;
                case 206:
                    view = inflater.inflate(R.layout.layout_card_category_1, parent, false);
                    holder = new CardCategory1Holder(view, this);
                    break;
                case 211:
                    view = inflater.inflate(R.layout.layout_card_rank, parent, false);
                    holder = new CardRankHolder(view, this);
                    break;
                case 204:
                    view = inflater.inflate(R.layout.layout_card_broadcast_text, parent, false);
                    holder = new CardBroadcastTextHolder(view, this);
                    break;
                case 210:
                    view = inflater.inflate(R.layout.layout_hslideview, parent, false);
                    holder = new CardHorizontalImagesHolder(view, this);
                    break;
                case 209:
                    // On page type 601 the hot-word card gets the search version of the holder,
                    // otherwise the normal one. Both get 4 and 3.
                    if(type == 601){
                        holder = new CardSearchHotWordHolder(view, 4, 3, this);
                    }else{
                        holder = new CardHotWordHolder(view, 4, 3, this);
                    }
                    break;
                case 222:
                    holder = new CardGridHorizontalItemHolder(view, 1, 4, this);
                    break;
                case 207:
                    holder = new CardGridItemHolder(view, 2, 3, this);
                    break;
                case 221:
                    holder = new CardSearchThinkHolder(view, 0, 0, this);
                    break;
                case 201:
                    // Types 201 and 202 share the large banner layout but get different holders.
                    view = inflater.inflate(R.layout.layout_card_large_banner, parent, false);
                    holder = new CardBannerHolder(view, this);
                    break;

                case 202:
                    view = inflater.inflate(R.layout.layout_card_large_banner, parent, false);
                    holder = new CardSmallBannerHolder(view, this);
                    break;
                case 203:
                    view = inflater.inflate(R.layout.layout_card_single_image, parent, false);
                    holder = new CardSingleImageHolder(view, this);
                    break;
                case 205:
                    holder = new CardMenuItemHolder(view, 2, 4, this);
                    break;
                case 208:
                    holder = new CardListItemHolder(view, 0, 0, this);
                    break;
                case 213:
                    holder = new CardCategory2Holder(view, 2, 3, this);
                    break;
                case 212:
                    view = inflater.inflate(R.layout.layout_card_list_item, parent, false);
                    holder = new CardSingleAppHolder(view, this);
                    break;
                case 51:
                    view = inflater.inflate(R.layout.layout_item_game_installed, parent, false);
                    holder = new CardUninstallHolder(view, this);
                    break;


            }
            // Unknown types get an empty TextView holder, so this branch never returns null.
            if(holder == null){
                TextView emptyView = new TextView(parent.getContext());
                holder = new EmptyViewHolder(emptyView, this);
            }
            // Each holder built in this branch is registered, including the empty fallback.
            registerHolder(holder);
        }
        return holder;
    }

    @Override
    protected void handleClick(View view) {
        // Adds nothing to the base handler. Subclasses call super to reach it.
        super.handleClick(view);
    }

    @Override
    public int getPageType() {
        // Returns the type given to the constructor.
        return type;
    }

    @Override
    public void onRefreshGift(String url) {

    }

}
