/*
 * Gives callers of the bottom map toolbar typed references to its seven views: two layouts, four
 * image views and a route distance text. inflate adds the layout's views into a caller-supplied
 * container and binds from that container, so getRoot returns the container. bind looks up each
 * child in a fixed order and returns a fully populated binding only when all are found. Otherwise
 * it throws a NullPointerException naming the first missing id.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class RallyMapBottomToolbarBinding implements ViewBinding {
  /**
   * No cast is applied in bind, so any View passed there becomes the root unchanged.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout createWptLayout;

  @NonNull
  public final ImageView eyeToggleImageView;

  @NonNull
  public final ImageView hideToolbarImageView;

  @NonNull
  public final TextView navigationRouteDistanceTextView;

  @NonNull
  public final LinearLayout overTrackStatusLayout;

  @NonNull
  public final ImageView zoomInImageView;

  @NonNull
  public final ImageView zoomOutImageView;

  private RallyMapBottomToolbarBinding(@NonNull View rootView,
      @NonNull LinearLayout createWptLayout, @NonNull ImageView eyeToggleImageView,
      @NonNull ImageView hideToolbarImageView, @NonNull TextView navigationRouteDistanceTextView,
      @NonNull LinearLayout overTrackStatusLayout, @NonNull ImageView zoomInImageView,
      @NonNull ImageView zoomOutImageView) {
    this.rootView = rootView;
    this.createWptLayout = createWptLayout;
    this.eyeToggleImageView = eyeToggleImageView;
    this.hideToolbarImageView = hideToolbarImageView;
    this.navigationRouteDistanceTextView = navigationRouteDistanceTextView;
    this.overTrackStatusLayout = overTrackStatusLayout;
    this.zoomInImageView = zoomInImageView;
    this.zoomOutImageView = zoomOutImageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RallyMapBottomToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked eagerly so a null parent fails here with the name of the argument rather than inside
    // the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the layout's views into parent; bind then searches parent, since the inflater
    // returns parent itself when attaching.
    inflater.inflate(R.layout.rally_map_bottom_toolbar, parent);
    return bind(parent);
  }

  @NonNull
  public static RallyMapBottomToolbarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Control leaves this block early only by a break on a failed lookup, and id then identifies
    // that view.
    missingId: {
      id = R.id.create_wpt_layout;
      LinearLayout createWptLayout = ViewBindings.findChildViewById(rootView, id);
      if (createWptLayout == null) {
        break missingId;
      }

      id = R.id.eye_toggle_image_view;
      ImageView eyeToggleImageView = ViewBindings.findChildViewById(rootView, id);
      if (eyeToggleImageView == null) {
        break missingId;
      }

      id = R.id.hide_toolbar_image_view;
      ImageView hideToolbarImageView = ViewBindings.findChildViewById(rootView, id);
      if (hideToolbarImageView == null) {
        break missingId;
      }

      id = R.id.navigation_route_distance_text_view;
      TextView navigationRouteDistanceTextView = ViewBindings.findChildViewById(rootView, id);
      if (navigationRouteDistanceTextView == null) {
        break missingId;
      }

      id = R.id.over_track_status_layout;
      LinearLayout overTrackStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (overTrackStatusLayout == null) {
        break missingId;
      }

      id = R.id.zoom_in_image_view;
      ImageView zoomInImageView = ViewBindings.findChildViewById(rootView, id);
      if (zoomInImageView == null) {
        break missingId;
      }

      id = R.id.zoom_out_image_view;
      ImageView zoomOutImageView = ViewBindings.findChildViewById(rootView, id);
      if (zoomOutImageView == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order; several arguments share a
      // type, so a swap would still compile.
      return new RallyMapBottomToolbarBinding(rootView, createWptLayout, eyeToggleImageView,
          hideToolbarImageView, navigationRouteDistanceTextView, overTrackStatusLayout,
          zoomInImageView, zoomOutImageView);
    }
    // Example: with every view present except zoom out, six lookups succeed, id ends as
    // R.id.zoom_out_image_view, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
