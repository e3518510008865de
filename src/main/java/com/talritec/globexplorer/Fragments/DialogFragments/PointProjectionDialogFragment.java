/*
 * Shows a dialog that projects a new geographic point a given distance and heading from either the
 * explorer's current position or a chosen waypoint. onCreateDialog builds the view with every
 * input disabled. A one-off worker thread then reads the saved distance, heading and source choice
 * from preferences and builds a distance-sorted copy of the waypoint list. A task posted to the
 * main thread fills the spinner, enables the inputs and restores the saved values. The toggles and
 * text watchers write each change back to preferences as it happens, and the positive button calls
 * confirmProjection, which validates, runs ProjectPoint and hands the result to the host activity
 * before dismissing.
 */
package com.talritec.globexplorer.Fragments.DialogFragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.Views.DrawableAlignedToggleButton;
import com.talritec.globexplorer.core.OnDismissCallback;
import com.talritec.globexplorer.feature_pos_prediction.ProjectPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PointProjectionDialogFragment extends DialogFragment {

    public static final String TAG = "PointProjectionDialogFragment";

    /**
     * Zero doubles as the "not set" value. For distance it is rejected by the projDistance <= 0
     * check in confirmProjection, while a heading of 0 passes as a valid heading.
     */
    private static final int DISTANCE_UNDEFINED = 0;
    private static final int HEADING_UNDEFINED = 0;

    /**
     * Sorted copy of the application's waypoints, filled by the background loader. It is null
     * until then, which the spinner listener checks for.
     */
    private WayPointList wayPoints;

    /**
     * Root of the projection when the waypoint toggle is on. The loader sets it to the first
     * sorted entry and spinner selections change it afterwards. It stays null when there are no
     * waypoints, and confirmProjection then shows a toast instead of projecting.
     */
    private WayPoint initialProjPoint = null;
    private int projHeading = HEADING_UNDEFINED;
    private int projDistance = DISTANCE_UNDEFINED;

    /**
     * Spinner index restored once the adapter is set; the loader resets it to 0, the first entry
     * of the sorted copy.
     */
    private int spinnerSelection = 0;

    private EditText distanceEditText;
    private EditText headingEditText;

    private DrawableAlignedToggleButton tgFromPos;
    private DrawableAlignedToggleButton tgFromWpt;

    private CheckBox navigateCheckBox;

    private PointProjectionCreatedListener listener;

    /**
     * Set only at the end of the main-thread load task. Until then confirmProjection returns
     * without acting, so a click before loading finishes has no effect.
     */
    private boolean initialLoadDone = false;

    /**
     * Optional, and left null when the host does not implement OnDismissCallback.
     */
    private OnDismissCallback onDismissCallback;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement the listener, because confirmProjection calls it
            // without a null check.
            listener = (PointProjectionCreatedListener) context;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context + " MUST implement " + PointProjectionCreatedListener.class.getSimpleName());
        }

        try {
            // The dismiss callback is optional, so a failed cast is ignored and the field stays
            // null.
            onDismissCallback = (OnDismissCallback) context;
        }
        catch (ClassCastException e) {
            // ignore
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Logger.info(TAG + " onCreateDialog");
        // Without an activity there is no inflater, so the superclass's plain dialog is returned.
        if (getActivity() == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        LayoutInflater inflater = getActivity().getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ThemeOverlay_AppCompat_Dialog);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.projection_dialog_layout, null);
        builder.setView(dialogView);

        navigateCheckBox = dialogView.findViewById(R.id.start_nav_checkbox);

        tgFromPos = dialogView.findViewById(R.id.toggleBtnFromPosition);
        tgFromWpt = dialogView.findViewById(R.id.toggleBtnFromWayPoint);

        final ViewGroup layoutPoint = dialogView.findViewById(R.id.waypoint_spinner_layout);
        final Spinner spinner = dialogView.findViewById(R.id.waypoint_spinner);

        headingEditText = dialogView.findViewById(R.id.headingEditText);
        distanceEditText = dialogView.findViewById(R.id.distanceEditText);

        // Inputs stay disabled until the background load has produced the waypoint list and the
        // saved values, so the user cannot edit fields that are about to be overwritten.
        tgFromPos.setEnabled(false);
        tgFromWpt.setEnabled(false);
        layoutPoint.setEnabled(false);
        headingEditText.setEnabled(false);
        distanceEditText.setEnabled(false);

        // The checkbox mirrors a stored preference and writes every change straight back, so the
        // choice carries over to the next dialog.
        boolean navigateAfterProjection = GlobeXplorerApplication.getPreferences().getBoolean("navigate_after_projection", false);
        navigateCheckBox.setChecked(navigateAfterProjection);
        navigateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                GlobeXplorerApplication.getPreferences().edit().putBoolean("navigate_after_projection", isChecked).apply();
            }
        });

        // Set an item selected listener to that spinner
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // Spinner labels are built in the same order as wayPoints, so the position indexes
                // the sorted copy directly. The size check skips the lookup while the list is not
                // yet loaded.
                spinnerSelection = position;
                if (wayPoints != null && wayPoints.size() > position) {
                    initialProjPoint = wayPoints.at(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The two toggles act as a radio pair. Unchecking the active one re-checks it, so the user
        // cannot leave both off. Checking one clears the other, shows or hides the waypoint
        // spinner and stores the choice as 0 (position) or 1 (waypoint). Clearing the other toggle
        // fires its listener with isChecked false, and that branch finds this toggle checked and
        // does nothing, so the calls do not loop.
        tgFromPos.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked && !tgFromWpt.isChecked()) {
                tgFromPos.setChecked(true);

            } else if (isChecked) {
                tgFromWpt.setChecked(false);
                layoutPoint.setVisibility(View.GONE);
                GlobeXplorerApplication.getPreferences().edit().putInt("point_projection_from", 0).apply();
            }
        });

        // Mirror of the position toggle's handler, with the spinner shown and 1 stored.
        tgFromWpt.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked && !tgFromPos.isChecked()) {
                tgFromWpt.setChecked(true);
            } else if (isChecked) {
                tgFromPos.setChecked(false);
                layoutPoint.setVisibility(View.VISIBLE);
                GlobeXplorerApplication.getPreferences().edit().putInt("point_projection_from", 1).apply();
            }
        });

        // Preferences and the waypoint list are read off the main thread; all view changes are
        // posted back to the main looper.
        ExecutorService loader = Executors.newSingleThreadExecutor();
        loader.execute(() -> {
            int projTypeSetting = GlobeXplorerApplication.getPreferences().getInt("point_projection_from", 0);  // default from explorer position
            projDistance = GlobeXplorerApplication.getPreferences().getInt("point_proj_distance_m", DISTANCE_UNDEFINED);
            projHeading = GlobeXplorerApplication.getPreferences().getInt("point_proj_heading", HEADING_UNDEFINED);

            // Clone the list so that we don't modify the original list when sorting
            wayPoints = new WayPointList(GlobeXplorerApplication.getWayPointList());
            // Distances are measured from the explorer's coordinates at the moment the dialog
            // opens, so the labels and the sort order reflect that position.
            wayPoints.updateDistanceAndHeading(GlobeXplorerApplication.getExplorer().getLatitude(), GlobeXplorerApplication.getExplorer().getLongitude());
            // Sorting happens before the labels are built, so label positions and list indexes
            // match.
            wayPoints.sortByDistance(0);

            List<String> wayPointsList = new ArrayList<>();

            // Adding points to the list
            if (wayPoints.size() > 0) {
                // The default root is the first sorted entry. With no waypoints the spinner is
                // empty and initialProjPoint stays null.
                initialProjPoint = wayPoints.at(0);
                spinnerSelection = 0;
                // Each label is the waypoint name followed by its distance to the explorer,
                // formatted by FormatHelper, in parentheses.
                for (int i = 0; i < wayPoints.size(); i++)
                    wayPointsList.add(wayPoints.at(i).getName().concat(" (").concat(FormatHelper.getSingleton().getMetric(wayPoints.at(i).getDistanceExplorer())).concat(")"));
            }

            // Views may only be touched on the main thread, so the rest of the setup is posted
            // there.
            new Handler(Looper.getMainLooper()).post(() -> {
                // Creating adapter to bind the spinner with the list of points
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(builder.getContext(), android.R.layout.simple_spinner_item, wayPointsList);
                // Drop down layout style - list view with radio button
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Binding the spinner data source to the spinner
                spinner.setAdapter(dataAdapter);
                spinner.setSelection(spinnerSelection);

                tgFromPos.setEnabled(true);
                tgFromWpt.setEnabled(true);
                layoutPoint.setEnabled(true);
                headingEditText.setEnabled(true);
                distanceEditText.setEnabled(true);

                // Checking a toggle fires its listener, which shows or hides the spinner layout
                // again and rewrites the same preference value.
                if (projTypeSetting == 1) {
                    layoutPoint.setVisibility(View.VISIBLE);
                    tgFromWpt.setChecked(true);
                } else {
                    layoutPoint.setVisibility(View.GONE);
                    tgFromPos.setChecked(true);
                }

                // The stored values are shown as they are, so an unset distance or heading appears
                // as 0.
                distanceEditText.setText(String.valueOf(projDistance));
                headingEditText.setText(String.valueOf(projHeading));

                distanceEditText.clearFocus();
                headingEditText.clearFocus();

                // The flag is set before the watchers are attached, so every later edit is
                // handled.
                initialLoadDone = true;

                distanceEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!initialLoadDone) {
                            return;
                        }
                        String text = s.toString().trim();
                        try {
                            // A valid number is kept in projDistance and saved at once. Empty or
                            // non-numeric text shows an error and clears projDistance, which
                            // blocks the projection.
                            projDistance = Integer.parseInt(text);
                            GlobeXplorerApplication.getPreferences().edit().putInt("point_proj_distance_m", projDistance).apply();
                            distanceEditText.setError(null);
                        }
                        catch (NumberFormatException e) {
                            // For example, the text "12a" ends here. The field shows
                            // invalid_number, and the preference keeps its last valid value, so
                            // the next dialog still opens with that value.
                            projDistance = DISTANCE_UNDEFINED;
                            distanceEditText.setError(builder.getContext().getString(R.string.invalid_number));
                            e.printStackTrace();
                        }
                    }
                });

                headingEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!initialLoadDone) {
                            return;
                        }
                        String text = s.toString().trim();
                        try {
                            // Same rule as distance: on a parse failure projHeading is set to
                            // -9999, which blocks the projection.
                            projHeading = Integer.parseInt(text);
                            GlobeXplorerApplication.getPreferences().edit().putInt("point_proj_heading", projHeading).apply();
                            headingEditText.setError(null);
                        }
                        catch (NumberFormatException e) {
                            // -9999 lies outside -360..360 and is also tested by name in
                            // confirmProjection. The stored heading keeps its last valid value.
                            projHeading = -9999;
                            headingEditText.setError(builder.getContext().getString(R.string.invalid_number));
                            e.printStackTrace();
                        }
                    }
                });
            });
        });
        // shutdown lets the queued load run to completion and then ends the thread. It does not
        // wait for the load.
        loader.shutdown();

        builder.setTitle(builder.getContext().getString(R.string.point_projection));
        builder.setNegativeButton(builder.getContext().getString(R.string.cancel), null);
        builder.setPositiveButton(builder.getContext().getString(R.string.project_verb), (dialog, which) -> {
            // Left empty; the real click handler is set after show() so invalid input does not dismiss the dialog
        });

        // getButton returns the positive button only once show() has created it.
        AlertDialog result = builder.show();
        Button btn = result.getButton(AlertDialog.BUTTON_POSITIVE);
        btn.setOnClickListener(v -> confirmProjection(builder.getContext()));

        return result;
    }

    /**
     * Runs each check in turn and stops at the first failure, leaving the dialog open with a toast
     * or a field error. Only when all checks pass does it project the point, report it to the
     * listener together with the checkbox state, and dismiss.
     */
    public void confirmProjection(Context context) {
        if (!initialLoadDone) {
            return;
        }

        Logger.info(TAG + " onClick BTN positive");

        // -9999 marks an unset root. After loading, one of the two toggles is checked, so one
        // branch below replaces it.
        double projectionRoot_lat = -9999, projectionRoot_lon = -9999;
        // Projecting from the explorer needs a recent fix. Without one, the click only shows a
        // toast.
        if (tgFromPos.isChecked()) {
            // check for location fix
            if (!GlobeXplorerApplication.getExplorer().hasRecentFixAvailable()) {
                // exit
                Toast.makeText(context, context.getString(R.string.position_required), Toast.LENGTH_SHORT).show();
                return;
            }
            projectionRoot_lat = GlobeXplorerApplication.getExplorer().getLatitude();
            projectionRoot_lon = GlobeXplorerApplication.getExplorer().getLongitude();
        }
        else if (tgFromWpt.isChecked()) {
            // project from waypoint
            if (initialProjPoint == null) {
                // exit
                Toast.makeText(context, context.getString(R.string.please_select_a_point), Toast.LENGTH_SHORT).show();
                return;
            }
            projectionRoot_lat = initialProjPoint.getLatitude();
            projectionRoot_lon = initialProjPoint.getLongitude();
        }

        // A distance of 0 (the unset or invalid-text value) or a negative entry stops here. For
        // example, "-50" parses but is rejected.
        if (projDistance <= 0) {
            distanceEditText.setError(context.getString(R.string.distance_must_be_positive));
            distanceEditText.requestFocus();
            Logger.warn(TAG + " onClick BTN positive WARN projDistance <= 0");
            // Stop dialog from closing
            return;
        }

        // Headings from -360 to 360 inclusive are accepted. For example, 400 fails and shows
        // heading_must_be_lt_360, while -90 goes to ProjectPoint as entered.
        if (projHeading == -9999 || projHeading < -360 || projHeading > 360) {
            headingEditText.setError(context.getString(R.string.heading_must_be_lt_360));
            headingEditText.requestFocus();
            Logger.warn(TAG + " onClick BTN positive WARN projHeading == -9999 || projHeading < -360 || projHeading > 360");
            // Stop dialog from closing
            return;
        }

        // Root coordinates, heading and distance are passed exactly as validated above.
        ProjectPoint.Result result = new ProjectPoint().execute(projectionRoot_lat, projectionRoot_lon, projHeading, projDistance);

        listener.onPointProjected(result, navigateCheckBox.isChecked());

        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Tells a host that opted in which dialog was dismissed, identified by TAG.
        if (onDismissCallback != null) {
            onDismissCallback.onDismiss(TAG);
        }
        super.onDismiss(dialog);
    }

    @SuppressWarnings("unused")
    private void logProjection(double explorer_lat, double explorer_lon, double projection_lat, double projection_lon) {
        DLog.e(TAG, "projDistance = " + projDistance);
        DLog.e(TAG, "projHeading = " + projHeading);

        Location explorer = new Location("");
        Location projection = new Location("");
        explorer.setLatitude(explorer_lat);
        explorer.setLongitude(explorer_lon);
        projection.setLatitude(projection_lat);
        projection.setLongitude(projection_lon);
        float distance = explorer.distanceTo(projection);
        float bearing = explorer.bearingTo(projection);
        DLog.e(TAG, "distance with Location = " + distance);
        DLog.e(TAG, "bearing with Location = " + bearing);
    }

    /**
     * Implemented by the host activity. gotoNavScreen carries the navigate checkbox state at the
     * moment of projection.
     */
    public interface PointProjectionCreatedListener {
        void onPointProjected(ProjectPoint.Result projPoint, boolean gotoNavScreen);
    }

}
