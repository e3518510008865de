/*
 * Gives typed access to the shp_list_item layout, a row with a check box, a title and two detail
 * text views. inflate builds the row and passes it to bind, which finds each child by id and
 * throws, naming the first child that is absent.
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

public final class ShpListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox SHPLISTITEMCheckBox;

  @NonNull
  public final TextView shpItemDetailFirst;

  @NonNull
  public final TextView shpItemDetailSecond;

  @NonNull
  public final LinearLayout shpItemLayout;

  @NonNull
  public final TextView shpItemTitle;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private ShpListItemBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox SHPLISTITEMCheckBox, @NonNull TextView shpItemDetailFirst,
      @NonNull TextView shpItemDetailSecond, @NonNull LinearLayout shpItemLayout,
      @NonNull TextView shpItemTitle) {
    this.rootView = rootView;
    this.SHPLISTITEMCheckBox = SHPLISTITEMCheckBox;
    this.shpItemDetailFirst = shpItemDetailFirst;
    this.shpItemDetailSecond = shpItemDetailSecond;
    this.shpItemLayout = shpItemLayout;
    this.shpItemTitle = shpItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching is done below, so root is the row
    // itself.
    View root = inflater.inflate(R.layout.shp_list_item, parent, false);
    // When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.SHPLISTITEM_checkBox;
      CheckBox SHPLISTITEMCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (SHPLISTITEMCheckBox == null) {
        break missingId;
      }

      id = R.id.shpItemDetailFirst;
      TextView shpItemDetailFirst = ViewBindings.findChildViewById(rootView, id);
      if (shpItemDetailFirst == null) {
        break missingId;
      }

      id = R.id.shpItemDetailSecond;
      TextView shpItemDetailSecond = ViewBindings.findChildViewById(rootView, id);
      if (shpItemDetailSecond == null) {
        break missingId;
      }

      // This view is not searched for: the root itself is used, so shpItemLayout and rootView are
      // the same object. The cast fails with ClassCastException unless the root is a LinearLayout.
      // id is not changed at this step.
      LinearLayout shpItemLayout = (LinearLayout) rootView;

      id = R.id.shpItemTitle;
      TextView shpItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (shpItemTitle == null) {
        break missingId;
      }

      return new ShpListItemBinding((LinearLayout) rootView, SHPLISTITEMCheckBox,
          shpItemDetailFirst, shpItemDetailSecond, shpItemLayout, shpItemTitle);
    }
    // For example, if shpItemTitle is missing after the three earlier lookups succeed, id is
    // R.id.shpItemTitle when control reaches this line, and its resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
