/*
 * Uses the framework DialogFragment. onCreate sets a frameless style, and onCreateView inflates
 * dialog_about and fills the version line. The OK button notifies the listener, if one was
 * registered through OnSetOnClickDialogListener, and then dismisses the dialog.
 */
package com.bravinex.pt.utils;

import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravinex.pt.R;

/**
 * Shows the app name and the installed version; OK calls the listener with (0, true) and closes.
 */
public class AboutDialogFragment extends DialogFragment {

    /**
     * This field is not saved in the bundle, so a fragment the system recreates has no listener
     * and OK only dismisses.
     */
    private SetOnClickDialogListener mSetOnClickDialogListener;

    public void OnSetOnClickDialogListener(SetOnClickDialogListener mDialogListener) {
        this.mSetOnClickDialogListener = mDialogListener;
    }

    public interface SetOnClickDialogListener {
        void onClickDialogListener(int typeCode, boolean isBoolClick);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the default frame and title, and cartdialog supplies the theme.
        setStyle(STYLE_NO_FRAME, R.style.cartdialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_about, container, false);
        TextView tvVersion = view.findViewById(R.id.about_version);
        // The version name is formatted into the utils_about_version string resource.
        tvVersion.setText(getString(R.string.utils_about_version, getVersionName(getActivity())));
        view.findViewById(R.id.about_ok).setOnClickListener(v -> {
            if (mSetOnClickDialogListener != null) {
                mSetOnClickDialogListener.onClickDialogListener(0, true);
            }
            dismiss();
        });
        return view;
    }

    private static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails, the version shows as empty text.
            return "";
        }
    }
}
