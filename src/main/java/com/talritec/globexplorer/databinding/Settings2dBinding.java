/*
 * Holds typed references to the controls of the settings_2d layout, whose LinearLayout root also
 * serves as the page view. The inflate overloads create the tree and hand its root to bind. bind
 * resolves each required child by ID in a fixed order, reuses the root itself for the page field,
 * and passes everything to the private constructor. If any lookup returns null, bind stops there
 * and throws a NullPointerException that names that ID, so any binding it returns has every field
 * set. Callers work through the public fields, and the class holds no other state.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Views.DrawableAlignedToggleButton;
import com.talritec.globexplorer.Views.ValuePicker;

public final class Settings2dBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as SETTINGS2DPage, because bind passes the root
   * cast to LinearLayout for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ValuePicker SETTINGS2DAutoCenterValuePicker;

  @NonNull
  public final RadioButton SETTINGS2DCompass;

  @NonNull
  public final RadioGroup SETTINGS2DCompassType;

  @NonNull
  public final CheckBox SETTINGS2DCrosshairDisplay;

  @NonNull
  public final RadioButton SETTINGS2DHeadingBar;

  @NonNull
  public final Button SETTINGS2DLocationCursorColor;

  @NonNull
  public final RadioButton SETTINGS2DNone;

  @NonNull
  public final CheckBox SETTINGS2DOdometerDisplayCheckbox;

  @NonNull
  public final CheckBox SETTINGS2DOrientateMap;

  /**
   * Not looked up by ID: it refers to the root view, so anything done to it acts on the whole tree
   * that getRoot returns.
   */
  @NonNull
  public final LinearLayout SETTINGS2DPage;

  @NonNull
  public final CheckBox SETTINGS2DPointProjectionDisplayCheckbox;

  @NonNull
  public final CheckBox SETTINGS2DUncenterCursor;

  @NonNull
  public final RadioButton SETTINGSMapChangeOff;

  @NonNull
  public final RadioButton SETTINGSMapChangeOn;

  @NonNull
  public final LinearLayout autoCenterExtraLayout;

  @NonNull
  public final LinearLayout centerLockedExtraLayout;

  /**
   * Found among the root's descendants by findChildViewById, so this scroll container sits below
   * the root LinearLayout rather than being the root.
   */
  @NonNull
  public final ScrollView scrollView1;

  @NonNull
  public final DrawableAlignedToggleButton toggleBtnCenterAuto;

  @NonNull
  public final DrawableAlignedToggleButton toggleBtnCenterLocked;

  @NonNull
  public final DrawableAlignedToggleButton toggleBtnCenterManual;

  /**
   * Takes twenty views after the root, in the same order in which bind passes them. Several
   * parameters share a type (five CheckBox and five RadioButton), so swapping two of them here or
   * in bind still compiles but binds the wrong widget.
   */
  private Settings2dBinding(@NonNull LinearLayout rootView,
      @NonNull ValuePicker SETTINGS2DAutoCenterValuePicker, @NonNull RadioButton SETTINGS2DCompass,
      @NonNull RadioGroup SETTINGS2DCompassType, @NonNull CheckBox SETTINGS2DCrosshairDisplay,
      @NonNull RadioButton SETTINGS2DHeadingBar, @NonNull Button SETTINGS2DLocationCursorColor,
      @NonNull RadioButton SETTINGS2DNone,
      @NonNull CheckBox SETTINGS2DOdometerDisplayCheckbox,
      @NonNull CheckBox SETTINGS2DOrientateMap, @NonNull LinearLayout SETTINGS2DPage,
      @NonNull CheckBox SETTINGS2DPointProjectionDisplayCheckbox,
      @NonNull CheckBox SETTINGS2DUncenterCursor, @NonNull RadioButton SETTINGSMapChangeOff,
      @NonNull RadioButton SETTINGSMapChangeOn, @NonNull LinearLayout autoCenterExtraLayout,
      @NonNull LinearLayout centerLockedExtraLayout, @NonNull ScrollView scrollView1,
      @NonNull DrawableAlignedToggleButton toggleBtnCenterAuto,
      @NonNull DrawableAlignedToggleButton toggleBtnCenterLocked,
      @NonNull DrawableAlignedToggleButton toggleBtnCenterManual) {
    this.rootView = rootView;
    this.SETTINGS2DAutoCenterValuePicker = SETTINGS2DAutoCenterValuePicker;
    this.SETTINGS2DCompass = SETTINGS2DCompass;
    this.SETTINGS2DCompassType = SETTINGS2DCompassType;
    this.SETTINGS2DCrosshairDisplay = SETTINGS2DCrosshairDisplay;
    this.SETTINGS2DHeadingBar = SETTINGS2DHeadingBar;
    this.SETTINGS2DLocationCursorColor = SETTINGS2DLocationCursorColor;
    this.SETTINGS2DNone = SETTINGS2DNone;
    this.SETTINGS2DOdometerDisplayCheckbox = SETTINGS2DOdometerDisplayCheckbox;
    this.SETTINGS2DOrientateMap = SETTINGS2DOrientateMap;
    this.SETTINGS2DPage = SETTINGS2DPage;
    this.SETTINGS2DPointProjectionDisplayCheckbox = SETTINGS2DPointProjectionDisplayCheckbox;
    this.SETTINGS2DUncenterCursor = SETTINGS2DUncenterCursor;
    this.SETTINGSMapChangeOff = SETTINGSMapChangeOff;
    this.SETTINGSMapChangeOn = SETTINGSMapChangeOn;
    this.autoCenterExtraLayout = autoCenterExtraLayout;
    this.centerLockedExtraLayout = centerLockedExtraLayout;
    this.scrollView1 = scrollView1;
    this.toggleBtnCenterAuto = toggleBtnCenterAuto;
    this.toggleBtnCenterLocked = toggleBtnCenterLocked;
    this.toggleBtnCenterManual = toggleBtnCenterManual;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Settings2dBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attachment; the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Settings2dBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout parameters for the root here. Attaching is done
    // separately below, so both paths go through the same bind call.
    View root = inflater.inflate(R.layout.settings_2d, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here, because addView is called on parent
      // without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Settings2dBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null lookup breaks out of this block with id left at the failing ID; falling through to
    // the return means all nineteen lookups succeeded.
    missingId: {
      // Lookups run in the order listed, so when several views are missing the message names the
      // first. For example, if both SETTINGS_2DCompass and scrollView1 are absent,
      // SETTINGS_2DCompass is reported.
      id = R.id.SETTINGS_2DAutoCenterValuePicker;
      // findChildViewById casts its result to the declared type, so a view of a different class
      // under this ID makes this assignment throw ClassCastException rather than taking the null
      // path.
      ValuePicker SETTINGS2DAutoCenterValuePicker = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGS2DAutoCenterValuePicker == null) {
        break missingId;
      }

      id = R.id.SETTINGS_2DCompass;
      RadioButton SETTINGS2DCompass = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGS2DCompass == null) {
        break missingId;
      }

      id = R.id.SETTINGS_2DCompassType;
      RadioGroup SETTINGS2DCompassType = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGS2DCompassType == null) {
        break missingId;
      }

      id = R.id.SETTINGS_2DCrosshairDisplay;
      CheckBox SETTINGS2DCrosshairDisplay = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGS2DCrosshairDisplay == null) {
        break missingId;
      }

      id = R.id.SETTINGS_2DHeadingBar;
      RadioButton SETTINGS2DHeadingBar = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGS2DHeadingBar == null) {
        break missingId;
      }

      id = R.id.SETTINGS_2DLocationCursorColor;
      Button SETTINGS2DLocationCursorColor = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGS2DLocationCursorColor == null) {
        break missingId;
      }

      id = R.id.SETTINGS_2DNone;
      RadioButton SETTINGS2DNone = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGS2DNone == null) {
        break missingId;
      }

      // The resource ID spelling differs from the field name here, so trace this field to the
      // layout by SETTINGS_2D_odometer_display_checkbox.
      id = R.id.SETTINGS_2D_odometer_display_checkbox;
      CheckBox SETTINGS2DOdometerDisplayCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGS2DOdometerDisplayCheckbox == null) {
        break missingId;
      }

      id = R.id.SETTINGS_2DOrientateMap;
      CheckBox SETTINGS2DOrientateMap = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGS2DOrientateMap == null) {
        break missingId;
      }

      // The page is the root itself rather than a child, so it needs no lookup or null check. This
      // cast throws ClassCastException for a non-LinearLayout root before the remaining lookups
      // run.
      LinearLayout SETTINGS2DPage = (LinearLayout) rootView;

      id = R.id.SETTINGS_2D_point_projection_display_checkbox;
      CheckBox SETTINGS2DPointProjectionDisplayCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGS2DPointProjectionDisplayCheckbox == null) {
        break missingId;
      }

      id = R.id.SETTINGS_2DUncenterCursor;
      CheckBox SETTINGS2DUncenterCursor = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGS2DUncenterCursor == null) {
        break missingId;
      }

      id = R.id.SETTINGS_map_change_off;
      RadioButton SETTINGSMapChangeOff = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSMapChangeOff == null) {
        break missingId;
      }

      id = R.id.SETTINGS_map_change_on;
      RadioButton SETTINGSMapChangeOn = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSMapChangeOn == null) {
        break missingId;
      }

      id = R.id.auto_center_extra_layout;
      LinearLayout autoCenterExtraLayout = ViewBindings.findChildViewById(rootView, id);
      if (autoCenterExtraLayout == null) {
        break missingId;
      }

      id = R.id.center_locked_extra_layout;
      LinearLayout centerLockedExtraLayout = ViewBindings.findChildViewById(rootView, id);
      if (centerLockedExtraLayout == null) {
        break missingId;
      }

      id = R.id.scrollView1;
      ScrollView scrollView1 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView1 == null) {
        break missingId;
      }

      id = R.id.toggleBtnCenterAuto;
      DrawableAlignedToggleButton toggleBtnCenterAuto = ViewBindings.findChildViewById(rootView, id);
      if (toggleBtnCenterAuto == null) {
        break missingId;
      }

      id = R.id.toggleBtnCenterLocked;
      DrawableAlignedToggleButton toggleBtnCenterLocked = ViewBindings.findChildViewById(rootView, id);
      if (toggleBtnCenterLocked == null) {
        break missingId;
      }

      id = R.id.toggleBtnCenterManual;
      DrawableAlignedToggleButton toggleBtnCenterManual = ViewBindings.findChildViewById(rootView, id);
      if (toggleBtnCenterManual == null) {
        break missingId;
      }

      // The root reaches the constructor twice, as rootView and as SETTINGS2DPage, and both refer
      // to the same LinearLayout.
      return new Settings2dBinding((LinearLayout) rootView, SETTINGS2DAutoCenterValuePicker,
          SETTINGS2DCompass, SETTINGS2DCompassType, SETTINGS2DCrosshairDisplay,
          SETTINGS2DHeadingBar, SETTINGS2DLocationCursorColor, SETTINGS2DNone,
          SETTINGS2DOdometerDisplayCheckbox, SETTINGS2DOrientateMap, SETTINGS2DPage,
          SETTINGS2DPointProjectionDisplayCheckbox, SETTINGS2DUncenterCursor,
          SETTINGSMapChangeOff, SETTINGSMapChangeOn, autoCenterExtraLayout,
          centerLockedExtraLayout, scrollView1, toggleBtnCenterAuto, toggleBtnCenterLocked,
          toggleBtnCenterManual);
    }
    // Resolved through the root's Resources, giving package:id/entry text for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
