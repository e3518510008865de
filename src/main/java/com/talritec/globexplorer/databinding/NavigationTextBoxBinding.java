/*
 * Gives typed access to the six views of the navigation_text_box layout. inflate builds the view
 * tree and hands its root to bind, which finds each id in turn under that root. Only when all six
 * are present does bind call the private constructor with the root cast to LinearLayout. Otherwise
 * it throws a NullPointerException naming the first id it could not find.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class NavigationTextBoxBinding implements ViewBinding {
  /**
   * The top view of the layout; bind's cast means it must be a LinearLayout, and getRoot returns
   * it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bearingTextView;

  @NonNull
  public final TextView distanceTextView;

  @NonNull
  public final ImageView nextStepView;

  @NonNull
  public final ImageView previousStepView;

  @NonNull
  public final Button stopNavigationBtn;

  @NonNull
  public final TextView targetTextView;

  private NavigationTextBoxBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bearingTextView, @NonNull TextView distanceTextView,
      @NonNull ImageView nextStepView, @NonNull ImageView previousStepView,
      @NonNull Button stopNavigationBtn, @NonNull TextView targetTextView) {
    this.rootView = rootView;
    this.bearingTextView = bearingTextView;
    this.distanceTextView = distanceTextView;
    this.nextStepView = nextStepView;
    this.previousStepView = previousStepView;
    this.stopNavigationBtn = stopNavigationBtn;
    this.targetTextView = targetTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Gives the caller an unattached root, which it must add to a hierarchy itself.
   */
  @NonNull
  public static NavigationTextBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationTextBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the layout's own root instead of the parent, while
    // still using the parent for layout parameters.
    View root = inflater.inflate(R.layout.navigation_text_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the six ids in the order bearing, distance, next step, previous step, stop button,
   * target; only the first missing one is reported.
   */
  @NonNull
  public static NavigationTextBoxBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id so it can be reported.
    int id;
    // For example, if stop_navigation_btn is absent, the four earlier lookups succeed, id is left
    // at the fifth, target_text_view is never checked, and the message names stop_navigation_btn.
    missingId: {
      id = R.id.bearing_text_view;
      TextView bearingTextView = ViewBindings.findChildViewById(rootView, id);
      if (bearingTextView == null) {
        break missingId;
      }

      id = R.id.distance_text_view;
      TextView distanceTextView = ViewBindings.findChildViewById(rootView, id);
      if (distanceTextView == null) {
        break missingId;
      }

      id = R.id.next_step_view;
      ImageView nextStepView = ViewBindings.findChildViewById(rootView, id);
      if (nextStepView == null) {
        break missingId;
      }

      id = R.id.previous_step_view;
      ImageView previousStepView = ViewBindings.findChildViewById(rootView, id);
      if (previousStepView == null) {
        break missingId;
      }

      id = R.id.stop_navigation_btn;
      Button stopNavigationBtn = ViewBindings.findChildViewById(rootView, id);
      if (stopNavigationBtn == null) {
        break missingId;
      }

      id = R.id.target_text_view;
      TextView targetTextView = ViewBindings.findChildViewById(rootView, id);
      if (targetTextView == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all six views were found, so a root of another type
      // shows up as a ClassCastException here.
      return new NavigationTextBoxBinding((LinearLayout) rootView, bearingTextView,
          distanceTextView, nextStepView, previousStepView, stopNavigationBtn, targetTextView);
    }
    // Reached only by a break, so id names the missing view; getResourceName turns it into a
    // package:id/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
