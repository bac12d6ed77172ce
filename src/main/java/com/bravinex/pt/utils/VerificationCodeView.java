/*
 * Configures this EditText in its constructor as a centred numeric field and reports changes
 * through a TextWatcher. The listener is read on every change, so changes made before
 * setOnVerificationCodeCompleteListener is called go unreported. clearEditText leads to an
 * incomplete callback.
 */
package com.bravinex.pt.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

/**
 * One text field that takes up to 6 digits (other characters are dropped). The listener hears
 * verificationCodeComplete(code) each time the text becomes 6 digits long, and
 * verificationCodeIncomplete() on any other change.
 */
public class VerificationCodeView extends EditText {

    /**
     * Both the length filter and the completion check use this value, so changing it changes both
     * together.
     */
    private static final int LENGTH = 6;
    private OnVerificationCodeCompleteListener listener;

    public interface OnVerificationCodeCompleteListener {
        void verificationCodeComplete(String verificationCode);

        void verificationCodeIncomplete();
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filters run in order: non-digits are dropped, then the text is cut to 6, so pasting
        // "12a3456789" leaves "123456".
        setFilters(new InputFilter[]{DigitsKeyListener.getInstance("0123456789"), new InputFilter.LengthFilter(LENGTH)});
        setGravity(Gravity.CENTER);
        // Half an em between digits spreads them out across the field.
        setLetterSpacing(0.5f);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) {
                    return;
                }
                // Setting the same six digits again fires the complete callback again; every other
                // length fires the incomplete one.
                if (s.length() == LENGTH) {
                    listener.verificationCodeComplete(s.toString());
                } else {
                    listener.verificationCodeIncomplete();
                }
            }
        });
    }

    public void setOnVerificationCodeCompleteListener(OnVerificationCodeCompleteListener listener) {
        this.listener = listener;
    }

    public void clearEditText() {
        // The empty text fires verificationCodeIncomplete when a listener is set.
        setText("");
    }
}
