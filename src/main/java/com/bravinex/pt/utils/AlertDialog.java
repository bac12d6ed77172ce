/*
 * builder() has to be called first, because it inflates the layout and creates the Dialog. Every
 * other method uses the fields it fills and would throw NullPointerException before that. The
 * setters return this so calls can be chained. Parts that setGone did not hide keep the visibility
 * the layout gives them.
 */
package com.bravinex.pt.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bravinex.pt.R;

/**
 * A builder-style message dialog: new AlertDialog(ctx).builder().setGone().setTitle(..)
 * .setMsg(..).setNegativeButton(..).setPositiveButton(..).show(). A part shows only once it is set;
 * either button runs its listener (may be null) and closes the dialog.
 */
public class AlertDialog {

    /**
     * The context inflates the layout, builds the Dialog and resolves the button colours.
     */
    private final Context context;
    private Dialog dialog;
    private TextView txtTitle, txtMsg, btnNeg, btnPos;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        // Inflated with no parent because the Dialog provides the window.
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
        txtTitle = view.findViewById(R.id.alert_title);
        txtMsg = view.findViewById(R.id.alert_msg);
        btnNeg = view.findViewById(R.id.alert_negative);
        btnPos = view.findViewById(R.id.alert_positive);
        // The AlertDialogStyle theme is applied to the dialog window.
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    /** Hides every part; the setters below show the ones they fill. */
    public AlertDialog setGone() {
        txtTitle.setVisibility(View.GONE);
        txtMsg.setVisibility(View.GONE);
        btnNeg.setVisibility(View.GONE);
        btnPos.setVisibility(View.GONE);
        return this;
    }

    public AlertDialog setTitle(String title) {
        txtTitle.setText(title);
        txtTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txtMsg.setText(msg);
        txtMsg.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Passing false stops the back key from closing the dialog.
     */
    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(btnNeg, text, listener);
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(btnPos, text, listener);
    }

    /** The same, on a background of the colour resource, with white text. */
    public AlertDialog setNegativeButton(String text, int colorResId, View.OnClickListener listener) {
        // The colour is applied first, then setButton sets the text, shows the button and wires
        // it.
        return setButton(colored(btnNeg, colorResId), text, listener);
    }

    public AlertDialog setPositiveButton(String text, int colorResId, View.OnClickListener listener) {
        return setButton(colored(btnPos, colorResId), text, listener);
    }

    private TextView colored(TextView button, int colorResId) {
        // The one-argument getColor ignores the theme and throws if the id is not a colour
        // resource.
        button.setBackgroundColor(context.getResources().getColor(colorResId));
        button.setTextColor(Color.WHITE);
        return button;
    }

    /**
     * Each call replaces the button's earlier click listener. The listener runs before dismiss, so
     * it still sees the dialog showing.
     */
    private AlertDialog setButton(TextView button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dialog.dismiss();
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Lets the caller close a dialog that has no buttons.
     */
    public void dismiss() {
        dialog.dismiss();
    }
}
