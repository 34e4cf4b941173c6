/*
 * Callback pair that marks a timer's start, with its duration, and its end.
 */
package com.evbeto.appmarket.delegate;

public interface ITimerListener {

    void onTimerStart(long duration);

    void onTimerEnd();

}
