package com.bravinex.pt.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bravinex.pt.R;

/**
 * A message box with no buttons (title and message); the caller dismisses it, or the user goes back.
 */
public class DemoVersionDialog {

    private final Context context;
    private Dialog dialog;
    private TextView txtTitle, txtMsg;

    public DemoVersionDialog(Context context) {
        this.context = context;
    }

    public DemoVersionDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_demo_version, null);
        txtTitle = view.findViewById(R.id.demo_title);
        txtMsg = view.findViewById(R.id.demo_msg);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    /** Hides title and message; setTitle and setMsg show them. */
    public DemoVersionDialog setGone() {
        txtTitle.setVisibility(View.GONE);
        txtMsg.setVisibility(View.GONE);
        return this;
    }

    public DemoVersionDialog setTitle(String title) {
        txtTitle.setText(title);
        txtTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public DemoVersionDialog setMsg(String msg) {
        txtMsg.setText(msg);
        txtMsg.setVisibility(View.VISIBLE);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
