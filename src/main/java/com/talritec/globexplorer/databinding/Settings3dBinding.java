/*
 * Holds typed references to the controls of the settings_3d layout, whose LinearLayout root
 * doubles as the page view. Inflating, or binding an existing tree, runs bind, which looks up six
 * children by ID in a fixed order, reuses the root for SETTINGS3DPage, and builds the instance.
 * The first ID that is not found ends the lookups with a NullPointerException that names it.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class Settings3dBinding implements ViewBinding {
  /**
   * Same object as SETTINGS3DPage; getRoot returns it with its LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton SETTINGS3DCompass;

  @NonNull
  public final RadioGroup SETTINGS3DCompassType;

  @NonNull
  public final RadioButton SETTINGS3DHeadingBar;

  @NonNull
  public final RadioButton SETTINGS3DNone;

  @NonNull
  public final CheckBox SETTINGS3DOrientateMap;

  @NonNull
  public final LinearLayout SETTINGS3DPage;

  @NonNull
  public final CheckBox SETTINGS3DUncenterCursor;

  /**
   * The parameter order must match the call in bind. The three RadioButton and two CheckBox
   * parameters share types, so a swap compiles but binds the wrong control.
   */
  private Settings3dBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton SETTINGS3DCompass, @NonNull RadioGroup SETTINGS3DCompassType,
      @NonNull RadioButton SETTINGS3DHeadingBar, @NonNull RadioButton SETTINGS3DNone,
      @NonNull CheckBox SETTINGS3DOrientateMap, @NonNull LinearLayout SETTINGS3DPage,
      @NonNull CheckBox SETTINGS3DUncenterCursor) {
    this.rootView = rootView;
    this.SETTINGS3DCompass = SETTINGS3DCompass;
    this.SETTINGS3DCompassType = SETTINGS3DCompassType;
    this.SETTINGS3DHeadingBar = SETTINGS3DHeadingBar;
    this.SETTINGS3DNone = SETTINGS3DNone;
    this.SETTINGS3DOrientateMap = SETTINGS3DOrientateMap;
    this.SETTINGS3DPage = SETTINGS3DPage;
    this.SETTINGS3DUncenterCursor = SETTINGS3DUncenterCursor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Settings3dBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the caller must place getRoot into a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Settings3dBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout parameters; attaching happens as a separate step so
    // that both paths end in bind.
    View root = inflater.inflate(R.layout.settings_3d, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent, because addView is called on it
      // without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Settings3dBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any null lookup jumps past the return with id still naming the view that failed.
    missingId: {
      id = R.id.SETTINGS_3DCompass;
      // Only descendants of rootView are searched; a view of another class under this ID throws
      // ClassCastException on assignment.
      RadioButton SETTINGS3DCompass = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGS3DCompass == null) {
        break missingId;
      }

      id = R.id.SETTINGS_3DCompassType;
      RadioGroup SETTINGS3DCompassType = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGS3DCompassType == null) {
        break missingId;
      }

      id = R.id.SETTINGS_3DHeadingBar;
      RadioButton SETTINGS3DHeadingBar = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGS3DHeadingBar == null) {
        break missingId;
      }

      id = R.id.SETTINGS_3DNone;
      RadioButton SETTINGS3DNone = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGS3DNone == null) {
        break missingId;
      }

      id = R.id.SETTINGS_3DOrientateMap;
      CheckBox SETTINGS3DOrientateMap = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGS3DOrientateMap == null) {
        break missingId;
      }

      // The page is the root, cast directly without a lookup. A non-LinearLayout root throws
      // ClassCastException here, before SETTINGS_3DUncenterCursor is checked.
      LinearLayout SETTINGS3DPage = (LinearLayout) rootView;

      id = R.id.SETTINGS_3DUncenterCursor;
      CheckBox SETTINGS3DUncenterCursor = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGS3DUncenterCursor == null) {
        break missingId;
      }

      return new Settings3dBinding((LinearLayout) rootView, SETTINGS3DCompass, SETTINGS3DCompassType,
          SETTINGS3DHeadingBar, SETTINGS3DNone, SETTINGS3DOrientateMap, SETTINGS3DPage,
          SETTINGS3DUncenterCursor);
    }
    // Converts the failing ID into package:id/entry form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
