/*
 * Wraps the root of progress_layout_light_blue, a LinearLayout with no children looked up, so both
 * fields point at that one view. OvertrackSubscriptionDetailsBinding calls bind on its included
 * views of this layout to build its loading-layout fields.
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

public final class ProgressLayoutLightBlueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout mySubLoadingLayout;

  private ProgressLayoutLightBlueBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout mySubLoadingLayout) {
    this.rootView = rootView;
    this.mySubLoadingLayout = mySubLoadingLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressLayoutLightBlueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressLayoutLightBlueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.progress_layout_light_blue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressLayoutLightBlueBinding bind(@NonNull View rootView) {
    // Without this check, a null rootView would pass both casts and produce a binding whose
    // NonNull fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a LinearLayout throws ClassCastException here; there is no missing-view
    // path because no children are required.
    return new ProgressLayoutLightBlueBinding((LinearLayout) rootView, (LinearLayout) rootView);
  }
}
