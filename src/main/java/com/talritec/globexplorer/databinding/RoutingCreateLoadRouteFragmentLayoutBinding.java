/*
 * Binds the two text views of routing_create_load_route_fragment_layout, create_route and
 * load_route, under a LinearLayout root. inflate yields the root and hands it to bind, which finds
 * both children by ID and either builds the binding or throws naming the first ID it could not
 * find.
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

public final class RoutingCreateLoadRouteFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView createRoute;

  @NonNull
  public final TextView loadRoute;

  /**
   * Private; bind is the only caller and passes only non-null views.
   */
  private RoutingCreateLoadRouteFragmentLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView createRoute, @NonNull TextView loadRoute) {
    this.rootView = rootView;
    this.createRoute = createRoute;
    this.loadRoute = loadRoute;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoutingCreateLoadRouteFragmentLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoutingCreateLoadRouteFragmentLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent serves only to build layout params here; attaching to it, when requested, is left to
    // addView below.
    View root = inflater.inflate(R.layout.routing_create_load_route_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoutingCreateLoadRouteFragmentLayoutBinding bind(@NonNull View rootView) {
    int id;
    // On a null lookup the break jumps past the return to the error code, with id naming the
    // missing view.
    missingId: {
      id = R.id.create_route;
      TextView createRoute = ViewBindings.findChildViewById(rootView, id);
      if (createRoute == null) {
        break missingId;
      }

      id = R.id.load_route;
      TextView loadRoute = ViewBindings.findChildViewById(rootView, id);
      if (loadRoute == null) {
        break missingId;
      }

      return new RoutingCreateLoadRouteFragmentLayoutBinding((LinearLayout) rootView, createRoute,
          loadRoute);
    }
    // Converts the failing ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
