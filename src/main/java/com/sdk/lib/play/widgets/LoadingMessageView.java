/*
 * Shows a string array of loading messages one at a time, centered, and moves to the next one
 * every 2000 ms while the view is attached to a window. Each constructor creates a main-looper
 * Handler before init(), and init() shows the first message at once. Attaching starts a Runnable
 * that reposts itself, and detaching removes every pending callback on that Handler, which stops
 * the cycle. mMsgIndex is kept across detach and reattach, so the cycle resumes where it stopped.
 */
package com.sdk.lib.play.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.evbeto.appmarket.R;

public class LoadingMessageView extends TextView {

    private String[] mMsgs;
    private int mMsgIndex;
    private Handler handler;

    public LoadingMessageView(Context context) {
        super(context);
        handler = new Handler(Looper.getMainLooper());
        init();
    }

    public LoadingMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper());
        init();
    }

    public LoadingMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler(Looper.getMainLooper());
        init();
    }

    private void init() {
        mMsgs = getResources().getStringArray(R.array.string_array_fpsdk_loading);
        setGravity(Gravity.CENTER);
        showNextMessage();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleNextMessage();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Each run increments the index, shows that message and posts itself again 2000 ms later, so
     * the chain keeps going until onDetachedFromWindow clears the Handler queue.
     */
    private void scheduleNextMessage() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMsgIndex ++;
                    showNextMessage();
                    scheduleNextMessage();
                }
            }, 2000);
        }
    }

    /**
     * Wraps the index back to 0 once it passes the end: with three messages the indices shown are
     * 0, 1, 2, 0, 1 and so on.
     */
    private void showNextMessage() {
        if (mMsgs != null) {
            if (mMsgIndex >= mMsgs.length) {
                mMsgIndex = 0;
            }

            setText(mMsgs[mMsgIndex]);
        }

    }
}
