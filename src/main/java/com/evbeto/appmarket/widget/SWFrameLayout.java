/*
 * FrameLayout variant of the ad-impression container. It holds AdImpressionData given through
 * AdImpression, and each time the window reports VISIBLE while that data is set, it writes a debug
 * line with the data's log info and records an ad-shown entry through AppLogUtil.
 */
package com.evbeto.appmarket.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.log.statistics.StatisticsLogger;

public class SWFrameLayout extends FrameLayout implements AdImpression {

    /**
     * Stays null until data is given; passing null later stops further logging.
     */
    private AdImpressionData adData;

    public SWFrameLayout(@NonNull Context context) {
        super(context);
    }

    public SWFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SWFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SWFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setAdImpressionData(AdImpressionData data) {
        this.adData = data;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Each return of the window to VISIBLE logs again, so the count follows window visibility
        // rather than unique views.
        if (visibility == VISIBLE && adData != null) {
            StatisticsLogger.debug(getClass(), "onWindowVisibilityChanged send log :" + adData.getLogInfo());
            AppLogUtil.addAdShownViewLog(getContext(), adData);
        }
    }
}
