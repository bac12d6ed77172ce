/*
 * Turns a mostly horizontal left-to-right drag into a back navigation on the Activity given at
 * construction. Only onScroll acts, and every callback returns false, so the detector is never
 * told that an event was consumed.
 */
package com.ap.mt.m08.operation;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 右滑时触发返回的手势监听
 *
 */
public class BackGestureListener implements GestureDetector.OnGestureListener {

    private Activity mActivity;

    public BackGestureListener(Activity activity) {

        this.mActivity = activity;
    }


    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // x grows as the finger moves right, and y is the vertical drift. For example, 120 right
        // with 30 vertical calls onBackPressed, while 80 right, or 70 vertical, does not.
        float x = e2.getX() - e1.getX();
        float y = e1.getY() - e2.getY();
        if (x > 100 && (Math.abs(y) < 60)) {
            mActivity.onBackPressed();
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
