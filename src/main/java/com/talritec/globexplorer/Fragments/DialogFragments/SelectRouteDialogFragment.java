/*
 * Shows the application's routes in a titled list inside a dialog. onCreate builds the adapter
 * from GlobeXplorerApplication.getRouteList() and gives it a reference to this fragment.
 * onCreateView inflates the shared picker layout and attaches that adapter to its list view.
 */
package com.talritec.globexplorer.Fragments.DialogFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talritec.globexplorer.Adapters.RouteListRoutingMenuAdapter;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.R;

public class SelectRouteDialogFragment extends AppDialogFragment {
    public static final String TAG = "SelectRouteDialogFragment";

    private ListView listView;

    private RouteListRoutingMenuAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built once in onCreate, so each view this fragment creates reuses the same adapter.
        adapter = new RouteListRoutingMenuAdapter(GlobeXplorerApplication.getRouteList(), 0);
        adapter.setDialogFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.picker_listview_fragment_layout, container, false);

        TextView title = view.findViewById(R.id.titleTextView);
        title.setText("Route");

        listView = view.findViewById(R.id.listView);
        listView.setAdapter(adapter);

        return view;
    }

}
