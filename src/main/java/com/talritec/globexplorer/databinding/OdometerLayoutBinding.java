/*
 * Gives typed, final references to the odometer layout's seven child views so callers can skip
 * repeated lookups. inflate requires a parent, inflates the layout straight into it, and then
 * binds that parent, so the parent becomes the root. bind looks each child up below the root in a
 * fixed order. It builds the binding only when all seven are found, and otherwise throws naming
 * the first missing id. getRoot returns whichever view was bound.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class OdometerLayoutBinding implements ViewBinding {
    /**
     * Typed only as View because bind accepts any view as the root, and inflate passes in the
     * caller's own parent.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final LinearLayout distanceLayout;

    @NonNull
    public final TextView distanceMetricTextView;

    @NonNull
    public final LinearLayout distanceTextLayout;

    @NonNull
    public final TextView distanceTextView;

    @NonNull
    public final ImageView recordStateImageView;

    @NonNull
    public final Button resetBtn;

    @NonNull
    public final TextView tripTypeTextView;

    /**
     * Private, so instances come only from bind, after every child has been found.
     */
    private OdometerLayoutBinding(@NonNull View rootView, @NonNull LinearLayout distanceLayout, @NonNull TextView distanceMetricTextView, @NonNull LinearLayout distanceTextLayout, @NonNull TextView distanceTextView, @NonNull ImageView recordStateImageView, @NonNull Button resetBtn, @NonNull TextView tripTypeTextView) {
        this.rootView = rootView;
        this.distanceLayout = distanceLayout;
        this.distanceMetricTextView = distanceMetricTextView;
        this.distanceTextLayout = distanceTextLayout;
        this.distanceTextView = distanceTextView;
        this.recordStateImageView = recordStateImageView;
        this.resetBtn = resetBtn;
        this.tripTypeTextView = tripTypeTextView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static OdometerLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // A null parent is rejected at once with a NullPointerException naming parent, because the
        // layout is inflated into parent and parent is what gets bound.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the new views to parent, and bind(parent) then finds
        // them as its descendants.
        inflater.inflate(R.layout.odometer_layout, parent);
        return bind(parent);
    }

    @NonNull
    public static OdometerLayoutBinding bind(@NonNull View rootView) {
        // On the first missing child view, id holds its resource id for the error below.
        int id;
        // Each failed lookup breaks out of this labeled block to the throw below, while a full run
        // returns from inside it, so the code after the block runs only on failure.
        missingId: {
            id = R.id.distanceLayout;
            LinearLayout distanceLayout = ViewBindings.findChildViewById(rootView, id);
            if (distanceLayout == null) {
                break missingId;
            }

            id = R.id.distanceMetricTextView;
            TextView distanceMetricTextView = ViewBindings.findChildViewById(rootView, id);
            if (distanceMetricTextView == null) {
                break missingId;
            }

            id = R.id.distanceTextLayout;
            LinearLayout distanceTextLayout = ViewBindings.findChildViewById(rootView, id);
            if (distanceTextLayout == null) {
                break missingId;
            }

            id = R.id.distanceTextView;
            TextView distanceTextView = ViewBindings.findChildViewById(rootView, id);
            if (distanceTextView == null) {
                break missingId;
            }

            id = R.id.recordStateImageView;
            ImageView recordStateImageView = ViewBindings.findChildViewById(rootView, id);
            if (recordStateImageView == null) {
                break missingId;
            }

            id = R.id.resetBtn;
            Button resetBtn = ViewBindings.findChildViewById(rootView, id);
            if (resetBtn == null) {
                break missingId;
            }

            id = R.id.tripTypeTextView;
            TextView tripTypeTextView = ViewBindings.findChildViewById(rootView, id);
            if (tripTypeTextView == null) {
                break missingId;
            }

            return new OdometerLayoutBinding(rootView, distanceLayout, distanceMetricTextView,
                    distanceTextLayout, distanceTextView, recordStateImageView, resetBtn,
                    tripTypeTextView);
        }
        // getResourceName gives the package:type/entry form. For example, if distanceLayout and
        // distanceMetricTextView are found but distanceTextLayout is not, id still holds
        // R.id.distanceTextLayout and the message ends with the app package followed by
        // :id/distanceTextLayout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
