/*
 * Binds the views of the map_shape_focus layout to public final fields, typed by their view
 * classes. bind looks up nineteen child views by id in a fixed order, fills them in through the
 * private constructor, and throws on the first one it cannot find. inflate attaches the layout to
 * a given parent and binds that parent, so the binding's root is the caller's group. Some ids,
 * such as informationMenuTitle, startLibraryActivityBtn and mapTrackMapsMenuBtn, are also looked
 * up by the track-focus binding, and each binding searches only its own root.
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
 * This class describes an auto-generated view binding class for R.layout.map_shape_focus file.
 */
public final class MapShapeFocusBinding implements ViewBinding {
  /**
   * Holds the view bind searched, which for an inflate-made binding is the parent passed in rather
   * than a view created from the layout.
   */
  @NonNull
  private final View rootView;

  /**
   * First in bind's lookup order, so a layout missing this bottom-end container is reported before
   * any other missing view.
   */
  @NonNull
  public final RelativeLayout MAPVIEWBottomEndLayout;

  @NonNull
  public final Button centerOnExplorerMapShape;

  @NonNull
  public final Button centerOnNextShape;

  @NonNull
  public final Button centerOnPreviousShape;

  @NonNull
  public final Button centerOnShape;

  @NonNull
  public final TextView informationMenuTitle;

  @NonNull
  public final RelativeLayout mapShapeInfoBar;

  @NonNull
  public final TextView mapShapeLatitude;

  @NonNull
  public final TextView mapShapeLongitude;

  @NonNull
  public final TextView mapShapeZone;

  /**
   * Despite its track-style name, it is looked up here by R.id.mapTrackMapsMenuBtn like every
   * other field, so the shape layout must also define that id.
   */
  @NonNull
  public final Button mapTrackMapsMenuBtn;

  /**
   * The found view is assigned to this MapView type; a view of another class under the same id
   * would raise a ClassCastException instead of the missing-id error.
   */
  @NonNull
  public final MapView mapViewMapShape;

  @NonNull
  public final ScaleView sclViewMapShape;

  @NonNull
  public final Button startLibraryActivityBtn;

  @NonNull
  public final RelativeLayout toolbarLayoutMapShape;

  @NonNull
  public final XN3View xn3ViewMapShape;

  @NonNull
  public final Button zoomInButton;

  @NonNull
  public final Button zoomOutButton;

  /**
   * Private, and called only from bind after every lookup has succeeded, which is why none of
   * these fields can be null.
   */
  private MapShapeFocusBinding(@NonNull View rootView,
      @NonNull RelativeLayout MAPVIEWBottomEndLayout, @NonNull Button centerOnExplorerMapShape,
      @NonNull Button centerOnNextShape, @NonNull Button centerOnPreviousShape,
      @NonNull Button centerOnShape, @NonNull TextView informationMenuTitle,
      @NonNull RelativeLayout mapShapeInfoBar, @NonNull TextView mapShapeLatitude,
      @NonNull TextView mapShapeLongitude, @NonNull TextView mapShapeZone,
      @NonNull Button mapTrackMapsMenuBtn, @NonNull MapView mapViewMapShape,
      @NonNull ScaleView sclViewMapShape, @NonNull Button startLibraryActivityBtn,
      @NonNull RelativeLayout toolbarLayoutMapShape, @NonNull XN3View xn3ViewMapShape,
      @NonNull Button zoomInButton, @NonNull Button zoomOutButton) {
    this.rootView = rootView;
    this.MAPVIEWBottomEndLayout = MAPVIEWBottomEndLayout;
    this.centerOnExplorerMapShape = centerOnExplorerMapShape;
    this.centerOnNextShape = centerOnNextShape;
    this.centerOnPreviousShape = centerOnPreviousShape;
    this.centerOnShape = centerOnShape;
    this.informationMenuTitle = informationMenuTitle;
    this.mapShapeInfoBar = mapShapeInfoBar;
    this.mapShapeLatitude = mapShapeLatitude;
    this.mapShapeLongitude = mapShapeLongitude;
    this.mapShapeZone = mapShapeZone;
    this.mapTrackMapsMenuBtn = mapTrackMapsMenuBtn;
    this.mapViewMapShape = mapViewMapShape;
    this.sclViewMapShape = sclViewMapShape;
    this.startLibraryActivityBtn = startLibraryActivityBtn;
    this.toolbarLayoutMapShape = toolbarLayoutMapShape;
    this.xn3ViewMapShape = xn3ViewMapShape;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the view given to bind unchanged.
    return rootView;
  }

  /**
   * Attaches the layout to parent and binds by searching parent, so the binding and the caller
   * share the same root group.
   */
  @NonNull
  public static MapShapeFocusBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked by hand because @NonNull is not enforced at run time; failing here avoids passing
    // null on to the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent because parent is non-null; its
    // return value is ignored.
    inflater.inflate(R.layout.map_shape_focus, parent);
    return bind(parent);
  }

  /**
   * Walks the nineteen ids in the order below and returns a binding only if each lookup yields a
   * view.
   */
  @NonNull
  public static MapShapeFocusBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the failing id is still available after a break.
    int id;
    // A break here skips the constructor call and falls through to the exception with id left at
    // the lookup that failed.
    missingId: {
      id = R.id.MAPVIEW_bottom_end_layout;
      // findChildViewById looks only among the views inside rootView.
      RelativeLayout MAPVIEWBottomEndLayout = ViewBindings.findChildViewById(rootView, id);
      if (MAPVIEWBottomEndLayout == null) {
        break missingId;
      }

      id = R.id.centerOnExplorerMapShape;
      Button centerOnExplorerMapShape = ViewBindings.findChildViewById(rootView, id);
      if (centerOnExplorerMapShape == null) {
        break missingId;
      }

      id = R.id.centerOnNextShape;
      Button centerOnNextShape = ViewBindings.findChildViewById(rootView, id);
      if (centerOnNextShape == null) {
        break missingId;
      }

      id = R.id.centerOnPreviousShape;
      Button centerOnPreviousShape = ViewBindings.findChildViewById(rootView, id);
      if (centerOnPreviousShape == null) {
        break missingId;
      }

      id = R.id.centerOnShape;
      Button centerOnShape = ViewBindings.findChildViewById(rootView, id);
      if (centerOnShape == null) {
        break missingId;
      }

      id = R.id.informationMenuTitle;
      TextView informationMenuTitle = ViewBindings.findChildViewById(rootView, id);
      if (informationMenuTitle == null) {
        break missingId;
      }

      id = R.id.mapShapeInfoBar;
      RelativeLayout mapShapeInfoBar = ViewBindings.findChildViewById(rootView, id);
      if (mapShapeInfoBar == null) {
        break missingId;
      }

      id = R.id.mapShapeLatitude;
      TextView mapShapeLatitude = ViewBindings.findChildViewById(rootView, id);
      if (mapShapeLatitude == null) {
        break missingId;
      }

      id = R.id.mapShapeLongitude;
      TextView mapShapeLongitude = ViewBindings.findChildViewById(rootView, id);
      if (mapShapeLongitude == null) {
        break missingId;
      }

      id = R.id.mapShapeZone;
      TextView mapShapeZone = ViewBindings.findChildViewById(rootView, id);
      if (mapShapeZone == null) {
        break missingId;
      }

      id = R.id.mapTrackMapsMenuBtn;
      Button mapTrackMapsMenuBtn = ViewBindings.findChildViewById(rootView, id);
      if (mapTrackMapsMenuBtn == null) {
        break missingId;
      }

      id = R.id.mapViewMapShape;
      MapView mapViewMapShape = ViewBindings.findChildViewById(rootView, id);
      if (mapViewMapShape == null) {
        break missingId;
      }

      id = R.id.sclViewMapShape;
      ScaleView sclViewMapShape = ViewBindings.findChildViewById(rootView, id);
      if (sclViewMapShape == null) {
        break missingId;
      }

      id = R.id.startLibraryActivityBtn;
      Button startLibraryActivityBtn = ViewBindings.findChildViewById(rootView, id);
      if (startLibraryActivityBtn == null) {
        break missingId;
      }

      id = R.id.toolbarLayoutMapShape;
      RelativeLayout toolbarLayoutMapShape = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayoutMapShape == null) {
        break missingId;
      }

      id = R.id.xn3ViewMapShape;
      XN3View xn3ViewMapShape = ViewBindings.findChildViewById(rootView, id);
      if (xn3ViewMapShape == null) {
        break missingId;
      }

      // The resource names zoom_in_button and zoom_out_button use underscores, while the fields
      // use camel case, so renaming in the layout changes these ids, not the field names.
      id = R.id.zoom_in_button;
      Button zoomInButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomInButton == null) {
        break missingId;
      }

      id = R.id.zoom_out_button;
      Button zoomOutButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomOutButton == null) {
        break missingId;
      }

      // Only reached when all nineteen views above were found.
      return new MapShapeFocusBinding(rootView, MAPVIEWBottomEndLayout, centerOnExplorerMapShape,
          centerOnNextShape, centerOnPreviousShape, centerOnShape, informationMenuTitle,
          mapShapeInfoBar, mapShapeLatitude, mapShapeLongitude, mapShapeZone, mapTrackMapsMenuBtn,
          mapViewMapShape, sclViewMapShape, startLibraryActivityBtn, toolbarLayoutMapShape,
          xn3ViewMapShape, zoomInButton, zoomOutButton);
    }
    // For example, if every view up to mapShapeZone is found but mapTrackMapsMenuBtn is absent, id
    // still holds R.id.mapTrackMapsMenuBtn and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing layout views surface as an unchecked NullPointerException carrying the resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
