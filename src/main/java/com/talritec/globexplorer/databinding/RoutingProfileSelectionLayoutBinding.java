/*
 * Binds routing_profile_selection_layout, whose root is a ScrollView holding cancel and confirm
 * buttons and a radio group, to typed fields. The inflate overloads produce the root and delegate
 * to bind. bind resolves the three children in the order cancel, confirm, radio group and either
 * builds the binding or throws for the first one absent.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class RoutingProfileSelectionLayoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final RadioGroup profileRadioGroup;

  private RoutingProfileSelectionLayoutBinding(@NonNull ScrollView rootView,
      @NonNull Button cancelButton, @NonNull Button confirmButton,
      @NonNull RadioGroup profileRadioGroup) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.profileRadioGroup = profileRadioGroup;
  }

  /**
   * Returns the ScrollView root given to bind, narrowed from ViewBinding's View return type.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static RoutingProfileSelectionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoutingProfileSelectionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches and parent only shapes the root's layout params. addView
    // attaches when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.routing_profile_selection_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoutingProfileSelectionLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break leaves it naming the missing child. For example,
    // with only confirm_button absent, cancel_button resolves and the message names
    // confirm_button.
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.profile_radio_group;
      RadioGroup profileRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (profileRadioGroup == null) {
        break missingId;
      }

      // A root that is not a ScrollView makes this cast throw ClassCastException.
      return new RoutingProfileSelectionLayoutBinding((ScrollView) rootView, cancelButton,
          confirmButton, profileRadioGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
