/*
 * Binds a section header in the package list. The title is one of three string templates chosen by
 * classify type: 0, 1, or any other value. Each template is formatted with the number of PkgInfos
 * in the section. The size text shows the section total, formatted by DownloadHelper.getDataSize.
 */
package com.evbeto.appmarket.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sdk.lib.download.install.DownloadHelper;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.PkgClassifyInfo;

public class PkgManagerTitleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    TextView titleText;
    TextView sizeText;

    int position;

    private View itemView;

    /**
     * The type argument is not read; position is only stored.
     */
    public PkgManagerTitleHolder(View itemView, int type, int position) {
        super(itemView);
        this.position = position;
        initViews(itemView);
    }

    @Override
    public void onClick(View v) {

    }

    protected void initViews(View itemView, Object... args) {
        this.itemView = itemView;
        titleText = (TextView) itemView.findViewById(R.id.pkg_title_tv);
        sizeText = (TextView) itemView.findViewById(R.id.pkg_size_tv);
    }

    public void bindData(Context context, PkgClassifyInfo pkgClassifyInfo, View.OnClickListener l) {
            // Any type other than 0 or 1 takes the failed template. For example, type 2 with four
            // entries formats string_fpsdk_title_failed with 4.
            if (pkgClassifyInfo.getClassifyType() == 0) {
                titleText.setText(context.getString(R.string.string_fpsdk_title_downloaded, pkgClassifyInfo.getPkgInfos().size()));
            } else if (pkgClassifyInfo.getClassifyType() == 1) {
                titleText.setText(context.getString(R.string.string_fpsdk_title_delete, pkgClassifyInfo.getPkgInfos().size()));
            } else {
                titleText.setText(context.getString(R.string.string_fpsdk_title_failed, pkgClassifyInfo.getPkgInfos().size()));
            }
            sizeText.setText(DownloadHelper.getDataSize(pkgClassifyInfo.getSize()));
    }


}
