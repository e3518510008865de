/*
 * Binds the tutorial_style_layout resource to typed view references. inflate builds the view tree
 * and passes its root to bind, which looks up eight required child views by id and stores them,
 * with the ScrollView root, in final fields. bind throws a NullPointerException naming the first
 * id it cannot find, so a binding object exists only when every listed view was found. getRoot
 * hands the root back for the caller to show or attach.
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

public final class TutorialStyleLayoutBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed through getRoot with its ScrollView type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView backArrowImageView;

  @NonNull
  public final RelativeLayout buttonLayout;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final Button nextBtn;

  @NonNull
  public final Button previousBtn;

  @NonNull
  public final LinearLayout screenshotLayout;

  @NonNull
  public final TextView tutorialExplanationTextView;

  @NonNull
  public final ImageView tutorialScreenshot;

  /**
   * Private, so instances come only from bind and only after every lookup has returned a non-null
   * view.
   */
  private TutorialStyleLayoutBinding(@NonNull ScrollView rootView,
      @NonNull ImageView backArrowImageView, @NonNull RelativeLayout buttonLayout,
      @NonNull ImageView logo, @NonNull Button nextBtn, @NonNull Button previousBtn,
      @NonNull LinearLayout screenshotLayout, @NonNull TextView tutorialExplanationTextView,
      @NonNull ImageView tutorialScreenshot) {
    this.rootView = rootView;
    this.backArrowImageView = backArrowImageView;
    this.buttonLayout = buttonLayout;
    this.logo = logo;
    this.nextBtn = nextBtn;
    this.previousBtn = previousBtn;
    this.screenshotLayout = screenshotLayout;
    this.tutorialExplanationTextView = tutorialExplanationTextView;
    this.tutorialScreenshot = tutorialScreenshot;
  }

  /**
   * Narrows ViewBinding's View return type to ScrollView, so callers need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is
   * attached nowhere.
   */
  @NonNull
  public static TutorialStyleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to the inflater even when attachToParent is true. The parent's layout parameters
   * are still applied, but attaching waits for addView, so bind receives the layout's own root
   * instead of the parent that inflating with true would return. parent must be non-null when
   * attachToParent is true.
   */
  @NonNull
  public static TutorialStyleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tutorial_style_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks ids in a fixed order and stops at the first one that is absent. The order therefore
   * decides which id is reported when several views are missing.
   */
  @NonNull
  public static TutorialStyleLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.backArrowImageView;
      ImageView backArrowImageView = ViewBindings.findChildViewById(rootView, id);
      if (backArrowImageView == null) {
        break missingId;
      }

      id = R.id.button_layout;
      RelativeLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.next_btn;
      Button nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.previous_btn;
      Button previousBtn = ViewBindings.findChildViewById(rootView, id);
      if (previousBtn == null) {
        break missingId;
      }

      id = R.id.screenshot_layout;
      LinearLayout screenshotLayout = ViewBindings.findChildViewById(rootView, id);
      if (screenshotLayout == null) {
        break missingId;
      }

      id = R.id.tutorial_explanation_text_view;
      TextView tutorialExplanationTextView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialExplanationTextView == null) {
        break missingId;
      }

      id = R.id.tutorial_screenshot;
      ImageView tutorialScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (tutorialScreenshot == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned views. The cast to ScrollView throws
      // ClassCastException if the layout's root is another type.
      return new TutorialStyleLayoutBinding((ScrollView) rootView, backArrowImageView, buttonLayout,
          logo, nextBtn, previousBtn, screenshotLayout, tutorialExplanationTextView,
          tutorialScreenshot);
    }
    // id still holds the lookup that failed. For example, if logo is absent, the first two lookups
    // succeed, id stays R.id.logo, the five later views are never searched, and the message ends
    // in id/logo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
