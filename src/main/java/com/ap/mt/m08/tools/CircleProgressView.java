/*
 * Draws a progress ring and its percentage label, redrawn whenever updateProgress stores a new
 * clamped value. onDraw sizes everything from the smaller side of the view, so the ring stays
 * round and sits in the top-left square of a non-square view.
 */
package com.ap.mt.m08.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ap.mt.m08.R;

/**
 * Ring that fills clockwise from the top with progress 0..100, with the percentage in the middle.
 */
public class CircleProgressView extends View {
    private int progress = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressView(Context context) {
        super(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateProgress(int progress) {
        // Clamped so the arc sweep stays within 0..360 degrees; 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight()), stroke = size / 10;
        // Inset by half the stroke so the thick line stays inside the view; a 200 px side gives a
        // stroke of 20 and an oval spanning 10..190.
        oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(getResources().getColor(R.color.color_grey));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(getResources().getColor(R.color.text_color_xoverset));
        // Starting at -90 degrees puts the start at the top, and 25 % sweeps 90 degrees clockwise.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size / 4);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(getResources().getColor(R.color.m08_text));
        // Subtracting half of ascent plus descent centres the glyphs vertically on the middle
        // rather than on their baseline.
        canvas.drawText(progress + "%", size / 2, size / 2 - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
