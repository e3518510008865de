/*
 * Binds the list_header layout, a LinearLayout root holding a checkbox, two text views and an
 * inner LinearLayout, to typed fields. The inflate methods build the tree and pass it to bind.
 * bind finds the four children by id in a fixed order and throws a NullPointerException naming the
 * first one that is absent. Only when all four are found does it call the private constructor.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class ListHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox headerCheckbox;

  @NonNull
  public final TextView headerDataCountTextView;

  @NonNull
  public final TextView headerDataTypeTextView;

  @NonNull
  public final LinearLayout infoLayout;

  private ListHeaderBinding(@NonNull LinearLayout rootView, @NonNull CheckBox headerCheckbox,
      @NonNull TextView headerDataCountTextView, @NonNull TextView headerDataTypeTextView,
      @NonNull LinearLayout infoLayout) {
    this.rootView = rootView;
    this.headerCheckbox = headerCheckbox;
    this.headerDataCountTextView = headerDataCountTextView;
    this.headerDataTypeTextView = headerDataTypeTextView;
    this.infoLayout = infoLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached even when attachToParent is true, so bind receives the root rather than
    // parent. In that case parent must not be null, because it is then used to add the root.
    View root = inflater.inflate(R.layout.list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If both header_checkbox and info_layout are missing, the message names header_checkbox, the
   * first id tried.
   */
  @NonNull
  public static ListHeaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.header_checkbox;
      CheckBox headerCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (headerCheckbox == null) {
        break missingId;
      }

      id = R.id.header_data_count_text_view;
      TextView headerDataCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerDataCountTextView == null) {
        break missingId;
      }

      id = R.id.header_data_type_text_view;
      TextView headerDataTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerDataTypeTextView == null) {
        break missingId;
      }

      id = R.id.info_layout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a LinearLayout fails with
      // ClassCastException, and only after all four lookups have succeeded.
      return new ListHeaderBinding((LinearLayout) rootView, headerCheckbox, headerDataCountTextView,
          headerDataTypeTextView, infoLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
