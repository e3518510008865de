/*
 * Binds the utm_coordinate_input_layout resource to its LinearLayout root and four required
 * Material input views: two TextInputEditText fields and two MaterialAutoCompleteTextView fields.
 * inflate builds the tree and passes its root to bind. bind looks up easting, northing, zone
 * letter and zone number in that order, and throws a NullPointerException naming the first id that
 * has no view.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.talritec.globexplorer.R;

public final class UtmCoordinateInputLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * TextInputEditText under utm_easting_text_input. A view of another class under that id fails
   * with ClassCastException when assigned.
   */
  @NonNull
  public final TextInputEditText utmEastingTextInput;

  @NonNull
  public final TextInputEditText utmNorthingTextInput;

  /**
   * Typed as MaterialAutoCompleteTextView, so a plain view under utm_zone_letter_dropdown would
   * fail the assignment inside bind.
   */
  @NonNull
  public final MaterialAutoCompleteTextView utmZoneLetterDropdown;

  @NonNull
  public final MaterialAutoCompleteTextView utmZoneNumberDropdown;

  private UtmCoordinateInputLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText utmEastingTextInput,
      @NonNull TextInputEditText utmNorthingTextInput,
      @NonNull MaterialAutoCompleteTextView utmZoneLetterDropdown,
      @NonNull MaterialAutoCompleteTextView utmZoneNumberDropdown) {
    this.rootView = rootView;
    this.utmEastingTextInput = utmEastingTextInput;
    this.utmNorthingTextInput = utmNorthingTextInput;
    this.utmZoneLetterDropdown = utmZoneLetterDropdown;
    this.utmZoneNumberDropdown = utmZoneNumberDropdown;
  }

  /**
   * Returns the root as LinearLayout, narrowing ViewBinding's View.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attaching.
   */
  @NonNull
  public static UtmCoordinateInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach, so the returned view is the layout root and parent layout
   * parameters still apply. addView runs afterwards only when attachToParent is true, which
   * requires a non-null parent.
   */
  @NonNull
  public static UtmCoordinateInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.utm_coordinate_input_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The id variable is set before each lookup, so whichever lookup returns null leaves its id
   * behind for the error.
   */
  @NonNull
  public static UtmCoordinateInputLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.utm_easting_text_input;
      TextInputEditText utmEastingTextInput = ViewBindings.findChildViewById(rootView, id);
      if (utmEastingTextInput == null) {
        break missingId;
      }

      id = R.id.utm_northing_text_input;
      TextInputEditText utmNorthingTextInput = ViewBindings.findChildViewById(rootView, id);
      if (utmNorthingTextInput == null) {
        break missingId;
      }

      id = R.id.utm_zone_letter_dropdown;
      MaterialAutoCompleteTextView utmZoneLetterDropdown = ViewBindings.findChildViewById(rootView, id);
      if (utmZoneLetterDropdown == null) {
        break missingId;
      }

      id = R.id.utm_zone_number_dropdown;
      MaterialAutoCompleteTextView utmZoneNumberDropdown = ViewBindings.findChildViewById(rootView, id);
      if (utmZoneNumberDropdown == null) {
        break missingId;
      }

      // Runs only after all four lookups succeed. The root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new UtmCoordinateInputLayoutBinding((LinearLayout) rootView, utmEastingTextInput,
          utmNorthingTextInput, utmZoneLetterDropdown, utmZoneNumberDropdown);
    }
    // For example, with both text inputs present and utm_zone_letter_dropdown absent, the zone
    // number lookup is skipped and the message ends in id/utm_zone_letter_dropdown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
