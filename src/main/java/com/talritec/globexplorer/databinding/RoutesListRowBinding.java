/*
 * Binds the routes_list_row layout, a LinearLayout holding a check box and a name text view, to
 * typed fields. Both inflate methods pass their root to bind, which resolves the two children by
 * ID and throws if either is absent.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class RoutesListRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox routeShowCheckBox;

  @NonNull
  public final TextView routesListName;

  /**
   * Reached only from bind, after both children were found.
   */
  private RoutesListRowBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox routeShowCheckBox, @NonNull TextView routesListName) {
    this.rootView = rootView;
    this.routeShowCheckBox = routeShowCheckBox;
    this.routesListName = routesListName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoutesListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoutesListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; addView attaches instead when asked, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.routes_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoutesListRowBinding bind(@NonNull View rootView) {
    int id;
    // The check box is looked up first. If both children are missing, id still holds
    // R.id.routeShowCheckBox at the break, so the message names routeShowCheckBox.
    missingId: {
      id = R.id.routeShowCheckBox;
      CheckBox routeShowCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (routeShowCheckBox == null) {
        break missingId;
      }

      id = R.id.routesListName;
      TextView routesListName = ViewBindings.findChildViewById(rootView, id);
      if (routesListName == null) {
        break missingId;
      }

      // The cast fails with ClassCastException unless the root is a LinearLayout.
      return new RoutesListRowBinding((LinearLayout) rootView, routeShowCheckBox, routesListName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
