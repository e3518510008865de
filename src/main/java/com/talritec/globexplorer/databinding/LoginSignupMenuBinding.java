/*
 * Binds the login/sign-up menu layout to typed references for its two buttons and its toolbar
 * container. Callers either inflate the layout or hand an existing tree to bind. bind resolves all
 * three children by ID and returns a binding only if each is found; otherwise it throws with the
 * name of the missing ID. getRoot returns the RelativeLayout root.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

/**
 * Binding class for the {@link R.layout#login_signup_menu} resource.
 *
 * This class provides access to views defined in the layout.
 */
public final class LoginSignupMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button LOGINSIGNUPMENULogin;

  @NonNull
  public final Button LOGINSIGNUPMENUOk;

  /**
   * Found by ID under the root, so it is a different view from rootView.
   */
  @NonNull
  public final RelativeLayout LOGINSIGNUPMENUToolbar;

  /**
   * Callers go through bind, so every field is non-null once the object is constructed.
   */
  private LoginSignupMenuBinding(@NonNull RelativeLayout rootView, @NonNull Button LOGINSIGNUPMENULogin,
      @NonNull Button LOGINSIGNUPMENUOk, @NonNull RelativeLayout LOGINSIGNUPMENUToolbar) {
    this.rootView = rootView;
    this.LOGINSIGNUPMENULogin = LOGINSIGNUPMENULogin;
    this.LOGINSIGNUPMENUOk = LOGINSIGNUPMENUOk;
    this.LOGINSIGNUPMENUToolbar = LOGINSIGNUPMENUToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginSignupMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginSignupMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout params; attaching is done separately so the binding root is
    // always the inflated view.
    View root = inflater.inflate(R.layout.login_signup_menu, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginSignupMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each lookup, so on a break it holds the failed one; e.g. if only
    // LOGINSIGNUPMENU_toolbar is absent, both buttons resolve and the message names the toolbar
    // ID.
    missingId: {
      id = R.id.LOGINSIGNUPMENU_login;
      Button LOGINSIGNUPMENULogin = ViewBindings.findChildViewById(rootView, id);
      if (LOGINSIGNUPMENULogin == null) {
        break missingId;
      }

      id = R.id.LOGINSIGNUPMENU_ok;
      Button LOGINSIGNUPMENUOk = ViewBindings.findChildViewById(rootView, id);
      if (LOGINSIGNUPMENUOk == null) {
        break missingId;
      }

      id = R.id.LOGINSIGNUPMENU_toolbar;
      RelativeLayout LOGINSIGNUPMENUToolbar = ViewBindings.findChildViewById(rootView, id);
      if (LOGINSIGNUPMENUToolbar == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout, else ClassCastException.
      return new LoginSignupMenuBinding((RelativeLayout) rootView, LOGINSIGNUPMENULogin,
          LOGINSIGNUPMENUOk, LOGINSIGNUPMENUToolbar);
    }
    // getResourceName turns the numeric ID into a readable name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
