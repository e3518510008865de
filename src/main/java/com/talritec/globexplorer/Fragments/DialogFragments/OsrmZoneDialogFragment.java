/*
 * Shows a selectable list of routing zones in a picker layout, with rows supplied by
 * OsrmZoneAdapter, which is handed this fragment. A "was_prompted" argument records whether the
 * dialog opened automatically, and wasAutoPrompted exposes that flag.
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

import com.talritec.globexplorer.Adapters.OsrmZoneAdapter;
import com.talritec.globexplorer.R;

/**
 * Dialog Fragment to select routing zone.
 */
public class OsrmZoneDialogFragment extends AppDialogFragment {
    private OsrmZoneAdapter adapter;
    private boolean autoPrompt = false;

    public static final String TAG = OsrmZoneDialogFragment.class.getSimpleName();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // A missing argument bundle or key both count as user-triggered.
            autoPrompt = args.getBoolean("was_prompted", false);
        } else {
            this.autoPrompt = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.picker_listview_fragment_layout, container, false);
        TextView titleTextView = v.findViewById(R.id.titleTextView);
        ImageView backArrowImage = v.findViewById(R.id.backArrowImageView);

        backArrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state-loss variant lets the back arrow close the dialog even after the
                // host's state has been saved.
                dismissAllowingStateLoss();
            }
        });

        this.adapter = new OsrmZoneAdapter();
        // Gives the adapter this fragment before the list starts using it.
        adapter.setDialogFragment(this);

        titleTextView.setText(getResources().getString(R.string.select_zone));

        ListView listView = v.findViewById(R.id.listView);
        listView.setAdapter(adapter);

        return v;
    }

    /**
     * @return Flag that shows if this dialog fragment was automatically prompted or triggered by the user.
     * True if automatically prompted.
     */
    public boolean wasAutoPrompted() {
        return autoPrompt;
    }
}
