/*
 * Binds the map view's extra menu layout. Ten Buttons and one ToggleButton are found by id under a
 * LinearLayout root and exposed as public final fields. inflate builds
 * R.layout.extra_menu_map_view and always goes through bind, so every field is non-null in any
 * instance it returns. The entries with debug in their ids are bound like the rest, so the layout
 * must contain them for binding to succeed, and nothing here changes their visibility.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class ExtraMenuMapViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button extraMenuMapviewCreateWaypointBtn;

  @NonNull
  public final Button extraMenuMapviewGlobeRemoteMenu;

  @NonNull
  public final Button extraMenuMapviewLogNmeaBtnDebug;

  @NonNull
  public final Button extraMenuMapviewOpenLibraryBtn;

  @NonNull
  public final Button extraMenuMapviewOtAccountBtn;

  @NonNull
  public final Button extraMenuMapviewQuitApplicationBtn;

  @NonNull
  public final Button extraMenuMapviewRegisterProductBtn;

  @NonNull
  public final Button extraMenuMapviewSaveMetricsBtnDebug;

  @NonNull
  public final Button extraMenuMapviewSelectMapBtn;

  @NonNull
  public final Button extraMenuMapviewSettingsBtn;

  @NonNull
  public final ToggleButton extraMenuMapviewXn3ViewModeToggleButton;

  /**
   * Parameters follow the same order as the lookups in bind and as the fields; all but the last
   * are Buttons, so swapping two arguments would still compile and silently put views in the wrong
   * fields.
   */
  private ExtraMenuMapViewBinding(@NonNull LinearLayout rootView,
      @NonNull Button extraMenuMapviewCreateWaypointBtn,
      @NonNull Button extraMenuMapviewGlobeRemoteMenu,
      @NonNull Button extraMenuMapviewLogNmeaBtnDebug,
      @NonNull Button extraMenuMapviewOpenLibraryBtn, @NonNull Button extraMenuMapviewOtAccountBtn,
      @NonNull Button extraMenuMapviewQuitApplicationBtn,
      @NonNull Button extraMenuMapviewRegisterProductBtn,
      @NonNull Button extraMenuMapviewSaveMetricsBtnDebug,
      @NonNull Button extraMenuMapviewSelectMapBtn, @NonNull Button extraMenuMapviewSettingsBtn,
      @NonNull ToggleButton extraMenuMapviewXn3ViewModeToggleButton) {
    this.rootView = rootView;
    this.extraMenuMapviewCreateWaypointBtn = extraMenuMapviewCreateWaypointBtn;
    this.extraMenuMapviewGlobeRemoteMenu = extraMenuMapviewGlobeRemoteMenu;
    this.extraMenuMapviewLogNmeaBtnDebug = extraMenuMapviewLogNmeaBtnDebug;
    this.extraMenuMapviewOpenLibraryBtn = extraMenuMapviewOpenLibraryBtn;
    this.extraMenuMapviewOtAccountBtn = extraMenuMapviewOtAccountBtn;
    this.extraMenuMapviewQuitApplicationBtn = extraMenuMapviewQuitApplicationBtn;
    this.extraMenuMapviewRegisterProductBtn = extraMenuMapviewRegisterProductBtn;
    this.extraMenuMapviewSaveMetricsBtnDebug = extraMenuMapviewSaveMetricsBtnDebug;
    this.extraMenuMapviewSelectMapBtn = extraMenuMapviewSelectMapBtn;
    this.extraMenuMapviewSettingsBtn = extraMenuMapviewSettingsBtn;
    this.extraMenuMapviewXn3ViewModeToggleButton = extraMenuMapviewXn3ViewModeToggleButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExtraMenuMapViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attach false, so the root is created detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExtraMenuMapViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached; if attachToParent is true the root is added with addView, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.extra_menu_map_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExtraMenuMapViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and each writes its id first, so a break leaves id on the first
    // missing entry. For example, if both the settings button and the toggle are missing, only the
    // settings button is reported because it is checked earlier.
    missingId: {
      id = R.id.extra_menu_mapview_create_waypoint_btn;
      Button extraMenuMapviewCreateWaypointBtn = ViewBindings.findChildViewById(rootView, id);
      if (extraMenuMapviewCreateWaypointBtn == null) {
        break missingId;
      }

      id = R.id.extra_menu_mapview_globe_remote_menu;
      Button extraMenuMapviewGlobeRemoteMenu = ViewBindings.findChildViewById(rootView, id);
      if (extraMenuMapviewGlobeRemoteMenu == null) {
        break missingId;
      }

      // The debug entries are required like any other, so a layout without them makes bind fail
      // here or at the save metrics check.
      id = R.id.extra_menu_mapview_log_nmea_btn_debug;
      Button extraMenuMapviewLogNmeaBtnDebug = ViewBindings.findChildViewById(rootView, id);
      if (extraMenuMapviewLogNmeaBtnDebug == null) {
        break missingId;
      }

      id = R.id.extra_menu_mapview_open_library_btn;
      Button extraMenuMapviewOpenLibraryBtn = ViewBindings.findChildViewById(rootView, id);
      if (extraMenuMapviewOpenLibraryBtn == null) {
        break missingId;
      }

      id = R.id.extra_menu_mapview_ot_account_btn;
      Button extraMenuMapviewOtAccountBtn = ViewBindings.findChildViewById(rootView, id);
      if (extraMenuMapviewOtAccountBtn == null) {
        break missingId;
      }

      id = R.id.extra_menu_mapview_quit_application_btn;
      Button extraMenuMapviewQuitApplicationBtn = ViewBindings.findChildViewById(rootView, id);
      if (extraMenuMapviewQuitApplicationBtn == null) {
        break missingId;
      }

      id = R.id.extra_menu_mapview_register_product_btn;
      Button extraMenuMapviewRegisterProductBtn = ViewBindings.findChildViewById(rootView, id);
      if (extraMenuMapviewRegisterProductBtn == null) {
        break missingId;
      }

      id = R.id.extra_menu_mapview_save_metrics_btn_debug;
      Button extraMenuMapviewSaveMetricsBtnDebug = ViewBindings.findChildViewById(rootView, id);
      if (extraMenuMapviewSaveMetricsBtnDebug == null) {
        break missingId;
      }

      id = R.id.extra_menu_mapview_select_map_btn;
      Button extraMenuMapviewSelectMapBtn = ViewBindings.findChildViewById(rootView, id);
      if (extraMenuMapviewSelectMapBtn == null) {
        break missingId;
      }

      id = R.id.extra_menu_mapview_settings_btn;
      Button extraMenuMapviewSettingsBtn = ViewBindings.findChildViewById(rootView, id);
      if (extraMenuMapviewSettingsBtn == null) {
        break missingId;
      }

      // The lookup's generic return type is taken from this declaration, so a view of another
      // class under this id fails with ClassCastException instead of the missing-view message.
      id = R.id.extra_menu_mapview_xn3_view_mode_toggle_button;
      ToggleButton extraMenuMapviewXn3ViewModeToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (extraMenuMapviewXn3ViewModeToggleButton == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed; the root cast to LinearLayout throws
      // ClassCastException for any other root type.
      return new ExtraMenuMapViewBinding((LinearLayout) rootView,
          extraMenuMapviewCreateWaypointBtn, extraMenuMapviewGlobeRemoteMenu,
          extraMenuMapviewLogNmeaBtnDebug, extraMenuMapviewOpenLibraryBtn,
          extraMenuMapviewOtAccountBtn, extraMenuMapviewQuitApplicationBtn,
          extraMenuMapviewRegisterProductBtn, extraMenuMapviewSaveMetricsBtnDebug,
          extraMenuMapviewSelectMapBtn, extraMenuMapviewSettingsBtn,
          extraMenuMapviewXn3ViewModeToggleButton);
    }
    // getResourceName turns the recorded id into a full package:type/entry name for the message; a
    // missing view is reported as a NullPointerException, not as a resource error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
