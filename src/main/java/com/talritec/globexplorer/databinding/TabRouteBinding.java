/*
 * Holds typed references to the views of the tab_route layout so callers reach them without
 * repeated lookups. Either inflate overload inflates the layout and hands its root to bind. bind
 * casts the root to FrameLayout, finds each required child by id in a fixed order and passes them
 * all to the private constructor. The first child not found stops the search and raises a
 * NullPointerException naming that id. Once built, the object holds only final references, so
 * every field stays tied to the view tree it was bound to.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Views.AltitudeProfileView;

public final class TabRouteBinding implements ViewBinding {
  /**
   * Top of the bound tree, returned by getRoot; bind passes the same root object here and as
   * Tab2Layout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Not looked up by id: bind uses the root itself, so this field and getRoot always give the same
   * view.
   */
  @NonNull
  public final FrameLayout Tab2Layout;

  @NonNull
  public final TextView TextView03;

  @NonNull
  public final Button addRouteButton;

  /**
   * A custom view class; the element with this id must be an AltitudeProfileView, or bind fails
   * with ClassCastException when assigning it.
   */
  @NonNull
  public final AltitudeProfileView altitudeProfileView;

  @NonNull
  public final LinearLayout backLinearLayout;

  @NonNull
  public final Button backToRoutesListButton;

  @NonNull
  public final Button deleteRoute;

  @NonNull
  public final Button exportRoutes;

  @NonNull
  public final Button exportSingleRoute;

  @NonNull
  public final TextView gpsSpeed;

  @NonNull
  public final Button importRoutes;

  @NonNull
  public final LinearLayout infoBar;

  @NonNull
  public final Button reverseRoute;

  @NonNull
  public final LinearLayout routeDetailsLayout;

  @NonNull
  public final Button routeGoto;

  /**
   * Typed as EditText, so the layout element with this id must be editable text, not a plain
   * TextView.
   */
  @NonNull
  public final EditText routeName;

  @NonNull
  public final ListView routePointsListView;

  @NonNull
  public final TextView routeTotalLength;

  @NonNull
  public final TextView routeTotalPoints;

  @NonNull
  public final LinearLayout routesListLayout;

  @NonNull
  public final ListView routesListView;

  @NonNull
  public final Button sortRoutes;

  @NonNull
  public final Button sortRoutesByDistance;

  @NonNull
  public final LinearLayout titleBar;

  @NonNull
  public final LinearLayout trackRecordMenu;

  /**
   * Private, so instances come only from bind; arguments are stored without checks, relying on
   * bind having already found every one of them non-null.
   */
  private TabRouteBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout Tab2Layout,
      @NonNull TextView TextView03, @NonNull Button addRouteButton,
      @NonNull AltitudeProfileView altitudeProfileView, @NonNull LinearLayout backLinearLayout,
      @NonNull Button backToRoutesListButton, @NonNull Button deleteRoute,
      @NonNull Button exportRoutes, @NonNull Button exportSingleRoute, @NonNull TextView gpsSpeed,
      @NonNull Button importRoutes, @NonNull LinearLayout infoBar, @NonNull Button reverseRoute,
      @NonNull LinearLayout routeDetailsLayout, @NonNull Button routeGoto,
      @NonNull EditText routeName, @NonNull ListView routePointsListView,
      @NonNull TextView routeTotalLength, @NonNull TextView routeTotalPoints,
      @NonNull LinearLayout routesListLayout, @NonNull ListView routesListView,
      @NonNull Button sortRoutes, @NonNull Button sortRoutesByDistance,
      @NonNull LinearLayout titleBar, @NonNull LinearLayout trackRecordMenu) {
    this.rootView = rootView;
    this.Tab2Layout = Tab2Layout;
    this.TextView03 = TextView03;
    this.addRouteButton = addRouteButton;
    this.altitudeProfileView = altitudeProfileView;
    this.backLinearLayout = backLinearLayout;
    this.backToRoutesListButton = backToRoutesListButton;
    this.deleteRoute = deleteRoute;
    this.exportRoutes = exportRoutes;
    this.exportSingleRoute = exportSingleRoute;
    this.gpsSpeed = gpsSpeed;
    this.importRoutes = importRoutes;
    this.infoBar = infoBar;
    this.reverseRoute = reverseRoute;
    this.routeDetailsLayout = routeDetailsLayout;
    this.routeGoto = routeGoto;
    this.routeName = routeName;
    this.routePointsListView = routePointsListView;
    this.routeTotalLength = routeTotalLength;
    this.routeTotalPoints = routeTotalPoints;
    this.routesListLayout = routesListLayout;
    this.routesListView = routesListView;
    this.sortRoutes = sortRoutes;
    this.sortRoutesByDistance = sortRoutesByDistance;
    this.titleBar = titleBar;
    this.trackRecordMenu = trackRecordMenu;
  }

  /**
   * Overrides the ViewBinding method with the narrower FrameLayout return type, so callers can use
   * FrameLayout methods without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching; the caller must add getRoot() to a container
   * itself.
   */
  @NonNull
  public static TabRouteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true needs a non-null parent, since parent.addView is then called on
   * it.
   */
  @NonNull
  public static TabRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent but attach false lets the parent supply LayoutParams for the root while
    // this method keeps control of adding it.
    View root = inflater.inflate(R.layout.tab_route, parent, false);
    if (attachToParent) {
      // Added here rather than by the inflater, because inflating with attach true would return
      // the parent instead of the layout's own root, which bind needs.
      parent.addView(root);
    }
    // The same lookups run as when wrapping a tree that was inflated elsewhere.
    return bind(root);
  }

  /**
   * Wraps an already inflated tab_route tree; rootView must be a FrameLayout holding every
   * required id, or a ClassCastException or NullPointerException is thrown and no binding is
   * returned.
   */
  @NonNull
  public static TabRouteBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception naming its id.
    int id;
    // Labelled block: finishing it returns the binding, while any break jumps past it with id
    // still holding the lookup that failed.
    missingId: {
      // Fails with ClassCastException if the layout root is another type; the root itself gets no
      // id lookup.
      FrameLayout Tab2Layout = (FrameLayout) rootView;

      // id is set before each lookup so that, after a break, it names the view that was not found;
      // e.g. if TextView03 and addRouteButton are found but altitudeProfileView is not, id equals
      // R.id.altitudeProfileView when control leaves the block.
      id = R.id.TextView03;
      // Searches among the descendants of rootView; the result is cast to the declared type at
      // assignment, so a view of another class with this id throws ClassCastException.
      TextView TextView03 = ViewBindings.findChildViewById(rootView, id);
      if (TextView03 == null) {
        break missingId;
      }

      id = R.id.addRouteButton;
      Button addRouteButton = ViewBindings.findChildViewById(rootView, id);
      if (addRouteButton == null) {
        break missingId;
      }

      id = R.id.altitudeProfileView;
      AltitudeProfileView altitudeProfileView = ViewBindings.findChildViewById(rootView, id);
      if (altitudeProfileView == null) {
        break missingId;
      }

      id = R.id.backLinearLayout;
      LinearLayout backLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (backLinearLayout == null) {
        break missingId;
      }

      id = R.id.backToRoutesListButton;
      Button backToRoutesListButton = ViewBindings.findChildViewById(rootView, id);
      if (backToRoutesListButton == null) {
        break missingId;
      }

      id = R.id.deleteRoute;
      Button deleteRoute = ViewBindings.findChildViewById(rootView, id);
      if (deleteRoute == null) {
        break missingId;
      }

      id = R.id.exportRoutes;
      Button exportRoutes = ViewBindings.findChildViewById(rootView, id);
      if (exportRoutes == null) {
        break missingId;
      }

      id = R.id.exportSingleRoute;
      Button exportSingleRoute = ViewBindings.findChildViewById(rootView, id);
      if (exportSingleRoute == null) {
        break missingId;
      }

      id = R.id.gpsSpeed;
      TextView gpsSpeed = ViewBindings.findChildViewById(rootView, id);
      if (gpsSpeed == null) {
        break missingId;
      }

      id = R.id.importRoutes;
      Button importRoutes = ViewBindings.findChildViewById(rootView, id);
      if (importRoutes == null) {
        break missingId;
      }

      id = R.id.infoBar;
      LinearLayout infoBar = ViewBindings.findChildViewById(rootView, id);
      if (infoBar == null) {
        break missingId;
      }

      id = R.id.reverseRoute;
      Button reverseRoute = ViewBindings.findChildViewById(rootView, id);
      if (reverseRoute == null) {
        break missingId;
      }

      id = R.id.routeDetailsLayout;
      LinearLayout routeDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (routeDetailsLayout == null) {
        break missingId;
      }

      id = R.id.routeGoto;
      Button routeGoto = ViewBindings.findChildViewById(rootView, id);
      if (routeGoto == null) {
        break missingId;
      }

      id = R.id.routeName;
      EditText routeName = ViewBindings.findChildViewById(rootView, id);
      if (routeName == null) {
        break missingId;
      }

      id = R.id.routePointsListView;
      ListView routePointsListView = ViewBindings.findChildViewById(rootView, id);
      if (routePointsListView == null) {
        break missingId;
      }

      id = R.id.routeTotalLength;
      TextView routeTotalLength = ViewBindings.findChildViewById(rootView, id);
      if (routeTotalLength == null) {
        break missingId;
      }

      id = R.id.routeTotalPoints;
      TextView routeTotalPoints = ViewBindings.findChildViewById(rootView, id);
      if (routeTotalPoints == null) {
        break missingId;
      }

      id = R.id.routesListLayout;
      LinearLayout routesListLayout = ViewBindings.findChildViewById(rootView, id);
      if (routesListLayout == null) {
        break missingId;
      }

      id = R.id.routesListView;
      ListView routesListView = ViewBindings.findChildViewById(rootView, id);
      if (routesListView == null) {
        break missingId;
      }

      id = R.id.sortRoutes;
      Button sortRoutes = ViewBindings.findChildViewById(rootView, id);
      if (sortRoutes == null) {
        break missingId;
      }

      id = R.id.sortRoutesByDistance;
      Button sortRoutesByDistance = ViewBindings.findChildViewById(rootView, id);
      if (sortRoutesByDistance == null) {
        break missingId;
      }

      id = R.id.titleBar;
      LinearLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.trackRecordMenu;
      LinearLayout trackRecordMenu = ViewBindings.findChildViewById(rootView, id);
      if (trackRecordMenu == null) {
        break missingId;
      }

      // Reached only when all 24 lookups returned non-null; rootView goes in both as the root and
      // as Tab2Layout.
      return new TabRouteBinding((FrameLayout) rootView, Tab2Layout, TextView03, addRouteButton,
          altitudeProfileView, backLinearLayout, backToRoutesListButton, deleteRoute, exportRoutes,
          exportSingleRoute, gpsSpeed, importRoutes, infoBar, reverseRoute, routeDetailsLayout,
          routeGoto, routeName, routePointsListView, routeTotalLength, routeTotalPoints,
          routesListLayout, routesListView, sortRoutes, sortRoutesByDistance, titleBar,
          trackRecordMenu);
    }
    // getResourceName gives the full name in package:type/entry form, so the message shows which
    // id is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means a layout lacking a required view breaks at bind time rather than at the
    // first use of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
