/*
 * Language picker with three tappable rows. A tap on any row checks one checkbox and unchecks the
 * other two, and stores the row index in itemClick. OK passes that index with true to the listener
 * and closes; cancel only closes. Rows map as 0 to Chinese, 2 to English and 1 to Japanese.
 */
package com.bravinex.pt.chs.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravinex.pt.R;

public class LanguageSwitchFragment extends DialogFragment {

    private SetOnClickDialogListener mSetOnClickDialogListener;
    private TextView tvCancel,tvSure;
    /**
     * Sizes VItem; initView fills exactly three slots, so the loop needs this to stay 3.
     */
    private int MaxItem = 3;
    private View[] VItem = new View[MaxItem];

    private CheckBox id_Japanese;
    private CheckBox id_Chinese;
    private CheckBox id_English;

    public void OnSetOnClickDialogListener(SetOnClickDialogListener mDialogListener) {
        this.mSetOnClickDialogListener = mDialogListener;
    }

    public interface SetOnClickDialogListener {
        void onClickDialogListener(int type, boolean isOk);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background and no title bar leave only the layout's own drawing;
        // the feature request comes before the view is returned and attached.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.chs_switch_language, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {

        VItem[0]  = view.findViewById(R.id.ly_item1);
        VItem[1]  = view.findViewById(R.id.ly_item2);
        VItem[2]  = view.findViewById(R.id.ly_item3);

        id_Chinese = view.findViewById(R.id.id_Chinese);
        id_English = view.findViewById(R.id.id_English);
        id_Japanese = view.findViewById(R.id.id_Japanese);

        tvCancel  = view.findViewById(R.id.tv_cancel);
        tvSure  = view.findViewById(R.id.tv_sure);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mSetOnClickDialogListener != null) {
                    // Passes the last tapped row index; if no row was tapped, itemClick is still 0
                    // (Chinese).
                    mSetOnClickDialogListener.onClickDialogListener(itemClick,true);
                }

                dismiss();
            }
        });

        for (int i = 0; i < MaxItem; i++){
            // The row index is stored as the tag and read back in the shared click handler.
            VItem[i].setTag(i);
            VItem[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick = (int)v.getTag();
                    // Example: tapping ly_item2 (tag 1) matches neither 0 nor 2 and falls to the
                    // else branch, which checks Japanese.
                    if (itemClick == 0) {
                        checkChinese();
                    } else if (itemClick == 2){
                        checkEnglish();
                    } else {
                        checkJapanese();
                    }
                }
            });
        }
    }

    /**
     * Index of the last tapped row; starts at 0 and is reported when OK is pressed.
     */
    int itemClick;

    /**
     * The check helpers touch views found in initView, so they work only after onCreateView has
     * run.
     */
    public void checkChinese(){
        id_Chinese.setChecked(true);
        id_Japanese.setChecked(false);
        id_English.setChecked(false);
    }
    public void checkJapanese(){
        id_Chinese.setChecked(false);
        id_Japanese.setChecked(true);
        id_English.setChecked(false);
    }
    public void checkEnglish(){
        id_Chinese.setChecked(false);
        id_Japanese.setChecked(false);
        id_English.setChecked(true);
    }

}
