/*
 * Shows a RouteList as rows with the route name, point count and formatted length, plus a check
 * box in every choice mode except NONE. A check change sets the route's selected flag in memory,
 * writes the new value to the route's selected column on a background thread, and then redraws the
 * list. The in-memory flag therefore drives what the rows show, while the database write finishes
 * later. The routing-menu subclass reuses the protected fields and replaces getView.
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
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.FormatHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings({"WeakerAccess", "unused"})
public class RouteListAdapter extends BaseAdapter {

    // Choice modes: NONE hides the check box. SINGLE clears every selection before applying a
    // check change. MULTIPLE leaves other selections alone. IMPORT_DIALOG shows check boxes, hides
    // the point count and length, and indents the row.
    public static final int CHOICE_MODE_NONE = 0;
    public static final int CHOICE_MODE_SINGLE = 1;
    public static final int CHOICE_MODE_MULTIPLE = 2;
    public static final int CHOICE_MODE_IMPORT_DIALOG = 3;

    private static final String LOG_TAG = RouteListAdapter.class.getSimpleName();

    // Static and single-threaded, so selection writes from every instance run one at a time in
    // submission order.
    private static final ExecutorService DB_EXECUTOR = Executors.newSingleThreadExecutor();

    protected RouteList routeList;

    protected LayoutInflater inflater;

    protected int choiceMode = CHOICE_MODE_NONE;

    // Leaves routeList null; a subclass or caller must set it before the list asks for its count.
    public RouteListAdapter() {
    }

    public RouteListAdapter(RouteList routeList, int choiceMode) {
        this.routeList = routeList;
        this.choiceMode = choiceMode;
    }

    @Override
    public int getCount() {
        return routeList.size();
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

        Route route = routeList.at(position);

        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        if (convertView == null)
            convertView = inflater.inflate(R.layout.route_list_item, null);

        // Lookup view for data population
        LinearLayout routeItemMainLayer = (LinearLayout) convertView.findViewById(R.id.routeItemLayout);
        TextView routeItemName = (TextView) convertView.findViewById(R.id.routeItemName);
        TextView routeItemPoints = (TextView) convertView.findViewById(R.id.routeItemPoints);
        TextView routeItemLength = (TextView) convertView.findViewById(R.id.routeItemLength);
        ViewGroup checkBoxLayout = convertView.findViewById(R.id.check_box_layout);
        final CheckBox checkBox = convertView.findViewById(R.id.check_box);

        // The route is stored in the check box's tag, and the listener reads it from the tag when
        // the change happens, so it acts on the route bound last to this recycled box.
        if (choiceMode != CHOICE_MODE_NONE) {
            checkBox.setTag(route);
            checkBoxLayout.setVisibility(View.VISIBLE);
            // Detach the listener of a recycled row so restoring the state does not trigger it
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(route.isSelected());

            // In single mode, checking route 2 while route 5 is selected first clears both, then
            // marks route 2, and notifyDataSetChanged redraws row 5 unchecked. Unchecking a route
            // in single mode leaves nothing selected.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (choiceMode == CHOICE_MODE_SINGLE) {
                    routeList.deselectAllRoutes();
                }

                Route cbRoute = ((Route) checkBox.getTag());
                cbRoute.setSelected(isChecked);
                // The database write runs off the UI thread and its boolean result is only logged.
                // A failed write leaves the in-memory flag and the stored value different.
                DB_EXECUTOR.execute(() -> {
                    boolean update = GlobeXplorerApplication.getGlobeXplorerDatabase().updateRouteColumn(cbRoute, "selected", cbRoute.isSelected() ? "1" : "0");
                    DLog.d(LOG_TAG, "Route " + cbRoute.getName() + " update = " + update);
                });
                notifyDataSetChanged();
            });

            // Tapping anywhere in the check box area toggles the box, which fires the listener
            // above just as a direct tap would.
            checkBoxLayout.setOnClickListener(v -> checkBox.toggle());

        } else {
            checkBoxLayout.setVisibility(View.GONE);
        }

        // Populate the route_list_item fields with data
        routeItemName.setText(route.getName());
        routeItemPoints.setText(String.valueOf(route.size()).concat(" pts"));
        routeItemLength.setText(FormatHelper.getSingleton().getMetric(route.getLength()));

        // Routes that are not displayed use the grey variants. Within each set the selected look
        // wins over the even/odd alternation; an unselected, displayed route at position 3 gets
        // the highlight selector.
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

        // Import-dialog rows are indented and show only the route name.
        if (choiceMode == CHOICE_MODE_IMPORT_DIALOG) {
            routeItemMainLayer.setPadding(80, 0, 0, 0);
            routeItemPoints.setVisibility(View.GONE);
            routeItemLength.setVisibility(View.GONE);
        }

        return convertView;
    }

}
