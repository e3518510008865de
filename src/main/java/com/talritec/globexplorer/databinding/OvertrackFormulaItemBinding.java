/*
 * Binds one formula list row: a LinearLayout root holding name and price texts, details and
 * subscribe buttons, an alternatives image, and RelativeLayout containers with text views for save
 * count, returned count and end date. inflate builds the row unattached, adds it to parent when
 * asked, and then calls bind. bind resolves fourteen children in alphabetical id order and takes
 * the root itself as mainLayout. It returns a binding of fifteen views, or throws naming the first
 * id it could not find.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class OvertrackFormulaItemBinding implements ViewBinding {
    /**
     * The same object as mainLayout, since bind casts the root for both.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView alternativesEnabledImageView;

    @NonNull
    public final RelativeLayout alternativesEnabledLayout;

    @NonNull
    public final Button detailsBtn;

    @NonNull
    public final LinearLayout detailsLayout;

    @NonNull
    public final LinearLayout formulaItemButtonLayout;

    /**
     * Not looked up by id. bind assigns the root view here, so changes to mainLayout affect the
     * whole row.
     */
    @NonNull
    public final LinearLayout mainLayout;

    @NonNull
    public final TextView nameTextView;

    @NonNull
    public final TextView priceTextView;

    @NonNull
    public final RelativeLayout subEndDateLayout;

    @NonNull
    public final TextView subEndDateTextView;

    @NonNull
    public final Button subscribeBtn;

    @NonNull
    public final RelativeLayout trackSaveCountLayout;

    @NonNull
    public final TextView trackSaveCountTextView;

    @NonNull
    public final RelativeLayout tracksReturnedCountLayout;

    @NonNull
    public final TextView tracksReturnedCountTextView;

    /**
     * Takes only views already resolved, in field order. Adding a view therefore means changing
     * the fields, this constructor and the return in bind together.
     */
    private OvertrackFormulaItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView alternativesEnabledImageView, @NonNull RelativeLayout alternativesEnabledLayout, @NonNull Button detailsBtn, @NonNull LinearLayout detailsLayout, @NonNull LinearLayout formulaItemButtonLayout, @NonNull LinearLayout mainLayout, @NonNull TextView nameTextView, @NonNull TextView priceTextView, @NonNull RelativeLayout subEndDateLayout, @NonNull TextView subEndDateTextView, @NonNull Button subscribeBtn, @NonNull RelativeLayout trackSaveCountLayout, @NonNull TextView trackSaveCountTextView, @NonNull RelativeLayout tracksReturnedCountLayout, @NonNull TextView tracksReturnedCountTextView) {
        this.rootView = rootView;
        this.alternativesEnabledImageView = alternativesEnabledImageView;
        this.alternativesEnabledLayout = alternativesEnabledLayout;
        this.detailsBtn = detailsBtn;
        this.detailsLayout = detailsLayout;
        this.formulaItemButtonLayout = formulaItemButtonLayout;
        this.mainLayout = mainLayout;
        this.nameTextView = nameTextView;
        this.priceTextView = priceTextView;
        this.subEndDateLayout = subEndDateLayout;
        this.subEndDateTextView = subEndDateTextView;
        this.subscribeBtn = subscribeBtn;
        this.trackSaveCountLayout = trackSaveCountLayout;
        this.trackSaveCountTextView = trackSaveCountTextView;
        this.tracksReturnedCountLayout = tracksReturnedCountLayout;
        this.tracksReturnedCountTextView = tracksReturnedCountTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OvertrackFormulaItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent, so the row's own layout parameters from its parent are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OvertrackFormulaItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Keeps attachment under the caller's control, and attachToParent true requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.overtrack_formula_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OvertrackFormulaItemBinding bind(@NonNull View rootView) {
        // On the first missing child view, id holds its resource id for the error below.
        int id;
        // Lookups run in a fixed order, and the first null breaks out to the throw after this
        // block. Later ids are then never checked, so one error names only one missing view.
        missingId: {
            id = R.id.alternatives_enabled_image_view;
            // Inferred generic return type: a view with this id but another type throws
            // ClassCastException here instead of breaking out.
            ImageView alternativesEnabledImageView = ViewBindings.findChildViewById(rootView, id);
            if (alternativesEnabledImageView == null) {
                break missingId;
            }

            id = R.id.alternatives_enabled_layout;
            RelativeLayout alternativesEnabledLayout = ViewBindings.findChildViewById(rootView, id);
            if (alternativesEnabledLayout == null) {
                break missingId;
            }

            id = R.id.details_btn;
            Button detailsBtn = ViewBindings.findChildViewById(rootView, id);
            if (detailsBtn == null) {
                break missingId;
            }

            id = R.id.details_layout;
            LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
            if (detailsLayout == null) {
                break missingId;
            }

            id = R.id.formula_item_button_layout;
            LinearLayout formulaItemButtonLayout = ViewBindings.findChildViewById(rootView, id);
            if (formulaItemButtonLayout == null) {
                break missingId;
            }

            // Placed between lookups, this cast throws ClassCastException if the root is not a
            // LinearLayout, before the later lookups run.
            LinearLayout mainLayout = (LinearLayout) rootView;

            id = R.id.name_text_view;
            TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
            if (nameTextView == null) {
                break missingId;
            }

            id = R.id.price_text_view;
            TextView priceTextView = ViewBindings.findChildViewById(rootView, id);
            if (priceTextView == null) {
                break missingId;
            }

            id = R.id.sub_end_date_layout;
            RelativeLayout subEndDateLayout = ViewBindings.findChildViewById(rootView, id);
            if (subEndDateLayout == null) {
                break missingId;
            }

            id = R.id.sub_end_date_text_view;
            TextView subEndDateTextView = ViewBindings.findChildViewById(rootView, id);
            if (subEndDateTextView == null) {
                break missingId;
            }

            id = R.id.subscribe_btn;
            Button subscribeBtn = ViewBindings.findChildViewById(rootView, id);
            if (subscribeBtn == null) {
                break missingId;
            }

            id = R.id.track_save_count_layout;
            RelativeLayout trackSaveCountLayout = ViewBindings.findChildViewById(rootView, id);
            if (trackSaveCountLayout == null) {
                break missingId;
            }

            id = R.id.track_save_count_text_view;
            TextView trackSaveCountTextView = ViewBindings.findChildViewById(rootView, id);
            if (trackSaveCountTextView == null) {
                break missingId;
            }

            id = R.id.tracks_returned_count_layout;
            RelativeLayout tracksReturnedCountLayout = ViewBindings.findChildViewById(rootView, id);
            if (tracksReturnedCountLayout == null) {
                break missingId;
            }

            id = R.id.tracks_returned_count_text_view;
            TextView tracksReturnedCountTextView = ViewBindings.findChildViewById(rootView, id);
            if (tracksReturnedCountTextView == null) {
                break missingId;
            }

            // The first and seventh arguments are the same root, so getRoot and mainLayout return
            // one object.
            return new OvertrackFormulaItemBinding((LinearLayout) rootView,
                    alternativesEnabledImageView, alternativesEnabledLayout, detailsBtn,
                    detailsLayout, formulaItemButtonLayout, mainLayout, nameTextView,
                    priceTextView, subEndDateLayout, subEndDateTextView, subscribeBtn,
                    trackSaveCountLayout, trackSaveCountTextView, tracksReturnedCountLayout,
                    tracksReturnedCountTextView);
        }
        // If only subscribe_btn is absent, the nine lookups before it succeed and id is
        // R.id.subscribe_btn here. The message ends with the app package followed by
        // :id/subscribe_btn, and later views are not checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
