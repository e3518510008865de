/*
 * Asks for an email address for a password reset and passes it to the host activity when the send
 * button is pressed. The address is kept in the email field: newInstance stores it in the
 * arguments, onCreate reads it, the dialog prefills the input with it, and a text watcher keeps it
 * equal to the current text. The send handler trims it and requires it to be non-blank and
 * accepted by Validation.isValidEmail, showing a toast for either failure. Only then does it call
 * the host's ResetPasswordCallback.
 */
package com.talritec.globexplorer.Fragments.DialogFragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Validation;

public class ResetPasswordDialogFragment extends DialogFragment {
    public static final String TAG = "ResetPasswordDialogFragment";

    private static final String ARG_EMAIL = "email";

    private String email;

    private ResetPasswordCallback listener;

    /**
     * A null email leaves the arguments unset, and the field then starts empty.
     */
    public static ResetPasswordDialogFragment newInstance(String email) {
        ResetPasswordDialogFragment fragment = new ResetPasswordDialogFragment();
        if (email != null) {
            Bundle args = new Bundle();
            args.putString(ARG_EMAIL, email);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host activity must implement the callback, or attaching fails with this
            // exception.
            listener = (ResetPasswordCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " MUST implement " + ResetPasswordCallback.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            email = getArguments().getString(ARG_EMAIL, null);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getActivity() == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        LayoutInflater inflater = getActivity().getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ThemeOverlay_AppCompat_Dialog);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.reset_password_layout, null);
        builder.setView(dialogView);

        builder.setTitle(builder.getContext().getString(R.string.reset_password));

        EditText editText = dialogView.findViewById(R.id.email_edit_text);
        if (this.email != null) {
            editText.setText(this.email);
            // Puts the cursor after the prefilled address, so typing appends to it.
            editText.setSelection(this.email.length());
        }

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stored untrimmed; trimming happens only in the send handler.
                email = s.toString();
            }
        });

        builder.setNegativeButton(builder.getContext().getString(R.string.cancel), null);
        builder.setPositiveButton(builder.getContext().getString(R.string.send), (dialog, which) -> {
            if (email == null || email.trim().isEmpty()) {
                Toast.makeText(builder.getContext(), builder.getContext().getString(R.string.no_text_entered), Toast.LENGTH_SHORT).show();
            } else {
                if (!Validation.isValidEmail(email.trim())) {
                    Toast.makeText(builder.getContext(), builder.getContext().getString(R.string.invalidEmail), Toast.LENGTH_SHORT).show();
                } else {
                    if (listener != null) {
                        // The callback always gets the trimmed address, never the raw field text.
                        listener.onResetPasswordConfirmClicked(email.trim());
                    }
                }
            }
        });

        AlertDialog result = builder.show();

        return result;
    }

    public interface ResetPasswordCallback {
        void onResetPasswordConfirmClicked(String email);
    }
}
