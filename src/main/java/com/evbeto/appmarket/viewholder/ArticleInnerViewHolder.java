/*
 * Wires a card holder to a subclass in two layers. The holder binds the card header through
 * bindCard and passes the card's articles to an inner ArticleAdapter, and that adapter calls back
 * into the holder's abstract row methods for every row. The row-level initViews(View) is an
 * overload, separate from the holder's initViews(View, Object...), which finds the card views and
 * sets up the nested list.
 */
package com.evbeto.appmarket.viewholder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbeto.appmarket.LayoutManager.WrapLinearLayoutManager;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.adapter.BaseRecyclerAdapter;
import com.evbeto.appmarket.bean.ArticleInfo;
import com.evbeto.appmarket.bean.CardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Card holder with a header and a nested vertical list of the card's articles
 * (CardInfo.getArticleList). For each article row the subclass creates the view, then gets
 * initViews and bind for it, so the subclass may keep the row's views in its own fields between
 * those two calls. Clicks on a row go to the listener the outer adapter passes to bind.
 */
public abstract class ArticleInnerViewHolder extends BaseViewHolder {

    protected View divider;
    /**
     * Wraps the outer adapter so subclasses can ask it for the page type.
     */
    protected Host host;
    protected TextView headerText;
    protected TextView moreText;
    protected ImageView moreIcon;
    protected RecyclerView recyclerView;
    protected ArticleAdapter articleAdapter;
    protected CardInfo cardInfo;
    protected View.OnClickListener clickListener;

    public ArticleInnerViewHolder(View itemView, int viewType, int position, BaseRecyclerAdapter adapter) {
        super(itemView, viewType, position);
        // The outer adapter is kept in the inherited adapter field and, separately, inside Host.
        this.adapter = adapter;
        this.host = new Host(adapter);
    }

    @Override
    protected void initViews(View rootView, Object... args) {
        divider = rootView.findViewById(R.id.top_divide);
        headerText = (TextView) rootView.findViewById(R.id.subject_title);
        moreText = (TextView) rootView.findViewById(R.id.subject_summary);
        moreIcon = (ImageView) rootView.findViewById(R.id.subject_icon);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        // Vertical orientation, not reversed.
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(rootView.getContext(), LinearLayoutManager.VERTICAL, false));
        // 外层列表负责滚动
        recyclerView.setNestedScrollingEnabled(false);
        articleAdapter = new ArticleAdapter(rootView.getContext());
        // The adapter is created once per holder and reused by every bind; only its list is
        // replaced.
        recyclerView.setAdapter(articleAdapter);
    }

    /**
     * A null card is ignored and the previous card stays shown.
     */
    @Override
    public void bind(int position, Context context, CardInfo cardInfo, View.OnClickListener clickListener) {
        if (cardInfo == null) {
            return;
        }
        this.cardInfo = cardInfo;
        // Stored before setArticles because the row binds that follow read this field.
        this.clickListener = clickListener;
        bindCard(context, cardInfo, headerText, moreText, moreIcon, clickListener);
        // The list is copied, not kept, so a later change to the card's list shows only on the
        // next bind.
        articleAdapter.setArticles(cardInfo.getArticleList());
    }

    /** 卡片头部：标题、"更多"文字和图标 */
    protected abstract void bindCard(Context context, CardInfo cardInfo, TextView header, TextView more,
                                     ImageView moreIMG, View.OnClickListener listener);

    /** 建一行文章的视图 */
    protected abstract View createView(Context context, LayoutInflater inflater, ViewGroup parent, int viewType);

    /** 找到一行文章里的控件，紧接着会为同一行调用 bind */
    protected abstract void initViews(View itemView);

    /** 把一篇文章填进刚由 initViews 找到的控件 */
    protected abstract void bind(Context context, ArticleInfo item, View.OnClickListener listener);

    /**
     * 外层列表所在的页面
     */
    protected static class Host {
        private final BaseRecyclerAdapter adapter;

        Host(BaseRecyclerAdapter adapter) {
            this.adapter = adapter;
        }

        /** 页面类型，例如 703 宝典、506 收藏 */
        public int getType() {
            return adapter.getPageType();
        }
    }

    protected class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private final LayoutInflater inflater;
        private final List<ArticleInfo> articles = new ArrayList<>();

        ArticleAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        void setArticles(List<ArticleInfo> list) {
            // Clears, then copies; a null list leaves the rows empty. notifyDataSetChanged rebinds
            // every row.
            articles.clear();
            if (list != null) {
                articles.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the row
            // views live in the subclass's fields instead.
            return new RecyclerView.ViewHolder(createView(context, inflater, parent, viewType)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // initViews must run on every bind, not only at creation. The subclass's row fields
            // belong to this one holder and are shared by all rows, so they have to point at this
            // row's views right before bind fills them.
            initViews(holder.itemView);
            bind(context, articles.get(position), clickListener);
        }

        @Override
        public int getItemCount() {
            return articles.size();
        }
    }
}
