/*
 * Binds the account screen: a RelativeLayout root with a header TextView, a RadioGroup, two
 * DrawableAlignedToggleButton tabs and a FrameLayout. inflate builds the tree unattached, adds it
 * to parent only when attachToParent is set, and passes it to bind. bind resolves the five
 * children in the order formulas tab, container, header, radio group, subscription tab. It either
 * returns a binding holding all of them or throws naming the first one absent.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Views.DrawableAlignedToggleButton;

public final class OvertrackAccountBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final DrawableAlignedToggleButton formulasTab;

    @NonNull
    public final FrameLayout fragmentContainer;

    @NonNull
    public final TextView header;

    @NonNull
    public final RadioGroup radioGroup;

    @NonNull
    public final DrawableAlignedToggleButton subscriptionTab;

    private OvertrackAccountBinding(@NonNull RelativeLayout rootView, @NonNull DrawableAlignedToggleButton formulasTab, @NonNull FrameLayout fragmentContainer, @NonNull TextView header, @NonNull RadioGroup radioGroup, @NonNull DrawableAlignedToggleButton subscriptionTab) {
        this.rootView = rootView;
        this.formulasTab = formulasTab;
        this.fragmentContainer = fragmentContainer;
        this.header = header;
        this.radioGroup = radioGroup;
        this.subscriptionTab = subscriptionTab;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OvertrackAccountBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and no attachment, so the returned root carries no parent-derived layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OvertrackAccountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached against parent and attaches only on request, and with attachToParent
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.overtrack_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OvertrackAccountBinding bind(@NonNull View rootView) {
        // On the first missing child view, id holds its resource id for the error below.
        int id;
        // Each null lookup breaks to the throw after this block, and only a complete run reaches
        // the return inside it.
        missingId: {
            id = R.id.formulas_tab;
            // findChildViewById infers its return type, so a view with this id but of another type
            // throws ClassCastException at this assignment rather than yielding null.
            DrawableAlignedToggleButton formulasTab = ViewBindings.findChildViewById(rootView, id);
            if (formulasTab == null) {
                break missingId;
            }

            id = R.id.fragment_container;
            FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.header;
            TextView header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.radio_group;
            RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
            if (radioGroup == null) {
                break missingId;
            }

            id = R.id.subscription_tab;
            DrawableAlignedToggleButton subscriptionTab = ViewBindings.findChildViewById(rootView, id);
            if (subscriptionTab == null) {
                break missingId;
            }

            return new OvertrackAccountBinding((RelativeLayout) rootView, formulasTab,
                    fragmentContainer, header, radioGroup, subscriptionTab);
        }
        // For example, if the formulas tab, container and header are found but radio_group is
        // absent, id is R.id.radio_group, and the later subscription_tab lookup is never tried.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
