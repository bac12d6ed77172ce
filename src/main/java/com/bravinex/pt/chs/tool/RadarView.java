/*
 * Draws a radar view. startSearch records the start time and invalidates the view. onDraw then
 * draws the ripples and asks for another frame with postInvalidateOnAnimation, so the animation
 * keeps going by itself. After stopSearch, the next draw returns before asking for a frame, and
 * only the rings remain.
 */
package com.bravinex.pt.chs.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The Bluetooth search radar: three fixed rings, and while searching, ripples that grow out from
 * the centre every 2 s.
 */
public class RadarView extends View {

    private static final long PERIOD = 2000;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean searching;
    private long startTime;

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        // Two dp wide, whatever the screen density.
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(0x661E88E5);
        ripplePaint.setStyle(Paint.Style.FILL);
    }

    public void startSearch() {
        searching = true;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stopSearch() {
        searching = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The outer ring's radius is half the shorter side, so it fits inside the view.
        float max = Math.min(cx, cy);
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, max * i / 3f, ringPaint);
        }
        if (!searching) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - startTime;
        for (int i = 0; i < 3; i++) {
            // three ripples a third of a period apart; each fades as it grows
            float phase = ((elapsed + i * PERIOD / 3) % PERIOD) / (float) PERIOD;
            // Alpha starts at 0x60 and falls with phase: phase 0.25 gives 72, which is shifted
            // into the top byte above the RGB.
            ripplePaint.setColor(((int) (0x60 * (1 - phase)) << 24) | 0x1E88E5);
            canvas.drawCircle(cx, cy, max * phase, ripplePaint);
        }
        postInvalidateOnAnimation();
    }
}
