/*
 * Wraps the view tree of R.layout.library in one object whose final fields hold each named child
 * view, typed as the layout declares it. inflate builds the tree from the layout resource and
 * passes its root to bind. bind can also be called on its own with a tree built elsewhere. bind
 * looks up every id in a fixed order and stops at the first one it cannot find, throwing a
 * NullPointerException that names that id; if all are found, it passes them to the private
 * constructor. Two ids are wrapped in nested bindings, AltitudeProfileViewBinding and
 * TrackDetailLayoutBinding, instead of being stored as plain views. Apart from these references
 * the object keeps no state.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Views.DrawableAlignedToggleButton;

/**
 * Instances come only from bind, because the constructor is private. Implementing ViewBinding lets
 * generic callers reach the root through getRoot without knowing this class.
 */
public final class LibraryBinding implements ViewBinding {
  /**
   * The layout's top-level view, kept private and exposed through getRoot. bind casts whatever
   * view it was given to RelativeLayout before storing it here.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the nested binding that AltitudeProfileViewBinding.bind builds from the view under
   * R.id.LIBRARY_altitudeProfileViewLayout, not that view itself. Views inside it are reached
   * through this object rather than through fields of this class.
   */
  @NonNull
  public final AltitudeProfileViewBinding LIBRARYAltitudeProfileViewLayout;

  /**
   * Field names follow the ids with each underscore dropped and the next letter capitalised:
   * R.id.LIBRARY_color becomes LIBRARYColor. Search the layout by the underscore form.
   */
  @NonNull
  public final Button LIBRARYColor;

  @NonNull
  public final Button LIBRARYCreateButton;

  /**
   * Declared as LinearLayout, so the view under R.id.LIBRARY_detailLayout must be a LinearLayout
   * or a subclass, or bind fails at that lookup.
   */
  @NonNull
  public final LinearLayout LIBRARYDetailLayout;

  /**
   * Declared as TextView, like LIBRARYDetailPoints. Only LIBRARYDetailName beside them is declared
   * as the EditText subclass, so only that field's type exposes the editing methods.
   */
  @NonNull
  public final TextView LIBRARYDetailLength;

  @NonNull
  public final EditText LIBRARYDetailName;

  @NonNull
  public final TextView LIBRARYDetailPoints;

  @NonNull
  public final Button LIBRARYExport;

  @NonNull
  public final Button LIBRARYGoToSingle;

  @NonNull
  public final Button LIBRARYGotoMulti;

  @NonNull
  public final Button LIBRARYGotoMultiReverse;

  /**
   * Unlike LIBRARYExport, which is held as a plain Button, this one is typed ToggleButton and so
   * carries a checked state callers can read.
   */
  @NonNull
  public final ToggleButton LIBRARYImport;

  /**
   * Both this RelativeLayout and the LinearLayout below are looked up on their own by id. bind
   * checks only that each exists and has the declared type, not how they nest.
   */
  @NonNull
  public final RelativeLayout LIBRARYImportExportMenuLayout;

  @NonNull
  public final LinearLayout LIBRARYImportExportMenuLinearLayout;

  @NonNull
  public final Button LIBRARYInitMapFocus;

  /**
   * The one ListView in the layout. Any adapter has to be set by the code that uses this binding,
   * because bind only finds the view.
   */
  @NonNull
  public final ListView LIBRARYListView;

  @NonNull
  public final RelativeLayout LIBRARYNavigationLayout;

  /**
   * The first of four tab fields, all typed as the app's own DrawableAlignedToggleButton from
   * com.talritec.globexplorer.Views. A plain ToggleButton placed at one of these ids would fail
   * the cast in bind.
   */
  @NonNull
  public final DrawableAlignedToggleButton LIBRARYPointsTab;

  /**
   * Declared as ProgressBar. The binding sets no state on it, so its initial visibility and mode
   * come from the layout resource.
   */
  @NonNull
  public final ProgressBar LIBRARYProgressBarIndeterminate;

  @NonNull
  public final Button LIBRARYRouteDetailDeleteButton;

  @NonNull
  public final Button LIBRARYRouteDetailDeselectAll;

  @NonNull
  public final Button LIBRARYRouteDetailEditButton;

  /**
   * Each group of ids (routeDetail, routes, shapeWrapper, tracks, wayPoints) has an
   * ExtraMenuLayout paired with an ExtraMenuToggleButton. Shapes has only the toggle, plus a
   * separately named LIBRARYShapeExtraMenuLayout.
   */
  @NonNull
  public final RelativeLayout LIBRARYRouteDetailExtraMenuLayout;

  @NonNull
  public final ToggleButton LIBRARYRouteDetailExtraMenuToggleButton;

  @NonNull
  public final ToggleButton LIBRARYRouteDetailGotoToggleButton;

  @NonNull
  public final ToggleButton LIBRARYRouteDetailImportExportToggleButton;

  @NonNull
  public final Button LIBRARYRouteDetailReverse;

  @NonNull
  public final Button LIBRARYRouteDetailSelectAll;

  @NonNull
  public final RelativeLayout LIBRARYRouteDetailToolbar;

  @NonNull
  public final Button LIBRARYRoutesDeleteButton;

  @NonNull
  public final Button LIBRARYRoutesDeselectAll;

  @NonNull
  public final RelativeLayout LIBRARYRoutesExtraMenuLayout;

  @NonNull
  public final ToggleButton LIBRARYRoutesExtraMenuToggleButton;

  @NonNull
  public final ToggleButton LIBRARYRoutesGotoToggleButton;

  @NonNull
  public final Button LIBRARYRoutesHide;

  @NonNull
  public final ToggleButton LIBRARYRoutesImportExportToggleButton;

  @NonNull
  public final Button LIBRARYRoutesSelectAll;

  @NonNull
  public final Button LIBRARYRoutesShow;

  /**
   * One of three sort toggles (routes, tracks, wayPoints). The sort option buttons
   * LIBRARYSortByName, LIBRARYSortByNaturalIndex and LIBRARYSortByProximity exist once and are
   * shared, not held per group.
   */
  @NonNull
  public final ToggleButton LIBRARYRoutesSortToggleButton;

  @NonNull
  public final DrawableAlignedToggleButton LIBRARYRoutesTab;

  @NonNull
  public final RelativeLayout LIBRARYRoutesToolbar;

  @NonNull
  public final Button LIBRARYShapeDetailDeselectAll;

  @NonNull
  public final Button LIBRARYShapeDetailSelectAll;

  @NonNull
  public final RelativeLayout LIBRARYShapeExtraMenuLayout;

  @NonNull
  public final Button LIBRARYShapeWrapperDeselectAll;

  @NonNull
  public final RelativeLayout LIBRARYShapeWrapperExtraMenuLayout;

  @NonNull
  public final ToggleButton LIBRARYShapeWrapperExtraMenuToggleButton;

  @NonNull
  public final ToggleButton LIBRARYShapeWrapperImportExportToggleButton;

  @NonNull
  public final Button LIBRARYShapeWrapperSelectAll;

  @NonNull
  public final RelativeLayout LIBRARYShapeWrapperToolbar;

  @NonNull
  public final ToggleButton LIBRARYShapesExtraMenuToggleButton;

  @NonNull
  public final DrawableAlignedToggleButton LIBRARYShapesTab;

  @NonNull
  public final RelativeLayout LIBRARYShapesToolbar;

  @NonNull
  public final Button LIBRARYShare;

  @NonNull
  public final Button LIBRARYShowShapeOnMap;

  @NonNull
  public final Button LIBRARYSortByName;

  @NonNull
  public final Button LIBRARYSortByNaturalIndex;

  @NonNull
  public final Button LIBRARYSortByProximity;

  /**
   * A single RelativeLayout is held for the sort options, matching the single set of sort buttons
   * above it.
   */
  @NonNull
  public final RelativeLayout LIBRARYSortMenuLayout;

  /**
   * The tab container is declared as RadioGroup and looked up separately from the four tab views.
   * Nothing here checks that those tabs sit inside this group.
   */
  @NonNull
  public final RadioGroup LIBRARYTabs;

  /**
   * Declared as a plain Button, next to the LinearLayout field below. Neither is wired to the
   * other here.
   */
  @NonNull
  public final Button LIBRARYToggleProfileViewButton;

  @NonNull
  public final LinearLayout LIBRARYToggleProfileViewLayout;

  @NonNull
  public final Button LIBRARYTrackDetailDeselectAll;

  @NonNull
  public final Button LIBRARYTrackDetailSelectAll;

  /**
   * Nested binding built by TrackDetailLayoutBinding.bind from the view under
   * R.id.LIBRARY_track_more_detail_layout. Like the altitude profile field, it holds a binding
   * rather than a view.
   */
  @NonNull
  public final TrackDetailLayoutBinding LIBRARYTrackMoreDetailLayout;

  @NonNull
  public final RelativeLayout LIBRARYTracksExtraMenuLayout;

  @NonNull
  public final ToggleButton LIBRARYTracksExtraMenuToggleButton;

  @NonNull
  public final ToggleButton LIBRARYTracksGotoToggleButton;

  @NonNull
  public final Button LIBRARYTracksHide;

  @NonNull
  public final ToggleButton LIBRARYTracksImportExportToggleButton;

  @NonNull
  public final Button LIBRARYTracksShow;

  @NonNull
  public final ToggleButton LIBRARYTracksSortToggleButton;

  @NonNull
  public final DrawableAlignedToggleButton LIBRARYTracksTab;

  @NonNull
  public final RelativeLayout LIBRARYTracksToolbar;

  /**
   * The id reads wayPoint in the singular (LIBRARY_wayPointGotoToggleButton), while every
   * neighbouring way point id reads wayPoints. Searches for this view must use the singular
   * spelling.
   */
  @NonNull
  public final ToggleButton LIBRARYWayPointGotoToggleButton;

  @NonNull
  public final Button LIBRARYWayPointsDeleteButton;

  @NonNull
  public final Button LIBRARYWayPointsDeselectAll;

  @NonNull
  public final RelativeLayout LIBRARYWayPointsExtraMenuLayout;

  @NonNull
  public final ToggleButton LIBRARYWayPointsExtraMenuToggleButton;

  @NonNull
  public final Button LIBRARYWayPointsHide;

  @NonNull
  public final ToggleButton LIBRARYWayPointsImportExportToggleButton;

  @NonNull
  public final Button LIBRARYWayPointsReverse;

  @NonNull
  public final Button LIBRARYWayPointsSelectAll;

  @NonNull
  public final Button LIBRARYWayPointsShow;

  @NonNull
  public final ToggleButton LIBRARYWayPointsSortToggleButton;

  @NonNull
  public final RelativeLayout LIBRARYWayPointsToolbar;

  private LibraryBinding(@NonNull RelativeLayout rootView,
      @NonNull AltitudeProfileViewBinding LIBRARYAltitudeProfileViewLayout,
      @NonNull Button LIBRARYColor, @NonNull Button LIBRARYCreateButton,
      @NonNull LinearLayout LIBRARYDetailLayout, @NonNull TextView LIBRARYDetailLength,
      @NonNull EditText LIBRARYDetailName, @NonNull TextView LIBRARYDetailPoints,
      @NonNull Button LIBRARYExport, @NonNull Button LIBRARYGoToSingle,
      @NonNull Button LIBRARYGotoMulti, @NonNull Button LIBRARYGotoMultiReverse,
      @NonNull ToggleButton LIBRARYImport,
      @NonNull RelativeLayout LIBRARYImportExportMenuLayout,
      @NonNull LinearLayout LIBRARYImportExportMenuLinearLayout,
      @NonNull Button LIBRARYInitMapFocus, @NonNull ListView LIBRARYListView,
      @NonNull RelativeLayout LIBRARYNavigationLayout,
      @NonNull DrawableAlignedToggleButton LIBRARYPointsTab,
      @NonNull ProgressBar LIBRARYProgressBarIndeterminate,
      @NonNull Button LIBRARYRouteDetailDeleteButton,
      @NonNull Button LIBRARYRouteDetailDeselectAll, @NonNull Button LIBRARYRouteDetailEditButton,
      @NonNull RelativeLayout LIBRARYRouteDetailExtraMenuLayout,
      @NonNull ToggleButton LIBRARYRouteDetailExtraMenuToggleButton,
      @NonNull ToggleButton LIBRARYRouteDetailGotoToggleButton,
      @NonNull ToggleButton LIBRARYRouteDetailImportExportToggleButton,
      @NonNull Button LIBRARYRouteDetailReverse, @NonNull Button LIBRARYRouteDetailSelectAll,
      @NonNull RelativeLayout LIBRARYRouteDetailToolbar, @NonNull Button LIBRARYRoutesDeleteButton,
      @NonNull Button LIBRARYRoutesDeselectAll,
      @NonNull RelativeLayout LIBRARYRoutesExtraMenuLayout,
      @NonNull ToggleButton LIBRARYRoutesExtraMenuToggleButton,
      @NonNull ToggleButton LIBRARYRoutesGotoToggleButton, @NonNull Button LIBRARYRoutesHide,
      @NonNull ToggleButton LIBRARYRoutesImportExportToggleButton,
      @NonNull Button LIBRARYRoutesSelectAll, @NonNull Button LIBRARYRoutesShow,
      @NonNull ToggleButton LIBRARYRoutesSortToggleButton,
      @NonNull DrawableAlignedToggleButton LIBRARYRoutesTab,
      @NonNull RelativeLayout LIBRARYRoutesToolbar,
      @NonNull Button LIBRARYShapeDetailDeselectAll, @NonNull Button LIBRARYShapeDetailSelectAll,
      @NonNull RelativeLayout LIBRARYShapeExtraMenuLayout,
      @NonNull Button LIBRARYShapeWrapperDeselectAll,
      @NonNull RelativeLayout LIBRARYShapeWrapperExtraMenuLayout,
      @NonNull ToggleButton LIBRARYShapeWrapperExtraMenuToggleButton,
      @NonNull ToggleButton LIBRARYShapeWrapperImportExportToggleButton,
      @NonNull Button LIBRARYShapeWrapperSelectAll,
      @NonNull RelativeLayout LIBRARYShapeWrapperToolbar,
      @NonNull ToggleButton LIBRARYShapesExtraMenuToggleButton,
      @NonNull DrawableAlignedToggleButton LIBRARYShapesTab,
      @NonNull RelativeLayout LIBRARYShapesToolbar, @NonNull Button LIBRARYShare,
      @NonNull Button LIBRARYShowShapeOnMap, @NonNull Button LIBRARYSortByName,
      @NonNull Button LIBRARYSortByNaturalIndex, @NonNull Button LIBRARYSortByProximity,
      @NonNull RelativeLayout LIBRARYSortMenuLayout, @NonNull RadioGroup LIBRARYTabs,
      @NonNull Button LIBRARYToggleProfileViewButton,
      @NonNull LinearLayout LIBRARYToggleProfileViewLayout,
      @NonNull Button LIBRARYTrackDetailDeselectAll,
      @NonNull Button LIBRARYTrackDetailSelectAll,
      @NonNull TrackDetailLayoutBinding LIBRARYTrackMoreDetailLayout,
      @NonNull RelativeLayout LIBRARYTracksExtraMenuLayout,
      @NonNull ToggleButton LIBRARYTracksExtraMenuToggleButton,
      @NonNull ToggleButton LIBRARYTracksGotoToggleButton, @NonNull Button LIBRARYTracksHide,
      @NonNull ToggleButton LIBRARYTracksImportExportToggleButton,
      @NonNull Button LIBRARYTracksShow, @NonNull ToggleButton LIBRARYTracksSortToggleButton,
      @NonNull DrawableAlignedToggleButton LIBRARYTracksTab,
      @NonNull RelativeLayout LIBRARYTracksToolbar,
      @NonNull ToggleButton LIBRARYWayPointGotoToggleButton,
      @NonNull Button LIBRARYWayPointsDeleteButton,
      @NonNull Button LIBRARYWayPointsDeselectAll,
      @NonNull RelativeLayout LIBRARYWayPointsExtraMenuLayout,
      @NonNull ToggleButton LIBRARYWayPointsExtraMenuToggleButton,
      @NonNull Button LIBRARYWayPointsHide,
      @NonNull ToggleButton LIBRARYWayPointsImportExportToggleButton,
      @NonNull Button LIBRARYWayPointsReverse, @NonNull Button LIBRARYWayPointsSelectAll,
      @NonNull Button LIBRARYWayPointsShow, @NonNull ToggleButton LIBRARYWayPointsSortToggleButton,
      @NonNull RelativeLayout LIBRARYWayPointsToolbar) {
    // Assignments mirror the parameter list one to one. Adding a view means adding a field, a
    // parameter, an assignment here and a lookup plus argument in bind, all kept in the same
    // relative position.
    this.rootView = rootView;
    // Stores the nested binding object, not the view that was found under its id.
    this.LIBRARYAltitudeProfileViewLayout = LIBRARYAltitudeProfileViewLayout;
    this.LIBRARYColor = LIBRARYColor;
    this.LIBRARYCreateButton = LIBRARYCreateButton;
    this.LIBRARYDetailLayout = LIBRARYDetailLayout;
    this.LIBRARYDetailLength = LIBRARYDetailLength;
    this.LIBRARYDetailName = LIBRARYDetailName;
    this.LIBRARYDetailPoints = LIBRARYDetailPoints;
    this.LIBRARYExport = LIBRARYExport;
    this.LIBRARYGoToSingle = LIBRARYGoToSingle;
    this.LIBRARYGotoMulti = LIBRARYGotoMulti;
    this.LIBRARYGotoMultiReverse = LIBRARYGotoMultiReverse;
    this.LIBRARYImport = LIBRARYImport;
    this.LIBRARYImportExportMenuLayout = LIBRARYImportExportMenuLayout;
    this.LIBRARYImportExportMenuLinearLayout = LIBRARYImportExportMenuLinearLayout;
    this.LIBRARYInitMapFocus = LIBRARYInitMapFocus;
    this.LIBRARYListView = LIBRARYListView;
    this.LIBRARYNavigationLayout = LIBRARYNavigationLayout;
    this.LIBRARYPointsTab = LIBRARYPointsTab;
    this.LIBRARYProgressBarIndeterminate = LIBRARYProgressBarIndeterminate;
    this.LIBRARYRouteDetailDeleteButton = LIBRARYRouteDetailDeleteButton;
    this.LIBRARYRouteDetailDeselectAll = LIBRARYRouteDetailDeselectAll;
    this.LIBRARYRouteDetailEditButton = LIBRARYRouteDetailEditButton;
    this.LIBRARYRouteDetailExtraMenuLayout = LIBRARYRouteDetailExtraMenuLayout;
    this.LIBRARYRouteDetailExtraMenuToggleButton = LIBRARYRouteDetailExtraMenuToggleButton;
    this.LIBRARYRouteDetailGotoToggleButton = LIBRARYRouteDetailGotoToggleButton;
    this.LIBRARYRouteDetailImportExportToggleButton = LIBRARYRouteDetailImportExportToggleButton;
    this.LIBRARYRouteDetailReverse = LIBRARYRouteDetailReverse;
    this.LIBRARYRouteDetailSelectAll = LIBRARYRouteDetailSelectAll;
    this.LIBRARYRouteDetailToolbar = LIBRARYRouteDetailToolbar;
    this.LIBRARYRoutesDeleteButton = LIBRARYRoutesDeleteButton;
    this.LIBRARYRoutesDeselectAll = LIBRARYRoutesDeselectAll;
    this.LIBRARYRoutesExtraMenuLayout = LIBRARYRoutesExtraMenuLayout;
    this.LIBRARYRoutesExtraMenuToggleButton = LIBRARYRoutesExtraMenuToggleButton;
    this.LIBRARYRoutesGotoToggleButton = LIBRARYRoutesGotoToggleButton;
    this.LIBRARYRoutesHide = LIBRARYRoutesHide;
    this.LIBRARYRoutesImportExportToggleButton = LIBRARYRoutesImportExportToggleButton;
    this.LIBRARYRoutesSelectAll = LIBRARYRoutesSelectAll;
    this.LIBRARYRoutesShow = LIBRARYRoutesShow;
    this.LIBRARYRoutesSortToggleButton = LIBRARYRoutesSortToggleButton;
    this.LIBRARYRoutesTab = LIBRARYRoutesTab;
    this.LIBRARYRoutesToolbar = LIBRARYRoutesToolbar;
    this.LIBRARYShapeDetailDeselectAll = LIBRARYShapeDetailDeselectAll;
    this.LIBRARYShapeDetailSelectAll = LIBRARYShapeDetailSelectAll;
    this.LIBRARYShapeExtraMenuLayout = LIBRARYShapeExtraMenuLayout;
    this.LIBRARYShapeWrapperDeselectAll = LIBRARYShapeWrapperDeselectAll;
    this.LIBRARYShapeWrapperExtraMenuLayout = LIBRARYShapeWrapperExtraMenuLayout;
    this.LIBRARYShapeWrapperExtraMenuToggleButton = LIBRARYShapeWrapperExtraMenuToggleButton;
    this.LIBRARYShapeWrapperImportExportToggleButton = LIBRARYShapeWrapperImportExportToggleButton;
    this.LIBRARYShapeWrapperSelectAll = LIBRARYShapeWrapperSelectAll;
    this.LIBRARYShapeWrapperToolbar = LIBRARYShapeWrapperToolbar;
    this.LIBRARYShapesExtraMenuToggleButton = LIBRARYShapesExtraMenuToggleButton;
    this.LIBRARYShapesTab = LIBRARYShapesTab;
    this.LIBRARYShapesToolbar = LIBRARYShapesToolbar;
    this.LIBRARYShare = LIBRARYShare;
    this.LIBRARYShowShapeOnMap = LIBRARYShowShapeOnMap;
    this.LIBRARYSortByName = LIBRARYSortByName;
    this.LIBRARYSortByNaturalIndex = LIBRARYSortByNaturalIndex;
    this.LIBRARYSortByProximity = LIBRARYSortByProximity;
    this.LIBRARYSortMenuLayout = LIBRARYSortMenuLayout;
    this.LIBRARYTabs = LIBRARYTabs;
    this.LIBRARYToggleProfileViewButton = LIBRARYToggleProfileViewButton;
    this.LIBRARYToggleProfileViewLayout = LIBRARYToggleProfileViewLayout;
    this.LIBRARYTrackDetailDeselectAll = LIBRARYTrackDetailDeselectAll;
    this.LIBRARYTrackDetailSelectAll = LIBRARYTrackDetailSelectAll;
    // As with the altitude profile field, this stores the TrackDetailLayoutBinding instance built
    // in bind, not a raw view.
    this.LIBRARYTrackMoreDetailLayout = LIBRARYTrackMoreDetailLayout;
    this.LIBRARYTracksExtraMenuLayout = LIBRARYTracksExtraMenuLayout;
    this.LIBRARYTracksExtraMenuToggleButton = LIBRARYTracksExtraMenuToggleButton;
    this.LIBRARYTracksGotoToggleButton = LIBRARYTracksGotoToggleButton;
    this.LIBRARYTracksHide = LIBRARYTracksHide;
    this.LIBRARYTracksImportExportToggleButton = LIBRARYTracksImportExportToggleButton;
    this.LIBRARYTracksShow = LIBRARYTracksShow;
    this.LIBRARYTracksSortToggleButton = LIBRARYTracksSortToggleButton;
    this.LIBRARYTracksTab = LIBRARYTracksTab;
    this.LIBRARYTracksToolbar = LIBRARYTracksToolbar;
    this.LIBRARYWayPointGotoToggleButton = LIBRARYWayPointGotoToggleButton;
    this.LIBRARYWayPointsDeleteButton = LIBRARYWayPointsDeleteButton;
    this.LIBRARYWayPointsDeselectAll = LIBRARYWayPointsDeselectAll;
    this.LIBRARYWayPointsExtraMenuLayout = LIBRARYWayPointsExtraMenuLayout;
    this.LIBRARYWayPointsExtraMenuToggleButton = LIBRARYWayPointsExtraMenuToggleButton;
    this.LIBRARYWayPointsHide = LIBRARYWayPointsHide;
    this.LIBRARYWayPointsImportExportToggleButton = LIBRARYWayPointsImportExportToggleButton;
    this.LIBRARYWayPointsReverse = LIBRARYWayPointsReverse;
    this.LIBRARYWayPointsSelectAll = LIBRARYWayPointsSelectAll;
    this.LIBRARYWayPointsShow = LIBRARYWayPointsShow;
    this.LIBRARYWayPointsSortToggleButton = LIBRARYWayPointsSortToggleButton;
    this.LIBRARYWayPointsToolbar = LIBRARYWayPointsToolbar;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers get the root's own
   * methods without casting. It returns the same object that was passed to bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a detached tree. With no parent, the inflater has no container to create layout
   * parameters from, so the root's layout_ attributes are not turned into layout parameters until
   * the view is added somewhere.
   */
  @NonNull
  public static LibraryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing false means the null parent is never dereferenced by the add step in the overload.
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, because the add step
   * calls it directly. With a non-null parent and false, the parent only supplies layout
   * parameters for the root, and the tree stays detached.
   */
  @NonNull
  public static LibraryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates with attach set to false. When asked to attach, LayoutInflater.inflate
    // returns the parent instead of the new root, and bind needs the layout's own root to search.
    View root = inflater.inflate(R.layout.library, parent, false);
    if (attachToParent) {
      // Adding the view here, after inflating with the real parent, keeps the layout parameters
      // the inflater already built from that parent for the root.
      parent.addView(root);
    }
    // bind runs after the add step. If an id is missing it throws while the inflated tree is
    // already attached to parent, and no binding is returned.
    return bind(root);
  }

  /**
   * Accepts any view tree whose root is a RelativeLayout holding every listed id, whether built by
   * inflate or by the caller. Each call creates a new binding and repeats every lookup, because
   * nothing is cached.
   */
  @NonNull
  public static LibraryBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id set, for the error message below.
    int id;
    // Lookups run in the order of the field list, and the first missing one ends the search. A
    // tree lacking both LIBRARY_color and LIBRARY_share reports only LIBRARY_color, and the ids
    // after it are never checked.
    missingId: {
      id = R.id.LIBRARY_altitudeProfileViewLayout;
      // Fetched as a plain View because it is only used as the root handed to the nested binding
      // on the next line.
      View LIBRARYAltitudeProfileViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYAltitudeProfileViewLayout == null) {
        break missingId;
      }
      // The nested binding is built at this point in the sequence, before any lookup below runs.
      // The binding_ prefix keeps its name apart from the view variable above.
      AltitudeProfileViewBinding binding_LIBRARYAltitudeProfileViewLayout = AltitudeProfileViewBinding.bind(LIBRARYAltitudeProfileViewLayout);

      id = R.id.LIBRARY_color;
      // findChildViewById is generic, so the declared type here acts as the cast. A view under
      // this id that is not a Button throws ClassCastException at this assignment instead of
      // producing null.
      Button LIBRARYColor = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYColor == null) {
        break missingId;
      }

      id = R.id.LIBRARY_createButton;
      Button LIBRARYCreateButton = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYCreateButton == null) {
        break missingId;
      }

      id = R.id.LIBRARY_detailLayout;
      LinearLayout LIBRARYDetailLayout = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYDetailLayout == null) {
        break missingId;
      }

      id = R.id.LIBRARY_detailLength;
      TextView LIBRARYDetailLength = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYDetailLength == null) {
        break missingId;
      }

      id = R.id.LIBRARY_detailName;
      // The only EditText lookup. A plain TextView under R.id.LIBRARY_detailName would fail the
      // cast here, even though the TextView lookups around it accept any TextView.
      EditText LIBRARYDetailName = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYDetailName == null) {
        break missingId;
      }

      id = R.id.LIBRARY_detailPoints;
      TextView LIBRARYDetailPoints = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYDetailPoints == null) {
        break missingId;
      }

      id = R.id.LIBRARY_export;
      Button LIBRARYExport = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYExport == null) {
        break missingId;
      }

      id = R.id.LIBRARY_goToSingle;
      Button LIBRARYGoToSingle = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYGoToSingle == null) {
        break missingId;
      }

      id = R.id.LIBRARY_gotoMulti;
      Button LIBRARYGotoMulti = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYGotoMulti == null) {
        break missingId;
      }

      id = R.id.LIBRARY_gotoMultiReverse;
      Button LIBRARYGotoMultiReverse = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYGotoMultiReverse == null) {
        break missingId;
      }

      id = R.id.LIBRARY_import;
      // Cast to ToggleButton, so a plain Button under R.id.LIBRARY_import is rejected even though
      // LIBRARY_export just above accepts one.
      ToggleButton LIBRARYImport = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYImport == null) {
        break missingId;
      }

      id = R.id.LIBRARY_importExportMenuLayout;
      RelativeLayout LIBRARYImportExportMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYImportExportMenuLayout == null) {
        break missingId;
      }

      id = R.id.LIBRARY_importExportMenuLinearLayout;
      LinearLayout LIBRARYImportExportMenuLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYImportExportMenuLinearLayout == null) {
        break missingId;
      }

      id = R.id.LIBRARY_initMapFocus;
      Button LIBRARYInitMapFocus = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYInitMapFocus == null) {
        break missingId;
      }

      id = R.id.LIBRARY_listView;
      // A null result here means no view with R.id.LIBRARY_listView exists below rootView. A view
      // of the wrong type fails the cast instead of reaching this check.
      ListView LIBRARYListView = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYListView == null) {
        break missingId;
      }

      // One of the ids written with extra underscores. R.id.LIBRARY_navigation_layout maps to the
      // field LIBRARYNavigationLayout by dropping each underscore and capitalising the next
      // letter.
      id = R.id.LIBRARY_navigation_layout;
      RelativeLayout LIBRARYNavigationLayout = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYNavigationLayout == null) {
        break missingId;
      }

      id = R.id.LIBRARY_pointsTab;
      // Cast to the app's DrawableAlignedToggleButton type. The same strict type check repeats for
      // the routes, shapes and tracks tabs below.
      DrawableAlignedToggleButton LIBRARYPointsTab = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYPointsTab == null) {
        break missingId;
      }

      id = R.id.LIBRARY_progressBarIndeterminate;
      // Cast to ProgressBar. Any ProgressBar subclass placed under this id also passes.
      ProgressBar LIBRARYProgressBarIndeterminate = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYProgressBarIndeterminate == null) {
        break missingId;
      }

      id = R.id.LIBRARY_routeDetailDeleteButton;
      Button LIBRARYRouteDetailDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYRouteDetailDeleteButton == null) {
        break missingId;
      }

      id = R.id.LIBRARY_routeDetailDeselectAll;
      Button LIBRARYRouteDetailDeselectAll = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYRouteDetailDeselectAll == null) {
        break missingId;
      }

      id = R.id.LIBRARY_routeDetailEditButton;
      Button LIBRARYRouteDetailEditButton = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYRouteDetailEditButton == null) {
        break missingId;
      }

      id = R.id.LIBRARY_routeDetailExtraMenuLayout;
      RelativeLayout LIBRARYRouteDetailExtraMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYRouteDetailExtraMenuLayout == null) {
        break missingId;
      }

      id = R.id.LIBRARY_routeDetailExtraMenuToggleButton;
      ToggleButton LIBRARYRouteDetailExtraMenuToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYRouteDetailExtraMenuToggleButton == null) {
        break missingId;
      }

      id = R.id.LIBRARY_routeDetailGotoToggleButton;
      ToggleButton LIBRARYRouteDetailGotoToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYRouteDetailGotoToggleButton == null) {
        break missingId;
      }

      id = R.id.LIBRARY_routeDetailImportExportToggleButton;
      ToggleButton LIBRARYRouteDetailImportExportToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYRouteDetailImportExportToggleButton == null) {
        break missingId;
      }

      id = R.id.LIBRARY_routeDetailReverse;
      Button LIBRARYRouteDetailReverse = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYRouteDetailReverse == null) {
        break missingId;
      }

      id = R.id.LIBRARY_routeDetailSelectAll;
      Button LIBRARYRouteDetailSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYRouteDetailSelectAll == null) {
        break missingId;
      }

      id = R.id.LIBRARY_routeDetailToolbar;
      RelativeLayout LIBRARYRouteDetailToolbar = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYRouteDetailToolbar == null) {
        break missingId;
      }

      id = R.id.LIBRARY_routesDeleteButton;
      Button LIBRARYRoutesDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYRoutesDeleteButton == null) {
        break missingId;
      }

      id = R.id.LIBRARY_routesDeselectAll;
      Button LIBRARYRoutesDeselectAll = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYRoutesDeselectAll == null) {
        break missingId;
      }

      id = R.id.LIBRARY_routesExtraMenuLayout;
      RelativeLayout LIBRARYRoutesExtraMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYRoutesExtraMenuLayout == null) {
        break missingId;
      }

      id = R.id.LIBRARY_routesExtraMenuToggleButton;
      ToggleButton LIBRARYRoutesExtraMenuToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYRoutesExtraMenuToggleButton == null) {
        break missingId;
      }

      id = R.id.LIBRARY_routesGotoToggleButton;
      ToggleButton LIBRARYRoutesGotoToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYRoutesGotoToggleButton == null) {
        break missingId;
      }

      id = R.id.LIBRARY_routesHide;
      Button LIBRARYRoutesHide = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYRoutesHide == null) {
        break missingId;
      }

      id = R.id.LIBRARY_routesImportExportToggleButton;
      ToggleButton LIBRARYRoutesImportExportToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYRoutesImportExportToggleButton == null) {
        break missingId;
      }

      id = R.id.LIBRARY_routesSelectAll;
      Button LIBRARYRoutesSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYRoutesSelectAll == null) {
        break missingId;
      }

      id = R.id.LIBRARY_routesShow;
      Button LIBRARYRoutesShow = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYRoutesShow == null) {
        break missingId;
      }

      id = R.id.LIBRARY_routesSortToggleButton;
      ToggleButton LIBRARYRoutesSortToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYRoutesSortToggleButton == null) {
        break missingId;
      }

      // Second of the four tab lookups. If it is missing, the error names LIBRARY_routesTab and
      // the shapes and tracks tabs are never checked.
      id = R.id.LIBRARY_routesTab;
      DrawableAlignedToggleButton LIBRARYRoutesTab = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYRoutesTab == null) {
        break missingId;
      }

      id = R.id.LIBRARY_routesToolbar;
      RelativeLayout LIBRARYRoutesToolbar = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYRoutesToolbar == null) {
        break missingId;
      }

      id = R.id.LIBRARY_shapeDetailDeselectAll;
      Button LIBRARYShapeDetailDeselectAll = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYShapeDetailDeselectAll == null) {
        break missingId;
      }

      id = R.id.LIBRARY_shapeDetailSelectAll;
      Button LIBRARYShapeDetailSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYShapeDetailSelectAll == null) {
        break missingId;
      }

      id = R.id.LIBRARY_shapeExtraMenuLayout;
      RelativeLayout LIBRARYShapeExtraMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYShapeExtraMenuLayout == null) {
        break missingId;
      }

      id = R.id.LIBRARY_shapeWrapperDeselectAll;
      Button LIBRARYShapeWrapperDeselectAll = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYShapeWrapperDeselectAll == null) {
        break missingId;
      }

      id = R.id.LIBRARY_shapeWrapperExtraMenuLayout;
      RelativeLayout LIBRARYShapeWrapperExtraMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYShapeWrapperExtraMenuLayout == null) {
        break missingId;
      }

      id = R.id.LIBRARY_shapeWrapperExtraMenuToggleButton;
      ToggleButton LIBRARYShapeWrapperExtraMenuToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYShapeWrapperExtraMenuToggleButton == null) {
        break missingId;
      }

      id = R.id.LIBRARY_shapeWrapperImportExportToggleButton;
      ToggleButton LIBRARYShapeWrapperImportExportToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYShapeWrapperImportExportToggleButton == null) {
        break missingId;
      }

      id = R.id.LIBRARY_shapeWrapperSelectAll;
      Button LIBRARYShapeWrapperSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYShapeWrapperSelectAll == null) {
        break missingId;
      }

      id = R.id.LIBRARY_shapeWrapperToolbar;
      RelativeLayout LIBRARYShapeWrapperToolbar = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYShapeWrapperToolbar == null) {
        break missingId;
      }

      // Shapes has this toggle but no LIBRARY_shapesExtraMenuLayout lookup. The nearest layout
      // lookup is LIBRARY_shapeExtraMenuLayout, in the singular, above.
      id = R.id.LIBRARY_shapesExtraMenuToggleButton;
      ToggleButton LIBRARYShapesExtraMenuToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYShapesExtraMenuToggleButton == null) {
        break missingId;
      }

      id = R.id.LIBRARY_shapesTab;
      DrawableAlignedToggleButton LIBRARYShapesTab = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYShapesTab == null) {
        break missingId;
      }

      id = R.id.LIBRARY_shapesToolbar;
      RelativeLayout LIBRARYShapesToolbar = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYShapesToolbar == null) {
        break missingId;
      }

      id = R.id.LIBRARY_share;
      Button LIBRARYShare = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYShare == null) {
        break missingId;
      }

      // R.id.LIBRARY_show_shape_on_map maps to LIBRARYShowShapeOnMap under the underscore rule.
      id = R.id.LIBRARY_show_shape_on_map;
      Button LIBRARYShowShapeOnMap = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYShowShapeOnMap == null) {
        break missingId;
      }

      id = R.id.LIBRARY_sortByName;
      Button LIBRARYSortByName = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYSortByName == null) {
        break missingId;
      }

      id = R.id.LIBRARY_sortByNaturalIndex;
      Button LIBRARYSortByNaturalIndex = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYSortByNaturalIndex == null) {
        break missingId;
      }

      id = R.id.LIBRARY_sortByProximity;
      Button LIBRARYSortByProximity = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYSortByProximity == null) {
        break missingId;
      }

      id = R.id.LIBRARY_sortMenuLayout;
      RelativeLayout LIBRARYSortMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYSortMenuLayout == null) {
        break missingId;
      }

      id = R.id.LIBRARY_tabs;
      // Cast to RadioGroup. A LinearLayout here would fail, because RadioGroup is its subclass and
      // not the other way round.
      RadioGroup LIBRARYTabs = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYTabs == null) {
        break missingId;
      }

      id = R.id.LIBRARY_toggleProfileViewButton;
      Button LIBRARYToggleProfileViewButton = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYToggleProfileViewButton == null) {
        break missingId;
      }

      id = R.id.LIBRARY_toggleProfileViewLayout;
      LinearLayout LIBRARYToggleProfileViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYToggleProfileViewLayout == null) {
        break missingId;
      }

      id = R.id.LIBRARY_trackDetailDeselectAll;
      Button LIBRARYTrackDetailDeselectAll = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYTrackDetailDeselectAll == null) {
        break missingId;
      }

      id = R.id.LIBRARY_trackDetailSelectAll;
      Button LIBRARYTrackDetailSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYTrackDetailSelectAll == null) {
        break missingId;
      }

      id = R.id.LIBRARY_track_more_detail_layout;
      // Fetched untyped and used only as the root for TrackDetailLayoutBinding on the following
      // line, just like the altitude profile view.
      View LIBRARYTrackMoreDetailLayout = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYTrackMoreDetailLayout == null) {
        break missingId;
      }
      // Built here, so a tree lacking the ids from LIBRARY_tracksExtraMenuLayout onward still
      // reaches this call before the lookup that stops the search.
      TrackDetailLayoutBinding binding_LIBRARYTrackMoreDetailLayout = TrackDetailLayoutBinding.bind(LIBRARYTrackMoreDetailLayout);

      id = R.id.LIBRARY_tracksExtraMenuLayout;
      RelativeLayout LIBRARYTracksExtraMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYTracksExtraMenuLayout == null) {
        break missingId;
      }

      id = R.id.LIBRARY_tracksExtraMenuToggleButton;
      ToggleButton LIBRARYTracksExtraMenuToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYTracksExtraMenuToggleButton == null) {
        break missingId;
      }

      id = R.id.LIBRARY_tracksGotoToggleButton;
      ToggleButton LIBRARYTracksGotoToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYTracksGotoToggleButton == null) {
        break missingId;
      }

      id = R.id.LIBRARY_tracksHide;
      Button LIBRARYTracksHide = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYTracksHide == null) {
        break missingId;
      }

      id = R.id.LIBRARY_tracksImportExportToggleButton;
      ToggleButton LIBRARYTracksImportExportToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYTracksImportExportToggleButton == null) {
        break missingId;
      }

      id = R.id.LIBRARY_tracksShow;
      Button LIBRARYTracksShow = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYTracksShow == null) {
        break missingId;
      }

      id = R.id.LIBRARY_tracksSortToggleButton;
      ToggleButton LIBRARYTracksSortToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYTracksSortToggleButton == null) {
        break missingId;
      }

      id = R.id.LIBRARY_tracksTab;
      DrawableAlignedToggleButton LIBRARYTracksTab = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYTracksTab == null) {
        break missingId;
      }

      id = R.id.LIBRARY_tracksToolbar;
      RelativeLayout LIBRARYTracksToolbar = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYTracksToolbar == null) {
        break missingId;
      }

      id = R.id.LIBRARY_wayPointGotoToggleButton;
      // Uses the singular wayPoint id. A layout that spells it wayPoints will not match, and the
      // error will name this id.
      ToggleButton LIBRARYWayPointGotoToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYWayPointGotoToggleButton == null) {
        break missingId;
      }

      id = R.id.LIBRARY_wayPointsDeleteButton;
      Button LIBRARYWayPointsDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYWayPointsDeleteButton == null) {
        break missingId;
      }

      id = R.id.LIBRARY_wayPointsDeselectAll;
      Button LIBRARYWayPointsDeselectAll = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYWayPointsDeselectAll == null) {
        break missingId;
      }

      id = R.id.LIBRARY_wayPointsExtraMenuLayout;
      RelativeLayout LIBRARYWayPointsExtraMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYWayPointsExtraMenuLayout == null) {
        break missingId;
      }

      id = R.id.LIBRARY_wayPointsExtraMenuToggleButton;
      ToggleButton LIBRARYWayPointsExtraMenuToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYWayPointsExtraMenuToggleButton == null) {
        break missingId;
      }

      id = R.id.LIBRARY_wayPointsHide;
      Button LIBRARYWayPointsHide = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYWayPointsHide == null) {
        break missingId;
      }

      id = R.id.LIBRARY_wayPointsImportExportToggleButton;
      ToggleButton LIBRARYWayPointsImportExportToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYWayPointsImportExportToggleButton == null) {
        break missingId;
      }

      id = R.id.LIBRARY_wayPointsReverse;
      Button LIBRARYWayPointsReverse = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYWayPointsReverse == null) {
        break missingId;
      }

      id = R.id.LIBRARY_wayPointsSelectAll;
      Button LIBRARYWayPointsSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYWayPointsSelectAll == null) {
        break missingId;
      }

      id = R.id.LIBRARY_wayPointsShow;
      Button LIBRARYWayPointsShow = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYWayPointsShow == null) {
        break missingId;
      }

      id = R.id.LIBRARY_wayPointsSortToggleButton;
      ToggleButton LIBRARYWayPointsSortToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYWayPointsSortToggleButton == null) {
        break missingId;
      }

      // The last lookup. Passing it is the only way to reach the constructor call below.
      id = R.id.LIBRARY_wayPointsToolbar;
      RelativeLayout LIBRARYWayPointsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (LIBRARYWayPointsToolbar == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds, so a root that is not a RelativeLayout
      // fails with ClassCastException even when all children exist. The arguments are positional
      // and many share a type, so their order must match the constructor's parameters exactly.
      // Swapping two Button arguments would compile and store each in the other's field.
      return new LibraryBinding((RelativeLayout) rootView, binding_LIBRARYAltitudeProfileViewLayout,
          LIBRARYColor, LIBRARYCreateButton, LIBRARYDetailLayout, LIBRARYDetailLength,
          LIBRARYDetailName, LIBRARYDetailPoints, LIBRARYExport, LIBRARYGoToSingle, LIBRARYGotoMulti,
          LIBRARYGotoMultiReverse, LIBRARYImport, LIBRARYImportExportMenuLayout,
          LIBRARYImportExportMenuLinearLayout, LIBRARYInitMapFocus, LIBRARYListView,
          LIBRARYNavigationLayout, LIBRARYPointsTab, LIBRARYProgressBarIndeterminate,
          LIBRARYRouteDetailDeleteButton, LIBRARYRouteDetailDeselectAll, LIBRARYRouteDetailEditButton,
          LIBRARYRouteDetailExtraMenuLayout, LIBRARYRouteDetailExtraMenuToggleButton,
          LIBRARYRouteDetailGotoToggleButton, LIBRARYRouteDetailImportExportToggleButton,
          LIBRARYRouteDetailReverse, LIBRARYRouteDetailSelectAll, LIBRARYRouteDetailToolbar,
          LIBRARYRoutesDeleteButton, LIBRARYRoutesDeselectAll, LIBRARYRoutesExtraMenuLayout,
          LIBRARYRoutesExtraMenuToggleButton, LIBRARYRoutesGotoToggleButton, LIBRARYRoutesHide,
          LIBRARYRoutesImportExportToggleButton, LIBRARYRoutesSelectAll, LIBRARYRoutesShow,
          LIBRARYRoutesSortToggleButton, LIBRARYRoutesTab, LIBRARYRoutesToolbar,
          LIBRARYShapeDetailDeselectAll, LIBRARYShapeDetailSelectAll, LIBRARYShapeExtraMenuLayout,
          LIBRARYShapeWrapperDeselectAll, LIBRARYShapeWrapperExtraMenuLayout,
          LIBRARYShapeWrapperExtraMenuToggleButton, LIBRARYShapeWrapperImportExportToggleButton,
          LIBRARYShapeWrapperSelectAll, LIBRARYShapeWrapperToolbar,
          LIBRARYShapesExtraMenuToggleButton, LIBRARYShapesTab, LIBRARYShapesToolbar, LIBRARYShare,
          LIBRARYShowShapeOnMap, LIBRARYSortByName, LIBRARYSortByNaturalIndex, LIBRARYSortByProximity,
          LIBRARYSortMenuLayout, LIBRARYTabs, LIBRARYToggleProfileViewButton,
          LIBRARYToggleProfileViewLayout, LIBRARYTrackDetailDeselectAll, LIBRARYTrackDetailSelectAll,
          binding_LIBRARYTrackMoreDetailLayout, LIBRARYTracksExtraMenuLayout,
          LIBRARYTracksExtraMenuToggleButton, LIBRARYTracksGotoToggleButton, LIBRARYTracksHide,
          LIBRARYTracksImportExportToggleButton, LIBRARYTracksShow, LIBRARYTracksSortToggleButton,
          LIBRARYTracksTab, LIBRARYTracksToolbar, LIBRARYWayPointGotoToggleButton,
          LIBRARYWayPointsDeleteButton, LIBRARYWayPointsDeselectAll, LIBRARYWayPointsExtraMenuLayout,
          LIBRARYWayPointsExtraMenuToggleButton, LIBRARYWayPointsHide,
          LIBRARYWayPointsImportExportToggleButton, LIBRARYWayPointsReverse,
          LIBRARYWayPointsSelectAll, LIBRARYWayPointsShow, LIBRARYWayPointsSortToggleButton,
          LIBRARYWayPointsToolbar);
    }
    // Reached only through a break, with id holding the failed lookup. getResourceName returns a
    // package:type/entry string, so a missing LIBRARY_color gives a name ending in
    // :id/LIBRARY_color.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never get a partly filled binding. Code
    // that must handle a layout without one of these ids has to catch this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
