/*
 * Asks for a circle radius in whole meters and passes a positive value to an optional
 * OnRadiusSelectedListener. The field starts from the last value saved in preferences, and each
 * parsable edit is saved right away. The create button keeps the dialog open until the current
 * input is above zero.
 */
package com.talritec.globexplorer.Fragments.DialogFragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.R;

public class DelimitationCircleDialogFragment extends DialogFragment {
    public static final String TAG = "DelimitationCircleDialogFragment";

    public interface OnRadiusSelectedListener {
        void onRadiusSelected(int radiusMeters);
    }

    /**
     * Set through the setter rather than through arguments, so it stays null unless the caller
     * sets it; in that case the create button only closes the dialog.
     */
    private OnRadiusSelectedListener onRadiusSelectedListener;

    // The value the user input into the edit text
    private int inputRadiusM = -1;

    public void setOnRadiusSelectedListener(OnRadiusSelectedListener onRadiusSelectedListener) {
        this.onRadiusSelectedListener = onRadiusSelectedListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without an activity there is no context or inflater for the custom layout, so a plain
        // dialog is returned.
        if (getActivity() == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(getActivity().getString(R.string.input_zone_radius));

        View view = getActivity().getLayoutInflater().inflate(R.layout.delimitation_circle_dialog_fragment, null);
        alertDialogBuilder.setView(view);

        TextInputEditText radiusEditText = view.findViewById(R.id.radiusEditText);
        // -1 is the default when nothing was saved; only positive saved values prefill the field,
        // with the cursor placed after the digits.
        inputRadiusM = GlobeXplorerApplication.getPreferences().getInt("delimitation_circle_meters", -1);
        if (inputRadiusM > 0) {
            String savedRadiusText = String.valueOf(inputRadiusM);
            radiusEditText.setText(savedRadiusText);
            radiusEditText.setSelection(savedRadiusText.length());
        }

        radiusEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Number Verification
                String text = s.toString().trim();
                // The text is trimmed, so " 250 " parses as 250; "12a" throws
                // NumberFormatException and resets the value to -1.
                if (text.length() > 0) {
                    try {
                        // Every parsable edit is saved at once, including zero or negative values,
                        // before the create button is pressed. Empty or unparsable text clears the
                        // value in use but leaves the saved one in place.
                        inputRadiusM = Integer.parseInt(text);
                        GlobeXplorerApplication.getPreferences().edit().putInt("delimitation_circle_meters", inputRadiusM).apply();
                        // Removes error message due to empty input if present
                        if (radiusEditText.getError() != null) {
                            radiusEditText.setError(null);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        inputRadiusM = -1;
                    }
                } else {
                    inputRadiusM = -1;
                }
            }
        });

        // An empty listener is registered so that the button exists. The real handler is set after
        // show(), because getButton returns null before the dialog is shown and the builder's
        // listener would dismiss the dialog on every tap.
        alertDialogBuilder.setPositiveButton(getActivity().getString(R.string.create), (dialog, which) -> {
        });
        // A null listener still dismisses the dialog, with no callback.
        alertDialogBuilder.setNegativeButton(getActivity().getString(R.string.cancel), null);

        AlertDialog alertDialog = alertDialogBuilder.create();

        // Used to open the keyboard automatically when the alert dialog shows
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        alertDialog.show();

        // Positive Button
        Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setOnClickListener(v -> {
            // Zero, negative and unparsable input (-1) all fail this check; setError with an empty
            // message marks the field without any text, and the dialog stays open.
            if (inputRadiusM > 0) {
                if (onRadiusSelectedListener != null) {
                    onRadiusSelectedListener.onRadiusSelected(inputRadiusM);
                }
                alertDialog.dismiss();
            } else {
                radiusEditText.setError("");
            }
        });

        return alertDialog;
    }
}
