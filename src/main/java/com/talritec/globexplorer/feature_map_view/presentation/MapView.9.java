package com.talritec.globexplorer.feature_map_view.presentation;

import android.view.ScaleGestureDetector;
import android.view.View;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.RotateGestureDetector;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Views.MapView.ScaleView;
import com.talritec.globexplorer.XN3.XN3DataFile;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.xn3.XN3;

// Map view: pinch-scale and two-finger rotate gesture handling, which drives the camera and the view state.
public class MapView extends View {

    public static final String TAG;
    private static boolean autoChangeEnsembleActive;

    // Gesture anchor state: origin (camera) and target (touched point) positions
    public double m_dHeadingOrg;
    public double m_dOrgACenter;
    public double m_dOrgCenterX;
    public double m_dOrgCenterY;
    public double m_dOrgCenterZ;
    public double m_dOrgGCenter;
    public double m_dOrgLCenter;
    public double m_dOrgPCenter;
    public double m_dTgt2DOrgCenter;
    public double m_dTgt3DOrgCenter;
    public double m_dTgtACenter;
    public double m_dTgtCenterX;
    public double m_dTgtCenterY;
    public double m_dTgtCenterZ;
    public double m_dTgtGCenter;
    public double m_dTgtGisCenter;
    public double m_dTgtHOrgCenter;
    public double m_dTgtLCenter;
    public double m_dTgtROrgCenter;
    double origRes2D;
    private XN3View xn3View;

    private Explorer explorer = null;
    private ScaleView scaleView = null;

    // *****************************************************************************
    // ********************* ROTATE AND SCALE GESTURE VARIABLES ********************
    // *****************************************************************************
    private boolean stretching = false;
    private boolean rotating = false;
    private boolean multipleTouches = false;
    private boolean scaleInProgress = false;

    /**
     * Degrees of twist and product of scale factors accumulated since the gesture began or since
     * it passed its threshold.
     */
    private float m_fAbsAngle = 0.0f;
    private float m_fAbsScale = 1.0f;

    /**
     * Turns two-finger twists into camera heading, position and pitch changes around the touched
     * point.
     */
    private class OnRotateGestureListener implements RotateGestureDetector.OnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            float deltaAngle = detector.getRotationDegreesDelta();
            // Keeps the per-event delta in [-180, 180], so a jump across the 0/360 seam counts as
            // a small turn and not a near-full one.
            if (deltaAngle > 180) deltaAngle -= 360;
            if (deltaAngle < -180) deltaAngle += 360;
            if (xn3View.getViewMode() == 0) {
                m_fAbsAngle += deltaAngle;
            } else {
                // Outside view mode 0, rotation only counts toward the start threshold, at 15%
                // weight, so it is harder to trigger.
                m_fAbsAngle += deltaAngle * 0.15;
            }
            if (rotating) {
                if (xn3View.getViewMode() == 0) {
                    if (explorer.isFollowing()) {
                        // Compute camera from cursor to adjust new diff. heading
                        xn3View.setCamRelHeading(xn3View.getCamRelHeading() + detector.getRotationDegreesDelta());
                        double lg = explorer.getDisplayLongitude();
                        double lt = explorer.getDisplayLatitude();
                        double hp = explorer.getDisplayAltitude();
                        double trk = explorer.getDisplayTrack();
                        double hdb = explorer.isMapRotating() ? 0.0 : -trk;
                        double heading = -180.0 + hdb;
                        double dist = xn3View.getResolution();
                        double pitch = -xn3View.getCamPitch();
                        double offset = explorer.isCursorUncentered() ? 0.675 : 0;

                        double[] cameraParams = new double[5];
                        xn3View.computeCameraFromCursor(lg, lt, hp, trk, dist, heading, pitch, offset, cameraParams);

                        // Set new position for the camera
                        xn3View.setNexGLA(cameraParams[0], cameraParams[1], cameraParams[2]);
                        xn3View.setNexHeading(cameraParams[3]);
                        xn3View.setNexPitch(cameraParams[4]);
                    } else {
                        // Rotate the radius vector with absolute angle
                        double dHNew = m_dTgtROrgCenter + m_fAbsAngle * 0.75;
                        if (dHNew < 0) {
                            dHNew += 360.0;
                        }
                        if (dHNew >= 360.0) {
                            dHNew = dHNew - 360;
                        }

                        // Whenever the camera-to-point distance is nonzero this ratio is 1, so
                        // dcx, dcy and dcz reproduce the camera position at gesture start.
                        double scaleFactor = (m_dTgt3DOrgCenter / m_dTgt3DOrgCenter); // Remove the scale effect (theoretically 1.0...)
                        double dR = XN3.xnLibGetConstRadius();
                        double dcx = m_dTgtCenterX + ((m_dOrgCenterX - m_dTgtCenterX) * scaleFactor);
                        double dcy = m_dTgtCenterY + ((m_dOrgCenterY - m_dTgtCenterY) * scaleFactor);
                        double dcz = m_dTgtCenterZ + ((m_dOrgCenterZ - m_dTgtCenterZ) * scaleFactor);
                        double dCenterRef = Math.sqrt(dcx * dcx + dcy * dcy + dcz * dcz);

                        // Converts the Cartesian point back to longitude and latitude. The
                        // constant is 180/pi, and dCenterRef is dR plus the new altitude.
                        double lonNew = Math.atan2(dcy, dcx) * 57.29577951308232;
                        double latNew = Math.asin(dcz / dCenterRef) * 57.29577951308232;
                        double dNew = XN3.xnLibGetDistance(m_dTgtGCenter, m_dTgtLCenter, lonNew, latNew);

                        // Pitch changes by the arc angle the camera slid along the ground, in
                        // degrees. If the ground distance shrinks by dR / 57.3, the pitch rises by
                        // 1 degree.
                        double dPNew = m_dOrgPCenter + (((m_dTgt2DOrgCenter - dNew) / dR) * 57.29577951308232);

                        xn3View.setNexPitch(dPNew);
                        double[] pct = {0.0f, 0.0f};
                        // Projects from the touched point along the bearing for the new ground
                        // distance to get the camera's longitude and latitude.
                        XN3.xnLibGetProj(m_dTgtGCenter, m_dTgtLCenter, dHNew, dNew, pct);
                        xn3View.setNexGLA(pct[0], pct[1], dCenterRef - dR);

                        // Compute new diff. heading
                        dHNew = XN3.xnLibGetTrack(pct[0], pct[1], m_dTgtGCenter, m_dTgtLCenter) - m_dTgtGisCenter;
                        if (dHNew < 0) {
                            dHNew += 360.0f;
                        }
                        if (dHNew >= 360.0f) {
                            dHNew -= 360.0f;
                        }
                        DLog.e(MapView.TAG, "dHNew = " + dHNew);
                        xn3View.setNexHeading(dHNew);
                    }
                } else {
                    // In modes other than 0, an active rotation does not move the camera.
                    return false;
                }
            } else {
                if (multipleTouches) {
                    // Rotation starts only after 6 degrees of twist, and never while a pinch is
                    // active. The accumulator is reset so the camera does not jump by the
                    // threshold amount.
                    if (((m_fAbsAngle > 6.0f) || (m_fAbsAngle < -6.0f)) && !stretching && !scaleInProgress) {
                        rotating = true;
                        m_fAbsAngle = 0.0f;
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onRotateBegin(RotateGestureDetector detector) {

            multipleTouches = true;

            if (xn3View.getViewMode() == 0) {
                // Detect the position, altitude, heading and pitch where the gesture occurred
                double[] xy = {detector.getCurrentOriginX(), detector.getCurrentOriginY(), 0.0};
                double[] posll = {0.0, 0.0, 0.0};
                // If no ground lies under the fingers, the gesture is rejected and the anchor
                // fields keep the values from the previous gesture.
                if (!xn3View.getCurPosFromPix(true, xy, posll)) {
                    return false;
                }
                m_dTgtGCenter = posll[0];
                m_dTgtLCenter = posll[1];
                m_dTgtACenter = posll[2];
                m_dHeadingOrg = xn3View.getHeading();
                m_dOrgGCenter = xn3View.getLongitude();
                m_dOrgLCenter = xn3View.getLatitude();
                m_dOrgACenter = xn3View.getAltitude();
                m_dOrgPCenter = xn3View.getPitch();
                // Bearing and ground distance from the touched point to the camera, then the
                // reverse bearing and its offset from the camera heading. The update steps rebuild
                // the camera from these values.
                m_dTgtROrgCenter = XN3.xnLibGetTrack(m_dTgtGCenter, m_dTgtLCenter, m_dOrgGCenter, m_dOrgLCenter);
                m_dTgt2DOrgCenter = XN3.xnLibGetDistance(m_dTgtGCenter, m_dTgtLCenter, m_dOrgGCenter, m_dOrgLCenter);

                m_dTgtHOrgCenter = XN3.xnLibGetTrack(m_dOrgGCenter, m_dOrgLCenter, m_dTgtGCenter, m_dTgtLCenter);
                m_dTgtGisCenter = XN3.DifHeading(m_dTgtHOrgCenter, m_dHeadingOrg);
                double dR = XN3.xnLibGetConstRadius();
                double dci = dR + m_dOrgACenter;
                // Converts spherical coordinates to Cartesian on a sphere of radius dR plus
                // altitude. The constant is pi/180, and z points toward the north pole.
                m_dOrgCenterX = dci * Math.cos(m_dOrgLCenter * 0.017453292519943295) * Math.cos(m_dOrgGCenter * 0.017453292519943295);
                m_dOrgCenterY = dci * Math.cos(m_dOrgLCenter * 0.017453292519943295) * Math.sin(m_dOrgGCenter * 0.017453292519943295);
                m_dOrgCenterZ = dci * Math.sin(m_dOrgLCenter * 0.017453292519943295);
                dci = dR + m_dTgtACenter;
                m_dTgtCenterX = dci * Math.cos(m_dTgtLCenter * 0.017453292519943295) * Math.cos(m_dTgtGCenter * 0.017453292519943295);
                m_dTgtCenterY = dci * Math.cos(m_dTgtLCenter * 0.017453292519943295) * Math.sin(m_dTgtGCenter * 0.017453292519943295);
                m_dTgtCenterZ = dci * Math.sin(m_dTgtLCenter * 0.017453292519943295);
                // Straight-line camera-to-point distance. It is the reference the scale ratio is
                // measured against.
                m_dTgt3DOrgCenter = Math.sqrt(Math.pow((m_dTgtCenterX - m_dOrgCenterX), 2) + Math.pow((m_dTgtCenterY - m_dOrgCenterY), 2) + Math.pow((m_dTgtCenterZ - m_dOrgCenterZ), 2));
                // The 6-degree threshold is counted from the start of the gesture.
                m_fAbsAngle = 0.0f;
                return true;
            }
            return false;
        }

        @Override
        public void onRotateEnd(RotateGestureDetector detector) {
            // Only rotating is cleared here. multipleTouches is never reset in this class.
            rotating = false;
        }
    }

    // -------------------------- Nested class definitions --------------------------
    private class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            multipleTouches = true;
            // Clearing scaleInProgress forces the anchor to be recaptured for this pinch, and the
            // accumulated scale restarts at 1.
            scaleInProgress = false;
            m_fAbsScale = 1.0f;

            // Mode 3 scales immediately from the current resolution. Mode 0 waits for the 10%
            // threshold, and other modes decline the gesture.
            if (xn3View.getViewMode() == 3) {
                stretching = true;
                origRes2D = xn3View.getResolution();
                return true;
            }
            return xn3View.getViewMode() == 0;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            m_fAbsScale *= scaleFactor;
            double newRes;
            if (xn3View.getViewMode() == 3) {
                // Attenuates the pinch to 65%, measured against the resolution captured at begin.
                // For example, a factor of 1.2 divides by 1.13. A larger resolution shows more
                // area, so it is capped at the scale's maximum.
                newRes = origRes2D / (1 + (0.65f * (detector.getScaleFactor() - 1)));   // Attenuated scale
                if (autoChangeEnsembleActive) {
                    handleAutoChangeEnsemble(newRes, false);
                } else {
                    if (newRes <= XN3DataFile.getMaxRes2D(xn3View.getCurrentScale())) {
                        xn3View.setNexRes2D(newRes);
                    } else {
                        xn3View.setNexRes2D(XN3DataFile.getMaxRes2D(xn3View.getCurrentScale()));
                    }
                }
                // Redraws the scale indicator so it matches the new resolution.
                scaleView.invalidate();
            }
            if (xn3View.getViewMode() == 0) {
                if (stretching) {
                    if (!scaleInProgress) {
                        // The anchor is captured once per pinch, at the first event after
                        // activation.
                        if (detector.isInProgress()) {
                            double[] xy = {detector.getFocusX(), detector.getFocusY(), 0.0};
                            double[] posll = {0.0, 0.0, 0.0};
                            if (!xn3View.getCurPosFromPix(true, xy, posll)) {
                                // Returning false means the detector treats this event as
                                // unhandled and keeps accumulating movement until an event is
                                // handled.
                                return false;
                            }
                            m_dTgtGCenter = posll[0];
                            m_dTgtLCenter = posll[1];
                            m_dTgtACenter = posll[2];
                            m_dHeadingOrg = xn3View.getHeading();
                            m_dOrgGCenter = xn3View.getLongitude();
                            m_dOrgLCenter = xn3View.getLatitude();
                            m_dOrgACenter = xn3View.getAltitude();
                            m_dOrgPCenter = xn3View.getPitch();
                            m_dTgtROrgCenter = XN3.xnLibGetTrack(m_dTgtGCenter, m_dTgtLCenter, m_dOrgGCenter, m_dOrgLCenter);
                            m_dTgt2DOrgCenter = XN3.xnLibGetDistance(m_dTgtGCenter, m_dTgtLCenter, m_dOrgGCenter, m_dOrgLCenter);

                            m_dTgtHOrgCenter = XN3.xnLibGetTrack(m_dOrgGCenter, m_dOrgLCenter, m_dTgtGCenter, m_dTgtLCenter);
                            m_dTgtGisCenter = XN3.DifHeading(m_dTgtHOrgCenter, m_dHeadingOrg);
                            double dR = XN3.xnLibGetConstRadius();
                            double dci = dR + m_dOrgACenter;
                            m_dOrgCenterX = dci * Math.cos(m_dOrgLCenter * 0.017453292519943295) * Math.cos(m_dOrgGCenter * 0.017453292519943295);
                            m_dOrgCenterY = dci * Math.cos(m_dOrgLCenter * 0.017453292519943295) * Math.sin(m_dOrgGCenter * 0.017453292519943295);
                            m_dOrgCenterZ = dci * Math.sin(m_dOrgLCenter * 0.017453292519943295);
                            dci = dR + m_dTgtACenter;
                            m_dTgtCenterX = dci * Math.cos(m_dTgtLCenter * 0.017453292519943295) * Math.cos(m_dTgtGCenter * 0.017453292519943295);
                            m_dTgtCenterY = dci * Math.cos(m_dTgtLCenter * 0.017453292519943295) * Math.sin(m_dTgtGCenter * 0.017453292519943295);
                            m_dTgtCenterZ = dci * Math.sin(m_dTgtLCenter * 0.017453292519943295);
                            m_dTgt3DOrgCenter = Math.sqrt(Math.pow((m_dTgtCenterX - m_dOrgCenterX), 2) + Math.pow((m_dTgtCenterY - m_dOrgCenterY), 2) + Math.pow((m_dTgtCenterZ - m_dOrgCenterZ), 2));
                            scaleInProgress = true;
                        }
                    }
                    if (scaleInProgress) {
                        if (explorer.isFollowing()) {
                            // Compute camera from cursor to adjust new distance
                            double dHDist = xn3View.getCamDistance() / (1 + (0.65f * (detector.getScaleFactor() - 1)));   // Attenuated scale

                            // Prevent to be below min scale
                            if (dHDist < xn3View.getCamMinDistance()) dHDist = xn3View.getCamMinDistance();
                            xn3View.setCamDistance(dHDist);
                            double lg = explorer.getDisplayLongitude();
                            double lt = explorer.getDisplayLatitude();
                            double hp = explorer.getDisplayAltitude();
                            double trk = explorer.getDisplayTrack();
                            double hdb = explorer.isMapRotating() ? 0.0 : -trk;
                            double heading = hdb + (xn3View.getViewMode() == 0 ? xn3View.getCamRelHeading() : -180.0);
                            double dist = xn3View.getViewMode() == 0 ? xn3View.getCamDistance() : xn3View.getResolution();
                            double pitch = -xn3View.getCamPitch();
                            double offset = explorer.isCursorUncentered() ? 0.675 : 0;

                            // Determine the intermediary camera positions
                            double[] cameraParams = {0.0, 0.0, 0.0, 0.0, 0.0};
                            xn3View.computeCameraFromCursor(lg, lt, hp, trk, dist, heading, pitch, offset, cameraParams);

                            // Ensure camera altitude stays below the 3D maximum altitude
                            if (cameraParams[2] < XN3DataFile.getAltiMax3D(xn3View.getCurrentScale())) {
                                // Set new position for the camera
                                xn3View.setNexGLA(cameraParams[0], cameraParams[1], cameraParams[2]);
                                // While a rotation is active, heading belongs to the rotate
                                // listener, so the pinch leaves it alone.
                                if (!rotating) {
                                    xn3View.setNexHeading(cameraParams[3]);
                                }
                                xn3View.setNexPitch(cameraParams[4]);
                            }
                        } else {
                            // During a pinch the bearing from the touched point to the camera
                            // stays fixed, so only the distance changes.
                            double dHNew = m_dTgtROrgCenter;
                            // Maps the cumulative pinch factor s to the camera's share of its
                            // original distance from the touched point: 1/s when spreading, 2 - s
                            // when pinching. For example, s = 2 gives 0.5 (halfway to the point),
                            // and s = 0.5 gives 1.5. Both branches give 1 at s = 1, so the motion
                            // is continuous.
                            double scaleRatio = (m_fAbsScale >= 1.0) ? (m_dTgt3DOrgCenter / m_fAbsScale) : (m_dTgt3DOrgCenter * (2.0 - m_fAbsScale));
                            scaleRatio = scaleRatio / m_dTgt3DOrgCenter;
                            double dR = XN3.xnLibGetConstRadius();
                            double dcx = m_dTgtCenterX + ((m_dOrgCenterX - m_dTgtCenterX) * scaleRatio);
                            double dcy = m_dTgtCenterY + ((m_dOrgCenterY - m_dTgtCenterY) * scaleRatio);
                            double dcz = m_dTgtCenterZ + ((m_dOrgCenterZ - m_dTgtCenterZ) * scaleRatio);
                            double dCenterRef = Math.sqrt(dcx * dcx + dcy * dcy + dcz * dcz);

                            double lonNew = Math.atan2(dcy, dcx) * 57.29577951308232;
                            double latNew = Math.asin(dcz / dCenterRef) * 57.29577951308232;
                            double dNew = XN3.xnLibGetDistance(m_dTgtGCenter, m_dTgtLCenter, lonNew, latNew);

                            double dPNew = m_dOrgPCenter + (((m_dTgt2DOrgCenter - dNew) / dR) * 57.29577951308232);
                            double[] pct = {0.0f, 0.0f};
                            XN3.xnLibGetProj(m_dTgtGCenter, m_dTgtLCenter, dHNew, dNew, pct);
                            dHNew = XN3.xnLibGetTrack(pct[0], pct[1], m_dTgtGCenter, m_dTgtLCenter) - m_dTgtGisCenter;
                            if (dHNew < 0) {
                                dHNew += 360.0f;
                            }
                            if (dHNew >= 360.0f) {
                                dHNew -= 360.0f;
                            }
                            // Ensure camera altitude stays below the 3D maximum altitude
                            if (dCenterRef - dR < XN3DataFile.getAltiMax3D(xn3View.getCurrentScale())) {
                                xn3View.setNexGLA(pct[0], pct[1], dCenterRef - dR);
                                xn3View.setNexPitch(dPNew);
                                if (!rotating) {
                                    xn3View.setNexHeading(dHNew);
                                }
                            }
                        }
                    }
                } else {
                    // A pinch begin was not done while we are moving with several fingers, check if its time to pinch after all...
                    if (multipleTouches) {
                        // A pinch in mode 0 starts only after a 10% change in either direction,
                        // and never while rotating. Because scaleInProgress is still false, the
                        // next event captures the anchor at the current focus point.
                        if (((m_fAbsScale > 1.1f) || (m_fAbsScale < 0.9f)) && !rotating) {
                            stretching = true;
                            m_fAbsScale = 1.0f;
                        }
                    }
                }
                return true;
            }
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // scaleInProgress stays set until the next onScaleBegin clears it.
            stretching = false;
        }
    }
}
