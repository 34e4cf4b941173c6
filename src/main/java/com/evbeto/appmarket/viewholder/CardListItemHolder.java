/*
 * Binds one app row in a card list: icon, title, short description, a size with an optional play
 * or use count, labels, a play/trial overlay and a download button whose state AppDownloadHelper
 * formats. bindItem looks up every view on each call, so initContent has nothing to prepare. Every
 * tappable view carries the AppInfo as its tag and shares the one listener passed in.
 * onItemAttached starts an icon animation chosen by the item's animation type, and onBindItemView
 * refreshes only the download button.
 */
package com.evbeto.appmarket.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.cloud.helper.AppDownloadHelper;
import com.sdk.lib.download.install.DownloadHelper;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.adapter.BaseRecyclerAdapter;
import com.evbeto.appmarket.animation.AnimationUtil;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.widget.LabelsPositionView;

public class CardListItemHolder extends BaseInnerViewHolder {

	private View rootView;
	private ImageView iconView;
	private ImageView maskingView;
	private LabelsPositionView labelsView;
	private TextView nameView;
	private TextView sizeView;
	private TextView downloadView;
	private TextView playLabelView;
	private TextView descriptionView;

	public CardListItemHolder(View itemView, int screenWidth, int pageType, BaseRecyclerAdapter adapter) {
		super(itemView, screenWidth, pageType, adapter);
	}

	@Override
	protected View createItemView(Context context, LayoutInflater inflater, ViewGroup parent, int viewType) {
		return inflater.inflate(R.layout.layout_card_list_item, parent, false);
	}

	@Override
	protected void bindItem(View itemView,Context context, AppInfo appInfo, OnClickListener listener) {
		// Views are looked up from itemView on each bind and stored in fields, so the fields refer
		// to the most recently bound row.
		rootView = itemView;
		iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
		maskingView = (ImageView) itemView.findViewById(R.id.masking_play_iv);
		labelsView = (LabelsPositionView) itemView.findViewById(R.id.labels_view);
		nameView = (TextView) itemView.findViewById(R.id.iv_name);
		sizeView = (TextView) itemView.findViewById(R.id.size_iv);
		playLabelView = (TextView) itemView.findViewById(R.id.play_label_tv);
		descriptionView = (TextView) itemView.findViewById(R.id.iv_description);
		downloadView = (TextView) itemView.findViewById(R.id.download);
		nameView.setText(appInfo.getTitle());
		descriptionView.setText(appInfo.getShortDesc());
		// The size text is the formatted APK size. " / " and a count follow only when play info
		// exists with a count above zero. resType 2 picks the play-count string and any other
		// value picks the use-count string.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(DownloadHelper.getDataSize(appInfo.getApkSize()));
		if (appInfo.getPlayInfo() != null) {
			if (appInfo.getPlayInfo().getPlayCount() > 0) {
				stringBuilder.append(" / ");
				if (appInfo.getResType() == 2) {	
					stringBuilder.append(context.getString(R.string.card_play_format_count, FormatUtil.formatCount(appInfo.getPlayInfo().getPlayCount())));
				} else {
					stringBuilder.append(context.getString(R.string.card_use_format_count, FormatUtil.formatCount(appInfo.getPlayInfo().getPlayCount())));
				}
			}
		}
		sizeView.setText(stringBuilder.toString());
		// With play info, the overlay and label are shown with drawables chosen by resType, and
		// both become clickable with the same tag and listener as the row. Without play info they
		// are hidden and their tag and listener set to null, so a view bound earlier does not keep
		// a click target.
		if (appInfo.getPlayInfo() != null) {
			ImageLoadUtil.getInstance(context).loadImageRound(appInfo.getIcon(), iconView, UiUtil.dip2px(context, 10));
			maskingView.setVisibility(View.VISIBLE);
			playLabelView.setVisibility(View.VISIBLE);
			if (appInfo.getResType() == 2) {
				ImageLoadUtil.getInstance(context).loadLocalImageRound(R.drawable.ic_masking_play, maskingView, UiUtil.dip2px(context, 10));
				playLabelView.setBackgroundResource(R.drawable.ic_label_play);
			} else {
				ImageLoadUtil.getInstance(context).loadLocalImageRound(R.drawable.ic_masking_trial, maskingView, UiUtil.dip2px(context, 10));
				playLabelView.setBackgroundResource(R.drawable.ic_label_trial);
			}
			maskingView.setTag(appInfo);
			maskingView.setOnClickListener(listener);
			playLabelView.setTag(appInfo);
			playLabelView.setOnClickListener(listener);
		} else {
			ImageLoadUtil.getInstance(context).loadImageRound(appInfo.getIcon(), iconView, UiUtil.dip2px(context, 10));
			maskingView.setVisibility(View.GONE);
			playLabelView.setVisibility(View.GONE);
			maskingView.setTag(null);
			maskingView.setOnClickListener(null);
			playLabelView.setTag(null);
			playLabelView.setOnClickListener(null);
		}
		// Cleared when empty so that labels from an earlier bind of the view do not remain.
		if (appInfo.getLabels() != null && appInfo.getLabels().size() > 0) {
			labelsView.setLabels(appInfo.getLabels(), 0, null);
		} else {
			labelsView.clearLayouts();
		}
		AppDownloadHelper.formatDownloadBtnStateV2(context, appInfo, downloadView);
		downloadView.setTag(appInfo);
		downloadView.setOnClickListener(listener);
		rootView.setTag(appInfo);
		rootView.setOnClickListener(listener);
	}

	@Override
	protected void bindHeader(CardInfo cardInfo, TextView nameView,TextView descView, ImageView moreView, View divideView) {
		// The description and the more button are always hidden, while the divider and the title
		// follow isShowTitle.
		descView.setVisibility(View.GONE);
		moreView.setVisibility(View.GONE);
		if (!cardInfo.isShowTitle()) {
			divideView.setVisibility(View.GONE);
			nameView.setVisibility(View.GONE);
		} else {
			divideView.setVisibility(View.VISIBLE);
			nameView.setVisibility(View.VISIBLE);
			nameView.setText(cardInfo.getTitle());
			nameView.setTextColor(Color.WHITE);
			nameView.setBackgroundResource(R.drawable.bg_card_title);
			// The cast requires the title's parent to be a RelativeLayout. A 15dp top margin
			// replaces vertical centring.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
			layoutParams.topMargin = UiUtil.dip2px(nameView.getContext(), 15);
			// RelativeLayout.LayoutParams.removeRule exists only from API 17, so older releases
			// clear the rule with addRule(CENTER_VERTICAL, 0).
			if (Build.VERSION.SDK_INT >= 17) {
				layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
			} else {
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			}
		}
	}

	@Override
	protected void initContent(View itemView) {
		
	}

	@Override
	public void onItemAttached(View itemView, AppInfo appInfo) {
		// Looked up from the given itemView rather than the iconView field, which refers to the
		// last bound row. The null check skips views without an icon.
		ImageView iconView = (ImageView)itemView.findViewById(R.id.iv_icon);
		if (iconView != null) {
			// Types 1, 2 and 3 choose the shutter, breath and tada animations. Any other value
			// leaves the icon still.
			switch (appInfo.getAnimationType()) {
			case 1:
				AnimationUtil.showShutterAnimation(iconView, 600, null);
				break;

			case 2:
				AnimationUtil.showBreathAnimation(iconView, 800, false,1, 0.8f, 1, 0.8f);
				break;

			case 3:
				AnimationUtil.showTada(iconView, 1, null);
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public void onBindItemView(View itemView, AppInfo appInfo) {
		// Re-formats only the download button from appInfo and leaves the rest of the row as
		// bound. A null argument makes this do nothing.
		if(appInfo != null && itemView != null){
			TextView downloadView = (TextView) itemView.findViewById(R.id.download);
			AppDownloadHelper.formatDownloadBtnStateV2(itemView.getContext(), appInfo, downloadView);
		}
	}
}
