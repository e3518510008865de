/*
 * Holds typed references to the bottom_toolbar_main layout's LinearLayout root and its five
 * buttons, three of which are toggles. A caller gets an instance either by inflating the layout
 * through one of the inflate overloads or by passing an already inflated view to bind. Both paths
 * end in bind, which looks up every child by id before the private constructor runs. A binding
 * therefore exists only when all five views were found, so its public fields are never null, and
 * getRoot returns the view to place in a container.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class BottomToolbarMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToggleButton mapviewToolbarCenterToggleBtn;

  @NonNull
  public final ToggleButton mapviewToolbarExtraMenuToggleBtn;

  @NonNull
  public final Button mapviewToolbarNavigationMenuBtn;

  @NonNull
  public final Button mapviewToolbarOverTrackMenuBtn;

  @NonNull
  public final ToggleButton mapviewToolbarTrackRecordToggleBtn;

  /**
   * Only bind calls this, and only after every lookup succeeded, so each argument is a view
   * already found under rootView.
   */
  private BottomToolbarMainBinding(@NonNull LinearLayout rootView,
      @NonNull ToggleButton mapviewToolbarCenterToggleBtn,
      @NonNull ToggleButton mapviewToolbarExtraMenuToggleBtn,
      @NonNull Button mapviewToolbarNavigationMenuBtn,
      @NonNull Button mapviewToolbarOverTrackMenuBtn,
      @NonNull ToggleButton mapviewToolbarTrackRecordToggleBtn) {
    this.rootView = rootView;
    this.mapviewToolbarCenterToggleBtn = mapviewToolbarCenterToggleBtn;
    this.mapviewToolbarExtraMenuToggleBtn = mapviewToolbarExtraMenuToggleBtn;
    this.mapviewToolbarNavigationMenuBtn = mapviewToolbarNavigationMenuBtn;
    this.mapviewToolbarOverTrackMenuBtn = mapviewToolbarOverTrackMenuBtn;
    this.mapviewToolbarTrackRecordToggleBtn = mapviewToolbarTrackRecordToggleBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomToolbarMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomToolbarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout params for the
    // parent's type while still returning the layout's own root rather than the parent. The root
    // is attached separately below. When attachToParent is true, parent must be non-null, or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.bottom_toolbar_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomToolbarMainBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child; id then names that child.
    int id;
    missingId: {
      id = R.id.mapview_toolbar_center_toggle_btn;
      ToggleButton mapviewToolbarCenterToggleBtn = ViewBindings.findChildViewById(rootView, id);
      if (mapviewToolbarCenterToggleBtn == null) {
        break missingId;
      }

      id = R.id.mapview_toolbar_extra_menu_toggle_btn;
      ToggleButton mapviewToolbarExtraMenuToggleBtn = ViewBindings.findChildViewById(rootView, id);
      if (mapviewToolbarExtraMenuToggleBtn == null) {
        break missingId;
      }

      id = R.id.mapview_toolbar_navigation_menu_btn;
      Button mapviewToolbarNavigationMenuBtn = ViewBindings.findChildViewById(rootView, id);
      if (mapviewToolbarNavigationMenuBtn == null) {
        break missingId;
      }

      id = R.id.mapview_toolbar_over_track_menu_btn;
      Button mapviewToolbarOverTrackMenuBtn = ViewBindings.findChildViewById(rootView, id);
      if (mapviewToolbarOverTrackMenuBtn == null) {
        break missingId;
      }

      id = R.id.mapview_toolbar_track_record_toggle_btn;
      ToggleButton mapviewToolbarTrackRecordToggleBtn = ViewBindings.findChildViewById(rootView, id);
      if (mapviewToolbarTrackRecordToggleBtn == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; a root of any other type throws
      // ClassCastException here.
      return new BottomToolbarMainBinding((LinearLayout) rootView, mapviewToolbarCenterToggleBtn,
          mapviewToolbarExtraMenuToggleBtn, mapviewToolbarNavigationMenuBtn,
          mapviewToolbarOverTrackMenuBtn, mapviewToolbarTrackRecordToggleBtn);
    }
    // The message carries the full resource name, e.g. "Missing required view with ID:
    // com.talritec.globexplorer:id/mapview_toolbar_track_record_toggle_btn".
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so id holds the first of the five ids, in lookup order, that
    // had no view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
