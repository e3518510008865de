/*
 * Binds the aligned_toggle_button_layout layout, whose root view is itself the
 * DrawableAlignedToggleButton, to a ViewBinding object. inflate builds the view, optionally adds
 * it to a parent, and passes it to bind. bind casts the view and stores that same object as both
 * rootView and toggleBtn.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Views.DrawableAlignedToggleButton;

public final class AlignedToggleButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final DrawableAlignedToggleButton rootView;

  @NonNull
  public final DrawableAlignedToggleButton toggleBtn;

  private AlignedToggleButtonLayoutBinding(@NonNull DrawableAlignedToggleButton rootView,
      @NonNull DrawableAlignedToggleButton toggleBtn) {
    this.rootView = rootView;
    this.toggleBtn = toggleBtn;
  }

  @Override
  @NonNull
  public DrawableAlignedToggleButton getRoot() {
    return rootView;
  }

  @NonNull
  public static AlignedToggleButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlignedToggleButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the button itself, while parent still supplies layout
    // parameters; when attachToParent is true, addView follows and parent must then be non-null.
    View root = inflater.inflate(R.layout.aligned_toggle_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlignedToggleButtonLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a DrawableAlignedToggleButton.
    DrawableAlignedToggleButton toggleBtn = (DrawableAlignedToggleButton) rootView;

    return new AlignedToggleButtonLayoutBinding((DrawableAlignedToggleButton) rootView, toggleBtn);
  }
}
