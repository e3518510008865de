/*
 * Binds one zone list row: a LinearLayout root holding a flag image and a text view. Both inflate
 * overloads create the row detached, add it to parent only when asked, and pass it to bind. bind
 * looks up the two children and fails on the first absent one. It stores the root twice, as the
 * root and as osrmZoneItemMainLayout.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class OsrmZoneListItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView osrmZoneFlagImageView;

    @NonNull
    public final LinearLayout osrmZoneItemMainLayout;

    @NonNull
    public final TextView osrmZoneItemTextView;

    private OsrmZoneListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView osrmZoneFlagImageView, @NonNull LinearLayout osrmZoneItemMainLayout, @NonNull TextView osrmZoneItemTextView) {
        this.rootView = rootView;
        this.osrmZoneFlagImageView = osrmZoneFlagImageView;
        this.osrmZoneItemMainLayout = osrmZoneItemMainLayout;
        this.osrmZoneItemTextView = osrmZoneItemTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OsrmZoneListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, no parent-derived layout parameters are applied and the row stays
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OsrmZoneListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is left to the caller, and when attachToParent is true, parent must be
        // non-null or addView throws.
        View root = inflater.inflate(R.layout.osrm_zone_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OsrmZoneListItemBinding bind(@NonNull View rootView) {
        // On the first missing child view, id holds its resource id for the error below.
        int id;
        missingId: {
            id = R.id.osrm_zone_flag_image_view;
            ImageView osrmZoneFlagImageView = ViewBindings.findChildViewById(rootView, id);
            if (osrmZoneFlagImageView == null) {
                break missingId;
            }

            // findChildViewById searches only below the root, so the root is taken by cast
            // instead, and a root that is not a LinearLayout throws ClassCastException here.
            LinearLayout osrmZoneItemMainLayout = (LinearLayout) rootView;

            id = R.id.osrm_zone_item_text_view;
            TextView osrmZoneItemTextView = ViewBindings.findChildViewById(rootView, id);
            if (osrmZoneItemTextView == null) {
                break missingId;
            }

            return new OsrmZoneListItemBinding((LinearLayout) rootView, osrmZoneFlagImageView,
                    osrmZoneItemMainLayout, osrmZoneItemTextView);
        }
        // If the flag image is found but the text view is not, id holds
        // R.id.osrm_zone_item_text_view and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
