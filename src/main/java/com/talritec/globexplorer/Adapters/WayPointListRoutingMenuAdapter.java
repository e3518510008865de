/*
 * Fills a way-point list view with one row per point showing its name, distance and altitude, with
 * the selection check box hidden. Each row is coloured by whether the point is displayed, whether
 * it is selected and whether its position is odd or even. Tapping a row sends a local broadcast
 * carrying the row index, then dismisses the attached dialog if one was set. The list, choice mode
 * and inflater fields are inherited from WayPointListAdapter.
 */
package com.talritec.globexplorer.Adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.FormatHelper;

public class WayPointListRoutingMenuAdapter extends WayPointListAdapter {
    /**
     * Optional; without a dialog, a tap only broadcasts.
     */
    public void setDialogFragment(DialogFragment dialogFragment) {
        this.dialogFragment =  dialogFragment;
    }

    private DialogFragment dialogFragment;

    /**
     * Stores the list and choice mode in the inherited fields after the parent's no-argument
     * constructor runs.
     */
    public WayPointListRoutingMenuAdapter(WayPointList w, int nChoiceMode)
    {
        super();
        wayPointList = w;
        choiceMode = nChoiceMode;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The inflater is created once from the first parent and reused. Recycled row views skip
        // inflation.
        if (inflater == null) inflater = LayoutInflater.from(parent.getContext());
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_item_waypoint, null);

        LinearLayout llBackground = convertView.findViewById(R.id.wayPointItemLayout);
        TextView name = convertView.findViewById(R.id.wayPointItemName);
        TextView distance = convertView.findViewById(R.id.wayPointItemDistanceExplorer);
        TextView altitude = convertView.findViewById(R.id.wayPointItemAltitude);
        // Hidden on every call because a recycled row may come from another list.
        convertView.findViewById(R.id.check_box_layout).setVisibility(View.GONE);

        WayPoint wp = wayPointList.at(position);
        name.setText(wp.getName());
        distance.setText(FormatHelper.getSingleton().getMetric(wp.getDistanceExplorer()));
        altitude.setText(FormatHelper.getSingleton().getAltitudeMeters(wp.getAltitude()));

        // Way points that are not displayed get grey backgrounds
        if (wp.getDisplay()) {
            // Selection takes precedence over the zebra colours. For example, an unselected
            // displayed point at position 3 gets the highlight selector.
            if (wp.isSelected()) {
                llBackground.setBackgroundResource(R.drawable.list_item_selected_selector);
            } else {
                // zebra coloring
                if (position % 2 == 0) {
                    llBackground.setBackgroundResource(R.drawable.list_item_selector);
                } else {
                    llBackground.setBackgroundResource(R.drawable.list_item_highlight_selector);
                }
            }
        } else {
            // Makes the same choice with grey variants, so each of the six cases sets a background
            // and a reused row never keeps an old one.
            if (wp.isSelected()) {
                llBackground.setBackgroundResource(R.drawable.list_item_selected_selector_grey);
            } else {
                // zebra coloring
                if (position % 2 == 0) {
                    llBackground.setBackgroundResource(R.drawable.list_item_selector_grey);
                } else {
                    llBackground.setBackgroundResource(R.drawable.list_item_highlight_selector_grey);
                }
            }
        }

        llBackground.setClickable(true);

        // A new listener is attached on each call so it captures this row's position. Receivers
        // registered for "way_point_selected" read that position from the "index" extra.
        llBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("way_point_selected");
                intent.putExtra("index", position);
                LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent);

                // The broadcast goes out before this check, so it is sent whether or not a dialog
                // is set.
                if (dialogFragment != null) {
                    dialogFragment.dismiss();
                }
            }
        });

        return convertView;
    }
}
