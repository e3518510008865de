/*
 * Shows an advert dialog built from a custom layout and reports the result to the hosting
 * activity. onAttach requires the host context to implement the nested confirm listener, and picks
 * up a dismiss callback from it if it offers one. onCreateDialog inflates the layout and wires its
 * two buttons. onDismiss passes TAG to the host so it can tell which dialog closed.
 */
package com.talritec.globexplorer.feature_globe_remote.presentation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.core.OnDismissCallback;

public class GlobeRemoteAdvertDialogFragment extends DialogFragment {

    private GlobeRemoteAdvertConfirmClickListener listener;
    private OnDismissCallback onDismissCallback;

    public static final String TAG = "GlobeRemoteAdvertDialogFragment";

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // A host that does not implement the listener fails here with a message naming the missing
        // interface, so the confirm button can call listener without a null check.
        try {
            listener = (GlobeRemoteAdvertConfirmClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    context + " MUST implement " + GlobeRemoteAdvertConfirmClickListener.class.getSimpleName()
            );
        }

        // A failed cast is ignored and onDismissCallback stays null, which onDismiss checks before
        // using it.
        try {
            onDismissCallback = (OnDismissCallback) context;
        } catch (ClassCastException ignored) {
            // it doesn't need to implement OnDismissCallback
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // With no activity, or one that is finishing, the superclass's default dialog is returned
        // instead of the advert.
        if (getActivity() != null && !getActivity().isFinishing()) {
            MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(
                    requireActivity(),
                    R.style.GlobeXplorerAlertDialogTheme
            );

            View advertDialog = requireActivity().getLayoutInflater()
                    .inflate(R.layout.globe_remote_advert_layout, null);

            alertDialogBuilder.setView(advertDialog);

            MaterialButton confirmBtn = advertDialog.findViewById(R.id.positive_btn);
            View denyBtn = advertDialog.findViewById(R.id.negative_btn);

            denyBtn.setOnClickListener(v -> dismiss());
            // The listener is notified before dismiss, so the host handles the confirmation before
            // onDismiss reports the close.
            confirmBtn.setOnClickListener(v -> {
                listener.onGlobeRemoteAdvertConfirmClicked();
                dismiss();
            });

            return alertDialogBuilder.show();
        }

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        if (onDismissCallback != null) {
            onDismissCallback.onDismiss(TAG);
        }

        super.onDismiss(dialog);
    }

    public interface GlobeRemoteAdvertConfirmClickListener {
        void onGlobeRemoteAdvertConfirmClicked();
    }
}
