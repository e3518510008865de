/*
 * Holds typed references to the views of the nav_menu_tab_route layout, so callers can reach them
 * without their own lookups. Callers either hand an inflater to inflate, which builds the layout
 * and passes its root to bind, or pass an already built root straight to bind. bind resolves each
 * required child id in a fixed order, and only when all are found does the private constructor
 * store them in final fields that are never reassigned. The root must be a FrameLayout, and a
 * missing child stops binding with an exception naming the first absent id.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class NavMenuTabRouteBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; navMenuTab2Layout points at this same object.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout navMenuInfoBar;

  @NonNull
  public final LinearLayout navMenuRouteDetailsLayout;

  @NonNull
  public final Button navMenuRouteGoto;

  @NonNull
  public final TextView navMenuRouteName;

  @NonNull
  public final ListView navMenuRoutePointsListView;

  @NonNull
  public final LinearLayout navMenuRouteSummaryLayout;

  @NonNull
  public final TextView navMenuRouteTotalLength;

  @NonNull
  public final TextView navMenuRouteTotalLengthLabel;

  @NonNull
  public final TextView navMenuRouteTotalPoints;

  @NonNull
  public final TextView navMenuRouteTotalPointsLabel;

  @NonNull
  public final LinearLayout navMenuRoutesListLayout;

  @NonNull
  public final ListView navMenuRoutesListView;

  @NonNull
  public final Button navMenuSortRoutes;

  @NonNull
  public final Button navMenuSortRoutesByDistance;

  /**
   * Not a child view: bind stores the root itself here, so this field and getRoot() return one
   * object.
   */
  @NonNull
  public final FrameLayout navMenuTab2Layout;

  @NonNull
  public final LinearLayout navMenuTitleBar;

  @NonNull
  public final LinearLayout navMenubackLinearLayout;

  @NonNull
  public final Button navMenubackToRoutesListButton;

  /**
   * Private so instances come only from bind, which has already null-checked every argument; the
   * argument order must match the call at the end of bind.
   */
  private NavMenuTabRouteBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout navMenuInfoBar,
      @NonNull LinearLayout navMenuRouteDetailsLayout, @NonNull Button navMenuRouteGoto,
      @NonNull TextView navMenuRouteName, @NonNull ListView navMenuRoutePointsListView,
      @NonNull LinearLayout navMenuRouteSummaryLayout, @NonNull TextView navMenuRouteTotalLength,
      @NonNull TextView navMenuRouteTotalLengthLabel, @NonNull TextView navMenuRouteTotalPoints,
      @NonNull TextView navMenuRouteTotalPointsLabel, @NonNull LinearLayout navMenuRoutesListLayout,
      @NonNull ListView navMenuRoutesListView, @NonNull Button navMenuSortRoutes,
      @NonNull Button navMenuSortRoutesByDistance, @NonNull FrameLayout navMenuTab2Layout,
      @NonNull LinearLayout navMenuTitleBar, @NonNull LinearLayout navMenubackLinearLayout,
      @NonNull Button navMenubackToRoutesListButton) {
    this.rootView = rootView;
    this.navMenuInfoBar = navMenuInfoBar;
    this.navMenuRouteDetailsLayout = navMenuRouteDetailsLayout;
    this.navMenuRouteGoto = navMenuRouteGoto;
    this.navMenuRouteName = navMenuRouteName;
    this.navMenuRoutePointsListView = navMenuRoutePointsListView;
    this.navMenuRouteSummaryLayout = navMenuRouteSummaryLayout;
    this.navMenuRouteTotalLength = navMenuRouteTotalLength;
    this.navMenuRouteTotalLengthLabel = navMenuRouteTotalLengthLabel;
    this.navMenuRouteTotalPoints = navMenuRouteTotalPoints;
    this.navMenuRouteTotalPointsLabel = navMenuRouteTotalPointsLabel;
    this.navMenuRoutesListLayout = navMenuRoutesListLayout;
    this.navMenuRoutesListView = navMenuRoutesListView;
    this.navMenuSortRoutes = navMenuSortRoutes;
    this.navMenuSortRoutesByDistance = navMenuSortRoutesByDistance;
    this.navMenuTab2Layout = navMenuTab2Layout;
    this.navMenuTitleBar = navMenuTitleBar;
    this.navMenubackLinearLayout = navMenubackLinearLayout;
    this.navMenubackToRoutesListButton = navMenubackToRoutesListButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is left
   * detached for the caller to place.
   */
  @NonNull
  public static NavMenuTabRouteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is called on it directly.
   */
  @NonNull
  public static NavMenuTabRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with attachToRoot false lets the inflater build layout params from parent
    // while leaving the view detached, so the addView below is the only attach step and runs at
    // most once.
    View root = inflater.inflate(R.layout.nav_menu_tab_route, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds each required child under rootView and throws if any is absent; rootView must be a
   * FrameLayout or the casts below fail with ClassCastException.
   */
  @NonNull
  public static NavMenuTabRouteBinding bind(@NonNull View rootView) {
    // id is written before every lookup so that, after a break out of the block, it still holds
    // the id of the view that was not found.
    int id;
    // Labeled block: each null result breaks out to the exception code after it, and only a
    // complete set of views reaches the return inside.
    missingId: {
      id = R.id.navMenuInfoBar;
      // Example: if the layout lacked navMenuInfoBar, the break here leaves id equal to
      // R.id.navMenuInfoBar, the message below carries that id's full resource name, and none of
      // the later ids are checked.
      LinearLayout navMenuInfoBar = ViewBindings.findChildViewById(rootView, id);
      if (navMenuInfoBar == null) {
        break missingId;
      }

      id = R.id.navMenuRouteDetailsLayout;
      LinearLayout navMenuRouteDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (navMenuRouteDetailsLayout == null) {
        break missingId;
      }

      id = R.id.navMenuRouteGoto;
      Button navMenuRouteGoto = ViewBindings.findChildViewById(rootView, id);
      if (navMenuRouteGoto == null) {
        break missingId;
      }

      id = R.id.navMenuRouteName;
      TextView navMenuRouteName = ViewBindings.findChildViewById(rootView, id);
      if (navMenuRouteName == null) {
        break missingId;
      }

      id = R.id.navMenuRoutePointsListView;
      ListView navMenuRoutePointsListView = ViewBindings.findChildViewById(rootView, id);
      if (navMenuRoutePointsListView == null) {
        break missingId;
      }

      id = R.id.navMenuRouteSummaryLayout;
      LinearLayout navMenuRouteSummaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (navMenuRouteSummaryLayout == null) {
        break missingId;
      }

      id = R.id.navMenuRouteTotalLength;
      TextView navMenuRouteTotalLength = ViewBindings.findChildViewById(rootView, id);
      if (navMenuRouteTotalLength == null) {
        break missingId;
      }

      id = R.id.navMenuRouteTotalLengthLabel;
      TextView navMenuRouteTotalLengthLabel = ViewBindings.findChildViewById(rootView, id);
      if (navMenuRouteTotalLengthLabel == null) {
        break missingId;
      }

      id = R.id.navMenuRouteTotalPoints;
      TextView navMenuRouteTotalPoints = ViewBindings.findChildViewById(rootView, id);
      if (navMenuRouteTotalPoints == null) {
        break missingId;
      }

      id = R.id.navMenuRouteTotalPointsLabel;
      TextView navMenuRouteTotalPointsLabel = ViewBindings.findChildViewById(rootView, id);
      if (navMenuRouteTotalPointsLabel == null) {
        break missingId;
      }

      id = R.id.navMenuRoutesListLayout;
      LinearLayout navMenuRoutesListLayout = ViewBindings.findChildViewById(rootView, id);
      if (navMenuRoutesListLayout == null) {
        break missingId;
      }

      id = R.id.navMenuRoutesListView;
      ListView navMenuRoutesListView = ViewBindings.findChildViewById(rootView, id);
      if (navMenuRoutesListView == null) {
        break missingId;
      }

      id = R.id.navMenuSortRoutes;
      Button navMenuSortRoutes = ViewBindings.findChildViewById(rootView, id);
      if (navMenuSortRoutes == null) {
        break missingId;
      }

      id = R.id.navMenuSortRoutesByDistance;
      Button navMenuSortRoutesByDistance = ViewBindings.findChildViewById(rootView, id);
      if (navMenuSortRoutesByDistance == null) {
        break missingId;
      }

      // The tab layout is the root itself, so it needs no lookup or null check; this cast throws
      // if the root is not a FrameLayout.
      FrameLayout navMenuTab2Layout = (FrameLayout) rootView;

      id = R.id.navMenuTitleBar;
      LinearLayout navMenuTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (navMenuTitleBar == null) {
        break missingId;
      }

      id = R.id.navMenubackLinearLayout;
      LinearLayout navMenubackLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (navMenubackLinearLayout == null) {
        break missingId;
      }

      id = R.id.navMenubackToRoutesListButton;
      Button navMenubackToRoutesListButton = ViewBindings.findChildViewById(rootView, id);
      if (navMenubackToRoutesListButton == null) {
        break missingId;
      }

      // Reached only when all seventeen child lookups returned a view, so every argument is
      // non-null.
      return new NavMenuTabRouteBinding((FrameLayout) rootView, navMenuInfoBar,
          navMenuRouteDetailsLayout, navMenuRouteGoto, navMenuRouteName, navMenuRoutePointsListView,
          navMenuRouteSummaryLayout, navMenuRouteTotalLength, navMenuRouteTotalLengthLabel,
          navMenuRouteTotalPoints, navMenuRouteTotalPointsLabel, navMenuRoutesListLayout,
          navMenuRoutesListView, navMenuSortRoutes, navMenuSortRoutesByDistance, navMenuTab2Layout,
          navMenuTitleBar, navMenubackLinearLayout, navMenubackToRoutesListButton);
    }
    // Converts the numeric id into its package:type/name form for the message; getResourceName
    // throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers of bind and inflate need no throws clause; the message is
    // the fixed prefix followed by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
