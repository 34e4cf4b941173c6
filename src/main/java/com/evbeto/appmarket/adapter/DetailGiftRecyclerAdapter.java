/*
 * Gift adapter that picks one of two row layouts from the list type given at construction: 505
 * uses the gift-list holder and any other value uses the detail-gift holder. Binding casts every
 * item to GiftInfo, so only GiftInfo items may be set.
 */
package com.evbeto.appmarket.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.GiftInfo;
import com.evbeto.appmarket.viewholder.DetailGiftHolder;
import com.evbeto.appmarket.viewholder.GiftListHolder;

/**
 * 描述：礼包列表和详情礼包记录适配器
 */
public class DetailGiftRecyclerAdapter extends GiftRecyclerAdapter implements View.OnClickListener {

    private LayoutInflater inflater2;
    private Context context4;
    private int spanCount;
    private int listType;

    public DetailGiftRecyclerAdapter(Context context, int spanCount, int listType, RecyclerView recyclerView) {
        super(context, recyclerView);

        // These are its own copies of the inflater and context. Base release nulls only the base
        // fields, not these.
        inflater2 = LayoutInflater.from(context);
        this.context4 = context;
        this.spanCount = spanCount;
        this.listType = listType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // The base method returns null, so this branch runs for every view type.
        if (holder == null) {
            if (listType == 505) {
                View view = inflater2.inflate(R.layout.layout_item_gift_list, parent, false);
                holder = new GiftListHolder(view, spanCount, listType, this);
            } else {
                View view = inflater2.inflate(R.layout.layout_item_detail_gift, parent, false);
                holder = new DetailGiftHolder(view, spanCount, listType);
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base call marks the holder recyclable before the data is bound.
        super.onBindViewHolder(holder, position);
        if (holder instanceof GiftListHolder) {
            ((GiftListHolder) holder).bind(context4, (GiftInfo) getItem(position), this);
        } else if (holder instanceof DetailGiftHolder) {
            ((DetailGiftHolder) holder).bindData(context4, ((GiftInfo) getItem(position)), this);
        }

    }

    /**
     * Does nothing, which replaces the base onClick. Taps sent to this adapter reach neither
     * onViewClick nor an item click listener.
     */
    @Override
    public void onClick(View v) {
    }

}
