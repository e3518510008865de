/*
 * Binds the tutorial_welcome_page resource, whose root is a RelativeLayout, to four required child
 * views. inflate creates the tree and delegates to bind. bind either returns a binding with every
 * field set or throws a NullPointerException naming the first id it could not find.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class TutorialWelcomePageBinding implements ViewBinding {
  /**
   * Root kept private and returned by getRoot as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView tutorialSummaryTextView;

  @NonNull
  public final TextView tutorialVersionNumber;

  @NonNull
  public final TextView welcome;

  private TutorialWelcomePageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView logo,
      @NonNull TextView tutorialSummaryTextView, @NonNull TextView tutorialVersionNumber,
      @NonNull TextView welcome) {
    this.rootView = rootView;
    this.logo = logo;
    this.tutorialSummaryTextView = tutorialSummaryTextView;
    this.tutorialVersionNumber = tutorialVersionNumber;
    this.welcome = welcome;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent, so the inflated root has no container layout parameters.
   */
  @NonNull
  public static TutorialWelcomePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so that the returned view is the layout root, then adds it to
   * parent itself when asked. parent must be non-null if attachToParent is true.
   */
  @NonNull
  public static TutorialWelcomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tutorial_welcome_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up logo, tutorial_summary_text_view, tutorial_version_number and welcome in that order.
   * A null result breaks out of the labeled block to the throw below.
   */
  @NonNull
  public static TutorialWelcomePageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.tutorial_summary_text_view;
      TextView tutorialSummaryTextView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialSummaryTextView == null) {
        break missingId;
      }

      id = R.id.tutorial_version_number;
      TextView tutorialVersionNumber = ViewBindings.findChildViewById(rootView, id);
      if (tutorialVersionNumber == null) {
        break missingId;
      }

      id = R.id.welcome;
      TextView welcome = ViewBindings.findChildViewById(rootView, id);
      if (welcome == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new TutorialWelcomePageBinding((RelativeLayout) rootView, logo,
          tutorialSummaryTextView, tutorialVersionNumber, welcome);
    }
    // Names the id of the failed lookup. If only welcome is missing, three lookups succeed and the
    // message ends in id/welcome.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
