/*
 * Wraps the views of the projection dialog layout so callers get typed, non-null references
 * instead of repeated id lookups. Either inflate overload inflates the layout and hands the new
 * root to bind. bind finds each required child by id, casts the root to ScrollView, and builds the
 * binding through the private constructor. The first child not found ends the search with a
 * NullPointerException naming its resource id. All fields are final and set once, so a binding
 * stays tied to the view tree it was built from.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Views.DrawableAlignedToggleButton;

public final class ProjectionDialogLayoutBinding implements ViewBinding {
  /**
   * Root of the inflated tree; the same object is also exposed as scrollView, since bind passes
   * the cast root for both.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText distanceEditText;

  @NonNull
  public final EditText headingEditText;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final CheckBox startNavCheckbox;

  @NonNull
  public final DrawableAlignedToggleButton toggleBtnFromPosition;

  @NonNull
  public final DrawableAlignedToggleButton toggleBtnFromWayPoint;

  @NonNull
  public final Spinner waypointSpinner;

  @NonNull
  public final LinearLayout waypointSpinnerLayout;

  /**
   * Only bind calls this, after every lookup has succeeded, so each argument is non-null.
   */
  private ProjectionDialogLayoutBinding(@NonNull ScrollView rootView,
      @NonNull EditText distanceEditText, @NonNull EditText headingEditText,
      @NonNull ScrollView scrollView, @NonNull CheckBox startNavCheckbox,
      @NonNull DrawableAlignedToggleButton toggleBtnFromPosition,
      @NonNull DrawableAlignedToggleButton toggleBtnFromWayPoint, @NonNull Spinner waypointSpinner,
      @NonNull LinearLayout waypointSpinnerLayout) {
    this.rootView = rootView;
    this.distanceEditText = distanceEditText;
    this.headingEditText = headingEditText;
    this.scrollView = scrollView;
    this.startNavCheckbox = startNavCheckbox;
    this.toggleBtnFromPosition = toggleBtnFromPosition;
    this.toggleBtnFromWayPoint = toggleBtnFromWayPoint;
    this.waypointSpinner = waypointSpinner;
    this.waypointSpinnerLayout = waypointSpinnerLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProjectionDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProjectionDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater use the parent to build the root's layout params
    // without adding it; attaching is done separately below so bind always receives the layout's
    // own root rather than the parent.
    View root = inflater.inflate(R.layout.projection_dialog_layout, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which requires a non-null parent because addView
      // is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProjectionDialogLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Every failed lookup breaks out of this labelled block to the error path below, leaving id
    // set to the view that was not found; success returns from inside it.
    missingId: {
      id = R.id.distanceEditText;
      EditText distanceEditText = ViewBindings.findChildViewById(rootView, id);
      if (distanceEditText == null) {
        break missingId;
      }

      id = R.id.headingEditText;
      EditText headingEditText = ViewBindings.findChildViewById(rootView, id);
      if (headingEditText == null) {
        break missingId;
      }

      // The scroll view is the root itself, so it is cast rather than searched for; a root of
      // another type throws ClassCastException here.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.start_nav_checkbox;
      CheckBox startNavCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (startNavCheckbox == null) {
        break missingId;
      }

      id = R.id.toggleBtnFromPosition;
      DrawableAlignedToggleButton toggleBtnFromPosition = ViewBindings.findChildViewById(rootView, id);
      if (toggleBtnFromPosition == null) {
        break missingId;
      }

      id = R.id.toggleBtnFromWayPoint;
      DrawableAlignedToggleButton toggleBtnFromWayPoint = ViewBindings.findChildViewById(rootView, id);
      if (toggleBtnFromWayPoint == null) {
        break missingId;
      }

      id = R.id.waypoint_spinner;
      Spinner waypointSpinner = ViewBindings.findChildViewById(rootView, id);
      if (waypointSpinner == null) {
        break missingId;
      }

      id = R.id.waypoint_spinner_layout;
      LinearLayout waypointSpinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (waypointSpinnerLayout == null) {
        break missingId;
      }

      return new ProjectionDialogLayoutBinding((ScrollView) rootView, distanceEditText,
          headingEditText, scrollView, startNavCheckbox, toggleBtnFromPosition,
          toggleBtnFromWayPoint, waypointSpinner, waypointSpinnerLayout);
    }
    // Example: if the heading field is absent, id still holds R.id.headingEditText when the block
    // is left, so the message names that id and the views after it are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
