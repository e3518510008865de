/*
 * Gives typed access to the views of the track detail layout, whose root is a RelativeLayout. Both
 * inflate overloads end in bind. bind looks up thirteen children by ID, casts each one and passes
 * them all to the private constructor, so a returned instance never holds a null view. A missing
 * ID stops the lookups and becomes a NullPointerException that names the first absent view. All
 * fields are final, so callers read them directly and nothing changes after construction.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class TrackDetailLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The root view itself under a second name: bind sets it from the same object as rootView
   * instead of looking it up by ID.
   */
  @NonNull
  public final RelativeLayout LIBRARYTrackMoreDetailLayout;

  @NonNull
  public final LinearLayout trackAltitudeLayout;

  @NonNull
  public final TextView trackAscent;

  @NonNull
  public final LinearLayout trackAscentDescentLayout;

  @NonNull
  public final TextView trackAverageSpeed;

  @NonNull
  public final TextView trackCreationDate;

  @NonNull
  public final TextView trackDescent;

  @NonNull
  public final TextView trackMaxAltitude;

  @NonNull
  public final TextView trackMinAltitude;

  @NonNull
  public final LinearLayout trackMiscLayout;

  @NonNull
  public final TextView trackTimeInMotion;

  @NonNull
  public final LinearLayout trackTimeMovementLayout;

  @NonNull
  public final TextView trackTimeStill;

  @NonNull
  public final TextView trackTimeTotal;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private TrackDetailLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout LIBRARYTrackMoreDetailLayout,
      @NonNull LinearLayout trackAltitudeLayout, @NonNull TextView trackAscent,
      @NonNull LinearLayout trackAscentDescentLayout, @NonNull TextView trackAverageSpeed,
      @NonNull TextView trackCreationDate, @NonNull TextView trackDescent,
      @NonNull TextView trackMaxAltitude, @NonNull TextView trackMinAltitude,
      @NonNull LinearLayout trackMiscLayout, @NonNull TextView trackTimeInMotion,
      @NonNull LinearLayout trackTimeMovementLayout, @NonNull TextView trackTimeStill,
      @NonNull TextView trackTimeTotal) {
    this.rootView = rootView;
    this.LIBRARYTrackMoreDetailLayout = LIBRARYTrackMoreDetailLayout;
    this.trackAltitudeLayout = trackAltitudeLayout;
    this.trackAscent = trackAscent;
    this.trackAscentDescentLayout = trackAscentDescentLayout;
    this.trackAverageSpeed = trackAverageSpeed;
    this.trackCreationDate = trackCreationDate;
    this.trackDescent = trackDescent;
    this.trackMaxAltitude = trackMaxAltitude;
    this.trackMinAltitude = trackMinAltitude;
    this.trackMiscLayout = trackMiscLayout;
    this.trackTimeInMotion = trackTimeInMotion;
    this.trackTimeMovementLayout = trackTimeMovementLayout;
    this.trackTimeStill = trackTimeStill;
    this.trackTimeTotal = trackTimeTotal;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrackDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrackDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent so it can build the root's layout params from it. attachToRoot is
    // false so the inflated root comes back rather than parent, and attaching is done just below.
    View root = inflater.inflate(R.layout.track_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrackDetailLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: any break jumps past the return to the throw below, so the normal path never
    // reaches it.
    missingId: {
      // This cast runs before any lookup, so a root that is not a RelativeLayout fails here with
      // ClassCastException rather than with the missing-view exception.
      RelativeLayout LIBRARYTrackMoreDetailLayout = (RelativeLayout) rootView;

      id = R.id.track_altitude_layout;
      // The generic result is cast on assignment, so a view of another class under this ID throws
      // ClassCastException instead of counting as missing.
      LinearLayout trackAltitudeLayout = ViewBindings.findChildViewById(rootView, id);
      if (trackAltitudeLayout == null) {
        break missingId;
      }

      id = R.id.track_ascent;
      TextView trackAscent = ViewBindings.findChildViewById(rootView, id);
      if (trackAscent == null) {
        break missingId;
      }

      id = R.id.track_ascent_descent_layout;
      LinearLayout trackAscentDescentLayout = ViewBindings.findChildViewById(rootView, id);
      if (trackAscentDescentLayout == null) {
        break missingId;
      }

      id = R.id.track_average_speed;
      TextView trackAverageSpeed = ViewBindings.findChildViewById(rootView, id);
      if (trackAverageSpeed == null) {
        break missingId;
      }

      id = R.id.track_creation_date;
      TextView trackCreationDate = ViewBindings.findChildViewById(rootView, id);
      if (trackCreationDate == null) {
        break missingId;
      }

      id = R.id.track_descent;
      TextView trackDescent = ViewBindings.findChildViewById(rootView, id);
      if (trackDescent == null) {
        break missingId;
      }

      id = R.id.track_max_altitude;
      TextView trackMaxAltitude = ViewBindings.findChildViewById(rootView, id);
      if (trackMaxAltitude == null) {
        break missingId;
      }

      id = R.id.track_min_altitude;
      TextView trackMinAltitude = ViewBindings.findChildViewById(rootView, id);
      if (trackMinAltitude == null) {
        break missingId;
      }

      id = R.id.track_misc_layout;
      LinearLayout trackMiscLayout = ViewBindings.findChildViewById(rootView, id);
      if (trackMiscLayout == null) {
        break missingId;
      }

      id = R.id.track_time_in_motion;
      TextView trackTimeInMotion = ViewBindings.findChildViewById(rootView, id);
      if (trackTimeInMotion == null) {
        break missingId;
      }

      id = R.id.track_time_movement_layout;
      LinearLayout trackTimeMovementLayout = ViewBindings.findChildViewById(rootView, id);
      if (trackTimeMovementLayout == null) {
        break missingId;
      }

      id = R.id.track_time_still;
      TextView trackTimeStill = ViewBindings.findChildViewById(rootView, id);
      if (trackTimeStill == null) {
        break missingId;
      }

      id = R.id.track_time_total;
      TextView trackTimeTotal = ViewBindings.findChildViewById(rootView, id);
      if (trackTimeTotal == null) {
        break missingId;
      }

      // rootView and LIBRARYTrackMoreDetailLayout receive the same object.
      return new TrackDetailLayoutBinding((RelativeLayout) rootView, LIBRARYTrackMoreDetailLayout,
          trackAltitudeLayout, trackAscent, trackAscentDescentLayout, trackAverageSpeed,
          trackCreationDate, trackDescent, trackMaxAltitude, trackMinAltitude, trackMiscLayout,
          trackTimeInMotion, trackTimeMovementLayout, trackTimeStill, trackTimeTotal);
    }
    // Reached only through a break. The message carries the full resource name, e.g.
    // "com.talritec.globexplorer:id/track_ascent".
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported; views later in the order are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
