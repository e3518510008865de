/*
 * Holds typed references to the views of the toast_error layout: its LinearLayout root and one
 * required TextView. inflate inflates the layout and passes the root to bind. bind casts the root
 * and looks up toastText, throwing a NullPointerException naming that id if it is absent.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class ToastErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, since bind passes the root for both.
   */
  @NonNull
  public final LinearLayout toastLayoutRootError;

  @NonNull
  public final TextView toastText;

  private ToastErrorBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout toastLayoutRootError, @NonNull TextView toastText) {
    this.rootView = rootView;
    this.toastLayoutRootError = toastLayoutRootError;
    this.toastText = toastText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so the root itself is returned; a true attachToParent then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.toast_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastErrorBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception naming its id.
    int id;
    missingId: {
      // Throws ClassCastException if the layout root is not a LinearLayout.
      LinearLayout toastLayoutRootError = (LinearLayout) rootView;

      // The only lookup, so a break here always reports R.id.toastText.
      id = R.id.toastText;
      TextView toastText = ViewBindings.findChildViewById(rootView, id);
      if (toastText == null) {
        break missingId;
      }

      // Reached only when toastText was found; rootView fills both root slots.
      return new ToastErrorBinding((LinearLayout) rootView, toastLayoutRootError, toastText);
    }
    // Gives the package:type/entry name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
