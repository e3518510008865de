/*
 * Binds the nav_menu_tab_tracks layout: inflate builds the view tree and passes its root to bind,
 * which fetches the required children and throws if one is missing. The resulting object holds two
 * buttons and a list view plus the root, which is exposed both as rootView and as
 * navMenuTab3Layout.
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

public final class NavMenuTabTracksBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button navMenuSortTracksByDistance;

  @NonNull
  public final Button navMenuSortTracksByName;

  /**
   * Same object as the root; bind takes it by cast rather than by lookup.
   */
  @NonNull
  public final FrameLayout navMenuTab3Layout;

  @NonNull
  public final ListView navMenuTracksListView;

  private NavMenuTabTracksBinding(@NonNull FrameLayout rootView,
      @NonNull Button navMenuSortTracksByDistance, @NonNull Button navMenuSortTracksByName,
      @NonNull FrameLayout navMenuTab3Layout, @NonNull ListView navMenuTracksListView) {
    this.rootView = rootView;
    this.navMenuSortTracksByDistance = navMenuSortTracksByDistance;
    this.navMenuSortTracksByName = navMenuSortTracksByName;
    this.navMenuTab3Layout = navMenuTab3Layout;
    this.navMenuTracksListView = navMenuTracksListView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavMenuTabTracksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because addView is called on it directly.
   */
  @NonNull
  public static NavMenuTabTracksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nav_menu_tab_tracks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavMenuTabTracksBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first; a null result breaks out of this block to the exception
    // code, which reports that id, so only the first missing view is named.
    missingId: {
      id = R.id.navMenuSortTracksByDistance;
      Button navMenuSortTracksByDistance = ViewBindings.findChildViewById(rootView, id);
      if (navMenuSortTracksByDistance == null) {
        break missingId;
      }

      id = R.id.navMenuSortTracksByName;
      Button navMenuSortTracksByName = ViewBindings.findChildViewById(rootView, id);
      if (navMenuSortTracksByName == null) {
        break missingId;
      }

      // Needs no null check, but the cast throws ClassCastException when the root is not a
      // FrameLayout.
      FrameLayout navMenuTab3Layout = (FrameLayout) rootView;

      id = R.id.navMenuTracksListView;
      ListView navMenuTracksListView = ViewBindings.findChildViewById(rootView, id);
      if (navMenuTracksListView == null) {
        break missingId;
      }

      return new NavMenuTabTracksBinding((FrameLayout) rootView, navMenuSortTracksByDistance,
          navMenuSortTracksByName, navMenuTab3Layout, navMenuTracksListView);
    }
    // Converts the id to its full resource name so the message identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
