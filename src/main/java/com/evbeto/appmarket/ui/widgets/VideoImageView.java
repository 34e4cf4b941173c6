/*
 * Wraps a RelativeLayout with getters for a background image view and a play icon image view. All
 * four constructors pass straight through to RelativeLayout.
 */
package com.evbeto.appmarket.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class VideoImageView extends RelativeLayout {
    public VideoImageView(Context context) {
        super(context);
    }

    public VideoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21, hence the target
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Neither field is assigned in this class, so both getters return null.
     */
    private ImageView videoBg;
    private ImageView playIcon;

    public ImageView getVideoBg() {
        return videoBg;
    }

    public ImageView getPlayIcon() {
        return playIcon;
    }
}
