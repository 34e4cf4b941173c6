/*
 * Hosts one floating round button that the user can drag anywhere inside this layout; on release
 * it slides to the nearer side edge, and a tap with almost no movement reports a download click.
 * onTouch drives the gesture: it moves the button with layout() while dragging, then snapToEdge
 * animates its left margin so the position survives later layout passes. A horizontal tip bubble
 * (showTip) and a wobble (shake) can be requested from outside. If one is asked for while a drag
 * is in progress, it is flagged as pending and run when the snap animation ends, which is also
 * when dragging is cleared.
 */
package com.sdk.lib.play.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.R;

public class PlayTouchView extends RelativeLayout implements View.OnTouchListener {
    /**
     * True from the first move event until the snap animation ends or is cancelled, so showTip and
     * shake requests made during or just after a drag are deferred.
     */
    private boolean dragging = false;
    private Context context;
    /**
     * lastRaw values give the step for each move event, and downRaw values give the total movement
     * since the press, which decides whether the gesture was a tap.
     */
    private int lastRawX, lastRawY, downRawX, downRawY;
    private int touchSlop;
    private FrameLayout touchContainer;
    private ImageView touchIcon;
    private ValueAnimator snapAnimator;
    private AnimatorSet animatorSet;
    private TextView tipView;
    private ObjectAnimator rotateAnimator;
    /**
     * Set when a tip or shake could not run at once; the end of the snap animation checks both.
     * pendingTip is also set again when the tip animation is cancelled, so the tip returns after
     * the next drag.
     */
    private boolean pendingTip = false;
    private boolean pendingShake = false;
    private OnDownloadClickListener downloadListener;

    public PlayTouchView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PlayTouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PlayTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * touchSlop is the system distance, in pixels, below which a movement still counts as a tap.
     */
    public void init() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        createTouchView();
    }

    /**
     * The icon is 44dp square, and its container is that size plus 8 pixels. The container starts
     * at the left edge, a quarter of the smaller screen dimension from the top: on a 1080 x 1920
     * screen that is 270 pixels down.
     */
    public void createTouchView() {
        touchContainer = new FrameLayout(context);
        touchContainer.setOnTouchListener(this);

        int touchBtnWidth = UiUtil.dip2px(context, 44);
        LayoutParams params = new LayoutParams(touchBtnWidth, touchBtnWidth);
        touchIcon = new ImageView(context);
        touchIcon.setBackgroundResource(R.drawable.ic_fpsdk_touch_normal);
        touchContainer.addView(touchIcon, params);

        LayoutParams params2 = new LayoutParams(touchBtnWidth + 8, touchBtnWidth + 8);
        int marginTop = UiUtil.getHeight(context, true) > UiUtil.getWidth(context, true) ?
                UiUtil.getWidth(context, true) / 4 : UiUtil.getHeight(context, true) / 4;
        params2.setMargins(0, marginTop, 0, 0);
        addView(touchContainer, params2);
    }


    public void setOnDownloadListener(OnDownloadClickListener listener) {
        downloadListener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;

                // A new press stops any running snap or tip animation; cancelling the tip
                // collapses it and marks it pending again.
                if (snapAnimator != null && snapAnimator.isStarted()) {
                    snapAnimator.cancel();
                }
                if (animatorSet != null && animatorSet.isStarted()) {
                    animatorSet.cancel();
                }

                lastRawX = (int) motionEvent.getRawX();
                downRawX = lastRawX;
                lastRawY = (int) motionEvent.getRawY();
                downRawY = lastRawY;

                touchIcon.setBackgroundResource(R.drawable.ic_fpsdk_touch_selected);
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = true;

                // Moves by the distance since the previous event, not since the press, so each
                // step is small and is clamped inside the parent.
                dragView((int) motionEvent.getRawX(), (int) motionEvent.getRawY(), lastRawX, lastRawY);
                lastRawX = (int) motionEvent.getRawX();
                lastRawY = (int) motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Measured from the press point: a drag that moves away and comes back within
                // touchSlop on both axes still counts as a tap. Up and cancel are handled the same
                // way, and the snap runs in both cases.
                int deltaX = (int) Math.abs(motionEvent.getRawX() - downRawX);
                int deltaY = (int) Math.abs(motionEvent.getRawY() - downRawY);
                if (deltaX <= touchSlop && deltaY <= touchSlop) {
                    //click download button
                    if (downloadListener != null) {
                        downloadListener.onDownloadClick();
                    }
                }
                snapToEdge();
                break;
        }
        return true;
    }

    /**
     * Chooses the side by comparing the button's center with the parent's center. Example: with a
     * parent 1080 wide and a container 140 wide, left 400 gives center 470, below 540, so it snaps
     * to 0; left 600 gives center 670, so it snaps to 940. The left margin is animated over 400 ms
     * after a 200 ms delay, and the top margin is set from the current top, so the position from
     * dragging is kept in the layout params.
     */
    private void snapToEdge() {
        int width = touchContainer.getWidth();
        int left = touchContainer.getLeft();
        boolean laterOnLeft = left + width / 2 < getWidth() / 2;
        final int newLeft = laterOnLeft ? 0 : getWidth() - width;

        snapAnimator = ValueAnimator.ofInt(left, newLeft);
        snapAnimator.setDuration(400);
        snapAnimator.setStartDelay(200);
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                LayoutParams params1 = (LayoutParams) touchContainer.getLayoutParams();
                params1.setMargins(value, touchContainer.getTop(), 0, 0);
                updateViewLayout(touchContainer, params1);
            }
        });
        snapAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                LayoutParams params = (LayoutParams) touchContainer.getLayoutParams();
                params.setMargins(newLeft, touchContainer.getTop(), 0, 0);
                updateViewLayout(touchContainer, params);
                dragging = false;

                if (pendingShake) {
                    pendingShake = false;
                    shake();
                }

                if (pendingTip) {
                    showTip();
                }

                touchIcon.setBackgroundResource(R.drawable.ic_fpsdk_touch_normal);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                dragging = false;
                touchIcon.setBackgroundResource(R.drawable.ic_fpsdk_touch_normal);
            }
        });
        snapAnimator.start();
    }

    /**
     * Places the tip at the button's vertical center, using the button's width as its height. If
     * the button's left is less than its width, it is at the left edge and the tip starts just
     * right of it: left 0 and width 140 put the tip at 140. Otherwise the tip is placed to the
     * left: left 940 puts it at 940 minus 210dp. The TextView is created on the first call and
     * repositioned on later calls.
     */
    public void showTip() {
        if (dragging || touchContainer == null) {
            pendingTip = true;
            return;
        }

        final int touchBtnTop = touchContainer.getTop();
        final int touchBtnLeft = touchContainer.getLeft();
        int touchBtnWidth = touchContainer.getWidth();
        final int tipWidth = UiUtil.dip2px(context, 210);
        int tipHeight = UiUtil.dip2px(context, 30);
        int touchBtnCenter = touchBtnTop + (touchBtnWidth - tipHeight) / 2;
        final LayoutParams params = new LayoutParams(tipWidth, tipHeight);
        final int finalTipMargin = touchBtnLeft < touchBtnWidth ? (touchBtnLeft + touchBtnWidth) : (touchBtnLeft - tipWidth);

        params.setMargins(finalTipMargin, touchBtnCenter, 0, 0);

        if (tipView == null) {
            tipView = new TextView(context);
            tipView.setGravity(Gravity.CENTER);
            tipView.setSingleLine();
            tipView.setWidth(tipWidth);
            tipView.setTextColor(Color.WHITE);

            GradientDrawable drawable = ((GradientDrawable) getResources().getDrawable(R.drawable.bg_fpsdk_loadtoastview).mutate());
            drawable.setCornerRadius(UiUtil.dip2px(getContext(), 44));
            tipView.setBackground(drawable);
            tipView.setText(getResources().getText(R.string.string_fpsdk_play_touch_tip));
            addView(tipView, params);
        } else {
            updateViewLayout(tipView, params);
        }

        animateTip(tipWidth, touchBtnLeft, touchBtnWidth);
    }

    /**
     * Both animators play together, so the tip grows from 0 to tipWidth over 500 ms and starts
     * shrinking 5000 ms after the start. When the button sits on the right side, the left margin
     * moves with the width so the tip's right end stays against the button.
     */
    private void animateTip(final int tipWidth, final int touchBtnLeft, final int touchBtnWidth) {
        ValueAnimator widthShowAnimator = ValueAnimator.ofInt(0, tipWidth);
        widthShowAnimator.setDuration(500);
        widthShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer newWidth = (Integer) valueAnimator.getAnimatedValue();
                LayoutParams layoutParams = (LayoutParams) tipView.getLayoutParams();
                if (touchBtnLeft > touchBtnWidth) {
                    layoutParams.setMargins(touchBtnLeft - newWidth, layoutParams.topMargin, 0, 0);
                }
                layoutParams.width = newWidth;
                updateViewLayout(tipView, layoutParams);
            }
        });
        ValueAnimator widthHideAnimator = ValueAnimator.ofInt(tipWidth, 0);
        widthHideAnimator.setDuration(500);
        widthHideAnimator.setStartDelay(5000);
        widthHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer newWidth = (Integer) valueAnimator.getAnimatedValue();
                LayoutParams layoutParams = (LayoutParams) tipView.getLayoutParams();
                if (touchBtnLeft > touchBtnWidth) {
                    layoutParams.setMargins(touchBtnLeft - newWidth, layoutParams.topMargin, 0, 0);
                }
                layoutParams.width = Math.abs(newWidth);
                updateViewLayout(tipView, layoutParams);
            }
        });
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(widthShowAnimator, widthHideAnimator);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                pendingTip = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                LayoutParams layoutParams = (LayoutParams) tipView.getLayoutParams();
                layoutParams.width = 0;
                updateViewLayout(tipView, layoutParams);
                pendingTip = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Rotates the container back and forth between -30 and 30 degrees every 200 ms (each keyframe
     * step is a tenth of 2000 ms) and ends at 0. During a drag it is deferred, and it runs once
     * after the snap ends.
     */
    public void shake() {
        if (dragging || touchContainer == null) {
            pendingShake = true;
            return;
        }

        PropertyValuesHolder pvhRotation= PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(.1f, -30),
                Keyframe.ofFloat(.2f, 30),
                Keyframe.ofFloat(.3f, -30),
                Keyframe.ofFloat(.4f, 30),
                Keyframe.ofFloat(.5f, -30),
                Keyframe.ofFloat(.6f, 30),
                Keyframe.ofFloat(.7f, -30),
                Keyframe.ofFloat(.8f, 30),
                Keyframe.ofFloat(.9f, -30),
                Keyframe.ofFloat(1f, 0)
        );

        rotateAnimator = ObjectAnimator.ofPropertyValuesHolder(touchContainer, pvhRotation);
        rotateAnimator.setDuration(2000);
        rotateAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling fires the cancel listeners, so the icon is reset and a cut-off tip is flagged
        // pending.
        super.onDetachedFromWindow();

        if (snapAnimator != null) {
            snapAnimator.cancel();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    /**
     * Shifts the current bounds by the event step and clamps them to the parent. Example: a parent
     * 1080 wide, a container 140 wide at left 1000 and a step of +50 give right 1190, which is
     * clamped to 1080 with left 940. Because layout() is called directly, the position holds only
     * until the next layout pass; snapToEdge then stores it in the margins.
     */
    private void dragView(int newRawX, int newRawY, int lastX, int lastY) {
        int left = touchContainer.getLeft();
        int right = touchContainer.getRight();
        int top = touchContainer.getTop();
        int bottom = touchContainer.getBottom();
        int parentRight = getWidth();
        int parentBottom = getHeight();

        int deltaX = newRawX - lastX;
        int deltaY = newRawY - lastY;
        left += deltaX;
        right += deltaX;
        top += deltaY;
        bottom += deltaY;

        if (left <= 0) {
            left = 0;
            right = touchContainer.getWidth();
        }
        if (right >= parentRight) {
            right = parentRight;
            left = parentRight - touchContainer.getWidth();
        }
        if (top <= 0) {
            top = 0;
            bottom = touchContainer.getHeight();
        }
        if (bottom >= parentBottom) {
            bottom = parentBottom;
            top = parentBottom - touchContainer.getHeight();
        }

        touchContainer.layout(left, top, right, bottom);
    }

    /**
     * Called from onTouch when a press is released within touchSlop of where it started.
     */
    public interface OnDownloadClickListener {
        void onDownloadClick();
    }

    public interface OnMenuClickListener{
        int KEY_ACTION_DOWNLOAD = 1;
        void onMenuClick(int action);
    }
}
