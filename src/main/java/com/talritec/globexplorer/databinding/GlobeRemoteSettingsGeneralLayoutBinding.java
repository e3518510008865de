/*
 * Wraps the globe_remote_settings_general_layout, whose ScrollView root holds a connection switch,
 * its row layout and a nested connection-state layout. Inflation passes the root to bind. bind
 * resolves the nested layout first by delegating to GlobeRemoteConnectionStateLayoutBinding.bind,
 * then finds the switch and the row. The instance is built only if every lookup found a view; a
 * missing id ends in a NullPointerException that names it.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.talritec.globexplorer.R;

public final class GlobeRemoteSettingsGeneralLayoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Nested binding for the included connection-state views, created from the view found under
   * connection_state_layout.
   */
  @NonNull
  public final GlobeRemoteConnectionStateLayoutBinding connectionStateLayout;

  @NonNull
  public final SwitchMaterial connectionSwitch;

  @NonNull
  public final RelativeLayout enableConnectionLayout;

  /**
   * Same object as the root: bind assigns the root view itself here, so scrollView and getRoot()
   * return one ScrollView.
   */
  @NonNull
  public final ScrollView scrollView;

  private GlobeRemoteSettingsGeneralLayoutBinding(@NonNull ScrollView rootView,
      @NonNull GlobeRemoteConnectionStateLayoutBinding connectionStateLayout,
      @NonNull SwitchMaterial connectionSwitch,
      @NonNull RelativeLayout enableConnectionLayout, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.connectionStateLayout = connectionStateLayout;
    this.connectionSwitch = connectionSwitch;
    this.enableConnectionLayout = enableConnectionLayout;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static GlobeRemoteSettingsGeneralLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GlobeRemoteSettingsGeneralLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives this layout's root; with attachToParent true the
    // parent must not be null.
    View root = inflater.inflate(R.layout.globe_remote_settings_general_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GlobeRemoteSettingsGeneralLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.connection_state_layout;
      View connectionStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectionStateLayout == null) {
        break missingId;
      }
      // Runs before the switch lookup, so a missing view inside the nested layout throws from that
      // bind even when the switch is also missing.
      GlobeRemoteConnectionStateLayoutBinding binding_connectionStateLayout = GlobeRemoteConnectionStateLayoutBinding.bind(connectionStateLayout);

      id = R.id.connection_switch;
      SwitchMaterial connectionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (connectionSwitch == null) {
        break missingId;
      }

      id = R.id.enable_connection_layout;
      RelativeLayout enableConnectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (enableConnectionLayout == null) {
        break missingId;
      }

      // There is no lookup for the scroll view because it is the root; a root that is not a
      // ScrollView fails here with ClassCastException.
      ScrollView scrollView = (ScrollView) rootView;

      return new GlobeRemoteSettingsGeneralLayoutBinding((ScrollView) rootView,
          binding_connectionStateLayout, connectionSwitch, enableConnectionLayout, scrollView);
    }
    // id still holds the id of the failed lookup, for example R.id.connection_switch when only the
    // switch is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
