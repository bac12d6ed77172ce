package com.ap.mt.m08.fragment.Dialog;

import android.content.Context;

/** The M08 screens' name for the app's builder dialog, com.bravinex.pt.utils.AlertDialog. */
public class AlertDialog extends com.bravinex.pt.utils.AlertDialog {

    public AlertDialog(Context context) {
        super(context);
    }

    @Override
    public AlertDialog builder() {
        super.builder();
        return this;
    }
}
