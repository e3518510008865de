/*
 * Ties the custom dialog layout's views to typed fields. inflate builds the view tree from
 * R.layout.custom_dialog_layout and passes its root to bind. bind finds the two buttons, the
 * button row, the item list and the included title view, then wraps the title view in
 * CustomDialogTitleLayoutBinding. Callers read the public fields and getRoot only after bind has
 * found every view.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class CustomDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button customDialogButtonNegative;

  @NonNull
  public final Button customDialogButtonPositive;

  @NonNull
  public final LinearLayout customDialogButtonsLayout;

  @NonNull
  public final ListView customDialogItemListView;

  @NonNull
  public final CustomDialogTitleLayoutBinding dialogTitleLayout;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found; the fields are final and set once here.
   */
  private CustomDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Button customDialogButtonNegative, @NonNull Button customDialogButtonPositive,
      @NonNull LinearLayout customDialogButtonsLayout, @NonNull ListView customDialogItemListView,
      @NonNull CustomDialogTitleLayoutBinding dialogTitleLayout) {
    this.rootView = rootView;
    this.customDialogButtonNegative = customDialogButtonNegative;
    this.customDialogButtonPositive = customDialogButtonPositive;
    this.customDialogButtonsLayout = customDialogButtonsLayout;
    this.customDialogItemListView = customDialogItemListView;
    this.dialogTitleLayout = dialogTitleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attachToParent is true, passing parent only so its
    // layout params can be built; attaching is done by addView below, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.custom_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its resource id in id before the null check, so breaking out leaves id
    // naming the first view not found; reaching the return means all five were present.
    missingId: {
      id = R.id.customDialogButtonNegative;
      Button customDialogButtonNegative = ViewBindings.findChildViewById(rootView, id);
      if (customDialogButtonNegative == null) {
        break missingId;
      }

      id = R.id.customDialogButtonPositive;
      Button customDialogButtonPositive = ViewBindings.findChildViewById(rootView, id);
      if (customDialogButtonPositive == null) {
        break missingId;
      }

      id = R.id.customDialogButtonsLayout;
      LinearLayout customDialogButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (customDialogButtonsLayout == null) {
        break missingId;
      }

      id = R.id.customDialogItemListView;
      ListView customDialogItemListView = ViewBindings.findChildViewById(rootView, id);
      if (customDialogItemListView == null) {
        break missingId;
      }

      id = R.id.dialog_title_layout;
      View dialogTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitleLayout == null) {
        break missingId;
      }
      // The title is an included layout found as a plain View; binding it here makes its own two
      // children required too, and a missing one throws from CustomDialogTitleLayoutBinding.bind
      // instead of from this method.
      CustomDialogTitleLayoutBinding binding_dialogTitleLayout = CustomDialogTitleLayoutBinding.bind(dialogTitleLayout);

      // The cast requires rootView itself to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new CustomDialogLayoutBinding((LinearLayout) rootView, customDialogButtonNegative,
          customDialogButtonPositive, customDialogButtonsLayout, customDialogItemListView,
          binding_dialogTitleLayout);
    }
    // Example: if customDialogButtonPositive is absent, the negative button check has passed and
    // id still holds R.id.customDialogButtonPositive, so the message ends with that view's full
    // resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
