/*
 * Binds the changelog_2_13_0 layout, a LinearLayout root holding two MaterialButtons, so a caller
 * can reach both buttons without looking them up. The inflate overloads inflate the layout and
 * hand the root to bind. bind finds each button by id in a fixed order and only then builds the
 * binding, so both public fields are non-null whenever an instance exists. A missing button stops
 * construction with a NullPointerException that names it.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.talritec.globexplorer.R;

public final class Changelog2130Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton changelog2130GlobeRemoteOrderNowBtn;

  @NonNull
  public final MaterialButton changelog2130GlobeRemoteViewUserManual;

  private Changelog2130Binding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton changelog2130GlobeRemoteOrderNowBtn,
      @NonNull MaterialButton changelog2130GlobeRemoteViewUserManual) {
    this.rootView = rootView;
    this.changelog2130GlobeRemoteOrderNowBtn = changelog2130GlobeRemoteOrderNowBtn;
    this.changelog2130GlobeRemoteViewUserManual = changelog2130GlobeRemoteViewUserManual;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Changelog2130Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Changelog2130Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the returned view as the layout root. With
    // attachToParent true, the root is then added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.changelog_2_13_0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Changelog2130Binding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child; id then names that child.
    int id;
    missingId: {
      id = R.id.changelog_2_13_0_globe_remote_order_now_btn;
      MaterialButton changelog2130GlobeRemoteOrderNowBtn = ViewBindings.findChildViewById(rootView, id);
      if (changelog2130GlobeRemoteOrderNowBtn == null) {
        break missingId;
      }

      id = R.id.changelog_2_13_0_globe_remote_view_user_manual;
      MaterialButton changelog2130GlobeRemoteViewUserManual = ViewBindings.findChildViewById(rootView, id);
      if (changelog2130GlobeRemoteViewUserManual == null) {
        break missingId;
      }

      // Both lookups passed, but a root that is not a LinearLayout still fails this cast with
      // ClassCastException.
      return new Changelog2130Binding((LinearLayout) rootView,
          changelog2130GlobeRemoteOrderNowBtn, changelog2130GlobeRemoteViewUserManual);
    }
    // The message gives the full name, e.g. "Missing required view with ID:
    // com.talritec.globexplorer:id/changelog_2_13_0_globe_remote_view_user_manual".
    String missingId = rootView.getResources().getResourceName(id);
    // If both buttons are absent, the first lookup breaks out, so only the order-now button's id
    // is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
