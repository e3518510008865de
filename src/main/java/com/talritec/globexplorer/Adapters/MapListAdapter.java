/*
 * Feeds a list view with one row per entry of a MapsList, reading each entry as an XN3DataFile
 * through at(position). Each row shows a name line and a comma-joined info line. The row whose
 * index equals the list's selected index gets the selected background, and the other rows
 * alternate by parity. updateMapList swaps the backing list but does not call
 * notifyDataSetChanged, so the caller must do that before the view refreshes.
 */
package com.talritec.globexplorer.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talritec.globexplorer.Models.MapsList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.XN3.XN3DataFile;

@SuppressWarnings("WeakerAccess")
public class MapListAdapter extends BaseAdapter {

    /**
     * Backing list read by getCount and getView, so it must be non-null before the list view asks
     * for rows.
     */
    private MapsList maps;
    /**
     * Per instance, built from the first parent's context this adapter sees.
     */
    private LayoutInflater inflater;
    private boolean showAll = false;

    public MapListAdapter(MapsList maps) {
        this.maps = maps;
    }

    public void updateMapList(MapsList maps) {
        this.maps = maps;
    }

    @Override
    public int getCount() {
        return maps.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the map entry; the entry is looked up in the
        // MapsList by index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        if (convertView == null)
            convertView = inflater.inflate(R.layout.maps_menu_item, null);

        XN3DataFile map = maps.at(position);

        // Lookup view for data population
        LinearLayout mapsListMainLayout = (LinearLayout) convertView.findViewById(R.id.mapItemLayout);
        TextView mapsListName = (TextView) convertView.findViewById(R.id.mapsListName);
        TextView mapsListInfo = (TextView) convertView.findViewById(R.id.mapsInfo);
        LinearLayout xn3debugLayer = (LinearLayout) convertView.findViewById(R.id.map_menu_debug_layout);

        xn3debugLayer.setVisibility(View.GONE);

        // The info line starts with the type name, then adds the title and the date, each after a
        // comma. The title is added only when a group is also set, because without a group the
        // title is used as the row name below.
        String infoString = "";

        infoString += map.getTypeName();

        if (map.getGroup() != null & map.getTitle() != null)
            infoString += ", " + map.getTitle();

        if (map.getDate() != null)
            infoString += ", " + map.getDate();

        // Populate the maps_menu_item fields with data
        if (map.getGroup() != null)
            mapsListName.setText(map.getGroup());
        else if (map.getTitle() != null)
            mapsListName.setText(map.getTitle());
        else
            mapsListName.setText(map.getName());

        mapsListInfo.setText(infoString);

        // The selected look takes precedence over the even/odd alternation; with selected index 4,
        // row 4 gets the selected selector, row 2 the plain selector and row 3 the highlight
        // selector.
        if (position == maps.getSelectedIndex())
            mapsListMainLayout.setBackgroundResource(R.drawable.list_item_selected_selector);
        else if (position % 2 == 0)
            mapsListMainLayout.setBackgroundResource(R.drawable.list_item_selector);
        else
            mapsListMainLayout.setBackgroundResource(R.drawable.list_item_highlight_selector);

        return convertView;
    }

    public boolean isShowAll() {
        return showAll;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

}
