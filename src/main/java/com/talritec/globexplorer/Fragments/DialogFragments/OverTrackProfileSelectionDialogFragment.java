package com.talritec.globexplorer.Fragments.DialogFragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.DialogFragment;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.Models.OverTrack.OsrmServicesManager;
import com.talritec.globexplorer.Models.OverTrack.OverTrackProfile;
import com.talritec.globexplorer.Models.OverTrack.OverTrackUser;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Views.DrawableAlignedToggleButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Dialog that lists the OverTrack profiles as toggle buttons. Confirming stores the chosen id and
 * reports it to the hosting context.
 */
public class OverTrackProfileSelectionDialogFragment extends DialogFragment {

    public static final String TAG = OverTrackProfileSelectionDialogFragment.class.getSimpleName();
    // Pass as true so the confirm button starts a navigation with the selected profile
    public static final String ARG_CONFIRM_STARTS_NAVIGATION = "confirm_starts_navigation";

    // Currently selected profile id, -1 if none
    private int selectedProfileId = -1;
    // List of toggle buttons, to be able to uncheck on check
    private List<DrawableAlignedToggleButton> toggleButtons;

    // List of available profiles
    private List<OverTrackProfile> profiles;

    // Listener to get new selected profile
    private OverTrackProfileChangedListener profileChangedListener;

    // Checks if must trigger a new navigation with selected OT profile
    private boolean isNavigateOnConfirm = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get current selected / running profile
        this.selectedProfileId = RoutingApiManager.getSelectedProfileId();

        // Get available profiles
        this.profiles = OsrmServicesManager.getAvailableProfiles();

        // A null profile list is left unsorted.
        if (this.profiles != null) {
            // Re-order arrays
            Collections.sort(this.profiles, (obj1, obj2) -> {
                if (obj1 == null || obj2 == null)
                    return 0;

                // Sorts by ascending level, so levels 3, 1, 2 show as 1, 2, 3. A null entry
                // compares equal to every other entry.
                return obj1.getLevel() - obj2.getLevel();
            });
        }

        // Get argument to check if must trigger a new navigation with selected profile or not
        if (getArguments() != null)
            this.isNavigateOnConfirm = getArguments().getBoolean(ARG_CONFIRM_STARTS_NAVIGATION, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Set listener
        try {
            // The hosting context must implement the listener, or attaching fails with a
            // ClassCastException that names the context.
            profileChangedListener = (OverTrackProfileChangedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement " + OverTrackProfileChangedListener.class.getSimpleName());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Without an activity there is no inflater or theme, so the default dialog is returned.
        if (getActivity() == null)
            return super.onCreateDialog(savedInstanceState);

        // Get layout inflater for adding layouts dynamically
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Create dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ThemeOverlay_AppCompat_Dialog);

        // Inflate dialog content
        View view = inflater.inflate(R.layout.routing_profile_selection_layout, null);

        // Set inflater view
        builder.setView(view);

        // Radio group
        RadioGroup radioGroup = view.findViewById(R.id.profile_radio_group);
        // Confirm button
        Button confirmButton = view.findViewById(R.id.confirm_button);

        // The button label tells the user whether confirming also starts a navigation.
        if (isNavigateOnConfirm)
            confirmButton.setText(view.getContext().getString(R.string.calculate_over_track));
        else
            confirmButton.setText(view.getContext().getString(R.string.confirm));

        this.toggleButtons = new ArrayList<>();

        // Iterate over profiles array (none while the OSRM services are not loaded)
        for (int i = 0; profiles != null && i < profiles.size(); i++) {
            OverTrackProfile profile = profiles.get(i);

            // Inflated against the radio group to get its layout params, but not attached here. It
            // is added at the end of the loop.
            View innerView = inflater.inflate(R.layout.aligned_toggle_button_layout, radioGroup, false);

            DrawableAlignedToggleButton toggleButton = innerView.findViewById(R.id.toggle_btn);
            toggleButton.setTextOn(profile.getDisplayName());
            toggleButton.setTextOff(profile.getDisplayName());
            toggleButton.setText(profile.getDisplayName());

            int imageResId = profile.getImageResourceId();

            // An image id of -1 means the profile has no icon.
            if (imageResId != -1) {
                Drawable drawable = AppCompatResources.getDrawable(builder.getContext(), imageResId);

                if (drawable != null)
                    toggleButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }

            toggleButtons.add(toggleButton);

            // Check current profile
            if (selectedProfileId == profile.getId())
                toggleButton.setChecked(true);

            // Profiles the user cannot use stay listed, but greyed out.
            if (!OverTrackUser.getInstance().canUseProfileWithId(profile.getId())) {
                toggleButton.setBackgroundColor(Color.GRAY);
            }

            // A ToggleButton flips its own state before this listener runs. Clicking the checked
            // button would uncheck it, so uncheckAllApartFrom checks it again. A blocked profile
            // leaves selectedProfileId unchanged and only shows a toast.
            toggleButton.setOnClickListener(v -> {
                if (OverTrackUser.getInstance().canUseProfileWithId(profile.getId())) {
                    selectedProfileId = profile.getId();

                    uncheckAllApartFrom(toggleButton);
                } else {
                    Toast.makeText(view.getContext(), getString(R.string.profile_not_available_with_sub), Toast.LENGTH_SHORT).show();
                }
            });

            radioGroup.addView(innerView);
        }

        confirmButton.setOnClickListener(v -> {

            // -1 means nothing is chosen. The dialog then stays open and shows a toast.
            if (selectedProfileId != -1) {
                // Save selected profile in preferences, for next uses
                GlobeXplorerApplication
                        .getPreferences()
                        .edit()
                        .putInt("selected_over_track_profile_id", selectedProfileId)
                        .apply();

                // Both the stored value and the manager are updated before the listener is told,
                // so the listener runs after the selection has changed.
                RoutingApiManager.setSelectedProfileId(selectedProfileId);

                if (profileChangedListener != null)
                    profileChangedListener.onOverTrackProfileChanged(selectedProfileId, isNavigateOnConfirm);

                OverTrackProfileSelectionDialogFragment.this.dismiss();
                return;
            }

            Toast.makeText(view.getContext(), view.getContext().getString(R.string.no_profile_selected), Toast.LENGTH_SHORT).show();
        });

        view.findViewById(R.id.cancel_button).setOnClickListener(v -> {
            OverTrackProfileSelectionDialogFragment.this.dismiss();
        });

        // The fragment shows the returned dialog itself.
        return builder.create();
    }

    /**
     * Gives radio-group behaviour to plain toggle buttons: only the given button stays checked.
     * Before the buttons exist, this does nothing.
     */
    private void uncheckAllApartFrom(ToggleButton toggleButton) {
        if (this.toggleButtons == null)
            return;

        for (ToggleButton tb : this.toggleButtons) {
            // If it is equal than provided toggleButton param, will be checked, if not, not checked
            // This method removes all checked toggle buttons apart from @param toggleButton checked param
            tb.setChecked(tb.equals(toggleButton));
        }
    }

    /**
     * Listener to manage new profile choosing
     */
    public interface OverTrackProfileChangedListener {
        /**
         * calculateAndNavigate carries the ARG_CONFIRM_STARTS_NAVIGATION value passed to the
         * dialog.
         */
        void onOverTrackProfileChanged(int newProfileId, boolean calculateAndNavigate);
    }
}
