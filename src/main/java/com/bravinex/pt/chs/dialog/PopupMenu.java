/*
 * Dropdown popup holding two rows and anchored just under a view of the given activity. The first
 * row is hidden, so only the second can be tapped. A tap reports the row index with an empty
 * string to the listener, then closes the popup.
 */
package com.bravinex.pt.chs.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bravinex.pt.R;

public class PopupMenu extends PopupWindow implements View.OnClickListener {

    private Activity activity;
    private View  popView = null;
    private OnItemClickListener onItemClickListener;

    private int MaxItem = 2;
    private View[] VItem = new View[MaxItem];

    public PopupMenu(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(R.layout.chs_layout_popupmenu, null);
        setContentView(popView);

        // Fixed width of 160 dp converted to pixels, e.g. 240 px at density 1.5.
        setWidth(dip2px(activity,160));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a non-null background, so the back key and taps
        // outside close the popup.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        VItem[0]  = popView.findViewById(R.id.ly_item1);
        VItem[1]  = popView.findViewById(R.id.ly_item2);

        // Row 0 is hidden, so the click listener can only ever receive index 1.
        VItem[0].setVisibility(View.GONE);

        for (int i = 0; i < MaxItem; i++){
            VItem[i].setTag(i);
            VItem[i].setOnClickListener(this);
        }
    }

    public void showLocation(int  resourId){
        // A y offset of -8 dp pulls the popup up over the anchor, e.g. at density 2 it is
        // (int)(-16 + 0.5) = -15 px.
        showAsDropDown(activity.findViewById(resourId),dip2px(activity,0),dip2px(activity,-8));
    }

    @Override
    public void onClick(View v) {
        // The tag set in the constructor holds the row index.
        int i = (int)v.getTag();

        if (onItemClickListener != null){
            onItemClickListener.onClick(i,"");
        }
        dismiss();
    }

    public int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 and then truncates, which rounds positive values to the nearest pixel, e.g. 10
        // dp at density 1.5 gives (int)15.5 = 15.
        return (int) (dipValue * scale + 0.5f);
    }

    public interface OnItemClickListener{
        void onClick(int type, String s);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
