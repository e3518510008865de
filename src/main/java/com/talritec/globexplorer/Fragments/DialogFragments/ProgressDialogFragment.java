/*
 * Shows a progress dialog the user cannot cancel, with an optional message carried in the fragment
 * arguments. newInstance stores the text in a Bundle and onCreate reads it back. onCreateView
 * hides the message view when the text is null or blank, and setText can later show or replace the
 * message.
 */
package com.talritec.globexplorer.Fragments.DialogFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talritec.globexplorer.R;

public class ProgressDialogFragment extends AppDialogFragment {
    public static final String TAG = "ProgressDialogFragment";

    private static final String ARG_PROGRESS_TEXT = "progress_text";

    private String progressText;

    private TextView textView;

    public ProgressDialogFragment() {
    }

    public static ProgressDialogFragment newInstance(String progressText) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        // A null text adds no arguments, which onCreate treats the same as no message.
        if (progressText != null) {
            Bundle args = new Bundle();
            args.putString(ARG_PROGRESS_TEXT, progressText);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back presses and taps outside do nothing, so the caller has to dismiss this dialog
        // itself.
        setCancelable(false);

        if (getArguments() != null) {
            progressText = getArguments().getString(ARG_PROGRESS_TEXT, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.progress_dialog_layout, container, false);
        textView = view.findViewById(R.id.progress_dialog_message_text_view);

        // Whitespace-only text counts as empty; for example, "  " hides the view.
        if (progressText == null || progressText.trim().length() == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(progressText);
        }

        return view;
    }

    /**
     * Valid only after onCreateView has run, because textView is assigned there. It also reveals a
     * message view that was hidden for lack of text.
     */
    public void setText(String text) {
        if (textView.getVisibility() != View.VISIBLE) {
            textView.setVisibility(View.VISIBLE);
        }
        textView.setText(text);
    }

}
