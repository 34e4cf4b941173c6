/*
 * Binds search suggestion rows, each showing a title with the current keyword highlighted and a
 * download count. bindHeader takes the keyword from the card title and stores it in a field, and
 * bindItem colours the first occurrence of the keyword in each title. Highlighting therefore uses
 * whatever keyword the latest bindHeader stored. The item decoration separates rows with a 1 px
 * top offset.
 */
package com.evbeto.appmarket.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.lib.util.FormatUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.adapter.BaseRecyclerAdapter;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.recycler.IDecorationHelper;
import com.evbeto.appmarket.recycler.InnerDivideDecoration;

public class CardSearchThinkHolder extends BaseInnerViewHolder {
	private String keyword;
	private ForegroundColorSpan highlightSpan; // 关键字高亮色
	public CardSearchThinkHolder(View itemView,int screenWidth,int pageType,BaseRecyclerAdapter adapter) {
		super(itemView,screenWidth,pageType,adapter);
		// The top offset is 1 pixel, not 1dp, on every row.
		this.addItemDecoration(new InnerDivideDecoration(0, adapter2, new IDecorationHelper() {
			@Override
			public void handleItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state, int position) {
				outRect.top = 1;
			}
		}));
		// One span object is created per holder and reused on every bind.
		highlightSpan = new ForegroundColorSpan(Color.parseColor("#24C8AF"));
	}
	
	@Override
	protected View createItemView(Context context, LayoutInflater inflater, ViewGroup parent, int viewType) {
		return inflater.inflate(R.layout.layout_card_search_think_item, parent, false);
	}

	@Override
	protected void bindItem(View itemView,Context context,AppInfo appInfo,OnClickListener listener) {
		// Records the adapter's page type on the AppInfo before it becomes the click tag.
		appInfo.setCurrentPageId(adapter.getPageType());
		TextView titleView = (TextView) itemView.findViewById(R.id.title);
		TextView downloadCountView = (TextView) itemView.findViewById(R.id.downloadCount);
		String searchWord = appInfo.getTitle();
		// Only the first match is coloured: keyword "map" in "map maps" colours characters 0 to 3
		// only. A null keyword or title, or no match, sets plain text.
		if (keyword != null && searchWord != null && searchWord.contains(keyword)) {
			int indexOf = searchWord.indexOf(keyword);
			SpannableString spannable = new SpannableString(searchWord);
			spannable.setSpan(highlightSpan, indexOf, indexOf + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			titleView.setText(spannable);
		}else titleView.setText(searchWord);
		downloadCountView.setText(context.getString(R.string.card_format_download_count, FormatUtil.formatCount(appInfo.getDownloadCount())));
		itemView.setTag(appInfo);
		itemView.setOnClickListener(listener);
	}

	@Override
	protected void bindHeader(CardInfo cardInfo, TextView nameView,TextView descView, ImageView moreView, View divideView) {
		divideView.setVisibility(View.GONE);
		// Saved for bindItem. A null card title turns off highlighting.
		keyword = cardInfo.getTitle();
	}

	@Override
	protected void initContent(View itemView) {
		
	}

}
