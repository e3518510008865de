/*
 * Binds the sub-menu layout, whose root is a ScrollView, to an object with one field for each of
 * its eight needed views. inflate builds the tree from R.layout.overtrack_sub_menu_layout, adds it
 * to the parent only when attachToParent is true, and calls bind. bind casts the root and then
 * looks up the other views by id in a fixed order. The first one it cannot find stops the lookups
 * and raises an exception with that id's resource name, so a returned object always has every
 * field set.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class OvertrackSubMenuLayoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * This is the root itself, the same object getRoot returns, and is not found by id.
   */
  @NonNull
  public final ScrollView overTrackSubMenuLayout;

  @NonNull
  public final ImageView subMenuBackArrowImageView;

  @NonNull
  public final ImageView subMenuCloseImageView;

  @NonNull
  public final Button subMenuCurrentPosBtn;

  @NonNull
  public final Button subMenuGPSCoordinatesBtn;

  @NonNull
  public final LinearLayout subMenuMyPositionLayout;

  @NonNull
  public final Button subMenuPointOnMapBtn;

  @NonNull
  public final Button subMenuSelectWayPointBtn;

  @NonNull
  public final TextView subMenuTitleTextView;

  private OvertrackSubMenuLayoutBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView overTrackSubMenuLayout, @NonNull ImageView subMenuBackArrowImageView,
      @NonNull ImageView subMenuCloseImageView, @NonNull Button subMenuCurrentPosBtn,
      @NonNull Button subMenuGPSCoordinatesBtn, @NonNull LinearLayout subMenuMyPositionLayout,
      @NonNull Button subMenuPointOnMapBtn, @NonNull Button subMenuSelectWayPointBtn,
      @NonNull TextView subMenuTitleTextView) {
    this.rootView = rootView;
    this.overTrackSubMenuLayout = overTrackSubMenuLayout;
    this.subMenuBackArrowImageView = subMenuBackArrowImageView;
    this.subMenuCloseImageView = subMenuCloseImageView;
    this.subMenuCurrentPosBtn = subMenuCurrentPosBtn;
    this.subMenuGPSCoordinatesBtn = subMenuGPSCoordinatesBtn;
    this.subMenuMyPositionLayout = subMenuMyPositionLayout;
    this.subMenuPointOnMapBtn = subMenuPointOnMapBtn;
    this.subMenuSelectWayPointBtn = subMenuSelectWayPointBtn;
    this.subMenuTitleTextView = subMenuTitleTextView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static OvertrackSubMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OvertrackSubMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false here so that inflate returns the layout root, not the
    // parent; the root is added to the parent separately, and parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.overtrack_sub_menu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OvertrackSubMenuLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of another type fails at once with a
      // ClassCastException, and id is still unset at that point.
      ScrollView overTrackSubMenuLayout = (ScrollView) rootView;

      // From here on, each lookup sets id before searching. If subMenuBackArrowImageView is found
      // but subMenuCloseImageView is not, the error reports R.id.subMenuCloseImageView and no
      // later views are searched.
      id = R.id.subMenuBackArrowImageView;
      ImageView subMenuBackArrowImageView = ViewBindings.findChildViewById(rootView, id);
      if (subMenuBackArrowImageView == null) {
        break missingId;
      }

      id = R.id.subMenuCloseImageView;
      ImageView subMenuCloseImageView = ViewBindings.findChildViewById(rootView, id);
      if (subMenuCloseImageView == null) {
        break missingId;
      }

      id = R.id.subMenuCurrentPosBtn;
      Button subMenuCurrentPosBtn = ViewBindings.findChildViewById(rootView, id);
      if (subMenuCurrentPosBtn == null) {
        break missingId;
      }

      id = R.id.subMenuGPSCoordinatesBtn;
      Button subMenuGPSCoordinatesBtn = ViewBindings.findChildViewById(rootView, id);
      if (subMenuGPSCoordinatesBtn == null) {
        break missingId;
      }

      id = R.id.subMenuMyPositionLayout;
      LinearLayout subMenuMyPositionLayout = ViewBindings.findChildViewById(rootView, id);
      if (subMenuMyPositionLayout == null) {
        break missingId;
      }

      id = R.id.subMenuPointOnMapBtn;
      Button subMenuPointOnMapBtn = ViewBindings.findChildViewById(rootView, id);
      if (subMenuPointOnMapBtn == null) {
        break missingId;
      }

      id = R.id.subMenuSelectWayPointBtn;
      Button subMenuSelectWayPointBtn = ViewBindings.findChildViewById(rootView, id);
      if (subMenuSelectWayPointBtn == null) {
        break missingId;
      }

      id = R.id.subMenuTitleTextView;
      TextView subMenuTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subMenuTitleTextView == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the root object fills both rootView and
      // overTrackSubMenuLayout.
      return new OvertrackSubMenuLayoutBinding((ScrollView) rootView, overTrackSubMenuLayout,
          subMenuBackArrowImageView, subMenuCloseImageView, subMenuCurrentPosBtn,
          subMenuGPSCoordinatesBtn, subMenuMyPositionLayout, subMenuPointOnMapBtn,
          subMenuSelectWayPointBtn, subMenuTitleTextView);
    }
    // id holds the last id that was tried, which is the view that was not found. getResourceName
    // throws Resources.NotFoundException if that id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
