package com.talritec.globexplorer;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Detects two-finger rotation. The angle is that of the line from the first finger to the second,
 * in screen degrees (clockwise positive, y pointing down); each move reports its change since the
 * previous event, and the pixel midpoint of the two fingers.
 */
public class RotateGestureDetector {

    /**
     * Rotation callbacks. onRotate and onRotateEnd come only after onRotateBegin returned true.
     */
    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);

        boolean onRotateBegin(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }

    private final OnRotateGestureListener listener;
    private boolean inProgress = false;
    private float previousAngle;
    private float currentAngle;
    private float originX;
    private float originY;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2 && !inProgress) {
                    update(event);
                    previousAngle = currentAngle;
                    inProgress = listener.onRotateBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    previousAngle = currentAngle;
                    update(event);
                    listener.onRotate(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() > 2) break;
                // two fingers before this one lifts: the gesture ends
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    inProgress = false;
                    listener.onRotateEnd(this);
                }
                break;
        }
        return true;
    }

    private void update(MotionEvent event) {
        float x0 = event.getX(0), y0 = event.getY(0), x1 = event.getX(1), y1 = event.getY(1);
        currentAngle = (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
        originX = (x0 + x1) / 2;
        originY = (y0 + y1) / 2;
    }

    /** Change of the angle since the previous event, in degrees (may cross the 180/-180 seam). */
    public float getRotationDegreesDelta() {
        return currentAngle - previousAngle;
    }

    public float getCurrentOriginX() {
        return originX;
    }

    public float getCurrentOriginY() {
        return originY;
    }
}
