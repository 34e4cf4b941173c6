/*
 * Adapts Android's CountDownTimer to an ITimerListener. Each tick passes the remaining
 * milliseconds to onTimerStart, and the end calls onTimerEnd; a null listener is ignored.
 */
package com.evbeto.appmarket.helper;

import android.os.CountDownTimer;

import com.evbeto.appmarket.delegate.ITimerListener;

public class ListenerCountDownTimer extends CountDownTimer {

    private ITimerListener listener;
    public ListenerCountDownTimer(ITimerListener l, long millisInFuture) {
        // Ticks every 1000 ms when no interval is given.
        super(millisInFuture, 1000);
        listener = l;
    }

    public ListenerCountDownTimer(ITimerListener l, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        listener = l;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onTimerStart(millisUntilFinished);
        }

    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onTimerEnd();
        }
    }
}
