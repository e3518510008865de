/*
 * Holds typed references to the views of the import_gpx_dialog_fragment_layout: a RelativeLayout
 * root with import and cancel buttons and three matching sections for routes, tracks and way
 * points. Each section has a title layout with a check box and a text view, a container layout,
 * and a list view with its own layout. Inflation passes the root to bind, which looks up all
 * twenty-one children by id in a fixed order and only then calls the constructor. The first id not
 * found stops binding with a NullPointerException naming it, so a returned binding has every field
 * set.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class ImportGpxDialogFragmentLayoutBinding implements ViewBinding {
  /**
   * Root of the dialog layout, returned by getRoot; bind casts the view it receives to
   * RelativeLayout for this field.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each field from here on comes from its own id lookup under the root, so none depends on
   * another view having been found first.
   */
  @NonNull
  public final LinearLayout buttonsLayout;

  /**
   * The cancel and import buttons are separate lookups; the names alone do not tie them to
   * buttonsLayout.
   */
  @NonNull
  public final Button cancelImport;

  @NonNull
  public final Button importGpxData;

  /**
   * Routes, tracks and way points each have a list view field followed by a layout field; all
   * three sets are required, so a layout lacking any one section fails binding as a whole.
   */
  @NonNull
  public final ListView importGpxRoutesListView;

  @NonNull
  public final LinearLayout importGpxRoutesListViewLayout;

  @NonNull
  public final ListView importGpxTracksListView;

  @NonNull
  public final LinearLayout importGpxTracksListViewLayout;

  @NonNull
  public final ListView importGpxWayPointListView;

  @NonNull
  public final LinearLayout importGpxWayPointListViewLayout;

  /**
   * Field names follow the layout ids exactly: the check boxes use the singular route, track and
   * wayPoint, while the containers and title layouts use the plural forms.
   */
  @NonNull
  public final CheckBox routeTitleCheckBox;

  @NonNull
  public final LinearLayout routesContainerLinearLayout;

  @NonNull
  public final LinearLayout routesTitleLayout;

  @NonNull
  public final TextView routesTitleLayoutTextView;

  @NonNull
  public final CheckBox trackTitleCheckBox;

  @NonNull
  public final LinearLayout tracksContainerLinearLayout;

  @NonNull
  public final LinearLayout tracksTitleLayout;

  @NonNull
  public final TextView tracksTitleLayoutTextView;

  @NonNull
  public final CheckBox wayPointTitleCheckBox;

  @NonNull
  public final LinearLayout wayPointsContainerLinearLayout;

  @NonNull
  public final LinearLayout wayPointsTitleLayout;

  @NonNull
  public final TextView wayPointsTitleLayoutTextView;

  /**
   * The constructor is private, so instances come only from bind, which passes views only after
   * every lookup succeeded. Parameters follow the field order, alphabetical by id, and must match
   * the call in bind position by position.
   */
  private ImportGpxDialogFragmentLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonsLayout, @NonNull Button cancelImport,
      @NonNull Button importGpxData, @NonNull ListView importGpxRoutesListView,
      @NonNull LinearLayout importGpxRoutesListViewLayout,
      @NonNull ListView importGpxTracksListView,
      @NonNull LinearLayout importGpxTracksListViewLayout,
      @NonNull ListView importGpxWayPointListView,
      @NonNull LinearLayout importGpxWayPointListViewLayout, @NonNull CheckBox routeTitleCheckBox,
      @NonNull LinearLayout routesContainerLinearLayout,
      @NonNull LinearLayout routesTitleLayout, @NonNull TextView routesTitleLayoutTextView,
      @NonNull CheckBox trackTitleCheckBox,
      @NonNull LinearLayout tracksContainerLinearLayout,
      @NonNull LinearLayout tracksTitleLayout, @NonNull TextView tracksTitleLayoutTextView,
      @NonNull CheckBox wayPointTitleCheckBox,
      @NonNull LinearLayout wayPointsContainerLinearLayout,
      @NonNull LinearLayout wayPointsTitleLayout, @NonNull TextView wayPointsTitleLayoutTextView) {
    this.rootView = rootView;
    this.buttonsLayout = buttonsLayout;
    this.cancelImport = cancelImport;
    this.importGpxData = importGpxData;
    this.importGpxRoutesListView = importGpxRoutesListView;
    this.importGpxRoutesListViewLayout = importGpxRoutesListViewLayout;
    this.importGpxTracksListView = importGpxTracksListView;
    this.importGpxTracksListViewLayout = importGpxTracksListViewLayout;
    this.importGpxWayPointListView = importGpxWayPointListView;
    this.importGpxWayPointListViewLayout = importGpxWayPointListViewLayout;
    this.routeTitleCheckBox = routeTitleCheckBox;
    this.routesContainerLinearLayout = routesContainerLinearLayout;
    this.routesTitleLayout = routesTitleLayout;
    this.routesTitleLayoutTextView = routesTitleLayoutTextView;
    this.trackTitleCheckBox = trackTitleCheckBox;
    this.tracksContainerLinearLayout = tracksContainerLinearLayout;
    this.tracksTitleLayout = tracksTitleLayout;
    this.tracksTitleLayoutTextView = tracksTitleLayoutTextView;
    this.wayPointTitleCheckBox = wayPointTitleCheckBox;
    this.wayPointsContainerLinearLayout = wayPointsContainerLinearLayout;
    this.wayPointsTitleLayout = wayPointsTitleLayout;
    this.wayPointsTitleLayoutTextView = wayPointsTitleLayoutTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImportGpxDialogFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller attaches getRoot() itself, for example as a dialog's
    // content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImportGpxDialogFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the dialog root; attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.import_gpx_dialog_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does all the lookups, so an inflated layout lacking any of the ids throws before a
    // binding exists.
    return bind(root);
  }

  @NonNull
  public static ImportGpxDialogFragmentLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the exception below.
    int id;
    // Lookups run in alphabetical order of id; the order only decides which id the message reports
    // when several are missing.
    missingId: {
      id = R.id.buttonsLayout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.cancelImport;
      // A view under this id that is not a Button throws ClassCastException here, not the
      // NullPointerException below.
      Button cancelImport = ViewBindings.findChildViewById(rootView, id);
      if (cancelImport == null) {
        break missingId;
      }

      id = R.id.importGpxData;
      Button importGpxData = ViewBindings.findChildViewById(rootView, id);
      if (importGpxData == null) {
        break missingId;
      }

      id = R.id.importGpxRoutesListView;
      ListView importGpxRoutesListView = ViewBindings.findChildViewById(rootView, id);
      if (importGpxRoutesListView == null) {
        break missingId;
      }

      id = R.id.importGpxRoutesListViewLayout;
      LinearLayout importGpxRoutesListViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (importGpxRoutesListViewLayout == null) {
        break missingId;
      }

      id = R.id.importGpxTracksListView;
      ListView importGpxTracksListView = ViewBindings.findChildViewById(rootView, id);
      if (importGpxTracksListView == null) {
        break missingId;
      }

      id = R.id.importGpxTracksListViewLayout;
      LinearLayout importGpxTracksListViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (importGpxTracksListViewLayout == null) {
        break missingId;
      }

      id = R.id.importGpxWayPointListView;
      ListView importGpxWayPointListView = ViewBindings.findChildViewById(rootView, id);
      if (importGpxWayPointListView == null) {
        break missingId;
      }

      id = R.id.importGpxWayPointListViewLayout;
      LinearLayout importGpxWayPointListViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (importGpxWayPointListViewLayout == null) {
        break missingId;
      }

      // Example: if this check box and every later view were absent, the nine earlier lookups
      // succeed, id becomes R.id.routeTitleCheckBox, the null check breaks out, and the throw
      // reports that id.
      id = R.id.routeTitleCheckBox;
      CheckBox routeTitleCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (routeTitleCheckBox == null) {
        break missingId;
      }

      id = R.id.routesContainerLinearLayout;
      LinearLayout routesContainerLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (routesContainerLinearLayout == null) {
        break missingId;
      }

      id = R.id.routesTitleLayout;
      LinearLayout routesTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (routesTitleLayout == null) {
        break missingId;
      }

      id = R.id.routesTitleLayoutTextView;
      TextView routesTitleLayoutTextView = ViewBindings.findChildViewById(rootView, id);
      if (routesTitleLayoutTextView == null) {
        break missingId;
      }

      id = R.id.trackTitleCheckBox;
      CheckBox trackTitleCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (trackTitleCheckBox == null) {
        break missingId;
      }

      id = R.id.tracksContainerLinearLayout;
      LinearLayout tracksContainerLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (tracksContainerLinearLayout == null) {
        break missingId;
      }

      id = R.id.tracksTitleLayout;
      LinearLayout tracksTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (tracksTitleLayout == null) {
        break missingId;
      }

      id = R.id.tracksTitleLayoutTextView;
      TextView tracksTitleLayoutTextView = ViewBindings.findChildViewById(rootView, id);
      if (tracksTitleLayoutTextView == null) {
        break missingId;
      }

      id = R.id.wayPointTitleCheckBox;
      CheckBox wayPointTitleCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (wayPointTitleCheckBox == null) {
        break missingId;
      }

      id = R.id.wayPointsContainerLinearLayout;
      LinearLayout wayPointsContainerLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (wayPointsContainerLinearLayout == null) {
        break missingId;
      }

      id = R.id.wayPointsTitleLayout;
      LinearLayout wayPointsTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (wayPointsTitleLayout == null) {
        break missingId;
      }

      id = R.id.wayPointsTitleLayoutTextView;
      TextView wayPointsTitleLayoutTextView = ViewBindings.findChildViewById(rootView, id);
      if (wayPointsTitleLayoutTextView == null) {
        break missingId;
      }

      // Arguments pair each local with its field by position only. Ten of them are LinearLayouts,
      // so swapping two of those still compiles but stores each view under the other's field.
      return new ImportGpxDialogFragmentLayoutBinding((RelativeLayout) rootView, buttonsLayout,
          cancelImport, importGpxData, importGpxRoutesListView, importGpxRoutesListViewLayout,
          importGpxTracksListView, importGpxTracksListViewLayout, importGpxWayPointListView,
          importGpxWayPointListViewLayout, routeTitleCheckBox, routesContainerLinearLayout,
          routesTitleLayout, routesTitleLayoutTextView, trackTitleCheckBox,
          tracksContainerLinearLayout, tracksTitleLayout, tracksTitleLayoutTextView,
          wayPointTitleCheckBox, wayPointsContainerLinearLayout, wayPointsTitleLayout,
          wayPointsTitleLayoutTextView);
    }
    // After a break, id is the id of the failed lookup; getResourceName turns it back into the
    // resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
