/*
 * Gives typed access to the three buttons of the navigation_menu_layout layout. Unlike the other
 * bindings, inflate adds the layout's views straight into a required parent, and bind uses that
 * parent as the root, so getRoot returns the caller's own view group.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class NavigationMenuLayoutBinding implements ViewBinding {
  /**
   * Either the parent given to inflate or the view given to bind; kept as a plain View, so bind
   * needs no cast and accepts any view type.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Button chooseDestinationButton;

  @NonNull
  public final Button showOverTrackDialogFragmentButton;

  @NonNull
  public final Button stopNavigationButton;

  private NavigationMenuLayoutBinding(@NonNull View rootView,
      @NonNull Button chooseDestinationButton, @NonNull Button showOverTrackDialogFragmentButton,
      @NonNull Button stopNavigationButton) {
    this.rootView = rootView;
    this.chooseDestinationButton = chooseDestinationButton;
    this.showOverTrackDialogFragmentButton = showOverTrackDialogFragmentButton;
    this.stopNavigationButton = stopNavigationButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The parent is required: the views are always added to it, and it becomes the binding's root.
   */
  @NonNull
  public static NavigationMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation does not stop a null at runtime, so this check fails early with the
    // message "parent" instead of failing later inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, this two-argument form attaches the inflated views to parent.
    inflater.inflate(R.layout.navigation_menu_layout, parent);
    // The inflated views are now children of parent, so the lookups start from it.
    return bind(parent);
  }

  @NonNull
  public static NavigationMenuLayoutBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id so it can be reported.
    int id;
    missingId: {
      id = R.id.chooseDestinationButton;
      Button chooseDestinationButton = ViewBindings.findChildViewById(rootView, id);
      if (chooseDestinationButton == null) {
        break missingId;
      }

      id = R.id.showOverTrackDialogFragmentButton;
      Button showOverTrackDialogFragmentButton = ViewBindings.findChildViewById(rootView, id);
      if (showOverTrackDialogFragmentButton == null) {
        break missingId;
      }

      id = R.id.stopNavigationButton;
      Button stopNavigationButton = ViewBindings.findChildViewById(rootView, id);
      if (stopNavigationButton == null) {
        break missingId;
      }

      return new NavigationMenuLayoutBinding(rootView, chooseDestinationButton,
          showOverTrackDialogFragmentButton, stopNavigationButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
