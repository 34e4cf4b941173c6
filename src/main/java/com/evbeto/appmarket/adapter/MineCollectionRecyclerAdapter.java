/*
 * Adapter for the user's saved articles. Every row uses the collection layout and
 * MineCollectionHolder, because the base onCreateViewHolder always returns null. Binding casts
 * each item to ArticleInfo and passes this adapter to the holder. It keeps its own context and
 * inflater, which base release does not null.
 */
package com.evbeto.appmarket.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.ArticleInfo;
import com.evbeto.appmarket.viewholder.MineCollectionHolder;

/**
 * 描述：我的文章收藏
 */
public class MineCollectionRecyclerAdapter extends GiftRecyclerAdapter implements View.OnClickListener {

    private LayoutInflater inflater3;
    private Context context5;
    private int spanCount;
    private int listType;

    public MineCollectionRecyclerAdapter(Context context, int spanCount, int listType, RecyclerView recyclerView) {
        super(context, recyclerView);

        inflater3 = LayoutInflater.from(context);
        this.context5 = context;
        this.spanCount = spanCount;
        this.listType = listType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // The base returns null, so this runs for every view type.
        if (holder == null) {
            View view = inflater3.inflate(R.layout.layout_item_collection, parent, false);
            holder = new MineCollectionHolder(view, spanCount, listType, this);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The instanceof check skips binding for any holder that a different path created.
        if (holder instanceof MineCollectionHolder) {
            ((MineCollectionHolder) holder).bind(context5, (ArticleInfo) getItem(position), this);
        }

    }

    /**
     * Does nothing, which replaces the base onClick. Taps sent here reach neither onViewClick nor
     * an item click listener.
     */
    @Override
    public void onClick(View v) {
    }

}
