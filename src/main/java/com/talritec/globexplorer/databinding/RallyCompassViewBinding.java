/*
 * Gives typed access to the compass view's bearing, distance and point-name text views and its
 * compass container. Unlike the inflaters that create a separate root, inflate here adds the
 * layout's views straight into a required parent. It then binds against that parent, so the
 * binding's root is the caller's container. bind walks the four required children in order and
 * fails with a NullPointerException naming the first one not found.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Views.CompassContainerView;

public final class RallyCompassViewBinding implements ViewBinding {
  /**
   * Holds whatever view bind received, which after inflate is the parent container, not a view
   * created from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView bearingTextView;

  @NonNull
  public final CompassContainerView compassView;

  @NonNull
  public final TextView distanceTextView;

  @NonNull
  public final TextView pointNameTextView;

  private RallyCompassViewBinding(@NonNull View rootView, @NonNull TextView bearingTextView,
      @NonNull CompassContainerView compassView, @NonNull TextView distanceTextView,
      @NonNull TextView pointNameTextView) {
    this.rootView = rootView;
    this.bearingTextView = bearingTextView;
    this.compassView = compassView;
    this.distanceTextView = distanceTextView;
    this.pointNameTextView = pointNameTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RallyCompassViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is mandatory because the layout's views are placed directly into it and then searched
    // from it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent; its return value is not kept because the
    // lookups run on parent.
    inflater.inflate(R.layout.rally_compass_view, parent);
    return bind(parent);
  }

  /**
   * No cast is applied to rootView, so any View containing the four children can serve as the
   * root.
   */
  @NonNull
  public static RallyCompassViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bearingTextView;
      TextView bearingTextView = ViewBindings.findChildViewById(rootView, id);
      if (bearingTextView == null) {
        break missingId;
      }

      id = R.id.compass_view;
      CompassContainerView compassView = ViewBindings.findChildViewById(rootView, id);
      if (compassView == null) {
        break missingId;
      }

      id = R.id.distanceTextView;
      TextView distanceTextView = ViewBindings.findChildViewById(rootView, id);
      if (distanceTextView == null) {
        break missingId;
      }

      id = R.id.point_name_text_view;
      TextView pointNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (pointNameTextView == null) {
        break missingId;
      }

      return new RallyCompassViewBinding(rootView, bearingTextView, compassView, distanceTextView,
          pointNameTextView);
    }
    // Only the first missing id is reported, because the search stops at it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
