/*
 * Holds typed references to the views of the tab_waypoints layout. Either inflate overload
 * inflates the layout and passes its root to bind. bind casts the root to FrameLayout, looks up
 * six required children by id in a fixed order, and builds the object only when all are found.
 * Otherwise it throws a NullPointerException naming the first id that is missing.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class TabWaypointsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Not looked up by id: bind passes the root view here, so this field is the same object getRoot
   * returns.
   */
  @NonNull
  public final FrameLayout Tab1Layout;

  @NonNull
  public final Button exportWayPoints;

  @NonNull
  public final Button importWayPoints;

  @NonNull
  public final Button sortWayPointsByDistance;

  @NonNull
  public final Button sortWayPointsByName;

  @NonNull
  public final Button wayPointTabDelete;

  @NonNull
  public final ListView wayPointsListView;

  /**
   * Private, so instances come only from bind, which has already found every argument non-null.
   */
  private TabWaypointsBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout Tab1Layout,
      @NonNull Button exportWayPoints, @NonNull Button importWayPoints,
      @NonNull Button sortWayPointsByDistance, @NonNull Button sortWayPointsByName,
      @NonNull Button wayPointTabDelete, @NonNull ListView wayPointsListView) {
    this.rootView = rootView;
    this.Tab1Layout = Tab1Layout;
    this.exportWayPoints = exportWayPoints;
    this.importWayPoints = importWayPoints;
    this.sortWayPointsByDistance = sortWayPointsByDistance;
    this.sortWayPointsByName = sortWayPointsByName;
    this.wayPointTabDelete = wayPointTabDelete;
    this.wayPointsListView = wayPointsListView;
  }

  /**
   * Narrows the ViewBinding return type to FrameLayout so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabWaypointsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, since parent.addView is then called on it.
   */
  @NonNull
  public static TabWaypointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so the inflater returns the layout's own root rather than the parent,
    // while the parent still supplies LayoutParams.
    View root = inflater.inflate(R.layout.tab_waypoints, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout; another root type throws ClassCastException, and a missing
   * child throws NullPointerException.
   */
  @NonNull
  public static TabWaypointsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception naming its id.
    int id;
    // Any break leaves this block with id set to the lookup that failed; reaching the return means
    // all six views were found.
    missingId: {
      FrameLayout Tab1Layout = (FrameLayout) rootView;

      // id is assigned before each search; e.g. if exportWayPoints and importWayPoints exist but
      // sortWayPointsByDistance does not, the message names R.id.sortWayPointsByDistance.
      id = R.id.exportWayPoints;
      // A view found with this id but of another class throws ClassCastException at this
      // assignment.
      Button exportWayPoints = ViewBindings.findChildViewById(rootView, id);
      if (exportWayPoints == null) {
        break missingId;
      }

      id = R.id.importWayPoints;
      Button importWayPoints = ViewBindings.findChildViewById(rootView, id);
      if (importWayPoints == null) {
        break missingId;
      }

      id = R.id.sortWayPointsByDistance;
      Button sortWayPointsByDistance = ViewBindings.findChildViewById(rootView, id);
      if (sortWayPointsByDistance == null) {
        break missingId;
      }

      id = R.id.sortWayPointsByName;
      Button sortWayPointsByName = ViewBindings.findChildViewById(rootView, id);
      if (sortWayPointsByName == null) {
        break missingId;
      }

      id = R.id.wayPointTabDelete;
      Button wayPointTabDelete = ViewBindings.findChildViewById(rootView, id);
      if (wayPointTabDelete == null) {
        break missingId;
      }

      id = R.id.wayPointsListView;
      ListView wayPointsListView = ViewBindings.findChildViewById(rootView, id);
      if (wayPointsListView == null) {
        break missingId;
      }

      return new TabWaypointsBinding((FrameLayout) rootView, Tab1Layout, exportWayPoints,
          importWayPoints, sortWayPointsByDistance, sortWayPointsByName, wayPointTabDelete,
          wayPointsListView);
    }
    // Turns the numeric id into its package:type/entry name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
