/*
 * Holds typed references to the views of the tab_tracks layout. Either inflate overload inflates
 * the layout and passes its root to bind. bind casts the root to FrameLayout, looks up six
 * required children by id in a fixed order, and builds the object only when all are found;
 * otherwise it throws a NullPointerException naming the first missing id.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class TabTracksBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Not looked up by id: bind passes the root view here, so it is the same object getRoot returns.
   */
  @NonNull
  public final FrameLayout Tab3Layout;

  @NonNull
  public final Button deleteTrackTabButton;

  @NonNull
  public final Button exportTracks;

  @NonNull
  public final Button importTracks;

  @NonNull
  public final Button sortTracksByDistance;

  @NonNull
  public final Button sortTracksByName;

  @NonNull
  public final ListView tracksListView;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private TabTracksBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout Tab3Layout,
      @NonNull Button deleteTrackTabButton, @NonNull Button exportTracks,
      @NonNull Button importTracks, @NonNull Button sortTracksByDistance,
      @NonNull Button sortTracksByName, @NonNull ListView tracksListView) {
    this.rootView = rootView;
    this.Tab3Layout = Tab3Layout;
    this.deleteTrackTabButton = deleteTrackTabButton;
    this.exportTracks = exportTracks;
    this.importTracks = importTracks;
    this.sortTracksByDistance = sortTracksByDistance;
    this.sortTracksByName = sortTracksByName;
    this.tracksListView = tracksListView;
  }

  /**
   * Narrows the ViewBinding return type to FrameLayout so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabTracksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, since parent.addView is then called.
   */
  @NonNull
  public static TabTracksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so the inflater returns the layout's own root, not the parent, while
    // the parent still supplies LayoutParams.
    View root = inflater.inflate(R.layout.tab_tracks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout; another root type throws ClassCastException, and a missing
   * child throws NullPointerException.
   */
  @NonNull
  public static TabTracksBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception naming its id.
    int id;
    // Any break leaves this block with id set to the lookup that failed; falling through to the
    // return means all six were found.
    missingId: {
      FrameLayout Tab3Layout = (FrameLayout) rootView;

      // id is assigned before each search; e.g. if exportTracks is missing, the loop of checks
      // stops there and the message names R.id.exportTracks, not any later id.
      id = R.id.deleteTrackTabButton;
      // A view found with this id but of another class throws ClassCastException at this
      // assignment.
      Button deleteTrackTabButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteTrackTabButton == null) {
        break missingId;
      }

      id = R.id.exportTracks;
      Button exportTracks = ViewBindings.findChildViewById(rootView, id);
      if (exportTracks == null) {
        break missingId;
      }

      id = R.id.importTracks;
      Button importTracks = ViewBindings.findChildViewById(rootView, id);
      if (importTracks == null) {
        break missingId;
      }

      id = R.id.sortTracksByDistance;
      Button sortTracksByDistance = ViewBindings.findChildViewById(rootView, id);
      if (sortTracksByDistance == null) {
        break missingId;
      }

      id = R.id.sortTracksByName;
      Button sortTracksByName = ViewBindings.findChildViewById(rootView, id);
      if (sortTracksByName == null) {
        break missingId;
      }

      id = R.id.tracksListView;
      ListView tracksListView = ViewBindings.findChildViewById(rootView, id);
      if (tracksListView == null) {
        break missingId;
      }

      return new TabTracksBinding((FrameLayout) rootView, Tab3Layout, deleteTrackTabButton,
          exportTracks, importTracks, sortTracksByDistance, sortTracksByName, tracksListView);
    }
    // Turns the numeric id into its package:type/entry name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
