/*
 * Binds the views of the map_edit layout to typed, final fields, so callers can reach the
 * edit-mode buttons, info bar text views, map, scale and XN3 views without repeated lookups.
 * inflate adds the layout's content straight into a parent the caller supplies, then hands that
 * parent to bind. bind looks up each required child by resource ID in a fixed order and builds the
 * binding only when all of them are found. The first missing child stops the lookups and raises a
 * NullPointerException naming its ID.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Views.MapView.ScaleView;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.feature_map_view.presentation.MapView;

/**
 * The Map edit binding.
 */
public final class MapEditBinding implements ViewBinding {
  /**
   * Typed as plain View because inflate passes the caller's parent here, not a view created from
   * the layout, so getRoot returns that parent.
   */
  @NonNull
  private final View rootView;

  /**
   * The Center once button.
   */
  @NonNull
  public final Button centerOnceButton;

  /**
   * The Create way point edit button.
   */
  @NonNull
  public final Button createWayPointEditButton;

  /**
   * The Delete way point edit.
   */
  @NonNull
  public final Button deleteWayPointEdit;

  /**
   * The Extra menu layout edit.
   */
  @NonNull
  public final RelativeLayout extraMenuLayoutEdit;

  /**
   * The Extra menu toggle button edit.
   */
  @NonNull
  public final ToggleButton extraMenuToggleButtonEdit;

  /**
   * The Map edit info bar.
   */
  @NonNull
  public final RelativeLayout mapEditInfoBar;

  /**
   * The Map edit latitude.
   */
  @NonNull
  public final TextView mapEditLatitude;

  /**
   * The Map edit longitude.
   */
  @NonNull
  public final TextView mapEditLongitude;

  /**
   * The Map edit zone.
   */
  @NonNull
  public final TextView mapEditZone;

  /**
   * The Map view edit.
   */
  @NonNull
  public final MapView mapViewEdit;

  /**
   * The Quit edit mode button.
   */
  @NonNull
  public final Button quitEditModeButton;

  /**
   * The Scl view edit.
   */
  @NonNull
  public final ScaleView sclViewEdit;

  /**
   * The Start library activity button.
   */
  @NonNull
  public final Button startLibraryActivityButton;

  /**
   * The Toolbar layout edit.
   */
  @NonNull
  public final RelativeLayout toolbarLayoutEdit;

  /**
   * The Xn 3 view edit.
   */
  @NonNull
  public final XN3View xn3ViewEdit;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * Each field is assigned once and never changes.
   */
  private MapEditBinding(@NonNull View rootView, @NonNull Button centerOnceButton,
                         @NonNull Button createWayPointEditButton, @NonNull Button deleteWayPointEdit,
                         @NonNull RelativeLayout extraMenuLayoutEdit,
                         @NonNull ToggleButton extraMenuToggleButtonEdit,
                         @NonNull RelativeLayout mapEditInfoBar, @NonNull TextView mapEditLatitude,
                         @NonNull TextView mapEditLongitude, @NonNull TextView mapEditZone,
                         @NonNull MapView mapViewEdit, @NonNull Button quitEditModeButton,
                         @NonNull ScaleView sclViewEdit, @NonNull Button startLibraryActivityButton,
                         @NonNull RelativeLayout toolbarLayoutEdit, @NonNull XN3View xn3ViewEdit) {
    this.rootView = rootView;
    this.centerOnceButton = centerOnceButton;
    this.createWayPointEditButton = createWayPointEditButton;
    this.deleteWayPointEdit = deleteWayPointEdit;
    this.extraMenuLayoutEdit = extraMenuLayoutEdit;
    this.extraMenuToggleButtonEdit = extraMenuToggleButtonEdit;
    this.mapEditInfoBar = mapEditInfoBar;
    this.mapEditLatitude = mapEditLatitude;
    this.mapEditLongitude = mapEditLongitude;
    this.mapEditZone = mapEditZone;
    this.mapViewEdit = mapViewEdit;
    this.quitEditModeButton = quitEditModeButton;
    this.sclViewEdit = sclViewEdit;
    this.startLibraryActivityButton = startLibraryActivityButton;
    this.toolbarLayoutEdit = toolbarLayoutEdit;
    this.xn3ViewEdit = xn3ViewEdit;
  }

  /**
   * Returns the view the children were searched under; after inflate this is the parent passed in,
   * not a new child of it.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflate map edit binding.
   *
   * @param inflater the inflater
   * @param parent   the parent
   * @return the map edit binding
   */
  @NonNull
  public static MapEditBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The annotation is not enforced at runtime, so a null parent is rejected here, with the
    // message parent, before any inflation, because this variant has no detached mode.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument LayoutInflater.inflate attaches the inflated content to a non-null parent,
    // so the views become descendants of parent and the return value is not needed.
    inflater.inflate(R.layout.map_edit, parent);
    // Binding against parent works because the lookups search parent's descendants. If parent
    // already held a view with one of these IDs, that view could be bound instead of the newly
    // inflated one.
    return bind(parent);
  }

  /**
   * Bind map edit binding.
   *
   * @param rootView the root view
   * @return the map edit binding
   */
  @NonNull
  public static MapEditBinding bind(@NonNull View rootView) {
    // Set before each lookup, so that when a lookup breaks out it still holds the ID of the view
    // that was missing.
    int id;
    // Labeled block used as a single failure exit: any break skips the constructor and falls
    // through to the error below. For example, if createWayPointEditButton is absent, id equals
    // R.id.createWayPointEditButton when the break runs, and the later views are never searched.
    missingId: {
      id = R.id.centerOnceButton;
      // findChildViewById returns null when no descendant has this ID. A view that has the ID but
      // another class fails the implicit cast on assignment with ClassCastException instead of
      // breaking out.
      Button centerOnceButton = ViewBindings.findChildViewById(rootView, id);
      if (centerOnceButton == null) {
        break missingId;
      }

      id = R.id.createWayPointEditButton;
      Button createWayPointEditButton = ViewBindings.findChildViewById(rootView, id);
      if (createWayPointEditButton == null) {
        break missingId;
      }

      id = R.id.deleteWayPointEdit;
      Button deleteWayPointEdit = ViewBindings.findChildViewById(rootView, id);
      if (deleteWayPointEdit == null) {
        break missingId;
      }

      id = R.id.extraMenuLayoutEdit;
      RelativeLayout extraMenuLayoutEdit = ViewBindings.findChildViewById(rootView, id);
      if (extraMenuLayoutEdit == null) {
        break missingId;
      }

      id = R.id.extraMenuToggleButtonEdit;
      ToggleButton extraMenuToggleButtonEdit = ViewBindings.findChildViewById(rootView, id);
      if (extraMenuToggleButtonEdit == null) {
        break missingId;
      }

      id = R.id.mapEditInfoBar;
      RelativeLayout mapEditInfoBar = ViewBindings.findChildViewById(rootView, id);
      if (mapEditInfoBar == null) {
        break missingId;
      }

      id = R.id.mapEditLatitude;
      TextView mapEditLatitude = ViewBindings.findChildViewById(rootView, id);
      if (mapEditLatitude == null) {
        break missingId;
      }

      id = R.id.mapEditLongitude;
      TextView mapEditLongitude = ViewBindings.findChildViewById(rootView, id);
      if (mapEditLongitude == null) {
        break missingId;
      }

      id = R.id.mapEditZone;
      TextView mapEditZone = ViewBindings.findChildViewById(rootView, id);
      if (mapEditZone == null) {
        break missingId;
      }

      id = R.id.mapViewEdit;
      MapView mapViewEdit = ViewBindings.findChildViewById(rootView, id);
      if (mapViewEdit == null) {
        break missingId;
      }

      id = R.id.quitEditModeButton;
      Button quitEditModeButton = ViewBindings.findChildViewById(rootView, id);
      if (quitEditModeButton == null) {
        break missingId;
      }

      id = R.id.sclViewEdit;
      ScaleView sclViewEdit = ViewBindings.findChildViewById(rootView, id);
      if (sclViewEdit == null) {
        break missingId;
      }

      id = R.id.startLibraryActivityButton;
      Button startLibraryActivityButton = ViewBindings.findChildViewById(rootView, id);
      if (startLibraryActivityButton == null) {
        break missingId;
      }

      id = R.id.toolbarLayoutEdit;
      RelativeLayout toolbarLayoutEdit = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayoutEdit == null) {
        break missingId;
      }

      id = R.id.xn3ViewEdit;
      XN3View xn3ViewEdit = ViewBindings.findChildViewById(rootView, id);
      if (xn3ViewEdit == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so all constructor arguments are non-null.
      return new MapEditBinding(rootView, centerOnceButton, createWayPointEditButton,
              deleteWayPointEdit, extraMenuLayoutEdit, extraMenuToggleButtonEdit, mapEditInfoBar,
              mapEditLatitude, mapEditLongitude, mapEditZone, mapViewEdit, quitEditModeButton,
              sclViewEdit, startLibraryActivityButton, toolbarLayoutEdit, xn3ViewEdit);
    }
    // Converts the numeric ID into its package:type/name resource name, for example ending in
    // id/quitEditModeButton, so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned in this case; a missing view surfaces as a NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
