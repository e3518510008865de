/*
 * Shows a bottom-anchored panel for one stored place and lets the user save it as a waypoint,
 * navigate to it in two ways, or delete it. onCreate reads the "id" argument, loads the matching
 * Place from the toponym database and throws if the bundle or the place is missing. onAttach takes
 * the host context as the ChoiceClickListener. onCreateDialog removes the title and pins the
 * window to the bottom, onStart clears the dimming behind it, and onCreateView shows the name and
 * wires four buttons that each report to the listener and then dismiss.
 */
package com.talritec.globexplorer.Fragments.DialogFragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Models.Database.Toponyme.Place;
import com.talritec.globexplorer.R;

public class PlaceDialogFragment extends DialogFragment {

    public final static String TAG = PlaceDialogFragment.class.getSimpleName();

    private ChoiceClickListener listener;

    private Place place;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments there is no way to know which place to show, so creation stops at
        // once.
        if (getArguments() == null)
            throw new IllegalArgumentException("A bundle with int value for \"id\" must be passed to " + TAG + " instance.");

        // A missing "id" falls back to -1, which is queried like any other id; if the lookup then
        // returns null, the check below throws.
        int id = getArguments().getInt("id", -1);

        // The id is bound to the ? placeholder as a string, e.g. id 42 becomes "42".
        this.place = GlobeXplorerApplication.getToponymeDatabase().getPlaceWhere("_id=?", new String[] {String.valueOf(id)});

        if (this.place == null)
            throw new IllegalStateException("Place retrieved with _id " + id + " is null");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            this.listener = (ChoiceClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " + ChoiceClickListener.class.getSimpleName());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The dim flag is kept but dimAmount is set to 0, so nothing behind the panel is darkened.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.f;
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(params);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Gravity.BOTTOM anchors the dialog window to the bottom edge of the screen instead of
            // centring it.
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
            // A window feature has to be requested before the window's content is set, which is
            // why this happens right after the dialog is built and before the fragment's view is
            // attached.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.place_dialog_fragment_layout, container, false);

        TextView placeName = view.findViewById(R.id.place_name_text_view);
        // place cannot be null here, since onCreate throws when the lookup fails.
        placeName.setText(place.getName());

        Button saveWaypointBtn = view.findViewById(R.id.place_save_waypoint);
        saveWaypointBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler passes the loaded place to the listener first and only then
                // dismisses the dialog.
                listener.onClickSaveAsWayPoint(place);
                PlaceDialogFragment.this.dismiss();
            }
        });

        Button navigateBtnOvt = view.findViewById(R.id.place_navigate_overtrack);
        navigateBtnOvt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickNavigateWithOverTrack(place);
                PlaceDialogFragment.this.dismiss();
            }
        });

        Button navigateBtnBearing = view.findViewById(R.id.place_navigate_bearing);
        navigateBtnBearing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickNavigateByBearing(place);
                PlaceDialogFragment.this.dismiss();
            }
        });

        Button deleteBtn = view.findViewById(R.id.place_delete);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other three actions, delete passes no Place, only the fact that
                // deletion was chosen.
                listener.onClickDeletePlace();
                PlaceDialogFragment.this.dismiss();
            }
        });

        return view;
    }

    public interface ChoiceClickListener {
        void onClickSaveAsWayPoint(Place place);
        void onClickNavigateWithOverTrack(Place place);
        void onClickNavigateByBearing(Place place);
        void onClickDeletePlace();
    }
}
