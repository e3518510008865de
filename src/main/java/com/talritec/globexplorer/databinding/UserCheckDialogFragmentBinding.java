/*
 * Binds the user_check_dialog_fragment resource to its RelativeLayout root, two Buttons and two
 * EditTexts. inflate creates the view tree and calls bind. bind fetches cancel, confirm,
 * passwordEditText and userNameEditText by id, in that order, and throws a NullPointerException
 * naming the first one not found. Callers reach the four views through the public final fields and
 * the root through getRoot.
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

public final class UserCheckDialogFragmentBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot with its RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button cancel;

  @NonNull
  public final Button confirm;

  @NonNull
  public final EditText passwordEditText;

  @NonNull
  public final EditText userNameEditText;

  private UserCheckDialogFragmentBinding(@NonNull RelativeLayout rootView, @NonNull Button cancel,
      @NonNull Button confirm, @NonNull EditText passwordEditText,
      @NonNull EditText userNameEditText) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.confirm = confirm;
    this.passwordEditText = passwordEditText;
    this.userNameEditText = userNameEditText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the inflated root takes no layout parameters from a container.
   */
  @NonNull
  public static UserCheckDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so that the layout root, not parent, is what bind searches.
   * The view is then added by hand, which needs parent non-null if attachToParent is true.
   */
  @NonNull
  public static UserCheckDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_check_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each null lookup breaks to the code after the block, skipping the constructor. A binding
   * therefore never holds a null field.
   */
  @NonNull
  public static UserCheckDialogFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      Button confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      EditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.userNameEditText;
      EditText userNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (userNameEditText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; another root type throws ClassCastException instead of
      // the missing-view exception.
      return new UserCheckDialogFragmentBinding((RelativeLayout) rootView, cancel, confirm,
          passwordEditText, userNameEditText);
    }
    // If cancel and confirm resolve but passwordEditText does not, id is R.id.passwordEditText,
    // userNameEditText is never searched, and the message ends in id/passwordEditText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
