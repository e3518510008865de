/*
 * Binds the confirm_user layout, whose RelativeLayout root contains three EditTexts, two Buttons
 * and a RelativeLayout toolbar, to typed public fields. Every path goes through bind, which looks
 * up the six views in alphabetical field order. bind throws at the first one that is missing, so a
 * returned binding never has a null field. Callers read input from the EditTexts and attach
 * listeners to the Buttons through these fields.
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

public final class ConfirmUserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button CONFIRMUSEROk;

  @NonNull
  public final EditText CONFIRMUSERPassword;

  @NonNull
  public final EditText CONFIRMUSERPin;

  @NonNull
  public final Button CONFIRMUSERResend;

  /**
   * Unlike the other fields, this one is a container view rather than an input or a button.
   */
  @NonNull
  public final RelativeLayout CONFIRMUSERToolbar;

  @NonNull
  public final EditText CONFIRMUSERUsername;

  private ConfirmUserBinding(@NonNull RelativeLayout rootView, @NonNull Button CONFIRMUSEROk,
      @NonNull EditText CONFIRMUSERPassword, @NonNull EditText CONFIRMUSERPin,
      @NonNull Button CONFIRMUSERResend, @NonNull RelativeLayout CONFIRMUSERToolbar,
      @NonNull EditText CONFIRMUSERUsername) {
    this.rootView = rootView;
    this.CONFIRMUSEROk = CONFIRMUSEROk;
    this.CONFIRMUSERPassword = CONFIRMUSERPassword;
    this.CONFIRMUSERPin = CONFIRMUSERPin;
    this.CONFIRMUSERResend = CONFIRMUSERResend;
    this.CONFIRMUSERToolbar = CONFIRMUSERToolbar;
    this.CONFIRMUSERUsername = CONFIRMUSERUsername;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent gives the root correct layout params, while attachment waits
    // for the explicit addView. A true attachToParent with a null parent cannot be attached.
    View root = inflater.inflate(R.layout.confirm_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmUserBinding bind(@NonNull View rootView) {
    // id keeps the first view id that could not be found, for the error message.
    int id;
    // The lookups are sequential, so the error always names the earliest missing view in this
    // order, even when several are absent.
    missingId: {
      id = R.id.CONFIRMUSER_ok;
      Button CONFIRMUSEROk = ViewBindings.findChildViewById(rootView, id);
      if (CONFIRMUSEROk == null) {
        break missingId;
      }

      id = R.id.CONFIRMUSER_password;
      EditText CONFIRMUSERPassword = ViewBindings.findChildViewById(rootView, id);
      if (CONFIRMUSERPassword == null) {
        break missingId;
      }

      // For example, with ok and password present but pin missing, id holds R.id.CONFIRMUSER_pin
      // at the break. The resend, toolbar and username lookups are skipped.
      id = R.id.CONFIRMUSER_pin;
      EditText CONFIRMUSERPin = ViewBindings.findChildViewById(rootView, id);
      if (CONFIRMUSERPin == null) {
        break missingId;
      }

      id = R.id.CONFIRMUSER_resend;
      Button CONFIRMUSERResend = ViewBindings.findChildViewById(rootView, id);
      if (CONFIRMUSERResend == null) {
        break missingId;
      }

      id = R.id.CONFIRMUSER_toolbar;
      RelativeLayout CONFIRMUSERToolbar = ViewBindings.findChildViewById(rootView, id);
      if (CONFIRMUSERToolbar == null) {
        break missingId;
      }

      id = R.id.CONFIRMUSER_username;
      EditText CONFIRMUSERUsername = ViewBindings.findChildViewById(rootView, id);
      if (CONFIRMUSERUsername == null) {
        break missingId;
      }

      // Reaching this line means all six lookups returned non-null views. The cast still requires
      // the root to be a RelativeLayout.
      return new ConfirmUserBinding((RelativeLayout) rootView, CONFIRMUSEROk, CONFIRMUSERPassword,
          CONFIRMUSERPin, CONFIRMUSERResend, CONFIRMUSERToolbar, CONFIRMUSERUsername);
    }
    // getResourceName gives the full resource name of the id left by the failed lookup, which is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
