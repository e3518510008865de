/*
 * Shows the application's waypoints in a titled list inside a dialog, using the same picker layout
 * as route selection. onCreate builds the adapter from GlobeXplorerApplication.getWayPointList()
 * and gives it a reference to this fragment. onCreateView wires the back arrow to close the
 * dialog, sets the title and attaches the adapter.
 */
package com.talritec.globexplorer.Fragments.DialogFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talritec.globexplorer.Adapters.WayPointListRoutingMenuAdapter;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.R;

public class SelectWayPointDialogFragment extends AppDialogFragment {
    public static final String TAG = "SelectWayPointDialogFragment";

    private WayPointListRoutingMenuAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built once in onCreate, so a recreated view reuses the same adapter.
        adapter = new WayPointListRoutingMenuAdapter(GlobeXplorerApplication.getWayPointList(), 2);
        adapter.setDialogFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.picker_listview_fragment_layout, container, false);

        ImageView backArrow = view.findViewById(R.id.backArrowImageView);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismissAllowingStateLoss closes the dialog even after the activity has saved its
                // state, a case in which dismiss() would throw.
                dismissAllowingStateLoss();
            }
        });

        TextView title = view.findViewById(R.id.titleTextView);
        title.setText(getResources().getString(R.string.waypoint));

        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(adapter);

        return view;
    }

}
