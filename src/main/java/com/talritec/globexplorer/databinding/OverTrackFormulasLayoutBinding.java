/*
 * Binds the formulas screen: a RelativeLayout root with a RecyclerView and an included progress
 * layout, which is exposed through its own ProgressLayoutLightBlueBinding. inflate creates the
 * tree detached, adds it to parent only when attachToParent is set, and hands it to bind. bind
 * finds the list first, then the progress view, and wraps the latter in its binding. It returns
 * the result, or throws with the first missing id.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class OverTrackFormulasLayoutBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RecyclerView formulasRecyclerView;

    /**
     * Holds the nested binding for the included progress layout, so callers reach its views
     * through it rather than through a bare View.
     */
    @NonNull
    public final ProgressLayoutLightBlueBinding formulasRecyclerViewProgressLayout;

    private OverTrackFormulasLayoutBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView formulasRecyclerView, @NonNull ProgressLayoutLightBlueBinding formulasRecyclerViewProgressLayout) {
        this.rootView = rootView;
        this.formulasRecyclerView = formulasRecyclerView;
        this.formulasRecyclerViewProgressLayout = formulasRecyclerViewProgressLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OverTrackFormulasLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OverTrackFormulasLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout parameters, with attachment handled just below, and
        // attachToParent true with a null parent throws.
        View root = inflater.inflate(R.layout.over_track_formulas_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OverTrackFormulasLayoutBinding bind(@NonNull View rootView) {
        // On the first missing child view, id holds its resource id for the error below.
        int id;
        missingId: {
            id = R.id.formulas_recycler_view;
            RecyclerView formulasRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (formulasRecyclerView == null) {
                break missingId;
            }

            id = R.id.formulas_recycler_view_progress_layout;
            // Found as a plain View, since only its own binding needs its type. The wrap comes
            // after the null check, so that bind is never handed null.
            View formulasRecyclerViewProgressLayout = ViewBindings.findChildViewById(rootView, id);
            if (formulasRecyclerViewProgressLayout == null) {
                break missingId;
            }
            ProgressLayoutLightBlueBinding binding__formulasRecyclerViewProgressLayout = ProgressLayoutLightBlueBinding.bind(formulasRecyclerViewProgressLayout);

            return new OverTrackFormulasLayoutBinding((RelativeLayout) rootView,
                    formulasRecyclerView, binding__formulasRecyclerViewProgressLayout);
        }
        // If the list is present but the progress view is absent, id holds
        // R.id.formulas_recycler_view_progress_layout here, and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
