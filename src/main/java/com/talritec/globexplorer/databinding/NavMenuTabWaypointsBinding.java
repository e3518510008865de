/*
 * Binds the nav_menu_tab_waypoints layout to typed fields: three buttons, a list view, and the
 * FrameLayout root, which bind stores twice, as rootView and as navMenuTab1Layout. inflate creates
 * the view tree, optionally adds it to a parent, then hands the root to bind. bind checks the
 * children in a fixed order and throws with the first missing id's resource name.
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

public final class NavMenuTabWaypointsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button navMenuSortWayPointsByDistance;

  @NonNull
  public final Button navMenuSortWayPointsByName;

  /**
   * Refers to the root itself, not to a child found by id.
   */
  @NonNull
  public final FrameLayout navMenuTab1Layout;

  @NonNull
  public final Button navMenuWayPointTabGoto;

  @NonNull
  public final ListView navMenuWayPointsListView;

  private NavMenuTabWaypointsBinding(@NonNull FrameLayout rootView,
      @NonNull Button navMenuSortWayPointsByDistance, @NonNull Button navMenuSortWayPointsByName,
      @NonNull FrameLayout navMenuTab1Layout, @NonNull Button navMenuWayPointTabGoto,
      @NonNull ListView navMenuWayPointsListView) {
    this.rootView = rootView;
    this.navMenuSortWayPointsByDistance = navMenuSortWayPointsByDistance;
    this.navMenuSortWayPointsByName = navMenuSortWayPointsByName;
    this.navMenuTab1Layout = navMenuTab1Layout;
    this.navMenuWayPointTabGoto = navMenuWayPointTabGoto;
    this.navMenuWayPointsListView = navMenuWayPointsListView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavMenuTabWaypointsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavMenuTabWaypointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the view is attached only by the explicit addView
    // below when the caller asks for it.
    View root = inflater.inflate(R.layout.nav_menu_tab_waypoints, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavMenuTabWaypointsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup skip straight to the exception code with id still
    // holding the failing resource id.
    missingId: {
      id = R.id.navMenuSortWayPointsByDistance;
      Button navMenuSortWayPointsByDistance = ViewBindings.findChildViewById(rootView, id);
      if (navMenuSortWayPointsByDistance == null) {
        break missingId;
      }

      id = R.id.navMenuSortWayPointsByName;
      Button navMenuSortWayPointsByName = ViewBindings.findChildViewById(rootView, id);
      if (navMenuSortWayPointsByName == null) {
        break missingId;
      }

      // The root doubles as this field; a non-FrameLayout root makes this cast throw before any
      // later lookup runs.
      FrameLayout navMenuTab1Layout = (FrameLayout) rootView;

      // Example: if only this button is absent, both sort buttons have already been found, id now
      // holds R.id.navMenuWayPointTabGoto, and the exception names it.
      id = R.id.navMenuWayPointTabGoto;
      Button navMenuWayPointTabGoto = ViewBindings.findChildViewById(rootView, id);
      if (navMenuWayPointTabGoto == null) {
        break missingId;
      }

      id = R.id.navMenuWayPointsListView;
      ListView navMenuWayPointsListView = ViewBindings.findChildViewById(rootView, id);
      if (navMenuWayPointsListView == null) {
        break missingId;
      }

      return new NavMenuTabWaypointsBinding((FrameLayout) rootView, navMenuSortWayPointsByDistance,
          navMenuSortWayPointsByName, navMenuTab1Layout, navMenuWayPointTabGoto,
          navMenuWayPointsListView);
    }
    // getResourceName throws Resources.NotFoundException instead if the id has no resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
