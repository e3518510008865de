/*
 * Binds the changelog_2_6_0 layout to typed fields for its LinearLayout root and two child
 * LinearLayouts, the open-ozi-file entry and the subscription entry. Either inflate overload
 * inflates the layout and passes the root to bind. bind looks up the open-file child and then the
 * subscription child, and builds the binding only if both are found. Otherwise it throws a
 * NullPointerException naming the first absent id.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class Changelog260Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout changelog260OpenOziFile;

  @NonNull
  public final LinearLayout changelog260OverTrackSubscription;

  private Changelog260Binding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout changelog260OpenOziFile,
      @NonNull LinearLayout changelog260OverTrackSubscription) {
    this.rootView = rootView;
    this.changelog260OpenOziFile = changelog260OpenOziFile;
    this.changelog260OverTrackSubscription = changelog260OverTrackSubscription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Changelog260Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Changelog260Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so the call returns its root; with attachToParent true,
    // parent must be non-null for the addView that follows.
    View root = inflater.inflate(R.layout.changelog_2_6_0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Changelog260Binding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child; id then names that child.
    int id;
    missingId: {
      id = R.id.changelog_2_6_0_open_ozi_file;
      LinearLayout changelog260OpenOziFile = ViewBindings.findChildViewById(rootView, id);
      if (changelog260OpenOziFile == null) {
        break missingId;
      }

      id = R.id.changelog_2_6_0_over_track_subscription;
      LinearLayout changelog260OverTrackSubscription = ViewBindings.findChildViewById(rootView, id);
      if (changelog260OverTrackSubscription == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose root has another type fails here with
      // ClassCastException.
      return new Changelog260Binding((LinearLayout) rootView, changelog260OpenOziFile,
          changelog260OverTrackSubscription);
    }
    // The message gives the full name, e.g. "Missing required view with ID:
    // com.talritec.globexplorer:id/changelog_2_6_0_over_track_subscription".
    String missingId = rootView.getResources().getResourceName(id);
    // id is the open-ozi-file id whenever that child is missing, whatever the state of the
    // subscription child.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
