/*
 * Binds the views of the map screen layout to typed fields so callers can reach them without
 * repeated id lookups. A caller either inflates the layout resource through one of the inflate
 * overloads or passes an already inflated root to bind. Both paths end in bind, which looks up
 * every id under the root, wraps each included sub-layout in its own binding object, and hands
 * everything to the private constructor. If a required id is absent, bind stops at that id and
 * throws a NullPointerException naming it. A returned instance therefore has every non-null field
 * set, and odoFabLayout is the only view allowed to be missing.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talritec.globexplorer.Libraries.MultipleOrientationSlidingDrawer;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Views.MapView.ScaleView;
import com.talritec.globexplorer.Views.NavigationCompass;
import com.talritec.globexplorer.Views.NavigationTextBox;
import com.talritec.globexplorer.Views.OdometerView;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.feature_map_view.presentation.MapView;

/**
 * All fields are final and assigned once in the constructor, so an instance reflects the view tree
 * it was bound to and is not refreshed if views are later added, removed or replaced.
 */
public final class MainMapViewLayoutBinding implements ViewBinding {
  /**
   * Root of the bound tree and the value getRoot returns; bind stores the same CoordinatorLayout
   * object here and in mainMapViewLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout MAPVIEWBottomEndLayout;

  @NonNull
  public final LinearLayout MAPVIEWBottomStartLayout;

  @NonNull
  public final ProgressBar MAPVIEWProgressIndicator;

  @NonNull
  public final RelativeLayout MAPVIEWProgressLayout;

  /**
   * Held as a nested binding built by AltitudeInfoViewBinding.bind on the found view, so the
   * children of that area are reached through this object rather than as direct fields here.
   */
  @NonNull
  public final AltitudeInfoViewBinding altitudeInfoView;

  /**
   * Nested binding like altitudeInfoView; the same pattern holds for extraMenuLayout,
   * mapViewCenteredAndLockedLayout, mapsLoadingLayout and searchLayout.
   */
  @NonNull
  public final BottomToolbarMainBinding bottomToolbarMain;

  @NonNull
  public final NavigationCompass compassView;

  @NonNull
  public final FrameLayout contentC;

  @NonNull
  public final TextView debugTextView;

  @NonNull
  public final ExtraMenuMapViewBinding extraMenuLayout;

  @NonNull
  public final ImageView eyeToggleImageView;

  @NonNull
  public final RelativeLayout handleC;

  @NonNull
  public final ImageView imageView3;

  /**
   * Not looked up as a child: bind casts the root itself, so this field and getRoot always return
   * the same object.
   */
  @NonNull
  public final CoordinatorLayout mainMapViewLayout;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final MapViewLockedLayoutBinding mapViewCenteredAndLockedLayout;

  /**
   * Unlike mainMapViewLayout, this CoordinatorLayout is found as a descendant by id, so it is a
   * separate view nested inside the root.
   */
  @NonNull
  public final CoordinatorLayout mapViewUnlockedLayout;

  @NonNull
  public final MapLoadingLayoutBinding mapsLoadingLayout;

  @NonNull
  public final MultipleOrientationSlidingDrawer multipleOrientationSlidingDrawer;

  @NonNull
  public final LinearLayout navigationCompassLayout;

  @NonNull
  public final TextView navigationRouteDistanceTextView;

  @NonNull
  public final NavigationTextBox navigationTextBox;

  /**
   * The only field that may be null, because bind stores whatever its lookup returns without a
   * check; code using it must test for null before each use.
   */
  @Nullable
  public final LinearLayout odoFabLayout;

  @NonNull
  public final LinearLayout odometerLayout;

  @NonNull
  public final OdometerView odometerPrimary;

  @NonNull
  public final OdometerView odometerSecondary;

  @NonNull
  public final LinearLayout overtrackEyeLayout;

  @NonNull
  public final Button pauseTrackRecordButton;

  @NonNull
  public final FloatingActionButton pointCreationFab;

  @NonNull
  public final FloatingActionButton pointProjectionFab;

  @NonNull
  public final ScaleView sclView;

  @NonNull
  public final SearchLayoutBinding searchLayout;

  @NonNull
  public final Button startTrackRecordButton;

  @NonNull
  public final Button stopTrackRecordButton;

  @NonNull
  public final RelativeLayout topMainLayout;

  @NonNull
  public final LinearLayout trackRecordMenu;

  @NonNull
  public final RelativeLayout trackRecordMenuLayout;

  @NonNull
  public final XN3View xn3View;

  @NonNull
  public final LinearLayout xn3ViewLayout;

  @NonNull
  public final LinearLayout zoomLayout;

  /**
   * Private so instances come only from bind, which does the null checks. Many neighbouring
   * parameters share a type, for example several LinearLayout or Button arguments in a row. A
   * swapped argument in the call from bind would still compile but would wire fields to the wrong
   * views, so the order here and in that call must match exactly.
   */
  private MainMapViewLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout MAPVIEWBottomEndLayout,
      @NonNull LinearLayout MAPVIEWBottomStartLayout,
      @NonNull ProgressBar MAPVIEWProgressIndicator,
      @NonNull RelativeLayout MAPVIEWProgressLayout,
      @NonNull AltitudeInfoViewBinding altitudeInfoView,
      @NonNull BottomToolbarMainBinding bottomToolbarMain,
      @NonNull NavigationCompass compassView, @NonNull FrameLayout contentC,
      @NonNull TextView debugTextView, @NonNull ExtraMenuMapViewBinding extraMenuLayout,
      @NonNull ImageView eyeToggleImageView, @NonNull RelativeLayout handleC,
      @NonNull ImageView imageView3, @NonNull CoordinatorLayout mainMapViewLayout,
      @NonNull MapView mapView,
      @NonNull MapViewLockedLayoutBinding mapViewCenteredAndLockedLayout,
      @NonNull CoordinatorLayout mapViewUnlockedLayout,
      @NonNull MapLoadingLayoutBinding mapsLoadingLayout,
      @NonNull MultipleOrientationSlidingDrawer multipleOrientationSlidingDrawer,
      @NonNull LinearLayout navigationCompassLayout,
      @NonNull TextView navigationRouteDistanceTextView,
      @NonNull NavigationTextBox navigationTextBox, @Nullable LinearLayout odoFabLayout,
      @NonNull LinearLayout odometerLayout, @NonNull OdometerView odometerPrimary,
      @NonNull OdometerView odometerSecondary, @NonNull LinearLayout overtrackEyeLayout,
      @NonNull Button pauseTrackRecordButton, @NonNull FloatingActionButton pointCreationFab,
      @NonNull FloatingActionButton pointProjectionFab, @NonNull ScaleView sclView,
      @NonNull SearchLayoutBinding searchLayout, @NonNull Button startTrackRecordButton,
      @NonNull Button stopTrackRecordButton, @NonNull RelativeLayout topMainLayout,
      @NonNull LinearLayout trackRecordMenu, @NonNull RelativeLayout trackRecordMenuLayout,
      @NonNull XN3View xn3View, @NonNull LinearLayout xn3ViewLayout,
      @NonNull LinearLayout zoomLayout) {
    // Each argument is stored as given with no checks of its own; the guarantee that required
    // views are non-null comes entirely from bind having returned early otherwise.
    this.rootView = rootView;
    this.MAPVIEWBottomEndLayout = MAPVIEWBottomEndLayout;
    this.MAPVIEWBottomStartLayout = MAPVIEWBottomStartLayout;
    this.MAPVIEWProgressIndicator = MAPVIEWProgressIndicator;
    this.MAPVIEWProgressLayout = MAPVIEWProgressLayout;
    this.altitudeInfoView = altitudeInfoView;
    this.bottomToolbarMain = bottomToolbarMain;
    this.compassView = compassView;
    this.contentC = contentC;
    this.debugTextView = debugTextView;
    this.extraMenuLayout = extraMenuLayout;
    this.eyeToggleImageView = eyeToggleImageView;
    this.handleC = handleC;
    this.imageView3 = imageView3;
    this.mainMapViewLayout = mainMapViewLayout;
    this.mapView = mapView;
    this.mapViewCenteredAndLockedLayout = mapViewCenteredAndLockedLayout;
    this.mapViewUnlockedLayout = mapViewUnlockedLayout;
    this.mapsLoadingLayout = mapsLoadingLayout;
    this.multipleOrientationSlidingDrawer = multipleOrientationSlidingDrawer;
    this.navigationCompassLayout = navigationCompassLayout;
    this.navigationRouteDistanceTextView = navigationRouteDistanceTextView;
    this.navigationTextBox = navigationTextBox;
    this.odoFabLayout = odoFabLayout;
    this.odometerLayout = odometerLayout;
    this.odometerPrimary = odometerPrimary;
    this.odometerSecondary = odometerSecondary;
    this.overtrackEyeLayout = overtrackEyeLayout;
    this.pauseTrackRecordButton = pauseTrackRecordButton;
    this.pointCreationFab = pointCreationFab;
    this.pointProjectionFab = pointProjectionFab;
    this.sclView = sclView;
    this.searchLayout = searchLayout;
    this.startTrackRecordButton = startTrackRecordButton;
    this.stopTrackRecordButton = stopTrackRecordButton;
    this.topMainLayout = topMainLayout;
    this.trackRecordMenu = trackRecordMenu;
    this.trackRecordMenuLayout = trackRecordMenuLayout;
    this.xn3View = xn3View;
    this.xn3ViewLayout = xn3ViewLayout;
    this.zoomLayout = zoomLayout;
  }

  /**
   * Returns the CoordinatorLayout that was passed to bind, which contains every other view
   * referenced by this object.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. In LayoutInflater a null root means the layout parameters written on
   * the XML root are not resolved against any container, so the caller must supply them if they
   * matter.
   */
  @NonNull
  public static MainMapViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainMapViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot even when attaching. With true, LayoutInflater.inflate returns
    // the parent instead of the inflated root, and bind would then search and cast the wrong view.
    // Passing parent still lets the root's layout parameters be generated for that container type.
    View root = inflater.inflate(R.layout.main_map_view_layout, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so an inflated layout that lacks a required id fails with the
    // same exception as a direct call to bind.
    return bind(root);
  }

  /**
   * Looks up each id in a fixed order inside the labelled block. The first lookup that returns
   * null breaks out of the block, skipping the return, and falls through to the throw below. For
   * example, if compass_view is not found, id still holds R.id.compass_view when the break
   * happens, and the exception names it. The eight views before it have been found, and no view
   * after it is looked up.
   */
  @NonNull
  public static MainMapViewLayoutBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so the last attempted id survives the break, while the
    // view locals declared inside the block go out of scope.
    int id;
    // The labelled block serves only as a forward jump: break missingId leaves it and lands on the
    // error path, and normal completion never reaches that path because the block ends in a
    // return.
    missingId: {
      // Each step assigns id before its lookup; the error path reads id to name the missing view,
      // so a lookup placed ahead of its assignment would report the previous id instead.
      id = R.id.MAPVIEW_bottom_end_layout;
      LinearLayout MAPVIEWBottomEndLayout = ViewBindings.findChildViewById(rootView, id);
      if (MAPVIEWBottomEndLayout == null) {
        break missingId;
      }

      id = R.id.MAPVIEW_bottom_start_layout;
      LinearLayout MAPVIEWBottomStartLayout = ViewBindings.findChildViewById(rootView, id);
      if (MAPVIEWBottomStartLayout == null) {
        break missingId;
      }

      id = R.id.MAPVIEW_progressIndicator;
      ProgressBar MAPVIEWProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (MAPVIEWProgressIndicator == null) {
        break missingId;
      }

      id = R.id.MAPVIEW_progressLayout;
      RelativeLayout MAPVIEWProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (MAPVIEWProgressLayout == null) {
        break missingId;
      }

      id = R.id.altitude_info_view;
      View altitudeInfoView = ViewBindings.findChildViewById(rootView, id);
      if (altitudeInfoView == null) {
        break missingId;
      }
      // The nested bind runs at once on the found view, so any exception it throws propagates out
      // of this method before any later id here is tried.
      AltitudeInfoViewBinding binding_altitudeInfoView = AltitudeInfoViewBinding.bind(altitudeInfoView);

      id = R.id.bottom_toolbar_main;
      View bottomToolbarMain = ViewBindings.findChildViewById(rootView, id);
      if (bottomToolbarMain == null) {
        break missingId;
      }
      BottomToolbarMainBinding binding_bottomToolbarMain = BottomToolbarMainBinding.bind(bottomToolbarMain);

      id = R.id.compass_view;
      NavigationCompass compassView = ViewBindings.findChildViewById(rootView, id);
      if (compassView == null) {
        break missingId;
      }

      id = R.id.content_c;
      FrameLayout contentC = ViewBindings.findChildViewById(rootView, id);
      if (contentC == null) {
        break missingId;
      }

      id = R.id.debug_text_view;
      TextView debugTextView = ViewBindings.findChildViewById(rootView, id);
      if (debugTextView == null) {
        break missingId;
      }

      id = R.id.extraMenuLayout;
      View extraMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (extraMenuLayout == null) {
        break missingId;
      }
      ExtraMenuMapViewBinding binding_extraMenuLayout = ExtraMenuMapViewBinding.bind(extraMenuLayout);

      id = R.id.eye_toggle_image_view;
      ImageView eyeToggleImageView = ViewBindings.findChildViewById(rootView, id);
      if (eyeToggleImageView == null) {
        break missingId;
      }

      id = R.id.handle_c;
      RelativeLayout handleC = ViewBindings.findChildViewById(rootView, id);
      if (handleC == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      // No lookup happens here: the root itself is cast, so a root that is not a CoordinatorLayout
      // fails with a ClassCastException rather than with the missing-id message.
      CoordinatorLayout mainMapViewLayout = (CoordinatorLayout) rootView;

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.map_view_centered_and_locked_layout;
      View mapViewCenteredAndLockedLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapViewCenteredAndLockedLayout == null) {
        break missingId;
      }
      MapViewLockedLayoutBinding binding_mapViewCenteredAndLockedLayout = MapViewLockedLayoutBinding.bind(mapViewCenteredAndLockedLayout);

      id = R.id.map_view_unlocked_layout;
      CoordinatorLayout mapViewUnlockedLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapViewUnlockedLayout == null) {
        break missingId;
      }

      id = R.id.maps_loading_layout;
      View mapsLoadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapsLoadingLayout == null) {
        break missingId;
      }
      MapLoadingLayoutBinding binding_mapsLoadingLayout = MapLoadingLayoutBinding.bind(mapsLoadingLayout);

      id = R.id.multipleOrientationSlidingDrawer;
      MultipleOrientationSlidingDrawer multipleOrientationSlidingDrawer = ViewBindings.findChildViewById(rootView, id);
      if (multipleOrientationSlidingDrawer == null) {
        break missingId;
      }

      id = R.id.navigation_compass_layout;
      LinearLayout navigationCompassLayout = ViewBindings.findChildViewById(rootView, id);
      if (navigationCompassLayout == null) {
        break missingId;
      }

      id = R.id.navigation_route_distance_text_view;
      TextView navigationRouteDistanceTextView = ViewBindings.findChildViewById(rootView, id);
      if (navigationRouteDistanceTextView == null) {
        break missingId;
      }

      id = R.id.navigation_text_box;
      NavigationTextBox navigationTextBox = ViewBindings.findChildViewById(rootView, id);
      if (navigationTextBox == null) {
        break missingId;
      }

      // Optional view: not present in every layout variant
      LinearLayout odoFabLayout = ViewBindings.findChildViewById(rootView, R.id.odo_fab_layout);

      // The odoFabLayout lookup above neither assigns id nor breaks, so its absence never reaches
      // the error path and it is passed on as null.
      id = R.id.odometer_layout;
      LinearLayout odometerLayout = ViewBindings.findChildViewById(rootView, id);
      if (odometerLayout == null) {
        break missingId;
      }

      id = R.id.odometer_primary;
      OdometerView odometerPrimary = ViewBindings.findChildViewById(rootView, id);
      if (odometerPrimary == null) {
        break missingId;
      }

      id = R.id.odometer_secondary;
      OdometerView odometerSecondary = ViewBindings.findChildViewById(rootView, id);
      if (odometerSecondary == null) {
        break missingId;
      }

      id = R.id.overtrack_eye_layout;
      LinearLayout overtrackEyeLayout = ViewBindings.findChildViewById(rootView, id);
      if (overtrackEyeLayout == null) {
        break missingId;
      }

      id = R.id.pauseTrackRecordButton;
      Button pauseTrackRecordButton = ViewBindings.findChildViewById(rootView, id);
      if (pauseTrackRecordButton == null) {
        break missingId;
      }

      id = R.id.point_creation_fab;
      FloatingActionButton pointCreationFab = ViewBindings.findChildViewById(rootView, id);
      if (pointCreationFab == null) {
        break missingId;
      }

      id = R.id.point_projection_fab;
      FloatingActionButton pointProjectionFab = ViewBindings.findChildViewById(rootView, id);
      if (pointProjectionFab == null) {
        break missingId;
      }

      id = R.id.sclView;
      ScaleView sclView = ViewBindings.findChildViewById(rootView, id);
      if (sclView == null) {
        break missingId;
      }

      id = R.id.search_layout;
      View searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }
      SearchLayoutBinding binding_searchLayout = SearchLayoutBinding.bind(searchLayout);

      id = R.id.startTrackRecordButton;
      Button startTrackRecordButton = ViewBindings.findChildViewById(rootView, id);
      if (startTrackRecordButton == null) {
        break missingId;
      }

      id = R.id.stopTrackRecordButton;
      Button stopTrackRecordButton = ViewBindings.findChildViewById(rootView, id);
      if (stopTrackRecordButton == null) {
        break missingId;
      }

      id = R.id.top_main_layout;
      RelativeLayout topMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (topMainLayout == null) {
        break missingId;
      }

      id = R.id.trackRecordMenu;
      LinearLayout trackRecordMenu = ViewBindings.findChildViewById(rootView, id);
      if (trackRecordMenu == null) {
        break missingId;
      }

      id = R.id.trackRecordMenuLayout;
      RelativeLayout trackRecordMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (trackRecordMenuLayout == null) {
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

      id = R.id.zoom_layout;
      LinearLayout zoomLayout = ViewBindings.findChildViewById(rootView, id);
      if (zoomLayout == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly. Included areas are passed as
      // their binding objects rather than the raw views found above, and the root is passed twice,
      // once cast for rootView and once as mainMapViewLayout.
      return new MainMapViewLayoutBinding((CoordinatorLayout) rootView, MAPVIEWBottomEndLayout,
          MAPVIEWBottomStartLayout, MAPVIEWProgressIndicator, MAPVIEWProgressLayout,
          binding_altitudeInfoView, binding_bottomToolbarMain, compassView, contentC,
          debugTextView, binding_extraMenuLayout, eyeToggleImageView, handleC, imageView3,
          mainMapViewLayout, mapView, binding_mapViewCenteredAndLockedLayout, mapViewUnlockedLayout,
          binding_mapsLoadingLayout, multipleOrientationSlidingDrawer, navigationCompassLayout,
          navigationRouteDistanceTextView, navigationTextBox, odoFabLayout, odometerLayout,
          odometerPrimary, odometerSecondary, overtrackEyeLayout, pauseTrackRecordButton,
          pointCreationFab, pointProjectionFab, sclView, binding_searchLayout,
          startTrackRecordButton, stopTrackRecordButton, topMainLayout, trackRecordMenu,
          trackRecordMenuLayout, xn3View, xn3ViewLayout, zoomLayout);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name, of the form package:id/entry, so the message names the view instead of showing a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown even though nothing was dereferenced, so callers that want
    // to handle a layout lacking a required view must catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
