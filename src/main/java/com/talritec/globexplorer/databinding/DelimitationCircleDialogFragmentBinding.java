/*
 * Gives typed access to the radius text field of the delimitation circle dialog layout. inflate
 * builds R.layout.delimitation_circle_dialog_fragment, and bind finds radiusEditText under the
 * root, throwing NullPointerException with the id's resource name if it is absent.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.talritec.globexplorer.R;

public final class DelimitationCircleDialogFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText radiusEditText;

  private DelimitationCircleDialogFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText radiusEditText) {
    this.rootView = rootView;
    this.radiusEditText = radiusEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DelimitationCircleDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DelimitationCircleDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.delimitation_circle_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DelimitationCircleDialogFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.radiusEditText;
      TextInputEditText radiusEditText = ViewBindings.findChildViewById(rootView, id);
      if (radiusEditText == null) {
        break missingId;
      }

      // Only one view is required; the root must itself be a LinearLayout or the cast throws
      // ClassCastException.
      return new DelimitationCircleDialogFragmentBinding((LinearLayout) rootView, radiusEditText);
    }
    // Reached only when radiusEditText was not found, so id can only be R.id.radiusEditText here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
