/*
 * Button that repeats a callback while held: setStart posts a runnable that calls the
 * LongTouchListener and then reposts itself every intervalTime ms. The loop ends when the
 * repeating flag is cleared on lift or cancel, or when the button is no longer pressed, which the
 * runnable checks before each call.
 */
package com.ap.mt.m08.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * Button that, once setStart() is called during a press (from a long-click listener), calls its
 * LongTouchListener every intervalTime ms until the finger is lifted or leaves the button.
 */
public class LongCickButton extends Button {
    private LongTouchListener longTouchListener;
    private int intervalTime = 100;
    private boolean repeating = false;

    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            // Checked on every tick so a lost press ends the loop even without an up or cancel
            // event.
            if (!repeating || !isPressed()) {
                repeating = false;
                return;
            }
            if (longTouchListener != null) {
                longTouchListener.onLongTouch();
            }
            // With the default 100 ms interval this fires about ten times a second.
            postDelayed(this, intervalTime);
        }
    };

    public interface LongTouchListener {
        void onLongTouch();
    }

    public LongCickButton(Context context) {
        super(context);
    }

    public LongCickButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LongCickButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStart() {
        repeating = true;
        // Removing a pending run first keeps a second setStart from starting two loops at once.
        removeCallbacks(repeat);
        post(repeat);
    }

    public void setOnLongTouchListener(LongTouchListener listener, int intervalTime) {
        this.longTouchListener = listener;
        // A new interval takes effect at the next repost of a loop that is already running.
        this.intervalTime = intervalTime;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            repeating = false;
            removeCallbacks(repeat);
        }
        // The event still goes to super so pressed state and click handling keep working; the
        // isPressed check in the loop depends on that.
        return super.onTouchEvent(event);
    }
}
