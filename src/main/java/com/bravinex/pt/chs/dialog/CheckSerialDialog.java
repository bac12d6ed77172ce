/*
 * Asks for an applicant name under a title chosen by a result code, and reports the outcome
 * through CallBack. Cancel reports (false, "") and closes. Confirm with empty input reports
 * (false, message) and stays open. Confirm with text reports (true, text) and closes. setCode and
 * setCallBack must be called before the dialog resumes and before any button tap.
 */
package com.bravinex.pt.chs.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravinex.pt.R;

public class CheckSerialDialog extends DialogFragment{

    /**
     * code1003 becomes the title when code is 1003; code 1004 takes its title from a string
     * resource instead.
     */
    private String code1003="本机解锁次数过多，需申请人工解锁", code1004="该设备受区域管控限制，需申请解锁";
    /**
     * The default 0 matches neither branch in onResume, so the layout's own title stays.
     */
    private int code = 0;
    private EditText et_username;
    private TextView tv_cancel, tv_confirm, tv_title;

    public CheckSerialDialog() {
    }
    private CallBack callBack;
    public interface CallBack {
        void onClick(boolean ok, String username);
    }
    public void setCode(int code) {
        this.code = code;
    }
    public void setCallBack(CallBack callBack){
        this.callBack = callBack;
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
        View view = inflater.inflate(R.layout.dialog_checkserial, container, false);
        tv_title = view.findViewById(R.id.tv_title);
        et_username = view.findViewById(R.id.et_username);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_confirm = view.findViewById(R.id.tv_confirm);

        getDialog().setCanceledOnTouchOutside(false); // true点击外部dismiss掉
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so a code changed while the dialog is hidden shows on its return.
        if (code == 1003){
            tv_title.setText(code1003);
        } 
        else if (code == 1004){
            tv_title.setText(R.string.Serial_Dialog_Check_Control_Restriction);
        }
        tv_cancel.setOnClickListener(view -> {
            callBack.onClick(false, "");
            dismiss();
        });
        tv_confirm.setOnClickListener(view -> {
            // Only zero length counts as empty; a name of spaces is accepted.
            if (TextUtils.isEmpty(et_username.getText().toString())){
                // On failure the second argument carries an error message rather than a name, and
                // the dialog stays open for another try.
                callBack.onClick(false, "申请人不得少于1位");
            } else {
                callBack.onClick(true, et_username.getText().toString());
                dismiss();
            }
        });
    }

    //销毁视图
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
