/*
 * Binds the globe-remote advert screen: inflate builds R.layout.globe_remote_advert_layout, and
 * bind finds a backdrop image and two Material buttons, negative and positive, by id. The root
 * must be a ScrollView. A missing id stops binding with a NullPointerException that names the
 * first one not found, so the fields of a returned binding are never null.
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

public final class GlobeRemoteAdvertLayoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView backdropImageView;

  /**
   * The Material Components MaterialButton type means the view under this id must be that class or
   * a subclass, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final MaterialButton negativeBtn;

  @NonNull
  public final MaterialButton positiveBtn;

  private GlobeRemoteAdvertLayoutBinding(@NonNull ScrollView rootView,
      @NonNull ImageView backdropImageView, @NonNull MaterialButton negativeBtn,
      @NonNull MaterialButton positiveBtn) {
    this.rootView = rootView;
    this.backdropImageView = backdropImageView;
    this.negativeBtn = negativeBtn;
    this.positiveBtn = positiveBtn;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static GlobeRemoteAdvertLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent; passing false to the inflater keeps the
   * returned root as the ScrollView itself.
   */
  @NonNull
  public static GlobeRemoteAdvertLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.globe_remote_advert_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in the order backdrop_image_view, negative_btn, positive_btn.
   */
  @NonNull
  public static GlobeRemoteAdvertLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // GlobeRemoteManualLayoutBinding looks up the same id, which works because each binding
      // searches only under its own root.
      id = R.id.backdrop_image_view;
      ImageView backdropImageView = ViewBindings.findChildViewById(rootView, id);
      if (backdropImageView == null) {
        break missingId;
      }

      id = R.id.negative_btn;
      MaterialButton negativeBtn = ViewBindings.findChildViewById(rootView, id);
      if (negativeBtn == null) {
        break missingId;
      }

      id = R.id.positive_btn;
      MaterialButton positiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (positiveBtn == null) {
        break missingId;
      }

      // Casting to ScrollView: a root of any other class throws ClassCastException here, after all
      // lookups have passed.
      return new GlobeRemoteAdvertLayoutBinding((ScrollView) rootView, backdropImageView,
          negativeBtn, positiveBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
