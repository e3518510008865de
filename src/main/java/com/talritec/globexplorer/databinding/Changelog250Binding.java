/*
 * Wraps the changelog_2_5_0 layout in a binding whose only field is its LinearLayout root. A
 * caller inflates through either overload or binds an existing view. Both paths reach bind, which
 * checks for null and casts, with no child lookups.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talritec.globexplorer.R;

public final class Changelog250Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private Changelog250Binding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Changelog250Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Changelog250Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.changelog_2_5_0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Changelog250Binding bind(@NonNull View rootView) {
    // Checked even though the parameter is marked NonNull, so a null view throws here with the
    // message rootView rather than yielding a binding with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new Changelog250Binding((LinearLayout) rootView);
  }
}
