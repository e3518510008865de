/*
 * Binds the views of the routepoint_properties layout to typed final fields so callers reach them
 * without repeated lookups. Both inflate methods inflate the layout and end in bind, and bind also
 * accepts a root inflated elsewhere. bind resolves twelve required children by resource ID in a
 * fixed order and builds an instance only when every one is found; otherwise it throws, and no
 * binding is created.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class RoutepointPropertiesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText RPPROPDescription;

  @NonNull
  public final LinearLayout RPPROPLatitudeLayout;

  @NonNull
  public final TextView RPPROPLatitudeTitleTextView;

  @NonNull
  public final TextView RPPROPLatitudeValueTextView;

  @NonNull
  public final LinearLayout RPPROPLongitudeLayout;

  @NonNull
  public final TextView RPPROPLongitudeTitleTextView;

  @NonNull
  public final TextView RPPROPLongitudeValueTextView;

  @NonNull
  public final EditText RPPROPName;

  @NonNull
  public final Button RPPROPOk;

  @NonNull
  public final RelativeLayout RPPROPToolbar;

  @NonNull
  public final TextView RPPROPUtmZoneTextView;

  @NonNull
  public final LinearLayout RPPROPZoneLayout;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private RoutepointPropertiesBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText RPPROPDescription, @NonNull LinearLayout RPPROPLatitudeLayout,
      @NonNull TextView RPPROPLatitudeTitleTextView, @NonNull TextView RPPROPLatitudeValueTextView,
      @NonNull LinearLayout RPPROPLongitudeLayout, @NonNull TextView RPPROPLongitudeTitleTextView,
      @NonNull TextView RPPROPLongitudeValueTextView, @NonNull EditText RPPROPName,
      @NonNull Button RPPROPOk, @NonNull RelativeLayout RPPROPToolbar,
      @NonNull TextView RPPROPUtmZoneTextView, @NonNull LinearLayout RPPROPZoneLayout) {
    this.rootView = rootView;
    this.RPPROPDescription = RPPROPDescription;
    this.RPPROPLatitudeLayout = RPPROPLatitudeLayout;
    this.RPPROPLatitudeTitleTextView = RPPROPLatitudeTitleTextView;
    this.RPPROPLatitudeValueTextView = RPPROPLatitudeValueTextView;
    this.RPPROPLongitudeLayout = RPPROPLongitudeLayout;
    this.RPPROPLongitudeTitleTextView = RPPROPLongitudeTitleTextView;
    this.RPPROPLongitudeValueTextView = RPPROPLongitudeValueTextView;
    this.RPPROPName = RPPROPName;
    this.RPPROPOk = RPPROPOk;
    this.RPPROPToolbar = RPPROPToolbar;
    this.RPPROPUtmZoneTextView = RPPROPUtmZoneTextView;
    this.RPPROPZoneLayout = RPPROPZoneLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no layout params from one and the caller must add it to a
   * hierarchy itself.
   */
  @NonNull
  public static RoutepointPropertiesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater always gets false and uses parent only to build the root's layout params.
   * Attaching, when asked, happens through addView, so parent must be non-null whenever
   * attachToParent is true.
   */
  @NonNull
  public static RoutepointPropertiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.routepoint_properties, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoutepointPropertiesBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the ID of the view that was not
    // found.
    int id;
    // Leaving this labeled block by break skips the return, so the return runs only when all
    // twelve lookups succeed. For example, if RPPROP_name is absent, the first seven lookups pass,
    // id equals R.id.RPPROP_name at the break, and the exception names that ID.
    missingId: {
      id = R.id.RPPROP_description;
      // The result is assigned without a type check, so the layout must put this ID on an EditText
      // or a ClassCastException follows; the same holds for each typed lookup below.
      EditText RPPROPDescription = ViewBindings.findChildViewById(rootView, id);
      if (RPPROPDescription == null) {
        break missingId;
      }

      id = R.id.RPPROP_latitude_layout;
      LinearLayout RPPROPLatitudeLayout = ViewBindings.findChildViewById(rootView, id);
      if (RPPROPLatitudeLayout == null) {
        break missingId;
      }

      id = R.id.RPPROP_latitude_title_text_view;
      TextView RPPROPLatitudeTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (RPPROPLatitudeTitleTextView == null) {
        break missingId;
      }

      id = R.id.RPPROP_latitude_value_text_view;
      TextView RPPROPLatitudeValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (RPPROPLatitudeValueTextView == null) {
        break missingId;
      }

      id = R.id.RPPROP_longitude_layout;
      LinearLayout RPPROPLongitudeLayout = ViewBindings.findChildViewById(rootView, id);
      if (RPPROPLongitudeLayout == null) {
        break missingId;
      }

      id = R.id.RPPROP_longitude_title_text_view;
      TextView RPPROPLongitudeTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (RPPROPLongitudeTitleTextView == null) {
        break missingId;
      }

      id = R.id.RPPROP_longitude_value_text_view;
      TextView RPPROPLongitudeValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (RPPROPLongitudeValueTextView == null) {
        break missingId;
      }

      id = R.id.RPPROP_name;
      EditText RPPROPName = ViewBindings.findChildViewById(rootView, id);
      if (RPPROPName == null) {
        break missingId;
      }

      id = R.id.RPPROP_ok;
      Button RPPROPOk = ViewBindings.findChildViewById(rootView, id);
      if (RPPROPOk == null) {
        break missingId;
      }

      id = R.id.RPPROP_toolbar;
      RelativeLayout RPPROPToolbar = ViewBindings.findChildViewById(rootView, id);
      if (RPPROPToolbar == null) {
        break missingId;
      }

      id = R.id.RPPROP_utm_zone_text_view;
      TextView RPPROPUtmZoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (RPPROPUtmZoneTextView == null) {
        break missingId;
      }

      id = R.id.RPPROP_zone_layout;
      LinearLayout RPPROPZoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (RPPROPZoneLayout == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout; any other root throws ClassCastException here even
      // after all twelve children were found.
      return new RoutepointPropertiesBinding((RelativeLayout) rootView, RPPROPDescription,
          RPPROPLatitudeLayout, RPPROPLatitudeTitleTextView, RPPROPLatitudeValueTextView,
          RPPROPLongitudeLayout, RPPROPLongitudeTitleTextView, RPPROPLongitudeValueTextView,
          RPPROPName, RPPROPOk, RPPROPToolbar, RPPROPUtmZoneTextView, RPPROPZoneLayout);
    }
    // getResourceName turns the numeric ID into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is raised as a NullPointerException carrying that name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
