/*
 * Drives the pull-down behaviour of the first child of an MScrollView. The owning view calls
 * refreshChild to capture the child, then feeds touches to onTouchEvent, which acts only once a
 * child exists. processTouch turns ACTION_MOVE deltas into scrollHeaderBy calls, and on ACTION_UP
 * it picks one of three outcomes: a fling to the bottom, the listener's onScrollEnough, or
 * snapping the child back. childRect holds the child's saved bounds; while it is non-empty
 * restoreChild animates back to it, and both animations empty it. One lazily created
 * VelocityTracker is shared by trackVelocity and processTouch.
 */
package com.evbeto.appmarket.helper;

import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.sdk.cloud.PlayLib;
import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.ui.widgets.MScrollView;

public class HeaderScrollHelper {
    private MScrollView scrollView;
    private View childView;
    
    /**
     * Saved layout bounds of the child. Empty means there is nothing to restore, which
     * hasSavedRect, restoreChild and isChildMoved rely on.
     */
    private Rect childRect = new Rect();
    private boolean childTranslated = false;
    private MScrollView.OnHeaderScrollListener scrollListener;
    private float lastY, downY;

    // Velocity tracking
    private VelocityTracker velocityTracker;
    /**
     * Fling thresholds in pixels per second, scaled for the display. They stay 0 if the lookup in
     * the constructor throws.
     */
    private int minFlingVelocity = 0;
    private int maxFlingVelocity = 0;
    /**
     * Stays -1 until a DOWN or POINTER_DOWN records a pointer id. ACTION_UP reads this pointer's Y
     * velocity.
     */
    private int activePointerId = -1;
    private int screenHeight;

    public HeaderScrollHelper(MScrollView mScrollView) {
        // Any exception here is swallowed, leaving screenHeight and both fling limits at 0.
        try {
            this.scrollView = mScrollView;
            screenHeight = scrollView.getContext().getResources().getDisplayMetrics().heightPixels;

            final ViewConfiguration configuration = ViewConfiguration.get(scrollView.getContext());
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        } catch (Exception e) {
        }
    }


    /**
     * Must run after the scroll view has its child, because onTouchEvent ignores events while
     * childView is null. With no children the previous child reference is kept.
     */
    public void refreshChild() {
        if (scrollView.getChildCount() > 0) {
            childView = scrollView.getChildAt(0);
        }
    }

    public void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        final int action = MotionEventCompat.getActionMasked(event);
        final int index = MotionEventCompat.getActionIndex(event);
        // A secondary pointer going down takes over as the tracked pointer. UP and CANCEL clear
        // the samples so the next gesture starts fresh.
        switch (action) {
        case MotionEvent.ACTION_DOWN: {
            activePointerId = MotionEventCompat.getPointerId(event, 0);
            break;
        }
        case MotionEvent.ACTION_POINTER_DOWN: {
            activePointerId = MotionEventCompat.getPointerId(event, index);
            break;
        }
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP: {
            velocityTracker.clear();
            break;
        }
        }
    }

    public void onTouchEvent(MotionEvent event) {
        if (childView != null) {
            processTouch(event);
        }
    }

    public void setOnHeaderScrollListener(MScrollView.OnHeaderScrollListener listener) {
        this.scrollListener = listener;
    }
    
    public void processTouch(MotionEvent event) {
        boolean vtConsumed = false;
        final int action = event.getAction();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Works on a copy so the tracker gets its own event instance. The copy is recycled after
        // the switch on every path.
        MotionEvent vtev = MotionEvent.obtain(event);
        switch (action) {
        case MotionEvent.ACTION_DOWN: {
            activePointerId = MotionEventCompat.getPointerId(event, 0);
            downY = lastY = event.getY();
            break;
        }
        case MotionEvent.ACTION_UP: {
            // The final point is added before the velocity is computed so that it counts.
            // vtConsumed stops it being added a second time below.
            velocityTracker.addMovement(vtev);
            vtConsumed = true;
            // A unit of 1000 gives pixels per second, capped at maxFlingVelocity. Negating makes a
            // downward finger motion negative: a Y velocity of 2500 gives yv -2500, which flings
            // if 2500 exceeds minFlingVelocity and the child is past the threshold.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            float ylimit = VelocityTrackerCompat.getYVelocity(velocityTracker, activePointerId);
            float yv = -ylimit;
            
            if (yv < 0 && (Math.abs(yv) > minFlingVelocity)
                    && isPastThreshold(childView.getTop())) {
                animateToBottom();
            } else {

                // Without a fling, the listener is told only when the scroll view sits at scroll 0
                // and the child is past the threshold. Every other case restores the child.
                if (scrollListener != null && isAtTop()) {
                    if (isPastThreshold(childView.getTop())) {
                        scrollListener.onScrollEnough();
                    } else {
                        restoreChild();
                    }
                } else {
                    restoreChild();
                }
            }

            lastY = 0;
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            float y = event.getY();
            // Finger movement since the last event, negated for scrollHeaderBy. Moving from y 100
            // to y 130 gives a delta of 30 and a call to scrollHeaderBy(-30).
            int deltaYDelta = (int) (y - lastY);
            scrollView.scrollHeaderBy(-deltaYDelta);
            lastY = y;
            break;
        }
        }

        // for velocitytracker
        if (!vtConsumed) {
            velocityTracker.addMovement(vtev);
        }
        vtev.recycle();

    }
    
    public void animateBack() {
        // The child is laid out at the saved rect at once, and the 200 ms translation is only
        // drawn on top of that layout. Emptying the rect afterwards makes further restoreChild
        // calls do nothing.
        TranslateAnimation animation = new TranslateAnimation(0, 0, childView.getTop(),
                childRect.top);
        animation.setDuration(200);
        childView.startAnimation(animation);
        childView.layout(childRect.left, childRect.top, childRect.right, childRect.bottom);
        childRect.setEmpty();
        childTranslated = false;
    }

    public void animateToBottom() {
        TranslateAnimation animation = new TranslateAnimation(0, 0, childView.getTop(),
                UiUtil.getScreenSize(PlayLib.getInstance().getContext()).heightPixels - childView.getTop());
        animation.setDuration(200);
        childView.startAnimation(animation);
        // Fill-after keeps the translated drawing once the animation ends. The end callback then
        // notifies the scroll view.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                 scrollView.notifyScrollToFinish();
                
            }
        });
        int top = childRect.top;
        // The child is relaid at its saved bounds only when bounds were saved, and the rect is
        // emptied either way.
        if (hasSavedRect()) {
            childView.layout(childRect.left, top, childRect.right, childRect.bottom);
        }
        
        childRect.setEmpty();
        childTranslated = false;
    }

    public void moveChildTo(int y) {
        childView.layout(childRect.left, y, childRect.right, childRect.bottom);
    }

    public boolean hasSavedRect() {
        return !childRect.isEmpty();
    }
    
    public boolean isAtTop() {
        return scrollView.getScrollY() == 0;
    }
    
    public void restoreChild() {
        if (hasSavedRect()) {
            animateBack();
            lastY = 0;
        }
    }
    
    public boolean isChildMoved() {
        return !childRect.isEmpty() && childView.getTop() != childRect.top;
    }
    
    // true once the child has been dragged down far enough (a third of the screen past the middle line)
    private boolean isPastThreshold(int childTop) {
        // Integer division applies here. With screenHeight 1800 this is 600 + childTop >= 900, so
        // it is true once childTop reaches 300.
        return (screenHeight/3 + childTop) >= screenHeight/2;
    }

}
