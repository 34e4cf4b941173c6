/*
 * Receives touch and key input forwarded from the PlayGLView that PlayFragment attaches it to.
 */
package com.caldalor.player.core;

import android.view.KeyEvent;
import android.view.MotionEvent;

interface PlayKeyEvent {

    void onPlayTouchEvent(int action, int count, MotionEvent motionEvent);

    void onPlayKeyDown(int keyCode, KeyEvent event);

    void onPlayKeyUp(int keyCode, KeyEvent event);

}
