// Stand-in for SwipeBackLayout's SwipeBackActivity (me.imid.swipebacklayout, not served by any
// registry). While enabled (the default), a drag that starts at the left edge and is let go past
// a third of the window's width finishes the activity.
package me.imid.swipebacklayout.lib.app;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class SwipeBackActivity extends AppCompatActivity {

    // 左边缘的宽度（dp），与 SwipeBackLayout 的默认值相同
    private static final int EDGE_SIZE_DP = 20;

    private boolean swipeBackEnable = true;
    private boolean tracking;
    private boolean dragging;
    private float downX;

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
        tracking = false;
        dragging = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!swipeBackEnable) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                tracking = downX <= EDGE_SIZE_DP * getResources().getDisplayMetrics().density;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && !dragging
                        && ev.getRawX() - downX > ViewConfiguration.get(this).getScaledTouchSlop()) {
                    // 拖动开始：子视图收到取消，此后的事件由这里处理
                    dragging = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    tracking = false;
                    dragging = false;
                    // In this stub the window content never follows the finger and a fast fling
                    // alone does not finish the activity, unlike SwipeBackLayout, which slides the
                    // activity with the drag and also finishes on a rightward fling.
                    if (ev.getRawX() - downX > getWindow().getDecorView().getWidth() / 3f) {
                        finish();
                    }
                    return true;
                }
                tracking = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    tracking = false;
                    dragging = false;
                    return true;
                }
                tracking = false;
                break;
        }
        return dragging || super.dispatchTouchEvent(ev);
    }
}
