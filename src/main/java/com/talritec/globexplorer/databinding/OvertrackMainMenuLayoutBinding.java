/*
 * Turns the main menu layout's view tree into one object with a typed field for each needed view,
 * so callers can skip repeated lookups by id. Either inflate method builds the tree from
 * R.layout.overtrack_main_menu_layout and passes its root to bind, or a caller hands bind a tree
 * it already has. bind looks each view up under the root in a fixed order and stops at the first
 * one it cannot find. It then throws with that view's resource name, so an object of this class
 * exists only when every lookup has succeeded.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

/**
 * Every field is final and set once in the constructor, so an instance keeps the views it was
 * bound to; binding the same tree again gives a new object over the same views.
 */
public final class OvertrackMainMenuLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same cast root here and as overTrackMainMenuLayout, so
   * the two fields refer to one object.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button calculateTrackBtn;

  @NonNull
  public final Button clearRoutingDataAndDismissBtn;

  @NonNull
  public final LinearLayout clearRoutingDataLayout;

  @NonNull
  public final Button clearRoutingDataNewRouteBtn;

  @NonNull
  public final LinearLayout createLoadRouteLayout;

  @NonNull
  public final Button createRouteButton;

  @NonNull
  public final LinearLayout destinationPointLayout;

  @NonNull
  public final Button loadRouteButton;

  @NonNull
  public final ImageView mainMenuCloseImageView;

  @NonNull
  public final TextView mainMenuDestinationPointInfoTextView;

  @NonNull
  public final TextView mainMenuOriginPointInfoTextView;

  @NonNull
  public final Button mainMenuSelectDestinationBtn;

  @NonNull
  public final Button mainMenuSelectOriginBtn;

  @NonNull
  public final LinearLayout originPointLayout;

  /**
   * Unlike the other view fields, this one is not found by id: it is the root view itself.
   */
  @NonNull
  public final ScrollView overTrackMainMenuLayout;

  @NonNull
  public final TextView profileSelectionTitleTextView;

  @NonNull
  public final Button rerouteButton;

  @NonNull
  public final ImageView routingProfileImageView;

  @NonNull
  public final RelativeLayout routingProfileLayout;

  @NonNull
  public final TextView routingProfileTextView;

  @NonNull
  public final TextView routingZoneInfoTextView;

  @NonNull
  public final LinearLayout routingZoneSelectionLayout;

  @NonNull
  public final Button saveNavigationRouteBtn;

  @NonNull
  public final Button saveNavigationTrackBtn;

  @NonNull
  public final ImageView zoneItemFlagImageView;

  /**
   * Private, so bind is the only place instances are built, and it calls this only after all views
   * are found.
   */
  private OvertrackMainMenuLayoutBinding(@NonNull ScrollView rootView,
      @NonNull Button calculateTrackBtn, @NonNull Button clearRoutingDataAndDismissBtn,
      @NonNull LinearLayout clearRoutingDataLayout, @NonNull Button clearRoutingDataNewRouteBtn,
      @NonNull LinearLayout createLoadRouteLayout, @NonNull Button createRouteButton,
      @NonNull LinearLayout destinationPointLayout, @NonNull Button loadRouteButton,
      @NonNull ImageView mainMenuCloseImageView,
      @NonNull TextView mainMenuDestinationPointInfoTextView,
      @NonNull TextView mainMenuOriginPointInfoTextView,
      @NonNull Button mainMenuSelectDestinationBtn, @NonNull Button mainMenuSelectOriginBtn,
      @NonNull LinearLayout originPointLayout, @NonNull ScrollView overTrackMainMenuLayout,
      @NonNull TextView profileSelectionTitleTextView, @NonNull Button rerouteButton,
      @NonNull ImageView routingProfileImageView, @NonNull RelativeLayout routingProfileLayout,
      @NonNull TextView routingProfileTextView, @NonNull TextView routingZoneInfoTextView,
      @NonNull LinearLayout routingZoneSelectionLayout, @NonNull Button saveNavigationRouteBtn,
      @NonNull Button saveNavigationTrackBtn, @NonNull ImageView zoneItemFlagImageView) {
    this.rootView = rootView;
    this.calculateTrackBtn = calculateTrackBtn;
    this.clearRoutingDataAndDismissBtn = clearRoutingDataAndDismissBtn;
    this.clearRoutingDataLayout = clearRoutingDataLayout;
    this.clearRoutingDataNewRouteBtn = clearRoutingDataNewRouteBtn;
    this.createLoadRouteLayout = createLoadRouteLayout;
    this.createRouteButton = createRouteButton;
    this.destinationPointLayout = destinationPointLayout;
    this.loadRouteButton = loadRouteButton;
    this.mainMenuCloseImageView = mainMenuCloseImageView;
    this.mainMenuDestinationPointInfoTextView = mainMenuDestinationPointInfoTextView;
    this.mainMenuOriginPointInfoTextView = mainMenuOriginPointInfoTextView;
    this.mainMenuSelectDestinationBtn = mainMenuSelectDestinationBtn;
    this.mainMenuSelectOriginBtn = mainMenuSelectOriginBtn;
    this.originPointLayout = originPointLayout;
    this.overTrackMainMenuLayout = overTrackMainMenuLayout;
    this.profileSelectionTitleTextView = profileSelectionTitleTextView;
    this.rerouteButton = rerouteButton;
    this.routingProfileImageView = routingProfileImageView;
    this.routingProfileLayout = routingProfileLayout;
    this.routingProfileTextView = routingProfileTextView;
    this.routingZoneInfoTextView = routingZoneInfoTextView;
    this.routingZoneSelectionLayout = routingZoneSelectionLayout;
    this.saveNavigationRouteBtn = saveNavigationRouteBtn;
    this.saveNavigationTrackBtn = saveNavigationTrackBtn;
    this.zoneItemFlagImageView = zoneItemFlagImageView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build LayoutParams for the root, so the
   * root's layout_ attributes have no effect until it is added to a parent with its own params.
   */
  @NonNull
  public static OvertrackMainMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, if given, supplies LayoutParams for the root; attachToParent decides whether the
   * root is also added to that parent.
   */
  @NonNull
  public static OvertrackMainMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so inflate returns the layout's own root
    // rather than the parent, and bind can cast it.
    View root = inflater.inflate(R.layout.overtrack_main_menu_layout, parent, false);
    // When attachToParent is true, parent must not be null, or the addView call fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails with an exception rather than returning null, so a caller never sees a partly bound
   * object.
   */
  @NonNull
  public static OvertrackMainMenuLayoutBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so after a break it names the view that was not
    // found.
    int id;
    // Each failed lookup breaks out of this labeled block and goes straight to the throw below;
    // only a full pass reaches the return.
    missingId: {
      // Lookups run in this fixed order, and only the first view that is absent gets reported. For
      // example, if calculateTrackBtn is found but clearRoutingDataAndDismissBtn is not, id is
      // left at R.id.clearRoutingDataAndDismissBtn when the block exits.
      id = R.id.calculateTrackBtn;
      Button calculateTrackBtn = ViewBindings.findChildViewById(rootView, id);
      if (calculateTrackBtn == null) {
        break missingId;
      }

      id = R.id.clearRoutingDataAndDismissBtn;
      Button clearRoutingDataAndDismissBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearRoutingDataAndDismissBtn == null) {
        break missingId;
      }

      id = R.id.clearRoutingDataLayout;
      LinearLayout clearRoutingDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (clearRoutingDataLayout == null) {
        break missingId;
      }

      id = R.id.clearRoutingDataNewRouteBtn;
      Button clearRoutingDataNewRouteBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearRoutingDataNewRouteBtn == null) {
        break missingId;
      }

      id = R.id.createLoadRouteLayout;
      LinearLayout createLoadRouteLayout = ViewBindings.findChildViewById(rootView, id);
      if (createLoadRouteLayout == null) {
        break missingId;
      }

      id = R.id.createRouteButton;
      Button createRouteButton = ViewBindings.findChildViewById(rootView, id);
      if (createRouteButton == null) {
        break missingId;
      }

      id = R.id.destinationPointLayout;
      LinearLayout destinationPointLayout = ViewBindings.findChildViewById(rootView, id);
      if (destinationPointLayout == null) {
        break missingId;
      }

      id = R.id.loadRouteButton;
      Button loadRouteButton = ViewBindings.findChildViewById(rootView, id);
      if (loadRouteButton == null) {
        break missingId;
      }

      id = R.id.mainMenuCloseImageView;
      ImageView mainMenuCloseImageView = ViewBindings.findChildViewById(rootView, id);
      if (mainMenuCloseImageView == null) {
        break missingId;
      }

      id = R.id.mainMenuDestinationPointInfoTextView;
      TextView mainMenuDestinationPointInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (mainMenuDestinationPointInfoTextView == null) {
        break missingId;
      }

      id = R.id.mainMenuOriginPointInfoTextView;
      TextView mainMenuOriginPointInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (mainMenuOriginPointInfoTextView == null) {
        break missingId;
      }

      id = R.id.mainMenuSelectDestinationBtn;
      Button mainMenuSelectDestinationBtn = ViewBindings.findChildViewById(rootView, id);
      if (mainMenuSelectDestinationBtn == null) {
        break missingId;
      }

      id = R.id.mainMenuSelectOriginBtn;
      Button mainMenuSelectOriginBtn = ViewBindings.findChildViewById(rootView, id);
      if (mainMenuSelectOriginBtn == null) {
        break missingId;
      }

      id = R.id.originPointLayout;
      LinearLayout originPointLayout = ViewBindings.findChildViewById(rootView, id);
      if (originPointLayout == null) {
        break missingId;
      }

      // The root is cast rather than looked up, and id is not changed. A root that is not a
      // ScrollView fails here with a ClassCastException, not with the missing-view error.
      ScrollView overTrackMainMenuLayout = (ScrollView) rootView;

      // Some ids in this layout use snake_case while others use camelCase; the field names are
      // camelCase either way, so the id has to be read from the lookup line.
      id = R.id.profile_selection_title_text_view;
      TextView profileSelectionTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (profileSelectionTitleTextView == null) {
        break missingId;
      }

      id = R.id.rerouteButton;
      Button rerouteButton = ViewBindings.findChildViewById(rootView, id);
      if (rerouteButton == null) {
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

      id = R.id.routing_zone_info_text_view;
      TextView routingZoneInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (routingZoneInfoTextView == null) {
        break missingId;
      }

      id = R.id.routing_zone_selection_layout;
      LinearLayout routingZoneSelectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (routingZoneSelectionLayout == null) {
        break missingId;
      }

      id = R.id.saveNavigationRouteBtn;
      Button saveNavigationRouteBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveNavigationRouteBtn == null) {
        break missingId;
      }

      id = R.id.saveNavigationTrackBtn;
      Button saveNavigationTrackBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveNavigationTrackBtn == null) {
        break missingId;
      }

      id = R.id.zone_item_flag_image_view;
      ImageView zoneItemFlagImageView = ViewBindings.findChildViewById(rootView, id);
      if (zoneItemFlagImageView == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view; the root is cast to ScrollView a
      // second time for the rootView field.
      return new OvertrackMainMenuLayoutBinding((ScrollView) rootView, calculateTrackBtn,
          clearRoutingDataAndDismissBtn, clearRoutingDataLayout, clearRoutingDataNewRouteBtn,
          createLoadRouteLayout, createRouteButton, destinationPointLayout, loadRouteButton,
          mainMenuCloseImageView, mainMenuDestinationPointInfoTextView,
          mainMenuOriginPointInfoTextView, mainMenuSelectDestinationBtn, mainMenuSelectOriginBtn,
          originPointLayout, overTrackMainMenuLayout, profileSelectionTitleTextView, rerouteButton,
          routingProfileImageView, routingProfileLayout, routingProfileTextView,
          routingZoneInfoTextView, routingZoneSelectionLayout, saveNavigationRouteBtn,
          saveNavigationTrackBtn, zoneItemFlagImageView);
    }
    // Turns the numeric id into its full resource name, in package:type/entry form. If the id is
    // not defined in these resources, getResourceName throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is used as the signal that a required view is absent, and its message
    // names the view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
