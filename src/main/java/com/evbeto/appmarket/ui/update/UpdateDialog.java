/*
 * Modal update dialog that shows the update's descriptions and version, a download button and an
 * ignore icon. It keeps the button's label and clickability in step with download progress. When
 * created, it registers itself as a download listener; each progress callback becomes a handler
 * message, and the message is applied only when it names this dialog's package. Download type 6
 * makes the update mandatory: the ignore icon is hidden and back presses do not reach the base
 * handling.
 */
package com.evbeto.appmarket.ui.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.cloud.delegate.DownloadListener;
import com.sdk.cloud.helper.AppDownloadHelper;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;

public class UpdateDialog extends Dialog implements View.OnClickListener ,DownloadListener{

    private Context context;
    private AppInfo appInfo;
    private ImageView ignoreIcon;
    private TextView downloadBtn;
    /**
     * Created along with the dialog, so its messages run on the looper of the thread that
     * constructs the dialog.
     */
    private UpdateHandler handler = new UpdateHandler();
    private int tab;
    private int from;

    public UpdateDialog(@NonNull Context context, int themeResId,AppInfo appInfo,int tab,int from) {
        super(context, themeResId);
        this.context = context;
        this.appInfo = appInfo;
        this.tab = tab;
        this.from = from;
    }

    public UpdateDialog(@NonNull Context context,AppInfo appInfo,int tab,int from) {
        // The update dialog style is the default theme.
        this(context, R.style.MWidgetDialogUpdate,appInfo,tab,from);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(context,R.layout.layout_update_version,null);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null){
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Fixes the window at 280 by 350 dp, and only when the dialog has a window.
            layoutParams.width = UiUtil.dip2px(context,280);
            layoutParams.height = UiUtil.dip2px(context,350);
            window.setAttributes(layoutParams);
        }
        ((TextView)contentView.findViewById(R.id.update_title_tv)).setText(appInfo.getShortDesc());
        ((TextView)contentView.findViewById(R.id.update_content)).setText(appInfo.getLongDesc());
        TextView versionTV = (TextView)contentView.findViewById(R.id.update_version_tv);
        ignoreIcon = (ImageView) contentView.findViewById(R.id.ignore_iv);
        // Shows, for example, "V2.1" for version 2.1, or nothing when the version is empty.
        versionTV.setText(TextUtils.isEmpty(appInfo.getVersion()) ? "" : "V" + appInfo.getVersion());
        downloadBtn = (TextView) contentView.findViewById(R.id.download);
        setCanceledOnTouchOutside(false);
        // With cancelable false, touches outside and the base back handling do not dismiss the
        // dialog; the ignore icon calls dismiss directly.
        setCancelable(false);
        //下载类型为6时不允许忽略
        if (appInfo.getDownType() == 6){
            // Hiding the icon removes the dialog's own way to dismiss itself.
            ignoreIcon.setVisibility(View.GONE);
        }
        ignoreIcon.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        // Registered under the class's simple name; refreshDownload then receives progress for
        // every package, and the handler filters it.
        AppDownloadHelper.addListener(this,getClass().getSimpleName());
        AppLogUtil.addOpenViewLog(context,from,tab,appInfo.getAppId(),appInfo.getDetailId(),appInfo.getCardId());

    }

    @Override
    public void onBackPressed() {
        if (appInfo.getDownType() != 6){
            super.onBackPressed();
        }
    }

    private void startDownload(){
        // Passes the app along with the tab and source given to the constructor.
        AppDownloadHelper.handleDownloadClickV2(context,appInfo,tab,from);
    }

    @Override
    public void refreshDownload(String targetPkg, String progress, int state) {
        // Callbacks may arrive on any thread; routing them through the handler moves the button
        // updates onto the handler's thread.
        handler.sendProgress(targetPkg,progress,state);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.download:
                startDownload();
                break;
            case R.id.ignore_iv:
                dismiss();
                break;
        }
    }

    class UpdateHandler extends Handler{
        final int progressWhat = 1;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case progressWhat:
                    String targetPkg = msg.getData().getString("targetPkg","");
                    String progress = msg.getData().getString("progress","0%");
                    int state = msg.getData().getInt("state",0);
                    // Progress for any other package, or with an empty package name, is ignored.
                    if (!TextUtils.isEmpty(targetPkg) && appInfo.getPackageName().equals(targetPkg)){
                        appInfo.setDownloadState(state);
                        appInfo.setDownloadProgress(progress);
                        AppDownloadHelper.formatDownloadBtnStateV2(getContext(),appInfo,downloadBtn);
                        // State 3 makes the button unclickable; any other state makes it clickable
                        // again.
                        if (state == 3){
                           downloadBtn.setClickable(false);
                        }else{
                            downloadBtn.setClickable(true);
                        }
                    }
            }
        }

        public void sendProgress(String targetPkg,String progress,int state){
            // Drops pending progress messages whose obj is this same package object, so a burst of
            // updates collapses to the latest one; this is why the package is also stored in
            // msg.obj.
            removeMessages(progressWhat,targetPkg);
            Message msg = obtainMessage(progressWhat);
            msg.obj = targetPkg;
            // getData creates the bundle on first access, so these values are written into the
            // message itself.
            msg.getData().putString("targetPkg",targetPkg);
            msg.getData().putString("progress",progress);
            msg.getData().putInt("state",state);
            sendMessage(msg);
        }
    }
}
