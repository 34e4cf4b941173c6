/*
 * Base for card row holders. It records the screen width, picks up an adapter passed as the first
 * extra constructor argument, and builds its views through initViews from inside the constructor.
 * bind fills a row from card data, bindAppInfo refreshes per-app state, and destroy releases
 * resources and drops the adapter.
 */
package com.evbeto.appmarket.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evbeto.appmarket.adapter.BaseRecyclerAdapter;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.CardInfo;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    protected int screenWidth;
    protected BaseRecyclerAdapter adapter;
    public BaseViewHolder(View itemView, Object... args) {
        super(itemView);

        screenWidth = itemView.getContext().getResources().getDisplayMetrics().widthPixels;

        if(args != null && args.length > 0 && args[0] instanceof BaseRecyclerAdapter){
            adapter = (BaseRecyclerAdapter) args[0];
        }

        // initViews runs before any subclass field initializer or constructor body, so values
        // those set are not yet available inside it.
        initViews(itemView, args);
    }

    protected abstract void initViews(View rootView, Object... args);
    public abstract void release();

    /**
     * 与adapter解绑
     */
    public void unbindAdapter(){
        adapter = null;
    }

    /**
     * 适配器释放时调用：释放并与adapter解绑
     */
    public void destroy(){
        release();
        unbindAdapter();
    }

    /**
     * 前端绑定卡片数据
     * @param position 位置
     * @param cardInfo 卡片数据对象
     * @param clickListener 事件处理器
     */
    public abstract void bind(int position, Context context, CardInfo cardInfo, View.OnClickListener clickListener);

    /**
     * 仅用于界面控件的状态更新
     */
    public void bindAppInfo(AppInfo appInfo){}

    public void onAttached(){}
    public void onDetached(){}
}
