/*
 * Shows a list of OverTrackProfile objects as one inflated row per profile, displaying only its
 * name. onBindViewHolder delegates to the static bindViewHolder, so a row can also be filled
 * outside this adapter.
 */
package com.talritec.globexplorer.Adapters.RecyclerAdapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talritec.globexplorer.Models.OverTrack.OverTrackProfile;
import com.talritec.globexplorer.R;

import java.util.List;

public class OverTrackProfilesRecyclerAdapter extends RecyclerView.Adapter<OverTrackProfilesRecyclerAdapter.ViewHolder> {
    private List<OverTrackProfile> profiles;

    /**
     * The list is kept by reference. A null list shows no rows, because getItemCount returns zero.
     */
    public OverTrackProfilesRecyclerAdapter(List<OverTrackProfile> profiles) {
        this.profiles = profiles;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.overtrack_profile_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int pos) {
        bindViewHolder(vh, profiles.get(pos));
    }

    public static void bindViewHolder(ViewHolder holder, OverTrackProfile profile) {
        holder.nameTextView.setText(profile.getDisplayName());
    }

    @Override
    public int getItemCount() {
        if (profiles == null) return 0;
        return profiles.size();
    }

    /**
     * Holds the single name view, looked up once when the row is created and reused on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView;

        public ViewHolder(View v) {
            super(v);
            nameTextView = (TextView) v.findViewById(R.id.name_text_view);
        }
    }
}
