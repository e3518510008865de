/*
 * Binds the waypoint_properties layout, a RelativeLayout root holding a Button and a
 * RelativeLayout, to typed fields. The inflate methods inflate the layout and pass its root to
 * bind. bind finds both children and builds the binding only when both exist; otherwise it throws
 * a NullPointerException naming the first missing id.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class WaypointPropertiesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button WPPROPOk;

  @NonNull
  public final RelativeLayout WPPROPToolbar;

  private WaypointPropertiesBinding(@NonNull RelativeLayout rootView, @NonNull Button WPPROPOk,
      @NonNull RelativeLayout WPPROPToolbar) {
    this.rootView = rootView;
    this.WPPROPOk = WPPROPOk;
    this.WPPROPToolbar = WPPROPToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaypointPropertiesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WaypointPropertiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attachment happens below, and attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.waypoint_properties, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaypointPropertiesBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // WPPROP_ok is checked before WPPROP_toolbar, so when both are missing the error names
      // WPPROP_ok.
      id = R.id.WPPROP_ok;
      Button WPPROPOk = ViewBindings.findChildViewById(rootView, id);
      if (WPPROPOk == null) {
        break missingId;
      }

      id = R.id.WPPROP_toolbar;
      RelativeLayout WPPROPToolbar = ViewBindings.findChildViewById(rootView, id);
      if (WPPROPToolbar == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root type throws ClassCastException here.
      return new WaypointPropertiesBinding((RelativeLayout) rootView, WPPROPOk, WPPROPToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
