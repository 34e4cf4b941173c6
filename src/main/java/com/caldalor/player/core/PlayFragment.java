/*
 * Fragment that hosts a PlayGLView filling a transparent FrameLayout and hands out a Surface
 * wrapping the view's SurfaceTexture for video to be drawn into. Readiness flows back through
 * PlayFragmentCallbackListener. onSurfaceCreated fires once on the first surfaceChanged after
 * creation. onFirstFrameDrew fires once on the first frame-available event, and every such event
 * also requests a GL render. A key listener must be set before onCreateView to reach the view,
 * while the callback listener is read at event time and may be set later.
 */
package com.caldalor.player.core;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class PlayFragment extends Fragment implements SurfaceHolder.Callback {

    private static final SWLog LOG = SWLog.getLogger("PlayFragment");

    /**
     * Null until onCreateView builds it and again after onDestroyView, which is what getSurface
     * and the frame listener test.
     */
    private PlayGLView glView;
    /**
     * Last parent size copied into the GL view's layout params; both start at 0, so the first
     * layout with a non-zero size is applied.
     */
    private int fragmentWidth;
    private int fragmentHeight;
    private Surface surface;
    private Activity activity;
    private PlayFragmentCallbackListener callbackListener;
    private PlayKeyEvent keyEventListener;

    private final ViewGroup.LayoutParams matchParentParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    private boolean firstFrameDrawn = false;
    private boolean surfaceCreatedFlag = false;
    private boolean surfaceReadyFlag = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // Without an attached Activity no view is built and glView stays null.
        if (null == activity) {
            return null;
        }
        FrameLayout rootLayout = new FrameLayout(activity);
        rootLayout.setLayoutParams(matchParentParams);
        rootLayout.setBackgroundColor(Color.parseColor("#00000000"));
        setupGlView(rootLayout);
        return rootLayout;
    }

    /**
     * Passing false makes the next available frame report onFirstFrameDrew again.
     */
    public void setFirstFrameDrawn(boolean drawn) {
        this.firstFrameDrawn = drawn;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != glView) {
            glView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (glView != null) {
            glView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        if (null != glView) {
            // Turns off context preservation before release so the EGL context is not kept for a
            // view that is going away.
            glView.setPreserveEGLContextOnPause(false);
            glView.setKeyEventListener(null);
            glView.release();
            glView = null;
        }
        super.onDestroyView();
    }

    void setCallbackListener(PlayFragmentCallbackListener listener) {
        this.callbackListener = listener;
    }

    void setKeyEventListener(PlayKeyEvent listener) {
        this.keyEventListener = listener;
    }

    /**
     * Returns null once the view is destroyed, even though the old Surface is still referenced.
     */
    Surface getSurface() {
        if (null == glView) {
            return null;
        }
        return surface;
    }

    void setScreenOrientation(boolean isVertical, int resolution) {
        if (null == activity) {
            return;
        }
        // The capture type is applied to the view before the orientation request, which may
        // recreate the Activity.
        glView.setCapType(resolution);
        if (isVertical) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void setupGlView(final ViewGroup parent) {
        glView = new PlayGLView(activity);
        glView.setPreserveEGLContextOnPause(true);
        glView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (null == glView) {
                    return;
                }
                // Changing the layout params triggers another layout pass, and this comparison
                // ends it. A parent of 1080x1920 sets the view to 1080x1920 once; the next pass
                // finds equal sizes and does nothing.
                if (fragmentWidth != parent.getWidth() || fragmentHeight != parent.getHeight()) {
                    fragmentWidth = parent.getWidth();
                    fragmentHeight = parent.getHeight();
                    LOG.debug("onGlobalLayout mFragmentWidth=" + fragmentWidth + ", mFragmentHeight=" + fragmentHeight);
                    ViewGroup.LayoutParams layoutParams = glView.getLayoutParams();
                    layoutParams.width = fragmentWidth;
                    layoutParams.height = fragmentHeight;
                    glView.setLayoutParams(layoutParams);
                }
            }
        });

        // Only a key listener set before this point is attached.
        if (null != keyEventListener) {
            glView.setKeyEventListener(keyEventListener);
        }

        parent.addView(glView, matchParentParams);

        // Reset so the first frame and the ready surface are reported again each time the view is
        // recreated.
        firstFrameDrawn = false;
        surfaceReadyFlag = false;
        SurfaceTexture surfaceTexture = glView.getSurfaceTexture();
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                if (!firstFrameDrawn) {
                    LOG.debug("FirstFrameDrew");
                    firstFrameDrawn = true;
                    if (null != callbackListener) {
                        callbackListener.onFirstFrameDrew();
                    }
                }
                // Frames can still arrive after onDestroyView has cleared glView.
                if (glView != null) {
                    glView.requestRender();
                }
            }
        });
        // This is the Surface returned by getSurface; frames written to it raise onFrameAvailable
        // above.
        surface = new Surface(surfaceTexture);
        glView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceCreatedFlag = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (!surfaceCreatedFlag) {
            throw new IllegalStateException("Surface changed before creation!");
        }
        // surfaceChanged can repeat on resize, and this flag limits onSurfaceCreated to the first
        // call for each view.
        if (!surfaceReadyFlag) {
            surfaceReadyFlag = true;
            if (null != callbackListener) {
                callbackListener.onSurfaceCreated();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Empty
    }

    interface PlayFragmentCallbackListener {

        void onSurfaceCreated();

        void onFirstFrameDrew();

    }
}
