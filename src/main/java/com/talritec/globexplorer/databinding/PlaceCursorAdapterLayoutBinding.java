/*
 * Binds one row of place_cursor_adapter_layout: text views for the place name, place type,
 * department name and department number, plus an image, an inner layout and a separator view. A
 * row is created with inflate, or an existing row view is bound with bind. bind fails fast: a row
 * missing any of the seven ids throws instead of returning a partly filled binding.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

/**
 * The fields are final and public, so anyone holding an instance reads the row's views directly
 * without new lookups.
 */
public final class PlaceCursorAdapterLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as a plain View, so callers get only the base View API for the separator, such as
   * visibility.
   */
  @NonNull
  public final View movieCursorSeparator;

  @NonNull
  public final TextView placeCursorDepartmentNameTextView;

  @NonNull
  public final TextView placeCursorDepartmentNumberTextView;

  @NonNull
  public final ImageView placeCursorImageView;

  /**
   * An inner layout found by id among the root's descendants; it is a different view from
   * rootView, which getRoot returns.
   */
  @NonNull
  public final LinearLayout placeCursorItemMainLayout;

  @NonNull
  public final TextView placeCursorPlaceNameTextView;

  @NonNull
  public final TextView placeCursorPlaceTypeTextView;

  private PlaceCursorAdapterLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull View movieCursorSeparator,
      @NonNull TextView placeCursorDepartmentNameTextView,
      @NonNull TextView placeCursorDepartmentNumberTextView,
      @NonNull ImageView placeCursorImageView, @NonNull LinearLayout placeCursorItemMainLayout,
      @NonNull TextView placeCursorPlaceNameTextView,
      @NonNull TextView placeCursorPlaceTypeTextView) {
    this.rootView = rootView;
    this.movieCursorSeparator = movieCursorSeparator;
    this.placeCursorDepartmentNameTextView = placeCursorDepartmentNameTextView;
    this.placeCursorDepartmentNumberTextView = placeCursorDepartmentNumberTextView;
    this.placeCursorImageView = placeCursorImageView;
    this.placeCursorItemMainLayout = placeCursorItemMainLayout;
    this.placeCursorPlaceNameTextView = placeCursorPlaceNameTextView;
    this.placeCursorPlaceTypeTextView = placeCursorPlaceTypeTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceCursorAdapterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaceCursorAdapterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the row take layout params from a parent such as
    // a list while leaving that parent untouched; bind then receives the row root.
    View root = inflater.inflate(R.layout.place_cursor_adapter_layout, parent, false);
    // Needs a non-null parent; with null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceCursorAdapterLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in field order, so the reported id is the earliest missing one in that order.
    // For example, it is movie_cursor_separator when the separator and any later view are both
    // absent.
    missingId: {
      id = R.id.movie_cursor_separator;
      View movieCursorSeparator = ViewBindings.findChildViewById(rootView, id);
      if (movieCursorSeparator == null) {
        break missingId;
      }

      id = R.id.place_cursor_department_name_text_view;
      TextView placeCursorDepartmentNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (placeCursorDepartmentNameTextView == null) {
        break missingId;
      }

      id = R.id.place_cursor_department_number_text_view;
      TextView placeCursorDepartmentNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (placeCursorDepartmentNumberTextView == null) {
        break missingId;
      }

      id = R.id.place_cursor_image_view;
      ImageView placeCursorImageView = ViewBindings.findChildViewById(rootView, id);
      if (placeCursorImageView == null) {
        break missingId;
      }

      id = R.id.place_cursor_item_main_layout;
      LinearLayout placeCursorItemMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (placeCursorItemMainLayout == null) {
        break missingId;
      }

      id = R.id.place_cursor_place_name_text_view;
      TextView placeCursorPlaceNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (placeCursorPlaceNameTextView == null) {
        break missingId;
      }

      id = R.id.place_cursor_place_type_text_view;
      TextView placeCursorPlaceTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (placeCursorPlaceTypeTextView == null) {
        break missingId;
      }

      // The row root must be a LinearLayout; otherwise this cast throws ClassCastException even
      // though all seven children were found.
      return new PlaceCursorAdapterLayoutBinding((LinearLayout) rootView, movieCursorSeparator,
          placeCursorDepartmentNameTextView, placeCursorDepartmentNumberTextView,
          placeCursorImageView, placeCursorItemMainLayout, placeCursorPlaceNameTextView,
          placeCursorPlaceTypeTextView);
    }
    // Builds the message from the resource name of the failing id, so it reads as a name rather
    // than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
