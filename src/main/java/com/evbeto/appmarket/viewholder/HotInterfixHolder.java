/*
 * Renders a card of related articles, each row with a title, creation time and banner image. The
 * constructor hides the top divider for host type 703, and bindCard sets the header according to
 * the host type and hides the divider. initViews sizes the banner to a third of the screen width
 * and indents the title. bind fills one article row and routes its clicks to the given listener,
 * with the article as tag.
 */
package com.evbeto.appmarket.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.adapter.BaseRecyclerAdapter;
import com.evbeto.appmarket.animation.AnimationUtil;
import com.evbeto.appmarket.bean.ArticleInfo;
import com.evbeto.appmarket.bean.CardInfo;

public class HotInterfixHolder extends ArticleInnerViewHolder {
    int spacing;
    View rootView;
    View contentView;
    TextView titleView;
    TextView timeView;
    ImageView iconView;
    View bottomDivider;

    int iconWidth;

    public HotInterfixHolder(View itemView, int viewType, int position, BaseRecyclerAdapter adapter) {
        super(itemView, viewType, position, adapter);

        divider.setVisibility(host.getType() == 703 ? View.GONE : View.VISIBLE);
        spacing = AnimationUtil.dip2px(itemView.getContext(), 8);
    }

    @Override
    protected void bindCard(Context context, CardInfo cardInfo, TextView header, TextView more, ImageView moreIMG, View.OnClickListener listener) {
        more.setVisibility(View.GONE);
        // Type 703 also shows the more link, tagged with the card and wired to the listener; the
        // header and icon are then set again below.
        if (host.getType() == 703) {
            header.setText(cardInfo.getTitle());
            more.setVisibility(View.VISIBLE);
            more.setTag(cardInfo);
            more.setOnClickListener(listener);
            if(!TextUtils.isEmpty(cardInfo.getIcon())){
                ImageLoadUtil.getInstance(context).loadImage(cardInfo.getIcon(), moreIMG);
            }
        }else if(host.getType() == 506){
            header.setVisibility(View.GONE);
            moreIMG.setVisibility(View.GONE);
            return;
        }
        header.setText(cardInfo.getTitle());
        if(!TextUtils.isEmpty(cardInfo.getIcon())){
            ImageLoadUtil.getInstance(context).loadImage(cardInfo.getIcon(), moreIMG);
        }
        //分割线高度
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) divider.getLayoutParams();
        // Takes two thirds of the 7 dp value converted by dip2px, using integer division: 21 px
        // becomes 14 px.
        lp.height = AnimationUtil.dip2px(itemView.getContext(),7)*2/3;
        divider.setLayoutParams(lp);
        getAdapterPosition();
        divider.setVisibility(View.GONE);
    }

    @Override
    protected View createView(Context context, LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.layout_item_interfix, parent, false);
    }

    @Override
    protected void initViews(View v) {
        this.rootView = v;
        contentView = v.findViewById(R.id.v_interfix_content);
        titleView = (TextView) v.findViewById(R.id.interfix_title);
        timeView = (TextView) v.findViewById(R.id.interfix_time);
        iconView = (ImageView) v.findViewById(R.id.interfix_icon);
        bottomDivider = v.findViewById(R.id.interfix_bottom_divide);
        // A 1080 px wide screen gives a 360 by 180 px banner.
        iconWidth = screenWidth /3;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)iconView.getLayoutParams();
        lp.width = iconWidth;
        lp.height = iconWidth/2;
        iconView.setLayoutParams(lp);

        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
        lp1.leftMargin = UiUtil.dip2px(v.getContext(), 28);
        titleView.setLayoutParams(lp1);

    }

    @Override
    protected void bind(Context context, ArticleInfo item, View.OnClickListener listener) {
        this.titleView.setText(item.getTitle());
        // Shows the raw number from getCreateTime, with no date formatting.
        this.timeView.setText(String.valueOf(item.getCreateTime()));
        ImageLoadUtil.getInstance(context).loadImage(item.getBannerUrl(),
                iconView);
        // The article tag lets the shared listener tell which row was tapped.
        this.rootView.setTag(item);
        this.rootView.setOnClickListener(listener);
    }

    @Override
    public void release() {

    }


}
