/*
 * Binds a menu tile with an icon and a name inside a card's inner list. initContent sizes the icon
 * from screenWidth2 and stores the root view. bindItem sets the title and icon and makes the
 * stored root clickable, with the AppInfo as its tag. bindHeader hides the divider and gives the
 * inherited recyclerView a white background.
 */
package com.evbeto.appmarket.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.lib.util.ImageLoadUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.adapter.BaseRecyclerAdapter;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.CardInfo;

public class CardMenuItemHolder extends BaseInnerViewHolder {
	private View rootView;
	private ImageView iconView;
	private TextView nameView;
	private int iconSize;
	private int iconPadding;
	private int iconHeight;

	public CardMenuItemHolder(View itemView, int screenWidth, int pageType,BaseRecyclerAdapter adapter) {
		super(itemView, screenWidth,pageType,adapter);
	}

	@Override
	protected View createItemView(Context context, LayoutInflater inflater, ViewGroup parent, int viewType) {
		return inflater.inflate(R.layout.layout_card_menu_item, parent, false);
	}

	@Override
	protected void bindHeader(CardInfo cardInfo, TextView nameView,TextView descView, ImageView moreView, View divideView) {
		divideView.setVisibility(View.GONE);
		recyclerView.setBackgroundResource(R.color.white);
	}

	@Override
	protected void initContent(View itemView) {
		// iconSize is one eighth of screenWidth2 and the padding is half of that, so the icon view
		// is iconSize + 2 * padding wide and iconSize tall. For example, 1080 gives 135, a padding
		// of 67 by integer division, a width of 269 and a height of 135. The horizontal padding
		// leaves a content width of 135.
		iconSize = screenWidth2 / 8;
		iconPadding = iconSize / 2;
		iconHeight = iconSize;
		rootView = itemView;
		rootView.setBackgroundResource(R.drawable.bg_recycler_item);
		iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
		nameView = (TextView) itemView.findViewById(R.id.iv_name);
		RelativeLayout.LayoutParams layoutParms = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
		layoutParms.width = iconSize + iconPadding * 2;
		layoutParms.height = iconHeight;
		iconView.setLayoutParams(layoutParms);
		iconView.setPadding(iconPadding, 0, iconPadding, 0);
	}

	@Override
	protected void bindItem(View itemView,Context context,AppInfo appInfo,OnClickListener listener) {
		iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
		nameView = (TextView) itemView.findViewById(R.id.iv_name);
		nameView.setText(appInfo.getTitle());
		ImageLoadUtil.getInstance(context).loadImage(appInfo.getIcon(), iconView);
		// The tag and listener go on the root stored by initContent, not on the itemView argument.
		rootView.setTag(appInfo);
		rootView.setOnClickListener(listener);
	}

}
