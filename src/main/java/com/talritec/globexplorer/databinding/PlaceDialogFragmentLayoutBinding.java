/*
 * Binds the place_dialog_fragment_layout tree: a text view for the place name and four buttons for
 * delete, bearing navigation, overtrack navigation and saving a waypoint. inflate builds the tree
 * and passes its root to bind, which checks each id in turn. bind returns an instance only when
 * all five views are present; otherwise it throws naming the first absent id.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class PlaceDialogFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button placeDelete;

  @NonNull
  public final TextView placeNameTextView;

  @NonNull
  public final Button placeNavigateBearing;

  @NonNull
  public final Button placeNavigateOvertrack;

  @NonNull
  public final Button placeSaveWaypoint;

  /**
   * Only bind calls this, after confirming every argument was found, which is what backs the
   * NonNull annotations on the fields.
   */
  private PlaceDialogFragmentLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Button placeDelete, @NonNull TextView placeNameTextView,
      @NonNull Button placeNavigateBearing, @NonNull Button placeNavigateOvertrack,
      @NonNull Button placeSaveWaypoint) {
    this.rootView = rootView;
    this.placeDelete = placeDelete;
    this.placeNameTextView = placeNameTextView;
    this.placeNavigateBearing = placeNavigateBearing;
    this.placeNavigateOvertrack = placeNavigateOvertrack;
    this.placeSaveWaypoint = placeSaveWaypoint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceDialogFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaceDialogFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the root, not the parent, reaches bind; a given parent only
    // shapes the root's layout params.
    View root = inflater.inflate(R.layout.place_dialog_fragment_layout, parent, false);
    // parent must be non-null here, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceDialogFragmentLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Order matters only for the error. If both place_navigate_bearing and place_save_waypoint are
    // missing, the exception names place_navigate_bearing because it is checked first.
    missingId: {
      id = R.id.place_delete;
      Button placeDelete = ViewBindings.findChildViewById(rootView, id);
      if (placeDelete == null) {
        break missingId;
      }

      id = R.id.place_name_text_view;
      TextView placeNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (placeNameTextView == null) {
        break missingId;
      }

      id = R.id.place_navigate_bearing;
      Button placeNavigateBearing = ViewBindings.findChildViewById(rootView, id);
      if (placeNavigateBearing == null) {
        break missingId;
      }

      id = R.id.place_navigate_overtrack;
      Button placeNavigateOvertrack = ViewBindings.findChildViewById(rootView, id);
      if (placeNavigateOvertrack == null) {
        break missingId;
      }

      id = R.id.place_save_waypoint;
      Button placeSaveWaypoint = ViewBindings.findChildViewById(rootView, id);
      if (placeSaveWaypoint == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; any other root type throws ClassCastException at
      // this point.
      return new PlaceDialogFragmentLayoutBinding((LinearLayout) rootView, placeDelete,
          placeNameTextView, placeNavigateBearing, placeNavigateOvertrack, placeSaveWaypoint);
    }
    // Turns the integer id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
