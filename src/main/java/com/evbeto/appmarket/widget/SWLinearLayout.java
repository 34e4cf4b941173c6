/*
 * LinearLayout that reports an ad as shown. After AdImpressionData is attached through
 * AdImpression, every window visibility change to VISIBLE sends a debug message and an ad-shown
 * log through AppLogUtil, using this view's context.
 */
package com.evbeto.appmarket.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.log.statistics.StatisticsLogger;

public class SWLinearLayout extends LinearLayout implements AdImpression {

    /**
     * Logging happens only while this is non-null.
     */
    private AdImpressionData adData;

    public SWLinearLayout(Context context) {
        super(context);
    }

    public SWLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SWLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SWLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setAdImpressionData(AdImpressionData data) {
        this.adData = data;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // The superclass call runs first; logging follows on every VISIBLE change, so repeated
        // show and hide cycles log repeatedly.
        if (visibility == VISIBLE && adData != null) {
            StatisticsLogger.debug(getClass(), "onWindowVisibilityChanged send log :" + adData.getLogInfo());
            AppLogUtil.addAdShownViewLog(getContext(), adData);
        }
    }
}
