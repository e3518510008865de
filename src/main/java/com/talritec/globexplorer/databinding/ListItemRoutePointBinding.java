/*
 * Binds the list_item_route_point layout to typed fields: a checkbox and its container, an
 * altitude icon, and text views for the name, altitude and two distances. The inflate methods
 * build the tree and hand its root to bind. bind finds each child by id in a fixed order and
 * throws a NullPointerException naming the first one absent; otherwise it builds the binding. The
 * fields are final, so a binding stays tied to the single tree it was created from.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class ListItemRoutePointBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final LinearLayout checkBoxLayout;

  @NonNull
  public final ImageView wayPointAltitudeIcon;

  @NonNull
  public final TextView wayPointItemAltitude;

  @NonNull
  public final TextView wayPointItemDistanceCumulation;

  @NonNull
  public final TextView wayPointItemDistanceExplorer;

  /**
   * Not found by id: bind stores the root view here, so this field is the same object that getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout wayPointItemLayout;

  @NonNull
  public final TextView wayPointItemName;

  /**
   * Only assigns fields. bind has checked every argument for null before calling, and no other
   * code can call this private constructor.
   */
  private ListItemRoutePointBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox,
      @NonNull LinearLayout checkBoxLayout, @NonNull ImageView wayPointAltitudeIcon,
      @NonNull TextView wayPointItemAltitude, @NonNull TextView wayPointItemDistanceCumulation,
      @NonNull TextView wayPointItemDistanceExplorer, @NonNull LinearLayout wayPointItemLayout,
      @NonNull TextView wayPointItemName) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.checkBoxLayout = checkBoxLayout;
    this.wayPointAltitudeIcon = wayPointAltitudeIcon;
    this.wayPointItemAltitude = wayPointItemAltitude;
    this.wayPointItemDistanceCumulation = wayPointItemDistanceCumulation;
    this.wayPointItemDistanceExplorer = wayPointItemDistanceExplorer;
    this.wayPointItemLayout = wayPointItemLayout;
    this.wayPointItemName = wayPointItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemRoutePointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemRoutePointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the value given to bind is the item root and not parent.
    // A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.list_item_route_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run from check_box to wayPointItemName. The first one that returns null ends the
   * search, so at most one missing id is ever reported.
   */
  @NonNull
  public static ListItemRoutePointBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.check_box;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.check_box_layout;
      LinearLayout checkBoxLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxLayout == null) {
        break missingId;
      }

      id = R.id.wayPointAltitudeIcon;
      ImageView wayPointAltitudeIcon = ViewBindings.findChildViewById(rootView, id);
      if (wayPointAltitudeIcon == null) {
        break missingId;
      }

      id = R.id.wayPointItemAltitude;
      TextView wayPointItemAltitude = ViewBindings.findChildViewById(rootView, id);
      if (wayPointItemAltitude == null) {
        break missingId;
      }

      id = R.id.wayPointItemDistanceCumulation;
      TextView wayPointItemDistanceCumulation = ViewBindings.findChildViewById(rootView, id);
      if (wayPointItemDistanceCumulation == null) {
        break missingId;
      }

      id = R.id.wayPointItemDistanceExplorer;
      TextView wayPointItemDistanceExplorer = ViewBindings.findChildViewById(rootView, id);
      if (wayPointItemDistanceExplorer == null) {
        break missingId;
      }

      // The root is cast here, between the explorer-distance and name lookups. A root that is not
      // a LinearLayout therefore throws ClassCastException only if the six earlier lookups
      // succeeded.
      LinearLayout wayPointItemLayout = (LinearLayout) rootView;

      id = R.id.wayPointItemName;
      TextView wayPointItemName = ViewBindings.findChildViewById(rootView, id);
      if (wayPointItemName == null) {
        break missingId;
      }

      // Reached only after all seven id lookups succeeded. The first argument and
      // wayPointItemLayout are the same root view.
      return new ListItemRoutePointBinding((LinearLayout) rootView, checkBox, checkBoxLayout,
          wayPointAltitudeIcon, wayPointItemAltitude, wayPointItemDistanceCumulation,
          wayPointItemDistanceExplorer, wayPointItemLayout, wayPointItemName);
    }
    // Reached only by a break, so id holds the id of the first missing view, and the message gives
    // its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
