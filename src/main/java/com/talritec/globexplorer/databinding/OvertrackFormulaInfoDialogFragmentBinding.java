/*
 * Binds the formula info dialog: a LinearLayout root and the single RecyclerView under it. inflate
 * produces the tree unattached, adds it to parent when attachToParent is true, and hands it to
 * bind. bind looks up the list and throws with its resource name if it is absent.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class OvertrackFormulaInfoDialogFragmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The only child looked up. findChildViewById searches every descendant of the root but not
     * the root itself.
     */
    @NonNull
    public final RecyclerView profilesRecyclerView;

    private OvertrackFormulaInfoDialogFragmentBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerView profilesRecyclerView) {
        this.rootView = rootView;
        this.profilesRecyclerView = profilesRecyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OvertrackFormulaInfoDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OvertrackFormulaInfoDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent supplies layout parameters only, and attachToParent true with a null parent
        // throws in addView.
        View root = inflater.inflate(R.layout.overtrack_formula_info_dialog_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OvertrackFormulaInfoDialogFragmentBinding bind(@NonNull View rootView) {
        // On the first missing child view, id holds its resource id for the error below.
        int id;
        // With a single lookup, the block has one exit to the throw, so id is always
        // R.id.profiles_recycler_view when the error is built.
        missingId: {
            id = R.id.profiles_recycler_view;
            RecyclerView profilesRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (profilesRecyclerView == null) {
                break missingId;
            }

            return new OvertrackFormulaInfoDialogFragmentBinding((LinearLayout) rootView,
                    profilesRecyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
