/*
 * Shows the same route rows as RouteListAdapter, but as a pick list. The check box area is always
 * hidden, and tapping a row broadcasts its index and then dismisses the dialog given through
 * setDialogFragment. Row backgrounds follow the parent's rules, with grey variants for routes that
 * are not displayed.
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

import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.FormatHelper;

public class RouteListRoutingMenuAdapter extends RouteListAdapter {

    private DialogFragment dialogFragment;

    public void setDialogFragment(DialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    /**
     * Calls the empty parent constructor and then sets the inherited protected fields directly,
     * which ends in the same state as the two-argument parent constructor.
     */
    public RouteListRoutingMenuAdapter(RouteList routeList, int choiceMode) {
        super();
        this.routeList = routeList;
        this.choiceMode = choiceMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        if (convertView == null)
            convertView = inflater.inflate(R.layout.route_list_item, null);

        // Lookup view for data population
        LinearLayout routeItemMainLayer = convertView.findViewById(R.id.routeItemLayout);
        TextView routeItemName = convertView.findViewById(R.id.routeItemName);
        TextView routeItemPoints = convertView.findViewById(R.id.routeItemPoints);
        TextView routeItemLength = convertView.findViewById(R.id.routeItemLength);

        ViewGroup checkBoxLayout = convertView.findViewById(R.id.check_box_layout);
        // Always hidden, so the parent's check-box listener is never attached and tapping a row
        // here does not change any route's selected flag.
        checkBoxLayout.setVisibility(View.GONE);

        Route route = routeList.at(position);

        // Populate the route_list_item fields with data
        routeItemName.setText(route.getName());
        routeItemPoints.setText(String.valueOf(route.size()).concat(" pts"));
        routeItemLength.setText(FormatHelper.getSingleton().getMetric(route.getLength()));

        // Same background choice as the parent: grey variants when the route is not displayed, and
        // the selected look before the alternation. A displayed, unselected route at position 0
        // gets the plain selector.
        if (route.getDisplay()) {
            if (route.isSelected())
                routeItemMainLayer.setBackgroundResource(R.drawable.list_item_selected_selector);
            else if (position % 2 == 0)
                routeItemMainLayer.setBackgroundResource(R.drawable.list_item_selector);
            else
                routeItemMainLayer.setBackgroundResource(R.drawable.list_item_highlight_selector);
        } else {
            if (route.isSelected())
                routeItemMainLayer.setBackgroundResource(R.drawable.list_item_selected_selector_grey);
            else if (position % 2 == 0)
                routeItemMainLayer.setBackgroundResource(R.drawable.list_item_selector_grey);
            else
                routeItemMainLayer.setBackgroundResource(R.drawable.list_item_highlight_selector_grey);
        }

        routeItemMainLayer.setClickable(true);
        // A new listener is set on each bind and captures this call's position, so a recycled row
        // reports the index it now shows. The broadcast goes out before the dialog is dismissed,
        // and receivers read the index under route_index.
        routeItemMainLayer.setOnClickListener(view -> {
            Intent messageIntent = new Intent("route_selected");
            messageIntent.putExtra("route_index", position);
            LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(messageIntent);
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
        });

        return convertView;
    }
}
