/*
 * Shows waypoints as rows with a name, coordinates and a selected highlight, and reads the
 * coordinate format from the FormatHelper singleton on every bind. setRoute swaps the backing list
 * and redraws, so one adapter can follow different routes.
 */
package com.talritec.globexplorer.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.FormatHelper;

public class TabletWayPointListAdapter extends BaseAdapter {
	
	private Activity activity;
	/**
	 * Static, so all instances share one inflater, and each constructor replaces it with one from
	 * its own activity.
	 */
	private static LayoutInflater inflater = null;
	private WayPointList wayPointList;
	
	public TabletWayPointListAdapter(Activity act, WayPointList points) {
		activity = act;
		wayPointList = points;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}
	
	/**
	 * Keeps the given list by reference and triggers a full redraw.
	 */
	public void setRoute(WayPointList route) {
		wayPointList = route;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return wayPointList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the WayPoint; callers look the point up in wayPointList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override 
	public View getView(int position, View vi, ViewGroup parent){ 
		View view = vi;
		if(vi==null)
			view = inflater.inflate(R.layout.waypoint_list_row, null);

		LinearLayout layer = (LinearLayout) view.findViewById(R.id.wayPointsListMainLayer);
		LinearLayout layerZone = (LinearLayout) view.findViewById(R.id.wayPointListRowZoneLayout);
		TextView name = (TextView) view.findViewById(R.id.wayPointsListName);
		TextView latitude = (TextView) view.findViewById(R.id.wayPointsListLatitude);
		TextView longitude = (TextView) view.findViewById(R.id.wayPointsListLongitude);
		TextView zone = (TextView) view.findViewById(R.id.wayPointListRowZone);
		TextView latitudeLabel = (TextView) view.findViewById(R.id.wayPointListRowLatitudeLabel);
		TextView longitudeLabel = (TextView) view.findViewById(R.id.wayPointListRowLongitudeLabel);

		WayPoint point = wayPointList.at(position);

		// setting the data
		name.setText(point.getName());
		name.setTextColor(point.getColor()-0x1000000);
		// Format 3 shows X and Y values plus a visible zone line, all computed from latitude and
		// longitude; every other format shows latitude and longitude text and hides the zone row.
		if (FormatHelper.getSingleton().getCoordFormat() == 3) {
			layerZone.setVisibility(View.VISIBLE);
			latitudeLabel.setText("X");
			longitudeLabel.setText("Y");
			latitude.setText(FormatHelper.getSingleton().getXText(point.getLatitude(), point.getLongitude()));
			longitude.setText(FormatHelper.getSingleton().getYText(point.getLatitude(), point.getLongitude()));
			zone.setText(FormatHelper.getSingleton().getZoneText(point.getLatitude(), point.getLongitude()));
		}
		else {
			layerZone.setVisibility(View.GONE);
			latitudeLabel.setText("Lat");
			longitudeLabel.setText("Lon");
			latitude.setText(FormatHelper.getSingleton().getLatitudeText(point.getLatitude()));
			longitude.setText(FormatHelper.getSingleton().getLongitudeText(point.getLongitude()));
		}
		// A selected point gets a fixed ARGB background colour instead of the list_selector
		// drawable. Each bind sets one or the other, so a recycled row never keeps a stale
		// highlight.
		if (point.isSelected())
			layer.setBackgroundColor(0x80ffffff);
		else
			layer.setBackgroundResource(R.drawable.list_selector);

		return view;
	}
	

}
