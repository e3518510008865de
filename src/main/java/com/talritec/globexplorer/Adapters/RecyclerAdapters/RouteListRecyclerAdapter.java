/*
 * Shows each Route of a RouteList as a row with its name, point count and formatted length, and
 * picks the row background from whether the route is displayed, whether it is selected and whether
 * its position is even or odd. Selection state is stored on the Route objects, so each bind reads
 * it back from the list. Clicks and long clicks go through the ViewHolder, which first reports the
 * route to the optional listener and then updates selection according to selectionMode. In single
 * mode only the clicked route stays selected and every row is rebound. In multiple mode the
 * clicked route is toggled.
 */
package com.talritec.globexplorer.Adapters.RecyclerAdapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.FormatHelper;

public class RouteListRecyclerAdapter extends RecyclerView.Adapter<RouteListRecyclerAdapter.ViewHolder> {

    /**
     * Optional callbacks; constructors that omit them leave them null, and each is null-checked
     * before use.
     */
    private OnItemClickListener itemClickListener;

    private OnItemLongClickListener itemLongClickListener;
    private RouteList routeList;

    // Selection Mode indicates that the selection of this RouteList is disabled
    public static final int SELECTION_MODE_NONE = 0;
    // Selection Mode indicates that only one element can be selected from this RouteList
    public static final int SELECTION_MODE_SINGLE = 1;
    // Selection Mode indicates that multiple routes can be selected from this RouteList
    public static final int SELECTION_MODE_MULTIPLE = 2;
    // Default Selection Mode is NONE
    // The default value of selectionMode is 0 that indicates SELECTION_MODE_NONE
    private int selectionMode = 0;

    /**
     * Constructors without a selectionMode argument keep SELECTION_MODE_NONE, in which clicks
     * still reach the listeners but change no selection.
     */
    public RouteListRecyclerAdapter(RouteList routeList, int selectionMode) {
        this.routeList = routeList;
        this.selectionMode = selectionMode;
    }

    public RouteListRecyclerAdapter(RouteList routeList, OnItemClickListener itemClickListener) {
        this.routeList = routeList;
        this.itemClickListener = itemClickListener;
    }

    public RouteListRecyclerAdapter(RouteList routeList, OnItemClickListener itemClickListener, int selectionMode) {
        this.routeList = routeList;
        this.itemClickListener = itemClickListener;
        this.selectionMode = selectionMode;
    }

    public RouteListRecyclerAdapter(RouteList routeList, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener, int selectionMode) {
        this.routeList = routeList;
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
        this.selectionMode = selectionMode;
    }

    public RouteListRecyclerAdapter(RouteList routeList) {
        this.routeList = routeList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View rootView = inflater.inflate(
                R.layout.route_list_item, parent, false
        );

        ViewHolder holder = new ViewHolder(rootView);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position stays within routeList because getItemCount reports routeList.size().
        Route route = routeList.at(position);
        String pointCount = route.size() + " pts";

        holder.checkBox.setChecked(route.isSelected());

        holder.nameTextView.setText(route.getName());
        holder.pointCountTextView.setText(pointCount);
        holder.lengthTextView.setText(FormatHelper.getSingleton().getMetric(route.getLength()));


        // Displayed routes use the normal drawables and hidden ones use the grey variants. A
        // selected route always gets the selected drawable. Unselected rows alternate by parity,
        // so position 0 gets list_item_selector and position 3 gets list_item_highlight_selector.
        if (route.getDisplay()) {
            if (route.isSelected()) {
                holder.mainLayout.setBackgroundResource(R.drawable.list_item_selected_selector);
            } else {
                if (position % 2 == 0) {
                    holder.mainLayout.setBackgroundResource(R.drawable.list_item_selector);
                } else {
                    holder.mainLayout.setBackgroundResource(R.drawable.list_item_highlight_selector);
                }
            }
        } else {
            if (route.isSelected()) {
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
        // A null routeList gives an empty list instead of an exception.
        if (routeList == null) {
            return 0;
        }

        return routeList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        final LinearLayout mainLayout;
        final CheckBox checkBox;
        final TextView nameTextView;
        final TextView pointCountTextView;
        final TextView lengthTextView;

        /**
         * This constructor expects the layout to have the following elements:
         *
         * - LinearLayout @id/routeItemLayout //the main container layout, best set as rootView of list item layout
         * - LinearLayout or RelativeLayout @id/check_box_layout //the layout containing the checkbox that must be hidden when selection is disabled
         * - TextView @id/routeItemName //the name of the route
         * - TextView @id/routeItemPoints //the route item point count
         * - TextView @id/routeItemLength //the route length label
         *
         * these elements references will be retrieved, see class fields
         *
         * @param itemView the main view holding the above described elements
         */
        public ViewHolder(View itemView){
            super(itemView);

            //get references to view elements
            mainLayout = itemView.findViewById(R.id.routeItemLayout);
            checkBox = itemView.findViewById(R.id.check_box);
            nameTextView = itemView.findViewById(R.id.routeItemName);
            pointCountTextView = itemView.findViewById(R.id.routeItemPoints);
            lengthTextView = itemView.findViewById(R.id.routeItemLength);

            ViewGroup checkBoxLayout = itemView.findViewById(R.id.check_box_layout);

            // selectionMode is read once here, so it decides at creation time whether a holder
            // shows its checkbox and gets a checked-change listener. In single and none modes,
            // selection shows only through the background.
            if(selectionMode == SELECTION_MODE_MULTIPLE) {
                checkBoxLayout.setVisibility(View.VISIBLE);
                checkBox.setOnCheckedChangeListener((b, isChecked) -> {
                    // getAdapterPosition returns NO_POSITION while the holder is being removed or
                    // its data is pending a layout, so the listener returns instead of indexing
                    // with -1.
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;

                    routeList.at(pos).setSelected(isChecked);
                    // The refresh is posted because setChecked in onBindViewHolder can fire this
                    // listener while RecyclerView is computing a layout, when notifying directly
                    // would throw.
                    b.post(() -> notifyItemChanged(pos));
                });
            } else {
                checkBoxLayout.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                // The listener runs before updateSelection, so it sees the selection state from
                // before the click.
                if (itemClickListener != null) itemClickListener.OnRouteClicked(routeList.at(pos), pos);
                updateSelection(pos);
            });

            itemView.setOnLongClickListener(v -> {
                int pos = getAdapterPosition();
                // Returning true consumes the long press so no ordinary click follows. false lets
                // it fall through when there is no valid position.
                if (pos == RecyclerView.NO_POSITION) return false;
                if (itemLongClickListener != null) itemLongClickListener.onRouteLongClicked(routeList.at(pos), pos);
                updateSelection(pos);
                return true;
            });
        }


        /**
         * Single mode records the index on the RouteList and clears every other route. With three
         * routes and pos 1, routes 0 and 2 become unselected and 1 selected. Every row is then
         * rebound because the previously selected row could be anywhere. Multiple mode flips only
         * the clicked route and refreshes that row. Mode NONE changes nothing.
         */
        private void updateSelection(int pos) {
            if (selectionMode == SELECTION_MODE_SINGLE) {
                routeList.setSelection(pos);
                for (int i = 0; i < routeList.size(); i++) {
                    boolean isSelected = (i == pos);
                    routeList.at(i).setSelected(isSelected);
                }
                notifyDataSetChanged();
            } else if (selectionMode == SELECTION_MODE_MULTIPLE) {
                routeList.at(pos).setSelected(!routeList.at(pos).isSelected());
                notifyItemChanged(pos);
            }
        }
    }

    /**
     * Receives the clicked route together with its adapter position.
     */
    public interface OnItemClickListener {
        void OnRouteClicked(Route route, int posClicked);
    }

    public interface OnItemLongClickListener {
       void onRouteLongClicked(Route route, int posLongClicked);
    }

}
