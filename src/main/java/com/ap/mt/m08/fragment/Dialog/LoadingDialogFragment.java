package com.ap.mt.m08.fragment.Dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Small spinner shown while a connection is made (framework DialogFragment, as its caller shows it
 * on Activity.getFragmentManager()).
 */
public class LoadingDialogFragment extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ProgressBar progressBar = new ProgressBar(getActivity());
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        progressBar.setPadding(pad, pad, pad, pad);
        return progressBar;
    }
}
