/*
 * Binds progress_dialog_layout, whose root LinearLayout serves both as the binding's root and as
 * its container field, together with a message text view and a progress bar. inflate creates the
 * tree and passes its root to bind. bind looks up the two children and either returns the instance
 * or throws naming the first missing id.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class ProgressDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, because bind passes the root for both constructor arguments.
   */
  @NonNull
  public final LinearLayout progressDialogContainer;

  @NonNull
  public final TextView progressDialogMessageTextView;

  @NonNull
  public final ProgressBar progressDialogProgressBar;

  private ProgressDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout progressDialogContainer,
      @NonNull TextView progressDialogMessageTextView,
      @NonNull ProgressBar progressDialogProgressBar) {
    this.rootView = rootView;
    this.progressDialogContainer = progressDialogContainer;
    this.progressDialogMessageTextView = progressDialogMessageTextView;
    this.progressDialogProgressBar = progressDialogProgressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout root; a given parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.progress_dialog_layout, parent, false);
    // A null parent with attachToParent true makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressDialogLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The container is the root view itself.
      LinearLayout progressDialogContainer = (LinearLayout) rootView;

      id = R.id.progress_dialog_message_text_view;
      TextView progressDialogMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (progressDialogMessageTextView == null) {
        break missingId;
      }

      id = R.id.progress_dialog_progress_bar;
      ProgressBar progressDialogProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressDialogProgressBar == null) {
        break missingId;
      }

      return new ProgressDialogLayoutBinding(progressDialogContainer, progressDialogContainer,
          progressDialogMessageTextView, progressDialogProgressBar);
    }
    // Only the two child lookups can break out of the block, so id here is either the message text
    // view id or the progress bar id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
