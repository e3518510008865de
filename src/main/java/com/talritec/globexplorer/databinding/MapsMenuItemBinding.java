/*
 * Binds one row of the maps menu list: a LinearLayout root with an optional image, a sub-layout
 * and four text views. bind first fetches the optional image without touching id. It then checks
 * the five required children in order and breaks to a NullPointerException naming the first one
 * that is missing. Callers must null-check mapItemImage, because a layout without that ID still
 * binds.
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

public final class MapsMenuItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Null when the inflated layout has no view with this ID; every other field is non-null once
   * bind returns.
   */
  @Nullable
  public final ImageView mapItemImage;

  /**
   * Same object as rootView; bind takes both from the root.
   */
  @NonNull
  public final LinearLayout mapItemLayout;

  @NonNull
  public final LinearLayout mapMenuDebugLayout;

  @NonNull
  public final TextView mapMenuItemEnsemble;

  @NonNull
  public final TextView mapMenuItemName;

  @NonNull
  public final TextView mapsInfo;

  @NonNull
  public final TextView mapsListName;

  private MapsMenuItemBinding(@NonNull LinearLayout rootView, @Nullable ImageView mapItemImage,
      @NonNull LinearLayout mapItemLayout, @NonNull LinearLayout mapMenuDebugLayout,
      @NonNull TextView mapMenuItemEnsemble, @NonNull TextView mapMenuItemName,
      @NonNull TextView mapsInfo, @NonNull TextView mapsListName) {
    this.rootView = rootView;
    this.mapItemImage = mapItemImage;
    this.mapItemLayout = mapItemLayout;
    this.mapMenuDebugLayout = mapMenuDebugLayout;
    this.mapMenuItemEnsemble = mapMenuItemEnsemble;
    this.mapMenuItemName = mapMenuItemName;
    this.mapsInfo = mapsInfo;
    this.mapsListName = mapsListName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapsMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapsMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView below, and only when requested. Requesting it with a null
    // parent throws a NullPointerException there.
    View root = inflater.inflate(R.layout.maps_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapsMenuItemBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its ID below.
    int id;
    missingId: {
      // Optional view: may be absent from this layout variant.
      ImageView mapItemImage = ViewBindings.findChildViewById(rootView, R.id.mapItemImage);

      // The row root also serves as mapItemLayout. A root that is not a LinearLayout throws
      // ClassCastException before any required lookup runs.
      LinearLayout mapItemLayout = (LinearLayout) rootView;

      // id is first assigned here, because the optional lookup above never breaks. From here on,
      // each assignment comes before its lookup so that the thrown message names the right view.
      id = R.id.map_menu_debug_layout;
      LinearLayout mapMenuDebugLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapMenuDebugLayout == null) {
        break missingId;
      }

      id = R.id.map_menu_item_ensemble;
      TextView mapMenuItemEnsemble = ViewBindings.findChildViewById(rootView, id);
      if (mapMenuItemEnsemble == null) {
        break missingId;
      }

      id = R.id.map_menu_item_name;
      TextView mapMenuItemName = ViewBindings.findChildViewById(rootView, id);
      if (mapMenuItemName == null) {
        break missingId;
      }

      id = R.id.mapsInfo;
      TextView mapsInfo = ViewBindings.findChildViewById(rootView, id);
      if (mapsInfo == null) {
        break missingId;
      }

      id = R.id.mapsListName;
      TextView mapsListName = ViewBindings.findChildViewById(rootView, id);
      if (mapsListName == null) {
        break missingId;
      }

      // mapItemImage is passed as found, possibly null; the five required views are known to be
      // non-null by now.
      return new MapsMenuItemBinding((LinearLayout) rootView, mapItemImage, mapItemLayout,
          mapMenuDebugLayout, mapMenuItemEnsemble, mapMenuItemName, mapsInfo, mapsListName);
    }
    // For example, if map_menu_item_name and mapsInfo are both absent, the break happens at the
    // first of them, so the message names ...:id/map_menu_item_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
