/*
 * Binds one row of the nav_menu_waypoint_list_row layout, whose root is a LinearLayout, to typed
 * fields: three buttons, five text views and the root. inflate builds a row and passes its root to
 * bind; bind can also be handed a row view that already exists. bind looks up the eight children
 * in a fixed order, treats the root as the main layer, and throws on the first id it cannot find.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class NavMenuWaypointListRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button navMenuWayPointGotoMulti;

  @NonNull
  public final Button navMenuWayPointGotoMultiReverse;

  @NonNull
  public final Button navMenuWayPointGotoSingle;

  @NonNull
  public final TextView navMenuWayPointsListDistance;

  @NonNull
  public final TextView navMenuWayPointsListDistanceLabel;

  /**
   * Same object as the root; bind assigns the cast root rather than searching for it.
   */
  @NonNull
  public final LinearLayout navMenuWayPointsListMainLayer;

  @NonNull
  public final TextView navMenuWayPointsListName;

  @NonNull
  public final TextView navMenuWayPointsListTrack;

  @NonNull
  public final TextView navMenuWayPointsListTrackLabel;

  /**
   * Private so rows are built only through bind, after every view has been found non-null.
   */
  private NavMenuWaypointListRowBinding(@NonNull LinearLayout rootView,
      @NonNull Button navMenuWayPointGotoMulti, @NonNull Button navMenuWayPointGotoMultiReverse,
      @NonNull Button navMenuWayPointGotoSingle, @NonNull TextView navMenuWayPointsListDistance,
      @NonNull TextView navMenuWayPointsListDistanceLabel,
      @NonNull LinearLayout navMenuWayPointsListMainLayer,
      @NonNull TextView navMenuWayPointsListName, @NonNull TextView navMenuWayPointsListTrack,
      @NonNull TextView navMenuWayPointsListTrackLabel) {
    this.rootView = rootView;
    this.navMenuWayPointGotoMulti = navMenuWayPointGotoMulti;
    this.navMenuWayPointGotoMultiReverse = navMenuWayPointGotoMultiReverse;
    this.navMenuWayPointGotoSingle = navMenuWayPointGotoSingle;
    this.navMenuWayPointsListDistance = navMenuWayPointsListDistance;
    this.navMenuWayPointsListDistanceLabel = navMenuWayPointsListDistanceLabel;
    this.navMenuWayPointsListMainLayer = navMenuWayPointsListMainLayer;
    this.navMenuWayPointsListName = navMenuWayPointsListName;
    this.navMenuWayPointsListTrack = navMenuWayPointsListTrack;
    this.navMenuWayPointsListTrackLabel = navMenuWayPointsListTrackLabel;
  }

  /**
   * Returns the row's LinearLayout root, the view to hand back where a row view is expected.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout params are not built for any container.
   */
  @NonNull
  public static NavMenuWaypointListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * AdapterView subclasses such as ListView reject addView, so when parent is a list
   * attachToParent must be false; when it is true, parent must be non-null.
   */
  @NonNull
  public static NavMenuWaypointListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets layout params come from parent while the row
    // stays detached.
    View root = inflater.inflate(R.layout.nav_menu_waypoint_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavMenuWaypointListRowBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes id first, so a break from this labeled block leaves id naming the absent
    // view for the message below.
    missingId: {
      id = R.id.navMenuWayPointGotoMulti;
      Button navMenuWayPointGotoMulti = ViewBindings.findChildViewById(rootView, id);
      if (navMenuWayPointGotoMulti == null) {
        break missingId;
      }

      id = R.id.navMenuWayPointGotoMultiReverse;
      Button navMenuWayPointGotoMultiReverse = ViewBindings.findChildViewById(rootView, id);
      if (navMenuWayPointGotoMultiReverse == null) {
        break missingId;
      }

      id = R.id.navMenuWayPointGotoSingle;
      Button navMenuWayPointGotoSingle = ViewBindings.findChildViewById(rootView, id);
      if (navMenuWayPointGotoSingle == null) {
        break missingId;
      }

      // Example: if both text views of the distance pair were absent, the break happens here with
      // id set to R.id.navMenuWayPointsListDistance, so only that name appears in the exception
      // and the label id is never checked.
      id = R.id.navMenuWayPointsListDistance;
      TextView navMenuWayPointsListDistance = ViewBindings.findChildViewById(rootView, id);
      if (navMenuWayPointsListDistance == null) {
        break missingId;
      }

      id = R.id.navMenuWayPointsListDistanceLabel;
      TextView navMenuWayPointsListDistanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (navMenuWayPointsListDistanceLabel == null) {
        break missingId;
      }

      // The root is the main layer, so it needs no null check; the cast throws ClassCastException
      // if the row root is not a LinearLayout.
      LinearLayout navMenuWayPointsListMainLayer = (LinearLayout) rootView;

      id = R.id.navMenuWayPointsListName;
      TextView navMenuWayPointsListName = ViewBindings.findChildViewById(rootView, id);
      if (navMenuWayPointsListName == null) {
        break missingId;
      }

      id = R.id.navMenuWayPointsListTrack;
      TextView navMenuWayPointsListTrack = ViewBindings.findChildViewById(rootView, id);
      if (navMenuWayPointsListTrack == null) {
        break missingId;
      }

      id = R.id.navMenuWayPointsListTrackLabel;
      TextView navMenuWayPointsListTrackLabel = ViewBindings.findChildViewById(rootView, id);
      if (navMenuWayPointsListTrackLabel == null) {
        break missingId;
      }

      // Reached only when all eight child lookups succeeded; the root appears twice, as rootView
      // and as the main layer.
      return new NavMenuWaypointListRowBinding((LinearLayout) rootView, navMenuWayPointGotoMulti,
          navMenuWayPointGotoMultiReverse, navMenuWayPointGotoSingle, navMenuWayPointsListDistance,
          navMenuWayPointsListDistanceLabel, navMenuWayPointsListMainLayer, navMenuWayPointsListName,
          navMenuWayPointsListTrack, navMenuWayPointsListTrackLabel);
    }
    // Resolves the failing id to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
