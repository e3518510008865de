/*
 * Binds the coord_input_dialog layout, with a LinearLayout root, to fourteen typed child views.
 * These are seven numbered TextViews, latitude, longitude and zone EditTexts, cancel and validate
 * Buttons, and the gpsSpeed and mapsInfo TextViews. bind looks them up one by one in the order the
 * fields are declared and throws at the first missing id. A returned binding therefore has every
 * field non-null. Callers read the coordinate inputs and wire the two buttons through these fields
 * after inflating.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class CoordInputDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The numbered TextView ids run 01, 03, 04, 06, 07, 08 and 09. bind requires exactly these
   * seven, so adding or renaming one in the layout means updating both the field list and the
   * lookup sequence.
   */
  @NonNull
  public final TextView TextView01;

  @NonNull
  public final TextView TextView03;

  @NonNull
  public final TextView TextView04;

  @NonNull
  public final TextView TextView06;

  @NonNull
  public final TextView TextView07;

  @NonNull
  public final TextView TextView08;

  @NonNull
  public final TextView TextView09;

  @NonNull
  public final Button coordInputCancel;

  /**
   * The latitude, longitude and zone inputs are EditTexts. bind checks only that they exist, not
   * what they contain.
   */
  @NonNull
  public final EditText coordInputLat;

  @NonNull
  public final EditText coordInputLon;

  @NonNull
  public final Button coordInputValidate;

  @NonNull
  public final EditText coordInputZone;

  @NonNull
  public final TextView gpsSpeed;

  @NonNull
  public final TextView mapsInfo;

  private CoordInputDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView TextView01,
      @NonNull TextView TextView03, @NonNull TextView TextView04, @NonNull TextView TextView06,
      @NonNull TextView TextView07, @NonNull TextView TextView08, @NonNull TextView TextView09,
      @NonNull Button coordInputCancel, @NonNull EditText coordInputLat,
      @NonNull EditText coordInputLon, @NonNull Button coordInputValidate,
      @NonNull EditText coordInputZone, @NonNull TextView gpsSpeed, @NonNull TextView mapsInfo) {
    this.rootView = rootView;
    this.TextView01 = TextView01;
    this.TextView03 = TextView03;
    this.TextView04 = TextView04;
    this.TextView06 = TextView06;
    this.TextView07 = TextView07;
    this.TextView08 = TextView08;
    this.TextView09 = TextView09;
    this.coordInputCancel = coordInputCancel;
    this.coordInputLat = coordInputLat;
    this.coordInputLon = coordInputLon;
    this.coordInputValidate = coordInputValidate;
    this.coordInputZone = coordInputZone;
    this.gpsSpeed = gpsSpeed;
    this.mapsInfo = mapsInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoordInputDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoordInputDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends its layout params without the view being attached. Attachment is done only
    // by the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.coord_input_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoordInputDialogBinding bind(@NonNull View rootView) {
    // id keeps the first view id that could not be found, for the error message.
    int id;
    // The block has fourteen lookups, and any of them can break to the shared error path. Which id
    // is reported depends only on this order.
    missingId: {
      id = R.id.TextView01;
      TextView TextView01 = ViewBindings.findChildViewById(rootView, id);
      if (TextView01 == null) {
        break missingId;
      }

      id = R.id.TextView03;
      TextView TextView03 = ViewBindings.findChildViewById(rootView, id);
      if (TextView03 == null) {
        break missingId;
      }

      id = R.id.TextView04;
      TextView TextView04 = ViewBindings.findChildViewById(rootView, id);
      if (TextView04 == null) {
        break missingId;
      }

      id = R.id.TextView06;
      TextView TextView06 = ViewBindings.findChildViewById(rootView, id);
      if (TextView06 == null) {
        break missingId;
      }

      id = R.id.TextView07;
      TextView TextView07 = ViewBindings.findChildViewById(rootView, id);
      if (TextView07 == null) {
        break missingId;
      }

      id = R.id.TextView08;
      TextView TextView08 = ViewBindings.findChildViewById(rootView, id);
      if (TextView08 == null) {
        break missingId;
      }

      id = R.id.TextView09;
      TextView TextView09 = ViewBindings.findChildViewById(rootView, id);
      if (TextView09 == null) {
        break missingId;
      }

      // For example, if all seven TextViews resolve but coordInputCancel is absent, id is
      // R.id.coordInputCancel at the break. The latitude, longitude, validate, zone, gpsSpeed and
      // mapsInfo lookups never run.
      id = R.id.coordInputCancel;
      Button coordInputCancel = ViewBindings.findChildViewById(rootView, id);
      if (coordInputCancel == null) {
        break missingId;
      }

      id = R.id.coordInputLat;
      EditText coordInputLat = ViewBindings.findChildViewById(rootView, id);
      if (coordInputLat == null) {
        break missingId;
      }

      id = R.id.coordInputLon;
      EditText coordInputLon = ViewBindings.findChildViewById(rootView, id);
      if (coordInputLon == null) {
        break missingId;
      }

      // The validate button is looked up between the longitude and zone inputs, matching the
      // alphabetical order of the fields.
      id = R.id.coordInputValidate;
      Button coordInputValidate = ViewBindings.findChildViewById(rootView, id);
      if (coordInputValidate == null) {
        break missingId;
      }

      id = R.id.coordInputZone;
      EditText coordInputZone = ViewBindings.findChildViewById(rootView, id);
      if (coordInputZone == null) {
        break missingId;
      }

      // Although its id suggests speed, this is resolved the same way as any other TextView and
      // must be present for bind to succeed.
      id = R.id.gpsSpeed;
      TextView gpsSpeed = ViewBindings.findChildViewById(rootView, id);
      if (gpsSpeed == null) {
        break missingId;
      }

      // This is the last lookup. Passing it means all fourteen views were found.
      id = R.id.mapsInfo;
      TextView mapsInfo = ViewBindings.findChildViewById(rootView, id);
      if (mapsInfo == null) {
        break missingId;
      }

      // The constructor arguments follow the lookup order exactly. The root cast throws
      // ClassCastException if the layout's root is not a LinearLayout.
      return new CoordInputDialogBinding((LinearLayout) rootView, TextView01, TextView03, TextView04,
          TextView06, TextView07, TextView08, TextView09, coordInputCancel, coordInputLat,
          coordInputLon, coordInputValidate, coordInputZone, gpsSpeed, mapsInfo);
    }
    // The id left from the failed step is turned into its full resource name, so the exception
    // message points to the exact view in the layout file.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
