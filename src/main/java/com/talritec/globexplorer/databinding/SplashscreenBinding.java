/*
 * Gives typed access to the splashscreen layout: an image plus two text views, one for progress
 * and one for the version number. bind finds the children by id, uses the root itself for the
 * layout field, and throws at the first child that is missing.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class SplashscreenBinding implements ViewBinding {
  /**
   * bind passes the root for both this field and splashScreenActivityLayout, so they end up as the
   * same FrameLayout object.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final FrameLayout splashScreenActivityLayout;

  @NonNull
  public final TextView splashScreenActivityProgressText;

  @NonNull
  public final TextView splashScreenActivityVersionNumber;

  private SplashscreenBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageView1,
      @NonNull FrameLayout splashScreenActivityLayout,
      @NonNull TextView splashScreenActivityProgressText,
      @NonNull TextView splashScreenActivityVersionNumber) {
    this.rootView = rootView;
    this.imageView1 = imageView1;
    this.splashScreenActivityLayout = splashScreenActivityLayout;
    this.splashScreenActivityProgressText = splashScreenActivityProgressText;
    this.splashScreenActivityVersionNumber = splashScreenActivityVersionNumber;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching happens below, so root is the splash
    // layout itself.
    View root = inflater.inflate(R.layout.splashscreen, parent, false);
    // When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashscreenBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      // This view is not looked up: the root is this layout, so the root must be a FrameLayout. id
      // still holds R.id.imageView1, which does no harm, because no break comes before id is set
      // again.
      FrameLayout splashScreenActivityLayout = (FrameLayout) rootView;

      id = R.id.splashScreenActivityProgressText;
      TextView splashScreenActivityProgressText = ViewBindings.findChildViewById(rootView, id);
      if (splashScreenActivityProgressText == null) {
        break missingId;
      }

      id = R.id.splashScreenActivityVersionNumber;
      TextView splashScreenActivityVersionNumber = ViewBindings.findChildViewById(rootView, id);
      if (splashScreenActivityVersionNumber == null) {
        break missingId;
      }

      return new SplashscreenBinding((FrameLayout) rootView, imageView1, splashScreenActivityLayout,
          splashScreenActivityProgressText, splashScreenActivityVersionNumber);
    }
    // id holds the id of the lookup that failed, and its resource name is put into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
