/*
 * Binds the views of the waypoint_list_row layout to typed fields, so a list row can be filled
 * without repeated id lookups. A binding comes from one of the inflate methods, which inflate the
 * layout and hand the new root to bind, or from bind alone, given a view already inflated from
 * that layout. bind resolves each required child in a fixed order and builds the instance only
 * when all are found, so no public field is null once construction succeeds. The root must be a
 * LinearLayout, since bind casts it to one.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class WaypointListRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView TextView05;

  @NonNull
  public final TextView wayPointListRowLatitudeLabel;

  @NonNull
  public final TextView wayPointListRowLongitudeLabel;

  @NonNull
  public final TextView wayPointListRowZone;

  @NonNull
  public final LinearLayout wayPointListRowZoneLayout;

  @NonNull
  public final TextView wayPointsListLatitude;

  @NonNull
  public final TextView wayPointsListLongitude;

  /**
   * Same object as rootView: bind takes it from the root itself rather than from a child lookup.
   */
  @NonNull
  public final LinearLayout wayPointsListMainLayer;

  @NonNull
  public final TextView wayPointsListName;

  /**
   * Private so that instances come only from bind, after every argument has passed its null check.
   */
  private WaypointListRowBinding(@NonNull LinearLayout rootView, @NonNull TextView TextView05,
      @NonNull TextView wayPointListRowLatitudeLabel,
      @NonNull TextView wayPointListRowLongitudeLabel, @NonNull TextView wayPointListRowZone,
      @NonNull LinearLayout wayPointListRowZoneLayout, @NonNull TextView wayPointsListLatitude,
      @NonNull TextView wayPointsListLongitude, @NonNull LinearLayout wayPointsListMainLayer,
      @NonNull TextView wayPointsListName) {
    this.rootView = rootView;
    this.TextView05 = TextView05;
    this.wayPointListRowLatitudeLabel = wayPointListRowLatitudeLabel;
    this.wayPointListRowLongitudeLabel = wayPointListRowLongitudeLabel;
    this.wayPointListRowZone = wayPointListRowZone;
    this.wayPointListRowZoneLayout = wayPointListRowZoneLayout;
    this.wayPointsListLatitude = wayPointsListLatitude;
    this.wayPointsListLongitude = wayPointsListLongitude;
    this.wayPointsListMainLayer = wayPointsListMainLayer;
    this.wayPointsListName = wayPointsListName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaypointListRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WaypointListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the layout's own root, not the parent, reaches bind; the
    // parent only supplies layout params. With attachToParent true and a null parent, addView is
    // called on null and throws NullPointerException.
    View root = inflater.inflate(R.layout.waypoint_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaypointListRowBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run in declared order, so the first missing id is the one reported: if
    // wayPointListRowZone and wayPointsListName are both absent, the message names
    // wayPointListRowZone.
    missingId: {
      id = R.id.TextView05;
      // findChildViewById is generic, so a view found under this id that is not a TextView fails
      // the assignment with ClassCastException instead of reaching the error path.
      TextView TextView05 = ViewBindings.findChildViewById(rootView, id);
      if (TextView05 == null) {
        break missingId;
      }

      id = R.id.wayPointListRowLatitudeLabel;
      TextView wayPointListRowLatitudeLabel = ViewBindings.findChildViewById(rootView, id);
      if (wayPointListRowLatitudeLabel == null) {
        break missingId;
      }

      id = R.id.wayPointListRowLongitudeLabel;
      TextView wayPointListRowLongitudeLabel = ViewBindings.findChildViewById(rootView, id);
      if (wayPointListRowLongitudeLabel == null) {
        break missingId;
      }

      id = R.id.wayPointListRowZone;
      TextView wayPointListRowZone = ViewBindings.findChildViewById(rootView, id);
      if (wayPointListRowZone == null) {
        break missingId;
      }

      id = R.id.wayPointListRowZoneLayout;
      LinearLayout wayPointListRowZoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (wayPointListRowZoneLayout == null) {
        break missingId;
      }

      id = R.id.wayPointsListLatitude;
      TextView wayPointsListLatitude = ViewBindings.findChildViewById(rootView, id);
      if (wayPointsListLatitude == null) {
        break missingId;
      }

      id = R.id.wayPointsListLongitude;
      TextView wayPointsListLongitude = ViewBindings.findChildViewById(rootView, id);
      if (wayPointsListLongitude == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, before the
      // wayPointsListName lookup runs.
      LinearLayout wayPointsListMainLayer = (LinearLayout) rootView;

      id = R.id.wayPointsListName;
      TextView wayPointsListName = ViewBindings.findChildViewById(rootView, id);
      if (wayPointsListName == null) {
        break missingId;
      }

      return new WaypointListRowBinding((LinearLayout) rootView, TextView05,
          wayPointListRowLatitudeLabel, wayPointListRowLongitudeLabel, wayPointListRowZone,
          wayPointListRowZoneLayout, wayPointsListLatitude, wayPointsListLongitude,
          wayPointsListMainLayer, wayPointsListName);
    }
    // Turns the failing numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
