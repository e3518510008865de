/*
 * Wraps the dialog's LinearLayout root, the only view this binding exposes, so no child lookups
 * happen. inflate builds the tree detached, attaches it to parent on request, and passes it to
 * bind, which checks for null and casts the root.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talritec.globexplorer.R;

public final class OvertrackDialogFragmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private OvertrackDialogFragmentBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OvertrackDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OvertrackDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.overtrack_dialog_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OvertrackDialogFragmentBinding bind(@NonNull View rootView) {
        // The explicit check gives a NullPointerException naming rootView, while a root that is
        // not a LinearLayout fails at the cast below with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new OvertrackDialogFragmentBinding((LinearLayout) rootView);
    }
}
