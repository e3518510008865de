/*
 * Binds the maps menu screen: a RelativeLayout root with a toolbar, OK and update buttons, a
 * toggle, an indeterminate progress bar, two header text views and a list view. bind looks up each
 * of the eight required children in a fixed order. It records each ID in id before its lookup and
 * stops at the first view that is missing, so the NullPointerException it then throws names that
 * resource. Once all eight are found, the root is cast and stored twice, as rootView and as
 * rootLayout. Both inflate overloads end in the same bind, so these lookups and failure rules
 * apply to every instance.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class MapsMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button MAPSMENUOk;

  @NonNull
  public final ProgressBar MAPSMENUProgressBarIndeterminate;

  @NonNull
  public final ToggleButton MAPSMENUShowAllMapsToggleButton;

  @NonNull
  public final RelativeLayout MAPSMENUToolbar;

  @NonNull
  public final Button MAPSMENUUpdateMaps;

  @NonNull
  public final TextView headerInfoTextView;

  @NonNull
  public final TextView headerTextView;

  @NonNull
  public final ListView mapsListView;

  /**
   * Same object as rootView; bind passes the one cast root for both.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  private MapsMenuBinding(@NonNull RelativeLayout rootView, @NonNull Button mAPSMENUOk,
      @NonNull ProgressBar mAPSMENUProgressBarIndeterminate,
      @NonNull ToggleButton mAPSMENUShowAllMapsToggleButton,
      @NonNull RelativeLayout mAPSMENUToolbar, @NonNull Button mAPSMENUUpdateMaps,
      @NonNull TextView headerInfoTextView, @NonNull TextView headerTextView,
      @NonNull ListView mapsListView, @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.MAPSMENUOk = mAPSMENUOk;
    this.MAPSMENUProgressBarIndeterminate = mAPSMENUProgressBarIndeterminate;
    this.MAPSMENUShowAllMapsToggleButton = mAPSMENUShowAllMapsToggleButton;
    this.MAPSMENUToolbar = mAPSMENUToolbar;
    this.MAPSMENUUpdateMaps = mAPSMENUUpdateMaps;
    this.headerInfoTextView = headerInfoTextView;
    this.headerTextView = headerTextView;
    this.mapsListView = mapsListView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapsMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapsMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always attaches nothing; attaching is done afterwards with addView, and only
    // when requested. A true flag with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.maps_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapsMenuBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its ID below.
    int id;
    missingId: {
      // Each step assigns id before its lookup so that a break reports this view. Moving a lookup
      // without its assignment would make the thrown message name the wrong resource.
      id = R.id.MAPSMENU_ok;
      Button MAPSMENUOk = ViewBindings.findChildViewById(rootView, id);
      if (MAPSMENUOk == null) {
        break missingId;
      }

      id = R.id.MAPSMENU_progressBarIndeterminate;
      ProgressBar MAPSMENUProgressBarIndeterminate = ViewBindings.findChildViewById(rootView, id);
      if (MAPSMENUProgressBarIndeterminate == null) {
        break missingId;
      }

      id = R.id.MAPSMENU_showAllMapsToggleButton;
      ToggleButton MAPSMENUShowAllMapsToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (MAPSMENUShowAllMapsToggleButton == null) {
        break missingId;
      }

      id = R.id.MAPSMENU_toolbar;
      // The toolbar is fetched as a RelativeLayout, so a view of another type under this ID throws
      // ClassCastException at the assignment instead of breaking.
      RelativeLayout MAPSMENUToolbar = ViewBindings.findChildViewById(rootView, id);
      if (MAPSMENUToolbar == null) {
        break missingId;
      }

      id = R.id.MAPSMENU_updateMaps;
      Button MAPSMENUUpdateMaps = ViewBindings.findChildViewById(rootView, id);
      if (MAPSMENUUpdateMaps == null) {
        break missingId;
      }

      id = R.id.headerInfoTextView;
      TextView headerInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerInfoTextView == null) {
        break missingId;
      }

      id = R.id.headerTextView;
      TextView headerTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerTextView == null) {
        break missingId;
      }

      id = R.id.mapsListView;
      ListView mapsListView = ViewBindings.findChildViewById(rootView, id);
      if (mapsListView == null) {
        break missingId;
      }

      // The root is cast last, after all lookups succeed. A root that is not a RelativeLayout
      // therefore throws ClassCastException here rather than a missing-view error.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      return new MapsMenuBinding((RelativeLayout) rootView, MAPSMENUOk,
          MAPSMENUProgressBarIndeterminate, MAPSMENUShowAllMapsToggleButton, MAPSMENUToolbar,
          MAPSMENUUpdateMaps, headerInfoTextView, headerTextView, mapsListView, rootLayout);
    }
    // For example, if only headerTextView is absent, the first six lookups pass, id holds
    // R.id.headerTextView, and the message ends with its name ...:id/headerTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
