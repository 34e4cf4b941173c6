/*
 * Renders one saved article row with title, creation time and banner, plus a checkbox used when
 * selecting rows. bind copies the article into the views and tags both the row and the checkbox
 * with it. onClick reads that tag. In selection mode it toggles the article's checked flag and
 * calls refresh on the adapter's check listener; otherwise it opens the article page.
 */
package com.evbeto.appmarket.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.lib.util.ImageLoadUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.activity.WebH5Activity;
import com.evbeto.appmarket.adapter.GiftRecyclerAdapter;
import com.evbeto.appmarket.bean.ArticleInfo;
import com.evbeto.appmarket.listener.OnCheckedChangeListener;

public class MineCollectionHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    private ImageView iconView;
    private TextView titleView;
    private TextView timeView;
    private View rootView;
    /**
     * The position is given at construction; onClick passes it to the article page rather than the
     * current adapter position.
     */
    int position;
    GiftRecyclerAdapter adapter;
    private CheckBox checkBox;
    private OnCheckedChangeListener checkChangeListener;
    protected int screenWidth;

    public MineCollectionHolder(View itemView, int viewType, int position, GiftRecyclerAdapter adapter) {
        super(itemView);
        this.position = position;
        this.adapter = adapter;
        // Read once here because initViews sizes the banner from it.
        screenWidth = itemView.getContext().getResources().getDisplayMetrics().widthPixels;
        initViews(itemView);
    }

    protected void initViews(View v, Object... args) {

        this.rootView = v;
        titleView = (TextView) v.findViewById(R.id.interfix_title);
        timeView = (TextView) v.findViewById(R.id.interfix_time);
        iconView = (ImageView) v.findViewById(R.id.interfix_icon);
        checkBox = (CheckBox) v.findViewById(R.id.cb_gift_delete);

        // The banner is one third of the screen width and half that in height: 1080 px gives 360
        // by 180 px.
        int iconWidth = screenWidth /3;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)iconView.getLayoutParams();
        lp.width = iconWidth;
        lp.height = iconWidth/2;
        iconView.setLayoutParams(lp);
    }

    public void bind(Context context, ArticleInfo articleInfo, View.OnClickListener listener) {
        this.titleView.setText(articleInfo.getTitle());
        this.timeView.setText(String.valueOf(articleInfo.getCreateTime()));
        ImageLoadUtil.getInstance(context).loadImage(articleInfo.getBannerUrl(),
                iconView);

        // A null listener keeps the one set by an earlier bind.
        setOnCheckChangeListener(adapter.getCheckedChangeListener());

        if (articleInfo.isShowCheckBox()) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        // Set from the model on each bind so a recycled holder does not keep another row's tick.
        if (articleInfo.isCheckedCheckBox()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        checkBox.setOnClickListener(this);
        checkBox.setTag(articleInfo);

        this.rootView.setTag(articleInfo);
        this.rootView.setOnClickListener(this);
    }

    private void setOnCheckChangeListener(OnCheckedChangeListener listener) {
        if (listener != null) {
            this.checkChangeListener = listener;
        }
    }

    @Override
    public void onClick(View v) {
        Object articleObj = v.getTag();
        if (articleObj instanceof ArticleInfo) {
            ArticleInfo articleInfo = (ArticleInfo) articleObj;
            // In selection mode, taps on the row or the box only change the selection; the page
            // opens only outside that mode.
            if (articleInfo.isShowCheckBox()) {
                if (articleInfo.isShowCheckBox() &&
                        articleInfo.isShowCheckBox()) {
                    if (articleInfo.isCheckedCheckBox()) {
                        // Flag and box are set together so the box follows the model whether the
                        // tap came from the row or from the box, which toggles itself on click.
                        articleInfo.setCheckedCheckBox(false);
                        checkBox.setChecked(false);
                        if (checkChangeListener != null) {
                            checkChangeListener.refresh();
                        }
                    } else {
                        articleInfo.setCheckedCheckBox(true);
                        checkBox.setChecked(true);
                        if (checkChangeListener != null) {
                            checkChangeListener.refresh();
                        }
                    }
                }
            } else {
                // Opens the web page with the article's title, address and id, the stored position
                // and the article itself.
                WebH5Activity.actionWebH5ActivityActivity(v.getContext(), articleInfo.getTitle(), articleInfo.getHtmlAddress(),
                        articleInfo.getId(), position, articleInfo);
            }
        }
    }
}
