/*
 * Binds the waypoint_properties_main_layout layout to typed fields, among them a Toolbar, two
 * EditTexts, a Button and several TextViews and LinearLayouts. Callers get an instance from
 * inflate, which inflates the layout and passes the new root to bind, or from bind on a view
 * already inflated from that layout. bind checks sixteen children one by one in a fixed order and
 * calls the private constructor only after all are found, so an instance never holds a null field.
 * The root is not looked up; it is only cast to LinearLayout at the end.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class WaypointPropertiesMainLayoutBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; it is not among the ids bind looks up.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView utmZoneTextView;

  @NonNull
  public final LinearLayout waypointPropertiesColorLayout;

  @NonNull
  public final LinearLayout waypointPropertiesDescriptionLayout;

  @NonNull
  public final LinearLayout waypointPropertiesNameLayout;

  @NonNull
  public final LinearLayout wptPropertiesCoordinatesDefaultLayout;

  @NonNull
  public final LinearLayout wptPropertiesCoordinatesSecondLayout;

  /**
   * Declared as TextView, so the view under this id only has to be a TextView or a subclass of it;
   * bind does not require an EditText here.
   */
  @NonNull
  public final TextView wptPropertiesCoordinatesSecondLayoutLongitudeEditText;

  @NonNull
  public final TextView wptPropertiesDefaultLayoutLatitudeTitle;

  @NonNull
  public final Button wptPropertiesMainLayoutColorButton;

  @NonNull
  public final EditText wptPropertiesMainLayoutWptDescriptionEditText;

  /**
   * As with the longitude field, any TextView subclass under this id passes the cast.
   */
  @NonNull
  public final TextView wptPropertiesMainLayoutWptLatitudeEditText;

  @NonNull
  public final EditText wptPropertiesMainLayoutWptNameEditText;

  @NonNull
  public final TextView wptPropertiesSecondaryLayoutLongitudeTitle;

  /**
   * This is the androidx.appcompat Toolbar, not android.widget.Toolbar; the view under
   * wpt_properties_toolbar must be the AppCompat class or bind fails with ClassCastException.
   */
  @NonNull
  public final Toolbar wptPropertiesToolbar;

  @NonNull
  public final LinearLayout wptPropertiesToolbarLayout;

  @NonNull
  public final LinearLayout wptPropertiesZoneLayout;

  private WaypointPropertiesMainLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView utmZoneTextView, @NonNull LinearLayout waypointPropertiesColorLayout,
      @NonNull LinearLayout waypointPropertiesDescriptionLayout,
      @NonNull LinearLayout waypointPropertiesNameLayout,
      @NonNull LinearLayout wptPropertiesCoordinatesDefaultLayout,
      @NonNull LinearLayout wptPropertiesCoordinatesSecondLayout,
      @NonNull TextView wptPropertiesCoordinatesSecondLayoutLongitudeEditText,
      @NonNull TextView wptPropertiesDefaultLayoutLatitudeTitle,
      @NonNull Button wptPropertiesMainLayoutColorButton,
      @NonNull EditText wptPropertiesMainLayoutWptDescriptionEditText,
      @NonNull TextView wptPropertiesMainLayoutWptLatitudeEditText,
      @NonNull EditText wptPropertiesMainLayoutWptNameEditText,
      @NonNull TextView wptPropertiesSecondaryLayoutLongitudeTitle,
      @NonNull Toolbar wptPropertiesToolbar, @NonNull LinearLayout wptPropertiesToolbarLayout,
      @NonNull LinearLayout wptPropertiesZoneLayout) {
    this.rootView = rootView;
    this.utmZoneTextView = utmZoneTextView;
    this.waypointPropertiesColorLayout = waypointPropertiesColorLayout;
    this.waypointPropertiesDescriptionLayout = waypointPropertiesDescriptionLayout;
    this.waypointPropertiesNameLayout = waypointPropertiesNameLayout;
    this.wptPropertiesCoordinatesDefaultLayout = wptPropertiesCoordinatesDefaultLayout;
    this.wptPropertiesCoordinatesSecondLayout = wptPropertiesCoordinatesSecondLayout;
    this.wptPropertiesCoordinatesSecondLayoutLongitudeEditText = wptPropertiesCoordinatesSecondLayoutLongitudeEditText;
    this.wptPropertiesDefaultLayoutLatitudeTitle = wptPropertiesDefaultLayoutLatitudeTitle;
    this.wptPropertiesMainLayoutColorButton = wptPropertiesMainLayoutColorButton;
    this.wptPropertiesMainLayoutWptDescriptionEditText = wptPropertiesMainLayoutWptDescriptionEditText;
    this.wptPropertiesMainLayoutWptLatitudeEditText = wptPropertiesMainLayoutWptLatitudeEditText;
    this.wptPropertiesMainLayoutWptNameEditText = wptPropertiesMainLayoutWptNameEditText;
    this.wptPropertiesSecondaryLayoutLongitudeTitle = wptPropertiesSecondaryLayoutLongitudeTitle;
    this.wptPropertiesToolbar = wptPropertiesToolbar;
    this.wptPropertiesToolbarLayout = wptPropertiesToolbarLayout;
    this.wptPropertiesZoneLayout = wptPropertiesZoneLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaypointPropertiesMainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root receives no layout params from a container and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WaypointPropertiesMainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind always receives the layout's own root rather than the
    // parent; the parent, when present, only supplies layout params. attachToParent true with a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.waypoint_properties_main_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaypointPropertiesMainLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Order matters for error reporting: with both utm_zone_text_view and
    // wpt_properties_zone_layout missing, id is left at utm_zone_text_view, the first one checked,
    // and that name appears in the message.
    missingId: {
      id = R.id.utm_zone_text_view;
      TextView utmZoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (utmZoneTextView == null) {
        break missingId;
      }

      id = R.id.waypoint_properties_color_layout;
      LinearLayout waypointPropertiesColorLayout = ViewBindings.findChildViewById(rootView, id);
      if (waypointPropertiesColorLayout == null) {
        break missingId;
      }

      id = R.id.waypoint_properties_description_layout;
      LinearLayout waypointPropertiesDescriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (waypointPropertiesDescriptionLayout == null) {
        break missingId;
      }

      id = R.id.waypoint_properties_name_layout;
      LinearLayout waypointPropertiesNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (waypointPropertiesNameLayout == null) {
        break missingId;
      }

      id = R.id.wpt_properties_coordinates_default_layout;
      LinearLayout wptPropertiesCoordinatesDefaultLayout = ViewBindings.findChildViewById(rootView, id);
      if (wptPropertiesCoordinatesDefaultLayout == null) {
        break missingId;
      }

      id = R.id.wpt_properties_coordinates_second_layout;
      LinearLayout wptPropertiesCoordinatesSecondLayout = ViewBindings.findChildViewById(rootView, id);
      if (wptPropertiesCoordinatesSecondLayout == null) {
        break missingId;
      }

      id = R.id.wpt_properties_coordinates_second_layout_longitude_edit_text;
      TextView wptPropertiesCoordinatesSecondLayoutLongitudeEditText = ViewBindings.findChildViewById(rootView, id);
      if (wptPropertiesCoordinatesSecondLayoutLongitudeEditText == null) {
        break missingId;
      }

      id = R.id.wpt_properties_default_layout_latitude_title;
      TextView wptPropertiesDefaultLayoutLatitudeTitle = ViewBindings.findChildViewById(rootView, id);
      if (wptPropertiesDefaultLayoutLatitudeTitle == null) {
        break missingId;
      }

      // A view under this id that is not a Button, for example a plain TextView, fails the cast on
      // the generic findChildViewById result with ClassCastException rather than breaking to the
      // error path.
      id = R.id.wpt_properties_main_layout_colorButton;
      Button wptPropertiesMainLayoutColorButton = ViewBindings.findChildViewById(rootView, id);
      if (wptPropertiesMainLayoutColorButton == null) {
        break missingId;
      }

      id = R.id.wpt_properties_main_layout_wptDescriptionEditText;
      EditText wptPropertiesMainLayoutWptDescriptionEditText = ViewBindings.findChildViewById(rootView, id);
      if (wptPropertiesMainLayoutWptDescriptionEditText == null) {
        break missingId;
      }

      id = R.id.wpt_properties_main_layout_wptLatitudeEditText;
      TextView wptPropertiesMainLayoutWptLatitudeEditText = ViewBindings.findChildViewById(rootView, id);
      if (wptPropertiesMainLayoutWptLatitudeEditText == null) {
        break missingId;
      }

      id = R.id.wpt_properties_main_layout_wptNameEditText;
      EditText wptPropertiesMainLayoutWptNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (wptPropertiesMainLayoutWptNameEditText == null) {
        break missingId;
      }

      id = R.id.wpt_properties_secondary_layout_longitude_title;
      TextView wptPropertiesSecondaryLayoutLongitudeTitle = ViewBindings.findChildViewById(rootView, id);
      if (wptPropertiesSecondaryLayoutLongitudeTitle == null) {
        break missingId;
      }

      id = R.id.wpt_properties_toolbar;
      Toolbar wptPropertiesToolbar = ViewBindings.findChildViewById(rootView, id);
      if (wptPropertiesToolbar == null) {
        break missingId;
      }

      id = R.id.wpt_properties_toolbar_layout;
      LinearLayout wptPropertiesToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (wptPropertiesToolbarLayout == null) {
        break missingId;
      }

      id = R.id.wpt_properties_zone_layout;
      LinearLayout wptPropertiesZoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (wptPropertiesZoneLayout == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeed. The LinearLayout cast is the last check and
      // throws ClassCastException for any other root type.
      return new WaypointPropertiesMainLayoutBinding((LinearLayout) rootView, utmZoneTextView,
          waypointPropertiesColorLayout, waypointPropertiesDescriptionLayout,
          waypointPropertiesNameLayout, wptPropertiesCoordinatesDefaultLayout,
          wptPropertiesCoordinatesSecondLayout, wptPropertiesCoordinatesSecondLayoutLongitudeEditText,
          wptPropertiesDefaultLayoutLatitudeTitle, wptPropertiesMainLayoutColorButton,
          wptPropertiesMainLayoutWptDescriptionEditText, wptPropertiesMainLayoutWptLatitudeEditText,
          wptPropertiesMainLayoutWptNameEditText, wptPropertiesSecondaryLayoutLongitudeTitle,
          wptPropertiesToolbar, wptPropertiesToolbarLayout, wptPropertiesZoneLayout);
    }
    // getResourceName gives the package-qualified name of the id, so the message identifies the
    // missing view by its XML id rather than by a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
