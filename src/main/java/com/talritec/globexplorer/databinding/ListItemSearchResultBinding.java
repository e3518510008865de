/*
 * Binds the list_item_search_result layout, a LinearLayout root holding an icon, a title, body and
 * distance text views and a RelativeLayout, to typed fields. The inflate methods create the tree
 * and give its root to bind. bind finds the five children by id in a fixed order and throws a
 * NullPointerException naming the first one absent. Only a complete set reaches the private
 * constructor.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class ListItemSearchResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bodyTextView;

  @NonNull
  public final TextView distanceTextView;

  @NonNull
  public final ImageView iconImageView;

  /**
   * A RelativeLayout found by its own id beneath the root. Unlike the root, it is not cast to
   * LinearLayout, so it is separate from the object getRoot returns.
   */
  @NonNull
  public final RelativeLayout placeCursorItemMainLayout;

  @NonNull
  public final TextView titleTextView;

  private ListItemSearchResultBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bodyTextView, @NonNull TextView distanceTextView,
      @NonNull ImageView iconImageView, @NonNull RelativeLayout placeCursorItemMainLayout,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.bodyTextView = bodyTextView;
    this.distanceTextView = distanceTextView;
    this.iconImageView = iconImageView;
    this.placeCursorItemMainLayout = placeCursorItemMainLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so bind gets the item root itself. The manual addView below means parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSearchResultBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Lookups go from body_text_view to title_text_view, and the first missing one ends the block.
    // For example, if both icon_image_view and title_text_view are missing, icon_image_view is the
    // one reported.
    missingId: {
      id = R.id.body_text_view;
      TextView bodyTextView = ViewBindings.findChildViewById(rootView, id);
      if (bodyTextView == null) {
        break missingId;
      }

      id = R.id.distance_text_view;
      TextView distanceTextView = ViewBindings.findChildViewById(rootView, id);
      if (distanceTextView == null) {
        break missingId;
      }

      id = R.id.icon_image_view;
      ImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.place_cursor_item_main_layout;
      RelativeLayout placeCursorItemMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (placeCursorItemMainLayout == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root is cast only here, after all five lookups succeed, so a root that is not a
      // LinearLayout fails with ClassCastException rather than the missing-view exception.
      return new ListItemSearchResultBinding((LinearLayout) rootView, bodyTextView, distanceTextView,
          iconImageView, placeCursorItemMainLayout, titleTextView);
    }
    // id still holds the id of the lookup that broke out, and its resource name becomes part of
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
