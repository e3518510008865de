/*
 * Lets the user choose a map and returns the chosen map's ensemble to the activity that started
 * it. The list starts with maps near the latitude and longitude passed in the intent. The toggle
 * rebuilds the list on a background task, from either all data files or those at that position,
 * keeping one entry per map name. Tapping a row stores the selection in mapsList. confirm returns
 * the selected map's ensemble and a keepLocation flag, or shows a toast when nothing is selected.
 */
package com.talritec.globexplorer.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talritec.globexplorer.Adapters.MapListAdapter;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Models.MapsList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.XN3.XN3DataFile;

import java.util.List;

public class MapsMenuActivity extends GlobeXplorerActivity {

    private  TextView         headerInfoTextView;
    private  ListView         mapsListView;
    private  ProgressBar      progressBar;
    private  double           latitude,longitude;
    private  ToggleButton     showAllMapsToggleButton;
    private  MapListAdapter   mapListAdapter;
    private  MapsList         mapsList;
    private  String           ensemble;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maps_menu);
        showAllMapsToggleButton = findViewById(R.id.MAPSMENU_showAllMapsToggleButton);
        mapsListView            = findViewById(R.id.mapsListView);
        headerInfoTextView      = findViewById(R.id.headerInfoTextView);
        progressBar             = findViewById(R.id.MAPSMENU_progressBarIndeterminate);

        // Both coordinates default to 0.0 when the extra is missing.
        latitude  = getIntent().getDoubleExtra("latitude",0.0);
        longitude = getIntent().getDoubleExtra("longitude",0.0);
        ensemble  = getIntent().getStringExtra("ensemble");

        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.GONE);
        headerInfoTextView.setText(getString(R.string.maps_menu_header_info_zone_maps));
        mapsList = MapsList.getMapsNearPosition(latitude,longitude,ensemble);
        mapListAdapter = new MapListAdapter(mapsList);
        mapsListView.setAdapter(mapListAdapter);
        // The selection lives in the list model, not in the ListView. The adapter is told to
        // redraw so it can show the new selected row.
        mapsListView.setOnItemClickListener((parent,view,position,id)->{
            mapsList.setSelectedIndex(position);
            mapListAdapter.notifyDataSetChanged();
        });
    }

    public void toggleShowAllMaps(View view) {
        if (showAllMapsToggleButton.isChecked()) {
            headerInfoTextView.setText(getString(R.string.maps_menu_header_info_all_maps));
            new RefreshMapsListAsync(true).execute();
        } else {
            headerInfoTextView.setText(getString(R.string.maps_menu_header_info_zone_maps));
            new RefreshMapsListAsync(false).execute();
        }
    }

    /**
     * Runs from doInBackground on a worker thread, and reads the current mapsList only to carry
     * its selection over.
     */
    private MapsList getGeneratedMapList(boolean showAll) {
        MapsList tempList = new MapsList();
        List<XN3DataFile> acceptableMapsList;
        if (showAll) {
            acceptableMapsList = GlobeXplorerApplication.getXN3DataCollection().getOrderedDataFiles();
            // In the full list the selected map is found again by name below. In the zone list it
            // is reset to -1, so nothing is selected.
            tempList.setSelectedIndex(-1);
        } else {
            acceptableMapsList = GlobeXplorerApplication.getXN3DataCollection().getOrderedDataFilesFromPosition(latitude,longitude);
            tempList.setSelectedIndex(-1);
        }
        // Keep only the first map of each name
        for (int i=0;i<acceptableMapsList.size();i++) {
            boolean	foundInList = false;
            for (int j=0;j<tempList.size();j++) {
                // Names are compared as text. With source names A, A, B, the second A is skipped
                // and the result is A, B.
                if (tempList.at(j).getName().contentEquals(acceptableMapsList.get(i).getName())) {
                    foundInList = true;
                }
            }
            if (!foundInList) {
                tempList.append( acceptableMapsList.get(i) );
            }
        }
        // The selection is carried over by name only into the full list. Since names are unique
        // after the loop above, at most one row can match.
        if (showAll && mapsList.getSelectedIndex() != -1) {
            String selectedName = mapsList.at(mapsList.getSelectedIndex()).getName();
            for (int j=0;j<tempList.size();j++) {
                if (tempList.at(j).getName().contentEquals(selectedName)) {
                    tempList.setSelectedIndex(j);
                }
            }
        }
        return tempList;
    }

    /**
     * onPreExecute hides the list and shows the progress bar, doInBackground builds the new list,
     * and onPostExecute swaps it in. Each toggle starts its own task.
     */
    private class RefreshMapsListAsync extends AsyncTask<Void,Void,Void> {

        private  MapsList           generatedMapList;
        private  boolean            showAll;

        public RefreshMapsListAsync(boolean showAll) {
            super();
            this.showAll = showAll;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            mapsListView.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void...params) {
            generatedMapList = getGeneratedMapList(showAll);
            return null;
        }

        @Override
        protected void onPostExecute (Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // mapsList is replaced only here, on the UI thread, so confirm and the row clicks
            // always work on the list that is currently shown.
            mapsList = generatedMapList;
            mapListAdapter.updateMapList(mapsList);
            mapListAdapter.notifyDataSetChanged();
            mapsListView.setVisibility(View.VISIBLE);
        }
    }


    public void confirm(View view) {
        // The zone list always comes back with -1, so after switching to it the user must tap a
        // row again before confirming.
        if (mapsList.getSelectedIndex() != -1) {
            Intent intent = new Intent();
            String  selectedMapEnsemble = mapsList.at(mapsList.getSelectedIndex()).getEnsemble();
            // True when the zone list is showing, and false when the full list is showing.
            boolean newMapIncoming      = !showAllMapsToggleButton.isChecked();
            intent.putExtra("selectedMapEnsemble", selectedMapEnsemble);
            intent.putExtra("keepLocation", newMapIncoming);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            toast(R.string.noSelectedMap);
        }
    }
}
