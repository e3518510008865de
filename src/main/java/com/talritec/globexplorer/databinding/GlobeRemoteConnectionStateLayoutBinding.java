/*
 * Binds a connection-state view: inflate builds R.layout.globe_remote_connection_state_layout, and
 * bind finds an image, a text and a try-again Material button by id under a LinearLayout root.
 * Either all three are found and an immutable instance is returned, or binding stops with a
 * NullPointerException that names the first missing id. Code that shows a state can then set the
 * image and text and reach the button directly.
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

import com.google.android.material.button.MaterialButton;
import com.talritec.globexplorer.R;

public final class GlobeRemoteConnectionStateLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView stateImageView;

  @NonNull
  public final TextView stateTextView;

  /**
   * A MaterialButton, so the view under try_again_btn must be that class or a subclass for bind's
   * assignment to succeed.
   */
  @NonNull
  public final MaterialButton tryAgainBtn;

  private GlobeRemoteConnectionStateLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView stateImageView, @NonNull TextView stateTextView,
      @NonNull MaterialButton tryAgainBtn) {
    this.rootView = rootView;
    this.stateImageView = stateImageView;
    this.stateTextView = stateTextView;
    this.tryAgainBtn = tryAgainBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GlobeRemoteConnectionStateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null for addView; the inflater is told not to
   * attach, so root is this layout's own LinearLayout.
   */
  @NonNull
  public static GlobeRemoteConnectionStateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.globe_remote_connection_state_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is state_image_view, state_text_view, try_again_btn; the first absent id is named
   * in the thrown exception.
   */
  @NonNull
  public static GlobeRemoteConnectionStateLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.state_image_view;
      ImageView stateImageView = ViewBindings.findChildViewById(rootView, id);
      if (stateImageView == null) {
        break missingId;
      }

      id = R.id.state_text_view;
      TextView stateTextView = ViewBindings.findChildViewById(rootView, id);
      if (stateTextView == null) {
        break missingId;
      }

      id = R.id.try_again_btn;
      MaterialButton tryAgainBtn = ViewBindings.findChildViewById(rootView, id);
      if (tryAgainBtn == null) {
        break missingId;
      }

      // Needs a LinearLayout root; another root class throws ClassCastException even though every
      // lookup succeeded.
      return new GlobeRemoteConnectionStateLayoutBinding((LinearLayout) rootView, stateImageView,
          stateTextView, tryAgainBtn);
    }
    // For example, a layout without the button yields a message ending in
    // com.talritec.globexplorer:id/try_again_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
