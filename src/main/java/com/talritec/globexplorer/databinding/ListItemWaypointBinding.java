/*
 * Binds the waypoint list-item layout to typed view references so callers can reach its views
 * without repeated lookups. Callers either call inflate, which hands the new view tree to bind, or
 * pass an existing tree to bind directly. bind resolves each required child and throws if any is
 * absent. The resulting object holds those references as final fields, and getRoot returns the
 * same LinearLayout that also backs wayPointItemLayout.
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

/**
 * Binding class for the {@link R.layout#list_item_waypoint} resource.
 *
 * This class provides access to views defined in the layout.
 */
public final class ListItemWaypointBinding implements ViewBinding {
  /**
   * Top-level view of the tree; bind requires it to be a LinearLayout.
   */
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
  public final TextView wayPointItemDistanceExplorer;

  /**
   * Same object as rootView, obtained by casting the root rather than by ID lookup.
   */
  @NonNull
  public final LinearLayout wayPointItemLayout;

  @NonNull
  public final TextView wayPointItemName;

  /**
   * Private so instances come only from bind, after each looked-up view has been found non-null.
   */
  private ListItemWaypointBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox,
      @NonNull LinearLayout checkBoxLayout, @NonNull ImageView wayPointAltitudeIcon,
      @NonNull TextView wayPointItemAltitude, @NonNull TextView wayPointItemDistanceExplorer,
      @NonNull LinearLayout wayPointItemLayout, @NonNull TextView wayPointItemName) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.checkBoxLayout = checkBoxLayout;
    this.wayPointAltitudeIcon = wayPointAltitudeIcon;
    this.wayPointItemAltitude = wayPointItemAltitude;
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
  public static ListItemWaypointBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemWaypointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the returned View is the layout
    // root itself rather than parent, while parent still supplies layout params.
    View root = inflater.inflate(R.layout.list_item_waypoint, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemWaypointBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets each failed lookup jump past the return to a single error path, with
    // id still holding the ID that was not found.
    missingId: {
      // Lookups run in this order, so the first absent view is the one reported; e.g. if check_box
      // resolves but check_box_layout does not, id equals R.id.check_box_layout at the break and
      // the message names that resource.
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

      id = R.id.wayPointItemDistanceExplorer;
      TextView wayPointItemDistanceExplorer = ViewBindings.findChildViewById(rootView, id);
      if (wayPointItemDistanceExplorer == null) {
        break missingId;
      }

      // No lookup here; a root that is not a LinearLayout fails with ClassCastException.
      LinearLayout wayPointItemLayout = (LinearLayout) rootView;

      id = R.id.wayPointItemName;
      TextView wayPointItemName = ViewBindings.findChildViewById(rootView, id);
      if (wayPointItemName == null) {
        break missingId;
      }

      return new ListItemWaypointBinding((LinearLayout) rootView, checkBox, checkBoxLayout,
          wayPointAltitudeIcon, wayPointItemAltitude, wayPointItemDistanceExplorer,
          wayPointItemLayout, wayPointItemName);
    }
    // Reached only through a break; turns the numeric ID into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
