/*
 * Binds the tutorial links dialog layout, whose RelativeLayout root contains a bottom layout, a
 * NestedScrollView and six buttons. inflate builds the tree from tutorial_links_dialog_layout and
 * delegates to bind. bind resolves the eight children by ID one after another and constructs the
 * holder only when all are present. Otherwise id still names the failed lookup, and bind throws
 * NullPointerException with that resource name.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class TutorialLinksDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bottomLayout;

  /**
   * The view under changelog_scroll_view must be a NestedScrollView or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final NestedScrollView changelogScrollView;

  @NonNull
  public final Button tutorialLinkDoneBtn;

  @NonNull
  public final Button videoLinkGeneralButton;

  @NonNull
  public final Button videoLinkLibraryButton;

  @NonNull
  public final Button videoLinkMenuButton;

  @NonNull
  public final Button videoLinkNavigationButton;

  @NonNull
  public final Button videoLinkOverTrackButton;

  /**
   * Private; its only caller is bind, which passes non-null views.
   */
  private TutorialLinksDialogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomLayout, @NonNull NestedScrollView changelogScrollView,
      @NonNull Button tutorialLinkDoneBtn, @NonNull Button videoLinkGeneralButton,
      @NonNull Button videoLinkLibraryButton, @NonNull Button videoLinkMenuButton,
      @NonNull Button videoLinkNavigationButton, @NonNull Button videoLinkOverTrackButton) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.changelogScrollView = changelogScrollView;
    this.tutorialLinkDoneBtn = tutorialLinkDoneBtn;
    this.videoLinkGeneralButton = videoLinkGeneralButton;
    this.videoLinkLibraryButton = videoLinkLibraryButton;
    this.videoLinkMenuButton = videoLinkMenuButton;
    this.videoLinkNavigationButton = videoLinkNavigationButton;
    this.videoLinkOverTrackButton = videoLinkOverTrackButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialLinksDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialLinksDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params built from parent while
    // still returning the root, not parent.
    View root = inflater.inflate(R.layout.tutorial_links_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialLinksDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_layout;
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.changelog_scroll_view;
      NestedScrollView changelogScrollView = ViewBindings.findChildViewById(rootView, id);
      if (changelogScrollView == null) {
        break missingId;
      }

      id = R.id.tutorial_link_done_btn;
      Button tutorialLinkDoneBtn = ViewBindings.findChildViewById(rootView, id);
      if (tutorialLinkDoneBtn == null) {
        break missingId;
      }

      id = R.id.video_link_general_button;
      Button videoLinkGeneralButton = ViewBindings.findChildViewById(rootView, id);
      if (videoLinkGeneralButton == null) {
        break missingId;
      }

      id = R.id.video_link_library_button;
      Button videoLinkLibraryButton = ViewBindings.findChildViewById(rootView, id);
      if (videoLinkLibraryButton == null) {
        break missingId;
      }

      id = R.id.video_link_menu_button;
      Button videoLinkMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (videoLinkMenuButton == null) {
        break missingId;
      }

      id = R.id.video_link_navigation_button;
      Button videoLinkNavigationButton = ViewBindings.findChildViewById(rootView, id);
      if (videoLinkNavigationButton == null) {
        break missingId;
      }

      // Last lookup: once it passes, every field is non-null and control falls to the return
      // below.
      id = R.id.video_link_over_track_button;
      Button videoLinkOverTrackButton = ViewBindings.findChildViewById(rootView, id);
      if (videoLinkOverTrackButton == null) {
        break missingId;
      }

      // The root's type is checked only by this cast, after all eight lookups, so a ViewGroup root
      // that is not a RelativeLayout fails here with ClassCastException.
      return new TutorialLinksDialogLayoutBinding((RelativeLayout) rootView, bottomLayout,
          changelogScrollView, tutorialLinkDoneBtn, videoLinkGeneralButton, videoLinkLibraryButton,
          videoLinkMenuButton, videoLinkNavigationButton, videoLinkOverTrackButton);
    }
    // id holds the ID of the lookup that broke out; getResourceName gives its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
