/*
 * Shows the way points of a WayPointList as rows with a name, distance, altitude and an optional
 * checkbox. Selection is stored on the WayPoint objects themselves, and rows are colored from that
 * flag. The selection mode, fixed when each ViewHolder is built, decides whether the checkbox is
 * shown and how clicks and long clicks change selection. After changing flags, the click handlers
 * call the adapter's notify methods so that onBindViewHolder redraws the affected rows. Optional
 * listeners are called with the item and its position before selection is updated, so they see the
 * old state.
 */
package com.talritec.globexplorer.Adapters.RecyclerAdapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.FormatHelper;

public class WayPointListRecyclerAdapter extends RecyclerView.Adapter<WayPointListRecyclerAdapter.ViewHolder> {

    /**
     * NONE leaves selection untouched on clicks, SINGLE makes the clicked item the only selected
     * one, and MULTIPLE shows checkboxes and toggles the clicked item.
     */
    public static final int SELECTION_MODE_NONE = 0;
    public static final int SELECTION_MODE_SINGLE = 1;
    public static final int SELECTION_MODE_MULTIPLE = 2;

    /**
     * May be null, in which case getItemCount reports an empty list.
     */
    private WayPointList wayPointList;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    /**
     * Read in the ViewHolder constructor, so a holder keeps the mode that was in effect when it
     * was created.
     */
    private int selectionMode = SELECTION_MODE_NONE;

    /**
     * Listeners that are not passed stay null and are skipped, and the mode defaults to NONE.
     */
    public WayPointListRecyclerAdapter(WayPointList wayPointList) {
        this.wayPointList = wayPointList;
    }

    public WayPointListRecyclerAdapter(WayPointList wayPointList, OnItemClickListener itemClickListener) {
        this.wayPointList = wayPointList;
        this.itemClickListener = itemClickListener;
    }

    public WayPointListRecyclerAdapter(WayPointList wayPointList, int selectionMode) {
        this.wayPointList = wayPointList;
        this.selectionMode = selectionMode;
    }

    public WayPointListRecyclerAdapter(WayPointList wayPointList, OnItemClickListener itemClickListener,
                                       int selectionMode) {
        this.wayPointList = wayPointList;
        this.itemClickListener = itemClickListener;
        this.selectionMode = selectionMode;
    }

    public WayPointListRecyclerAdapter(WayPointList wayPointList, OnItemClickListener itemClickListener,
                                       OnItemLongClickListener itemLongClickListener, int selectionMode) {
        this.wayPointList = wayPointList;
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
        this.selectionMode = selectionMode;
    }

    @Override
    public WayPointListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_waypoint, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WayPointListRecyclerAdapter.ViewHolder holder, int position) {

        WayPoint wayPoint = wayPointList.at(position);

        holder.checkBox.setChecked(wayPoint.isSelected());
        holder.nameTextView.setText(wayPoint.getName());
        holder.distanceTextView.setText(FormatHelper
                .getSingleton().getMetric(wayPoint.getDistanceExplorer()));
        holder.altitudeTextView.setText(FormatHelper
                .getSingleton().getAltitudeMeters(wayPoint.getAltitude()));
        // Hidden points use the grey variants, and the selected background overrides striping.
        // Unselected rows alternate by position parity, so positions 0 and 2 get the plain
        // selector and 1 and 3 get the highlight one.
        if (wayPoint.getDisplay()) {
            if (wayPoint.isSelected()) {
                holder.mainLayout.setBackgroundResource(R.drawable.list_item_selected_selector);
            } else {
                if (position % 2 == 0)
                    holder.mainLayout.setBackgroundResource(R.drawable.list_item_selector);
                else
                    holder.mainLayout.setBackgroundResource(R.drawable.list_item_highlight_selector);
            }
        } else {
            if (wayPoint.isSelected()) {
                holder.mainLayout.setBackgroundResource(R.drawable.list_item_selected_selector_grey);
            } else {
                if (position % 2 == 0)
                    holder.mainLayout.setBackgroundResource(R.drawable.list_item_selector_grey);
                else
                    holder.mainLayout.setBackgroundResource(R.drawable.list_item_highlight_selector_grey);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than dereferenced.
        if(wayPointList == null)
            return 0;
        return wayPointList.size();
    }

    /**
     * Non-static so its listeners can read the adapter's list, listeners and mode and call its
     * notify methods.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

         final LinearLayout mainLayout;
         final CheckBox checkBox;
         final TextView nameTextView;
         final TextView distanceTextView;
         final TextView altitudeTextView;

        public ViewHolder(View itemView) {
            super(itemView);

            mainLayout = itemView.findViewById(R.id.wayPointItemLayout);
            checkBox = itemView.findViewById(R.id.check_box);
            nameTextView = itemView.findViewById(R.id.wayPointItemName);
            distanceTextView = itemView.findViewById(R.id.wayPointItemDistanceExplorer);
            altitudeTextView = itemView.findViewById(R.id.wayPointItemAltitude);

            // The checkbox exists only in MULTIPLE mode; other modes hide it with GONE so it takes
            // no space.
            if (selectionMode == SELECTION_MODE_MULTIPLE) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    final int pos = getAdapterPosition();
                    // -1 is RecyclerView.NO_POSITION, returned while the holder has no current
                    // adapter position.
                    if (pos == -1) return;
                    wayPointList.at(pos).setSelected(isChecked);

                    // The refresh is posted instead of called directly because this listener can
                    // fire while setChecked runs inside onBindViewHolder, and RecyclerView throws
                    // if notified during layout.
                    buttonView.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyItemChanged(pos);
                        }
                    });
                });
            } else {
                checkBox.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(v -> {
                final int pos = getAdapterPosition();
                if (pos == -1) return;

                if (itemClickListener != null)
                    itemClickListener.onWayPointClicked(wayPointList.at(pos), pos);

                // Every item's flag is rewritten so only the clicked one stays selected, e.g.
                // clicking position 1 of three items gives false, true, false. The whole list is
                // refreshed because the previously selected row can be anywhere.
                if (selectionMode == SELECTION_MODE_SINGLE) {
                    wayPointList.setSelectedIndex(pos);
                    for (int i = 0; i < wayPointList.size(); i++)
                        wayPointList.at(i).setSelected(i == pos);
                    notifyDataSetChanged();
                } else if (selectionMode == SELECTION_MODE_MULTIPLE) {
                    wayPointList.at(pos)
                            .setSelected(!wayPointList.at(pos).isSelected());
                    notifyItemChanged(pos);
                }
            });

            // Repeats the click selection logic for long presses and returns true to consume the
            // event, so the normal click does not also fire.
            itemView.setOnLongClickListener(v -> {
                final int pos = getAdapterPosition();
                if (pos == -1) return false;

                if (itemLongClickListener != null)
                    itemLongClickListener.onWayPointLongClicked(wayPointList.at(pos), pos);

                if (selectionMode == SELECTION_MODE_SINGLE) {
                    wayPointList.setSelectedIndex(pos);
                    for (int i = 0; i < wayPointList.size(); i++)
                        wayPointList.at(i).setSelected(i == pos);
                    notifyDataSetChanged();
                } else if (selectionMode == SELECTION_MODE_MULTIPLE) {
                    wayPointList.at(pos)
                            .setSelected(!wayPointList.at(pos).isSelected());
                    notifyItemChanged(pos);
                }

                return true;
            });

        }
    }

    /**
     * Called with the clicked item and its adapter position.
     */
    public interface OnItemClickListener {
        void onWayPointClicked(WayPoint wayPoint, int position);
    }

    public interface OnItemLongClickListener {
        void onWayPointLongClicked(WayPoint wayPoint, int position);
    }

}
