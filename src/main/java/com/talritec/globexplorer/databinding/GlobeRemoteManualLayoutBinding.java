/*
 * Binds the globe-remote manual screen: inflate builds R.layout.globe_remote_manual_layout, and
 * bind finds a backdrop image and a learn-more button by id, while scrollView is the root itself
 * rather than a child. Either both lookups succeed and an instance is built, or a
 * NullPointerException names the missing id. The root must be a ScrollView.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.talritec.globexplorer.R;

public final class GlobeRemoteManualLayoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView backdropImageView;

  @NonNull
  public final MaterialButton learnMoreBtn;

  /**
   * The same object as the root that getRoot returns; bind fills it by casting, not by lookup.
   */
  @NonNull
  public final ScrollView scrollView;

  private GlobeRemoteManualLayoutBinding(@NonNull ScrollView rootView,
      @NonNull ImageView backdropImageView, @NonNull MaterialButton learnMoreBtn,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.backdropImageView = backdropImageView;
    this.learnMoreBtn = learnMoreBtn;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static GlobeRemoteManualLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent for addView; passing false to the inflater keeps
   * root as the ScrollView.
   */
  @NonNull
  public static GlobeRemoteManualLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.globe_remote_manual_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GlobeRemoteManualLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Only two ids are looked up, backdrop_image_view and then learn_more_btn; an absent
      // backdrop is reported even if the button is also missing.
      id = R.id.backdrop_image_view;
      ImageView backdropImageView = ViewBindings.findChildViewById(rootView, id);
      if (backdropImageView == null) {
        break missingId;
      }

      id = R.id.learn_more_btn;
      MaterialButton learnMoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreBtn == null) {
        break missingId;
      }

      // A root that is not a ScrollView throws ClassCastException here instead of taking the
      // missing-id path.
      ScrollView scrollView = (ScrollView) rootView;

      return new GlobeRemoteManualLayoutBinding((ScrollView) rootView, backdropImageView,
          learnMoreBtn, scrollView);
    }
    // id still holds the failed lookup, for example com.talritec.globexplorer:id/learn_more_btn
    // once resolved by getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
