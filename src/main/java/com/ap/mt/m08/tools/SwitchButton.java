/*
 * Custom-drawn toggle in which the toggleOn flag picks the track colour and the knob side in
 * onDraw. A click listener set in the constructor flips the flag, redraws and reports the new
 * value; the two setters change only the flag and redraw.
 */
package com.ap.mt.m08.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ap.mt.m08.R;

/**
 * On/off switch: a rounded track (green on, grey off) with a white knob. A tap toggles it and tells
 * the OnToggleChanged listener; setToggleOn/setToggleOff only show a state and tell nobody.
 */
public class SwitchButton extends View {
    private boolean toggleOn = false;
    private OnToggleChanged onToggleChanged;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public SwitchButton(Context context) {
        // Delegates so the click listener is installed whichever constructor is used.
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installed through setOnClickListener, so calling setOnClickListener on this view later
        // replaces the toggle behaviour.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOn = !toggleOn;
                invalidate();
                if (onToggleChanged != null) {
                    onToggleChanged.onToggle(toggleOn);
                }
            }
        });
    }

    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        this.onToggleChanged = onToggleChanged;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius is half the height, so the track ends are semicircles, and the knob
        // uses the same radius.
        float h = getHeight(), w = getWidth(), r = h / 2;
        paint.setColor(getResources().getColor(toggleOn ? R.color.m08_switch_on : R.color.m08_switch_off));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob centre sits r from the left when off and r from the right when on; for 100x40
        // that is x 20 or 80, radius 17.
        canvas.drawCircle(toggleOn ? w - r : r, r, r - 3, paint);
    }
}
