/*
 * Gives typed access to the ten views of the odometer_edit_layout layout. The one-argument inflate
 * calls the three-argument form with no parent. That form inflates the layout without attaching
 * it, adds it to the parent only on request, and always passes the inflated root to bind. bind
 * looks up each id in a fixed order and stops at the first one it cannot find. If all are found,
 * it builds the binding with the root cast to RelativeLayout; otherwise it throws with the name of
 * the missing id.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class OdometerEditLayoutBinding implements ViewBinding {
  /**
   * Must be a RelativeLayout, because bind casts the root to that type; getRoot returns it as is.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView cancelImageView;

  @NonNull
  public final RelativeLayout confirmCancelLayout;

  @NonNull
  public final ImageView confirmImageView;

  @NonNull
  public final TextView currentDistanceTextView;

  @NonNull
  public final ImageView decrementImageView;

  @NonNull
  public final ImageView incrementImageView;

  @NonNull
  public final LinearLayout leftLayout;

  /**
   * The only field typed from androidx rather than android.widget, so a view under rightLayout
   * must be a CoordinatorLayout for the assignment to succeed.
   */
  @NonNull
  public final CoordinatorLayout rightLayout;

  @NonNull
  public final TextView tripTypeTextView;

  @NonNull
  public final LinearLayout valueEditLayout;

  /**
   * Private, and called only by bind once all ten lookups are non-null, so no field of a binding
   * is ever null.
   */
  private OdometerEditLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView cancelImageView, @NonNull RelativeLayout confirmCancelLayout,
      @NonNull ImageView confirmImageView, @NonNull TextView currentDistanceTextView,
      @NonNull ImageView decrementImageView, @NonNull ImageView incrementImageView,
      @NonNull LinearLayout leftLayout, @NonNull CoordinatorLayout rightLayout,
      @NonNull TextView tripTypeTextView, @NonNull LinearLayout valueEditLayout) {
    this.rootView = rootView;
    this.cancelImageView = cancelImageView;
    this.confirmCancelLayout = confirmCancelLayout;
    this.confirmImageView = confirmImageView;
    this.currentDistanceTextView = currentDistanceTextView;
    this.decrementImageView = decrementImageView;
    this.incrementImageView = incrementImageView;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.tripTypeTextView = tripTypeTextView;
    this.valueEditLayout = valueEditLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The root returned by getRoot is not attached; the caller adds it to a view hierarchy.
   */
  @NonNull
  public static OdometerEditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because addView is called on it; with false,
   * parent may be null and is only given to the inflater.
   */
  @NonNull
  public static OdometerEditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so the inflater can use its layout parameters yet
    // still return the layout's own root; with attach true it would return the parent, and bind
    // would get the wrong view.
    View root = inflater.inflate(R.layout.odometer_edit_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs in both cases, so an incomplete layout fails at inflation time and not when a
    // field is first used.
    return bind(root);
  }

  /**
   * Looks up the ten ids in the order cancel, confirmCancel, confirm, currentDistance, decrement,
   * increment, left, right, tripType, valueEdit; the first one not found ends the search.
   */
  @NonNull
  public static OdometerEditLayoutBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id so it can be reported.
    int id;
    // For example, if rightLayout is absent, the first seven lookups succeed, id holds
    // rightLayout, the last two ids are never checked, and the exception names rightLayout.
    missingId: {
      id = R.id.cancelImageView;
      ImageView cancelImageView = ViewBindings.findChildViewById(rootView, id);
      if (cancelImageView == null) {
        break missingId;
      }

      id = R.id.confirmCancelLayout;
      RelativeLayout confirmCancelLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmCancelLayout == null) {
        break missingId;
      }

      id = R.id.confirmImageView;
      ImageView confirmImageView = ViewBindings.findChildViewById(rootView, id);
      if (confirmImageView == null) {
        break missingId;
      }

      id = R.id.currentDistanceTextView;
      TextView currentDistanceTextView = ViewBindings.findChildViewById(rootView, id);
      if (currentDistanceTextView == null) {
        break missingId;
      }

      id = R.id.decrementImageView;
      ImageView decrementImageView = ViewBindings.findChildViewById(rootView, id);
      if (decrementImageView == null) {
        break missingId;
      }

      id = R.id.incrementImageView;
      ImageView incrementImageView = ViewBindings.findChildViewById(rootView, id);
      if (incrementImageView == null) {
        break missingId;
      }

      id = R.id.leftLayout;
      LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.rightLayout;
      // A view with this id that is not a CoordinatorLayout fails with a ClassCastException here,
      // since the generic lookup returns whatever type is assigned.
      CoordinatorLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.tripTypeTextView;
      TextView tripTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (tripTypeTextView == null) {
        break missingId;
      }

      id = R.id.valueEditLayout;
      LinearLayout valueEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (valueEditLayout == null) {
        break missingId;
      }

      // The root is cast only after all views were found; a root that is not a RelativeLayout
      // throws ClassCastException here instead of the missing-view error.
      return new OdometerEditLayoutBinding((RelativeLayout) rootView, cancelImageView,
          confirmCancelLayout, confirmImageView, currentDistanceTextView, decrementImageView,
          incrementImageView, leftLayout, rightLayout, tripTypeTextView, valueEditLayout);
    }
    // Only a break reaches this line, so id holds the first id that was not found; getResourceName
    // turns it into a package:id/entry string.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so inflate and bind declare nothing and callers see it at the
    // point of binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
