/*
 * Shows a 32-character MD5 digest of the device ID joined with the applicant serial, which the
 * user can copy with a long press. The user then enters a code, and confirm compares it with
 * StringUtil.md5ToSixDigits of that digest. A match resets the stored error count and reports
 * true. Each mismatch raises an error count kept in Hawk, and from the third one a countdown
 * starts whose remaining seconds are also kept in Hawk, so a reopened dialog resumes it.
 * setApply_serial and setCallBack must be called before display.
 */
package com.bravinex.pt.chs.dialog;

import android.app.DialogFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravinex.pt.R;
import com.bravinex.pt.utils.StringUtil;
import com.bravinex.pt.utils.ToastUtil;
import com.bravinex.pt.utils.VerificationCodeView;
import com.orhanobut.hawk.Hawk;

public class UnlockCodeDialog extends DialogFragment{

    private String apply_serial;
    private TextView tv_cancel, tv_confirm, tvMD5, tvUnlockSecond;
    private VerificationCodeView codeview;
    /**
     * str32MD5 is built in onResume; verificationCode is filled only when the code view reports
     * completion.
     */
    private String str32MD5 = "", verificationCode = "";
    private CallBack callBack;

    public interface CallBack {
        void onClick(boolean ok);
    }

    public void setCallBack(CallBack callBack){
        this.callBack = callBack;
    }
    public void setApply_serial(String apply_serial) {
        this.apply_serial = apply_serial;
    }

    public UnlockCodeDialog() {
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
        View view = inflater.inflate(R.layout.dialog_unlock_code, container, false);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_confirm = view.findViewById(R.id.tv_confirm);
        tvMD5 = view.findViewById(R.id.tv_MD5);
        codeview = view.findViewById(R.id.code);
        tvUnlockSecond = view.findViewById(R.id.tv_second);

        getDialog().setCanceledOnTouchOutside(false); // true点击外部dismiss掉

        // Restores the remaining seconds from the last run, so a countdown left unfinished
        // continues when the dialog is shown again.
        TOTAL_TIME = Hawk.get(TOTAL_TIME_TEXT, 0l);
        if (TOTAL_TIME > 0)
            CountDown();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloaded on each resume, so failures count across separate openings of the dialog.
        ERROER_NUM = Hawk.get(ERROR_NUM_TEXT, 0);

        tv_cancel.setOnClickListener(view -> {
            System.out.println("==BUG==  tv_cancel.setOnClickListener");
            callBack.onClick(false);
            dismiss();
        });
        tv_confirm.setOnClickListener(view -> {
            System.out.println("==BUG==  tv_cancel.setOnClickListener");
            // Both the digest and an entered code must be non-empty; otherwise the tap does
            // nothing.
            if (!TextUtils.isEmpty(str32MD5) && !TextUtils.isEmpty(verificationCode)){
                if (StringUtil.md5ToSixDigits(str32MD5).equals(verificationCode)){
                    Hawk.put(ERROR_NUM_TEXT, 0);
                    callBack.onClick(true);
                    dismiss();
                } else {
                    codeview.clearEditText();
                    ERROER_NUM++;
                    // Example from zero: the third failure adds 30 s, and the fourth adds 60 s on
                    // top of whatever seconds remain.
                    if (ERROER_NUM >= 3){
                        // each further wrong code adds 30 more seconds to the waiting time
                        TOTAL_TIME += 30 * (ERROER_NUM - 2);
                        CountDown();
                    } else {
                        // Shows the tries left before the waiting time starts: 2 after the first
                        // failure, 1 after the second.
                        ToastUtil.showToast(getActivity(), String.format(getActivity().getString(R.string.Serial_Dialog_error_code),
                                String.valueOf(3 - ERROER_NUM)));

                    }
                    // Stored so the count survives closing; only a correct code writes it back to
                    // 0.
                    Hawk.put(ERROR_NUM_TEXT, ERROER_NUM);
                }
            }
        });

        // Has to come after setOnClickListener, which itself makes the view clickable; the code
        // view's completion callback enables it again.
        tv_confirm.setClickable(false);
        // Plain string concatenation of device ID and serial, so a serial that was never set adds
        // the text "null".
        str32MD5 = StringUtil.getMD5Str(StringUtil.getUDID(getActivity()) + apply_serial);
        tvMD5.setText(str32MD5);
        // Long press copies the shown digest as plain text to the clipboard and consumes the
        // event.
        tvMD5.setOnLongClickListener(view -> {
            String msg = tvMD5.getText().toString();
            ClipboardManager clipMsg = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData msgData = ClipData.newPlainText("text", msg);
            clipMsg.setPrimaryClip(msgData);
            ToastUtil.showToast(getActivity(), getActivity().getString(R.string.Serial_Dialog_Copied_text));
            return true;
        });

        codeview.setOnVerificationCodeCompleteListener(new VerificationCodeView.OnVerificationCodeCompleteListener() {
            @Override
            public void verificationCodeComplete(String verificationCode) {
                System.out.println("==BUG==  verificationCodeComplete");
                UnlockCodeDialog.this.verificationCode = verificationCode;
                // Enabled and turned red only once the full code is entered; an incomplete code
                // greys it out again.
                tv_confirm.setTextColor(getResources().getColor(R.color.red));
                tv_confirm.setClickable(true);
            }
            @Override
            public void verificationCodeIncomplete() {
                System.out.println("==BUG==  verificationCodeIncomplete");
                tv_confirm.setTextColor(getResources().getColor(R.color.gray));
                tv_confirm.setClickable(false);
            }
        });

    }

    /**
     * ERROER_NUM counts wrong codes; TOTAL_TIME is the remaining wait in seconds.
     */
    int ERROER_NUM;
    long TOTAL_TIME;
    /**
     * Fixed Hawk keys, so every instance of this dialog shares the same stored count and wait
     * time.
     */
    private static String ERROR_NUM_TEXT = "ERROR_NUM_TEXT";
    private static String TOTAL_TIME_TEXT = "TOTAL_TIME_TEXT";

    private CountDownTimer countDownTimer = null;
    /**
     * Cancels any running timer first so only one countdown updates the view; runs TOTAL_TIME
     * seconds with one tick per second.
     */
    public void CountDown() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        countDownTimer = new CountDownTimer(TOTAL_TIME * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                CountDownTimerTick(millisUntilFinished);
            }
            @Override
            public void onFinish() {
                CountDownTimerFinish();
            }
        };
        countDownTimer.start();
    }

    private void CountDownTimerTick(long millisUntilFinished) {
        // Adds 1 to the whole seconds left, so the display rounds up, e.g. 29 400 ms left shows
        // 30.
        tvUnlockSecond.setText(StringUtil.getTimeData(1 + millisUntilFinished / 1000));
        tvUnlockSecond.setVisibility(View.VISIBLE);
        // Saved on every tick, so closing mid-countdown resumes from the last whole second saved.
        TOTAL_TIME = millisUntilFinished / 1000;
        Hawk.put(TOTAL_TIME_TEXT, TOTAL_TIME);
    }
    private void CountDownTimerFinish() {
        tvUnlockSecond.setVisibility(View.GONE);
        // At the end the stored wait is cleared, so the next opening starts no countdown.
        TOTAL_TIME = 0;
        Hawk.put(TOTAL_TIME_TEXT, TOTAL_TIME);
    }

    //销毁视图
    @Override
    public void onDestroyView() {
        // Stops the timer before the views go away so no tick touches a destroyed view; the last
        // saved seconds remain in Hawk.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroyView();
    }
}
