/*
 * Gives typed access to a track list row. The row is a LinearLayout root holding a check box, its
 * container, an OverTrackIcon, three text views and a colour indicator view. inflate creates the
 * row from track_list_item and hands it to bind. bind resolves each child by ID in turn and builds
 * the immutable holder, or throws naming the first ID it could not find. trackItemLayout and the
 * private root refer to the same view.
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
import com.talritec.globexplorer.Views.OverTrackIcon;

public final class TrackListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final LinearLayout checkBoxLayout;

  /**
   * bind casts the found view to this app type, so the view under overTrackIcon must be an
   * OverTrackIcon or a subclass.
   */
  @NonNull
  public final OverTrackIcon overTrackIcon;

  @NonNull
  public final LinearLayout trackItemLayout;

  @NonNull
  public final TextView trackItemLength;

  @NonNull
  public final TextView trackItemName;

  @NonNull
  public final TextView trackItemPoints;

  /**
   * Typed as plain View, so any view class under this ID is accepted.
   */
  @NonNull
  public final View trackListItemColorIndicatorView;

  private TrackListItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox,
      @NonNull LinearLayout checkBoxLayout, @NonNull OverTrackIcon overTrackIcon,
      @NonNull LinearLayout trackItemLayout, @NonNull TextView trackItemLength,
      @NonNull TextView trackItemName, @NonNull TextView trackItemPoints,
      @NonNull View trackListItemColorIndicatorView) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.checkBoxLayout = checkBoxLayout;
    this.overTrackIcon = overTrackIcon;
    this.trackItemLayout = trackItemLayout;
    this.trackItemLength = trackItemLength;
    this.trackItemName = trackItemName;
    this.trackItemPoints = trackItemPoints;
    this.trackListItemColorIndicatorView = trackListItemColorIndicatorView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrackListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrackListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.track_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrackListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.check_box;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.check_box_layout;
      LinearLayout checkBoxLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxLayout == null) {
        break missingId;
      }

      id = R.id.overTrackIcon;
      OverTrackIcon overTrackIcon = ViewBindings.findChildViewById(rootView, id);
      if (overTrackIcon == null) {
        break missingId;
      }

      // The root doubles as trackItemLayout. This cast comes after three lookups, so a ViewGroup
      // root of another type passes them and fails only here with ClassCastException.
      LinearLayout trackItemLayout = (LinearLayout) rootView;

      id = R.id.trackItemLength;
      TextView trackItemLength = ViewBindings.findChildViewById(rootView, id);
      if (trackItemLength == null) {
        break missingId;
      }

      id = R.id.trackItemName;
      TextView trackItemName = ViewBindings.findChildViewById(rootView, id);
      if (trackItemName == null) {
        break missingId;
      }

      id = R.id.trackItemPoints;
      TextView trackItemPoints = ViewBindings.findChildViewById(rootView, id);
      if (trackItemPoints == null) {
        break missingId;
      }

      id = R.id.trackListItemColorIndicatorView;
      View trackListItemColorIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (trackListItemColorIndicatorView == null) {
        break missingId;
      }

      return new TrackListItemBinding((LinearLayout) rootView, checkBox, checkBoxLayout,
          overTrackIcon, trackItemLayout, trackItemLength, trackItemName, trackItemPoints,
          trackListItemColorIndicatorView);
    }
    // id still holds the ID of the failed lookup, and getResourceName turns it into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
