/*
 * Binds the views of the map_track_focus layout to typed, final fields so that callers can reach
 * them directly. bind looks up fourteen child views by id in a fixed order and builds an instance
 * through the private constructor only when all are found; otherwise it throws for the first id
 * that is missing. inflate adds the layout to a given parent and binds that parent.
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
 * This class describes an auto-generated view binding class for R.layout.map_track_focus file.
 */
public final class MapTrackFocusBinding implements ViewBinding {
  /**
   * The view bind was called with; after inflate it is the caller's parent, not a view created
   * from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Button centerOnExplorerMapTrack;

  @NonNull
  public final Button centerOnTrack;

  @NonNull
  public final TextView informationMenuTitle;

  /**
   * Looked up by its own id like the other buttons, and among the views this binding has that the
   * shape-focus binding does not.
   */
  @NonNull
  public final Button mapTrackFollowBtn;

  @NonNull
  public final RelativeLayout mapTrackInfoBar;

  @NonNull
  public final TextView mapTrackLatitude;

  @NonNull
  public final TextView mapTrackLongitude;

  @NonNull
  public final Button mapTrackMapsMenuBtn;

  @NonNull
  public final TextView mapTrackZone;

  /**
   * bind assigns the found view to this MapView type, so a view of another class under that id
   * fails with a ClassCastException.
   */
  @NonNull
  public final MapView mapViewMapTrack;

  @NonNull
  public final ScaleView sclViewMapTrack;

  @NonNull
  public final Button startLibraryActivityBtn;

  @NonNull
  public final RelativeLayout toolbarLayoutMapTrack;

  @NonNull
  public final XN3View xn3ViewMapTrack;

  /**
   * Private and reached only from bind after every lookup has succeeded, so none of these fields
   * can be null.
   */
  private MapTrackFocusBinding(@NonNull View rootView,
      @NonNull Button centerOnExplorerMapTrack, @NonNull Button centerOnTrack,
      @NonNull TextView informationMenuTitle, @NonNull Button mapTrackFollowBtn,
      @NonNull RelativeLayout mapTrackInfoBar, @NonNull TextView mapTrackLatitude,
      @NonNull TextView mapTrackLongitude, @NonNull Button mapTrackMapsMenuBtn,
      @NonNull TextView mapTrackZone, @NonNull MapView mapViewMapTrack,
      @NonNull ScaleView sclViewMapTrack, @NonNull Button startLibraryActivityBtn,
      @NonNull RelativeLayout toolbarLayoutMapTrack, @NonNull XN3View xn3ViewMapTrack) {
    this.rootView = rootView;
    this.centerOnExplorerMapTrack = centerOnExplorerMapTrack;
    this.centerOnTrack = centerOnTrack;
    this.informationMenuTitle = informationMenuTitle;
    this.mapTrackFollowBtn = mapTrackFollowBtn;
    this.mapTrackInfoBar = mapTrackInfoBar;
    this.mapTrackLatitude = mapTrackLatitude;
    this.mapTrackLongitude = mapTrackLongitude;
    this.mapTrackMapsMenuBtn = mapTrackMapsMenuBtn;
    this.mapTrackZone = mapTrackZone;
    this.mapViewMapTrack = mapViewMapTrack;
    this.sclViewMapTrack = sclViewMapTrack;
    this.startLibraryActivityBtn = startLibraryActivityBtn;
    this.toolbarLayoutMapTrack = toolbarLayoutMapTrack;
    this.xn3ViewMapTrack = xn3ViewMapTrack;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the view given to bind unchanged.
    return rootView;
  }

  /**
   * Attaches the layout to parent, then binds by searching that same parent.
   */
  @NonNull
  public static MapTrackFocusBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so a null parent is rejected here before the inflater
    // sees it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this two-argument inflate attaches the views to parent, so its return
    // value is not needed.
    inflater.inflate(R.layout.map_track_focus, parent);
    return bind(parent);
  }

  /**
   * Checks the fourteen ids in the order below, stops at the first one not found, and otherwise
   * returns a fully filled binding.
   */
  @NonNull
  public static MapTrackFocusBinding bind(@NonNull View rootView) {
    // Declared before the block so the failing id survives a break.
    int id;
    // A break skips the return and leaves id at the lookup that failed, which the code after the
    // block reports.
    missingId: {
      id = R.id.centerOnExplorerMapTrack;
      // findChildViewById searches the views inside rootView, not rootView itself.
      Button centerOnExplorerMapTrack = ViewBindings.findChildViewById(rootView, id);
      if (centerOnExplorerMapTrack == null) {
        break missingId;
      }

      id = R.id.centerOnTrack;
      Button centerOnTrack = ViewBindings.findChildViewById(rootView, id);
      if (centerOnTrack == null) {
        break missingId;
      }

      id = R.id.informationMenuTitle;
      TextView informationMenuTitle = ViewBindings.findChildViewById(rootView, id);
      if (informationMenuTitle == null) {
        break missingId;
      }

      id = R.id.mapTrackFollowBtn;
      Button mapTrackFollowBtn = ViewBindings.findChildViewById(rootView, id);
      if (mapTrackFollowBtn == null) {
        break missingId;
      }

      id = R.id.mapTrackInfoBar;
      RelativeLayout mapTrackInfoBar = ViewBindings.findChildViewById(rootView, id);
      if (mapTrackInfoBar == null) {
        break missingId;
      }

      id = R.id.mapTrackLatitude;
      TextView mapTrackLatitude = ViewBindings.findChildViewById(rootView, id);
      if (mapTrackLatitude == null) {
        break missingId;
      }

      id = R.id.mapTrackLongitude;
      TextView mapTrackLongitude = ViewBindings.findChildViewById(rootView, id);
      if (mapTrackLongitude == null) {
        break missingId;
      }

      id = R.id.mapTrackMapsMenuBtn;
      Button mapTrackMapsMenuBtn = ViewBindings.findChildViewById(rootView, id);
      if (mapTrackMapsMenuBtn == null) {
        break missingId;
      }

      id = R.id.mapTrackZone;
      TextView mapTrackZone = ViewBindings.findChildViewById(rootView, id);
      if (mapTrackZone == null) {
        break missingId;
      }

      id = R.id.mapViewMapTrack;
      MapView mapViewMapTrack = ViewBindings.findChildViewById(rootView, id);
      if (mapViewMapTrack == null) {
        break missingId;
      }

      id = R.id.sclViewMapTrack;
      ScaleView sclViewMapTrack = ViewBindings.findChildViewById(rootView, id);
      if (sclViewMapTrack == null) {
        break missingId;
      }

      id = R.id.startLibraryActivityBtn;
      Button startLibraryActivityBtn = ViewBindings.findChildViewById(rootView, id);
      if (startLibraryActivityBtn == null) {
        break missingId;
      }

      id = R.id.toolbarLayoutMapTrack;
      RelativeLayout toolbarLayoutMapTrack = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayoutMapTrack == null) {
        break missingId;
      }

      id = R.id.xn3ViewMapTrack;
      XN3View xn3ViewMapTrack = ViewBindings.findChildViewById(rootView, id);
      if (xn3ViewMapTrack == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned a view.
      return new MapTrackFocusBinding(rootView, centerOnExplorerMapTrack, centerOnTrack,
          informationMenuTitle, mapTrackFollowBtn, mapTrackInfoBar, mapTrackLatitude,
          mapTrackLongitude, mapTrackMapsMenuBtn, mapTrackZone, mapViewMapTrack, sclViewMapTrack,
          startLibraryActivityBtn, toolbarLayoutMapTrack, xn3ViewMapTrack);
    }
    // For example, if the first four views are found but R.id.mapTrackInfoBar is missing, id keeps
    // that value and its resource name ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as an unchecked NullPointerException that carries the resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
