/*
 * Holds direct references to the widgets of the search_layout resource, whose root is a
 * LinearLayout, so callers can reach them without repeated lookups. Either inflate overload builds
 * the view tree and passes its root to bind. bind can also wrap a tree that was inflated
 * elsewhere. It resolves each required child by ID and builds the instance through the private
 * constructor. If a child is missing, bind throws a NullPointerException that names the first
 * absent ID, so no instance is created with a null field.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talritec.globexplorer.R;

public final class SearchLayoutBinding implements ViewBinding {
  /**
   * Root of the view tree, kept private and exposed through getRoot with its concrete LinearLayout
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatingActionButton searchLayoutInfoFab;

  @NonNull
  public final CardView searchLayoutProgressLayout;

  @NonNull
  public final FloatingActionButton searchLayoutSearchFab;

  @NonNull
  public final RecyclerView searchLayoutSearchResultsRecyclerView;

  @NonNull
  public final SearchView searchLayoutSearchView;

  @NonNull
  public final FrameLayout searchLayoutSearchViewLayout;

  private SearchLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingActionButton searchLayoutInfoFab,
      @NonNull CardView searchLayoutProgressLayout,
      @NonNull FloatingActionButton searchLayoutSearchFab,
      @NonNull RecyclerView searchLayoutSearchResultsRecyclerView,
      @NonNull SearchView searchLayoutSearchView,
      @NonNull FrameLayout searchLayoutSearchViewLayout) {
    this.rootView = rootView;
    this.searchLayoutInfoFab = searchLayoutInfoFab;
    this.searchLayoutProgressLayout = searchLayoutProgressLayout;
    this.searchLayoutSearchFab = searchLayoutSearchFab;
    this.searchLayoutSearchResultsRecyclerView = searchLayoutSearchResultsRecyclerView;
    this.searchLayoutSearchView = searchLayoutSearchView;
    this.searchLayoutSearchViewLayout = searchLayoutSearchViewLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the inflater has no container to build layout parameters from,
    // so the root element's own layout attributes are not applied until the caller adds the root
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here. Attaching is a separate step,
    // so both paths reach the same bind call with an unattached root.
    View root = inflater.inflate(R.layout.search_layout, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent, because addView is called on it
      // without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup breaks out of this labeled block with id still holding the ID that failed;
    // reaching the return inside the block means all six lookups succeeded.
    missingId: {
      id = R.id.search_layout_info_fab;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when no view matches.
      FloatingActionButton searchLayoutInfoFab = ViewBindings.findChildViewById(rootView, id);
      if (searchLayoutInfoFab == null) {
        break missingId;
      }

      id = R.id.search_layout_progress_layout;
      CardView searchLayoutProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayoutProgressLayout == null) {
        break missingId;
      }

      id = R.id.search_layout_search_fab;
      FloatingActionButton searchLayoutSearchFab = ViewBindings.findChildViewById(rootView, id);
      if (searchLayoutSearchFab == null) {
        break missingId;
      }

      id = R.id.search_layout_search_results_recycler_view;
      RecyclerView searchLayoutSearchResultsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (searchLayoutSearchResultsRecyclerView == null) {
        break missingId;
      }

      id = R.id.search_layout_search_view;
      SearchView searchLayoutSearchView = ViewBindings.findChildViewById(rootView, id);
      if (searchLayoutSearchView == null) {
        break missingId;
      }

      id = R.id.search_layout_search_view_layout;
      FrameLayout searchLayoutSearchViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayoutSearchViewLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a LinearLayout, and
      // that check only happens after every lookup has passed.
      return new SearchLayoutBinding((LinearLayout) rootView, searchLayoutInfoFab,
          searchLayoutProgressLayout, searchLayoutSearchFab, searchLayoutSearchResultsRecyclerView,
          searchLayoutSearchView, searchLayoutSearchViewLayout);
    }
    // getResourceName turns the numeric ID into text of the form package:id/entry, so a missing
    // search view produces a message ending in id/search_layout_search_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
