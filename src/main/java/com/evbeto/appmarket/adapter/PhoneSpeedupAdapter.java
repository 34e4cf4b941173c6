/*
 * Shows a RecyclerView list of package entries, each row with a rounded icon, a title, a size text
 * and a toggle image, all in a single row layout. replaceData fills the adapter's own list, and
 * each bind reads its entry from that list. The adapter is the click listener for every row's
 * toggle. A toggle click flips the selected flag of the entry stored in the view's tag and redraws
 * that row. Bind sets that tag, so a row must be bound before a toggle click on it can be handled.
 */
package com.evbeto.appmarket.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.lib.download.install.DownloadHelper;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.PkgInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机加速结果的列表
 *
 */
public class PhoneSpeedupAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Stays null until the first non-null replaceData; getItemCount and getItem treat null as an
     * empty list.
     */
    private List<PkgInfo> pkgList;

    public PhoneSpeedupAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * viewType is ignored because every row uses the same layout.
     */
    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.layout_phone_speed_up_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * getItem returns null for an out-of-range position, and bind reads fields of the entry, so
     * the position must lie inside the list.
     */
    public void bindItem(ItemViewHolder holder, int position) {
        PkgInfo data = getItem(position);
        holder.bind(context, data, this);
    }

    private PkgInfo getItem(int index) {
        if (index >= 0 && pkgList != null && index < pkgList.size()) {
            return pkgList.get(index);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return pkgList == null ? 0 : pkgList.size();
    }

    /**
     * A null argument leaves the current rows untouched. Otherwise the entries are copied by
     * addAll into the adapter's own list, so later adds or removes on the caller's list don't
     * change the adapter.
     */
    public void replaceData(ArrayList<PkgInfo> pkgList) {
        if (pkgList == null)
            return;
        if (this.pkgList == null) {
            this.pkgList = new ArrayList<PkgInfo>();
        }
        // clearData notifies as well; the final notify is what shows the new entries.
        clearData();
        this.pkgList.addAll(pkgList);
        notifyDataSetChanged();
    }

    /**
     * Requires replaceData to have run first, since pkgList is read without a null check. Matching
     * uses equals. The index is read before removal so that notifyItemRemoved gets the row's old
     * position.
     */
    public void removeItem(Object data) {
        int index;
        if (data != null && pkgList.contains(data)) {
            index = pkgList.indexOf(data);
            pkgList.remove(data);
            this.notifyItemRemoved(index);
        }
    }

    public void clearData() {
        if (pkgList != null) {
            pkgList.clear();
            notifyDataSetChanged();
        }
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView sizeView;
        private ImageView selectView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            iconView = (ImageView) itemView.findViewById(R.id.icon_iv);
            titleView = (TextView) itemView.findViewById(R.id.title_tv);
            sizeView = (TextView) itemView.findViewById(R.id.size_tv);
            selectView = (ImageView) itemView.findViewById(R.id.select_iv);
        }

        public void bind(Context context, PkgInfo data, View.OnClickListener listener) {
            // The 8dp corner radius is converted to pixels for the current screen density.
            ImageLoadUtil.getInstance(context).loadImageRound(data.getIcon(), iconView, UiUtil.dip2px(context, 8.0F));
            titleView.setText(TextUtils.isEmpty(data.getTitle()) ? "" : data.getTitle());
            // The stored size is scaled by 1024 before DownloadHelper formats it; a size of 2048
            // is passed on as 2097152.
            sizeView.setText(DownloadHelper.getDataSize(data.getSize() * 1024));
            selectView.setSelected(data.isSelected());
            selectView.setOnClickListener(listener);
            // The tag carries the entry itself, so onClick finds it without needing a position.
            selectView.setTag(data);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_iv:
                PkgInfo info = (PkgInfo) v.getTag();
                // Flips the flag on the shared entry object, then finds its row through indexOf,
                // which matches by equals.
                info.setSelected(!info.isSelected());
                notifyItemChanged(pkgList.indexOf(info));
                break;
        }
    }
}
