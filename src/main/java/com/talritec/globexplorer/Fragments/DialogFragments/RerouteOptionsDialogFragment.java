/*
 * Offers three rerouting choices as tappable text rows and forwards the choice to the host
 * activity. onAttach casts the context to RerouteOptionClickedListener and throws if the host does
 * not implement it. onViewCreated wires each row to call its matching listener method and then
 * dismiss the dialog.
 */
package com.talritec.globexplorer.Fragments.DialogFragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talritec.globexplorer.R;

public class RerouteOptionsDialogFragment extends AppDialogFragment {
    public static final String TAG = "RerouteOptionsDialogFragment";

    /**
     * Each method corresponds to one row of the layout.
     */
    public interface RerouteOptionClickedListener {
        void onRerouteSelected();
        void onFollowTrackSelected();
        void onBypassObstacleSelected();
    }

    private RerouteOptionClickedListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (RerouteOptionClickedListener) context;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the host, so a missing implementation shows up when
            // the dialog attaches rather than when a row is tapped.
            throw new ClassCastException(context.toString()
                    + " must implement " + RerouteOptionClickedListener.class.getSimpleName());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.routing_reroute_nav_to_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView rerouteTextView = view.findViewById(R.id.reroute_text_view);
        TextView followTrackTextView = view.findViewById(R.id.follow_track_text_view);
        TextView bypassObstacleTextView = view.findViewById(R.id.bypass_obstacle_text_view);

        // The listener is notified before dismiss(), so the host handles the choice while the
        // dialog is still attached.
        rerouteTextView.setOnClickListener(v -> {
            listener.onRerouteSelected();
            dismiss();
        });
        followTrackTextView.setOnClickListener(v -> {
            listener.onFollowTrackSelected();
            dismiss();
        });
        bypassObstacleTextView.setOnClickListener(v -> {
            listener.onBypassObstacleSelected();
            dismiss();
        });
    }

}
