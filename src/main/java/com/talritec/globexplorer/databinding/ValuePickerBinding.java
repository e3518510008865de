/*
 * Binds the value_picker resource to its LinearLayout root, two Buttons (VALUEPICKERMinus,
 * VALUEPICKERPlus) and a TextView (VALUEPICKERValue). inflate creates the tree and passes the root
 * to bind. bind resolves the three ids in order and throws a NullPointerException naming the first
 * one it cannot find. The public fields are final and set once in the private constructor.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class ValuePickerBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button VALUEPICKERMinus;

  @NonNull
  public final Button VALUEPICKERPlus;

  @NonNull
  public final TextView VALUEPICKERValue;

  private ValuePickerBinding(@NonNull LinearLayout rootView, @NonNull Button VALUEPICKERMinus,
      @NonNull Button VALUEPICKERPlus, @NonNull TextView VALUEPICKERValue) {
    this.rootView = rootView;
    this.VALUEPICKERMinus = VALUEPICKERMinus;
    this.VALUEPICKERPlus = VALUEPICKERPlus;
    this.VALUEPICKERValue = VALUEPICKERValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no container layout parameters.
   */
  @NonNull
  public static ValuePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates unattached so that bind receives the layout root itself. The later addView
   * needs a non-null parent whenever attachToParent is true.
   */
  @NonNull
  public static ValuePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.value_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches VALUEPICKER_minus, VALUEPICKER_plus and VALUEPICKER_value in that order. A null
   * result jumps past the constructor to the throw.
   */
  @NonNull
  public static ValuePickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.VALUEPICKER_minus;
      Button VALUEPICKERMinus = ViewBindings.findChildViewById(rootView, id);
      if (VALUEPICKERMinus == null) {
        break missingId;
      }

      id = R.id.VALUEPICKER_plus;
      Button VALUEPICKERPlus = ViewBindings.findChildViewById(rootView, id);
      if (VALUEPICKERPlus == null) {
        break missingId;
      }

      id = R.id.VALUEPICKER_value;
      TextView VALUEPICKERValue = ViewBindings.findChildViewById(rootView, id);
      if (VALUEPICKERValue == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException otherwise.
      return new ValuePickerBinding((LinearLayout) rootView, VALUEPICKERMinus, VALUEPICKERPlus,
          VALUEPICKERValue);
    }
    // If only VALUEPICKER_value is missing, the first two lookups succeed and the message ends in
    // id/VALUEPICKER_value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
