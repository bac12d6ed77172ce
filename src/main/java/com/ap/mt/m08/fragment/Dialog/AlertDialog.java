package com.ap.mt.m08.fragment.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ap.mt.m08.R;

/**
 * Confirm dialog built in a chain: builder(), setGone() hides every part, each setter shows its
 * part, show(). A button click runs its listener (may be null) and closes the dialog.
 */
public class AlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView txt_title, txt_msg;
    private Button btn_neg, btn_pos;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.m08_alert_dialog, null);
        txt_title = view.findViewById(R.id.m08_dialog_title);
        txt_msg = view.findViewById(R.id.m08_dialog_msg);
        btn_neg = view.findViewById(R.id.m08_dialog_neg);
        btn_pos = view.findViewById(R.id.m08_dialog_pos);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    public AlertDialog setGone() {
        txt_title.setVisibility(View.GONE);
        txt_msg.setVisibility(View.GONE);
        btn_neg.setVisibility(View.GONE);
        btn_pos.setVisibility(View.GONE);
        return this;
    }

    public AlertDialog setTitle(String title) {
        txt_title.setText(title);
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txt_msg.setText(msg);
        txt_msg.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setNegativeButton(String text, int colorResId, View.OnClickListener listener) {
        return setButton(btn_neg, text, colorResId, listener);
    }

    public AlertDialog setPositiveButton(String text, int colorResId, View.OnClickListener listener) {
        return setButton(btn_pos, text, colorResId, listener);
    }

    private AlertDialog setButton(Button button, String text, int colorResId, final View.OnClickListener listener) {
        button.setText(text);
        button.setBackgroundColor(context.getResources().getColor(colorResId));
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
