/*
 * Holds typed references to the views of the globe_remote_menu layout, so callers reach them
 * without repeated id lookups. Either inflate overload creates the layout and passes its root to
 * bind. bind looks up each required child by id, binds the included toolbar through
 * GlobeRemoteMenuToolbarBinding, and builds the instance only after every lookup succeeds. A
 * missing view ends binding with a NullPointerException naming its resource, so a returned binding
 * never holds a null field.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Views.DrawableAlignedToggleButton;

public final class GlobeRemoteMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final TextView headerTextView;

  @NonNull
  public final DrawableAlignedToggleButton tabGeneral;

  @NonNull
  public final RadioGroup tabLayout;

  @NonNull
  public final DrawableAlignedToggleButton tabUserManual;

  /**
   * Nested binding over the included toolbar view, so its buttons are reached as
   * toolbar.toolbarBackBtn and toolbar.toolbarOrderBtn.
   */
  @NonNull
  public final GlobeRemoteMenuToolbarBinding toolbar;

  private GlobeRemoteMenuBinding(@NonNull RelativeLayout rootView,
      @NonNull FragmentContainerView fragmentContainer, @NonNull TextView headerTextView,
      @NonNull DrawableAlignedToggleButton tabGeneral, @NonNull RadioGroup tabLayout,
      @NonNull DrawableAlignedToggleButton tabUserManual,
      @NonNull GlobeRemoteMenuToolbarBinding toolbar) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.headerTextView = headerTextView;
    this.tabGeneral = tabGeneral;
    this.tabLayout = tabLayout;
    this.tabUserManual = tabUserManual;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GlobeRemoteMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no layout parameters come from a container, and the caller must
    // add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GlobeRemoteMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns this layout's own root rather than
    // the parent, which bind needs; parent still supplies layout parameters. With attachToParent
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.globe_remote_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GlobeRemoteMenuBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the exception below.
    int id;
    // id keeps the last id tried, so after any break it names the view that was not found.
    missingId: {
      id = R.id.fragment_container;
      // A view found under this id that is not a FragmentContainerView throws ClassCastException
      // at this assignment, not the NullPointerException below.
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.headerTextView;
      TextView headerTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerTextView == null) {
        break missingId;
      }

      id = R.id.tab_general;
      DrawableAlignedToggleButton tabGeneral = ViewBindings.findChildViewById(rootView, id);
      if (tabGeneral == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      RadioGroup tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tab_user_manual;
      DrawableAlignedToggleButton tabUserManual = ViewBindings.findChildViewById(rootView, id);
      if (tabUserManual == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Taken as a plain View because typed access to its children comes from the nested binding.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar's own bind may throw for a missing back or order button before this
      // constructor is reached.
      GlobeRemoteMenuToolbarBinding binding_toolbar = GlobeRemoteMenuToolbarBinding.bind(toolbar);

      return new GlobeRemoteMenuBinding((RelativeLayout) rootView, fragmentContainer, headerTextView,
          tabGeneral, tabLayout, tabUserManual, binding_toolbar);
    }
    // Example: if tab_general is absent, the lookups for fragment_container and headerTextView
    // succeed, id is left at R.id.tab_general, and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
