/*
 * Shows a bottom-anchored, undimmed options dialog over the map, whose rows come from
 * MapViewOptionsAdapter. It can be set up in two ways: newInstance stores flags in the arguments
 * and hides the title, or a constructor supplies a mode and the points or routes it needs, and
 * onCreateView then picks the adapter and title for that mode. Row clicks go to the map view's
 * options listener, and the adapter can close the dialog through onDismissRequested. A flags value
 * of -1 means no flags were given, and only then is the mode used.
 */
package com.talritec.globexplorer.Fragments.DialogFragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.talritec.globexplorer.Adapters.MapViewOptionsAdapter;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.HelperUtils;
import com.talritec.globexplorer.feature_map_view.presentation.MapView;

import java.util.Map;

public class MapViewOptionsDialogFragment extends DialogFragment implements MapViewOptionsAdapter.DialogDismissDelegate {

    private MapView mapView;

    /**
     * The mode values are switched on in onCreateView only when flags is -1.
     */
    public final static int MODE_CREATE_OPTIONS = 0;
    public final static int MODE_WPT_OPTIONS = 1;
    public final static int MODE_ROUTE_POINT_OPTIONS = 2;
    public final static int MODE_MULTIPLE_POINT_OPTIONS = 3;
    public final static int MODE_CONFIRM_SET_ROUTING_POINT = 4;
    /**
     * Because this value is 0 and not -1, passing it to newInstance selects the flags branch and
     * hides the title.
     */
    public final static int FLAG_NAVIGATION_ONLY = 0;
    /**
     * -1 stands for "no flags"; any other value makes the mode ignored.
     */
    int flags;

    private MapViewOptionsAdapter adapter;

    private int mode;
    private WayPoint selectedWayPoint;
    private Route selectedRoute;
    private boolean hasDelimitationCircle;

    /**
     * Used only with wayPointList in multiple-point mode.
     */
    private Map<WayPoint, Route> pointRouteMap;

    private WayPointList wayPointList;

    private static final String ARG_FLAGS = "flags";

    public static final String TAG = "MapViewOptionsDialogFragment";

    /**
     * Read in route-point mode while the view is built, so notifyIsLibraryRouteEdit must be called
     * before onCreateView to have any effect.
     */
    private boolean libraryRouteEdit = false;

    /**
     * Used by newInstance and by the framework on recreation. The mode then defaults to 0, which
     * is create mode, and the map view is null.
     */
    public MapViewOptionsDialogFragment() {
        flags = -1;
    }

    public MapViewOptionsDialogFragment(MapView mapView, int mode, WayPoint selectedWayPoint, Route selectedRoute, boolean hasDelimitationCircle) {
        flags = -1;
        this.mode = mode;
        this.mapView = mapView;
        this.selectedWayPoint = selectedWayPoint;
        this.selectedRoute = selectedRoute;
        this.hasDelimitationCircle = hasDelimitationCircle;
    }

    public MapViewOptionsDialogFragment(MapView mapView, int mode, WayPointList wayPointList, Map<WayPoint, Route> pointRouteMap) {
        flags = -1;
        this.mode = mode;
        this.mapView = mapView;
        this.wayPointList = wayPointList;
        this.pointRouteMap = pointRouteMap;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Flags survive recreation through the arguments bundle; the mode and the model
            // objects set by constructors do not.
            flags = getArguments().getInt(ARG_FLAGS, -1);
        }
    }

    public static MapViewOptionsDialogFragment newInstance(MapView mapView, int flags) {
        MapViewOptionsDialogFragment fragment = new MapViewOptionsDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_FLAGS, flags);
        fragment.setArguments(args);
        // The map view is assigned directly rather than placed in the bundle, so it is lost if the
        // framework recreates the fragment.
        fragment.mapView = mapView;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            // Clearing the dim flag keeps the map behind the dialog fully visible.
            params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(params);
            // set no title
            window.requestFeature(Window.FEATURE_NO_TITLE);
        } else {
            DLog.e(TAG, "dialog.getWindow() is null");
        }
        return dialog;
    }

    /**
     * Lets the caller refresh the rows after the routing profile changes; it does nothing before
     * the view has created the adapter.
     */
    public void notifyAdapterRoutingProfileChanged() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_dialog_layout, container, false);
        // The button bar is hidden because every action is offered as a list row.
        view.findViewById(R.id.customDialogButtonsLayout).setVisibility(View.GONE);
        TextView dialogTitleTextView = view.findViewById(R.id.customDialogTitleTextView);
        ListView recyclerView = view.findViewById(R.id.customDialogItemListView);
        Context context = view.getContext();
        Resources resources = context.getResources();
        // Cleared so that an unrecognised mode reaches the null-adapter branch below instead of
        // reusing an older adapter.
        adapter = null;

        if (flags != -1) {
            // CUSTOM FLAGS
            adapter = new MapViewOptionsAdapter(this, flags);
            // hide title layout
            LinearLayout dialogTitleLayout = view.findViewById(R.id.dialog_title_layout);
            dialogTitleLayout.setVisibility(View.GONE);
        } else {
            // CUSTOM MODE-SPECIFIC FLAGS
            switch (mode) {
                case MODE_CREATE_OPTIONS:
                    adapter = new MapViewOptionsAdapter(this, MODE_CREATE_OPTIONS, selectedWayPoint, selectedRoute, hasDelimitationCircle);
                    // hide title layout
                    LinearLayout dialogTitleLayout = view.findViewById(R.id.dialog_title_layout);
                    dialogTitleLayout.setVisibility(View.GONE);
                    break;
                case MODE_WPT_OPTIONS:
                    adapter = new MapViewOptionsAdapter(this, MODE_WPT_OPTIONS, selectedWayPoint, selectedRoute, hasDelimitationCircle);
                    // Way point mode requires selectedWayPoint to be non-null, because its name
                    // becomes the title.
                    dialogTitleTextView.setText(selectedWayPoint.getName());
                    break;
                case MODE_ROUTE_POINT_OPTIONS:
                    adapter = new MapViewOptionsAdapter(this, MODE_ROUTE_POINT_OPTIONS, selectedWayPoint, selectedRoute, hasDelimitationCircle);
                    String routeName;
                    // create route name if new route/previous null name
                    if (selectedRoute == null) {
                        routeName = HelperUtils.createRouteName();
                    } else {
                        if (selectedRoute.getName() == null) {
                            routeName = HelperUtils.createRouteName();
                            selectedRoute.setName(routeName);
                        } else {
                            routeName = selectedRoute.getName();
                        }
                    }
                    String title = selectedWayPoint.getName() + " (" + routeName + ")";
                    // The flag is passed on after the adapter has been built.
                    if (libraryRouteEdit)
                        adapter.notifyIsLibraryRouteEdit();
                    dialogTitleTextView.setText(title);
                    break;
                case MODE_MULTIPLE_POINT_OPTIONS:
                    adapter = new MapViewOptionsAdapter(this, MODE_MULTIPLE_POINT_OPTIONS, wayPointList, pointRouteMap);
                    dialogTitleTextView.setText(resources.getString(R.string.select_point));
                    break;
                case MODE_CONFIRM_SET_ROUTING_POINT: {
                    adapter = new MapViewOptionsAdapter(this, MODE_CONFIRM_SET_ROUTING_POINT, selectedWayPoint, selectedRoute, hasDelimitationCircle);
                    int titleId = R.string.overtrack_destination_point;
                    // A current selection of 0 gets the origin title, and any other value gets the
                    // destination title.
                    if (RoutingApiManager.getCurrentRoutingPointSelection() == 0)
                        titleId = R.string.overtrack_origin_point;
                    dialogTitleTextView.setText(resources.getString(titleId));
                    break;
                }
            }
        }

        if (adapter != null) {
            // Without a map view the rows are still listed, but their clicks are not forwarded
            // anywhere.
            if (mapView != null)
                adapter.attachItemClickListener(mapView.getOptionsItemClickListener());
            recyclerView.setAdapter(adapter);
        } else {
            // Reached for a mode outside 0 to 4, for example 7; the dialog closes immediately
            // after showing nothing.
            DLog.e(TAG, "adapter is null, mode not recognized");
            dismiss();
        }

        return view;
    }

    public void notifyIsLibraryRouteEdit() {
        libraryRouteEdit = true;
    }

    /**
     * Called by the adapter, for example after one of its rows has handled a click and the dialog
     * is no longer needed.
     */
    @Override
    public void onDismissRequested() {
        dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
