/*
 * Feeds a list view with either the loaded shapefile wrappers or the shapes inside one chosen
 * wrapper, and listType decides which. getCount and getView both read listType and
 * indexOfSelectedWrapper, so the shape listing needs a valid wrapper index first, set through
 * setIndexOfSelectedWrapper or notifyShapeModeChanged. When a choice mode is active, each row's
 * checkbox carries its model object as a tag. A click writes the checked state back into that
 * wrapper or shape, then refreshes the list so every row redraws from the models. Row backgrounds
 * show whether the item is displayed, whether it is the list's selected wrapper, and whether its
 * position is even or odd.
 */
package com.talritec.globexplorer.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpMultiPoint;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpPolyLine;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpPolygon;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpShape;
import com.talritec.globexplorer.Models.ShpShape.ShpWrapper;
import com.talritec.globexplorer.Models.ShpShape.ShpWrapperList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.Logger;

public class ShpWrapperListAdapter extends BaseAdapter {

    private static final String LOG_TAG = ShpWrapperListAdapter.class.getSimpleName();

    /**
     * In NONE the checkbox is hidden; SINGLE clears every other selection before applying a click;
     * MULTIPLE leaves other selections as they are.
     */
    public static final int CHOICEMODE_NONE = 0;
    public static final int CHOICEMODE_SINGLE = 1;
    public static final int CHOICEMODE_MULTIPLE = 2;

    /**
     * Picks the level being listed: the wrappers of wrapperList, or the shapes of the wrapper at
     * indexOfSelectedWrapper.
     */
    public static final int LIST_TYPE_WRAPPER = 0;
    public static final int LIST_TYPE_SHAPE = 1;

    private ShpWrapperList wrapperList;
    private int choiceMode;
    private int listType;
    /**
     * Index into wrapperList of the wrapper whose shapes LIST_TYPE_SHAPE lists; -1 means none, and
     * every shape-mode path passes this value to wrapperList.get.
     */
    private int indexOfSelectedWrapper = -1;

    public ShpWrapperListAdapter(ShpWrapperList wrapperList, int choiceMode, int listType) {

        this.wrapperList = wrapperList;
        this.choiceMode = choiceMode;
        this.listType = listType;
    }

    @Override
    public int getCount() {

        switch (listType) {

            case LIST_TYPE_WRAPPER:
                return wrapperList.size();

            // Shape count of the chosen wrapper, so this relies on indexOfSelectedWrapper pointing
            // at an existing wrapper.
            case LIST_TYPE_SHAPE:
                return wrapperList.get(indexOfSelectedWrapper).getShapeCount();

            // An unknown list type yields an empty list.
            default:
                return 0;
        }
    }

    /**
     * Returns the position itself rather than a model object; callers map it back through
     * wrapperList.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // A recycled row is reused as it is, and every field below is rebound so it shows the new
        // item.
        if (view == null)
            view = inflater.inflate(R.layout.shp_list_item, null);

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.SHPLISTITEM_checkBox);

        if (choiceMode != CHOICEMODE_NONE) {

            checkBox.setVisibility(View.VISIBLE);

            // An OnClickListener fires only on taps, so the setChecked calls made while binding
            // below do not trigger it. It reads listType and the tag when clicked, so it acts on
            // whatever item the recycled row holds at that moment.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    CheckBox checkBox = (CheckBox) view;
                    DLog.e(LOG_TAG, "checkbox is checked : " + checkBox.isChecked());

                    switch (listType) {

                        case LIST_TYPE_WRAPPER:

                            ShpWrapper wrapper_clicked = (ShpWrapper) checkBox.getTag();

                            // Clearing all wrappers and then setting the clicked one leaves at
                            // most one selected; unchecking leaves none.
                            if (choiceMode == CHOICEMODE_SINGLE)
                                wrapperList.deselectAll();

                            wrapper_clicked.setSelected(checkBox.isChecked());

                            Logger.warn("shp file " + wrapper_clicked + " was checked");

                            // Redraws so rows cleared by deselectAll repaint their checkboxes.
                            notifyDataSetChanged();
                            break;

                        case LIST_TYPE_SHAPE:

                            ShpShape shape_clicked = (ShpShape) checkBox.getTag();

                            // Clears every shape of the current wrapper before applying this one,
                            // so single choice keeps at most one selected shape.
                            if (choiceMode == CHOICEMODE_SINGLE)
                                wrapperList.get(indexOfSelectedWrapper).setShapesSelected(false);

                            // Checking a shape both selects and displays it; unchecking hides it.
                            shape_clicked.setDisplay(checkBox.isChecked());
                            shape_clicked.setSelected(checkBox.isChecked());

                            notifyDataSetChanged();
                            break;

                        default:
                            return;
                    }
                }
            });
        }
        else {

            checkBox.setVisibility(View.GONE);
        }

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.shpItemLayout); 
        TextView shpItemTitle = (TextView) view.findViewById(R.id.shpItemTitle);
        TextView shpItemDetailFirst = (TextView) view.findViewById(R.id.shpItemDetailFirst);
        TextView shpItemDetailSecond = (TextView) view.findViewById(R.id.shpItemDetailSecond);

        String getShpItemTitle, getShpItemDetailFirst, getShpItemDetailSecond;
        boolean getDisplay;

        switch (listType) {

            case LIST_TYPE_WRAPPER:

                ShpWrapper wrapper = wrapperList.get(position);

                getDisplay = wrapper.getDisplay();              // whether the wrapper is drawn on the map

                if (choiceMode != CHOICEMODE_NONE) {                  // if the ListView is editable, bind the CheckBox to the wrapper

                    checkBox.setTag(wrapper);                   // attach the wrapper to the checkBox
                    checkBox.setChecked(wrapper.isSelected());    // show if this is checked
                }

                getShpItemTitle = wrapper.getName();
                getShpItemDetailFirst = wrapper.getShapeTypeString(view.getContext());
                getShpItemDetailSecond = String.valueOf(wrapper.getShapeCount());

                shpItemTitle.setText(getShpItemTitle);              // show wrapper name
                shpItemDetailFirst.setText(getShpItemDetailFirst);
                shpItemDetailSecond.setText(getShpItemDetailSecond);
                break;

            case LIST_TYPE_SHAPE:

                // Shape rows always get the non-grey backgrounds.
                getDisplay = true;
                ShpShape shape = wrapperList.get(indexOfSelectedWrapper).shapeAt(position);

                if (choiceMode != CHOICEMODE_NONE) {

                    checkBox.setTag(shape);
                    checkBox.setChecked(shape.isSelected());
                    // Binding keeps the shape's display flag equal to its selection, the same
                    // pairing the click handler applies.
                    shape.setDisplay(shape.isSelected());
                }

                // Stays 0 when the wrapper's shape type matches none of the cases below.
                int number = 0;

                switch (wrapperList.get(indexOfSelectedWrapper).getShapeType()) {

                    case 1: //ShpShape.POLYGON
                        number = ((ShpPolygon) shape).getNumberOfPoints();
                        break;
                    case 2: //ShpShape.POLYLINE
                        number = ((ShpPolyLine) shape).getNumberOfPoints();
                        break;
                    case 3: //ShpShape.POINT
                        number = 1;
                        break;

                    case 4: //ShpShape.MULTIPOINT
                        number = ((ShpMultiPoint) shape).getNumberOfPoints();
                        break;
                }

                getShpItemTitle = wrapperList.get(indexOfSelectedWrapper).getShapeTypeString(view.getContext());
                // Shapes are numbered from 1, so position 0 shows as N° 1.
                getShpItemDetailFirst = "N° " + (position + 1);
                getShpItemDetailSecond = "points : " + number;

                shpItemTitle.setText(getShpItemTitle);              // show shape type
                shpItemDetailFirst.setText(getShpItemDetailFirst);
                shpItemDetailSecond.setText(getShpItemDetailSecond);
                break;

            default:
                getDisplay = false;
                break;
        }

        // Displayed items use the normal drawables and hidden ones the _grey set. In each set, the
        // wrapper at wrapperList.getSelectedIndex() gets the selected drawable, but only in the
        // wrapper list, because in the shape list positions index shapes, not wrappers.
        if (getDisplay) {

            if ((position == wrapperList.getSelectedIndex()) && (listType == LIST_TYPE_WRAPPER))
                layout.setBackgroundResource(R.drawable.list_item_selected_selector);
            else {
                if ((position % 2) == 0)   //set the background of the ListViewItem in gray/white (even/uneven)
                    layout.setBackgroundResource(R.drawable.list_item_selector);
                else
                    layout.setBackgroundResource(R.drawable.list_item_highlight_selector);
            }

        }
        else {

            if ((position == wrapperList.getSelectedIndex()) && (listType == LIST_TYPE_WRAPPER))
                layout.setBackgroundResource(R.drawable.list_item_selected_selector_grey);
            else {
                if ((position % 2) == 0)   //set the background of the ListViewItem in gray/white (even/uneven)
                    layout.setBackgroundResource(R.drawable.list_item_selector_grey);
                else
                    layout.setBackgroundResource(R.drawable.list_item_highlight_selector_grey);
            }

        }

        return view;
    }

    public void setChoiceMode(int choiceMode) {

        this.choiceMode = choiceMode;
    }

    public void setListType(int listType) {

        this.listType = listType;
    }

    /**
     * Only stores the index; the list uses it at the next notifyDataSetChanged, as
     * notifyShapeModeChanged does.
     */
    public void setIndexOfSelectedWrapper(int index) {

        indexOfSelectedWrapper = index;
    }

    /**
     * Resets to -1, the no-wrapper value, without changing listType or refreshing the list.
     */
    public void unsetSelection() {

        indexOfSelectedWrapper = -1;
    }

    /**
     * Switches mode and redraws in one call. Mode 5 gives a multiple-choice wrapper list and mode
     * 6 a multiple-choice list of the shapes of the wrapper at index; both store index. Any other
     * mode changes nothing and does not refresh.
     */
    public void notifyShapeModeChanged(int mode, int index) {

        switch (mode) {

            case 5:
                setChoiceMode(CHOICEMODE_MULTIPLE);
                setListType(LIST_TYPE_WRAPPER);
                setIndexOfSelectedWrapper(index);
                notifyDataSetChanged();
                break;

            case 6:
                setChoiceMode(CHOICEMODE_MULTIPLE);
                setListType(LIST_TYPE_SHAPE);
                setIndexOfSelectedWrapper(index);
                notifyDataSetChanged();
                break;

            default:
                return;
        }
    }
}
