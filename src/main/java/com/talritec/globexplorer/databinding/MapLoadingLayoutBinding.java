package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talritec.globexplorer.R;

/**
 * The Map loading layout binding.
 */
public final class MapLoadingLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the root is held; this binding looks up no child views.
   */
  private MapLoadingLayoutBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate map loading layout binding.
   *
   * @param inflater the inflater
   * @return the map loading layout binding
   */
  @NonNull
  public static MapLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate map loading layout binding.
   *
   * @param inflater the inflater
   * @param parent   the parent
   * @param attachToParent the attachToParent
   * @return the map loading layout binding
   */
  @NonNull
  public static MapLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.map_loading_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind map loading layout binding.
   *
   * @param rootView the root view
   * @return the map loading layout binding
   */
  @NonNull
  public static MapLoadingLayoutBinding bind(@NonNull View rootView) {
    // Nothing else in bind dereferences rootView, and casting null succeeds. Without this check, a
    // binding with a null root would be returned.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view passed is not a LinearLayout.
    return new MapLoadingLayoutBinding((LinearLayout) rootView);
  }
}
