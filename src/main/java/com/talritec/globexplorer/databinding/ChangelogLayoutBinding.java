/*
 * Binds the changelog_layout view tree, with a RelativeLayout root, to typed fields for an OK
 * TextView and a NestedScrollView. Inflation always flows into bind, which looks up both children
 * by id in a fixed order. The first one it cannot find makes it throw with that view's resource
 * name. The binding is only built once both are present, so its public fields are never null.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class ChangelogLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView changelogOkTextView;

  @NonNull
  public final NestedScrollView changelogScrollView;

  private ChangelogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView changelogOkTextView, @NonNull NestedScrollView changelogScrollView) {
    this.rootView = rootView;
    this.changelogOkTextView = changelogOkTextView;
    this.changelogScrollView = changelogScrollView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangelogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangelogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The view is added to it separately, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.changelog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangelogLayoutBinding bind(@NonNull View rootView) {
    // id keeps the first view id that could not be found, for the error message.
    int id;
    // The labeled block serves as a single exit for any missing view: each break skips the
    // constructor and falls through to the error path.
    missingId: {
      id = R.id.changelog_ok_text_view;
      TextView changelogOkTextView = ViewBindings.findChildViewById(rootView, id);
      if (changelogOkTextView == null) {
        break missingId;
      }

      // This is reached only if the OK text view was found. Because id is reassigned here, a
      // failure now reports the scroll view's id.
      id = R.id.changelog_scroll_view;
      NestedScrollView changelogScrollView = ViewBindings.findChildViewById(rootView, id);
      if (changelogScrollView == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout whose root is not a RelativeLayout throws
      // ClassCastException here.
      return new ChangelogLayoutBinding((RelativeLayout) rootView, changelogOkTextView,
          changelogScrollView);
    }
    // getResourceName turns the numeric id into its package:type/name form so the message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
