/*
 * Binds the zoom_buttons layout, whose two buttons are inflated straight into a caller-supplied
 * parent, so the binding's root is that parent rather than a view of its own. The only inflate
 * method demands a parent and attaches to it at once. bind then finds both buttons beneath
 * whatever view it is given.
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

public final class ZoomButtonsBinding implements ViewBinding {
  /**
   * Typed as View and never cast, so bind accepts any container that holds the two buttons.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Button zoomInButton;

  @NonNull
  public final Button zoomOutButton;

  private ZoomButtonsBinding(@NonNull View rootView, @NonNull Button zoomInButton,
      @NonNull Button zoomOutButton) {
    this.rootView = rootView;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ZoomButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout has no root of its own to return, so a null parent is rejected up front instead
    // of failing later inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent, which is why bind is given
    // parent rather than the inflater's return value.
    inflater.inflate(R.layout.zoom_buttons, parent);
    return bind(parent);
  }

  @NonNull
  public static ZoomButtonsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.zoom_in_button;
      Button zoomInButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomInButton == null) {
        break missingId;
      }

      id = R.id.zoom_out_button;
      Button zoomOutButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomOutButton == null) {
        break missingId;
      }

      // No cast is needed, so the caller's view becomes the root as it is.
      return new ZoomButtonsBinding(rootView, zoomInButton, zoomOutButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
