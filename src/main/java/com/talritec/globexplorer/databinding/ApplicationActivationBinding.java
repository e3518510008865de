/*
 * Binds the application_activation layout to a ViewBinding holding its RelativeLayout root, three
 * Buttons, a message TextView and a RelativeLayout toolbar. inflate builds the view tree,
 * optionally attaches it, and passes the root to bind. bind resolves the five children by ID in a
 * fixed order and throws, naming the first one it cannot find. Callers then reach the buttons and
 * the message through the public final fields.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class ApplicationActivationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each field name is the ID with its underscore removed and the next letter capitalized, so
   * APPLICATIONACTIVATION_activateApplication becomes APPLICATIONACTIVATIONActivateApplication.
   */
  @NonNull
  public final Button APPLICATIONACTIVATIONActivateApplication;

  @NonNull
  public final TextView APPLICATIONACTIVATIONMessage;

  @NonNull
  public final Button APPLICATIONACTIVATIONRegisterProduct;

  @NonNull
  public final Button APPLICATIONACTIVATIONRestoreActivation;

  /**
   * A RelativeLayout found below the root, separate from the RelativeLayout stored in rootView.
   */
  @NonNull
  public final RelativeLayout APPLICATIONACTIVATIONToolbar;

  /**
   * Private, so bind is the only path that builds an instance, and only after all five lookups
   * succeed.
   */
  private ApplicationActivationBinding(@NonNull RelativeLayout rootView,
      @NonNull Button APPLICATIONACTIVATIONActivateApplication,
      @NonNull TextView APPLICATIONACTIVATIONMessage,
      @NonNull Button APPLICATIONACTIVATIONRegisterProduct,
      @NonNull Button APPLICATIONACTIVATIONRestoreActivation,
      @NonNull RelativeLayout APPLICATIONACTIVATIONToolbar) {
    this.rootView = rootView;
    this.APPLICATIONACTIVATIONActivateApplication = APPLICATIONACTIVATIONActivateApplication;
    this.APPLICATIONACTIVATIONMessage = APPLICATIONACTIVATIONMessage;
    this.APPLICATIONACTIVATIONRegisterProduct = APPLICATIONACTIVATIONRegisterProduct;
    this.APPLICATIONACTIVATIONRestoreActivation = APPLICATIONACTIVATIONRestoreActivation;
    this.APPLICATIONACTIVATIONToolbar = APPLICATIONACTIVATIONToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the caller must add getRoot to a container
   * itself.
   */
  @NonNull
  public static ApplicationActivationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ApplicationActivationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the inflated RelativeLayout; attaching, when asked
    // for, happens next through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.application_activation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ApplicationActivationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookup order is the activate button, the message, the register button, the restore button,
    // then the toolbar. A break leaves id at the failing lookup, so when both the message and the
    // toolbar are missing, only the message is reported.
    missingId: {
      id = R.id.APPLICATIONACTIVATION_activateApplication;
      Button APPLICATIONACTIVATIONActivateApplication = ViewBindings.findChildViewById(rootView, id);
      if (APPLICATIONACTIVATIONActivateApplication == null) {
        break missingId;
      }

      id = R.id.APPLICATIONACTIVATION_message;
      TextView APPLICATIONACTIVATIONMessage = ViewBindings.findChildViewById(rootView, id);
      if (APPLICATIONACTIVATIONMessage == null) {
        break missingId;
      }

      id = R.id.APPLICATIONACTIVATION_registerProduct;
      Button APPLICATIONACTIVATIONRegisterProduct = ViewBindings.findChildViewById(rootView, id);
      if (APPLICATIONACTIVATIONRegisterProduct == null) {
        break missingId;
      }

      id = R.id.APPLICATIONACTIVATION_restoreActivation;
      Button APPLICATIONACTIVATIONRestoreActivation = ViewBindings.findChildViewById(rootView, id);
      if (APPLICATIONACTIVATIONRestoreActivation == null) {
        break missingId;
      }

      id = R.id.APPLICATIONACTIVATION_toolbar;
      RelativeLayout APPLICATIONACTIVATIONToolbar = ViewBindings.findChildViewById(rootView, id);
      if (APPLICATIONACTIVATIONToolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root type throws
      // ClassCastException.
      return new ApplicationActivationBinding((RelativeLayout) rootView,
          APPLICATIONACTIVATIONActivateApplication, APPLICATIONACTIVATIONMessage,
          APPLICATIONACTIVATIONRegisterProduct, APPLICATIONACTIVATIONRestoreActivation,
          APPLICATIONACTIVATIONToolbar);
    }
    // The resource name lets the exception state which ID is absent instead of giving a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
