/*
 * Shows two choices, creating a new route or loading an existing one, and hands the tap to the
 * hosting context. onAttach has to run before any click: it casts the context to
 * CreateLoadRouteOnClickListener and keeps it in callback, which both click handlers use.
 * onCreateView inflates the layout, gives each option a leading icon and wires the handlers, and
 * each handler notifies the host and then dismisses the picker.
 */
package com.talritec.globexplorer.Fragments.DialogFragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.talritec.globexplorer.R;

public class PickerCreateLoadRouteDialogFragment extends AppDialogFragment {

    public final static String TAG = PickerCreateLoadRouteDialogFragment.class.getSimpleName();

    private CreateLoadRouteOnClickListener callback;

    private TextView createRouteTextView;
    private TextView loadRouteTextView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host context is the only source of the callback, so a host without the interface
            // fails here, at attach time, rather than on the first tap.
            callback = (CreateLoadRouteOnClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CreateLoadRouteOnClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.routing_create_load_route_fragment_layout, container, false);

        createRouteTextView = rootView.findViewById(R.id.create_route);
        loadRouteTextView = rootView.findViewById(R.id.load_route);

        // AppCompatResources resolves vector drawables on every API level; if either lookup
        // returns null, that option just shows no icon.
        Drawable addPlus = AppCompatResources.getDrawable(rootView.getContext(), R.drawable.ic_add_white_24dp);
        Drawable load = AppCompatResources.getDrawable(rootView.getContext(), R.drawable.ic_file_download_white_24dp);

        // Icons go at the start edge with their intrinsic size; the other three slots stay empty.
        createRouteTextView.setCompoundDrawablesWithIntrinsicBounds(addPlus, null, null, null);
        loadRouteTextView.setCompoundDrawablesWithIntrinsicBounds(load, null, null, null);

        // Create listeners for create and load routes
        createRouteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host is told first and the picker closes afterwards, so each tap triggers
                // exactly one of the two callbacks.
                callback.onCreateRouteSelected();
                PickerCreateLoadRouteDialogFragment.this.dismiss();
            }
        });
        loadRouteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onLoadRouteSelected();
                PickerCreateLoadRouteDialogFragment.this.dismiss();
            }
        });

        return rootView;
    }

    public interface CreateLoadRouteOnClickListener {
        void onCreateRouteSelected();
        void onLoadRouteSelected();
    }
}
