/*
 * Holds typed references to the views of the overtrack_subscription_details layout so callers read
 * fields instead of repeating id lookups. Callers get an instance through inflate, which creates
 * the view tree and hands its root to bind, or through bind directly on an existing tree. bind
 * resolves each required id in a fixed order. It either builds the instance with every reference
 * filled or throws an exception naming the first id it could not find. Three fields are nested
 * bindings for included progress layouts, each built by ProgressLayoutLightBlueBinding.bind on the
 * child view that was found.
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
 * Instances do not change after construction: every field is final and set once by the private
 * constructor, and only bind calls that constructor.
 */
public final class OvertrackSubscriptionDetailsBinding implements ViewBinding {
  /**
   * The layout's top view, a RelativeLayout. getRoot returns it, and keeping it private means
   * callers reach it only through that method.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView accountNameTextView;

  @NonNull
  public final TextView leftLayout;

  @NonNull
  public final LinearLayout myActiveProfilesLayout;

  /**
   * A binding for an included progress layout rather than a plain view; its root is the view found
   * under my_active_profiles_loading_layout.
   */
  @NonNull
  public final ProgressLayoutLightBlueBinding myActiveProfilesLoadingLayout;

  @NonNull
  public final LinearLayout mySubLayout;

  @NonNull
  public final ProgressLayoutLightBlueBinding mySubLoadingLayout;

  @NonNull
  public final Button signInCreateAccountBtn;

  @NonNull
  public final LinearLayout signInLayout;

  @NonNull
  public final ScrollView subDetailLayout;

  @NonNull
  public final RelativeLayout subEndDateLayout;

  @NonNull
  public final TextView subEndDateTextView;

  @NonNull
  public final LinearLayout subStateLayout;

  @NonNull
  public final ProgressLayoutLightBlueBinding subStateLoadingLayout;

  @NonNull
  public final ImageView subStatusImageView;

  @NonNull
  public final TextView subStatusTextView;

  @NonNull
  public final LinearLayout subscribedLayout;

  /**
   * Private so that instances come only from bind, which has already confirmed every argument was
   * found; the constructor stores the references without checking them.
   */
  private OvertrackSubscriptionDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView accountNameTextView, @NonNull TextView leftLayout,
      @NonNull LinearLayout myActiveProfilesLayout,
      @NonNull ProgressLayoutLightBlueBinding myActiveProfilesLoadingLayout,
      @NonNull LinearLayout mySubLayout,
      @NonNull ProgressLayoutLightBlueBinding mySubLoadingLayout,
      @NonNull Button signInCreateAccountBtn, @NonNull LinearLayout signInLayout,
      @NonNull ScrollView subDetailLayout, @NonNull RelativeLayout subEndDateLayout,
      @NonNull TextView subEndDateTextView, @NonNull LinearLayout subStateLayout,
      @NonNull ProgressLayoutLightBlueBinding subStateLoadingLayout,
      @NonNull ImageView subStatusImageView, @NonNull TextView subStatusTextView,
      @NonNull LinearLayout subscribedLayout) {
    this.rootView = rootView;
    this.accountNameTextView = accountNameTextView;
    this.leftLayout = leftLayout;
    this.myActiveProfilesLayout = myActiveProfilesLayout;
    this.myActiveProfilesLoadingLayout = myActiveProfilesLoadingLayout;
    this.mySubLayout = mySubLayout;
    this.mySubLoadingLayout = mySubLoadingLayout;
    this.signInCreateAccountBtn = signInCreateAccountBtn;
    this.signInLayout = signInLayout;
    this.subDetailLayout = subDetailLayout;
    this.subEndDateLayout = subEndDateLayout;
    this.subEndDateTextView = subEndDateTextView;
    this.subStateLayout = subStateLayout;
    this.subStateLoadingLayout = subStateLoadingLayout;
    this.subStatusImageView = subStatusImageView;
    this.subStatusTextView = subStatusTextView;
    this.subscribedLayout = subscribedLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OvertrackSubscriptionDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no parent to take layout params from and is
    // attached to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OvertrackSubscriptionDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root from the
    // parent's type. attachToRoot is false here and attaching is done separately below, so bind
    // receives the inflated root itself rather than the parent.
    View root = inflater.inflate(R.layout.overtrack_subscription_details, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OvertrackSubscriptionDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Example: if sign_in_layout is absent but every view before it exists, id holds
    // R.id.sign_in_layout when the break runs, and the message names that id even if later views
    // are also missing.
    missingId: {
      id = R.id.account_name_text_view;
      TextView accountNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (accountNameTextView == null) {
        break missingId;
      }

      id = R.id.leftLayout;
      TextView leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.my_active_profiles_layout;
      LinearLayout myActiveProfilesLayout = ViewBindings.findChildViewById(rootView, id);
      if (myActiveProfilesLayout == null) {
        break missingId;
      }

      id = R.id.my_active_profiles_loading_layout;
      View myActiveProfilesLoadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (myActiveProfilesLoadingLayout == null) {
        break missingId;
      }
      // The included layout is bound as soon as it is found. ProgressLayoutLightBlueBinding.bind
      // casts that view to LinearLayout, so an include with a different root type fails here with
      // ClassCastException rather than with the missing-view message.
      ProgressLayoutLightBlueBinding binding_myActiveProfilesLoadingLayout = ProgressLayoutLightBlueBinding.bind(myActiveProfilesLoadingLayout);

      id = R.id.my_sub_layout;
      LinearLayout mySubLayout = ViewBindings.findChildViewById(rootView, id);
      if (mySubLayout == null) {
        break missingId;
      }

      id = R.id.my_sub_loading_layout;
      View mySubLoadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (mySubLoadingLayout == null) {
        break missingId;
      }
      ProgressLayoutLightBlueBinding binding_mySubLoadingLayout = ProgressLayoutLightBlueBinding.bind(mySubLoadingLayout);

      id = R.id.sign_in_create_account_btn;
      Button signInCreateAccountBtn = ViewBindings.findChildViewById(rootView, id);
      if (signInCreateAccountBtn == null) {
        break missingId;
      }

      id = R.id.sign_in_layout;
      LinearLayout signInLayout = ViewBindings.findChildViewById(rootView, id);
      if (signInLayout == null) {
        break missingId;
      }

      id = R.id.sub_detail_layout;
      ScrollView subDetailLayout = ViewBindings.findChildViewById(rootView, id);
      if (subDetailLayout == null) {
        break missingId;
      }

      id = R.id.sub_end_date_layout;
      RelativeLayout subEndDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (subEndDateLayout == null) {
        break missingId;
      }

      id = R.id.sub_end_date_text_view;
      TextView subEndDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (subEndDateTextView == null) {
        break missingId;
      }

      id = R.id.sub_state_layout;
      LinearLayout subStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (subStateLayout == null) {
        break missingId;
      }

      id = R.id.sub_state_loading_layout;
      View subStateLoadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (subStateLoadingLayout == null) {
        break missingId;
      }
      ProgressLayoutLightBlueBinding binding_subStateLoadingLayout = ProgressLayoutLightBlueBinding.bind(subStateLoadingLayout);

      id = R.id.sub_status_image_view;
      ImageView subStatusImageView = ViewBindings.findChildViewById(rootView, id);
      if (subStatusImageView == null) {
        break missingId;
      }

      id = R.id.sub_status_text_view;
      TextView subStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (subStatusTextView == null) {
        break missingId;
      }

      id = R.id.subscribed_layout;
      LinearLayout subscribedLayout = ViewBindings.findChildViewById(rootView, id);
      if (subscribedLayout == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; any other root type throws
      // ClassCastException here, after all lookups have succeeded.
      return new OvertrackSubscriptionDetailsBinding((RelativeLayout) rootView, accountNameTextView,
          leftLayout, myActiveProfilesLayout, binding_myActiveProfilesLoadingLayout, mySubLayout,
          binding_mySubLoadingLayout, signInCreateAccountBtn, signInLayout, subDetailLayout,
          subEndDateLayout, subEndDateTextView, subStateLayout, binding_subStateLoadingLayout,
          subStatusImageView, subStatusTextView, subscribedLayout);
    }
    // Reached only through a break, so id still holds the last id tried; getResourceName turns
    // that integer into a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
