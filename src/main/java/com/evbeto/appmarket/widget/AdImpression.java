/*
 * Contract for views that take the ad data they later log as shown.
 */
package com.evbeto.appmarket.widget;

public interface AdImpression {
    void setAdImpressionData(AdImpressionData data);
}
