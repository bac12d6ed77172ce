/*
 * A LinearLayout subclass with no added behaviour; each constructor forwards to LinearLayout's
 * matching one, so it works from code or from XML inflation.
 */
package com.ap.mt.m08.filemanger.fileview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyButtion extends LinearLayout {

    public MyButtion(Context context) {
        super(context);
    }

    public MyButtion(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyButtion(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
