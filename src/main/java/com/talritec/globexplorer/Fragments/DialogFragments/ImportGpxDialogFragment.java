/*
 * Shows a dialog listing the way points, routes and tracks read from a GPX source, lets the user
 * tick which ones to import, and passes the ticked items to the hosting activity. onAttach binds
 * the activity as the GpxImportListener and reads the row height. onCreate checks what the data
 * contains, counts how many kinds are present, selects everything and builds the adapters.
 * onCreateView wires the checkboxes, title bars and buttons. Selection state lives in the three
 * model lists themselves, so the checkboxes, adapters and import button all read and write the
 * same objects. Sections with no entries are hidden, and at most one list view is expanded at a
 * time.
 */
package com.talritec.globexplorer.Fragments.DialogFragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talritec.globexplorer.Adapters.RouteListAdapter;
import com.talritec.globexplorer.Adapters.TrackListAdapter;
import com.talritec.globexplorer.Adapters.WayPointListAdapter;
import com.talritec.globexplorer.Interfaces.DialogInterfaces;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.HelperUtils;

import java.util.HashMap;
import java.util.Map;

public class ImportGpxDialogFragment extends AppDialogFragment {

    private LinearLayout wayPointsLayout;
    private LinearLayout routesLayout;
    private LinearLayout tracksLayout;
    private LinearLayout buttonsLayout;
    private LinearLayout wayPointsTitleLayout;
    private LinearLayout wayPointListViewLayout;
    private LinearLayout routesListViewLayout;
    private LinearLayout tracksListViewLayout;
    private CheckBox wayPointsCheckBox;
    private CheckBox routesCheckBox;
    private CheckBox tracksCheckBox;
    private LinearLayout routesTitleLayout;
    private LinearLayout tracksTitleLayout;
    private ListView wayPointsListView;
    private ListView routesListView;
    private ListView tracksListView;
    private Button importGpxData;
    private Button cancelImport;

    /**
     * True when at least two of the three kinds are present; in that case every list starts
     * collapsed so the user sees all section titles first.
     */
    private boolean hasGpxMultipleTypes = false;

    private boolean containsWayPoints;
    private boolean containsRoutes;
    private boolean containsTracks;

    private WayPointList wayPointList;
    private RouteList routeList;
    private TrackList trackList;

    private WayPointListAdapter wayPointListAdapter;
    private RouteListAdapter routeListAdapter;
    private TrackListAdapter trackListAdapter;

    DialogInterfaces.GpxImportListener importListener;
    private TextView wayPointsTitleLayoutTextView;
    private TextView routesTitleLayoutTextView;
    private TextView tracksTitleLayoutTextView;

    /**
     * Row height in pixels, read in onAttach, which runs before onCreate and onCreateView; it
     * stays -1 only if it is read before attachment.
     */
    int listViewRowHeight = -1;
    final int MAX_ROWS_FULLY_VISIBLE = 4;
    /**
     * 4.5 rows, so a cut-off fifth row hints that the list scrolls; for example, a 48 px row gives
     * a container 216 px high.
     */
    final float HEIGHT_MULTIPLIER = MAX_ROWS_FULLY_VISIBLE + 0.5f;

    public static final int LIST_ITEM_PADDING_LEFT = 80;

    /**
     * Links each list view to the container whose height is fixed when that list is long.
     */
    private Map<ListView, LinearLayout> listViewLayoutMap;

    /**
     * Kept in the order way points, routes, tracks, and walked by
     * setListViewsVisibilityGoneApartFrom to show one list and hide the rest.
     */
    private ListView[] listViews;

    public static final String TAG = "ImportGpxDialogFragment";

    /**
     * Needed by the framework to recreate the fragment. The lists are not kept, so a recreated
     * dialog closes without a result.
     */
    public ImportGpxDialogFragment() {
    }

    /**
     * The three lists are held by reference, and this dialog changes their selection flags in
     * place. The route and track lists are read without a null check once the way point list is
     * non-null.
     */
    public ImportGpxDialogFragment (WayPointList wayPointList, RouteList routeList, TrackList trackList) {
        this.wayPointList = wayPointList;
        this.routeList = routeList;
        this.trackList = trackList;
        // The dialog closes only through the import or cancel buttons, so the listener always
        // hears a result, unless the dialog is recreated.
        setCancelable(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null list means the framework rebuilt the dialog through the empty constructor, so it
        // closes at once without telling the listener.
        if (wayPointList == null) {
            dismiss();
            return;
        }

        containsWayPoints = wayPointList.size() > 0;
        containsRoutes = routeList.size() > 0;
        containsTracks = trackList.size() > 0;

        // if no selectable way point route or track, exit here
        if (!containsWayPoints && !containsRoutes && !containsTracks) {
            // importListener is already set here because onAttach runs before onCreate.
            importListener.onGpxInvalidOrEmpty();
            dismiss();
            return;
        }

        // check if gpx has multiple types
        boolean[] containsTypes = {containsWayPoints, containsRoutes, containsTracks};
        int countTypes = 0;
        for (int i = 0; i < 3; i++)
            if (containsTypes[i])
                countTypes++;

        // For example, routes and tracks only gives a count of 2 and true, while way points only
        // gives 1 and false.
        hasGpxMultipleTypes = countTypes > 1;

        // initially select all way points, routes and tracks
        wayPointList.selectAll();
        routeList.selectAll();
        trackList.selectAll();

        wayPointListAdapter = new WayPointListAdapter(wayPointList, 3);
        routeListAdapter = new RouteListAdapter(routeList, 3);
        trackListAdapter = new TrackListAdapter(trackList, 3);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The host activity must implement the listener; otherwise attaching fails with a message
        // that names the host.
        try {
            importListener = (DialogInterfaces.GpxImportListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement GpxImportListener");
        }
        Resources resources = context.getResources();
        // getDimension returns pixels as a float, and the cast truncates any fraction.
        listViewRowHeight = (int) resources.getDimension(R.dimen.listViewRowHeight);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Mirrors the null check in onCreate, which has already requested dismissal, so no view is
        // built.
        if (wayPointList == null)
            return null;

        View view = inflater.inflate(R.layout.import_gpx_dialog_fragment_layout, container, false);

        wayPointsLayout = view.findViewById(R.id.wayPointsContainerLinearLayout);
        routesLayout = view.findViewById(R.id.routesContainerLinearLayout);
        tracksLayout = view.findViewById(R.id.tracksContainerLinearLayout);
        wayPointsTitleLayout = view.findViewById(R.id.wayPointsTitleLayout);
        routesTitleLayout = view.findViewById(R.id.routesTitleLayout);
        tracksTitleLayout = view.findViewById(R.id.tracksTitleLayout);
        wayPointsCheckBox = view.findViewById(R.id.wayPointTitleCheckBox);
        routesCheckBox = view.findViewById(R.id.routeTitleCheckBox);
        tracksCheckBox = view.findViewById(R.id.trackTitleCheckBox);
        wayPointsListView = view.findViewById(R.id.importGpxWayPointListView);
        routesListView = view.findViewById(R.id.importGpxRoutesListView);
        tracksListView = view.findViewById(R.id.importGpxTracksListView);
        wayPointListViewLayout = view.findViewById(R.id.importGpxWayPointListViewLayout);
        routesListViewLayout = view.findViewById(R.id.importGpxRoutesListViewLayout);
        tracksListViewLayout = view.findViewById(R.id.importGpxTracksListViewLayout);
        buttonsLayout = view.findViewById(R.id.buttonsLayout);
        importGpxData = view.findViewById(R.id.importGpxData);
        cancelImport = view.findViewById(R.id.cancelImport);
        wayPointsTitleLayoutTextView = view.findViewById(R.id.wayPointsTitleLayoutTextView);
        routesTitleLayoutTextView = view.findViewById(R.id.routesTitleLayoutTextView);
        tracksTitleLayoutTextView = view.findViewById(R.id.tracksTitleLayoutTextView);

        // Checked to match the selectAll calls in onCreate.
        wayPointsCheckBox.setChecked(true);
        routesCheckBox.setChecked(true);
        tracksCheckBox.setChecked(true);

        wayPointsListView.setAdapter(wayPointListAdapter);
        routesListView.setAdapter(routeListAdapter);
        tracksListView.setAdapter(trackListAdapter);

        // Filled before initListViewsVisibility runs, because the visibility helper reads both
        // this map and listViews.
        listViewLayoutMap = new HashMap<>(3);
        listViewLayoutMap.put(wayPointsListView, wayPointListViewLayout);
        listViewLayoutMap.put(routesListView, routesListViewLayout);
        listViewLayoutMap.put(tracksListView, tracksListViewLayout);
        listViews = new ListView[]{ wayPointsListView, routesListView, tracksListView };

        LinearLayout[] titleLayouts = { wayPointsTitleLayout, routesTitleLayout, tracksTitleLayout };

        // set up click listeners to toggle list view visibility
        for (int i = 0; i < 3; i++) {
            // The click handler tells the three title bars apart by the clicked view's id.
            titleLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToggleListViewVisibility(v);
                }
            });
        }

        // set up button click listeners
        importGpxData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only path that delivers data. It sends whatever is selected at the
                // moment of the click, which may be empty lists if the user cleared every box.
                importListener.onGpxImportRequested(wayPointList.getSelectedWayPoints(),
                        routeList.getSelectedRoutes(), trackList.getSelectedTracks());
                dismiss();
            }
        });

        cancelImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // set up select/deselect all checkbox click listeners
        wayPointsCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before its click listener runs, so isChecked already
                // gives the new state.
                if (wayPointsCheckBox.isChecked()) {
                    wayPointList.selectAll();
                } else {
                    wayPointList.deselectAll();
                }
                // Redraws the rows so that each item's own tick follows the select-all or
                // deselect-all change.
                wayPointListAdapter.notifyDataSetChanged();
            }
        });

        routesCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (routesCheckBox.isChecked()) {
                    routeList.selectAll();
                } else {
                    routeList.deselectAllRoutes();
                }
                routeListAdapter.notifyDataSetChanged();
            }
        });

        tracksCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tracksCheckBox.isChecked()) {
                    trackList.selectAll();
                } else {
                    trackList.deselectAll();
                }
                trackListAdapter.notifyDataSetChanged();
            }
        });

        // For example, three routes give the localized routes label followed by " (3)".
        String wayPointsLabel = getString(R.string.waypoints) + " (" + wayPointList.size() + ")";
        String routesLabel    = getString(R.string.routes)    + " (" + routeList.size()    + ")";
        String tracksLabel    = getString(R.string.tracks)    + " (" + trackList.size()    + ")";

        // initialize text views for title layout
        wayPointsTitleLayoutTextView.setText(wayPointsLabel);
        routesTitleLayoutTextView.setText(routesLabel);
        tracksTitleLayoutTextView.setText(tracksLabel);

        // make way point, routes and tracks layouts visible if the gpx contains them
        initLayoutVisibility(wayPointsLayout, containsWayPoints);
        initLayoutVisibility(routesLayout, containsRoutes);
        initLayoutVisibility(tracksLayout, containsTracks);

        // Must run after listViews and listViewLayoutMap are built, because it goes through both.
        initListViewsVisibility();

        return view;
    }

    private void initLayoutVisibility(LinearLayout layout, boolean contains) {
        if (contains) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * A GPX with mixed content starts with every list collapsed, while a GPX with a single kind
     * opens that kind's list directly.
     */
    private void initListViewsVisibility() {
        if (hasGpxMultipleTypes) {
            setListViewsVisibilityGoneApartFrom(null);
        }  else if (containsWayPoints) {
            setListViewsVisibilityGoneApartFrom(wayPointsListView);
        } else if (containsRoutes) {
            setListViewsVisibilityGoneApartFrom(routesListView);
        } else if (containsTracks) {
            setListViewsVisibilityGoneApartFrom(tracksListView);
        }
    }

    /**
     * Shows the given list and hides the others; passing null hides all of them, because no list
     * equals null. A container's height and visibility are changed only when its list has at least
     * four entries. With ten routes, the route container gets 4.5 rows of height; with three
     * routes, the container keeps its layout height and is never hidden, and only the list inside
     * it is.
     */
    private void setListViewsVisibilityGoneApartFrom(ListView toShowList) {
        for (int i = 0; i < listViews.length; i++) {
            if (listViews[i].equals(toShowList)) {
                listViews[i].setVisibility(View.VISIBLE);
                if (listViews[i].getAdapter().getCount() >= MAX_ROWS_FULLY_VISIBLE) {
                    // set height for list view parent to show 4 list entries and part of the 5th
                    LinearLayout listViewContainer = listViewLayoutMap.get(listViews[i]);
                    if (listViewContainer != null) {
                        listViewContainer.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams params = listViewContainer.getLayoutParams();
                        // The height is set on the parent container, not on the ListView, so the
                        // list scrolls inside a fixed box.
                        params.height = (int) (listViewRowHeight * HEIGHT_MULTIPLIER);
                        listViewContainer.setLayoutParams(params);
                    }
                }
            } else {
                listViews[i].setVisibility(View.GONE);
                if (listViews[i].getAdapter().getCount() >= MAX_ROWS_FULLY_VISIBLE) {
                    LinearLayout listViewContainer = listViewLayoutMap.get(listViews[i]);
                    if (listViewContainer != null) {
                        listViewContainer.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Clicking the title of a hidden list expands it and collapses the others, and clicking the
     * title of the open list collapses everything.
     */
    private void onToggleListViewVisibility(View layoutClicked) {
        int id = layoutClicked.getId();
        if (id == R.id.wayPointsTitleLayout) {
            if (wayPointsListView.getVisibility() != View.VISIBLE) {
                setListViewsVisibilityGoneApartFrom(wayPointsListView);
            } else {
                setListViewsVisibilityGoneApartFrom(null);
            }
        } else if (id == R.id.routesTitleLayout) {
            if (routesListView.getVisibility() != View.VISIBLE) {
                setListViewsVisibilityGoneApartFrom(routesListView);
            } else {
                setListViewsVisibilityGoneApartFrom(null);
            }
        } else if (id == R.id.tracksTitleLayout) {
            if (tracksListView.getVisibility() != View.VISIBLE) {
                setListViewsVisibilityGoneApartFrom(tracksListView);
            } else {
                setListViewsVisibilityGoneApartFrom(null);
            }
        }
    }

}
