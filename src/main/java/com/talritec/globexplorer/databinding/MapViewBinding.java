/*
 * Wraps the map_view layout so a caller gets its root CoordinatorLayout and a binding of the
 * nested main map view layout without doing its own ID lookups. Both inflate overloads end in
 * bind. bind casts the root, finds the nested layout by ID, binds it with
 * MainMapViewLayoutBinding.bind and stores the results in final fields. A missing nested view ends
 * in a NullPointerException that names its resource.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class MapViewBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout mainLayout;

  @NonNull
  public final MainMapViewLayoutBinding mainMapViewLayout;

  private MapViewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout mainLayout, @NonNull MainMapViewLayoutBinding mainMapViewLayout) {
    this.rootView = rootView;
    this.mainLayout = mainLayout;
    this.mainMapViewLayout = mainMapViewLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so attaching happens only once, through addView.
    // Passing attachToParent as true with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.map_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapViewBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its ID below.
    int id;
    missingId: {
      // The root itself is the main layout, so mainLayout and rootView hold the same object. A
      // root that is not a CoordinatorLayout throws ClassCastException here, before any lookup.
      CoordinatorLayout mainLayout = (CoordinatorLayout) rootView;

      id = R.id.main_map_view_layout;
      View mainMapViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainMapViewLayout == null) {
        break missingId;
      }
      // The found view goes through the nested binding's own bind, so that binding's checks apply
      // to it as well.
      MainMapViewLayoutBinding binding_mainMapViewLayout = MainMapViewLayoutBinding.bind(mainMapViewLayout);

      return new MapViewBinding((CoordinatorLayout) rootView, mainLayout, binding_mainMapViewLayout
          );
    }
    // At this point id still holds the ID that failed, so the message ends with a name such as
    // ...:id/main_map_view_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
