/*
 * Holds typed references to the tutorial page layout. Its LinearLayout root contains a back arrow
 * image, a logo image, a screenshot layout, a screenshot image and an explanation text view.
 * inflate creates the tree from tutorial_page_layout and calls bind. bind looks up the five
 * children by ID in order and returns a filled holder, or throws NullPointerException naming the
 * first ID that was not found.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class TutorialPageLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backArrowImageView;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final LinearLayout screenshotLayout;

  @NonNull
  public final TextView tutorialExplanationTextView;

  @NonNull
  public final ImageView tutorialScreenshot;

  /**
   * Private; instances come only from bind, with all five views already found.
   */
  private TutorialPageLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backArrowImageView, @NonNull ImageView logo,
      @NonNull LinearLayout screenshotLayout, @NonNull TextView tutorialExplanationTextView,
      @NonNull ImageView tutorialScreenshot) {
    this.rootView = rootView;
    this.backArrowImageView = backArrowImageView;
    this.logo = logo;
    this.screenshotLayout = screenshotLayout;
    this.tutorialExplanationTextView = tutorialExplanationTextView;
    this.tutorialScreenshot = tutorialScreenshot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialPageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialPageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tutorial_page_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialPageLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backArrowImageView;
      ImageView backArrowImageView = ViewBindings.findChildViewById(rootView, id);
      if (backArrowImageView == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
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

      // Last check: reaching the return means all five lookups returned views.
      id = R.id.tutorial_screenshot;
      ImageView tutorialScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (tutorialScreenshot == null) {
        break missingId;
      }

      // Nothing earlier checks the root's type, so a root that is not a LinearLayout fails at this
      // cast.
      return new TutorialPageLayoutBinding((LinearLayout) rootView, backArrowImageView, logo,
          screenshotLayout, tutorialExplanationTextView, tutorialScreenshot);
    }
    // The message uses the full resource name, e.g. "com.talritec.globexplorer:id/logo".
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first absent ID is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
