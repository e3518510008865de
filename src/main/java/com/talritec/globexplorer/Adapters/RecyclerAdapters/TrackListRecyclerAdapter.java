package com.talritec.globexplorer.Adapters.RecyclerAdapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.Views.OverTrackIcon;

public class TrackListRecyclerAdapter extends RecyclerView.Adapter<TrackListRecyclerAdapter.ViewHolder> {

    private OnItemClickListener itemClickListener;
    private OnItemLongClickedListener itemLongClickedListener;
    private TrackList trackList;

    // Selection Mode indicates that the selection of this TrackList is disabled
    public static final int SELECTION_MODE_NONE = 0;
    // Selection Mode indicates that only one element can be selected from this TrackList
    public static final int SELECTION_MODE_SINGLE = 1;
    // Selection Mode indicates that multiple tracks can be selected from this TrackList
    public static final int SELECTION_MODE_MULTIPLE = 2;
    // Default Selection Mode is NONE
    // The default value of selectionMode is 0 that indicates SELECTION_MODE_NONE
    private int selectionMode = 0;

    public TrackListRecyclerAdapter(TrackList trackList, int selectionMode) {
        this.trackList = trackList;
        this.selectionMode = selectionMode;
    }

    public TrackListRecyclerAdapter(TrackList trackList, OnItemClickListener itemClickListener) {
        this.trackList = trackList;
        this.itemClickListener = itemClickListener;
    }

    public TrackListRecyclerAdapter(TrackList trackList, OnItemClickListener itemClickListener, int selectionMode) {
        this.trackList = trackList;
        this.itemClickListener = itemClickListener;
        this.selectionMode = selectionMode;
    }

    /**
     * Public constructor to create a TrackListRecyclerAdapter providing the trackList to be shown, the itemClick callback
     * and the selectionMode.
     *
     * selectionMode can be set to:
     *
     *      TrackListRecyclerAdapter.SELECTION_MODE_NONE //selection disabled, set also by default
     *      TrackListRecyclerAdapter.SELECTION_MODE_SINGLE //single track can be selected
     *      TrackListRecyclerAdapter.SELECTION_MODE_MULTIPLE //multiple track items can be selected
     *
     * @param trackList the tracklist to be shown
     * @param itemClickListener click listener object implementing the OnItemClickListener interface
     * @param itemLongClickedListener long click listener object implementing the OnItemLongClickedListener interface
     * @param selectionMode the disabling, eventually setting this TrackList to single or multiple selection
     */
    public TrackListRecyclerAdapter(TrackList trackList, OnItemClickListener itemClickListener, OnItemLongClickedListener itemLongClickedListener, int selectionMode) {
        this.trackList = trackList;
        this.itemClickListener = itemClickListener;
        this.itemLongClickedListener = itemLongClickedListener;
        this.selectionMode = selectionMode;
    }

    public TrackListRecyclerAdapter(TrackList trackList) {
        this.trackList = trackList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rootView = inflater.inflate(
                R.layout.track_list_item, parent, false
        );

        ViewHolder holder = new ViewHolder(rootView);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Track track = trackList.at(position);
        String pointCount = track.totalSize() + " pts";

        holder.checkBox.setChecked(track.isSelected());

        holder.nameTextView.setText(track.getName());
        holder.pointCountTextView.setText(pointCount);
        holder.lengthTextView.setText(FormatHelper.getSingleton().getMetric(track.getLength()));

        if(track.isFromOverTrack()) holder.otIcon.setVisibility(View.VISIBLE);
        else holder.otIcon.setVisibility(View.GONE);

        if (track.getDisplay()) {
            if (track.isSelected()) {
                holder.mainLayout.setBackgroundResource(R.drawable.list_item_selected_selector);
            } else {
                if (position % 2 == 0) {
                    holder.mainLayout.setBackgroundResource(R.drawable.list_item_selector);
                } else {
                    holder.mainLayout.setBackgroundResource(R.drawable.list_item_highlight_selector);
                }
            }
        } else {
            if (track.isSelected()) {
                holder.mainLayout.setBackgroundResource(R.drawable.list_item_selected_selector_grey);
            } else {
                if (position % 2 == 0) {
                    holder.mainLayout.setBackgroundResource(R.drawable.list_item_selector_grey);
                } else {
                    holder.mainLayout.setBackgroundResource(R.drawable.list_item_highlight_selector_grey);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (trackList == null) {
            return 0;
        }

        return trackList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        final LinearLayout mainLayout;
        final CheckBox checkBox;
        final TextView nameTextView;
        final TextView pointCountTextView;
        final TextView lengthTextView;
        final OverTrackIcon otIcon;

        /**
         * Public Constructor expects the layout to have these elements:
         *
         * - LinearLayout @id/trackItemLayout //the main container layout, best set as rootView of list item layout
         * - CheckBox @id/check_box //the checkBox that must be hidden when selection is disabled
         * - TextView @id/trackItemName //the name of the track
         * - TextView @id/trackItemPoints //the track item point count
         * - TextView @id/trackItemLength //the track length label
         * - OverTrackIcon @id/overTrackIcon //shown when the track comes from OverTrack
         *
         * these elements references will be retrieved, see class fields
         *
         * @param itemView the main view holding the above described elements
         */
        public ViewHolder(View itemView){
            super(itemView);

            //get references to view elements
            mainLayout = itemView.findViewById(R.id.trackItemLayout);
            checkBox = itemView.findViewById(R.id.check_box);
            nameTextView = itemView.findViewById(R.id.trackItemName);
            pointCountTextView = itemView.findViewById(R.id.trackItemPoints);
            lengthTextView = itemView.findViewById(R.id.trackItemLength);
            otIcon = itemView.findViewById(R.id.overTrackIcon);

            if(selectionMode == SELECTION_MODE_MULTIPLE) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setOnCheckedChangeListener((b, isChecked) -> {
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;

                    trackList.at(pos).setSelected(isChecked);
                    b.post(() -> notifyItemChanged(pos));
                });
            } else {
                checkBox.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                if (itemClickListener != null) itemClickListener.onTrackClicked(trackList.at(pos), pos);
                updateSelection(pos);
            });

            itemView.setOnLongClickListener(v -> {
                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return false;
                if (itemLongClickedListener != null) itemLongClickedListener.onTrackLongClicked(trackList.at(pos), pos);
                updateSelection(pos);
                return true;
            });
        }

        private void updateSelection(int pos) {
            if (selectionMode == SELECTION_MODE_SINGLE) {
                trackList.setSelectedIndex(pos);
                for (int i = 0; i < trackList.size(); i++) {
                    boolean isSelected = (i == pos);
                    trackList.at(i).setSelected(isSelected);
                }
                notifyDataSetChanged();
            } else if (selectionMode == SELECTION_MODE_MULTIPLE) {
                trackList.at(pos).setSelected(!trackList.at(pos).isSelected());
                notifyItemChanged(pos);
            }
        }
    }

    public interface OnItemClickListener {
        void onTrackClicked(Track track, int posClicked);
    }

    public interface OnItemLongClickedListener {
        void onTrackLongClicked(Track track, int posLongClicked);
    }
}
