/*
 * Binds hot-word cards as tiles in a card's inner list. The constructor installs a decoration that
 * spaces tiles laid out by a StaggeredGridLayoutManager. initContent sizes the icon and the root
 * from screenWidth2 and keeps the views in fields. bindItem then fills those stored views for each
 * AppInfo and picks the tile height from whether an icon is shown, using the iconSize that
 * initContent computed.
 */
package com.evbeto.appmarket.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.lib.util.ImageLoadUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.adapter.BaseRecyclerAdapter;
import com.evbeto.appmarket.animation.AnimationUtil;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.recycler.IDecorationHelper;
import com.evbeto.appmarket.recycler.InnerDivideDecoration;
import com.evbeto.appmarket.util.ColorUtil;
import com.evbeto.appmarket.widget.LabelsPositionView;

public class CardHotWordHolder extends BaseInnerViewHolder {
	private View rootView;
	private ImageView iconView;
	private TextView nameView;
	private LabelsPositionView labelsView;
	private int iconSize;
	private int spacing;
	
	public CardHotWordHolder(View itemView,int screenWidth,int pageType,BaseRecyclerAdapter adapter) {
		super(itemView,screenWidth,pageType,adapter);
		// Spacing is 4dp converted to pixels, and the decoration uses it for each tile's left and
		// top offsets.
		spacing =  AnimationUtil.dip2px(itemView.getContext(), 4);
		// Items whose layout params are not StaggeredGridLayoutManager's get no offsets. Other
		// items get spacing on the left and top, except that a span index that is a multiple of 3
		// keeps left at 0. For example, span indices 0, 1 and 2 give left offsets of 0, spacing
		// and spacing.
		this.addItemDecoration(new InnerDivideDecoration(0, adapter2, new IDecorationHelper() {
            @Override
            public void handleItemOffsets(Rect outRect, View itemView, RecyclerView parent,RecyclerView.State state, int position) {
                StaggeredGridLayoutManager.LayoutParams params = null;
                if (itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                    params = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
                }
                if(params != null){
                    outRect.left = outRect.top = spacing;
                    if(params.getSpanIndex() % 3 == 0){
                        outRect.left = 0;
                    }
                }
            }
        }));
	}

	@Override
	protected View createItemView(Context context, LayoutInflater inflater, ViewGroup parent, int viewType) {
		return inflater.inflate(R.layout.layout_card_hotword_item, parent, false);
	}

	@Override
	protected void bindItem(View itemView,Context context, AppInfo appInfo, OnClickListener listener) {
		// Works through the views stored by initContent rather than the itemView argument. It
		// changes the root's existing layout params and re-applies them at the end.
		LayoutParams layoutParms = rootView.getLayoutParams();
		// Only type 305 with a non-empty icon URL shows the icon and doubles the tile height. With
		// iconSize 135 the tile is 270 px tall, and otherwise 135.
		if (appInfo.getType() == 305) {
			if (!TextUtils.isEmpty(appInfo.getIcon())) {
				ImageLoadUtil.getInstance(context).loadImage(appInfo.getIcon(), iconView);
				iconView.setVisibility(View.VISIBLE);
				layoutParms.height = iconSize * 2;
			} else {
				iconView.setVisibility(View.GONE);
				layoutParms.height = iconSize;
			}
		} else {
			iconView.setVisibility(View.GONE);
			layoutParms.height = iconSize;
		}
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
		// Labels are cleared when absent so that labels set by an earlier bind do not stay on the
		// tile.
		if (appInfo.getLabels() != null && appInfo.getLabels().size() > 0) {
			labelsView.setLabels(appInfo.getLabels(), 0, null);
		} else {
			labelsView.clearLayouts();
		}
		rootView.setLayoutParams(layoutParms);
		nameView.setText(appInfo.getTitle());
		nameView.setTextColor(ColorUtil.getWordRandomColor());
		rootView.setTag(appInfo);
		rootView.setOnClickListener(listener);
	}

	@Override
	protected void bindHeader(CardInfo cardInfo, TextView nameView,TextView descView,ImageView moreView, View divideView) {
		divideView.setVisibility(View.GONE);
	}

	@Override
	protected void initContent(View itemView) {
		rootView = itemView;
		iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
		nameView = (TextView) itemView.findViewById(R.id.iv_name);
		labelsView = (LabelsPositionView) itemView.findViewById(R.id.labels_view);
		// One eighth of screenWidth2, so 1080 gives 135. The icon is a square of this side and the
		// root starts at twice this height. The cast requires the icon's parent to be a
		// LinearLayout.
		iconSize = screenWidth2 / 8;
		LinearLayout.LayoutParams layoutParms = (LinearLayout.LayoutParams) iconView.getLayoutParams();
		layoutParms.width = iconSize;
		layoutParms.height = iconSize;
		iconView.setLayoutParams(layoutParms);
		ViewGroup.LayoutParams rootLayoutParms = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, iconSize * 2);
		rootView.setLayoutParams(rootLayoutParms);
	}
}
