/*
 * Gives typed access to the signup layout: a toolbar, fields for username, first and last name,
 * password and password confirmation, and an ok button. Callers either inflate the layout or bind
 * a view that already exists. bind finds all seven children or throws, so a returned instance
 * never holds a null view.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class SignupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText SIGNUPFirstname;

  @NonNull
  public final EditText SIGNUPLastname;

  @NonNull
  public final Button SIGNUPOk;

  @NonNull
  public final EditText SIGNUPPassword;

  @NonNull
  public final EditText SIGNUPPasswordConfirm;

  @NonNull
  public final RelativeLayout SIGNUPToolbar;

  @NonNull
  public final EditText SIGNUPUsername;

  /**
   * Private, so only bind creates instances, and only after checking every argument.
   */
  private SignupBinding(@NonNull RelativeLayout rootView, @NonNull EditText SIGNUPFirstname,
      @NonNull EditText SIGNUPLastname, @NonNull Button SIGNUPOk, @NonNull EditText SIGNUPPassword,
      @NonNull EditText SIGNUPPasswordConfirm, @NonNull RelativeLayout SIGNUPToolbar,
      @NonNull EditText SIGNUPUsername) {
    this.rootView = rootView;
    this.SIGNUPFirstname = SIGNUPFirstname;
    this.SIGNUPLastname = SIGNUPLastname;
    this.SIGNUPOk = SIGNUPOk;
    this.SIGNUPPassword = SIGNUPPassword;
    this.SIGNUPPasswordConfirm = SIGNUPPasswordConfirm;
    this.SIGNUPToolbar = SIGNUPToolbar;
    this.SIGNUPUsername = SIGNUPUsername;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only for layout params. Attaching is done by addView below, so inflate
    // returns the signup root and not the parent.
    View root = inflater.inflate(R.layout.signup, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignupBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // The lookups run in the order listed and stop at the first one that misses. For example, if
    // SIGNUP_password is missing after three views are found, the break leaves id as
    // R.id.SIGNUP_password, and the views already found are dropped.
    missingId: {
      id = R.id.SIGNUP_firstname;
      EditText SIGNUPFirstname = ViewBindings.findChildViewById(rootView, id);
      if (SIGNUPFirstname == null) {
        break missingId;
      }

      id = R.id.SIGNUP_lastname;
      EditText SIGNUPLastname = ViewBindings.findChildViewById(rootView, id);
      if (SIGNUPLastname == null) {
        break missingId;
      }

      id = R.id.SIGNUP_ok;
      Button SIGNUPOk = ViewBindings.findChildViewById(rootView, id);
      if (SIGNUPOk == null) {
        break missingId;
      }

      id = R.id.SIGNUP_password;
      EditText SIGNUPPassword = ViewBindings.findChildViewById(rootView, id);
      if (SIGNUPPassword == null) {
        break missingId;
      }

      id = R.id.SIGNUP_passwordConfirm;
      EditText SIGNUPPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (SIGNUPPasswordConfirm == null) {
        break missingId;
      }

      id = R.id.SIGNUP_toolbar;
      RelativeLayout SIGNUPToolbar = ViewBindings.findChildViewById(rootView, id);
      if (SIGNUPToolbar == null) {
        break missingId;
      }

      id = R.id.SIGNUP_username;
      EditText SIGNUPUsername = ViewBindings.findChildViewById(rootView, id);
      if (SIGNUPUsername == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a RelativeLayout; any other root fails with
      // ClassCastException.
      return new SignupBinding((RelativeLayout) rootView, SIGNUPFirstname, SIGNUPLastname,
          SIGNUPOk, SIGNUPPassword, SIGNUPPasswordConfirm, SIGNUPToolbar, SIGNUPUsername);
    }
    // Turns the numeric id of the failed lookup into its full resource name, so the message can
    // say which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
