/*
 * Binds one package-manager list row from a PkgInfo. The constructors read the screen width and
 * then call initViews, which looks up the row's child views. bindData then puts the row into
 * either checkbox-selection mode or normal mode, where it shows an install/open button and a panel
 * that expands and collapses. Entries with an empty package name are shown as damaged files. The
 * delete area, checkbox, install button and row container all get the same PkgInfo as their tag
 * and the caller's listener, so one listener can tell from the tag which entry was clicked.
 */
package com.evbeto.appmarket.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.lib.download.install.ApkInstaller;
import com.sdk.lib.download.install.DownloadHelper;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.adapter.PkgManagerAdapter;
import com.evbeto.appmarket.bean.PkgInfo;
import com.evbeto.appmarket.listener.OnCheckedChangeListener;

import java.io.File;

/**
 * 管理文件adaper holder
 */
public class PkgManagerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    ImageView iconView;
    TextView nameText;
    TextView versionText;
    TextView sizeText;
    TextView installText;
    ImageView moreImageView;
    LinearLayout moreLayout;
    RelativeLayout deleteLayout;
    RelativeLayout containerLayout;

    int position;

    /**
     * Screen width in pixels, read once when the holder is built.
     */
    protected int screenWidth;

    private View itemView;

    PkgManagerAdapter adapter;

    private OnCheckedChangeListener checkChangeListener;

    private CheckBox checkBox;

    /**
     * With this constructor the adapter field stays null.
     */
    public PkgManagerHolder(View itemView, int type, int position) {
        super(itemView);
        this.position = position;
        screenWidth = itemView.getContext().getResources().getDisplayMetrics().widthPixels;
        initViews(itemView);
    }

    public PkgManagerHolder(View itemView, int type, int position, PkgManagerAdapter adapter) {
        super(itemView);
        this.position = position;
        this.adapter = adapter;
        screenWidth = itemView.getContext().getResources().getDisplayMetrics().widthPixels;
        initViews(itemView);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Must run before bindData, because bindData uses every field set here without a null check;
     * both constructors call it right after super.
     */
    protected void initViews(View itemView, Object... args) {
        this.itemView = itemView;

        iconView = (ImageView) itemView.findViewById(R.id.icon);
        nameText = (TextView) itemView.findViewById(R.id.name);
        versionText = (TextView) itemView.findViewById(R.id.app_version_tv);
        sizeText = (TextView) itemView.findViewById(R.id.app_size_tv);
        moreImageView = (ImageView) itemView.findViewById(R.id.apk_mgr_click_more_imgV);
        installText= (TextView) itemView.findViewById(R.id.apk_mgr_install_tv);
        moreLayout = (LinearLayout) itemView.findViewById(R.id.apk_mgr_more_layout);
        containerLayout = (RelativeLayout) itemView.findViewById(R.id.apk_mgr_container_layout);
        deleteLayout = (RelativeLayout) itemView.findViewById(R.id.apk_mgr_delete_layout);
        checkBox = (CheckBox) itemView.findViewById(R.id.cb_gift_delete);
    }

    public void bindData(Context context, PkgInfo appData, View.OnClickListener l) {
        // Checkbox mode hides the install button, arrow and more panel whatever the selection
        // state. The checked state is set both ways because a reused holder would otherwise keep
        // the previous row's tick.
        if(appData.isShowCheckBox()) {
            checkBox.setVisibility(View.VISIBLE);
            installText.setVisibility(View.GONE);
            moreImageView.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
            if(appData.isCheckedCheckBox()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } else {
            checkBox.setVisibility(View.GONE);
            installText.setVisibility(View.VISIBLE);
            moreImageView.setVisibility(View.VISIBLE);
            // isSelected drives the expand state: up arrow with the panel shown, or down arrow
            // with it hidden.
            if (appData.isSelected()) {
                moreImageView.setImageResource(R.drawable.ic_game_detail_up);
                moreLayout.setVisibility(View.VISIBLE);
            } else {
                moreLayout.setVisibility(View.GONE);
                moreImageView.setImageResource(R.drawable.ic_game_detail_down);
            }
        }

        iconView.setImageDrawable(appData.getIcon());

        // TextUtils.isEmpty treats null and "" alike. Such an entry shows its file name taken from
        // the path, the label "文件损坏" and the button text "删除". It also hides the icon, arrow and
        // panel, overriding what the mode branch above set.
        if(TextUtils.isEmpty(appData.getPackageName())) {
            iconView.setVisibility(View.GONE);
            nameText.setText(new File(appData.getFilePath()).getName());
            sizeText.setText("占用空间 " + DownloadHelper.getDataSize(appData.getSize()));
            versionText.setText("文件损坏");
            installText.setText("删除");
            moreImageView.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            nameText.setText(appData.getTitle());
            versionText.setText("版本 " + appData.getVersionName());
            sizeText.setText("占用空间 " + DownloadHelper.getDataSize(appData.getSize()));
            // When ApkInstaller.isInstalledApk reports a match for this package name and version
            // code, the button reads "打开" on one background; otherwise it reads "安装" on the gray
            // one.
            if (ApkInstaller.isInstalledApk(context, appData.getPackageName(), appData.getVersionCode())) {
                installText.setBackgroundResource(R.drawable.bg_download_btn_cccccc);
                installText.setText("打开");
            } else {
                installText.setBackgroundResource(R.drawable.bg_game_detail_btn_play_gray);
                installText.setText("安装");
            }
        }


        // Tags are reset on every bind so a reused row hands the listener its current PkgInfo. The
        // arrow gets a tag but no listener here.
        moreImageView.setTag(appData);
        deleteLayout.setTag(appData);
        deleteLayout.setOnClickListener(l);
        checkBox.setOnClickListener(l);
        checkBox.setTag(appData);

        installText.setTag(appData);
        installText.setOnClickListener(l);

        containerLayout.setTag(appData);
        containerLayout.setOnClickListener(l);
    }

    /**
     * A null listener is ignored, so an earlier listener is kept.
     */
    private void setOnCheckChangeListener(OnCheckedChangeListener listener) {
        if (listener != null) {
            this.checkChangeListener = listener;
        }
    }


}
