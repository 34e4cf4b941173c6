/*
 * Shows the pending-updates card: a title, the number of items, and a row of up to four app icons
 * followed by a fixed "more" icon. When the list is empty it shows a placeholder text instead.
 * Icon size and spacing are converted from dp once in the constructor. The icon row is rebuilt
 * from scratch on each bind.
 */
package com.evbeto.appmarket.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.R;

import java.util.List;

public class SJ_DocHolder_116 extends AbsViewHolder {

    private View rootView;
    private TextView titleView;
    private TextView countView; //更新数量
    private TextView noMoreView;
    private LinearLayout updateMoreLayout; //图标
    private int iconSizePx, iconMarginPx;

    public SJ_DocHolder_116(View itemView, int layoutId, ListRecyclerAdapter adapter) {
        super(itemView, layoutId, adapter);
        // Each icon gets an 8dp right margin and a 24dp square size, converted to pixels once per
        // holder.
        iconMarginPx = UiUtil.dip2px(itemView.getContext(), 8f);
        iconSizePx = UiUtil.dip2px(itemView.getContext(), 24f);
    }

    @Override
    protected void setupView(View itemView, Object... params) {
        rootView = itemView;
        countView = (TextView) rootView.findViewById(R.id.sign);
        titleView = (TextView) rootView.findViewById(R.id.title);
        updateMoreLayout = (LinearLayout) rootView.findViewById(R.id.layout_update_more);
        noMoreView = (TextView) rootView.findViewById(R.id.no_more);
    }

    @Override
    public void bindItem(Context context, AbsBean bean, View.OnClickListener listener) {
        titleView.setText(bean.getTitle());
        // Beans other than SubjectBean only get the title, click listener and tag; the count and
        // icon views keep their previous state.
        if (bean instanceof SubjectBean) {
            List<AbsBean> infos = ((SubjectBean) bean).getInfos();
            if (infos != null && infos.size() > 0) {
                countView.setVisibility(View.VISIBLE);
                updateMoreLayout.setVisibility(View.VISIBLE);
                noMoreView.setVisibility(View.GONE);

                countView.setText(infos.size() + "");
                List<AbsBean> icon;
                // Caps the row at four entries. For example, 6 infos show a count of 6 but at most
                // 4 icons. subList returns a view backed by the original list.
                if (infos.size() > 4) {
                    icon = infos.subList(0, 4);
                } else {
                    icon = infos;
                }
                addIcons(context, icon);
            } else { //如果没有需要更新的应用，则显示默认页
                countView.setVisibility(View.GONE);
                updateMoreLayout.setVisibility(View.GONE);
                noMoreView.setVisibility(View.VISIBLE);
            }
        }
        rootView.setOnClickListener(listener);
        rootView.setTag(bean);
    }

    @Override
    public void initViews() {

    }

    private void addIcons(Context context, List<AbsBean> icons) {
        // Clearing first matters because holders are reused; without it, each bind would append
        // another row of icons.
        updateMoreLayout.removeAllViews();
        for (AbsBean icon : icons) {
            // Only AppBean entries produce an icon, so the row can hold fewer icons than the count
            // shows. The "more" icon is always appended last.
            if (icon instanceof AppBean)
                updateMoreLayout.addView(createIconView(context, icon.getImageUrl(), 0));
        }
        updateMoreLayout.addView(createIconView(context, "", R.drawable.ic_update_more));
    }

    private ImageView createIconView(Context context, String url, int res) {

        ImageView iconView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
        params.rightMargin = iconMarginPx;
        iconView.setLayoutParams(params);

        // An empty URL with res 0 yields a blank image view that still takes up its 24dp slot.
        if (!TextUtils.isEmpty(url)) {
            ImageLoadUtil.getInstance(context).loadImageRound(url, iconView, UiUtil.getIconRoundRadius(context.getApplicationContext()));
        } else {
            if (res > 0) {
                iconView.setImageResource(res);
            }
        }
        return iconView;
    }

}
