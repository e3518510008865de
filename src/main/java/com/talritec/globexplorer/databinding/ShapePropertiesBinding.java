/*
 * Gives typed access to the views of the shape_properties layout: a toolbar, the latitude and
 * longitude titles and values, the shape's name, area and perimeter, and their two row layouts. A
 * caller either uses inflate, which builds the layout and passes it on to bind, or calls bind
 * directly on a view that is already inflated. bind finds every child by id and then either builds
 * the holder or throws. A returned instance therefore always has all twelve view fields set, and
 * those fields are final.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class ShapePropertiesBinding implements ViewBinding {
  /**
   * The layout's outermost view, the same object that was passed to bind; it can be read only
   * through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout RPPROPToolbar;

  @NonNull
  public final TextView latitudeTitle;

  @NonNull
  public final TextView longitudeTitle;

  @NonNull
  public final TextView shapeArea;

  @NonNull
  public final TextView shapeLatitudeValue1;

  @NonNull
  public final TextView shapeLatitudeValue2;

  @NonNull
  public final TextView shapeLongitudeValue1;

  @NonNull
  public final TextView shapeLongitudeValue2;

  @NonNull
  public final TextView shapeName;

  @NonNull
  public final TextView shapePerimeter;

  @NonNull
  public final LinearLayout shapePropertiesAreaLayout;

  @NonNull
  public final LinearLayout shapePropertiesPerimeterLayout;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ShapePropertiesBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout RPPROPToolbar, @NonNull TextView latitudeTitle,
      @NonNull TextView longitudeTitle, @NonNull TextView shapeArea,
      @NonNull TextView shapeLatitudeValue1, @NonNull TextView shapeLatitudeValue2,
      @NonNull TextView shapeLongitudeValue1, @NonNull TextView shapeLongitudeValue2,
      @NonNull TextView shapeName, @NonNull TextView shapePerimeter,
      @NonNull LinearLayout shapePropertiesAreaLayout,
      @NonNull LinearLayout shapePropertiesPerimeterLayout) {
    this.rootView = rootView;
    this.RPPROPToolbar = RPPROPToolbar;
    this.latitudeTitle = latitudeTitle;
    this.longitudeTitle = longitudeTitle;
    this.shapeArea = shapeArea;
    this.shapeLatitudeValue1 = shapeLatitudeValue1;
    this.shapeLatitudeValue2 = shapeLatitudeValue2;
    this.shapeLongitudeValue1 = shapeLongitudeValue1;
    this.shapeLongitudeValue2 = shapeLongitudeValue2;
    this.shapeName = shapeName;
    this.shapePerimeter = shapePerimeter;
    this.shapePropertiesAreaLayout = shapePropertiesAreaLayout;
    this.shapePropertiesPerimeterLayout = shapePropertiesPerimeterLayout;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no container layout params and is not attached anywhere.
   */
  @NonNull
  public static ShapePropertiesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShapePropertiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that fit it. Attaching
    // stays false here and is done by hand below, so root is the layout's own root and not the
    // parent.
    View root = inflater.inflate(R.layout.shape_properties, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the children in a fixed order. For example, if shape_name is absent, the eight
   * lookups before it succeed, id is set to R.id.shape_name, the null check breaks out, and the
   * exception names that id.
   */
  @NonNull
  public static ShapePropertiesBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Breaking out of this labeled block skips the return and lands on the throw, so a partly
    // filled binding is never built.
    missingId: {
      id = R.id.RPPROP_toolbar;
      RelativeLayout RPPROPToolbar = ViewBindings.findChildViewById(rootView, id);
      if (RPPROPToolbar == null) {
        break missingId;
      }

      id = R.id.latitude_title;
      TextView latitudeTitle = ViewBindings.findChildViewById(rootView, id);
      if (latitudeTitle == null) {
        break missingId;
      }

      id = R.id.longitude_title;
      TextView longitudeTitle = ViewBindings.findChildViewById(rootView, id);
      if (longitudeTitle == null) {
        break missingId;
      }

      id = R.id.shape_area;
      TextView shapeArea = ViewBindings.findChildViewById(rootView, id);
      if (shapeArea == null) {
        break missingId;
      }

      id = R.id.shape_latitude_value_1;
      TextView shapeLatitudeValue1 = ViewBindings.findChildViewById(rootView, id);
      if (shapeLatitudeValue1 == null) {
        break missingId;
      }

      id = R.id.shape_latitude_value_2;
      TextView shapeLatitudeValue2 = ViewBindings.findChildViewById(rootView, id);
      if (shapeLatitudeValue2 == null) {
        break missingId;
      }

      id = R.id.shape_longitude_value_1;
      TextView shapeLongitudeValue1 = ViewBindings.findChildViewById(rootView, id);
      if (shapeLongitudeValue1 == null) {
        break missingId;
      }

      id = R.id.shape_longitude_value_2;
      TextView shapeLongitudeValue2 = ViewBindings.findChildViewById(rootView, id);
      if (shapeLongitudeValue2 == null) {
        break missingId;
      }

      id = R.id.shape_name;
      TextView shapeName = ViewBindings.findChildViewById(rootView, id);
      if (shapeName == null) {
        break missingId;
      }

      id = R.id.shape_perimeter;
      TextView shapePerimeter = ViewBindings.findChildViewById(rootView, id);
      if (shapePerimeter == null) {
        break missingId;
      }

      id = R.id.shape_properties_area_layout;
      LinearLayout shapePropertiesAreaLayout = ViewBindings.findChildViewById(rootView, id);
      if (shapePropertiesAreaLayout == null) {
        break missingId;
      }

      id = R.id.shape_properties_perimeter_layout;
      LinearLayout shapePropertiesPerimeterLayout = ViewBindings.findChildViewById(rootView, id);
      if (shapePropertiesPerimeterLayout == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a RelativeLayout; any other root type fails here
      // with ClassCastException.
      return new ShapePropertiesBinding((RelativeLayout) rootView, RPPROPToolbar, latitudeTitle,
          longitudeTitle, shapeArea, shapeLatitudeValue1, shapeLatitudeValue2, shapeLongitudeValue1,
          shapeLongitudeValue2, shapeName, shapePerimeter, shapePropertiesAreaLayout,
          shapePropertiesPerimeterLayout);
    }
    // id still holds the id of the lookup that failed, because it is set before each search and
    // left alone after the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
