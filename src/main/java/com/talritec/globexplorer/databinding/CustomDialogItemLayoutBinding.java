/*
 * Binds the custom_dialog_item_layout, whose LinearLayout root holds a checkbox, three ImageViews,
 * three TextViews and three RelativeLayouts. inflate builds the tree from
 * R.layout.custom_dialog_item_layout and passes its root to bind. bind resolves ten child IDs and
 * throws a NullPointerException naming the first one that is missing. mainLayout is not looked up
 * like the others: it is the root view itself, so mainLayout and getRoot() return the same object.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class CustomDialogItemLayoutBinding implements ViewBinding {
  /**
   * Root of the item, also exposed publicly as mainLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView chevronImageView;

  /**
   * These three IDs are already camelCase, so the field names match the IDs exactly, unlike the
   * snake_case IDs elsewhere in this class.
   */
  @NonNull
  public final CheckBox customDialogListItemCheckBox;

  @NonNull
  public final ImageView customDialogListItemImageView;

  @NonNull
  public final TextView customDialogListItemTextView;

  /**
   * Public alias of rootView, taken from the root rather than found by ID, so it never refers to a
   * separate child view.
   */
  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final RelativeLayout mainTextLayout;

  /**
   * profileSelectionTitleTextView and the three routingProfile fields are required like every
   * other field, so the layout must contain them in every use or bind throws.
   */
  @NonNull
  public final TextView profileSelectionTitleTextView;

  @NonNull
  public final ImageView routingProfileImageView;

  @NonNull
  public final RelativeLayout routingProfileLayout;

  @NonNull
  public final TextView routingProfileTextView;

  @NonNull
  public final RelativeLayout textLayout;

  private CustomDialogItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView chevronImageView, @NonNull CheckBox customDialogListItemCheckBox,
      @NonNull ImageView customDialogListItemImageView,
      @NonNull TextView customDialogListItemTextView, @NonNull LinearLayout mainLayout,
      @NonNull RelativeLayout mainTextLayout, @NonNull TextView profileSelectionTitleTextView,
      @NonNull ImageView routingProfileImageView, @NonNull RelativeLayout routingProfileLayout,
      @NonNull TextView routingProfileTextView, @NonNull RelativeLayout textLayout) {
    this.rootView = rootView;
    this.chevronImageView = chevronImageView;
    this.customDialogListItemCheckBox = customDialogListItemCheckBox;
    this.customDialogListItemImageView = customDialogListItemImageView;
    this.customDialogListItemTextView = customDialogListItemTextView;
    this.mainLayout = mainLayout;
    this.mainTextLayout = mainTextLayout;
    this.profileSelectionTitleTextView = profileSelectionTitleTextView;
    this.routingProfileImageView = routingProfileImageView;
    this.routingProfileLayout = routingProfileLayout;
    this.routingProfileTextView = routingProfileTextView;
    this.textLayout = textLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomDialogItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomDialogItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the item's own root is returned for bind; attaching, when
    // requested, uses addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_dialog_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomDialogItemLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // Labeled block: a failed lookup breaks out with id holding that lookup's ID and reaches the
    // throw below.
    missingId: {
      id = R.id.chevron_image_view;
      ImageView chevronImageView = ViewBindings.findChildViewById(rootView, id);
      if (chevronImageView == null) {
        break missingId;
      }

      id = R.id.customDialogListItemCheckBox;
      CheckBox customDialogListItemCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (customDialogListItemCheckBox == null) {
        break missingId;
      }

      id = R.id.customDialogListItemImageView;
      ImageView customDialogListItemImageView = ViewBindings.findChildViewById(rootView, id);
      if (customDialogListItemImageView == null) {
        break missingId;
      }

      id = R.id.customDialogListItemTextView;
      TextView customDialogListItemTextView = ViewBindings.findChildViewById(rootView, id);
      if (customDialogListItemTextView == null) {
        break missingId;
      }

      // Taken from rootView directly, so there is no search, no null check and id is not updated.
      // A root that is not a LinearLayout throws ClassCastException here, after the first four
      // lookups: a missing chevron_image_view is still reported first, but a missing
      // main_text_layout never is.
      LinearLayout mainLayout = (LinearLayout) rootView;

      id = R.id.main_text_layout;
      RelativeLayout mainTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainTextLayout == null) {
        break missingId;
      }

      id = R.id.profile_selection_title_text_view;
      TextView profileSelectionTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (profileSelectionTitleTextView == null) {
        break missingId;
      }

      id = R.id.routing_profile_image_view;
      ImageView routingProfileImageView = ViewBindings.findChildViewById(rootView, id);
      if (routingProfileImageView == null) {
        break missingId;
      }

      id = R.id.routing_profile_layout;
      RelativeLayout routingProfileLayout = ViewBindings.findChildViewById(rootView, id);
      if (routingProfileLayout == null) {
        break missingId;
      }

      id = R.id.routing_profile_text_view;
      TextView routingProfileTextView = ViewBindings.findChildViewById(rootView, id);
      if (routingProfileTextView == null) {
        break missingId;
      }

      id = R.id.text_layout;
      RelativeLayout textLayout = ViewBindings.findChildViewById(rootView, id);
      if (textLayout == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as mainLayout, so both fields refer to
      // one view.
      return new CustomDialogItemLayoutBinding((LinearLayout) rootView, chevronImageView,
          customDialogListItemCheckBox, customDialogListItemImageView, customDialogListItemTextView,
          mainLayout, mainTextLayout, profileSelectionTitleTextView, routingProfileImageView,
          routingProfileLayout, routingProfileTextView, textLayout);
    }
    // id still holds the last ID tried, which is the one that was missing, so the message names
    // it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
