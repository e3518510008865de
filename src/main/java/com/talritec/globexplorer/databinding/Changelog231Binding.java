/*
 * Binds the changelog_2_3_1 layout, whose LinearLayout root contains two LinearLayouts that are
 * looked up by id and exposed as public fields. A caller inflates the layout through either
 * inflate overload or passes an existing root to bind. Every path goes through bind, which checks
 * the configure child first and the save-to-library child second. The binding is constructed only
 * when both children exist.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class Changelog231Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout changelog231ConfigureOverTrack;

  @NonNull
  public final LinearLayout changelog231SaveOverTrackToLibrary;

  /**
   * This constructor is private, so a binding only comes from bind, with both children already
   * confirmed present.
   */
  private Changelog231Binding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout changelog231ConfigureOverTrack,
      @NonNull LinearLayout changelog231SaveOverTrackToLibrary) {
    this.rootView = rootView;
    this.changelog231ConfigureOverTrack = changelog231ConfigureOverTrack;
    this.changelog231SaveOverTrackToLibrary = changelog231SaveOverTrackToLibrary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Changelog231Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Changelog231Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled after inflation: the inflater gets parent only for layout params,
    // and addView then attaches the root when asked, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.changelog_2_3_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Changelog231Binding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child; id then names that child.
    int id;
    missingId: {
      id = R.id.changelog_2_3_1_configure_over_track;
      LinearLayout changelog231ConfigureOverTrack = ViewBindings.findChildViewById(rootView, id);
      if (changelog231ConfigureOverTrack == null) {
        break missingId;
      }

      id = R.id.changelog_2_3_1_save_over_track_to_library;
      LinearLayout changelog231SaveOverTrackToLibrary = ViewBindings.findChildViewById(rootView, id);
      if (changelog231SaveOverTrackToLibrary == null) {
        break missingId;
      }

      return new Changelog231Binding((LinearLayout) rootView, changelog231ConfigureOverTrack,
          changelog231SaveOverTrackToLibrary);
    }
    // The message gives the full name, e.g. "Missing required view with ID:
    // com.talritec.globexplorer:id/changelog_2_3_1_save_over_track_to_library".
    String missingId = rootView.getResources().getResourceName(id);
    // When both children are missing, the report names only the configure child, because it is
    // checked first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
