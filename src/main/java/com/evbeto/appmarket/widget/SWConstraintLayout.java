/*
 * ConstraintLayout that logs an ad impression: once given AdImpressionData, it writes a debug line
 * and records an ad-shown log through AppLogUtil every time its window becomes VISIBLE.
 */
package com.evbeto.appmarket.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.log.statistics.StatisticsLogger;

public class SWConstraintLayout extends ConstraintLayout implements AdImpression {

    /**
     * Null until setAdImpressionData is called; while it is null, no log is written.
     */
    private AdImpressionData adData;

    public SWConstraintLayout(Context context) {
        super(context);
    }

    public SWConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SWConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setAdImpressionData(AdImpressionData data) {
        this.adData = data;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Runs on each change to VISIBLE, so one view can log more than once if its window is
        // hidden and shown again.
        if (visibility == VISIBLE && adData != null) {
            StatisticsLogger.debug(getClass(), "onWindowVisibilityChanged send log :" + adData.getLogInfo());
            AppLogUtil.addAdShownViewLog(getContext(), adData);
        }
    }
}
