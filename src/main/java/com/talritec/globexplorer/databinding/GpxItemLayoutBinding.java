/*
 * Wraps one gpx_item_layout row: a LinearLayout root holding a check box and a name text view.
 * Inflation passes the root to bind. bind casts the root, looks up the two children by id, and
 * builds the binding only when both exist; otherwise a NullPointerException names the missing id.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class GpxItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the root itself, so gpItemLayout and getRoot() are the same LinearLayout.
   */
  @NonNull
  public final LinearLayout gpItemLayout;

  @NonNull
  public final CheckBox gpxItemCheckBox;

  @NonNull
  public final TextView gpxItemName;

  private GpxItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout gpItemLayout, @NonNull CheckBox gpxItemCheckBox,
      @NonNull TextView gpxItemName) {
    this.rootView = rootView;
    this.gpItemLayout = gpItemLayout;
    this.gpxItemCheckBox = gpxItemCheckBox;
    this.gpxItemName = gpxItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GpxItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, no container layout parameters are applied to the row root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GpxItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout parameters here; the inflater still returns the row
    // root, and attaching by hand needs a non-null parent.
    View root = inflater.inflate(R.layout.gpx_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GpxItemLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the exception below.
    int id;
    missingId: {
      // The root is taken as the item layout without a lookup, so a root of another type throws
      // ClassCastException before any id is checked.
      LinearLayout gpItemLayout = (LinearLayout) rootView;

      id = R.id.gpx_item_check_box;
      // The check box is checked first, so if both children are absent the message names
      // gpx_item_check_box.
      CheckBox gpxItemCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (gpxItemCheckBox == null) {
        break missingId;
      }

      id = R.id.gpx_item_name;
      TextView gpxItemName = ViewBindings.findChildViewById(rootView, id);
      if (gpxItemName == null) {
        break missingId;
      }

      return new GpxItemLayoutBinding((LinearLayout) rootView, gpItemLayout, gpxItemCheckBox,
          gpxItemName);
    }
    // id holds the failed lookup's id, which getResourceName turns back into a resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
