/*
 * Binds the compass_view layout, whose FrameLayout root holds three ImageViews: a bordered arrow,
 * a default arrow and a background circle frame. bind resolves each by id in that order and stops
 * at the first one that is absent. It then throws a NullPointerException naming that view, so a
 * returned binding always has all three fields set.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class CompassViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView arrowBordered;

  @NonNull
  public final ImageView arrowDefault;

  @NonNull
  public final ImageView backgroundCircleFrame;

  private CompassViewBinding(@NonNull FrameLayout rootView, @NonNull ImageView arrowBordered,
      @NonNull ImageView arrowDefault, @NonNull ImageView backgroundCircleFrame) {
    this.rootView = rootView;
    this.arrowBordered = arrowBordered;
    this.arrowDefault = arrowDefault;
    this.backgroundCircleFrame = backgroundCircleFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompassViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompassViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. Attachment is done by addView below, and
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.compass_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompassViewBinding bind(@NonNull View rootView) {
    // id keeps the first view id that could not be found, for the error message.
    int id;
    // Every break exits to the error path after the block. Only a complete lookup reaches the
    // return inside it.
    missingId: {
      id = R.id.arrow_bordered;
      ImageView arrowBordered = ViewBindings.findChildViewById(rootView, id);
      if (arrowBordered == null) {
        break missingId;
      }

      // For example, if arrow_bordered is found but arrow_default is not, id stays at
      // R.id.arrow_default. The background frame is never looked up, and the message names
      // arrow_default.
      id = R.id.arrow_default;
      ImageView arrowDefault = ViewBindings.findChildViewById(rootView, id);
      if (arrowDefault == null) {
        break missingId;
      }

      id = R.id.background_circle_frame;
      ImageView backgroundCircleFrame = ViewBindings.findChildViewById(rootView, id);
      if (backgroundCircleFrame == null) {
        break missingId;
      }

      // The root is assumed to be a FrameLayout, and any other type throws ClassCastException.
      return new CompassViewBinding((FrameLayout) rootView, arrowBordered, arrowDefault,
          backgroundCircleFrame);
    }
    // getResourceName expands the stored id into a readable package:type/name string for the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
