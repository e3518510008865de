/*
 * Offers save and save-as for a navigation route and forwards the user's choice to the host.
 * onAttach casts the attaching context to SaveOptionsCallback, and each of the two text views then
 * calls its matching callback method and dismisses the fragment.
 */
package com.talritec.globexplorer.Fragments.DialogFragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talritec.globexplorer.R;

public class PickerNavigationRouteSaveTypeDialogFragment extends AppDialogFragment {

    public final static String TAG = PickerNavigationRouteSaveTypeDialogFragment.class.getSimpleName();

    private SaveOptionsCallback callback;

    private TextView saveTextView;
    private TextView saveAsTextView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Only this cast sets callback, so both click handlers depend on onAttach having run
            // before any tap.
            callback = (SaveOptionsCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement SaveOptionsCallback");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.routing_save_options_fragment_layout, container, false);

        saveTextView = fragmentView.findViewById(R.id.save);
        saveAsTextView = fragmentView.findViewById(R.id.save_as);

        // The callback runs before dismiss; a single tap calls exactly one of the two interface
        // methods.
        saveTextView.setOnClickListener(v -> {
            callback.onRouteSaveSelected();
            PickerNavigationRouteSaveTypeDialogFragment.this.dismiss();
        });
        saveAsTextView.setOnClickListener(v -> {
            callback.onRouteSaveAsSelected();
            PickerNavigationRouteSaveTypeDialogFragment.this.dismiss();
        });

        return fragmentView;
    }

    public interface SaveOptionsCallback {
        void onRouteSaveSelected();
        void onRouteSaveAsSelected();
    }
}
