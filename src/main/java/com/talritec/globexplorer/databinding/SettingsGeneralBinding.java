/*
 * Finds and holds the child views of the settings_general layout, so callers reach each control
 * through a final field instead of repeated lookups. Control runs from either inflate method into
 * bind. bind looks up each ID in a fixed order and passes the views to the private constructor
 * only when every lookup succeeds. The first ID that is not found stops the lookups and ends in a
 * NullPointerException naming that resource, so a partly filled binding is never returned. The
 * layout's root must be a LinearLayout: it is stored as rootView, returned by getRoot and also
 * exposed as SETTINGSGeneralPage.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Views.ValuePicker;

/**
 * Each public field refers to a view inside the same tree as rootView. The references are final
 * and set once by the constructor, so a binding stays tied to the one view hierarchy it was made
 * from, and a fresh inflation needs a fresh binding.
 */
public final class SettingsGeneralBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot. It is the same object as SETTINGSGeneralPage,
   * because bind passes the one root view for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton SETTINGSBottomBarAutoHideOff;

  @NonNull
  public final RadioButton SETTINGSBottomBarAutoHideOn;

  @NonNull
  public final RadioButton SETTINGSFrequencyHigh;

  @NonNull
  public final RadioButton SETTINGSFrequencyLow;

  @NonNull
  public final RadioButton SETTINGSFrequencyMedium;

  @NonNull
  public final RadioGroup SETTINGSGeneralCoordFormat;

  @NonNull
  public final RadioButton SETTINGSGeneralCoordFormat1;

  @NonNull
  public final RadioButton SETTINGSGeneralCoordFormat2;

  @NonNull
  public final RadioButton SETTINGSGeneralCoordFormat3;

  @NonNull
  public final RadioButton SETTINGSGeneralCoordFormat4;

  @NonNull
  public final CheckBox SETTINGSGeneralDisableOdometerPause;

  @NonNull
  public final CheckBox SETTINGSGeneralDisableScreenDimming;

  @NonNull
  public final Button SETTINGSGeneralOverTrackColor;

  @NonNull
  public final Button SETTINGSGeneralOverTrackOutlineColor;

  /**
   * ValuePicker is the app's own view class from the Views package. bind resolves it the same way
   * as the platform widgets, by ID with the type taken from the variable.
   */
  @NonNull
  public final ValuePicker SETTINGSGeneralOverTrackThickness;

  /**
   * Not found by an ID lookup. bind casts the root view itself to LinearLayout and stores it here,
   * so this field and getRoot return the same view.
   */
  @NonNull
  public final LinearLayout SETTINGSGeneralPage;

  @NonNull
  public final Button SETTINGSGeneralPointColor;

  @NonNull
  public final ValuePicker SETTINGSGeneralPointSize;

  @NonNull
  public final Button SETTINGSGeneralRouteColor;

  @NonNull
  public final ValuePicker SETTINGSGeneralRouteThickness;

  @NonNull
  public final CheckBox SETTINGSGeneralShowPointLabels;

  @NonNull
  public final CheckBox SETTINGSGeneralShowRouteLabels;

  @NonNull
  public final ValuePicker SETTINGSGeneralToolbarHideDelay;

  @NonNull
  public final Button SETTINGSGeneralTrackColor;

  @NonNull
  public final ValuePicker SETTINGSGeneralTrackThickness;

  @NonNull
  public final RadioGroup SETTINGSGeneralUnitsFormat;

  @NonNull
  public final RadioButton SETTINGSGeneralUnitsFormat1;

  @NonNull
  public final RadioButton SETTINGSGeneralUnitsFormat2;

  @NonNull
  public final RadioButton SETTINGSGeneralUnitsFormat3;

  @NonNull
  public final RadioButton SETTINGSGeoCorrectionOff;

  @NonNull
  public final RadioButton SETTINGSGeoCorrectionOn;

  @NonNull
  public final RadioGroup SETTINGSGroupTrackpointFrequency;

  @NonNull
  public final RadioButton SETTINGSProximityTriggerOff;

  @NonNull
  public final RadioButton SETTINGSProximityTriggerOn;

  @NonNull
  public final RadioButton SETTINGSRoutingServerDebian;

  @NonNull
  public final RadioButton SETTINGSRoutingServerGeoservices;

  @NonNull
  public final TextView androidId;

  @NonNull
  public final RadioGroup geoidCorrectionRadioGroup;

  @NonNull
  public final TextView mapsPathTextView;

  @NonNull
  public final TextView nmeaReceived;

  @NonNull
  public final TextView productsPathTextView;

  @NonNull
  public final ValuePicker proximityTriggerDistanceValuePicker;

  /**
   * Looked up by ID below the root. Because the root is a LinearLayout and this is a ScrollView,
   * the scrolling container is a separate view nested inside the root, not the root itself.
   */
  @NonNull
  public final ScrollView scrollView1;

  @NonNull
  public final TextView sensorDetected;

  @NonNull
  public final Button settingsAutoSearchMapsPath;

  @NonNull
  public final Button settingsAutoSearchProductsPath;

  @NonNull
  public final Button settingsBrowseMapsPath;

  @NonNull
  public final Button settingsBrowseProductsPath;

  @NonNull
  public final LinearLayout settingsOsrmServerChoiceLayout;

  @NonNull
  public final LinearLayout toolbarAutoHideDelayLayout;

  private SettingsGeneralBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton SETTINGSBottomBarAutoHideOff,
      @NonNull RadioButton SETTINGSBottomBarAutoHideOn,
      @NonNull RadioButton SETTINGSFrequencyHigh, @NonNull RadioButton SETTINGSFrequencyLow,
      @NonNull RadioButton SETTINGSFrequencyMedium,
      @NonNull RadioGroup SETTINGSGeneralCoordFormat,
      @NonNull RadioButton SETTINGSGeneralCoordFormat1,
      @NonNull RadioButton SETTINGSGeneralCoordFormat2,
      @NonNull RadioButton SETTINGSGeneralCoordFormat3,
      @NonNull RadioButton SETTINGSGeneralCoordFormat4,
      @NonNull CheckBox SETTINGSGeneralDisableOdometerPause,
      @NonNull CheckBox SETTINGSGeneralDisableScreenDimming,
      @NonNull Button SETTINGSGeneralOverTrackColor,
      @NonNull Button SETTINGSGeneralOverTrackOutlineColor,
      @NonNull ValuePicker SETTINGSGeneralOverTrackThickness,
      @NonNull LinearLayout SETTINGSGeneralPage, @NonNull Button SETTINGSGeneralPointColor,
      @NonNull ValuePicker SETTINGSGeneralPointSize,
      @NonNull Button SETTINGSGeneralRouteColor,
      @NonNull ValuePicker SETTINGSGeneralRouteThickness,
      @NonNull CheckBox SETTINGSGeneralShowPointLabels,
      @NonNull CheckBox SETTINGSGeneralShowRouteLabels,
      @NonNull ValuePicker SETTINGSGeneralToolbarHideDelay,
      @NonNull Button SETTINGSGeneralTrackColor,
      @NonNull ValuePicker SETTINGSGeneralTrackThickness,
      @NonNull RadioGroup SETTINGSGeneralUnitsFormat,
      @NonNull RadioButton SETTINGSGeneralUnitsFormat1,
      @NonNull RadioButton SETTINGSGeneralUnitsFormat2,
      @NonNull RadioButton SETTINGSGeneralUnitsFormat3,
      @NonNull RadioButton SETTINGSGeoCorrectionOff,
      @NonNull RadioButton SETTINGSGeoCorrectionOn,
      @NonNull RadioGroup SETTINGSGroupTrackpointFrequency,
      @NonNull RadioButton SETTINGSProximityTriggerOff,
      @NonNull RadioButton SETTINGSProximityTriggerOn,
      @NonNull RadioButton SETTINGSRoutingServerDebian,
      @NonNull RadioButton SETTINGSRoutingServerGeoservices, @NonNull TextView androidId,
      @NonNull RadioGroup geoidCorrectionRadioGroup, @NonNull TextView mapsPathTextView,
      @NonNull TextView nmeaReceived, @NonNull TextView productsPathTextView,
      @NonNull ValuePicker proximityTriggerDistanceValuePicker,
      @NonNull ScrollView scrollView1, @NonNull TextView sensorDetected,
      @NonNull Button settingsAutoSearchMapsPath,
      @NonNull Button settingsAutoSearchProductsPath, @NonNull Button settingsBrowseMapsPath,
      @NonNull Button settingsBrowseProductsPath,
      @NonNull LinearLayout settingsOsrmServerChoiceLayout,
      @NonNull LinearLayout toolbarAutoHideDelayLayout) {
    // Each field is final and assigned exactly once here, so the references cannot change for the
    // life of the binding.
    this.rootView = rootView;
    this.SETTINGSBottomBarAutoHideOff = SETTINGSBottomBarAutoHideOff;
    this.SETTINGSBottomBarAutoHideOn = SETTINGSBottomBarAutoHideOn;
    this.SETTINGSFrequencyHigh = SETTINGSFrequencyHigh;
    this.SETTINGSFrequencyLow = SETTINGSFrequencyLow;
    this.SETTINGSFrequencyMedium = SETTINGSFrequencyMedium;
    this.SETTINGSGeneralCoordFormat = SETTINGSGeneralCoordFormat;
    this.SETTINGSGeneralCoordFormat1 = SETTINGSGeneralCoordFormat1;
    this.SETTINGSGeneralCoordFormat2 = SETTINGSGeneralCoordFormat2;
    this.SETTINGSGeneralCoordFormat3 = SETTINGSGeneralCoordFormat3;
    this.SETTINGSGeneralCoordFormat4 = SETTINGSGeneralCoordFormat4;
    this.SETTINGSGeneralDisableOdometerPause = SETTINGSGeneralDisableOdometerPause;
    this.SETTINGSGeneralDisableScreenDimming = SETTINGSGeneralDisableScreenDimming;
    this.SETTINGSGeneralOverTrackColor = SETTINGSGeneralOverTrackColor;
    this.SETTINGSGeneralOverTrackOutlineColor = SETTINGSGeneralOverTrackOutlineColor;
    this.SETTINGSGeneralOverTrackThickness = SETTINGSGeneralOverTrackThickness;
    this.SETTINGSGeneralPage = SETTINGSGeneralPage;
    this.SETTINGSGeneralPointColor = SETTINGSGeneralPointColor;
    this.SETTINGSGeneralPointSize = SETTINGSGeneralPointSize;
    this.SETTINGSGeneralRouteColor = SETTINGSGeneralRouteColor;
    this.SETTINGSGeneralRouteThickness = SETTINGSGeneralRouteThickness;
    this.SETTINGSGeneralShowPointLabels = SETTINGSGeneralShowPointLabels;
    this.SETTINGSGeneralShowRouteLabels = SETTINGSGeneralShowRouteLabels;
    this.SETTINGSGeneralToolbarHideDelay = SETTINGSGeneralToolbarHideDelay;
    this.SETTINGSGeneralTrackColor = SETTINGSGeneralTrackColor;
    this.SETTINGSGeneralTrackThickness = SETTINGSGeneralTrackThickness;
    this.SETTINGSGeneralUnitsFormat = SETTINGSGeneralUnitsFormat;
    this.SETTINGSGeneralUnitsFormat1 = SETTINGSGeneralUnitsFormat1;
    this.SETTINGSGeneralUnitsFormat2 = SETTINGSGeneralUnitsFormat2;
    this.SETTINGSGeneralUnitsFormat3 = SETTINGSGeneralUnitsFormat3;
    this.SETTINGSGeoCorrectionOff = SETTINGSGeoCorrectionOff;
    this.SETTINGSGeoCorrectionOn = SETTINGSGeoCorrectionOn;
    this.SETTINGSGroupTrackpointFrequency = SETTINGSGroupTrackpointFrequency;
    this.SETTINGSProximityTriggerOff = SETTINGSProximityTriggerOff;
    this.SETTINGSProximityTriggerOn = SETTINGSProximityTriggerOn;
    this.SETTINGSRoutingServerDebian = SETTINGSRoutingServerDebian;
    this.SETTINGSRoutingServerGeoservices = SETTINGSRoutingServerGeoservices;
    this.androidId = androidId;
    this.geoidCorrectionRadioGroup = geoidCorrectionRadioGroup;
    this.mapsPathTextView = mapsPathTextView;
    this.nmeaReceived = nmeaReceived;
    this.productsPathTextView = productsPathTextView;
    this.proximityTriggerDistanceValuePicker = proximityTriggerDistanceValuePicker;
    this.scrollView1 = scrollView1;
    this.sensorDetected = sensorDetected;
    this.settingsAutoSearchMapsPath = settingsAutoSearchMapsPath;
    this.settingsAutoSearchProductsPath = settingsAutoSearchProductsPath;
    this.settingsBrowseMapsPath = settingsBrowseMapsPath;
    this.settingsBrowseProductsPath = settingsBrowseProductsPath;
    this.settingsOsrmServerChoiceLayout = settingsOsrmServerChoiceLayout;
    this.toolbarAutoHideDelayLayout = toolbarAutoHideDelayLayout;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to LinearLayout. This holds because bind
   * casts the root to LinearLayout before the constructor runs.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false. With no parent, the inflater builds no layout parameters from
   * the root element's layout attributes, and the caller must attach the returned root itself.
   */
  @NonNull
  public static SettingsGeneralBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is then called on
   * it; true with a null parent throws NullPointerException. A null parent with false behaves like
   * the one-argument overload.
   */
  @NonNull
  public static SettingsGeneralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true. Attaching
    // inside inflate would return the parent instead of the layout root, and bind needs the root.
    // The parent is still passed so the inflater can build layout parameters that suit that
    // parent.
    View root = inflater.inflate(R.layout.settings_general, parent, false);
    if (attachToParent) {
      // Attaching here, after inflation, adds the view to the parent as the inflater would, while
      // root keeps pointing at the layout's own top view.
      parent.addView(root);
    }
    // Lookups run on the layout root in both cases, so attaching first does not change which views
    // are found.
    return bind(root);
  }

  /**
   * Works on any root view that already holds this layout, however it was inflated. Lookups stop
   * at the first missing ID. For example, if both SETTINGS_frequency_low and scrollView1 were
   * absent, only SETTINGS_frequency_low would be reported, because it is checked earlier.
   */
  @NonNull
  public static SettingsGeneralBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup being tried. After a break it still names the view that was not
    // found, and the code after the block turns it into a resource name.
    int id;
    // The block ends in a return, so the statements after it run only when a break leaves early
    // because a lookup returned null.
    missingId: {
      id = R.id.SETTINGS_bottom_bar_auto_hide_off;
      // findChildViewById is generic, and its result type follows the variable it is assigned to.
      // If the view with this ID had another type, this assignment would throw ClassCastException
      // instead of yielding null.
      RadioButton SETTINGSBottomBarAutoHideOff = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSBottomBarAutoHideOff == null) {
        break missingId;
      }

      id = R.id.SETTINGS_bottom_bar_auto_hide_on;
      RadioButton SETTINGSBottomBarAutoHideOn = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSBottomBarAutoHideOn == null) {
        break missingId;
      }

      // The three trackpoint frequency buttons are checked here, while their RadioGroup is checked
      // much later. Each is required on its own, and the order only decides which missing view is
      // reported first.
      id = R.id.SETTINGS_frequency_high;
      RadioButton SETTINGSFrequencyHigh = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSFrequencyHigh == null) {
        break missingId;
      }

      id = R.id.SETTINGS_frequency_low;
      RadioButton SETTINGSFrequencyLow = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSFrequencyLow == null) {
        break missingId;
      }

      id = R.id.SETTINGS_frequency_medium;
      RadioButton SETTINGSFrequencyMedium = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSFrequencyMedium == null) {
        break missingId;
      }

      id = R.id.SETTINGS_GeneralCoordFormat;
      RadioGroup SETTINGSGeneralCoordFormat = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSGeneralCoordFormat == null) {
        break missingId;
      }

      id = R.id.SETTINGS_GeneralCoordFormat1;
      RadioButton SETTINGSGeneralCoordFormat1 = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSGeneralCoordFormat1 == null) {
        break missingId;
      }

      id = R.id.SETTINGS_GeneralCoordFormat2;
      RadioButton SETTINGSGeneralCoordFormat2 = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSGeneralCoordFormat2 == null) {
        break missingId;
      }

      id = R.id.SETTINGS_GeneralCoordFormat3;
      RadioButton SETTINGSGeneralCoordFormat3 = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSGeneralCoordFormat3 == null) {
        break missingId;
      }

      id = R.id.SETTINGS_GeneralCoordFormat4;
      RadioButton SETTINGSGeneralCoordFormat4 = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSGeneralCoordFormat4 == null) {
        break missingId;
      }

      id = R.id.SETTINGS_GeneralDisableOdometerPause;
      CheckBox SETTINGSGeneralDisableOdometerPause = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSGeneralDisableOdometerPause == null) {
        break missingId;
      }

      id = R.id.SETTINGS_GeneralDisableScreenDimming;
      CheckBox SETTINGSGeneralDisableScreenDimming = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSGeneralDisableScreenDimming == null) {
        break missingId;
      }

      id = R.id.SETTINGS_GeneralOverTrackColor;
      Button SETTINGSGeneralOverTrackColor = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSGeneralOverTrackColor == null) {
        break missingId;
      }

      id = R.id.SETTINGS_GeneralOverTrackOutlineColor;
      Button SETTINGSGeneralOverTrackOutlineColor = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSGeneralOverTrackOutlineColor == null) {
        break missingId;
      }

      id = R.id.SETTINGS_GeneralOverTrackThickness;
      ValuePicker SETTINGSGeneralOverTrackThickness = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSGeneralOverTrackThickness == null) {
        break missingId;
      }

      // No lookup or null check here: the root itself is used, and rootView is @NonNull. The cast
      // throws ClassCastException if the root is not a LinearLayout, but only after the fifteen
      // lookups above have succeeded. A view missing among those is reported first, as a
      // NullPointerException.
      LinearLayout SETTINGSGeneralPage = (LinearLayout) rootView;

      id = R.id.SETTINGS_GeneralPointColor;
      Button SETTINGSGeneralPointColor = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSGeneralPointColor == null) {
        break missingId;
      }

      id = R.id.SETTINGS_GeneralPointSize;
      ValuePicker SETTINGSGeneralPointSize = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSGeneralPointSize == null) {
        break missingId;
      }

      id = R.id.SETTINGS_GeneralRouteColor;
      Button SETTINGSGeneralRouteColor = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSGeneralRouteColor == null) {
        break missingId;
      }

      id = R.id.SETTINGS_GeneralRouteThickness;
      ValuePicker SETTINGSGeneralRouteThickness = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSGeneralRouteThickness == null) {
        break missingId;
      }

      id = R.id.SETTINGS_GeneralShowPointLabels;
      CheckBox SETTINGSGeneralShowPointLabels = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSGeneralShowPointLabels == null) {
        break missingId;
      }

      id = R.id.SETTINGS_GeneralShowRouteLabels;
      CheckBox SETTINGSGeneralShowRouteLabels = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSGeneralShowRouteLabels == null) {
        break missingId;
      }

      id = R.id.SETTINGS_GeneralToolbarHideDelay;
      ValuePicker SETTINGSGeneralToolbarHideDelay = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSGeneralToolbarHideDelay == null) {
        break missingId;
      }

      id = R.id.SETTINGS_GeneralTrackColor;
      Button SETTINGSGeneralTrackColor = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSGeneralTrackColor == null) {
        break missingId;
      }

      id = R.id.SETTINGS_GeneralTrackThickness;
      ValuePicker SETTINGSGeneralTrackThickness = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSGeneralTrackThickness == null) {
        break missingId;
      }

      // The units group and its three buttons are four separate required lookups. A layout that
      // dropped one button would fail here even though the group itself exists.
      id = R.id.SETTINGS_GeneralUnitsFormat;
      RadioGroup SETTINGSGeneralUnitsFormat = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSGeneralUnitsFormat == null) {
        break missingId;
      }

      id = R.id.SETTINGS_GeneralUnitsFormat1;
      RadioButton SETTINGSGeneralUnitsFormat1 = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSGeneralUnitsFormat1 == null) {
        break missingId;
      }

      id = R.id.SETTINGS_GeneralUnitsFormat2;
      RadioButton SETTINGSGeneralUnitsFormat2 = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSGeneralUnitsFormat2 == null) {
        break missingId;
      }

      id = R.id.SETTINGS_GeneralUnitsFormat3;
      RadioButton SETTINGSGeneralUnitsFormat3 = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSGeneralUnitsFormat3 == null) {
        break missingId;
      }

      id = R.id.SETTINGS_geo_correction_off;
      RadioButton SETTINGSGeoCorrectionOff = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSGeoCorrectionOff == null) {
        break missingId;
      }

      id = R.id.SETTINGS_geo_correction_on;
      RadioButton SETTINGSGeoCorrectionOn = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSGeoCorrectionOn == null) {
        break missingId;
      }

      // Found by its own ID like any other view. The buttons checked near the top are not
      // confirmed to sit inside it, only to exist somewhere below the root.
      id = R.id.SETTINGS_group_trackpoint_frequency;
      RadioGroup SETTINGSGroupTrackpointFrequency = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSGroupTrackpointFrequency == null) {
        break missingId;
      }

      id = R.id.SETTINGS_proximity_trigger_off;
      RadioButton SETTINGSProximityTriggerOff = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSProximityTriggerOff == null) {
        break missingId;
      }

      id = R.id.SETTINGS_proximity_trigger_on;
      RadioButton SETTINGSProximityTriggerOn = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSProximityTriggerOn == null) {
        break missingId;
      }

      id = R.id.SETTINGS_routing_server_debian;
      RadioButton SETTINGSRoutingServerDebian = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSRoutingServerDebian == null) {
        break missingId;
      }

      id = R.id.SETTINGS_routing_server_geoservices;
      RadioButton SETTINGSRoutingServerGeoservices = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSRoutingServerGeoservices == null) {
        break missingId;
      }

      id = R.id.android_id;
      TextView androidId = ViewBindings.findChildViewById(rootView, id);
      if (androidId == null) {
        break missingId;
      }

      id = R.id.geoidCorrectionRadioGroup;
      RadioGroup geoidCorrectionRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (geoidCorrectionRadioGroup == null) {
        break missingId;
      }

      id = R.id.maps_path_text_view;
      TextView mapsPathTextView = ViewBindings.findChildViewById(rootView, id);
      if (mapsPathTextView == null) {
        break missingId;
      }

      id = R.id.nmea_received;
      TextView nmeaReceived = ViewBindings.findChildViewById(rootView, id);
      if (nmeaReceived == null) {
        break missingId;
      }

      id = R.id.products_path_text_view;
      TextView productsPathTextView = ViewBindings.findChildViewById(rootView, id);
      if (productsPathTextView == null) {
        break missingId;
      }

      // The sixth and last ValuePicker lookup. Like the other five, a view with this ID that is
      // not a ValuePicker fails at the assignment with ClassCastException.
      id = R.id.proximity_trigger_distance_value_picker;
      ValuePicker proximityTriggerDistanceValuePicker = ViewBindings.findChildViewById(rootView, id);
      if (proximityTriggerDistanceValuePicker == null) {
        break missingId;
      }

      // Found as a descendant of the root. Since the root is a LinearLayout, this ScrollView is a
      // different view nested under it.
      id = R.id.scrollView1;
      ScrollView scrollView1 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView1 == null) {
        break missingId;
      }

      id = R.id.sensor_detected;
      TextView sensorDetected = ViewBindings.findChildViewById(rootView, id);
      if (sensorDetected == null) {
        break missingId;
      }

      id = R.id.settings_auto_search_maps_path;
      Button settingsAutoSearchMapsPath = ViewBindings.findChildViewById(rootView, id);
      if (settingsAutoSearchMapsPath == null) {
        break missingId;
      }

      id = R.id.settings_auto_search_products_path;
      Button settingsAutoSearchProductsPath = ViewBindings.findChildViewById(rootView, id);
      if (settingsAutoSearchProductsPath == null) {
        break missingId;
      }

      id = R.id.settings_browse_maps_path;
      Button settingsBrowseMapsPath = ViewBindings.findChildViewById(rootView, id);
      if (settingsBrowseMapsPath == null) {
        break missingId;
      }

      id = R.id.settings_browse_products_path;
      Button settingsBrowseProductsPath = ViewBindings.findChildViewById(rootView, id);
      if (settingsBrowseProductsPath == null) {
        break missingId;
      }

      id = R.id.settings_osrm_server_choice_layout;
      LinearLayout settingsOsrmServerChoiceLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsOsrmServerChoiceLayout == null) {
        break missingId;
      }

      // The last required lookup. Passing this check means every ID above was found, and control
      // reaches the constructor call.
      id = R.id.toolbar_auto_hide_delay_layout;
      LinearLayout toolbarAutoHideDelayLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAutoHideDelayLayout == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout again for the first parameter; the same cast already
      // succeeded at the page step, so this one cannot fail. Arguments must follow the
      // constructor's parameter order: many neighbours share a type, so a swap would compile and
      // still wire the wrong widgets.
      return new SettingsGeneralBinding((LinearLayout) rootView, SETTINGSBottomBarAutoHideOff,
          SETTINGSBottomBarAutoHideOn, SETTINGSFrequencyHigh, SETTINGSFrequencyLow,
          SETTINGSFrequencyMedium, SETTINGSGeneralCoordFormat, SETTINGSGeneralCoordFormat1,
          SETTINGSGeneralCoordFormat2, SETTINGSGeneralCoordFormat3, SETTINGSGeneralCoordFormat4,
          SETTINGSGeneralDisableOdometerPause, SETTINGSGeneralDisableScreenDimming,
          SETTINGSGeneralOverTrackColor, SETTINGSGeneralOverTrackOutlineColor,
          SETTINGSGeneralOverTrackThickness, SETTINGSGeneralPage, SETTINGSGeneralPointColor,
          SETTINGSGeneralPointSize, SETTINGSGeneralRouteColor, SETTINGSGeneralRouteThickness,
          SETTINGSGeneralShowPointLabels, SETTINGSGeneralShowRouteLabels,
          SETTINGSGeneralToolbarHideDelay, SETTINGSGeneralTrackColor,
          SETTINGSGeneralTrackThickness, SETTINGSGeneralUnitsFormat, SETTINGSGeneralUnitsFormat1,
          SETTINGSGeneralUnitsFormat2, SETTINGSGeneralUnitsFormat3, SETTINGSGeoCorrectionOff,
          SETTINGSGeoCorrectionOn, SETTINGSGroupTrackpointFrequency, SETTINGSProximityTriggerOff,
          SETTINGSProximityTriggerOn, SETTINGSRoutingServerDebian, SETTINGSRoutingServerGeoservices,
          androidId, geoidCorrectionRadioGroup, mapsPathTextView, nmeaReceived,
          productsPathTextView, proximityTriggerDistanceValuePicker, scrollView1, sensorDetected,
          settingsAutoSearchMapsPath, settingsAutoSearchProductsPath, settingsBrowseMapsPath,
          settingsBrowseProductsPath, settingsOsrmServerChoiceLayout, toolbarAutoHideDelayLayout);
    }
    // Turns the numeric ID into its resource name so the message identifies the view. For example,
    // a missing scrollView1 is reported as com.talritec.globexplorer:id/scrollView1.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and inflate never receive a binding
    // with empty fields. The message joins a fixed prefix to the resource name from the line
    // above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
