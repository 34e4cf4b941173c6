/*
 * Builds the exit prompt for a play screen, showing the app's icon, title and a supplied message.
 * Its exit and download buttons dismiss the dialog and call doFinish or doDownload on the play
 * view. Tapping the icon five times in quick succession shows the pad code in a toast. The view is
 * built in the constructor, after the fields it reads have been set.
 */
package com.sdk.lib.play.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.cloud.helper.AppDownloadHelper;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.play.contract.PlayContract;
import com.sdk.lib.ui.abs.ui.DialogBuilder;
import com.sdk.lib.util.ImageLoadUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;

public class ExitDialog extends DialogBuilder implements
		DialogInterface.OnClickListener, View.OnClickListener {

	private TextView downloadButton;
	private PlayContract.PlayView playView;
	private AppInfo appInfo;
	private String content;
	public int position ;
	private int viewType;
	private Context context2;
	private int clickCount = 0;
	private long lastClickTime = 0;
	/**
	 * The longest gap, in milliseconds, between two icon taps that still counts toward the run.
	 */
	private final int clickWindow = 1000;

	public ExitDialog(final Context context, PlayContract.PlayView playView,
					  int viewType, int position, AppInfo appInfo, String content) {
		super(context, 5);
		this.context2 = context;
		this.playView = playView;
		this.viewType = viewType;
		this.position = position;
		this.appInfo = appInfo;
		this.content = content;
		// createView reads appInfo, content and position, so it must follow the assignments above.
		setCustomView(createView());
		setPadding(0, 0, 0, 0);
		setMargin(0, 0, 0, 0);
	}
	
	public View createView() {
		LayoutInflater inflater = LayoutInflater.from(context2);
		View view = inflater.inflate(R.layout.layout_fpsdk_dialog_play_exit, null);

		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView contentTxt = (TextView) view.findViewById(R.id.content);
		
		TextView exit = (TextView) view.findViewById(R.id.exit);
		exit.setOnClickListener(this);
		icon.setOnClickListener(this);
		downloadButton = (TextView) view.findViewById(R.id.download);
		downloadButton.setOnClickListener(this);
		
		// Without appInfo, the icon, title and content keep their layout defaults and no open-view
		// log is written.
		if (appInfo != null) {
			AppLogUtil.addOpenViewLog(context2, position, viewType, appInfo.getAppId(), appInfo.getCardId());
			ImageLoadUtil.getInstance(context2).loadImage(appInfo.getIcon(), icon);
			
			name.setText(appInfo.getTitle());
			contentTxt.setText(content);  
			refreshDownloadButton(appInfo);
		}
		
		return view;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}


	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.exit){
			if (dialog != null) {
				dialog.dismiss();
			}
			playView.doFinish();
		} else if (v.getId() == R.id.download) {
			if (dialog != null) {
				dialog.dismiss();
			}

			playView.doDownload();
		} else if(v.getId() == R.id.icon){
			// five quick taps on the icon show the pad code
			long now = System.currentTimeMillis();
			// The window applies between consecutive taps, not over the whole run. Taps at 0, 900,
			// 1800, 2700 and 3600 ms reach 5, while any gap of 1000 ms or more resets the count to
			// 1.
			if (lastClickTime <= 0) {
				clickCount++;
			} else {
				if (now - lastClickTime < clickWindow) {
					clickCount++;
				} else {
					clickCount = 1;
				}
			}
			lastClickTime = now;

			if (clickCount == 5) {
				String padCode = (playView != null ? playView.getPadCode() : "");
				Toast.makeText(context2, "padCode:" + padCode, Toast.LENGTH_LONG).show();
				// The count resets to 0 but lastClickTime is kept, so a further tap within the
				// window starts again at 1.
				clickCount = 0;
			}
		}
	}

	/**
	 * Can be called again after construction to refresh the button; it does nothing while the
	 * button, context or appInfo is null.
	 */
	public void refreshDownloadButton(AppInfo appInfo) {
		if (downloadButton != null && context2 != null && appInfo != null) {
			AppDownloadHelper.formatDownloadBtnStateV2(context2, appInfo, downloadButton,R.drawable.bg_fpsdk_download_btn_ffffff);
		}
	}
}
