/*
 * Binds search hot-word tiles of fixed height with text in a white card inner list. The
 * constructor sets the gaps and tile height in pixels, pads the card's bottom and installs a
 * decoration that spaces tiles by adapter position. initContent gives each tile its background and
 * fixed height. bindItem writes the title and labels, hides the icon and records the adapter's
 * page type on the AppInfo.
 */
package com.evbeto.appmarket.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.adapter.BaseRecyclerAdapter;
import com.evbeto.appmarket.animation.AnimationUtil;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.recycler.IDecorationHelper;
import com.evbeto.appmarket.recycler.InnerDivideDecoration;
import com.evbeto.appmarket.widget.LabelsPositionView;

public class CardSearchHotWordHolder extends BaseInnerViewHolder {
	private View rootView;
	private ImageView iconView;
	private TextView nameView;
	private LabelsPositionView labelsView;
	private int itemHeight;
	private int horizontalGap;
	private int verticalGap;

	public CardSearchHotWordHolder(View itemView,int screenWidth,int pageType,BaseRecyclerAdapter adapter) {
		super(itemView,screenWidth,pageType,adapter);
		// Gaps of 13dp and 10dp and a tile height of 42dp, all converted to pixels. The 13dp gap
		// also pads the card's bottom.
		horizontalGap = AnimationUtil.dip2px(itemView.getContext(), 13);
		verticalGap = AnimationUtil.dip2px(itemView.getContext(), 10);
		itemHeight = AnimationUtil.dip2px(itemView.getContext(),42);
		itemView.setBackgroundResource(R.color.white);
		itemView.setPadding(0, 0, 0, horizontalGap);
		// Offsets follow adapter position. Every tile gets a left gap, and positions 2, 5, 8 and
		// so on also get a right gap. Positions 0 to 2 get a top gap of horizontalGap and later
		// ones verticalGap, so position 4 gets 13dp left and 10dp top with no right gap. Items
		// without StaggeredGridLayoutManager params get no offsets.
		this.addItemDecoration(new InnerDivideDecoration(0, adapter2, new IDecorationHelper() {
			@Override
			public void handleItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state,
					int position) {
				StaggeredGridLayoutManager.LayoutParams params = null;
				if (itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
					params = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
				}
				if (params != null) {
					outRect.left = horizontalGap;
					if ((position+1) % 3 == 0) {
						outRect.right = horizontalGap;
					}
					if(position < 3) {
						outRect.top = horizontalGap;
					} else {
						outRect.top = verticalGap;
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
		// Stores the adapter's page type on the AppInfo before it becomes the click tag.
		appInfo.setCurrentPageId(adapter.getPageType());
		// The existing root params are re-applied unchanged, and the icon is always hidden here.
		LayoutParams layoutParms = rootView.getLayoutParams();
		iconView.setVisibility(View.GONE);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
		if (appInfo.getLabels() != null && appInfo.getLabels().size() > 0) {
			labelsView.setLabels(appInfo.getLabels(), 0, null);
		} else {
			labelsView.clearLayouts();
		}
		rootView.setLayoutParams(layoutParms);
		nameView.setText(appInfo.getTitle());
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
		rootView.setBackgroundResource(R.drawable.bg_search_hot_word);
		iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
		nameView = (TextView) itemView.findViewById(R.id.iv_name);
		labelsView = (LabelsPositionView) itemView.findViewById(R.id.labels_view);
		// Each tile spans the full width and gets the fixed itemHeight set by the constructor.
		ViewGroup.LayoutParams rootLayoutParms = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
		rootView.setLayoutParams(rootLayoutParms);
	}
}
