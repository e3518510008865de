/*
 * Binds a LinearLayout root holding seven text views and one button, with IDs for device movement,
 * x, y and z motion, x, y and z maxima, and a reset. bind checks all eight children in order,
 * storing each ID in id first, and throws a NullPointerException naming the first one that is
 * absent. Only when all eight are present is the root cast and the holder built. Both inflate
 * overloads return through bind.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class MotionSensorTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView deviceMoving;

  @NonNull
  public final TextView motionX;

  @NonNull
  public final TextView motionY;

  @NonNull
  public final TextView motionZ;

  @NonNull
  public final Button resetMax;

  @NonNull
  public final TextView xMax;

  @NonNull
  public final TextView yMax;

  @NonNull
  public final TextView zMax;

  private MotionSensorTestBinding(@NonNull LinearLayout rootView, @NonNull TextView deviceMoving,
      @NonNull TextView motionX, @NonNull TextView motionY, @NonNull TextView motionZ,
      @NonNull Button resetMax, @NonNull TextView xMax, @NonNull TextView yMax,
      @NonNull TextView zMax) {
    this.rootView = rootView;
    this.deviceMoving = deviceMoving;
    this.motionX = motionX;
    this.motionY = motionY;
    this.motionZ = motionZ;
    this.resetMax = resetMax;
    this.xMax = xMax;
    this.yMax = yMax;
    this.zMax = zMax;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MotionSensorTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MotionSensorTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so the root is added to parent at most once, here. A
    // true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.motion_sensor_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MotionSensorTestBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its ID below.
    int id;
    missingId: {
      // Each lookup takes its type from the assignment, so a view of another type under this ID
      // throws ClassCastException instead of breaking.
      id = R.id.device_moving;
      TextView deviceMoving = ViewBindings.findChildViewById(rootView, id);
      if (deviceMoving == null) {
        break missingId;
      }

      id = R.id.motion_x;
      TextView motionX = ViewBindings.findChildViewById(rootView, id);
      if (motionX == null) {
        break missingId;
      }

      id = R.id.motion_y;
      TextView motionY = ViewBindings.findChildViewById(rootView, id);
      if (motionY == null) {
        break missingId;
      }

      id = R.id.motion_z;
      TextView motionZ = ViewBindings.findChildViewById(rootView, id);
      if (motionZ == null) {
        break missingId;
      }

      // The lookup order decides which ID is reported. For example, if reset_max and x_max are
      // both missing, the break happens here and the message names reset_max.
      id = R.id.reset_max;
      Button resetMax = ViewBindings.findChildViewById(rootView, id);
      if (resetMax == null) {
        break missingId;
      }

      id = R.id.x_max;
      TextView xMax = ViewBindings.findChildViewById(rootView, id);
      if (xMax == null) {
        break missingId;
      }

      id = R.id.y_max;
      TextView yMax = ViewBindings.findChildViewById(rootView, id);
      if (yMax == null) {
        break missingId;
      }

      id = R.id.z_max;
      TextView zMax = ViewBindings.findChildViewById(rootView, id);
      if (zMax == null) {
        break missingId;
      }

      // The root cast comes only after the eight lookups, so a root that is not a LinearLayout
      // fails here with ClassCastException.
      return new MotionSensorTestBinding((LinearLayout) rootView, deviceMoving, motionX, motionY,
          motionZ, resetMax, xMax, yMax, zMax);
    }
    // id holds the last ID assigned before the break, so the message ends with a name such as
    // ...:id/z_max when only that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
