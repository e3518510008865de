/*
 * Wraps the tracks_list_row layout: a LinearLayout root whose row layer, show check box and name
 * text view bind locates and keeps in final fields. The inflate overloads build the view tree and
 * then call bind. bind either returns a complete holder or throws NullPointerException naming the
 * first of the three IDs it could not find.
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

public final class TracksListRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout trackRowMainLayer;

  @NonNull
  public final CheckBox trackShowCheckBox;

  @NonNull
  public final TextView tracksListName;

  private TracksListRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout trackRowMainLayer, @NonNull CheckBox trackShowCheckBox,
      @NonNull TextView tracksListName) {
    this.rootView = rootView;
    this.trackRowMainLayer = trackRowMainLayer;
    this.trackShowCheckBox = trackShowCheckBox;
    this.tracksListName = tracksListName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TracksListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TracksListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params while attachToRoot stays false, so the call yields the row
    // itself. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.tracks_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TracksListRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.trackRowMainLayer;
      LinearLayout trackRowMainLayer = ViewBindings.findChildViewById(rootView, id);
      if (trackRowMainLayer == null) {
        break missingId;
      }

      id = R.id.trackShowCheckBox;
      CheckBox trackShowCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (trackShowCheckBox == null) {
        break missingId;
      }

      id = R.id.tracksListName;
      TextView tracksListName = ViewBindings.findChildViewById(rootView, id);
      if (tracksListName == null) {
        break missingId;
      }

      // This cast is the only check of the root's type. A ViewGroup of another type passes all
      // three lookups and then throws ClassCastException here.
      return new TracksListRowBinding((LinearLayout) rootView, trackRowMainLayer, trackShowCheckBox,
          tracksListName);
    }
    // Reached only through a break, with id left at the ID of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
