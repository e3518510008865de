/*
 * Binds the user_account_products resource to its RelativeLayout root and two required EditText
 * fields. inflate builds the tree and passes the root to bind. bind returns a binding only if both
 * ids resolve, and otherwise throws a NullPointerException naming the first missing one.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class UserAccountProductsBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText PRODUCTSPin;

  @NonNull
  public final EditText PRODUCTSUsername;

  private UserAccountProductsBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText PRODUCTSPin, @NonNull EditText PRODUCTSUsername) {
    this.rootView = rootView;
    this.PRODUCTSPin = PRODUCTSPin;
    this.PRODUCTSUsername = PRODUCTSUsername;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserAccountProductsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches, so the returned root is the layout's own. addView runs only when
   * attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static UserAccountProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_account_products, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * PRODUCTS_pin is checked before PRODUCTS_username. If both are absent, only PRODUCTS_pin is
   * named, because the block is left at the first null.
   */
  @NonNull
  public static UserAccountProductsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.PRODUCTS_pin;
      EditText PRODUCTSPin = ViewBindings.findChildViewById(rootView, id);
      if (PRODUCTSPin == null) {
        break missingId;
      }

      id = R.id.PRODUCTS_username;
      EditText PRODUCTSUsername = ViewBindings.findChildViewById(rootView, id);
      if (PRODUCTSUsername == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, otherwise the cast throws ClassCastException.
      return new UserAccountProductsBinding((RelativeLayout) rootView, PRODUCTSPin,
          PRODUCTSUsername);
    }
    // getResourceName turns the stored int id into a readable name of the form package:id/entry
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
