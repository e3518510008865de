/*
 * Binds the create_waypoint_dialog_fragment layout: a RelativeLayout root that holds a nested view
 * with ID main_layout, two buttons and a LinearLayout. inflate builds the view tree and hands its
 * root to bind. bind resolves each ID in turn and throws a NullPointerException naming the first
 * one it cannot find. The nested view is not stored as a plain view but wrapped in its own
 * WaypointPropertiesMainLayoutBinding, so its inner views are reached through mainLayout.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class CreateWaypointDialogFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Child binding for the nested layout; its views are accessed as fields of mainLayout rather
   * than through this class.
   */
  @NonNull
  public final WaypointPropertiesMainLayoutBinding mainLayout;

  @NonNull
  public final Button waypointPropertiesButtonCancel;

  @NonNull
  public final Button waypointPropertiesButtonCreate;

  @NonNull
  public final LinearLayout waypointPropertiesButtonsLayout;

  private CreateWaypointDialogFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull WaypointPropertiesMainLayoutBinding mainLayout,
      @NonNull Button waypointPropertiesButtonCancel,
      @NonNull Button waypointPropertiesButtonCreate,
      @NonNull LinearLayout waypointPropertiesButtonsLayout) {
    this.rootView = rootView;
    this.mainLayout = mainLayout;
    this.waypointPropertiesButtonCancel = waypointPropertiesButtonCancel;
    this.waypointPropertiesButtonCreate = waypointPropertiesButtonCreate;
    this.waypointPropertiesButtonsLayout = waypointPropertiesButtonsLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateWaypointDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateWaypointDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's own root; a non-null parent
    // supplies layout params, and when attachToParent is true parent must be non-null for addView.
    View root = inflater.inflate(R.layout.create_waypoint_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateWaypointDialogFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.main_layout;
      // Looked up as a plain View because it is passed on to
      // WaypointPropertiesMainLayoutBinding.bind rather than stored directly.
      View mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }
      // The nested bind runs before the three button lookups, so its work comes first in the
      // sequence.
      WaypointPropertiesMainLayoutBinding binding_mainLayout = WaypointPropertiesMainLayoutBinding.bind(mainLayout);

      id = R.id.waypoint_properties_buttonCancel;
      Button waypointPropertiesButtonCancel = ViewBindings.findChildViewById(rootView, id);
      if (waypointPropertiesButtonCancel == null) {
        break missingId;
      }

      id = R.id.waypoint_properties_buttonCreate;
      Button waypointPropertiesButtonCreate = ViewBindings.findChildViewById(rootView, id);
      if (waypointPropertiesButtonCreate == null) {
        break missingId;
      }

      id = R.id.waypoint_properties_buttonsLayout;
      LinearLayout waypointPropertiesButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (waypointPropertiesButtonsLayout == null) {
        break missingId;
      }

      // Reached only after all four lookups succeeded; a root that is not a RelativeLayout fails
      // at this cast with ClassCastException.
      return new CreateWaypointDialogFragmentBinding((RelativeLayout) rootView, binding_mainLayout,
          waypointPropertiesButtonCancel, waypointPropertiesButtonCreate,
          waypointPropertiesButtonsLayout);
    }
    // Turns the ID of the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
