/*
 * Binds one row of the navigation routes list: a LinearLayout root, also exposed as
 * navMenuRouteMainLayout, that holds a details button and a name text view. bind casts the root
 * first, then requires both children in order. It throws a NullPointerException naming the first
 * child that is missing.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class NavMenuRoutesListRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind assigns both from the one root.
   */
  @NonNull
  public final LinearLayout navMenuRouteMainLayout;

  @NonNull
  public final Button navMenuRouteShowDetails;

  @NonNull
  public final TextView navMenuRoutesListName;

  private NavMenuRoutesListRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout navMenuRouteMainLayout, @NonNull Button navMenuRouteShowDetails,
      @NonNull TextView navMenuRoutesListName) {
    this.rootView = rootView;
    this.navMenuRouteMainLayout = navMenuRouteMainLayout;
    this.navMenuRouteShowDetails = navMenuRouteShowDetails;
    this.navMenuRoutesListName = navMenuRoutesListName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavMenuRoutesListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavMenuRoutesListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens here through addView, not in the inflater. Asking for it with a null
    // parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.nav_menu_routes_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavMenuRoutesListRowBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its ID below.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException even when both children exist.
      LinearLayout navMenuRouteMainLayout = (LinearLayout) rootView;

      // The button is checked before the name text. If both are missing, the message names
      // navMenuRouteShowDetails.
      id = R.id.navMenuRouteShowDetails;
      Button navMenuRouteShowDetails = ViewBindings.findChildViewById(rootView, id);
      if (navMenuRouteShowDetails == null) {
        break missingId;
      }

      id = R.id.navMenuRoutesListName;
      TextView navMenuRoutesListName = ViewBindings.findChildViewById(rootView, id);
      if (navMenuRoutesListName == null) {
        break missingId;
      }

      // By this point both children have been found; the root is passed twice, once as rootView
      // and once as navMenuRouteMainLayout.
      return new NavMenuRoutesListRowBinding((LinearLayout) rootView, navMenuRouteMainLayout,
          navMenuRouteShowDetails, navMenuRoutesListName);
    }
    // For example, a missing name text leaves id at R.id.navMenuRoutesListName, so the message
    // ends with ...:id/navMenuRoutesListName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
