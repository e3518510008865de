/*
 * Binds the user_account_profile resource to its RelativeLayout root and two required EditText
 * fields, PROFILEPin and PROFILEUsername. inflate creates the tree and hands its root to bind.
 * bind either fills both fields or throws a NullPointerException naming the id it could not find.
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

public final class UserAccountProfileBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText PROFILEPin;

  @NonNull
  public final EditText PROFILEUsername;

  private UserAccountProfileBinding(@NonNull RelativeLayout rootView, @NonNull EditText PROFILEPin,
      @NonNull EditText PROFILEUsername) {
    this.rootView = rootView;
    this.PROFILEPin = PROFILEPin;
    this.PROFILEUsername = PROFILEUsername;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserAccountProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached so that bind receives the layout root rather than parent. The separate
   * addView requires parent to be non-null when attachToParent is true.
   */
  @NonNull
  public static UserAccountProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_account_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup order is PROFILE_pin, then PROFILE_username. The first null ends the labeled block,
   * so at most one id is reported.
   */
  @NonNull
  public static UserAccountProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.PROFILE_pin;
      EditText PROFILEPin = ViewBindings.findChildViewById(rootView, id);
      if (PROFILEPin == null) {
        break missingId;
      }

      id = R.id.PROFILE_username;
      EditText PROFILEUsername = ViewBindings.findChildViewById(rootView, id);
      if (PROFILEUsername == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new UserAccountProfileBinding((RelativeLayout) rootView, PROFILEPin, PROFILEUsername);
    }
    // For example, if PROFILE_pin is found but PROFILE_username is not, id holds
    // R.id.PROFILE_username and the message ends in id/PROFILE_username.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
