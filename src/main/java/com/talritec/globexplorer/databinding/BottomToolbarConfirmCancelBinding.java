/*
 * Binds the bottom_toolbar_confirm_cancel layout to a ViewBinding. Its views are inflated straight
 * into a parent supplied by the caller, and the binding holds that parent as its root plus the
 * cancel Button, the confirm Button and their LinearLayout container. Unlike the other bindings
 * here, inflate has no form without a parent: the parent is required, the layout is always
 * attached to it, and bind then searches that parent for the three IDs.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class BottomToolbarConfirmCancelBinding implements ViewBinding {
  /**
   * Typed as View because the root is the caller's parent, whatever its class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Button tbCancelBtn;

  @NonNull
  public final Button tbConfirmBtn;

  @NonNull
  public final LinearLayout toolbarConfirmCancel;

  private BottomToolbarConfirmCancelBinding(@NonNull View rootView, @NonNull Button tbCancelBtn,
      @NonNull Button tbConfirmBtn, @NonNull LinearLayout toolbarConfirmCancel) {
    this.rootView = rootView;
    this.tbCancelBtn = tbCancelBtn;
    this.tbConfirmBtn = tbConfirmBtn;
    this.toolbarConfirmCancel = toolbarConfirmCancel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomToolbarConfirmCancelBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent throws at once, since the layout has nowhere else to go.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout to parent and returns parent, so bind is given
    // the parent rather than a new view.
    inflater.inflate(R.layout.bottom_toolbar_confirm_cancel, parent);
    return bind(parent);
  }

  @NonNull
  public static BottomToolbarConfirmCancelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A failed lookup breaks out with id naming that view, e.g. a parent lacking tb_confirm_btn
    // yields an exception naming tb_confirm_btn.
    missingId: {
      id = R.id.tb_cancel_btn;
      Button tbCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (tbCancelBtn == null) {
        break missingId;
      }

      id = R.id.tb_confirm_btn;
      Button tbConfirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (tbConfirmBtn == null) {
        break missingId;
      }

      id = R.id.toolbar_confirm_cancel;
      LinearLayout toolbarConfirmCancel = ViewBindings.findChildViewById(rootView, id);
      if (toolbarConfirmCancel == null) {
        break missingId;
      }

      // rootView is stored as given, with no cast, to match the View-typed field.
      return new BottomToolbarConfirmCancelBinding(rootView, tbCancelBtn, tbConfirmBtn,
          toolbarConfirmCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
