/*
 * Binds the views of the map_fragment_rally_land layout to typed, final fields: navigation bar
 * text and icon, previous and next buttons, toolbars, map, compass, odometer display and edit
 * views, and scale and XN3 views. Either inflate overload creates the layout as a fresh root,
 * optionally adds it to a parent, and passes it to bind. bind looks up each required child by ID
 * in a fixed order, reports the first missing one as a NullPointerException, and casts the root to
 * RelativeLayout only after every child is found. The resulting object holds only the references
 * taken at construction.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Views.MapView.ScaleView;
import com.talritec.globexplorer.Views.OdometerEditView;
import com.talritec.globexplorer.Views.OdometerView;
import com.talritec.globexplorer.Views.RallyCompassView;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.feature_map_view.presentation.MapView;

/**
 * The Map fragment rally land binding.
 */
public final class MapFragmentRallyLandBinding implements ViewBinding {
  /**
   * Declared as RelativeLayout rather than View because bind casts the inflated root to that type,
   * so getRoot can return it without a further cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The Map view navigation bar.
   */
  @NonNull
  public final RelativeLayout MAPVIEWNavigationBar;

  /**
   * The Map view navigation distance.
   */
  @NonNull
  public final TextView MAPVIEWNavigationDistance;

  /**
   * The Map view navigation icon.
   */
  @NonNull
  public final ImageView MAPVIEWNavigationIcon;

  /**
   * The Map view navigation name.
   */
  @NonNull
  public final TextView MAPVIEWNavigationName;

  /**
   * The Map view navigation track.
   */
  @NonNull
  public final TextView MAPVIEWNavigationTrack;

  /**
   * The Map view next button.
   */
  @NonNull
  public final ImageButton MAPVIEWNextButton;

  /**
   * The Map view previous button.
   */
  @NonNull
  public final ImageButton MAPVIEWPreviousButton;

  /**
   * The Bottom toolbar.
   */
  @NonNull
  public final FrameLayout bottomToolbar;

  /**
   * The Button layout.
   */
  @NonNull
  public final RelativeLayout buttonLayout;

  /**
   * The Compass layout toggle button.
   */
  @NonNull
  public final ToggleButton compassLayoutToggleButton;

  /**
   * The Map view.
   */
  @NonNull
  public final MapView mapView;

  /**
   * The Next direction image view.
   */
  @NonNull
  public final ImageView nextDirectionImageView;

  /**
   * The Odo layout toggle button.
   */
  @NonNull
  public final ToggleButton odoLayoutToggleButton;

  /**
   * The Odometer layout.
   */
  @NonNull
  public final LinearLayout odometerLayout;

  /**
   * The Odometer primary.
   */
  @NonNull
  public final OdometerView odometerPrimary;

  /**
   * The Odometer primary edit.
   */
  @NonNull
  public final OdometerEditView odometerPrimaryEdit;

  /**
   * The Odometer secondary.
   */
  @NonNull
  public final OdometerView odometerSecondary;

  /**
   * The Odometer secondary edit.
   */
  @NonNull
  public final OdometerEditView odometerSecondaryEdit;

  /**
   * The Rally compass view.
   */
  @NonNull
  public final RallyCompassView rallyCompassView;

  /**
   * The Scale view.
   */
  @NonNull
  public final ScaleView scaleView;

  /**
   * The Xn 3 view.
   */
  @NonNull
  public final XN3View xn3View;

  /**
   * The Xn 3 view layout.
   */
  @NonNull
  public final LinearLayout xn3ViewLayout;

  /**
   * Private, so an instance exists only after bind has found every view. Each argument is stored
   * once in a final field.
   */
  private MapFragmentRallyLandBinding(@NonNull RelativeLayout rootView,
                                      @NonNull RelativeLayout MAPVIEWNavigationBar,
                                      @NonNull TextView MAPVIEWNavigationDistance,
                                      @NonNull ImageView MAPVIEWNavigationIcon,
                                      @NonNull TextView MAPVIEWNavigationName,
                                      @NonNull TextView MAPVIEWNavigationTrack,
                                      @NonNull ImageButton MAPVIEWNextButton,
                                      @NonNull ImageButton MAPVIEWPreviousButton,
                                      @NonNull FrameLayout bottomToolbar,
                                      @NonNull RelativeLayout buttonLayout,
                                      @NonNull ToggleButton compassLayoutToggleButton,
                                      @NonNull MapView mapView, @NonNull ImageView nextDirectionImageView,
                                      @NonNull ToggleButton odoLayoutToggleButton,
                                      @NonNull LinearLayout odometerLayout,
                                      @NonNull OdometerView odometerPrimary,
                                      @NonNull OdometerEditView odometerPrimaryEdit,
                                      @NonNull OdometerView odometerSecondary,
                                      @NonNull OdometerEditView odometerSecondaryEdit,
                                      @NonNull RallyCompassView rallyCompassView,
                                      @NonNull ScaleView scaleView, @NonNull XN3View xn3View,
                                      @NonNull LinearLayout xn3ViewLayout) {
    this.rootView = rootView;
    this.MAPVIEWNavigationBar = MAPVIEWNavigationBar;
    this.MAPVIEWNavigationDistance = MAPVIEWNavigationDistance;
    this.MAPVIEWNavigationIcon = MAPVIEWNavigationIcon;
    this.MAPVIEWNavigationName = MAPVIEWNavigationName;
    this.MAPVIEWNavigationTrack = MAPVIEWNavigationTrack;
    this.MAPVIEWNextButton = MAPVIEWNextButton;
    this.MAPVIEWPreviousButton = MAPVIEWPreviousButton;
    this.bottomToolbar = bottomToolbar;
    this.buttonLayout = buttonLayout;
    this.compassLayoutToggleButton = compassLayoutToggleButton;
    this.mapView = mapView;
    this.nextDirectionImageView = nextDirectionImageView;
    this.odoLayoutToggleButton = odoLayoutToggleButton;
    this.odometerLayout = odometerLayout;
    this.odometerPrimary = odometerPrimary;
    this.odometerPrimaryEdit = odometerPrimaryEdit;
    this.odometerSecondary = odometerSecondary;
    this.odometerSecondaryEdit = odometerSecondaryEdit;
    this.rallyCompassView = rallyCompassView;
    this.scaleView = scaleView;
    this.xn3View = xn3View;
    this.xn3ViewLayout = xn3ViewLayout;
  }

  /**
   * Covariant return, so callers get the RelativeLayout root directly; inflate has already added
   * it to the parent when asked to.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate map fragment rally land binding.
   *
   * @param inflater the inflater
   * @return the map fragment rally land binding
   */
  @NonNull
  public static MapFragmentRallyLandBinding inflate(@NonNull LayoutInflater inflater) {
    // Overload for callers without a parent. With no parent, the root gets no layout parameters
    // from one and is never attached, so the caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate map fragment rally land binding.
   *
   * @param inflater the inflater
   * @param parent   the parent
   * @param attachToParent the attachToParent
   * @return the map fragment rally land binding
   */
  @NonNull
  public static MapFragmentRallyLandBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false. The layout's root attributes are then resolved
    // against parent, yet the returned view is the layout's own root rather than parent; attaching
    // is done by hand below.
    View root = inflater.inflate(R.layout.map_fragment_rally_land, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it. With parent
    // null and attachToParent false, the root is simply left detached.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attaching, so if a view is missing, the root has already been added
    // to parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Bind map fragment rally land binding.
   *
   * @param rootView the root view
   * @return the map fragment rally land binding
   */
  @NonNull
  public static MapFragmentRallyLandBinding bind(@NonNull View rootView) {
    // Tracks the ID of the lookup in progress, so the error path after the block can name
    // whichever view was not found.
    int id;
    // Any break leaves this block and skips the constructor, landing on the error below. Lookups
    // follow field order: for example, if odometer_primary_edit is absent, every view before it
    // has been found, id equals R.id.odometer_primary_edit, and the remaining views are not
    // searched.
    missingId: {
      // IDs use the layout's underscore names while fields use camel case, so the two can differ;
      // for example, MAPVIEW_navigationBar is stored in MAPVIEWNavigationBar and bottom_toolbar in
      // bottomToolbar.
      id = R.id.MAPVIEW_navigationBar;
      // Null means no descendant of rootView carries this ID. A view that has the ID but another
      // class fails the implicit cast on assignment with ClassCastException instead of breaking
      // out.
      RelativeLayout MAPVIEWNavigationBar = ViewBindings.findChildViewById(rootView, id);
      if (MAPVIEWNavigationBar == null) {
        break missingId;
      }

      id = R.id.MAPVIEW_navigationDistance;
      TextView MAPVIEWNavigationDistance = ViewBindings.findChildViewById(rootView, id);
      if (MAPVIEWNavigationDistance == null) {
        break missingId;
      }

      id = R.id.MAPVIEW_navigationIcon;
      ImageView MAPVIEWNavigationIcon = ViewBindings.findChildViewById(rootView, id);
      if (MAPVIEWNavigationIcon == null) {
        break missingId;
      }

      id = R.id.MAPVIEW_navigationName;
      TextView MAPVIEWNavigationName = ViewBindings.findChildViewById(rootView, id);
      if (MAPVIEWNavigationName == null) {
        break missingId;
      }

      id = R.id.MAPVIEW_navigationTrack;
      TextView MAPVIEWNavigationTrack = ViewBindings.findChildViewById(rootView, id);
      if (MAPVIEWNavigationTrack == null) {
        break missingId;
      }

      id = R.id.MAPVIEW_nextButton;
      ImageButton MAPVIEWNextButton = ViewBindings.findChildViewById(rootView, id);
      if (MAPVIEWNextButton == null) {
        break missingId;
      }

      id = R.id.MAPVIEW_previousButton;
      ImageButton MAPVIEWPreviousButton = ViewBindings.findChildViewById(rootView, id);
      if (MAPVIEWPreviousButton == null) {
        break missingId;
      }

      id = R.id.bottom_toolbar;
      FrameLayout bottomToolbar = ViewBindings.findChildViewById(rootView, id);
      if (bottomToolbar == null) {
        break missingId;
      }

      id = R.id.button_layout;
      RelativeLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.compass_layout_toggle_button;
      ToggleButton compassLayoutToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (compassLayoutToggleButton == null) {
        break missingId;
      }

      id = R.id.mapView;
      // The view with this ID must be an instance of the imported presentation MapView class for
      // the cast on assignment to succeed.
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.next_direction_image_view;
      ImageView nextDirectionImageView = ViewBindings.findChildViewById(rootView, id);
      if (nextDirectionImageView == null) {
        break missingId;
      }

      id = R.id.odo_layout_toggle_button;
      ToggleButton odoLayoutToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (odoLayoutToggleButton == null) {
        break missingId;
      }

      id = R.id.odometer_layout;
      LinearLayout odometerLayout = ViewBindings.findChildViewById(rootView, id);
      if (odometerLayout == null) {
        break missingId;
      }

      id = R.id.odometer_primary;
      // The display and edit odometers are separate views with their own IDs; all four must exist
      // in the layout, or binding fails.
      OdometerView odometerPrimary = ViewBindings.findChildViewById(rootView, id);
      if (odometerPrimary == null) {
        break missingId;
      }

      id = R.id.odometer_primary_edit;
      OdometerEditView odometerPrimaryEdit = ViewBindings.findChildViewById(rootView, id);
      if (odometerPrimaryEdit == null) {
        break missingId;
      }

      id = R.id.odometer_secondary;
      OdometerView odometerSecondary = ViewBindings.findChildViewById(rootView, id);
      if (odometerSecondary == null) {
        break missingId;
      }

      id = R.id.odometer_secondary_edit;
      OdometerEditView odometerSecondaryEdit = ViewBindings.findChildViewById(rootView, id);
      if (odometerSecondaryEdit == null) {
        break missingId;
      }

      id = R.id.rally_compass_view;
      RallyCompassView rallyCompassView = ViewBindings.findChildViewById(rootView, id);
      if (rallyCompassView == null) {
        break missingId;
      }

      id = R.id.scaleView;
      ScaleView scaleView = ViewBindings.findChildViewById(rootView, id);
      if (scaleView == null) {
        break missingId;
      }

      id = R.id.xn3View;
      XN3View xn3View = ViewBindings.findChildViewById(rootView, id);
      if (xn3View == null) {
        break missingId;
      }

      id = R.id.xn3ViewLayout;
      LinearLayout xn3ViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (xn3ViewLayout == null) {
        break missingId;
      }

      // rootView is cast only here, after all lookups have succeeded. A root that is not a
      // RelativeLayout therefore fails with ClassCastException, not with the missing-view error.
      return new MapFragmentRallyLandBinding((RelativeLayout) rootView, MAPVIEWNavigationBar,
              MAPVIEWNavigationDistance, MAPVIEWNavigationIcon, MAPVIEWNavigationName,
              MAPVIEWNavigationTrack, MAPVIEWNextButton, MAPVIEWPreviousButton, bottomToolbar,
              buttonLayout, compassLayoutToggleButton, mapView, nextDirectionImageView,
              odoLayoutToggleButton, odometerLayout, odometerPrimary, odometerPrimaryEdit,
              odometerSecondary, odometerSecondaryEdit, rallyCompassView, scaleView, xn3View,
              xn3ViewLayout);
    }
    // getResourceName turns the int ID into its package:type/name form, for example ending in
    // id/xn3ViewLayout, so the message identifies which layout entry is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is returned; the caller receives a NullPointerException that names the
    // absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
