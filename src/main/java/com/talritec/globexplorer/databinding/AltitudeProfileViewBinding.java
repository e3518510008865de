/*
 * Binds the altitude_profile_view layout to a ViewBinding holding its LinearLayout root and
 * fifteen child views: the AltitudeProfileView, two LinearLayout scale containers, six altitude
 * scale labels and six distance scale labels. inflate builds the views, optionally adds them to a
 * parent, and passes the root to bind. bind looks up each child by ID in a fixed order and
 * constructs the binding only when all fifteen are found, throwing otherwise. Callers then reach
 * these views through the public final fields without further lookups.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Views.AltitudeProfileView;

public final class AltitudeProfileViewBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under the ID LIBRARY_altitudeProfile; the field name drops the underscore and
   * capitalizes the following letter.
   */
  @NonNull
  public final AltitudeProfileView LIBRARYAltitudeProfile;

  @NonNull
  public final LinearLayout altitudeProfileViewHorizontalScaleLayout;

  /**
   * The six altitude labels come from IDs altitudeProfileViewScaleAltitude_01 through _06, with
   * the underscore before the number dropped in the field names, so _03 becomes
   * altitudeProfileViewScaleAltitude03.
   */
  @NonNull
  public final TextView altitudeProfileViewScaleAltitude01;

  @NonNull
  public final TextView altitudeProfileViewScaleAltitude02;

  @NonNull
  public final TextView altitudeProfileViewScaleAltitude03;

  @NonNull
  public final TextView altitudeProfileViewScaleAltitude04;

  @NonNull
  public final TextView altitudeProfileViewScaleAltitude05;

  @NonNull
  public final TextView altitudeProfileViewScaleAltitude06;

  /**
   * The six distance labels follow the same scheme, from altitudeProfileViewScaleDistance_01
   * through _06.
   */
  @NonNull
  public final TextView altitudeProfileViewScaleDistance01;

  @NonNull
  public final TextView altitudeProfileViewScaleDistance02;

  @NonNull
  public final TextView altitudeProfileViewScaleDistance03;

  @NonNull
  public final TextView altitudeProfileViewScaleDistance04;

  @NonNull
  public final TextView altitudeProfileViewScaleDistance05;

  @NonNull
  public final TextView altitudeProfileViewScaleDistance06;

  /**
   * Looked up last in bind, so it is reported missing only when the fourteen earlier lookups all
   * succeed.
   */
  @NonNull
  public final LinearLayout altitudeProfileViewVerticalScaleLayout;

  private AltitudeProfileViewBinding(@NonNull LinearLayout rootView,
      @NonNull AltitudeProfileView LIBRARYAltitudeProfile,
      @NonNull LinearLayout altitudeProfileViewHorizontalScaleLayout,
      @NonNull TextView altitudeProfileViewScaleAltitude01,
      @NonNull TextView altitudeProfileViewScaleAltitude02,
      @NonNull TextView altitudeProfileViewScaleAltitude03,
      @NonNull TextView altitudeProfileViewScaleAltitude04,
      @NonNull TextView altitudeProfileViewScaleAltitude05,
      @NonNull TextView altitudeProfileViewScaleAltitude06,
      @NonNull TextView altitudeProfileViewScaleDistance01,
      @NonNull TextView altitudeProfileViewScaleDistance02,
      @NonNull TextView altitudeProfileViewScaleDistance03,
      @NonNull TextView altitudeProfileViewScaleDistance04,
      @NonNull TextView altitudeProfileViewScaleDistance05,
      @NonNull TextView altitudeProfileViewScaleDistance06,
      @NonNull LinearLayout altitudeProfileViewVerticalScaleLayout) {
    this.rootView = rootView;
    this.LIBRARYAltitudeProfile = LIBRARYAltitudeProfile;
    this.altitudeProfileViewHorizontalScaleLayout = altitudeProfileViewHorizontalScaleLayout;
    this.altitudeProfileViewScaleAltitude01 = altitudeProfileViewScaleAltitude01;
    this.altitudeProfileViewScaleAltitude02 = altitudeProfileViewScaleAltitude02;
    this.altitudeProfileViewScaleAltitude03 = altitudeProfileViewScaleAltitude03;
    this.altitudeProfileViewScaleAltitude04 = altitudeProfileViewScaleAltitude04;
    this.altitudeProfileViewScaleAltitude05 = altitudeProfileViewScaleAltitude05;
    this.altitudeProfileViewScaleAltitude06 = altitudeProfileViewScaleAltitude06;
    this.altitudeProfileViewScaleDistance01 = altitudeProfileViewScaleDistance01;
    this.altitudeProfileViewScaleDistance02 = altitudeProfileViewScaleDistance02;
    this.altitudeProfileViewScaleDistance03 = altitudeProfileViewScaleDistance03;
    this.altitudeProfileViewScaleDistance04 = altitudeProfileViewScaleDistance04;
    this.altitudeProfileViewScaleDistance05 = altitudeProfileViewScaleDistance05;
    this.altitudeProfileViewScaleDistance06 = altitudeProfileViewScaleDistance06;
    this.altitudeProfileViewVerticalScaleLayout = altitudeProfileViewVerticalScaleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout parameters from a container and is not attached; the
   * caller must add getRoot to a container itself.
   */
  @NonNull
  public static AltitudeProfileViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AltitudeProfileViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the call returns the inflated LinearLayout itself; when attachToParent is
    // true, addView follows and parent must then be non-null.
    View root = inflater.inflate(R.layout.altitude_profile_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AltitudeProfileViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in declaration order: the profile view, the horizontal layout, altitude labels
    // 01 to 06, distance labels 01 to 06, then the vertical layout. If distance label 04 is
    // missing, the break leaves id at altitudeProfileViewScaleDistance_04, and that is the ID
    // reported even when later views are also absent.
    missingId: {
      id = R.id.LIBRARY_altitudeProfile;
      // findChildViewById searches the views below the root, so these children may sit at any
      // depth under the LinearLayout.
      AltitudeProfileView LIBRARYAltitudeProfile = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYAltitudeProfile == null) {
        break missingId;
      }

      id = R.id.altitudeProfileViewHorizontalScaleLayout;
      LinearLayout altitudeProfileViewHorizontalScaleLayout = ViewBindings.findChildViewById(rootView, id);
      if (altitudeProfileViewHorizontalScaleLayout == null) {
        break missingId;
      }

      id = R.id.altitudeProfileViewScaleAltitude_01;
      TextView altitudeProfileViewScaleAltitude01 = ViewBindings.findChildViewById(rootView, id);
      if (altitudeProfileViewScaleAltitude01 == null) {
        break missingId;
      }

      id = R.id.altitudeProfileViewScaleAltitude_02;
      TextView altitudeProfileViewScaleAltitude02 = ViewBindings.findChildViewById(rootView, id);
      if (altitudeProfileViewScaleAltitude02 == null) {
        break missingId;
      }

      id = R.id.altitudeProfileViewScaleAltitude_03;
      TextView altitudeProfileViewScaleAltitude03 = ViewBindings.findChildViewById(rootView, id);
      if (altitudeProfileViewScaleAltitude03 == null) {
        break missingId;
      }

      id = R.id.altitudeProfileViewScaleAltitude_04;
      TextView altitudeProfileViewScaleAltitude04 = ViewBindings.findChildViewById(rootView, id);
      if (altitudeProfileViewScaleAltitude04 == null) {
        break missingId;
      }

      id = R.id.altitudeProfileViewScaleAltitude_05;
      TextView altitudeProfileViewScaleAltitude05 = ViewBindings.findChildViewById(rootView, id);
      if (altitudeProfileViewScaleAltitude05 == null) {
        break missingId;
      }

      id = R.id.altitudeProfileViewScaleAltitude_06;
      TextView altitudeProfileViewScaleAltitude06 = ViewBindings.findChildViewById(rootView, id);
      if (altitudeProfileViewScaleAltitude06 == null) {
        break missingId;
      }

      // The distance labels are reached only after all six altitude labels were found.
      id = R.id.altitudeProfileViewScaleDistance_01;
      TextView altitudeProfileViewScaleDistance01 = ViewBindings.findChildViewById(rootView, id);
      if (altitudeProfileViewScaleDistance01 == null) {
        break missingId;
      }

      id = R.id.altitudeProfileViewScaleDistance_02;
      TextView altitudeProfileViewScaleDistance02 = ViewBindings.findChildViewById(rootView, id);
      if (altitudeProfileViewScaleDistance02 == null) {
        break missingId;
      }

      id = R.id.altitudeProfileViewScaleDistance_03;
      TextView altitudeProfileViewScaleDistance03 = ViewBindings.findChildViewById(rootView, id);
      if (altitudeProfileViewScaleDistance03 == null) {
        break missingId;
      }

      id = R.id.altitudeProfileViewScaleDistance_04;
      TextView altitudeProfileViewScaleDistance04 = ViewBindings.findChildViewById(rootView, id);
      if (altitudeProfileViewScaleDistance04 == null) {
        break missingId;
      }

      id = R.id.altitudeProfileViewScaleDistance_05;
      TextView altitudeProfileViewScaleDistance05 = ViewBindings.findChildViewById(rootView, id);
      if (altitudeProfileViewScaleDistance05 == null) {
        break missingId;
      }

      id = R.id.altitudeProfileViewScaleDistance_06;
      TextView altitudeProfileViewScaleDistance06 = ViewBindings.findChildViewById(rootView, id);
      if (altitudeProfileViewScaleDistance06 == null) {
        break missingId;
      }

      // This is the final lookup, so reaching the return below means all fifteen views exist.
      id = R.id.altitudeProfileViewVerticalScaleLayout;
      LinearLayout altitudeProfileViewVerticalScaleLayout = ViewBindings.findChildViewById(rootView, id);
      if (altitudeProfileViewVerticalScaleLayout == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException instead of the missing-view exception.
      return new AltitudeProfileViewBinding((LinearLayout) rootView, LIBRARYAltitudeProfile,
          altitudeProfileViewHorizontalScaleLayout, altitudeProfileViewScaleAltitude01,
          altitudeProfileViewScaleAltitude02, altitudeProfileViewScaleAltitude03,
          altitudeProfileViewScaleAltitude04, altitudeProfileViewScaleAltitude05,
          altitudeProfileViewScaleAltitude06, altitudeProfileViewScaleDistance01,
          altitudeProfileViewScaleDistance02, altitudeProfileViewScaleDistance03,
          altitudeProfileViewScaleDistance04, altitudeProfileViewScaleDistance05,
          altitudeProfileViewScaleDistance06, altitudeProfileViewVerticalScaleLayout);
    }
    // Reached only through a break, with id still holding the ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
