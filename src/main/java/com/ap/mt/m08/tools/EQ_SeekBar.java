/*
 * Vertical slider that keeps a value in 0..max and maps it to a y position, reserving the knob
 * radius (half the width) at both ends. A touch maps y back to a value, and only a real change
 * causes a redraw and a fromUser callback; setProgress clamps and redraws without notifying
 * anyone.
 */
package com.ap.mt.m08.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ap.mt.m08.R;

/**
 * Vertical slider, 0 at the bottom and the max at the top. Dragging it tells the listener
 * (fromUser true) when the value changes; setProgress only shows a value.
 */
public class EQ_SeekBar extends View {
    private int max = 100;
    private int progress = 0;
    private OnMSBEQSeekBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnMSBEQSeekBarChangeListener {
        void onProgressChanged(EQ_SeekBar seekBar, int progress, boolean fromUser);
    }

    public EQ_SeekBar(Context context) {
        super(context);
    }

    public EQ_SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnMSBEQSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /** y of a value: the knob's radius is kept free at both ends. */
    private float yOf(int value) {
        float r = getWidth() / 2f;
        // Example: width 40 and height 240 give r 20 and a 200 px travel, so with max 100 the
        // value 50 lands at y 240-20-100 = 120; Math.max keeps a zero max from dividing by zero.
        return getHeight() - r - (getHeight() - 2 * r) * value / Math.max(1, max);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, r = cx, half = getWidth() / 8f, y = yOf(progress);
        paint.setColor(getResources().getColor(R.color.color_grey));
        // The grey track runs from r to height-r, the whole travel of the knob centre, and is a
        // quarter of the view wide.
        canvas.drawRect(cx - half, r, cx + half, getHeight() - r, paint);
        paint.setColor(getResources().getColor(R.color.text_color_xoverset));
        // The coloured part runs from the knob down to the bottom end, showing the filled share.
        canvas.drawRect(cx - half, y, cx + half, getHeight() - r, paint);
        paint.setColor(Color.WHITE);
        // The knob is drawn 2 px smaller than half the width so its edge is not clipped by the
        // view bounds.
        canvas.drawCircle(cx, y, r - 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Keeps a scrolling parent from taking over the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        float r = getWidth() / 2f, len = Math.max(1, getHeight() - 2 * r);
        // Inverse of yOf: with the numbers above, a touch at y 120 gives
        // round((240-20-120)*100/200) = 50; touches past either end are clamped to 0 or max on the
        // next line.
        int value = Math.round((getHeight() - r - event.getY()) * max / len);
        value = Math.max(0, Math.min(max, value));
        // Any touch action, including the first down, can move the value; an unchanged value fires
        // no callback.
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, progress, true);
            }
        }
        // Returning true keeps the later move events of the gesture coming to this view.
        return true;
    }
}
