/*
 * Binds routing_save_options_fragment_layout, whose LinearLayout root holds the save and save_as
 * text views, to typed fields. inflate produces the root, and bind resolves both children by ID,
 * returning a binding or throwing when one is missing.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class RoutingSaveOptionsFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView save;

  @NonNull
  public final TextView saveAs;

  /**
   * Private; bind calls it only once both views are found.
   */
  private RoutingSaveOptionsFragmentLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView save, @NonNull TextView saveAs) {
    this.rootView = rootView;
    this.save = save;
    this.saveAs = saveAs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoutingSaveOptionsFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoutingSaveOptionsFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation: parent only supplies layout params, and addView does the
    // attaching when requested.
    View root = inflater.inflate(R.layout.routing_save_options_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoutingSaveOptionsFragmentLayoutBinding bind(@NonNull View rootView) {
    int id;
    // save is looked up before save_as, so when both are missing id holds R.id.save at the break
    // and the message names save.
    missingId: {
      id = R.id.save;
      TextView save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.save_as;
      TextView saveAs = ViewBindings.findChildViewById(rootView, id);
      if (saveAs == null) {
        break missingId;
      }

      // rootView must be a LinearLayout or this cast throws.
      return new RoutingSaveOptionsFragmentLayoutBinding((LinearLayout) rootView, save, saveAs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
