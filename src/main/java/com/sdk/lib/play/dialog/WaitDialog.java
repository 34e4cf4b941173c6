/*
 * Shows a queue-wait dialog with the user's place in line and an elapsed timer counting up as
 * HH:MM:SS. A java.util.Timer ticks every second off the main thread and calls playView.doPlay at
 * each intervalSeconds boundary. It posts the clock text to the view's handler. The back key and
 * the exit area end play through doFinish. The exit area also stops the timer; otherwise the timer
 * runs until cancelTimer is called.
 */
package com.sdk.lib.play.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.play.contract.PlayContract;
import com.sdk.lib.ui.abs.ui.DialogBuilder;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.ImageLoadUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;

import java.util.Timer;
import java.util.TimerTask;

public class WaitDialog extends DialogBuilder implements
		DialogInterface.OnClickListener,View.OnClickListener{
	private AppInfo appInfo;

	private TextView nameView,hourView,minuteView,secondView;
	public int position ;
	private PlayContract.PlayView playView;
	private int viewType,waitCount;

	private int intervalSeconds = 30;
	private int hours,minutes,seconds;
	private Timer timer;
	private Context  context3;
	public WaitDialog(Context context, PlayContract.PlayView playView,
					  int viewType, int position, AppInfo appInfo, int waitCount,int intervalSeconds) {
		super(context, 4);
		context3 = context;
		this.appInfo = appInfo;
		this.viewType = viewType;
		this.waitCount = waitCount;
		this.intervalSeconds = intervalSeconds;
		this.position = position;
		this.playView = playView;
		// Outside touches cannot close the dialog, and the key listener returns true for every
		// key, so no key dismisses it; back also calls doFinish.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if(WaitDialog.this.playView != null){
						WaitDialog.this.playView.doFinish();
					}
				}
				return true;
			}
		});
		setCustomView(createView());
		setPadding(0, 0, 0, 0);
		setMargin(0, 0, 0, 0);
	}
	
	public View createView() {
		LayoutInflater inflater = LayoutInflater.from(context3);
		View view = inflater.inflate(R.layout.layout_fpsdk_dialog_playwait, null);

		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		nameView = (TextView) view.findViewById(R.id.name);
		hourView = (TextView) view.findViewById(R.id.hour);
		minuteView = (TextView) view.findViewById(R.id.minute);
		secondView= (TextView) view.findViewById(R.id.second);
		
		view.findViewById(R.id.layout_exit).setOnClickListener(this);
		if (appInfo != null) {
			AppLogUtil.addOpenViewLog(context3, position, viewType, appInfo.getAppId(), appInfo.getCardId());
			ImageLoadUtil.getInstance(context3).loadImage(appInfo.getIcon(), icon);
			// Without appInfo the hint text is never set, but the timer still starts below.
			updateWaitHint(waitCount,intervalSeconds);
		}
		

		startTimer();
		return view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	public void cancelTimer(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onClick(View v) {
		cancelTimer();
		if (dialog != null) {
			dialog.dismiss();
		}

		if(v.getId() == R.id.layout_exit){
			playView.doFinish();
		}
	}

	public void updateWaitHint(int waitCount,int intervalSeconds) {
		try{
			this.waitCount = waitCount;
			this.intervalSeconds = intervalSeconds;
			// A count of 0 or below is shown as 1.
			if (this.waitCount <= 0) {
				this.waitCount = 1;
			}
			// Math.random()*2+1 lies in [1, 3), so the floor gives 1 or 2, and a new value is
			// drawn on every update.
			int hour = (int)Math.floor(Math.random()*2+1);
			nameView.setText(Html.fromHtml(context3.getResources().getString(R.string.string_fpsdk_hint_play_waituser_tip,
					FormatUtil.formatHtml(" " + this.waitCount + " ","#ffca00"),hour)));
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void startTimer(){
		// Any earlier timer is cancelled so only one schedule drives the counters; the first tick
		// comes after 1 s, then one every second.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				tick();
			}
		}, 1000,1000);
	}

	private void tick(){
		seconds++;
		if(seconds >= 60){
			seconds = 0;
			minutes++;
		}

		if(minutes >= 60){
			minutes = 0;
			hours++;
		}

		// Guards the modulo below against division by zero.
		if(intervalSeconds <= 0){
			intervalSeconds = 30;
		}

		// The test uses the 0 to 59 seconds field, not total elapsed time. With 30 it fires at :00
		// and :30, every 30 s. With 45 it fires at :00 and :45, giving gaps of 45 s and then 15 s.
		if(seconds % intervalSeconds == 0){//定时获取排队人数
			playView.doPlay(playView.getUserType());
		}

		if(hours >= 24){
			hours = minutes = seconds = 0;//超过24小时，重新计时
		}

		// Views may only be touched on the main thread, so the text update is posted; with no
		// handler, the counters advance but the display does not.
		if (playView.getHandler() != null) {
			playView.getHandler().post(new Runnable() {
				@Override
				public void run() {

			String hStr = hours <10 ? "0"+hours : hours + "";
			String mStr = minutes<10 ? "0"+minutes : minutes+"";
			String sStr = seconds<10 ? "0" +seconds : seconds+"";
			hourView.setText(hStr);
			minuteView.setText(mStr);
			secondView.setText(sStr);
				}
			});
		}
	}
}
