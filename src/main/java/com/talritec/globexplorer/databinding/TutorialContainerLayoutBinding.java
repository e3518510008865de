/*
 * Binds the tutorial container layout: a LinearLayout root holding a ViewPager, a TabLayout,
 * previous and next buttons, a button layout and an info text view. Either inflate overload
 * creates the tree from tutorial_container_layout and passes it to bind. bind finds the six
 * children by ID in a fixed order and hands them to the private constructor. The first child that
 * cannot be found ends the search with a NullPointerException, so a returned instance has every
 * field set.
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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talritec.globexplorer.R;

public final class TutorialContainerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout tutorialContainerButtonLayout;

  @NonNull
  public final TextView tutorialContainerInfoTextView;

  @NonNull
  public final Button tutorialContainerNextBtn;

  @NonNull
  public final ViewPager tutorialContainerPager;

  @NonNull
  public final Button tutorialContainerPreviousBtn;

  @NonNull
  public final TabLayout tutorialContainerTabLayout;

  /**
   * Private, so bind is the only path to an instance, and only after it has found every argument.
   */
  private TutorialContainerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout tutorialContainerButtonLayout,
      @NonNull TextView tutorialContainerInfoTextView, @NonNull Button tutorialContainerNextBtn,
      @NonNull ViewPager tutorialContainerPager, @NonNull Button tutorialContainerPreviousBtn,
      @NonNull TabLayout tutorialContainerTabLayout) {
    this.rootView = rootView;
    this.tutorialContainerButtonLayout = tutorialContainerButtonLayout;
    this.tutorialContainerInfoTextView = tutorialContainerInfoTextView;
    this.tutorialContainerNextBtn = tutorialContainerNextBtn;
    this.tutorialContainerPager = tutorialContainerPager;
    this.tutorialContainerPreviousBtn = tutorialContainerPreviousBtn;
    this.tutorialContainerTabLayout = tutorialContainerTabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialContainerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialContainerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false whatever attachToParent says, so inflate returns the new root, not
    // parent. Attaching, when requested, is done by addView below.
    View root = inflater.inflate(R.layout.tutorial_container_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialContainerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Block label: every break lands on the exception after the block and skips the return.
    missingId: {
      id = R.id.tutorial_container_button_layout;
      LinearLayout tutorialContainerButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (tutorialContainerButtonLayout == null) {
        break missingId;
      }

      id = R.id.tutorial_container_info_text_view;
      TextView tutorialContainerInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialContainerInfoTextView == null) {
        break missingId;
      }

      id = R.id.tutorial_container_next_btn;
      Button tutorialContainerNextBtn = ViewBindings.findChildViewById(rootView, id);
      if (tutorialContainerNextBtn == null) {
        break missingId;
      }

      id = R.id.tutorial_container_pager;
      ViewPager tutorialContainerPager = ViewBindings.findChildViewById(rootView, id);
      if (tutorialContainerPager == null) {
        break missingId;
      }

      id = R.id.tutorial_container_previous_btn;
      Button tutorialContainerPreviousBtn = ViewBindings.findChildViewById(rootView, id);
      if (tutorialContainerPreviousBtn == null) {
        break missingId;
      }

      id = R.id.tutorial_container_tab_layout;
      TabLayout tutorialContainerTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tutorialContainerTabLayout == null) {
        break missingId;
      }

      // The root's type is checked only here, so a root that is not a LinearLayout throws
      // ClassCastException once all six lookups have succeeded.
      return new TutorialContainerLayoutBinding((LinearLayout) rootView,
          tutorialContainerButtonLayout, tutorialContainerInfoTextView, tutorialContainerNextBtn,
          tutorialContainerPager, tutorialContainerPreviousBtn, tutorialContainerTabLayout);
    }
    // The message uses the full resource name, e.g.
    // "com.talritec.globexplorer:id/tutorial_container_pager".
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is named; IDs later in the order are not checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
