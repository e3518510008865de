/*
 * Gives typed access to the views of the navigation_menu layout, so callers use fields instead of
 * repeated findViewById calls. inflate builds the view tree and passes its root to bind. bind
 * looks up 24 ids under that root in a fixed order and wraps the included track detail view in its
 * own TrackDetailLayoutBinding. It hands the results to the private constructor, so an instance
 * exists only when every lookup has succeeded. If a view is missing, bind stops at the first one
 * and throws with that id's resource name.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Views.AltitudeProfileView;
import com.talritec.globexplorer.Views.DrawableAlignedToggleButton;

public final class NavigationMenuBinding implements ViewBinding {
  /**
   * The view that was passed to bind, kept as a RelativeLayout because bind casts it to one;
   * getRoot returns this same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button NAVMENUDetails;

  @NonNull
  public final Button NAVMENUFollowButton;

  @NonNull
  public final Button NAVMENUFollowReverseButton;

  @NonNull
  public final Button NAVMENUGotoButton;

  @NonNull
  public final Button NAVMENUSortByName;

  @NonNull
  public final Button NAVMENUSortByNaturalIndex;

  @NonNull
  public final Button NAVMENUSortByProximity;

  @NonNull
  public final RelativeLayout NAVMENUSortMenuLayout;

  @NonNull
  public final ToggleButton NAVMENUSortToggleButton;

  @NonNull
  public final Button NAVMENUToggleProfileViewButton;

  @NonNull
  public final LinearLayout NAVMENUToggleProfileViewLayout;

  /**
   * A nested binding rather than a view: its root is the view found under
   * NAVMENU_track_more_detail_layout, and the views inside it are reached through that binding's
   * own fields.
   */
  @NonNull
  public final TrackDetailLayoutBinding NAVMENUTrackMoreDetailLayout;

  @NonNull
  public final TextView headerTextView;

  @NonNull
  public final DrawableAlignedToggleButton navigationMenuPointsTab;

  @NonNull
  public final RecyclerView navigationMenuRecyclerView;

  @NonNull
  public final DrawableAlignedToggleButton navigationMenuRoutesTab;

  @NonNull
  public final DrawableAlignedToggleButton navigationMenuTracksTab;

  @NonNull
  public final AltitudeProfileView routeDetailAltitudeProfile;

  @NonNull
  public final LinearLayout routeDetailLayout;

  @NonNull
  public final TextView routeDetailLength;

  @NonNull
  public final TextView routeDetailName;

  @NonNull
  public final TextView routeDetailPoints;

  @NonNull
  public final Button stopNavigation;

  @NonNull
  public final RadioGroup tabs;

  private NavigationMenuBinding(@NonNull RelativeLayout rootView, @NonNull Button NAVMENUDetails,
      @NonNull Button NAVMENUFollowButton, @NonNull Button NAVMENUFollowReverseButton,
      @NonNull Button NAVMENUGotoButton, @NonNull Button NAVMENUSortByName,
      @NonNull Button NAVMENUSortByNaturalIndex, @NonNull Button NAVMENUSortByProximity,
      @NonNull RelativeLayout NAVMENUSortMenuLayout, @NonNull ToggleButton NAVMENUSortToggleButton,
      @NonNull Button NAVMENUToggleProfileViewButton,
      @NonNull LinearLayout NAVMENUToggleProfileViewLayout,
      @NonNull TrackDetailLayoutBinding NAVMENUTrackMoreDetailLayout,
      @NonNull TextView headerTextView, @NonNull DrawableAlignedToggleButton navigationMenuPointsTab,
      @NonNull RecyclerView navigationMenuRecyclerView,
      @NonNull DrawableAlignedToggleButton navigationMenuRoutesTab,
      @NonNull DrawableAlignedToggleButton navigationMenuTracksTab,
      @NonNull AltitudeProfileView routeDetailAltitudeProfile,
      @NonNull LinearLayout routeDetailLayout, @NonNull TextView routeDetailLength,
      @NonNull TextView routeDetailName, @NonNull TextView routeDetailPoints,
      @NonNull Button stopNavigation, @NonNull RadioGroup tabs) {
    this.rootView = rootView;
    this.NAVMENUDetails = NAVMENUDetails;
    this.NAVMENUFollowButton = NAVMENUFollowButton;
    this.NAVMENUFollowReverseButton = NAVMENUFollowReverseButton;
    this.NAVMENUGotoButton = NAVMENUGotoButton;
    this.NAVMENUSortByName = NAVMENUSortByName;
    this.NAVMENUSortByNaturalIndex = NAVMENUSortByNaturalIndex;
    this.NAVMENUSortByProximity = NAVMENUSortByProximity;
    this.NAVMENUSortMenuLayout = NAVMENUSortMenuLayout;
    this.NAVMENUSortToggleButton = NAVMENUSortToggleButton;
    this.NAVMENUToggleProfileViewButton = NAVMENUToggleProfileViewButton;
    this.NAVMENUToggleProfileViewLayout = NAVMENUToggleProfileViewLayout;
    this.NAVMENUTrackMoreDetailLayout = NAVMENUTrackMoreDetailLayout;
    this.headerTextView = headerTextView;
    this.navigationMenuPointsTab = navigationMenuPointsTab;
    this.navigationMenuRecyclerView = navigationMenuRecyclerView;
    this.navigationMenuRoutesTab = navigationMenuRoutesTab;
    this.navigationMenuTracksTab = navigationMenuTracksTab;
    this.routeDetailAltitudeProfile = routeDetailAltitudeProfile;
    this.routeDetailLayout = routeDetailLayout;
    this.routeDetailLength = routeDetailLength;
    this.routeDetailName = routeDetailName;
    this.routeDetailPoints = routeDetailPoints;
    this.stopNavigation = stopNavigation;
    this.tabs = tabs;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers can use RelativeLayout
   * methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attach, so the caller must add getRoot() to a view hierarchy itself
   * before it is shown.
   */
  @NonNull
  public static NavigationMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because it is dereferenced for addView;
   * with false, parent may be null and is only given to the inflater.
   */
  @NonNull
  public static NavigationMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent but false for attach lets the inflater read layout parameters from the
    // parent while still returning the inflated root; with true it would return the parent, and
    // bind would then search from the wrong view.
    View root = inflater.inflate(R.layout.navigation_menu, parent, false);
    if (attachToParent) {
      // Attaching by hand after inflation gives the same result as letting the inflater attach,
      // but keeps root pointing at the layout's own top view.
      parent.addView(root);
    }
    // bind runs on the inflated root in both cases, so a layout without one of the required ids
    // fails here and not later on first use.
    return bind(root);
  }

  /**
   * Expects rootView to be the top view of a navigation_menu layout: all 24 ids must be found
   * under it, and it must be a RelativeLayout for the final cast to succeed.
   */
  @NonNull
  public static NavigationMenuBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id so it can be reported.
    int id;
    // For example, if NAVMENU_gotoButton is absent, id still holds that value when the break runs,
    // the remaining 20 lookups are skipped, and the code after the block reports it.
    missingId: {
      id = R.id.NAVMENU_details;
      Button NAVMENUDetails = ViewBindings.findChildViewById(rootView, id);
      if (NAVMENUDetails == null) {
        break missingId;
      }

      id = R.id.NAVMENU_followButton;
      Button NAVMENUFollowButton = ViewBindings.findChildViewById(rootView, id);
      if (NAVMENUFollowButton == null) {
        break missingId;
      }

      id = R.id.NAVMENU_followReverseButton;
      Button NAVMENUFollowReverseButton = ViewBindings.findChildViewById(rootView, id);
      if (NAVMENUFollowReverseButton == null) {
        break missingId;
      }

      id = R.id.NAVMENU_gotoButton;
      Button NAVMENUGotoButton = ViewBindings.findChildViewById(rootView, id);
      if (NAVMENUGotoButton == null) {
        break missingId;
      }

      id = R.id.NAVMENU_sortByName;
      Button NAVMENUSortByName = ViewBindings.findChildViewById(rootView, id);
      if (NAVMENUSortByName == null) {
        break missingId;
      }

      id = R.id.NAVMENU_sortByNaturalIndex;
      Button NAVMENUSortByNaturalIndex = ViewBindings.findChildViewById(rootView, id);
      if (NAVMENUSortByNaturalIndex == null) {
        break missingId;
      }

      id = R.id.NAVMENU_sortByProximity;
      Button NAVMENUSortByProximity = ViewBindings.findChildViewById(rootView, id);
      if (NAVMENUSortByProximity == null) {
        break missingId;
      }

      id = R.id.NAVMENU_sortMenuLayout;
      RelativeLayout NAVMENUSortMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (NAVMENUSortMenuLayout == null) {
        break missingId;
      }

      id = R.id.NAVMENU_sortToggleButton;
      ToggleButton NAVMENUSortToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (NAVMENUSortToggleButton == null) {
        break missingId;
      }

      id = R.id.NAVMENU_toggleProfileViewButton;
      Button NAVMENUToggleProfileViewButton = ViewBindings.findChildViewById(rootView, id);
      if (NAVMENUToggleProfileViewButton == null) {
        break missingId;
      }

      id = R.id.NAVMENU_toggleProfileViewLayout;
      LinearLayout NAVMENUToggleProfileViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (NAVMENUToggleProfileViewLayout == null) {
        break missingId;
      }

      id = R.id.NAVMENU_track_more_detail_layout;
      // Kept as a plain View because it is only used as the root for the nested binding below.
      View NAVMENUTrackMoreDetailLayout = ViewBindings.findChildViewById(rootView, id);
      if (NAVMENUTrackMoreDetailLayout == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so any failure it raises surfaces
      // before headerTextView or any later id is checked.
      TrackDetailLayoutBinding binding_NAVMENUTrackMoreDetailLayout = TrackDetailLayoutBinding.bind(NAVMENUTrackMoreDetailLayout);

      id = R.id.headerTextView;
      TextView headerTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerTextView == null) {
        break missingId;
      }

      id = R.id.navigationMenuPointsTab;
      DrawableAlignedToggleButton navigationMenuPointsTab = ViewBindings.findChildViewById(rootView, id);
      if (navigationMenuPointsTab == null) {
        break missingId;
      }

      id = R.id.navigation_menu_recycler_view;
      RecyclerView navigationMenuRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (navigationMenuRecyclerView == null) {
        break missingId;
      }

      id = R.id.navigationMenuRoutesTab;
      DrawableAlignedToggleButton navigationMenuRoutesTab = ViewBindings.findChildViewById(rootView, id);
      if (navigationMenuRoutesTab == null) {
        break missingId;
      }

      id = R.id.navigationMenuTracksTab;
      DrawableAlignedToggleButton navigationMenuTracksTab = ViewBindings.findChildViewById(rootView, id);
      if (navigationMenuTracksTab == null) {
        break missingId;
      }

      id = R.id.routeDetailAltitudeProfile;
      AltitudeProfileView routeDetailAltitudeProfile = ViewBindings.findChildViewById(rootView, id);
      if (routeDetailAltitudeProfile == null) {
        break missingId;
      }

      id = R.id.routeDetailLayout;
      LinearLayout routeDetailLayout = ViewBindings.findChildViewById(rootView, id);
      if (routeDetailLayout == null) {
        break missingId;
      }

      id = R.id.routeDetailLength;
      TextView routeDetailLength = ViewBindings.findChildViewById(rootView, id);
      if (routeDetailLength == null) {
        break missingId;
      }

      id = R.id.routeDetailName;
      TextView routeDetailName = ViewBindings.findChildViewById(rootView, id);
      if (routeDetailName == null) {
        break missingId;
      }

      id = R.id.routeDetailPoints;
      TextView routeDetailPoints = ViewBindings.findChildViewById(rootView, id);
      if (routeDetailPoints == null) {
        break missingId;
      }

      id = R.id.stop_navigation;
      Button stopNavigation = ViewBindings.findChildViewById(rootView, id);
      if (stopNavigation == null) {
        break missingId;
      }

      id = R.id.tabs;
      RadioGroup tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // The cast to RelativeLayout is reached only after every view was found; a root of another
      // type throws ClassCastException here rather than the missing-view error.
      return new NavigationMenuBinding((RelativeLayout) rootView, NAVMENUDetails, NAVMENUFollowButton,
          NAVMENUFollowReverseButton, NAVMENUGotoButton, NAVMENUSortByName,
          NAVMENUSortByNaturalIndex, NAVMENUSortByProximity, NAVMENUSortMenuLayout,
          NAVMENUSortToggleButton, NAVMENUToggleProfileViewButton, NAVMENUToggleProfileViewLayout,
          binding_NAVMENUTrackMoreDetailLayout, headerTextView, navigationMenuPointsTab,
          navigationMenuRecyclerView, navigationMenuRoutesTab, navigationMenuTracksTab,
          routeDetailAltitudeProfile, routeDetailLayout, routeDetailLength, routeDetailName,
          routeDetailPoints, stopNavigation, tabs);
    }
    // Reached only by a break, so id is the first missing view; getResourceName turns the number
    // into a readable name of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers of bind and inflate need not declare or catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
