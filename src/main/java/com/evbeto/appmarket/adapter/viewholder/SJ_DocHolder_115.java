/*
 * Shows one cell of a grid card: an icon, a title and an optional badge text. The bound bean is
 * stored as the cell's tag so the shared click listener can tell cells apart. The constructor
 * gives every cell a white background with 10dp top and 20dp bottom padding. createView inflates
 * the cell layout, and initViews caches its children before bindData fills them. The icon comes
 * from the bean's image URL, or from a built-in drawable chosen by the bean's target page id when
 * the URL is empty.
 */
package com.evbeto.appmarket.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.cloud.bean.SubjectBean;
import com.sdk.lib.ui.abs.AbsInnerViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.R;

public class SJ_DocHolder_115 extends AbsInnerViewHolder {

    private View rootView;
    private ImageView iconView;
    private TextView titleView;
    private TextView signView;
    private int itemWidth;

    public SJ_DocHolder_115(View convertView, int layoutId, int position,
                            int columnNum, int space, ListRecyclerAdapter adapter) {
        super(convertView, layoutId, position, columnNum, space, adapter);
        convertView.setBackgroundResource(R.color.color_fpsdk_background_white);
        convertView.setPadding(
                UiUtil.dip2px(convertView.getContext(), 0f),
                UiUtil.dip2px(convertView.getContext(), 10f),
                UiUtil.dip2px(convertView.getContext(), 0f),
                UiUtil.dip2px(convertView.getContext(), 20f)
        );
    }

    @Override
    protected void updateWidth(View view, Object... params) {
        super.updateWidth(view, params);
        if (columnCount > 0) {
            // Splits the total width evenly between the columns; the columnCount check avoids
            // dividing by zero. For example, a total width of 1080px over 4 columns gives 270px
            // per cell.
            itemWidth = (getTotalWidth() - UiUtil.dip2px(view.getContext(), 0f)) / columnCount;
        }
    }

    @Override
    public void onBindData(final Context context, AbsBean bean, View.OnClickListener listener) {

    }

    @Override
    protected View createView(Context context, LayoutInflater inflater, ViewGroup container, int layoutId) {
        return inflater.inflate(R.layout.layout_card_mine_1012, container, false);
    }

    @Override
    protected void initViews(View bindData) {
        rootView = bindData;
        iconView = (ImageView) bindData.findViewById(R.id.image);
        titleView = (TextView) bindData.findViewById(R.id.title);
        signView = (TextView) bindData.findViewById(R.id.sign);
    }

    @Override
    protected void bindData(Context context, AbsBean bean, View.OnClickListener listener) {
        rootView.setOnClickListener(listener);
        // The tag is what the click listener reads to know which bean was tapped.
        rootView.setTag(bean);

        if (!TextUtils.isEmpty(bean.getImageUrl())) {
            ImageLoadUtil.getInstance(context).loadImage(bean.getImageUrl(), iconView);
        } else {
            setIconByType(bean.getTargetPageId(), iconView);
        }

        // A null or empty title is written as an empty string.
        titleView.setText(TextUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle());

        if (bean instanceof SubjectBean) {
            SubjectBean subjectBean = (SubjectBean) bean;
            // Only the first label is used. Without labels, or for beans that are not SubjectBean,
            // the badge view is left as it was.
            if (subjectBean.getLabels() != null && subjectBean.getLabels().size() > 0) {
                String sign = TextUtils.isEmpty(subjectBean.getLabels().get(0).getTitle()) ? "" : subjectBean.getLabels().get(0).getTitle();
                // Target page id 504 never shows a badge: passing an empty string makes setSign
                // hide the view.
                if (bean.getTargetPageId() == 504) {
                    setSign("");
                } else {
                    setSign(sign);
                }
            }
        }
    }

    /**
     * 设置提示文字，为空或为"0"时隐藏
     *
     * @param sign 提示文字
     */
    private void setSign(String sign) {
        if (TextUtils.isEmpty(sign) || sign.equals("0")) {
            signView.setVisibility(View.GONE);
        } else {
            signView.setVisibility(View.VISIBLE);
            signView.setText(sign);
        }
    }

    /**
     * Maps a target page id to a built-in icon. Ids that are not listed leave the image view
     * unchanged.
     */
    private void setIconByType(int type, ImageView image) {
        switch (type) {
            case 512:
                image.setImageResource(R.drawable.ic_gl_about);
                break;
            case 509:
                image.setImageResource(R.drawable.ic_gl_uninstall);
                break;
            case 503:
                image.setImageResource(R.drawable.ic_gl_down);
                break;
            case 505:
                image.setImageResource(R.drawable.ic_gl_gift);
                break;
            case 504:
                image.setImageResource(R.drawable.ic_gl_install);
                break;
            case 506:
                image.setImageResource(R.drawable.ic_collect);
                break;
            case 511:
                image.setImageResource(R.drawable.ic_gl_notes);
                break;
            case 510:
                image.setImageResource(R.drawable.ic_gl_treasure);
                break;
            case 513:
                image.setImageResource(R.drawable.ic_gl_clean);
                break;
            case 508:
                image.setImageResource(R.drawable.ic_gl_feedback);
                break;
        }
    }
}
