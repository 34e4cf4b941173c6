/*
 * Adapter for the app detail page. It adds holders for card types 40, 41, 42 and 216 and hands any
 * other type to the multi-card parent. Taps on an article open a web page, taps on an image card
 * open a preview at the tapped index, and taps on a 216 card open a list screen. All other taps go
 * to the parent's click handler.
 */
package com.evbeto.appmarket.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.activity.ImagePreview;
import com.evbeto.appmarket.activity.ListActivity;
import com.evbeto.appmarket.activity.WebH5Activity;
import com.evbeto.appmarket.bean.ArticleInfo;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.viewholder.AppDetailCardGridHolder;
import com.evbeto.appmarket.viewholder.BaseViewHolder;
import com.evbeto.appmarket.viewholder.DetailPicHolder;
import com.evbeto.appmarket.viewholder.DetailProfileHolder;
import com.evbeto.appmarket.viewholder.HotInterfixHolder;

/**
 * 描述：应用详情的数据适配器
 */
public class DetailRecyclerAdapter extends MajorRecyclerAdapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Goes through createHolder, so the detail types are checked before the parent's types.
        return createHolder(parent,viewType);
    }

    public DetailRecyclerAdapter(Context context, int columnCount, int type,  RecyclerView recyclerView) {
        super(context, columnCount, type, recyclerView);
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // Stays null for types not listed below, which sends them to the parent.
        BaseViewHolder holder = null;
        View view;
        switch (viewType) {
            case 41:
                view = inflater.inflate(R.layout.layout_card_inner_recycler, parent, false);
                holder = new DetailPicHolder(view, 1, 0, this);
                break;
            case 40:
                view = inflater.inflate(R.layout.layout_item_detail_profile, parent, false);
                holder = new DetailProfileHolder(view, this);
                break;
            case 42:
                view = inflater.inflate(R.layout.layout_detail_card_inner_recycler, parent, false);
                holder = new AppDetailCardGridHolder(view, 2, 3, this);
                break;
            case 216:
                view = inflater.inflate(R.layout.layout_item_subject_innerrecycler, parent, false);
                holder = new HotInterfixHolder(view, 0, 0, this);
                break;

        }
        // Only holders built in this method are registered here. The parent's path does its own
        // work for the rest.
        if(holder == null){
            holder = super.createHolder(parent, viewType);
        }else{
            registerHolder(holder);
        }
        return holder;
    }

    @Override
    public void addDownloadListener(String url) {
        super.addDownloadListener(url);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    protected void handleClick(View view) {
        Object tag = view.getTag();
        if(tag instanceof ArticleInfo){
            ArticleInfo info = (ArticleInfo) tag;
            // The page type passed on is the constructor's type.
            WebH5Activity.actionWebH5ActivityActivity(context, info.getTitle(), info.getHtmlAddress(), info.getId(), getPageType(),info);

        }else{
            if(tag instanceof CardInfo){
                CardInfo info = (CardInfo) tag;
                if(info.getType() == 41){
                    // The tapped index must be stored as an Integer under id_fpsdk_tag_tab. If it
                    // is missing, the unboxing cast throws.
                    int pos = (int) view.getTag(R.id.id_fpsdk_tag_tab);
                    ImagePreview.action(context,(CardInfo)tag,pos);
                    return;
                }else if(info.getType() == 216){
                    // Opens a list screen with this page's type, the fixed value 800, and the
                    // card's title and id.
                    ListActivity.action(context, type, 800, info.getTitle(), info.getId());
                    return;
                }
            }
            // CardInfo of other types and any other tag fall through to the parent handler.
            super.handleClick(view);
        }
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
