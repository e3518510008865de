/*
 * Binds the views of the map_route_edit layout to typed, non-null fields so callers can reach them
 * without their own lookups. bind is the single entry point that builds an instance: it looks up
 * twenty child views by resource id in a fixed order and either passes all of them to the private
 * constructor or throws, naming the first id it could not find. inflate first adds the layout to a
 * caller-supplied parent and then runs bind on that parent. Once created, an instance never
 * changes, because every field is final.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Views.MapView.ScaleView;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.feature_map_view.presentation.MapView;

/**
 * This class describes an auto-generated view binding class for R.layout.map_route_edit file.
 */
public final class MapRouteEditBinding implements ViewBinding {
  /**
   * Set only by bind, which passes the view it searched. When the instance comes from inflate,
   * this is the parent group the layout was added to, not a new top-level view of the layout.
   */
  @NonNull
  private final View rootView;

  /**
   * The three buttons under MAPROUTEEDIT_emptyButton_01 to _03 are looked up first in bind, so a
   * layout that lacks one of them is reported before any other missing view.
   */
  @NonNull
  public final Button MAPROUTEEDITEmptyButton01;

  @NonNull
  public final Button MAPROUTEEDITEmptyButton02;

  @NonNull
  public final Button MAPROUTEEDITEmptyButton03;

  @NonNull
  public final TextView MAPROUTEEDITLatitude;

  @NonNull
  public final TextView MAPROUTEEDITLongitude;

  /**
   * bind assigns the found view to this MapView type, so a view of an unrelated class under that
   * id fails with a ClassCastException rather than the missing-id exception.
   */
  @NonNull
  public final MapView MAPROUTEEDITMapView;

  @NonNull
  public final TextView MAPROUTEEDITRouteName;

  @NonNull
  public final ScaleView MAPROUTEEDITSclView;

  @NonNull
  public final XN3View MAPROUTEEDITXn3View;

  @NonNull
  public final TextView MAPROUTEEDITZone;

  @NonNull
  public final RelativeLayout MAPROUTEEDITZoomLayout;

  @NonNull
  public final Button centerClosestPoint;

  @NonNull
  public final Button centerNextPoint;

  @NonNull
  public final Button centerPositionBtn;

  @NonNull
  public final Button centerPreviousPoint;

  @NonNull
  public final Button mapRouteEditZoomInButton;

  @NonNull
  public final Button mapRouteEditZoomOutButton;

  @NonNull
  public final Button tbCancelBtn;

  @NonNull
  public final Button tbConfirmBtn;

  private MapRouteEditBinding(@NonNull View rootView, @NonNull Button MAPROUTEEDITEmptyButton01,
      @NonNull Button MAPROUTEEDITEmptyButton02, @NonNull Button MAPROUTEEDITEmptyButton03,
      @NonNull TextView MAPROUTEEDITLatitude, @NonNull TextView MAPROUTEEDITLongitude,
      @NonNull MapView MAPROUTEEDITMapView, @NonNull TextView MAPROUTEEDITRouteName,
      @NonNull ScaleView MAPROUTEEDITSclView, @NonNull XN3View MAPROUTEEDITXn3View,
      @NonNull TextView MAPROUTEEDITZone, @NonNull RelativeLayout MAPROUTEEDITZoomLayout,
      @NonNull Button centerClosestPoint, @NonNull Button centerNextPoint,
      @NonNull Button centerPositionBtn, @NonNull Button centerPreviousPoint,
      @NonNull Button mapRouteEditZoomInButton, @NonNull Button mapRouteEditZoomOutButton,
      @NonNull Button tbCancelBtn, @NonNull Button tbConfirmBtn) {
    this.rootView = rootView;
    this.MAPROUTEEDITEmptyButton01 = MAPROUTEEDITEmptyButton01;
    this.MAPROUTEEDITEmptyButton02 = MAPROUTEEDITEmptyButton02;
    this.MAPROUTEEDITEmptyButton03 = MAPROUTEEDITEmptyButton03;
    this.MAPROUTEEDITLatitude = MAPROUTEEDITLatitude;
    this.MAPROUTEEDITLongitude = MAPROUTEEDITLongitude;
    this.MAPROUTEEDITMapView = MAPROUTEEDITMapView;
    this.MAPROUTEEDITRouteName = MAPROUTEEDITRouteName;
    this.MAPROUTEEDITSclView = MAPROUTEEDITSclView;
    this.MAPROUTEEDITXn3View = MAPROUTEEDITXn3View;
    this.MAPROUTEEDITZone = MAPROUTEEDITZone;
    this.MAPROUTEEDITZoomLayout = MAPROUTEEDITZoomLayout;
    this.centerClosestPoint = centerClosestPoint;
    this.centerNextPoint = centerNextPoint;
    this.centerPositionBtn = centerPositionBtn;
    this.centerPreviousPoint = centerPreviousPoint;
    this.mapRouteEditZoomInButton = mapRouteEditZoomInButton;
    this.mapRouteEditZoomOutButton = mapRouteEditZoomOutButton;
    this.tbCancelBtn = tbCancelBtn;
    this.tbConfirmBtn = tbConfirmBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns whatever view bind was given, so for an inflate-made binding this is the caller's
    // own parent.
    return rootView;
  }

  /**
   * Adds the layout's views to the given parent and binds them by searching that parent, not a
   * separate root.
   */
  @NonNull
  public static MapRouteEditBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not checked at run time, so a null parent is rejected here with a message naming
    // the argument, before the inflater is used.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater attaches the inflated views to
    // parent; the returned view is not needed because bind searches parent directly.
    inflater.inflate(R.layout.map_route_edit, parent);
    return bind(parent);
  }

  /**
   * Resolves the views strictly in the order written below, stopping at the first miss, and
   * returns a binding only if all twenty are present.
   */
  @NonNull
  public static MapRouteEditBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the code after it can still read the id of the lookup
    // that failed.
    int id;
    // Any break out of this block skips the return and falls through to the exception, and id
    // still holds the id being looked up when the break happened.
    missingId: {
      id = R.id.MAPROUTEEDIT_emptyButton_01;
      // findChildViewById searches below rootView through its children, so a view is matched only
      // if it sits inside rootView.
      Button MAPROUTEEDITEmptyButton01 = ViewBindings.findChildViewById(rootView, id);
      if (MAPROUTEEDITEmptyButton01 == null) {
        break missingId;
      }

      id = R.id.MAPROUTEEDIT_emptyButton_02;
      Button MAPROUTEEDITEmptyButton02 = ViewBindings.findChildViewById(rootView, id);
      if (MAPROUTEEDITEmptyButton02 == null) {
        break missingId;
      }

      id = R.id.MAPROUTEEDIT_emptyButton_03;
      Button MAPROUTEEDITEmptyButton03 = ViewBindings.findChildViewById(rootView, id);
      if (MAPROUTEEDITEmptyButton03 == null) {
        break missingId;
      }

      id = R.id.MAPROUTEEDIT_latitude;
      TextView MAPROUTEEDITLatitude = ViewBindings.findChildViewById(rootView, id);
      if (MAPROUTEEDITLatitude == null) {
        break missingId;
      }

      id = R.id.MAPROUTEEDIT_longitude;
      TextView MAPROUTEEDITLongitude = ViewBindings.findChildViewById(rootView, id);
      if (MAPROUTEEDITLongitude == null) {
        break missingId;
      }

      id = R.id.MAPROUTEEDIT_mapView;
      MapView MAPROUTEEDITMapView = ViewBindings.findChildViewById(rootView, id);
      if (MAPROUTEEDITMapView == null) {
        break missingId;
      }

      id = R.id.MAPROUTEEDIT_routeName;
      TextView MAPROUTEEDITRouteName = ViewBindings.findChildViewById(rootView, id);
      if (MAPROUTEEDITRouteName == null) {
        break missingId;
      }

      id = R.id.MAPROUTEEDIT_sclView;
      ScaleView MAPROUTEEDITSclView = ViewBindings.findChildViewById(rootView, id);
      if (MAPROUTEEDITSclView == null) {
        break missingId;
      }

      id = R.id.MAPROUTEEDIT_xn3View;
      XN3View MAPROUTEEDITXn3View = ViewBindings.findChildViewById(rootView, id);
      if (MAPROUTEEDITXn3View == null) {
        break missingId;
      }

      id = R.id.MAPROUTEEDIT_zone;
      TextView MAPROUTEEDITZone = ViewBindings.findChildViewById(rootView, id);
      if (MAPROUTEEDITZone == null) {
        break missingId;
      }

      id = R.id.MAPROUTEEDIT_zoomLayout;
      RelativeLayout MAPROUTEEDITZoomLayout = ViewBindings.findChildViewById(rootView, id);
      if (MAPROUTEEDITZoomLayout == null) {
        break missingId;
      }

      id = R.id.center_closest_point;
      Button centerClosestPoint = ViewBindings.findChildViewById(rootView, id);
      if (centerClosestPoint == null) {
        break missingId;
      }

      id = R.id.center_next_point;
      Button centerNextPoint = ViewBindings.findChildViewById(rootView, id);
      if (centerNextPoint == null) {
        break missingId;
      }

      id = R.id.center_position_btn;
      Button centerPositionBtn = ViewBindings.findChildViewById(rootView, id);
      if (centerPositionBtn == null) {
        break missingId;
      }

      id = R.id.center_previous_point;
      Button centerPreviousPoint = ViewBindings.findChildViewById(rootView, id);
      if (centerPreviousPoint == null) {
        break missingId;
      }

      id = R.id.mapRouteEditZoomInButton;
      Button mapRouteEditZoomInButton = ViewBindings.findChildViewById(rootView, id);
      if (mapRouteEditZoomInButton == null) {
        break missingId;
      }

      id = R.id.mapRouteEditZoomOutButton;
      Button mapRouteEditZoomOutButton = ViewBindings.findChildViewById(rootView, id);
      if (mapRouteEditZoomOutButton == null) {
        break missingId;
      }

      id = R.id.tb_cancel_btn;
      Button tbCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (tbCancelBtn == null) {
        break missingId;
      }

      id = R.id.tb_confirm_btn;
      Button tbConfirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (tbConfirmBtn == null) {
        break missingId;
      }

      // Reached only when none of the twenty lookups above returned null.
      return new MapRouteEditBinding(rootView, MAPROUTEEDITEmptyButton01, MAPROUTEEDITEmptyButton02,
          MAPROUTEEDITEmptyButton03, MAPROUTEEDITLatitude, MAPROUTEEDITLongitude,
          MAPROUTEEDITMapView, MAPROUTEEDITRouteName, MAPROUTEEDITSclView, MAPROUTEEDITXn3View,
          MAPROUTEEDITZone, MAPROUTEEDITZoomLayout, centerClosestPoint, centerNextPoint,
          centerPositionBtn, centerPreviousPoint, mapRouteEditZoomInButton, mapRouteEditZoomOutButton,
          tbCancelBtn, tbConfirmBtn);
    }
    // Example: if the three empty buttons are found but R.id.MAPROUTEEDIT_latitude is absent, the
    // break leaves id at that value, and getResourceName turns it into the
    // package:id/MAPROUTEEDIT_latitude form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, not a checked exception, so callers
    // are not forced to handle it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
