/*
 * Holds typed references to the views of the coordinate_input_helper layout that it looks up, so
 * callers reach them as fields instead of calling findViewById again and again. A binding comes
 * from inflate, which inflates R.layout.coordinate_input_helper and passes the new root to bind,
 * or from bind called directly on a view that is already inflated. bind resolves 31 child IDs in a
 * fixed order. At the first ID it cannot find it throws a NullPointerException that names that ID,
 * so a binding exists only when every field was found. All fields are final, so a binding never
 * changes; a re-inflated layout needs a new binding.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

/**
 * Implements ViewBinding so code written against that interface can call getRoot() to get the
 * LinearLayout to place in a container.
 */
public final class CoordinateInputHelperBinding implements ViewBinding {
  /**
   * The inflated layout's top view, kept private and returned by getRoot(); bind casts it to
   * LinearLayout when the binding is built.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  /**
   * decrementDirection, incrementDirection, direction and directionLayout form one group by name;
   * this class only holds them and attaches no listeners.
   */
  @NonNull
  public final ImageView decrementDirection;

  /**
   * Each value position, first to fourth, has a matching decrement ImageView, increment ImageView,
   * RelativeLayout, EditText and separator TextView. Members are ordered alphabetically by name,
   * which is why fourth sits between first and second.
   */
  @NonNull
  public final ImageView decrementValueFirst;

  @NonNull
  public final ImageView decrementValueFourth;

  @NonNull
  public final ImageView decrementValueSecond;

  @NonNull
  public final ImageView decrementValueThird;

  @NonNull
  public final TextView direction;

  @NonNull
  public final RelativeLayout directionLayout;

  @NonNull
  public final ImageView incrementDirection;

  @NonNull
  public final ImageView incrementValueFirst;

  @NonNull
  public final ImageView incrementValueFourth;

  @NonNull
  public final ImageView incrementValueSecond;

  @NonNull
  public final ImageView incrementValueThird;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final TextView separatorFirst;

  @NonNull
  public final TextView separatorFourth;

  @NonNull
  public final TextView separatorSecond;

  @NonNull
  public final TextView separatorThird;

  /**
   * utmInputLayout, utmValueEditText and utmZoneEditText are looked up unconditionally like every
   * other field, so the layout must always contain them even when a screen does not show them.
   */
  @NonNull
  public final LinearLayout utmInputLayout;

  @NonNull
  public final EditText utmValueEditText;

  @NonNull
  public final EditText utmZoneEditText;

  @NonNull
  public final RelativeLayout valueFirstLayout;

  /**
   * Despite the TextView suffix these four value fields are typed EditText, so callers can read
   * and change their text directly.
   */
  @NonNull
  public final EditText valueFirstTextView;

  @NonNull
  public final RelativeLayout valueFourthLayout;

  @NonNull
  public final EditText valueFourthTextView;

  @NonNull
  public final RelativeLayout valueSecondLayout;

  @NonNull
  public final EditText valueSecondTextView;

  @NonNull
  public final RelativeLayout valueThirdLayout;

  @NonNull
  public final EditText valueThirdTextView;

  /**
   * Private, so a binding can only be obtained through inflate or bind, which have already found
   * every argument; the constructor itself checks nothing and only stores the references.
   */
  private CoordinateInputHelperBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonLayout, @NonNull Button cancelButton,
      @NonNull Button confirmButton, @NonNull ImageView decrementDirection,
      @NonNull ImageView decrementValueFirst, @NonNull ImageView decrementValueFourth,
      @NonNull ImageView decrementValueSecond, @NonNull ImageView decrementValueThird,
      @NonNull TextView direction, @NonNull RelativeLayout directionLayout,
      @NonNull ImageView incrementDirection, @NonNull ImageView incrementValueFirst,
      @NonNull ImageView incrementValueFourth, @NonNull ImageView incrementValueSecond,
      @NonNull ImageView incrementValueThird, @NonNull LinearLayout mainLayout,
      @NonNull TextView separatorFirst, @NonNull TextView separatorFourth,
      @NonNull TextView separatorSecond, @NonNull TextView separatorThird,
      @NonNull LinearLayout utmInputLayout, @NonNull EditText utmValueEditText,
      @NonNull EditText utmZoneEditText, @NonNull RelativeLayout valueFirstLayout,
      @NonNull EditText valueFirstTextView, @NonNull RelativeLayout valueFourthLayout,
      @NonNull EditText valueFourthTextView, @NonNull RelativeLayout valueSecondLayout,
      @NonNull EditText valueSecondTextView, @NonNull RelativeLayout valueThirdLayout,
      @NonNull EditText valueThirdTextView) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.decrementDirection = decrementDirection;
    this.decrementValueFirst = decrementValueFirst;
    this.decrementValueFourth = decrementValueFourth;
    this.decrementValueSecond = decrementValueSecond;
    this.decrementValueThird = decrementValueThird;
    this.direction = direction;
    this.directionLayout = directionLayout;
    this.incrementDirection = incrementDirection;
    this.incrementValueFirst = incrementValueFirst;
    this.incrementValueFourth = incrementValueFourth;
    this.incrementValueSecond = incrementValueSecond;
    this.incrementValueThird = incrementValueThird;
    this.mainLayout = mainLayout;
    this.separatorFirst = separatorFirst;
    this.separatorFourth = separatorFourth;
    this.separatorSecond = separatorSecond;
    this.separatorThird = separatorThird;
    this.utmInputLayout = utmInputLayout;
    this.utmValueEditText = utmValueEditText;
    this.utmZoneEditText = utmZoneEditText;
    this.valueFirstLayout = valueFirstLayout;
    this.valueFirstTextView = valueFirstTextView;
    this.valueFourthLayout = valueFourthLayout;
    this.valueFourthTextView = valueFourthTextView;
    this.valueSecondLayout = valueSecondLayout;
    this.valueSecondTextView = valueSecondTextView;
    this.valueThirdLayout = valueThirdLayout;
    this.valueThirdTextView = valueThirdTextView;
  }

  /**
   * Returns the same view that was passed to bind, typed as LinearLayout; this is the view to hand
   * to an activity or container.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Form without a parent: the root gets no parent-derived layout params and is not attached, so
   * the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static CoordinateInputHelperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Requires a non-null parent whenever attachToParent is true, because addView is then called on
   * it.
   */
  @NonNull
  public static CoordinateInputHelperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes attachToRoot false so the inflater returns the layout's own root rather than
    // parent, which is the view bind needs; a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.coordinate_input_helper, parent, false);
    if (attachToParent) {
      // Attaching after inflation has the same effect as attaching during it, but keeps root as
      // the value passed to bind.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated view, not only one from inflate. rootView must be a LinearLayout
   * whose tree contains every ID below, otherwise this throws.
   */
  @NonNull
  public static CoordinateInputHelperBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // Labeled block: each failed lookup breaks out of it, skipping the return and falling through
    // to the throw while id still holds the ID that was just tried.
    missingId: {
      // Lookups run in alphabetical ID order, not screen order, so when several views are missing
      // only the first in that order is reported. For example, if decrement_value_first and
      // main_layout are both absent, four lookups succeed, the fifth fails, and main_layout is
      // never tried.
      id = R.id.button_layout;
      // findChildViewById returns null rather than throwing when no view under rootView has the
      // ID, and each null check below relies on that.
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.decrement_direction;
      ImageView decrementDirection = ViewBindings.findChildViewById(rootView, id);
      if (decrementDirection == null) {
        break missingId;
      }

      id = R.id.decrement_value_first;
      ImageView decrementValueFirst = ViewBindings.findChildViewById(rootView, id);
      if (decrementValueFirst == null) {
        break missingId;
      }

      id = R.id.decrement_value_fourth;
      ImageView decrementValueFourth = ViewBindings.findChildViewById(rootView, id);
      if (decrementValueFourth == null) {
        break missingId;
      }

      id = R.id.decrement_value_second;
      ImageView decrementValueSecond = ViewBindings.findChildViewById(rootView, id);
      if (decrementValueSecond == null) {
        break missingId;
      }

      id = R.id.decrement_value_third;
      ImageView decrementValueThird = ViewBindings.findChildViewById(rootView, id);
      if (decrementValueThird == null) {
        break missingId;
      }

      id = R.id.direction;
      TextView direction = ViewBindings.findChildViewById(rootView, id);
      if (direction == null) {
        break missingId;
      }

      id = R.id.direction_layout;
      RelativeLayout directionLayout = ViewBindings.findChildViewById(rootView, id);
      if (directionLayout == null) {
        break missingId;
      }

      id = R.id.increment_direction;
      ImageView incrementDirection = ViewBindings.findChildViewById(rootView, id);
      if (incrementDirection == null) {
        break missingId;
      }

      id = R.id.increment_value_first;
      ImageView incrementValueFirst = ViewBindings.findChildViewById(rootView, id);
      if (incrementValueFirst == null) {
        break missingId;
      }

      id = R.id.increment_value_fourth;
      ImageView incrementValueFourth = ViewBindings.findChildViewById(rootView, id);
      if (incrementValueFourth == null) {
        break missingId;
      }

      id = R.id.increment_value_second;
      ImageView incrementValueSecond = ViewBindings.findChildViewById(rootView, id);
      if (incrementValueSecond == null) {
        break missingId;
      }

      id = R.id.increment_value_third;
      ImageView incrementValueThird = ViewBindings.findChildViewById(rootView, id);
      if (incrementValueThird == null) {
        break missingId;
      }

      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.separator_first;
      TextView separatorFirst = ViewBindings.findChildViewById(rootView, id);
      if (separatorFirst == null) {
        break missingId;
      }

      id = R.id.separator_fourth;
      TextView separatorFourth = ViewBindings.findChildViewById(rootView, id);
      if (separatorFourth == null) {
        break missingId;
      }

      id = R.id.separator_second;
      TextView separatorSecond = ViewBindings.findChildViewById(rootView, id);
      if (separatorSecond == null) {
        break missingId;
      }

      id = R.id.separator_third;
      TextView separatorThird = ViewBindings.findChildViewById(rootView, id);
      if (separatorThird == null) {
        break missingId;
      }

      id = R.id.utm_input_layout;
      LinearLayout utmInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (utmInputLayout == null) {
        break missingId;
      }

      id = R.id.utm_value_edit_text;
      EditText utmValueEditText = ViewBindings.findChildViewById(rootView, id);
      if (utmValueEditText == null) {
        break missingId;
      }

      id = R.id.utm_zone_edit_text;
      EditText utmZoneEditText = ViewBindings.findChildViewById(rootView, id);
      if (utmZoneEditText == null) {
        break missingId;
      }

      id = R.id.value_first_layout;
      RelativeLayout valueFirstLayout = ViewBindings.findChildViewById(rootView, id);
      if (valueFirstLayout == null) {
        break missingId;
      }

      id = R.id.value_first_text_view;
      EditText valueFirstTextView = ViewBindings.findChildViewById(rootView, id);
      if (valueFirstTextView == null) {
        break missingId;
      }

      id = R.id.value_fourth_layout;
      RelativeLayout valueFourthLayout = ViewBindings.findChildViewById(rootView, id);
      if (valueFourthLayout == null) {
        break missingId;
      }

      id = R.id.value_fourth_text_view;
      EditText valueFourthTextView = ViewBindings.findChildViewById(rootView, id);
      if (valueFourthTextView == null) {
        break missingId;
      }

      id = R.id.value_second_layout;
      RelativeLayout valueSecondLayout = ViewBindings.findChildViewById(rootView, id);
      if (valueSecondLayout == null) {
        break missingId;
      }

      id = R.id.value_second_text_view;
      EditText valueSecondTextView = ViewBindings.findChildViewById(rootView, id);
      if (valueSecondTextView == null) {
        break missingId;
      }

      id = R.id.value_third_layout;
      RelativeLayout valueThirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (valueThirdLayout == null) {
        break missingId;
      }

      id = R.id.value_third_text_view;
      EditText valueThirdTextView = ViewBindings.findChildViewById(rootView, id);
      if (valueThirdTextView == null) {
        break missingId;
      }

      // Reached only when all 31 lookups succeeded. The cast to LinearLayout happens here, so a
      // root of another type fails with ClassCastException instead of the missing-view message.
      return new CoordinateInputHelperBinding((LinearLayout) rootView, buttonLayout, cancelButton,
          confirmButton, decrementDirection, decrementValueFirst, decrementValueFourth,
          decrementValueSecond, decrementValueThird, direction, directionLayout, incrementDirection,
          incrementValueFirst, incrementValueFourth, incrementValueSecond, incrementValueThird,
          mainLayout, separatorFirst, separatorFourth, separatorSecond, separatorThird,
          utmInputLayout, utmValueEditText, utmZoneEditText, valueFirstLayout, valueFirstTextView,
          valueFourthLayout, valueFourthTextView, valueSecondLayout, valueSecondTextView,
          valueThirdLayout, valueThirdTextView);
    }
    // Runs only on failure and turns the numeric ID into its resource name, so the message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means no binding is ever returned with a null field, which keeps the NonNull
    // annotations on every field true.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
