/*
 * Two-button confirmation dialog that reports true for confirm and false for cancel through
 * CallBack, dismissing itself in both cases. The callback has to be set before a button is tapped.
 * Taps outside the dialog do not close it.
 */
package com.bravinex.pt.chs.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravinex.pt.R;

public class HaveAppliedDialog extends DialogFragment{

    private TextView tv_cancel, tv_confirm;
    private CallBack callBack;
    public interface CallBack {
        void onClick(boolean ok);
    }
    public void setCallBack(CallBack callBack){
        this.callBack = callBack;
    }

    public HaveAppliedDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置dialog布局
        setStyle(STYLE_NO_FRAME, R.style.cartdialog);
    }

    //显示dialog
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取view
        View view = inflater.inflate(R.layout.dialog_have_applied, container, false);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_confirm = view.findViewById(R.id.tv_confirm);

        // Taps outside are ignored, so closing normally goes through one of the two buttons and
        // therefore through the callback.
        getDialog().setCanceledOnTouchOutside(false); // true点击外部dismiss掉
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each button calls the callback before dismiss, so the listener runs while the dialog is
        // still attached.
        tv_cancel.setOnClickListener(view -> {
            callBack.onClick(false);
            dismiss();
        });
        tv_confirm.setOnClickListener(view -> {
            callBack.onClick(true);
            dismiss();
        });

    }

    //销毁视图
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
