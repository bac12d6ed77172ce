package com.bravinex.pt.utils;

import android.content.Context;

/**
 * A message box with no buttons: the app's AlertDialog with only its title and message set; the
 * caller dismisses it, or the user goes back.
 */
public class DemoVersionDialog extends AlertDialog {

    public DemoVersionDialog(Context context) {
        super(context);
    }

    @Override
    public DemoVersionDialog builder() {
        super.builder();
        return this;
    }
}
