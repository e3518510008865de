/*
 * Binds the altitude_info_view layout to a ViewBinding holding its LinearLayout root and two
 * OutlineTextView children, one for the key and one for the value. inflate builds the views,
 * optionally adds them to a parent, and passes the root to bind. bind looks up both children by ID
 * and throws if either is absent.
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

import com.talritec.globexplorer.Libraries.OutlineTextView;
import com.talritec.globexplorer.R;

public final class AltitudeInfoViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final OutlineTextView altitudeInfoKeyTextView;

  @NonNull
  public final OutlineTextView altitudeValueTextView;

  private AltitudeInfoViewBinding(@NonNull LinearLayout rootView,
      @NonNull OutlineTextView altitudeInfoKeyTextView,
      @NonNull OutlineTextView altitudeValueTextView) {
    this.rootView = rootView;
    this.altitudeInfoKeyTextView = altitudeInfoKeyTextView;
    this.altitudeValueTextView = altitudeValueTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AltitudeInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AltitudeInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the call return the inflated LinearLayout rather than the parent, which
    // inflate returns when attaching; parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.altitude_info_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AltitudeInfoViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A failed lookup breaks out with id still holding that view's ID, so the single throw below
    // names the first missing view, e.g. the value text view when only the key was found.
    missingId: {
      id = R.id.altitude_info_key_text_view;
      OutlineTextView altitudeInfoKeyTextView = ViewBindings.findChildViewById(rootView, id);
      if (altitudeInfoKeyTextView == null) {
        break missingId;
      }

      id = R.id.altitude_value_text_view;
      OutlineTextView altitudeValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (altitudeValueTextView == null) {
        break missingId;
      }

      return new AltitudeInfoViewBinding((LinearLayout) rootView, altitudeInfoKeyTextView,
          altitudeValueTextView);
    }
    // getResourceName turns the numeric ID into a package:type/name string for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
