/*
 * Binds the locked-map layout, a CoordinatorLayout root that holds one unlock button, and exposes
 * both as final fields. Inflation always goes through bind. bind requires the button under the
 * root and reports its absence by resource name in a NullPointerException.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class MapViewLockedLayoutBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button unlockMapViewBtn;

  private MapViewLockedLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button unlockMapViewBtn) {
    this.rootView = rootView;
    this.unlockMapViewBtn = unlockMapViewBtn;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapViewLockedLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapViewLockedLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is not asked to attach; attaching is done afterwards with addView, so the view
    // is added at most once. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.map_view_locked_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapViewLockedLayoutBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its ID below.
    int id;
    missingId: {
      id = R.id.unlock_map_view_btn;
      // The lookup takes its type from the assignment, so a view with this ID that is not a Button
      // throws ClassCastException rather than yielding null.
      Button unlockMapViewBtn = ViewBindings.findChildViewById(rootView, id);
      if (unlockMapViewBtn == null) {
        break missingId;
      }

      // The root is cast only after the button is found, so a root of the wrong type shows up here
      // as a ClassCastException.
      return new MapViewLockedLayoutBinding((CoordinatorLayout) rootView, unlockMapViewBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
