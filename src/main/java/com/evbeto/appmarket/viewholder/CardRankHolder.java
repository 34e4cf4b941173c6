/*
 * Binds a ranking card: a banner image above a panel of up to three ranked apps, each with an
 * icon, name, size, rank badge and download button. bind creates the three slot views on first use
 * and reuses them afterwards, mapping ranks to slots so that first place sits between second and
 * third. Each filled slot keeps its AppInfo, and bindAppInfo uses it to refresh only the matching
 * download button.
 */
package com.evbeto.appmarket.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.cloud.helper.AppDownloadHelper;
import com.sdk.lib.download.install.DownloadHelper;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.CardInfo;

import java.util.ArrayList;

public class CardRankHolder extends BaseViewHolder {
	private ImageView bannerView;
	private LinearLayout panel;
	private View rootView;
	/**
	 * Slot views are created once by bind and then kept. The index is the position in the panel,
	 * not the rank.
	 */
	private ArrayList<RankItem> items = new ArrayList<RankItem>();
	/**
	 * Badges are indexed by rank: entry i is drawn for the app at list position i.
	 */
	private int[] rankIcons = new int[] {
			R.drawable.ic_rank_image_1 ,
			R.drawable.ic_rank_image_2 ,
			R.drawable.ic_rank_image_3};

	class RankItem {
		View container;
		ImageView iconImage;
		ImageView crownImage;
		TextView nameView;
		TextView downloadView;
		TextView sizeView;
		ImageView rankImage;
		View iconLayout;
		AppInfo appInfo;

	}

	public CardRankHolder(View itemView ,Object... args) {
		super(itemView,args);
	}
	
	@Override
	protected void initViews(View itemView,Object... args) {
		rootView = itemView;
		bannerView = (ImageView) itemView.findViewById(R.id.banner_image);
		panel = (LinearLayout) itemView.findViewById(R.id.rank_item_panel);
		RelativeLayout.LayoutParams layoutParms = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
		// The banner height is 0.625 of screenWidth, so 1080 gives 675. The params are changed in
		// place.
		layoutParms.height = (int) (screenWidth * 0.625f);


	}

	@Override
	public void bind(int position ,Context context ,CardInfo data ,OnClickListener listener) {
		// A null or empty app list hides the whole card and returns.
		if (data.getAppList() == null || data.getAppList().size() == 0) {
			rootView.setVisibility(View.GONE);
			return;
		}
		rootView.setVisibility(View.VISIBLE);
		ImageLoadUtil.getInstance(context).loadImage(data.getBannerUrl(),bannerView);
		RankItem item = null;
		// Slots are only created until three exist, so repeated binds add no views. Each slot is
		// inflated without a parent, given weight 1 in the panel and hidden until it is filled.
		for (int i = items.size(); i < 3; i++) {
			item = new RankItem();
			item.container = LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_card_rank_item ,
					null);
			item.iconImage = (ImageView) item.container.findViewById(R.id.iv_icon);
			item.crownImage = (ImageView) item.container.findViewById(R.id.iv_crown);
			item.nameView = (TextView) item.container.findViewById(R.id.name_tv);
			item.downloadView = (TextView) item.container.findViewById(R.id.download);
			item.sizeView = (TextView) item.container.findViewById(R.id.size_tv);
			item.rankImage = (ImageView) item.container.findViewById(R.id.rank_iv);
			item.iconLayout = item.container.findViewById(R.id.icon_layout);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT ,
					LayoutParams.WRAP_CONTENT);
			layout.weight = 1;
			item.container.setVisibility(View.GONE);
			panel.addView(item.container ,layout);
			items.add(item);
		}
		ArrayList<AppInfo> appList = data.getAppList();
		for (int i = 0; i < items.size(); i++) {
			// Rank 0 goes to slot 1, rank 1 to slot 0 and rank 2 to slot 2, giving the order
			// second, first, third across the panel.
			RankItem rankItem = null;
			// 第一名的item放中间
			if(i == 0)
				rankItem = items.get(1);
			else if(i == 1)
				rankItem = items.get(0);
			else rankItem = items.get(i);
			AppInfo info = null;
			// A list shorter than three leaves the later slots hidden, and entries after the third
			// are not shown.
			if (i < appList.size()) {
				info = appList.get(i);
			}
			if (info == null) {
				rankItem.container.setVisibility(View.GONE);
			} else {
				RelativeLayout.LayoutParams layoutParms = (RelativeLayout.LayoutParams) rankItem.iconLayout
						.getLayoutParams();
				rankItem.crownImage.setVisibility(View.INVISIBLE);
				 // First place gets a larger icon area, 86x112dp, against 62x88dp for the others.
				 if (i == 0) {
					layoutParms.width = UiUtil.dip2px(context ,86);
					layoutParms.height = UiUtil.dip2px(context ,112);
				} else {
					layoutParms.width = UiUtil.dip2px(context ,62);
					layoutParms.height = UiUtil.dip2px(context ,88);
				}
				rankItem.container.setVisibility(View.VISIBLE);
				rankItem.container.setTag(info);
				rankItem.container.setOnClickListener(listener);
				rankItem.nameView.setText(info.getTitle());
				rankItem.sizeView.setText(DownloadHelper.getDataSize(info.getApkSize()));
				rankItem.rankImage.setImageResource(rankIcons[i]);
				ImageLoadUtil.getInstance(context).loadImageRound(info.getIcon(), rankItem.iconImage, UiUtil.dip2px(context, 10));
				rankItem.downloadView.setTag(info);
				rankItem.downloadView.setOnClickListener(listener);
				rankItem.appInfo = info;
				AppDownloadHelper.formatDownloadBtnStateV2(context, info, rankItem.downloadView);
			}
		}
	}
	
	@Override
	public void release() {
		
	}
	
	@Override
	public void bindAppInfo(AppInfo appInfo) {
		// Matches by reference, so only the same AppInfo instance bound earlier refreshes its
		// button. An equal copy does not.
		if (appInfo != null) {
			for (RankItem rankItem : items) {
				if (rankItem.appInfo != null && rankItem.appInfo == appInfo) {
					AppDownloadHelper.formatDownloadBtnStateV2(rootView.getContext(), appInfo, rankItem.downloadView);
				}
			}
		}
	}
}
