/*
 * Lists the points of one Route, one row per point. Each row shows the point's name in a colour
 * derived from the point's own colour, and its cumulative distance from the route's start,
 * formatted by the FormatHelper passed in. setRoute swaps the route and redraws the list. getCount
 * and getView both read the current route, so it must be non-null while the list is shown.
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

import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.FormatHelper;

@SuppressWarnings("WeakerAccess")
public class RoutePointListAdapter extends BaseAdapter {

    private WayPointList wayPointList;
    private Route route;
    private FormatHelper formatHelper;

    private Activity activity;
    private LayoutInflater inflater = null;

    /**
     * The activity is used here only to obtain the inflater, which is then kept for every later
     * getView call.
     */
    public RoutePointListAdapter(Activity activity, Route route, FormatHelper formatHelper) {

        this.activity = activity;
        this.route = route;
        this.formatHelper = formatHelper;
        // Each instance holds an inflater from its own activity.
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setRoute(Route r) {
        this.route = r;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count is the route's point count, so the list tracks whatever route setRoute
        // last set.
        return route.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        if (view == null)
            view = this.inflater.inflate(R.layout.routepoint_list_row, null);

        LinearLayout listMainLayout = (LinearLayout) view.findViewById(R.id.routePointsListMainLayer);
        TextView listPointName = (TextView) view.findViewById(R.id.routePointsListName);
        TextView listPointDistance = (TextView) view.findViewById(R.id.routePointsListProgressiveDistance);

        WayPoint point = route.at(position);

        listPointName.setText(point.getName());
        listPointName.setTextColor(point.getColor() - 0x01000000);
        // Shows the route's distance from its first point up to this index, so the row at position
        // 0 shows the start point's value.
        listPointDistance.setText(this.formatHelper.getMetric(route.getPointDistanceFromStart(position)));

        // Selected points get a fixed background colour in place of the selector drawable that the
        // other rows use.
        if (point.isSelected())
            listMainLayout.setBackgroundColor(0x80ffffff);
        else
            listMainLayout.setBackgroundResource(R.drawable.list_selector);

        return view;
    }
}
