/*
 * Binds one route list row: a LinearLayout root holding a checkbox and its layout, three text
 * views and a color indicator view. inflate creates the row and hands its root to bind. bind finds
 * each child by id in order and returns a binding, or throws a NullPointerException naming the
 * first id not found. The row layout itself is exposed twice, through getRoot and routeItemLayout.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class RouteListItemBinding implements ViewBinding {
  /**
   * Same object as routeItemLayout; both come from the root passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final LinearLayout checkBoxLayout;

  @NonNull
  public final LinearLayout routeItemLayout;

  @NonNull
  public final TextView routeItemLength;

  @NonNull
  public final TextView routeItemName;

  @NonNull
  public final TextView routeItemPoints;

  /**
   * Declared as a plain View, so callers have only View methods on it without a cast.
   */
  @NonNull
  public final View routeListItemColorIndicatorView;

  private RouteListItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox,
      @NonNull LinearLayout checkBoxLayout, @NonNull LinearLayout routeItemLayout,
      @NonNull TextView routeItemLength, @NonNull TextView routeItemName,
      @NonNull TextView routeItemPoints, @NonNull View routeListItemColorIndicatorView) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.checkBoxLayout = checkBoxLayout;
    this.routeItemLayout = routeItemLayout;
    this.routeItemLength = routeItemLength;
    this.routeItemName = routeItemName;
    this.routeItemPoints = routeItemPoints;
    this.routeListItemColorIndicatorView = routeListItemColorIndicatorView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the row detached; callers that put it in a container do that themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RouteListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, supplies layout params for the row root, while attaching waits for
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.route_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each break leaves this block with id naming the failed lookup; falling through to the return
    // means nothing was missing.
    missingId: {
      id = R.id.check_box;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.check_box_layout;
      LinearLayout checkBoxLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxLayout == null) {
        break missingId;
      }

      // The row layout is the root, cast rather than looked up; a root of another type throws
      // ClassCastException here, before the remaining lookups run.
      LinearLayout routeItemLayout = (LinearLayout) rootView;

      id = R.id.routeItemLength;
      TextView routeItemLength = ViewBindings.findChildViewById(rootView, id);
      if (routeItemLength == null) {
        break missingId;
      }

      id = R.id.routeItemName;
      TextView routeItemName = ViewBindings.findChildViewById(rootView, id);
      if (routeItemName == null) {
        break missingId;
      }

      id = R.id.routeItemPoints;
      TextView routeItemPoints = ViewBindings.findChildViewById(rootView, id);
      if (routeItemPoints == null) {
        break missingId;
      }

      id = R.id.routeListItemColorIndicatorView;
      // This is the last lookup, so reaching the return means every required child exists.
      View routeListItemColorIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (routeListItemColorIndicatorView == null) {
        break missingId;
      }

      return new RouteListItemBinding((LinearLayout) rootView, checkBox, checkBoxLayout,
          routeItemLayout, routeItemLength, routeItemName, routeItemPoints,
          routeListItemColorIndicatorView);
    }
    // Example: if routeItemName is missing, the chain breaks with id equal to R.id.routeItemName,
    // and routeItemPoints is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
