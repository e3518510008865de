/*
 * Binds a notification layout with a message text and a button inside a LinearLayout root. inflate
 * creates that root and passes it to bind. bind finds the button, reuses the root as
 * floatingMessageLayout, finds the text, and returns the binding. If a child is missing, it throws
 * a NullPointerException naming that id.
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

public final class RoutePointInsertionNotificationLayoutBinding implements ViewBinding {
  /**
   * Same object as floatingMessageLayout, since bind passes the cast root for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button floatingMessageButton;

  @NonNull
  public final LinearLayout floatingMessageLayout;

  @NonNull
  public final TextView floatingMessageTextView;

  private RoutePointInsertionNotificationLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Button floatingMessageButton, @NonNull LinearLayout floatingMessageLayout,
      @NonNull TextView floatingMessageTextView) {
    this.rootView = rootView;
    this.floatingMessageButton = floatingMessageButton;
    this.floatingMessageLayout = floatingMessageLayout;
    this.floatingMessageTextView = floatingMessageTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoutePointInsertionNotificationLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Convenience overload: the view is created detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoutePointInsertionNotificationLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout's own root, not parent, reaches bind; addView below
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.route_point_insertion_notification_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoutePointInsertionNotificationLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.floating_message_button;
      Button floatingMessageButton = ViewBindings.findChildViewById(rootView, id);
      if (floatingMessageButton == null) {
        break missingId;
      }

      // Taken from the root by cast, not by id lookup; a non-LinearLayout root throws
      // ClassCastException here, after the button was already found.
      LinearLayout floatingMessageLayout = (LinearLayout) rootView;

      id = R.id.floating_message_text_view;
      TextView floatingMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (floatingMessageTextView == null) {
        break missingId;
      }

      return new RoutePointInsertionNotificationLayoutBinding((LinearLayout) rootView,
          floatingMessageButton, floatingMessageLayout, floatingMessageTextView);
    }
    // id here is either the button's or the text view's id, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
