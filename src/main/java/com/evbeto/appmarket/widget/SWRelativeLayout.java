/*
 * RelativeLayout that records an ad impression. It keeps the AdImpressionData set through
 * AdImpression and, whenever its window becomes VISIBLE with data present, logs the data's info at
 * debug level and adds an ad-shown log through AppLogUtil.
 */
package com.evbeto.appmarket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.log.statistics.StatisticsLogger;

public class SWRelativeLayout extends RelativeLayout implements AdImpression {

    /**
     * Null until set; no log is sent while it is null.
     */
    private AdImpressionData adData;

    public SWRelativeLayout(Context context) {
        super(context);
    }

    public SWRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SWRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SWRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setAdImpressionData(AdImpressionData data) {
        this.adData = data;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Changes to other visibility values are ignored; each change to VISIBLE logs once more.
        if (visibility == VISIBLE && adData != null) {
            StatisticsLogger.debug(getClass(), "onWindowVisibilityChanged send log :" + adData.getLogInfo());
            AppLogUtil.addAdShownViewLog(getContext(), adData);
        }
    }

}
