/*
 * Builds a fixed-size card in code from two views: a center-cropped background image filling the
 * frame and a centered play icon on top. Both are returned by getters for the caller to fill and
 * to show or hide.
 */
package com.evbeto.appmarket.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 横向列表里的一张视频/截图卡片：铺满的封面图，中间一个播放图标
 */
public class VideoCardView extends FrameLayout {

    private ImageView videoBg;
    private ImageView playIcon;

    /**
     * @param width 卡片宽，像素
     * @param height 卡片高，像素
     * @param showPlayIcon 初始是否显示播放图标
     */
    public VideoCardView(Context context, int width, int height, boolean showPlayIcon) {
        super(context);
        // RecyclerView.LayoutParams lets the card be used directly as a RecyclerView item view of
        // the given pixel size.
        setLayoutParams(new RecyclerView.LayoutParams(width, height));

        videoBg = new ImageView(context);
        videoBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(videoBg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        playIcon = new ImageView(context);
        playIcon.setImageResource(android.R.drawable.ic_media_play);
        // GONE rather than INVISIBLE, so a hidden icon takes no layout space.
        playIcon.setVisibility(showPlayIcon ? VISIBLE : GONE);
        addView(playIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public ImageView getVideoBg() {
        return videoBg;
    }

    public ImageView getPlayIcon() {
        return playIcon;
    }
}
