/*
 * Shows a changelog dialog whose feature entries forward clicks to the hosting activity and whose
 * OK text closes it. The host must implement OnLayoutClickedListener, which is checked when the
 * fragment attaches. Each of the six clickable entries passes its own view, so the host can tell
 * them apart by id. Any dismissal, by OK or otherwise, records a preference flag that marks the
 * changelog as seen.
 */
package com.talritec.globexplorer.Fragments.DialogFragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.R;

public class ChangelogDialogFragment extends AppDialogFragment {
    public static final String TAG = "ChangelogDialogFragment";

    /**
     * Callback the host activity provides; it receives the entry view that was clicked, never the
     * OK text.
     */
    public interface OnLayoutClickedListener {
        void onClickChangelogLayout(View clickedLayout);
    }

    private OnLayoutClickedListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails fast at attach time with IllegalStateException when the activity does not
            // implement the callback, so later clicks can call listener without a null check.
            listener = (OnLayoutClickedListener) context;
        } catch (ClassCastException e) {
            throw new IllegalStateException(
                    context + " must implement " + OnLayoutClickedListener.class.getSimpleName()
            );
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.changelog_layout, container, false);

        LinearLayout saveOverTrackLayout = rootView.findViewById(R.id.changelog_2_3_1_save_over_track_to_library);
        LinearLayout configureOverTrackLayout = rootView.findViewById(R.id.changelog_2_3_1_configure_over_track);
        LinearLayout openOziLayout = rootView.findViewById(R.id.changelog_2_6_0_open_ozi_file);
        LinearLayout overTrackLayout = rootView.findViewById(R.id.changelog_2_6_0_over_track_subscription);
        MaterialButton globeRemoteViewUserManualBtn = rootView.findViewById(R.id.changelog_2_13_0_globe_remote_view_user_manual);
        MaterialButton globeRemoteOrderNowBtn = rootView.findViewById(R.id.changelog_2_13_0_globe_remote_order_now_btn);
        TextView okTextView = rootView.findViewById(R.id.changelog_ok_text_view);

        // Layout Click Listeners
        View[] layouts = {
                saveOverTrackLayout,
                configureOverTrackLayout,
                openOziLayout,
                overTrackLayout,
                globeRemoteViewUserManualBtn,
                globeRemoteOrderNowBtn,
        };

        // Each lambda captures its own loop variable, so every entry reports itself; the OK text
        // is handled separately and is not in this array.
        for (View currentLayout : layouts) {
            currentLayout.setOnClickListener(v -> listener.onClickChangelogLayout(currentLayout));
        }

        okTextView.setOnClickListener(v -> dismissAllowingStateLoss());

        return rootView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // apply writes asynchronously, and the flag is set on every dismissal, not only after the
        // OK tap.
        GlobeXplorerApplication
                .getPreferences()
                .edit()
                .putBoolean("did_show_changelog_2.13.0", true)
                .apply();
    }
}
