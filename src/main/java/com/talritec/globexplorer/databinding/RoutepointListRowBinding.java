/*
 * Binds a route-point list row: a LinearLayout root with a name text and a progressive-distance
 * text plus its label. inflate creates the row and passes its root to bind. bind resolves the
 * label, reuses the root as routePointsListMainLayer, then resolves the name and distance texts.
 * The first one absent ends binding with a NullPointerException naming its id.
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

public final class RoutepointListRowBinding implements ViewBinding {
  /**
   * Shared with routePointsListMainLayer; bind passes the same cast root for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView routePointListRowProgressiveDistanceLabel;

  @NonNull
  public final LinearLayout routePointsListMainLayer;

  @NonNull
  public final TextView routePointsListName;

  @NonNull
  public final TextView routePointsListProgressiveDistance;

  private RoutepointListRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView routePointListRowProgressiveDistanceLabel,
      @NonNull LinearLayout routePointsListMainLayer, @NonNull TextView routePointsListName,
      @NonNull TextView routePointsListProgressiveDistance) {
    this.rootView = rootView;
    this.routePointListRowProgressiveDistanceLabel = routePointListRowProgressiveDistanceLabel;
    this.routePointsListMainLayer = routePointsListMainLayer;
    this.routePointsListName = routePointsListName;
    this.routePointsListProgressiveDistance = routePointsListProgressiveDistance;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoutepointListRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached row with no parent layout params, for callers that add it to a container
    // themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoutepointListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the row root; addView below attaches it when
    // asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.routepoint_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoutepointListRowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Failed lookups break here to the error path, while success returns from inside the block.
    missingId: {
      id = R.id.routePointListRowProgressiveDistanceLabel;
      TextView routePointListRowProgressiveDistanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (routePointListRowProgressiveDistanceLabel == null) {
        break missingId;
      }

      // The cast happens after the first lookup, so a missing label is reported before a wrong
      // root type is detected.
      LinearLayout routePointsListMainLayer = (LinearLayout) rootView;

      id = R.id.routePointsListName;
      TextView routePointsListName = ViewBindings.findChildViewById(rootView, id);
      if (routePointsListName == null) {
        break missingId;
      }

      id = R.id.routePointsListProgressiveDistance;
      TextView routePointsListProgressiveDistance = ViewBindings.findChildViewById(rootView, id);
      if (routePointsListProgressiveDistance == null) {
        break missingId;
      }

      // The cast root is passed again as the rootView argument, making getRoot and
      // routePointsListMainLayer the same object.
      return new RoutepointListRowBinding((LinearLayout) rootView,
          routePointListRowProgressiveDistanceLabel, routePointsListMainLayer, routePointsListName,
          routePointsListProgressiveDistance);
    }
    // Example: if the label and name are found but the distance view is missing, id is left at
    // R.id.routePointsListProgressiveDistance, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
