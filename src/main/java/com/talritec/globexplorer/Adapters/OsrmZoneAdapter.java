/*
 * Lists the routing zones reported by OsrmServicesManager, sorted by display name without regard
 * to case, with each row showing the name and a flag image. Tapping a row dismisses the hosting
 * dialog, if one was given through setDialogFragment, and announces the chosen zone through a
 * local broadcast. The picker and the code that reacts to the choice share only the intent action
 * and its two extras.
 */
package com.talritec.globexplorer.Adapters;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talritec.globexplorer.Fragments.DialogFragments.OsrmZoneDialogFragment;
import com.talritec.globexplorer.Models.OverTrack.OsrmServicesManager;
import com.talritec.globexplorer.Models.OverTrack.OsrmZone;
import com.talritec.globexplorer.R;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public class OsrmZoneAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    // Read once when the adapter is built and sorted in place by the constructor.
    private List<OsrmZone> zones = OsrmServicesManager.getAvailableZones();
    private DialogFragment dialogFragment;

    public OsrmZoneAdapter() {
        // A pair with a null entry compares as equal, so the sort raises no exception for it.
        // Non-null names compare without regard to case, so "alps" sorts before "Bavaria".
        Collections.sort(zones, (zone1, zone2) -> {
            if (zone1 == null || zone2 == null) {
                return 0;
            }
            return zone1.getDisplayName().compareToIgnoreCase(zone2.getDisplayName());
        });
    }

    public void setDialogFragment(DialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public int getCount() {
        return zones == null ? 0 : zones.size();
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

        // Unlike the other adapters here, the inflater is rebuilt from the parent's context on
        // every call.
        inflater = LayoutInflater.from(parent.getContext());

        if (convertView == null)
            convertView = inflater.inflate(R.layout.osrm_zone_list_item, null);

        OsrmZone zone = zones.get(position);

        LinearLayout mapsListMainLayout = convertView.findViewById(R.id.osrm_zone_item_main_layout);
        TextView zoneItemTextView = convertView.findViewById(R.id.osrm_zone_item_text_view);
        ImageView flagImageView = convertView.findViewById(R.id.osrm_zone_flag_image_view);

        zoneItemTextView.setText(zone.getDisplayName());
        int resourceId = zone.getImageResourceId();
        Drawable image = AppCompatResources.getDrawable(convertView.getContext(), resourceId);
        // When the zone's resource id gives no drawable, the image view keeps whatever it showed
        // before, which on a recycled row is the previous zone's flag.
        if (image != null) {
            flagImageView.setImageDrawable(image);
        }

        if (position % 2 == 0) {
            mapsListMainLayout.setBackgroundResource(R.drawable.list_item_selector);
        } else {
            mapsListMainLayout.setBackgroundResource(R.drawable.list_item_highlight_selector);
        }

        // The listener is replaced on every bind, so a recycled row reports the zone it currently
        // shows.
        convertView.setOnClickListener(view -> {
            boolean wasPrompted = false;
            // The auto-prompt flag is read before the dialog is dismissed. It stays false when no
            // dialog was set or the dialog is of another type.
            if (dialogFragment != null) {
                if (dialogFragment instanceof OsrmZoneDialogFragment) {
                    wasPrompted = ((OsrmZoneDialogFragment) dialogFragment).wasAutoPrompted();
                }
                dialogFragment.dismiss();
            }
            // Receivers registered with LocalBroadcastManager for this action get the zone id
            // under selected_zone_id and the prompt flag under was_prompted.
            Intent messageIntent = new Intent("routing_profile_selected");
            messageIntent.putExtra("selected_zone_id", zone.getId());
            messageIntent.putExtra("was_prompted", wasPrompted);
            LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(messageIntent);
        });

        return convertView;
    }

}
