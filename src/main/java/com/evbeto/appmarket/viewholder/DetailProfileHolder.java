/*
 * Fills an app profile card with the description, developer, language, size and version, and
 * collapses a long description to five lines with a toggle. bind takes the first app of the card
 * and records the position. bindAppInfo measures the description once after layout; on later binds
 * it applies the expanded or collapsed state held in mIsMore. onClick flips that state and asks
 * the adapter to rebind this position, which runs bindAppInfo again.
 */
package com.evbeto.appmarket.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sdk.lib.download.install.DownloadHelper;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.CardInfo;

public class DetailProfileHolder extends BaseViewHolder implements View.OnClickListener {
    private final int maxLines = 5;
    /**
     * Lines the description needs. 0 means not measured yet, and only the posted measuring task
     * sets it.
     */
    private int lineCount;
    private boolean mIsMore = false;
    private int position;
    private TextView descView;
    private TextView moreView;
    private TextView developerView;
    private TextView languageView;
    private TextView sizeView;
    private TextView versionView;

    int imageHeight;
    int horizontalPadding;
    int halfWidth;
    private int verticalPadding;

    public DetailProfileHolder(View v, Object... args) {
        super(v, args);
    }

    @Override
    protected void initViews(View v, Object... args) {
        verticalPadding = v.getResources().getDimensionPixelSize(R.dimen.discuss_item_padding);
        horizontalPadding = v.getResources().getDimensionPixelSize(R.dimen.discuss_item_padding);
        // Half the width inside the side padding, with imageHeight scaled by 1280/720. A 1080 px
        // screen with 20 px padding gives 520, and then 924 after integer division.
        halfWidth = (v.getResources().getDisplayMetrics().widthPixels - horizontalPadding*2)/2;
        imageHeight = halfWidth * 1280/720;
        descView = (TextView)v.findViewById(R.id.description_content);
        developerView = (TextView)v.findViewById(R.id.appinfo_developer);
        languageView = (TextView)v.findViewById(R.id.appinfo_language);
        sizeView = (TextView)v.findViewById(R.id.appinfo_size);
        versionView = (TextView)v.findViewById(R.id.appinfo_version);
        moreView = (TextView)v.findViewById(R.id.description_more);
    }

    @Override
    public void bind(int position, Context context, CardInfo cardInfo, View.OnClickListener listener) {
        this.position = position;
        bindAppInfo(context, cardInfo.getAppList().get(0), listener);
    }

    public void bindAppInfo(Context context, AppInfo appInfo, View.OnClickListener listener) {
        //应用描述
        descView.setText(appInfo.getLongDesc());
        //开发者
        developerView.setText(TextUtils.isEmpty(appInfo.getAuthor()) ? context.getResources().getString(R.string.string_fpsdk_none)
                : appInfo.getAuthor());
        //语言
        languageView.setText((TextUtils.isEmpty(appInfo.getLanguage()) || appInfo.getLanguage().equals("zh"))
                ? R.string.string_fpsdk_title_language_zh
                : R.string.string_fpsdk_title_language_en);
        //apk大小
        sizeView.setText(DownloadHelper.getDataSize(appInfo.getApkSize()));
        //版本
        versionView.setText(appInfo.getVersion());
        // 应用介绍
        if(lineCount == 0){
            // The line count is known only once the text has been laid out, so it is read in a
            // task that runs after the next layout pass.
            descView.post(new Runnable() {
                @Override
                public void run() {
                    lineCount = descView.getLineCount();
                    if (lineCount <= maxLines) {
                        moreView.setVisibility(View.GONE);
                    } else {
                        // Clamps to maxLines and shows the toggle only for text longer than five
                        // lines. For example, 8 lines become 5 with the toggle visible.
                        descView.setLines(maxLines);
                        moreView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }else if(lineCount > maxLines){
            // Every bind after the line count is known shows the state chosen by the last click.
            // Clicks flip that state and trigger such a bind through notifyItemChanged.
            if(mIsMore){
                moreView.setText(context.getString(R.string.string_title_detail_desc_up));
                Drawable dr = context.getDrawable(R.drawable.ic_game_detail_up);
                // setCompoundDrawables needs explicit bounds, so they are set to the drawable's
                // own size.
                dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
                moreView.setCompoundDrawables(null, null, dr, null);
                // The expanded state shows every measured line.
                descView.setLines(lineCount);
            }else {
                moreView.setText(context.getString(R.string.string_title_detail_desc_down));
                Drawable dr = context.getDrawable(R.drawable.ic_game_detail_down);
                dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
                moreView.setCompoundDrawables(null, null, dr, null);
                descView.setLines(maxLines);
            }
        }
        descView.setOnClickListener(this);
        moreView.setOnClickListener(this);
    }

    @Override
    public void release() {

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.description_more:
            case R.id.description_content:
                // Texts of five lines or fewer, or not yet measured, ignore taps, so the toggle
                // never changes for them.
                if (lineCount > maxLines) {
                    mIsMore = !mIsMore;
                    // Uses the position stored at bind; the rebind then reads the flipped mIsMore.
                    adapter.notifyItemChanged(position);
                }
                break;
        }

    }
}
