/*
 * Binds routing_reroute_nav_to_dialog_fragment, a LinearLayout holding the text views
 * bypass_obstacle_text_view, follow_track_text_view and reroute_text_view, to typed fields. Both
 * inflate methods end in bind, which finds the three views by ID in that order. It returns a
 * binding when all three exist and otherwise throws naming the first one it cannot find.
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

public final class RoutingRerouteNavToDialogFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bypassObstacleTextView;

  @NonNull
  public final TextView followTrackTextView;

  @NonNull
  public final TextView rerouteTextView;

  /**
   * Private, so every instance passes through bind's null checks.
   */
  private RoutingRerouteNavToDialogFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bypassObstacleTextView, @NonNull TextView followTrackTextView,
      @NonNull TextView rerouteTextView) {
    this.rootView = rootView;
    this.bypassObstacleTextView = bypassObstacleTextView;
    this.followTrackTextView = followTrackTextView;
    this.rerouteTextView = rerouteTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoutingRerouteNavToDialogFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoutingRerouteNavToDialogFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument stops the inflater from attaching. addView attaches when asked, and a
    // null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.routing_reroute_nav_to_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoutingRerouteNavToDialogFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The block ends in the only return; each null lookup breaks past it to the error code with id
    // set to that view's ID.
    missingId: {
      id = R.id.bypass_obstacle_text_view;
      TextView bypassObstacleTextView = ViewBindings.findChildViewById(rootView, id);
      if (bypassObstacleTextView == null) {
        break missingId;
      }

      id = R.id.follow_track_text_view;
      TextView followTrackTextView = ViewBindings.findChildViewById(rootView, id);
      if (followTrackTextView == null) {
        break missingId;
      }

      id = R.id.reroute_text_view;
      TextView rerouteTextView = ViewBindings.findChildViewById(rootView, id);
      if (rerouteTextView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout causes a ClassCastException at this cast.
      return new RoutingRerouteNavToDialogFragmentBinding((LinearLayout) rootView,
          bypassObstacleTextView, followTrackTextView, rerouteTextView);
    }
    // Only reached after a break; builds the message from the resource name of the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
