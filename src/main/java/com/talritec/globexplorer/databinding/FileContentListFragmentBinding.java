/*
 * Binds the file content list layout, whose FrameLayout root holds an info text, a row with import
 * and cancel buttons, and three LinearLayout and RecyclerView pairs for waypoints, routes and
 * tracks. inflate builds R.layout.file_content_list_fragment and passes the root to bind, which
 * requires all twelve views before it builds the object. The binding sets no adapters or
 * listeners; it only stores the references.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class FileContentListFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button importButton;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final LinearLayout routesLayout;

  @NonNull
  public final RecyclerView routesRecyclerView;

  @NonNull
  public final LinearLayout topMainLayout;

  @NonNull
  public final LinearLayout tracksLayout;

  @NonNull
  public final RecyclerView tracksRecyclerView;

  @NonNull
  public final LinearLayout waypointsLayout;

  @NonNull
  public final RecyclerView waypointsRecyclerView;

  /**
   * Unlike the other bindings here, the root is a FrameLayout. Thirteen parameters with several of
   * the same type (five LinearLayouts, three RecyclerViews, two Buttons) must stay in the order
   * bind passes them, since a swap still compiles.
   */
  private FileContentListFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout buttonLayout, @NonNull Button cancelButton, @NonNull Button importButton,
      @NonNull TextView infoText, @NonNull RelativeLayout mainLayout,
      @NonNull LinearLayout routesLayout, @NonNull RecyclerView routesRecyclerView,
      @NonNull LinearLayout topMainLayout, @NonNull LinearLayout tracksLayout,
      @NonNull RecyclerView tracksRecyclerView, @NonNull LinearLayout waypointsLayout,
      @NonNull RecyclerView waypointsRecyclerView) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.cancelButton = cancelButton;
    this.importButton = importButton;
    this.infoText = infoText;
    this.mainLayout = mainLayout;
    this.routesLayout = routesLayout;
    this.routesRecyclerView = routesRecyclerView;
    this.topMainLayout = topMainLayout;
    this.tracksLayout = tracksLayout;
    this.tracksRecyclerView = tracksRecyclerView;
    this.waypointsLayout = waypointsLayout;
    this.waypointsRecyclerView = waypointsRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileContentListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the caller receives a detached FrameLayout root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileContentListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView, so attachToParent true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.file_content_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileContentListFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Checks follow the id names in alphabetical order, and id keeps the first missing one. For
    // example, if routes_layout and routes_recycler_view are both absent, the message names
    // routes_layout.
    missingId: {
      id = R.id.button_layout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.import_button;
      Button importButton = ViewBindings.findChildViewById(rootView, id);
      if (importButton == null) {
        break missingId;
      }

      id = R.id.info_text;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      // mainLayout is declared as a RelativeLayout, so a view of another class under this id fails
      // with ClassCastException rather than the missing-view message.
      id = R.id.main_layout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.routes_layout;
      LinearLayout routesLayout = ViewBindings.findChildViewById(rootView, id);
      if (routesLayout == null) {
        break missingId;
      }

      id = R.id.routes_recycler_view;
      RecyclerView routesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (routesRecyclerView == null) {
        break missingId;
      }

      id = R.id.top_main_layout;
      LinearLayout topMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (topMainLayout == null) {
        break missingId;
      }

      id = R.id.tracks_layout;
      LinearLayout tracksLayout = ViewBindings.findChildViewById(rootView, id);
      if (tracksLayout == null) {
        break missingId;
      }

      id = R.id.tracks_recycler_view;
      RecyclerView tracksRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tracksRecyclerView == null) {
        break missingId;
      }

      id = R.id.waypoints_layout;
      LinearLayout waypointsLayout = ViewBindings.findChildViewById(rootView, id);
      if (waypointsLayout == null) {
        break missingId;
      }

      id = R.id.waypoints_recycler_view;
      // The three RecyclerViews are only found here; none has a layout manager or adapter set by
      // this class.
      RecyclerView waypointsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (waypointsRecyclerView == null) {
        break missingId;
      }

      // The root is not looked up by id, so only its class matters; it must be a FrameLayout or
      // the cast throws ClassCastException.
      return new FileContentListFragmentBinding((FrameLayout) rootView, buttonLayout, cancelButton,
          importButton, infoText, mainLayout, routesLayout, routesRecyclerView, topMainLayout,
          tracksLayout, tracksRecyclerView, waypointsLayout, waypointsRecyclerView);
    }
    // id holds the first missing view's id from the block above, and its full resource name is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
