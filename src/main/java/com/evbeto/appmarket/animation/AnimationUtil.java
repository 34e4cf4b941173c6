/*
 * Static helpers for dp-to-pixel conversion, status bar height and a set of view animations. Each
 * show method builds an ObjectAnimator or AnimatorSet on the given view, attaches the optional
 * listener and starts it at once without returning it, so callers cannot cancel it later through
 * these methods. None of them cancels an animation already running on the same property. The
 * detail animation reports through IAnimationHelper: setLayout before the animators are built,
 * onAnimatorEnd once the set ends.
 */
package com.evbeto.appmarket.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * 动画与尺寸工具
 */
public class AnimationUtil {

    /**
     * 详情页入场动画的宿主：动画开始前把浮动图标摆到起点，动画结束后收尾
     */
    public interface IAnimationHelper {

        /**
         * Called once with the start coordinates, before any animator is created.
         */
        void setLayout(int x, int y);

        /**
         * Receives the finished Animator, typed as Object.
         */
        void onAnimatorEnd(Object animation);
    }

    /**
     * Multiplies by the display density and adds 0.5 before the int cast to round to the nearest
     * pixel; e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework dimen by name at runtime; a result of 0 means no such resource.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the resource is not found, so callers get no offset rather than an
        // exception.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 应用图标从列表中的位置 (startX, startY) 飞到详情页头部 (endX, endY)。scale 为 true 时图标同时
     * 缩放到 endSize 的高度。结束后调用 helper.onAnimatorEnd。
     */
    public static void showDetailAnimation(Context context, ImageView view, int startX, int startY,
                                           int endX, int endY, int endSize,
                                           final IAnimationHelper helper, boolean scale) {
        helper.setLayout(startX, startY);
        AnimatorSet set = new AnimatorSet();
        // translationX and translationY are offsets from the view's laid-out position, animated
        // from the start values to the end values.
        ObjectAnimator moveX = ObjectAnimator.ofFloat(view, "translationX", startX, endX);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(view, "translationY", startY, endY);
        // Scaling needs a fixed positive layout height; MATCH_PARENT (-1), WRAP_CONTENT (-2) or 0
        // fall back to movement only.
        int startSize = view.getLayoutParams().height;
        if (scale && startSize > 0) {
            // 以左上角为缩放中心，这样平移的终点就是图标左上角的终点
            view.setPivotX(0);
            view.setPivotY(0);
            // e.g. a 48 px icon with endSize 72 gives ratio 1.5; scaleX uses the same ratio, so
            // the icon keeps its aspect ratio.
            float ratio = endSize / (float) startSize;
            set.playTogether(moveX, moveY,
                    ObjectAnimator.ofFloat(view, "scaleX", 1f, ratio),
                    ObjectAnimator.ofFloat(view, "scaleY", 1f, ratio));
        } else {
            set.playTogether(moveX, moveY);
        }
        // 400 ms with deceleration: the icon moves fast at first and slows into place.
        set.setDuration(400);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs when the set is cancelled, since Android calls onAnimationEnd after
                // onAnimationCancel.
                helper.onAnimatorEnd(animation);
            }
        });
        set.start();
    }

    /**
     * 百叶窗：控件自上而下展开
     */
    public static void showShutterAnimation(View view, int duration, Animator.AnimatorListener listener) {
        // A pivot at the top edge makes the growth go downward; scaleY starts at 0, so the view
        // shows nothing on the first frame.
        view.setPivotY(0);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * 呼吸：在 (fromX, fromY) 与 (toX, toY) 两个缩放之间来回一次；infinite 为 true 时一直呼吸
     */
    public static void showBreathAnimation(View view, int duration, boolean infinite,
                                           float fromX, float toX, float fromY, float toY) {
        // Both axes animate in one animator, so they stay in step.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", fromX, toX),
                PropertyValuesHolder.ofFloat("scaleY", fromY, toY));
        animator.setDuration(duration);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        // With REVERSE, a repeat count of 1 plays forward and then back once, ending at fromX and
        // fromY; e.g. a duration of 500 runs 1000 ms in total.
        animator.setRepeatCount(infinite ? ValueAnimator.INFINITE : 1);
        animator.start();
    }

    /**
     * 先缩小再放大并左右摇晃，最后回到原样。scale 是控件原本的缩放
     */
    public static void showTada(View view, float scale, Animator.AnimatorListener listener) {
        // Keyframe fractions are shares of the 1000 ms run: shrink to 90% by 100 ms, hold to 200
        // ms, grow to 110% by 300 ms, hold to 900 ms, then return; e.g. scale 1.2 goes 1.2 to 1.08
        // to 1.32 to 1.2.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe("scaleX",
                Keyframe.ofFloat(0f, scale),
                Keyframe.ofFloat(0.1f, scale * 0.9f),
                Keyframe.ofFloat(0.2f, scale * 0.9f),
                Keyframe.ofFloat(0.3f, scale * 1.1f),
                Keyframe.ofFloat(0.9f, scale * 1.1f),
                Keyframe.ofFloat(1f, scale));
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe("scaleY",
                Keyframe.ofFloat(0f, scale),
                Keyframe.ofFloat(0.1f, scale * 0.9f),
                Keyframe.ofFloat(0.2f, scale * 0.9f),
                Keyframe.ofFloat(0.3f, scale * 1.1f),
                Keyframe.ofFloat(0.9f, scale * 1.1f),
                Keyframe.ofFloat(1f, scale));
        // Swings between -3 and +3 degrees every tenth of the run and ends at 0, so the view
        // finishes upright.
        PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe("rotation",
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.1f, -3f),
                Keyframe.ofFloat(0.2f, -3f),
                Keyframe.ofFloat(0.3f, 3f),
                Keyframe.ofFloat(0.4f, -3f),
                Keyframe.ofFloat(0.5f, 3f),
                Keyframe.ofFloat(0.6f, -3f),
                Keyframe.ofFloat(0.7f, 3f),
                Keyframe.ofFloat(0.8f, -3f),
                Keyframe.ofFloat(0.9f, 3f),
                Keyframe.ofFloat(1f, 0f));
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, rotation);
        animator.setDuration(1000);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * 从顶部滑入并显示
     */
    public static void showTopInAnimator(View view, int duration, Animator.AnimatorListener listener) {
        // Made visible first so that the slide itself is seen.
        view.setVisibility(View.VISIBLE);
        // Starts one full view height above its place; getHeight is 0 before layout, which turns
        // the slide into a no-op.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", -view.getHeight(), 0f);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * 向顶部滑出，结束后隐藏
     */
    public static void showTopOutAnimator(final View view, int duration, Animator.AnimatorListener listener) {
        // The distance is read when the animator is built; a later height change does not alter
        // it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0f, -view.getHeight());
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                // Resetting translation after hiding means a later showTopInAnimator or
                // setVisibility shows the view in its normal place.
                view.setTranslationY(0f);
            }
        });
        // Added after the hiding listener, so the caller's onAnimationEnd already sees the view
        // GONE.
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
