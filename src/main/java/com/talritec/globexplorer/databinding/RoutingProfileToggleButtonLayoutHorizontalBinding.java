/*
 * Binds routing_profile_toggle_button_layout_horizontal, a LinearLayout root holding two
 * DrawableAlignedToggleButton views and a radio group, to typed fields. inflate creates the root
 * and passes it to bind, which looks up the car button, the foot button and the radio group by ID
 * in that order. The binding is built only when all three are present; the first missing one ends
 * bind with an exception naming its ID.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Views.DrawableAlignedToggleButton;

public final class RoutingProfileToggleButtonLayoutHorizontalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DrawableAlignedToggleButton drawableAlignedToggleBtnCar;

  @NonNull
  public final DrawableAlignedToggleButton drawableAlignedToggleBtnFoot;

  @NonNull
  public final RadioGroup profileRadioGroup;

  /**
   * Private; only bind constructs instances, after its null checks.
   */
  private RoutingProfileToggleButtonLayoutHorizontalBinding(@NonNull LinearLayout rootView,
      @NonNull DrawableAlignedToggleButton drawableAlignedToggleBtnCar,
      @NonNull DrawableAlignedToggleButton drawableAlignedToggleBtnFoot,
      @NonNull RadioGroup profileRadioGroup) {
    this.rootView = rootView;
    this.drawableAlignedToggleBtnCar = drawableAlignedToggleBtnCar;
    this.drawableAlignedToggleBtnFoot = drawableAlignedToggleBtnFoot;
    this.profileRadioGroup = profileRadioGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoutingProfileToggleButtonLayoutHorizontalBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoutingProfileToggleButtonLayoutHorizontalBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with false so it only shapes layout params. Attaching, if requested, is
    // done by addView and requires a non-null parent.
    View root = inflater.inflate(R.layout.routing_profile_toggle_button_layout_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoutingProfileToggleButtonLayoutHorizontalBinding bind(@NonNull View rootView) {
    int id;
    // Every null result breaks out of this block, skipping the return below.
    missingId: {
      id = R.id.drawableAlignedToggleBtnCar;
      // The lookup result is assigned as DrawableAlignedToggleButton, so the layout must put this
      // ID on a view of that type or a ClassCastException results.
      DrawableAlignedToggleButton drawableAlignedToggleBtnCar = ViewBindings.findChildViewById(rootView, id);
      if (drawableAlignedToggleBtnCar == null) {
        break missingId;
      }

      id = R.id.drawableAlignedToggleBtnFoot;
      DrawableAlignedToggleButton drawableAlignedToggleBtnFoot = ViewBindings.findChildViewById(rootView, id);
      if (drawableAlignedToggleBtnFoot == null) {
        break missingId;
      }

      id = R.id.profile_radio_group;
      RadioGroup profileRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (profileRadioGroup == null) {
        break missingId;
      }

      return new RoutingProfileToggleButtonLayoutHorizontalBinding((LinearLayout) rootView,
          drawableAlignedToggleBtnCar, drawableAlignedToggleBtnFoot, profileRadioGroup);
    }
    // Only a break reaches here; the numeric id becomes its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
