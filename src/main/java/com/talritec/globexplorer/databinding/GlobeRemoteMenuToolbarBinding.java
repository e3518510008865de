/*
 * Holds typed references to the back and order buttons of the globe_remote_menu_toolbar layout,
 * which has a LinearLayout root. Inflation goes through bind, which finds both buttons by id and
 * throws a NullPointerException naming the first one missing. GlobeRemoteMenuBinding also calls
 * bind directly on its included toolbar view.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class GlobeRemoteMenuToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button toolbarBackBtn;

  @NonNull
  public final Button toolbarOrderBtn;

  private GlobeRemoteMenuToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull Button toolbarBackBtn, @NonNull Button toolbarOrderBtn) {
    this.rootView = rootView;
    this.toolbarBackBtn = toolbarBackBtn;
    this.toolbarOrderBtn = toolbarOrderBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GlobeRemoteMenuToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GlobeRemoteMenuToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the returned view is the toolbar root that bind expects; attaching
    // is done by hand afterwards and then needs a non-null parent.
    View root = inflater.inflate(R.layout.globe_remote_menu_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GlobeRemoteMenuToolbarBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.toolbar_back_btn;
      // The back button is checked first, so if both buttons are missing the message names
      // toolbar_back_btn.
      Button toolbarBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackBtn == null) {
        break missingId;
      }

      id = R.id.toolbar_order_btn;
      Button toolbarOrderBtn = ViewBindings.findChildViewById(rootView, id);
      if (toolbarOrderBtn == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a LinearLayout, for
      // example when a caller passes the wrong included view.
      return new GlobeRemoteMenuToolbarBinding((LinearLayout) rootView, toolbarBackBtn,
          toolbarOrderBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
