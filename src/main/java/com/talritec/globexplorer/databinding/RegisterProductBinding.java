/*
 * Binds the product registration screen: a RelativeLayout root holding a toolbar layout, a message
 * text and three buttons. The inflate overloads create the layout and pass its root to bind. bind
 * resolves each child by id in order, casts the root to RelativeLayout, and returns the binding.
 * If a child is not found, it throws a NullPointerException naming the first id it could not find.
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

public final class RegisterProductBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout because bind casts the root view to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button REGISTERPRODUCTBrowse;

  @NonNull
  public final TextView REGISTERPRODUCTMessage;

  @NonNull
  public final Button REGISTERPRODUCTRegister;

  @NonNull
  public final Button REGISTERPRODUCTSearch;

  @NonNull
  public final RelativeLayout REGISTERPRODUCTToolbar;

  private RegisterProductBinding(@NonNull RelativeLayout rootView, @NonNull Button REGISTERPRODUCTBrowse,
      @NonNull TextView REGISTERPRODUCTMessage, @NonNull Button REGISTERPRODUCTRegister,
      @NonNull Button REGISTERPRODUCTSearch, @NonNull RelativeLayout REGISTERPRODUCTToolbar) {
    this.rootView = rootView;
    this.REGISTERPRODUCTBrowse = REGISTERPRODUCTBrowse;
    this.REGISTERPRODUCTMessage = REGISTERPRODUCTMessage;
    this.REGISTERPRODUCTRegister = REGISTERPRODUCTRegister;
    this.REGISTERPRODUCTSearch = REGISTERPRODUCTSearch;
    this.REGISTERPRODUCTToolbar = REGISTERPRODUCTToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterProductBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false means the root is created detached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's root; attaching through
    // addView afterwards keeps that root for bind.
    View root = inflater.inflate(R.layout.register_product, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterProductBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any null lookup jumps past the return to the error path, keeping the id of the view that
    // failed.
    missingId: {
      id = R.id.REGISTERPRODUCT_browse;
      Button REGISTERPRODUCTBrowse = ViewBindings.findChildViewById(rootView, id);
      if (REGISTERPRODUCTBrowse == null) {
        break missingId;
      }

      id = R.id.REGISTERPRODUCT_message;
      TextView REGISTERPRODUCTMessage = ViewBindings.findChildViewById(rootView, id);
      if (REGISTERPRODUCTMessage == null) {
        break missingId;
      }

      id = R.id.REGISTERPRODUCT_register;
      Button REGISTERPRODUCTRegister = ViewBindings.findChildViewById(rootView, id);
      if (REGISTERPRODUCTRegister == null) {
        break missingId;
      }

      id = R.id.REGISTERPRODUCT_search;
      Button REGISTERPRODUCTSearch = ViewBindings.findChildViewById(rootView, id);
      if (REGISTERPRODUCTSearch == null) {
        break missingId;
      }

      id = R.id.REGISTERPRODUCT_toolbar;
      RelativeLayout REGISTERPRODUCTToolbar = ViewBindings.findChildViewById(rootView, id);
      if (REGISTERPRODUCTToolbar == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with ClassCastException, and only
      // after all children were found.
      return new RegisterProductBinding((RelativeLayout) rootView, REGISTERPRODUCTBrowse,
          REGISTERPRODUCTMessage, REGISTERPRODUCTRegister, REGISTERPRODUCTSearch,
          REGISTERPRODUCTToolbar);
    }
    // getResourceName turns the numeric id into a readable package:type/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
