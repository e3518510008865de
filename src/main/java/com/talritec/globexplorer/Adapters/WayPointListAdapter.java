/*
 * Binds waypoints to rows with name, distance, altitude and an optional selection checkbox, from
 * either a plain waypoint list or the points of a route. listMode is fixed by the constructor used
 * and picks the row layout and whether a cumulated distance is shown. A checkbox change updates
 * the WayPoint at once, saves its selected flag through the application database on a background
 * thread, and redraws the list.
 */
package com.talritec.globexplorer.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.FormatHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WayPointListAdapter extends BaseAdapter {

	public static final int CHOICE_MODE_NONE = 0;
	public static final int CHOICE_MODE_SINGLE = 1;
	public static final int CHOICE_MODE_MULTIPLE = 2;
	public static final int CHOICE_MODE_IMPORT_DIALOG = 3;
	
	/**
	 * Set by the constructor: the WayPointList constructor sets WPT and the Route one sets ROUTE.
	 */
	private static final int LIST_MODE_WPT = 0;
	private static final int LIST_MODE_ROUTE = 1;
	/**
	 * One worker thread shared by all instances, so database writes stay off the UI thread and run
	 * in tap order.
	 */
	private static final ExecutorService DB_EXECUTOR = Executors.newSingleThreadExecutor();
	protected LayoutInflater inflater = null;
	
	protected WayPointList wayPointList;
	protected int choiceMode;
	private int listMode;
	
	/**
	 * For subclasses: wayPointList stays null and listMode keeps its default 0, which is
	 * LIST_MODE_WPT, so a subclass has to assign wayPointList before the adapter is used.
	 */
	protected WayPointListAdapter() {
		
		choiceMode = CHOICE_MODE_NONE;
	}
	
	public WayPointListAdapter(WayPointList wayPointList, int choiceMode) {
		
		this.wayPointList = wayPointList;
		this.choiceMode = choiceMode;
		listMode = LIST_MODE_WPT;
	}
	
	/**
	 * The Route is stored as the WayPointList it extends; only listMode records that it is a
	 * route.
	 */
	public WayPointListAdapter(Route route, int choiceMode) {
		
		wayPointList = route;
		this.choiceMode = choiceMode;
		listMode = LIST_MODE_ROUTE;
	}
	
	@Override
	public int getCount() {
		return wayPointList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		final WayPoint wayPoint = wayPointList.at(position);
		
		if (inflater == null)
			inflater = LayoutInflater.from(parent.getContext());

        // A fresh row is inflated on every call instead of reusing view. No listener from another
        // point carries over, and setChecked below runs before any listener is attached.
        if (listMode == LIST_MODE_WPT)
            view = inflater.inflate(R.layout.list_item_waypoint, null);
        else if (listMode == LIST_MODE_ROUTE) {
			view = inflater.inflate(R.layout.list_item_route_point, null);
		}

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.wayPointItemLayout);
        TextView name = (TextView) view.findViewById(R.id.wayPointItemName);

        TextView distanceExplorer = (TextView) view.findViewById(R.id.wayPointItemDistanceExplorer);

        TextView altitude = (TextView) view.findViewById(R.id.wayPointItemAltitude);
		ViewGroup checkBoxLayout = (ViewGroup) view.findViewById(R.id.check_box_layout);
		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);

        if (choiceMode != CHOICE_MODE_NONE) {

			checkBox.setTag(wayPoint);
			checkBoxLayout.setVisibility(View.VISIBLE);
			checkBox.setChecked(wayPoint.isSelected());

			checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

				// Clears every point first, so single choice keeps at most one selected.
				if (choiceMode == CHOICE_MODE_SINGLE)
					wayPointList.deselectAll();

				final WayPoint checked = (WayPoint) checkBox.getTag();
				checked.setSelected(isChecked);

				// Writes "1" or "0" into the selected column; the result is not read.
				DB_EXECUTOR.execute(() -> GlobeXplorerApplication.getGlobeXplorerDatabase()
						.updateWayPointColumn(checked, "selected", isChecked ? "1" : "0"));

				notifyDataSetChanged();
			});

			// Taps on the surrounding area toggle the checkbox and so go through the same
			// listener.
			checkBoxLayout.setOnClickListener(view1 -> checkBox.toggle());
		}
		else {

			checkBoxLayout.setVisibility(View.GONE);
		}

        name.setText(wayPoint.getName());

        // Waypoint rows show only the distance from the explorer. Route rows also show the
        // cumulated distance, a view looked up only for the route layout.
        if (listMode == LIST_MODE_WPT) {
            distanceExplorer.setText(FormatHelper.getSingleton().getMetric(wayPoint.getDistanceExplorer()));
        }
        else if (listMode == LIST_MODE_ROUTE) {

            TextView distanceCummulation = (TextView) view.findViewById(R.id.wayPointItemDistanceCumulation);
            distanceCummulation.setText(FormatHelper.getSingleton().getMetric(wayPoint.getDistanceCumulated()));
			distanceExplorer.setText(FormatHelper.getSingleton().getMetric(wayPoint.getDistanceExplorer()));
        }

        altitude.setText(FormatHelper.getSingleton().getAltitudeMeters(wayPoint.getAltitude()));

        // Displayed points use the normal drawables and hidden ones the grey set, and selection
        // takes precedence over parity; for example, an unselected displayed point at position 3
        // gets list_item_highlight_selector.
        if (wayPoint.getDisplay()) {
            if (wayPoint.isSelected())
                layout.setBackgroundResource(R.drawable.list_item_selected_selector);
            else if ((position % 2) == 0)   //set the background of the ListViewItem in gray/white (even/uneven)
                layout.setBackgroundResource(R.drawable.list_item_selector);
            else
                layout.setBackgroundResource(R.drawable.list_item_highlight_selector);
        }
        else {
            if (wayPoint.isSelected())
                layout.setBackgroundResource(R.drawable.list_item_selected_selector_grey);
            else if ((position % 2) == 0)   //set the background of the ListViewItem in gray/white (even/uneven)
                layout.setBackgroundResource(R.drawable.list_item_selector_grey);
            else
                layout.setBackgroundResource(R.drawable.list_item_highlight_selector_grey);
        }

		// The import dialog keeps only the name, indented by 80 pixels, and hides the altitude
		// icon, distance and altitude.
		if (choiceMode == CHOICE_MODE_IMPORT_DIALOG) {

			layout.setPadding(80, 0, 0, 0);
			view.findViewById(R.id.wayPointAltitudeIcon).setVisibility(View.GONE);
			distanceExplorer.setVisibility(View.GONE);
			altitude.setVisibility(View.GONE);
		}

        return view;
    }
	
}
