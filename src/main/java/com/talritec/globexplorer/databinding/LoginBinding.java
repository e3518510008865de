/*
 * Binds the login layout, giving typed access to its username and password fields, its two buttons
 * and its toolbar container. inflate builds the view tree and passes it to bind. bind looks up
 * each required child by ID and either returns a fully populated binding or throws, naming the
 * first missing ID. The root must be a RelativeLayout, and getRoot returns it.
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

/**
 * Binding class for the {@link R.layout#login} resource.
 *
 * This class provides access to views defined in the layout.
 */
public final class LoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button LOGINOk;

  @NonNull
  public final EditText LOGINPassword;

  /**
   * A child RelativeLayout found by ID, separate from rootView.
   */
  @NonNull
  public final RelativeLayout LOGINToolbar;

  @NonNull
  public final EditText LOGINUsername;

  @NonNull
  public final Button resetPasswordBtn;

  /**
   * Only reachable from bind, which has already checked every looked-up argument for null.
   */
  private LoginBinding(@NonNull RelativeLayout rootView, @NonNull Button LOGINOk,
      @NonNull EditText LOGINPassword, @NonNull RelativeLayout LOGINToolbar,
      @NonNull EditText LOGINUsername, @NonNull Button resetPasswordBtn) {
    this.rootView = rootView;
    this.LOGINOk = LOGINOk;
    this.LOGINPassword = LOGINPassword;
    this.LOGINToolbar = LOGINToolbar;
    this.LOGINUsername = LOGINUsername;
    this.resetPasswordBtn = resetPasswordBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates standalone, with no parent for layout params and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the returned View is the layout root, which is attached below by
    // hand when requested; a null parent with attachToParent true makes addView throw.
    View root = inflater.inflate(R.layout.login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each break leaves id set to the ID whose lookup returned null, and the code after the block
    // reports that ID.
    missingId: {
      // The check order fixes which ID is named when several are missing; e.g. with LOGIN_ok
      // present and both LOGIN_password and LOGIN_username absent, the message names
      // LOGIN_password.
      id = R.id.LOGIN_ok;
      Button LOGINOk = ViewBindings.findChildViewById(rootView, id);
      if (LOGINOk == null) {
        break missingId;
      }

      id = R.id.LOGIN_password;
      EditText LOGINPassword = ViewBindings.findChildViewById(rootView, id);
      if (LOGINPassword == null) {
        break missingId;
      }

      id = R.id.LOGIN_toolbar;
      RelativeLayout LOGINToolbar = ViewBindings.findChildViewById(rootView, id);
      if (LOGINToolbar == null) {
        break missingId;
      }

      id = R.id.LOGIN_username;
      EditText LOGINUsername = ViewBindings.findChildViewById(rootView, id);
      if (LOGINUsername == null) {
        break missingId;
      }

      id = R.id.reset_password_btn;
      Button resetPasswordBtn = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordBtn == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails here with ClassCastException.
      return new LoginBinding((RelativeLayout) rootView, LOGINOk, LOGINPassword, LOGINToolbar,
          LOGINUsername, resetPasswordBtn);
    }
    // Runs only after a break, never after a successful return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
