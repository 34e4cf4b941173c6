/*
 * Base adapter for gift-style lists. It holds a plain item list, an inflater and context, optional
 * click and check listeners, and a Handler that forwards messages to onHandleMessage. It builds no
 * holders itself: onCreateViewHolder returns null and every position reports type 0, so subclasses
 * create holders when the base returns null. A click first calls onViewClick and then the outside
 * listener. release empties and nulls the shared state; after it runs, the base context and
 * inflater are null.
 */
package com.evbeto.appmarket.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evbeto.appmarket.listener.OnAdapterItemClickListener;
import com.evbeto.appmarket.listener.OnCheckedChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述：礼包适配器基类
 */
public class GiftRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    protected Context context;
    protected LayoutInflater inflater;
    protected RecyclerView recyclerView;
    protected List<Object> items;
    /**
     * 接收接口的视图监听回调 点击事件
     */
    protected OnAdapterItemClickListener itemClickListener;
    /**
     * 接收接口的视图监听回调 勾选事件
     */
    protected OnCheckedChangeListener checkedChangeListener;
    private final int typeGift = 30;

    protected final int typeDefault = typeGift;

    protected final int typeMore = 31;

    protected final int typeLoading = 1;

    //Rx 流
    private final io.reactivex.subjects.PublishSubject<Integer> releaseSubject = io.reactivex.subjects.PublishSubject.create();
    /**
     * Extra data per holder, exposed through getHolderExtras and emptied by release. Because it is
     * a ConcurrentHashMap, release can remove keys while iterating keySet without a
     * ConcurrentModificationException.
     */
    private ConcurrentHashMap<RecyclerView.ViewHolder, Object> holderExtras = new ConcurrentHashMap<>();
    protected MessageHandler handler;

    public GiftRecyclerAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.recyclerView = recyclerView;
        items = new ArrayList<>();
        // A Handler made with no Looper argument binds to the constructing thread's Looper. That
        // thread must have one, or the constructor throws.
        handler = new MessageHandler();
    }


    /**
     * 创建Holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Returns null on purpose. Subclasses check for null to know they must build the holder.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 0, so the viewType subclasses receive carries no
        // information.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Resets the recyclable flag on each bind, undoing any earlier setIsRecyclable(false).
        holder.setIsRecyclable(true);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

    }

    /**
     * 重用view时调用
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

    }

    @Override
    public int getItemCount() {
        // Reports 0 rows when the list is null, for example after release.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        //其它事件可在子类复写完成相关监听操作（例如：点击、长点，滚动事件）。
        onViewClick(v);
        //点击事件交给适配器使用者去操作
        if (itemClickListener != null) {
            // Runs after onViewClick, so subclass handling comes before the outside listener.
            itemClickListener.onAdapterItemClick(v);
        }

    }

    /**
     * 设置点击事件回调接口
     */
    public void setOnAdapterItemClickListener(OnAdapterItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 清除点击事件接口监听(release使用)
     */
    protected void clearClickListener() {
        this.itemClickListener = null;
    }
    /**
     * 设置勾选事件监听接口
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }
    /**
     * 勾选监听接口
     */
    public OnCheckedChangeListener getCheckedChangeListener() {
        return this.checkedChangeListener;
    }

    /**
     * 清除勾选事件接口监听(release使用)
     */
    protected void clearCheckedListener() {
        this.checkedChangeListener = null;
    }

    public void refreshGift(String giftIds){

    }

    /**
     * 释放
     */
    public void release() {
        // Steps run in this order: emit, empty holderExtras, drop queued messages, clear items,
        // null the context and inflater, then drop both listeners.
        releaseSubject.onNext(1);
        if (holderExtras != null && holderExtras.size() > 0) {
            for (RecyclerView.ViewHolder holder : holderExtras.keySet()) {
                holderExtras.remove(holder);
            }
        }

        if (handler != null) {
            // A null token removes every queued callback and message, so onHandleMessage is not
            // called after release.
            handler.removeCallbacksAndMessages(null);
        }

        if (items != null) {
            items.clear();
        }
        context = null;
        inflater = null;

        clearClickListener();
        clearCheckedListener();
    }

    public ConcurrentHashMap<RecyclerView.ViewHolder, Object> getHolderExtras() {
        return holderExtras;
    }

    /**
     * get
     */
    public Object getItem(int position) {
        // Returns null for a negative index, an index at or past the end, or a null list. With 3
        // items, position 3 returns null.
        return position < 0 || items == null ? null : position >= items.size() ? null : items.get(position);
    }

    /**
     * set
     */
    public void setItems(List<? extends Object> items) {
        // Copies the given items into this adapter's own list instead of keeping the caller's
        // list. A null or empty argument clears the list. The whole list is always redrawn.
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
        } else {
            this.items.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 执行删除某个数据项
     */
    public void removeItem(Object item) {
        // The index is read before removal so notifyItemRemoved gets the old position. Both
        // indexOf and remove act only on the first equal item.
        if (item != null && items.contains(item)) {
            int pos = items.indexOf(item);
            items.remove(item);
            notifyItemRemoved(pos);
        }
    }

    /**
     * A non-static inner class, so it keeps a reference to the adapter. Messages it handles go to
     * onHandleMessage.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            onHandleMessage(msg);
        }
    }

    /**
     * 异步消息的回调处理
     */
    protected void onHandleMessage(Message msg) {
    }

    /**
     * 其它事件交给子类完成
     *
     * @param v 控制点击
     */
    protected void onViewClick(View v) {
    }
}
