/*
 * Binds the dialog title layout's colour indicator view and title text to typed fields. inflate
 * builds R.layout.custom_dialog_title_layout, and bind finds both children by id.
 * CustomDialogLayoutBinding.bind also calls bind directly on its included title view, so these
 * checks apply when the title is embedded in the dialog.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class CustomDialogTitleLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View customDialogTitleColorIndicatorView;

  @NonNull
  public final TextView customDialogTitleTextView;

  private CustomDialogTitleLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull View customDialogTitleColorIndicatorView,
      @NonNull TextView customDialogTitleTextView) {
    this.rootView = rootView;
    this.customDialogTitleColorIndicatorView = customDialogTitleColorIndicatorView;
    this.customDialogTitleTextView = customDialogTitleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomDialogTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root detached and without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomDialogTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching happens through addView, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_dialog_title_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomDialogTitleLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so on a break it names the missing view; the indicator is
    // checked first, so if both are absent the message names the indicator.
    missingId: {
      id = R.id.customDialogTitleColorIndicatorView;
      View customDialogTitleColorIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (customDialogTitleColorIndicatorView == null) {
        break missingId;
      }

      id = R.id.customDialogTitleTextView;
      TextView customDialogTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (customDialogTitleTextView == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayout, otherwise it throws ClassCastException;
      // the indicator is typed as View, so callers get only View members on it.
      return new CustomDialogTitleLayoutBinding((LinearLayout) rootView,
          customDialogTitleColorIndicatorView, customDialogTitleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
