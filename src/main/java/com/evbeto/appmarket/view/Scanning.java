/*
 * Runs an endless animation with a Runnable that is reposted on each animation frame while
 * scanning is true. Each run advances the arc angle and invalidates; onDraw paints the ring and,
 * only while scanning, the arc. stopScan keeps the last angle, so a later startScan(getProcess())
 * resumes where it stopped.
 */
package com.evbeto.appmarket.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 手机加速的扫描动画：一圈淡色圆环，上面一段亮色弧线不停转动。进度是弧线当前的角度（0-359），
 * 停下后可以从记下的角度接着转。
 */
public class Scanning extends View {

    /**
     * Arc length in degrees; STEP_ANGLE is the advance per animation frame.
     */
    private static final int SWEEP_ANGLE = 90;
    private static final int STEP_ANGLE = 6;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int process;
    private boolean scanning;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // A frame already queued when stopScan ran finds scanning false and ends the loop
            // without reposting.
            if (scanning) {
                // Wraps into 0 to 359; for example, 357 plus 6 gives 3.
                process = (process + STEP_ANGLE) % 360;
                invalidate();
                postOnAnimation(this);
            }
        }
    };

    public Scanning(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        float strokeWidth = 4 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(0x33FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
    }

    /**
     * 从 process 度开始转
     */
    public void startScan(int process) {
        this.process = process;
        // Posting again while already scanning would run two loops and double the speed, so a
        // running scan only has its angle replaced.
        if (!scanning) {
            scanning = true;
            postOnAnimation(turn);
        }
    }

    /**
     * Removing the callback ends the loop at once, and invalidate redraws without the arc; process
     * keeps the last angle.
     */
    public void stopScan() {
        scanning = false;
        removeCallbacks(turn);
        invalidate();
    }

    public boolean isScanning() {
        return scanning;
    }

    public int getProcess() {
        return process;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses the largest centered square, inset by the stroke width on every side. Example: a
        // 200x100 view with an 8px stroke gives bounds from 58,8 to 142,92.
        float inset = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        bounds.set(left, top, left + size - inset * 2, top + size - inset * 2);
        canvas.drawOval(bounds, ringPaint);
        if (scanning) {
            // Subtracting 90 puts angle 0 at the top, since drawArc measures from the 3 o'clock
            // position.
            canvas.drawArc(bounds, process - 90, SWEEP_ANGLE, false, arcPaint);
        }
    }
}
