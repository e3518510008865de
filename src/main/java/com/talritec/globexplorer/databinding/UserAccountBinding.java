/*
 * Binds the user_account resource to its RelativeLayout root and four required views: a
 * RadioGroup, a RelativeLayout and two DrawableAlignedToggleButton instances. inflate builds the
 * tree and calls bind. bind resolves each id in turn and throws a NullPointerException naming the
 * first one that is absent. The field names keep the upper-case prefixes of their ids, for example
 * SETTINGSTabs for SETTINGS_tabs.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Views.DrawableAlignedToggleButton;

public final class UserAccountBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioGroup SETTINGSTabs;

  @NonNull
  public final RelativeLayout SETTINGSToolbar;

  /**
   * The lookup is a generic call, so a view of a different class under this id fails with
   * ClassCastException when it is assigned, not with the missing-view exception.
   */
  @NonNull
  public final DrawableAlignedToggleButton USERACCOUNTDetailsTab;

  @NonNull
  public final DrawableAlignedToggleButton USERACCOUNTProductsTab;

  private UserAccountBinding(@NonNull RelativeLayout rootView, @NonNull RadioGroup SETTINGSTabs,
      @NonNull RelativeLayout SETTINGSToolbar,
      @NonNull DrawableAlignedToggleButton USERACCOUNTDetailsTab,
      @NonNull DrawableAlignedToggleButton USERACCOUNTProductsTab) {
    this.rootView = rootView;
    this.SETTINGSTabs = SETTINGSTabs;
    this.SETTINGSToolbar = SETTINGSToolbar;
    this.USERACCOUNTDetailsTab = USERACCOUNTDetailsTab;
    this.USERACCOUNTProductsTab = USERACCOUNTProductsTab;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching.
   */
  @NonNull
  public static UserAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates unattached so that bind gets the layout root. Attaching is done separately and
   * requires a non-null parent.
   */
  @NonNull
  public static UserAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches SETTINGS_tabs, SETTINGS_toolbar, USERACCOUNT_detailsTab and USERACCOUNT_productsTab
   * in that order. Each assignment to id comes before its lookup, so the label break leaves the
   * failing id behind.
   */
  @NonNull
  public static UserAccountBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.SETTINGS_tabs;
      RadioGroup SETTINGSTabs = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSTabs == null) {
        break missingId;
      }

      id = R.id.SETTINGS_toolbar;
      RelativeLayout SETTINGSToolbar = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSToolbar == null) {
        break missingId;
      }

      id = R.id.USERACCOUNT_detailsTab;
      DrawableAlignedToggleButton USERACCOUNTDetailsTab = ViewBindings.findChildViewById(rootView, id);
      if (USERACCOUNTDetailsTab == null) {
        break missingId;
      }

      id = R.id.USERACCOUNT_productsTab;
      DrawableAlignedToggleButton USERACCOUNTProductsTab = ViewBindings.findChildViewById(rootView, id);
      if (USERACCOUNTProductsTab == null) {
        break missingId;
      }

      // Only reached with all four views present; the root must be a RelativeLayout or the cast
      // throws.
      return new UserAccountBinding((RelativeLayout) rootView, SETTINGSTabs, SETTINGSToolbar,
          USERACCOUNTDetailsTab, USERACCOUNTProductsTab);
    }
    // For example, if USERACCOUNT_productsTab is absent, the message ends in
    // id/USERACCOUNT_productsTab after the three earlier views were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
