package com.talritec.globexplorer.feature_map_view.presentation;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpMultiPoint;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpPoint;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpPolyLine;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpPolygon;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpShape;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.Models.Database.Toponyme.Place;
import com.talritec.globexplorer.Models.DelimitationCircle;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.ShpShape.MultiPointList;
import com.talritec.globexplorer.Models.ShpShape.PointList;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.RotateGestureDetector;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.Views.MapView.Compass;
import com.talritec.globexplorer.Views.MapView.ScaleView;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.feature_navigation.domain.model.Navigator;

import java.util.ArrayList;

public class MapView extends View {

    public static final String TAG;

    private final float density;
    private XN3View xn3View;
    private AppCompatActivity activity;

    private ArrayList<ShpShape> shpShapes;
    private float trackThickness = 5f;
    private float routeThickness = 5f;
    private float overTrackThickness = 5f;
    private boolean showPointLabels = true;
    private boolean showRouteLabels = true;
    private int cursorColor = 0xFFFF962E;
    private int colorOverTrackMain;
    private int colorOverTrackOutline;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    private final RotateGestureDetector rotateGestureDetector;

    private boolean removeDelimitationCircle;
    private static DelimitationCircle delimitationCircle;
    private static Paint delimitationCirclePaint;
    private static Paint dimPaint;
    private static Paint paint;
    private static Paint shapePointPaint;
    private static Paint transparentPaint;

    public boolean isRotating() {
        return rotating;
    }

    public void setDrawCrossHair(boolean drawCrossHair) {
        this.drawCrossHair = drawCrossHair;
    }

    public interface MapViewListener {
        void afterMoved();

        void afterRoutePointDeleted();

        void afterWayPointDeleted();

        void beforeRoutePointDeleted(WayPoint wayPoint);

        void beforeWayPointDeleted(WayPoint wayPoint);

        void onRoutePointAdded(WayPoint wayPoint);

        void onRoutePointMove(WayPoint wayPoint);

        void onRoutePointSelected(WayPoint wayPoint);

        void onRoutePointUnselected();

        void onTrackSelected();

        void onWayPointAdded(WayPoint wayPoint);

        void onWayPointMove(WayPoint wayPoint);

        void onWayPointSelected(WayPoint wayPoint);

        void onWayPointUnselected();
    }

    private MapViewListener listener;

    public interface TouchEventDelegate {
        void onMapTouchDown();

        void onMapSingleTapUp();

        void onMapMoveEnded();

        void onMapMove();

        void onPlaceClicked(Place place);
    }

    private TouchEventDelegate touchEventDelegate = null;

    public void setRotationLocked(boolean rotationLocked) {
        this.rotationLocked = rotationLocked;
    }

    private boolean rotationLocked;

    public boolean isRotationLocked() {
        return rotationLocked;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void refreshPreferences() {
        // In the layout editor preview the field defaults are kept.
        if (isInEditMode()) {
            return;
        }
        SharedPreferences preferences = GlobeXplorerApplication.getPreferences();
        // Preferences hold thickness in dp, and multiplying by density gives pixels: 5 at density
        // 2.0 becomes 10 px.
        routeThickness = preferences.getInt("prefs_routeThickness", 5) * density;
        trackThickness = preferences.getInt("prefs_trackThickness", 5) * density;
        overTrackThickness = preferences.getInt("prefs_overTrackThickness", 5) * density;
        showPointLabels = preferences.getBoolean("prefs_showPointLabels", true);
        showRouteLabels = preferences.getBoolean("prefs_showRouteLabels", true);
        cursorColor = preferences.getInt("prefs_cursorColor", 0xFFFF962E);
        colorOverTrackMain = preferences.getInt("prefs_overTrackColor", 0xFFE6007E);
        colorOverTrackOutline = preferences.getInt("prefs_overTrackOutlineColor", 0xFFFFED00);
    }

    public void attachXN3View(XN3View xn3View) {
        this.xn3View = xn3View;
    }

    public void invalidateOnNextFrame() {
        if (xn3View == null) return;
        // redraw once the renderer signals that the next frame is ready
        xn3View.getXN3Renderer().waitForFrame(new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 3) {
                    post(() -> {
                        DLog.d(TAG, "invalidateOnNextFrame()");
                        MapView.this.invalidate();
                    });
                }
            }
        });
    }

    public void attachScaleView(ScaleView scaleView) {
        this.scaleView = scaleView;
    }

    private ScaleView scaleView = null;

    // pin du lieu temporaire
    private Place tempPlace;
    private int placePinLeft, placePinRight, placePinTop, placePinBottom;


    private Compass compass = null;

    private Explorer explorer = null;
    private WayPoint selectedWayPoint;
    private int routeSegmentSelection = -1;
    private int routeCreationMode;
    /**
     * These scratch buffers are reused on every touch instead of being allocated, so their
     * contents are only valid during one event.
     */
    private final double[] XYZ = {0, 0, 0};
    private final double[] GLA = {0, 0, 0};
    double res2D;
    private boolean drag = false;
    private boolean stretching = false;
    private boolean moving = false;
    private boolean multipleTouches = false;
    private boolean forceAllowMapMove = false;
    private boolean mapMove = false;
    private boolean hideNavTrack = false;
    private boolean rotating = false;
    private boolean navigationPointEdit = false;
    private boolean onAdjustZoomChangeEnsemble = true;
    private double[] boundingBox = null;
    private boolean focusBboxAdjusted = false;
    private boolean crossHairDisabled = false;
    private boolean drawCrossHair = false;
    private boolean editable;

    /**
     * Clears the waypoint and segment selection without notifying the listener or redrawing.
     */
    public void deselectAll() {
        if (selectedWayPoint != null) {
            selectedWayPoint.setSelected(false);
            selectedWayPoint = null;
        }
        if (routeSegmentSelection != -1) {
            routeSegmentSelection = -1;
        }
    }

    public void setForceAllowMapMove(boolean forceAllowMapMove) {
        this.forceAllowMapMove = forceAllowMapMove;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All three detectors see every event, before the mode checks below can skip anything.
        gestureDetector.onTouchEvent(event);
        scaleGestureDetector.onTouchEvent(event);
        rotateGestureDetector.onTouchEvent(event);

        // Only in view mode 3 do following, the place pin and the selected waypoint affect map
        // movement. In other modes, single-finger events go straight to xn3View.
        if (xn3View.getViewMode() == 3) {
            if (!explorer.isCenteringLocked()) {
                // Touching the map stops following unless centering is locked, and it restarts the
                // auto-follow delay.
                if (explorer.isFollowing()) explorer.setFollowing(false);
                explorer.resetDelayAutoFollow();
            }

            if (tempPlace != null && event.getAction() == MotionEvent.ACTION_UP
                    && isMotionEventInBounds(event, placePinLeft, placePinTop, placePinRight, placePinBottom)) {
                if (touchEventDelegate != null) touchEventDelegate.onPlaceClicked(tempPlace);
            }

            if (!stretching & !drag) {
                if (selectedWayPoint == null) {
                    if (!forceAllowMapMove) {
                        if (!multipleTouches && explorer != null && !explorer.isFollowing()) {
                            moving = true;
                            xn3View.onTouchEvent(event);
                        }
                    } else {
                        moving = true;
                        xn3View.onTouchEvent(event);
                    }
                } else {
                    // with a selected waypoint the map only moves when the touch is away from it
                    XYZ[0] = event.getX();
                    XYZ[1] = event.getY();
                    XYZ[2] = 0;
                    res2D = xn3View.getResolution();
                    xn3View.getCurPosFromPix(true, XYZ, GLA);
                    // A touch within the 80.0 range of the selected waypoint, as judged by isNear
                    // at the current resolution, leaves the map still.
                    if (!selectedWayPoint.isNear(GLA[0], GLA[1], res2D, 80.0) && !multipleTouches
                            && explorer != null && !explorer.isFollowing()) {
                        moving = true;
                        xn3View.onTouchEvent(event);
                    }
                }
            }
        } else if (!multipleTouches) {
            moving = true;
            xn3View.onTouchEvent(event);
        }

        // getAction() keeps the pointer index for secondary pointers, so extra fingers going down
        // or up never match these cases. Only the first DOWN, the last UP and MOVE do.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN reaches xn3View here whatever the branches above decided, so it
                // always sees the start of a gesture.
                xn3View.onTouchEvent(event);
                if (touchEventDelegate != null) touchEventDelegate.onMapTouchDown();
                break;
            case MotionEvent.ACTION_UP:
                if (touchEventDelegate != null && mapMove) touchEventDelegate.onMapMoveEnded();
                mapMove = false;
                if (hideNavTrack) {
                    hideNavTrack = false;
                    if (RoutingApiManager.getTracks() != null) {
                        for (int i = 0; i < RoutingApiManager.getTracks().size(); i++) {
                            if (!RoutingApiManager.getTracks().at(i).isForceHide())
                                RoutingApiManager.getTracks().at(i).setDisplay(true);
                        }
                    }
                }
                multipleTouches = false;
                // afterMoved fires only when this gesture forwarded events to xn3View.
                if (moving && listener != null) listener.afterMoved();
                drag = false;
                moving = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mapMove = true;
                if (touchEventDelegate != null) touchEventDelegate.onMapMove();
                // navigation tracks are hidden while the map is being moved
                if (!hideNavTrack && RoutingApiManager.getTracks() != null) {
                    hideNavTrack = true;
                    for (int i = 0; i < RoutingApiManager.getTracks().size(); i++)
                        RoutingApiManager.getTracks().at(i).setDisplay(false);
                }
                break;
        }
        invalidate();
        // The event is always consumed so the view keeps receiving the rest of the gesture.
        return true;
    }

    public void setOnAdjustZoomChangeEnsemble(boolean onAdjustZoomChangeEnsemble) {
        this.onAdjustZoomChangeEnsemble = onAdjustZoomChangeEnsemble;
    }

    public void setNavigationPointEdit(boolean navigationPointEdit) {
        this.navigationPointEdit = navigationPointEdit;
    }

    public WayPoint getMapCenter() {
        // Each call returns a new WayPoint, with the altitude narrowed to float.
        return new WayPoint(xn3View.getLatitude(), xn3View.getLongitude(), (float) xn3View.getAltitude());
    }

    private boolean isMotionEventInBounds(MotionEvent event, Rect rect) {
        // Points on the edges count as inside.
        return (event.getX() >= rect.left && event.getX() <= rect.right && event.getY() >= rect.top && event.getY() <= rect.bottom);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        // Nothing is drawn in the layout editor, without an attached xn3View, or outside view mode
        // 3.
        if (isInEditMode()) {
            return;
        }
        if (xn3View == null) {
            return;
        }
        if (xn3View.getViewMode() != 3) {
            return;
        }

        // This flag is consumed on the next frame, so later frames go back to
        // drawDelimitationCircle, which returns early while the circle is null.
        if (removeDelimitationCircle){
            removeDelimitationCircle = false;
            removeDelimitationCircle(canvas);
        } else {
            drawDelimitationCircle(canvas);
        }

        // In route creation mode 2 the navigation route, the tracks and the origin and destination
        // points are left out.
        if(routeCreationMode != 2){
            if (navigationPointEdit) {
                drawRoutingOriginDestinationPoints(canvas);
            }

            drawNavigationRoute(canvas);
            drawNavigationTracks(canvas);
        }

        // fit the zoom to the bounding box until it has been adjusted
        if (boundingBox != null) {
            if (!focusBboxAdjusted) {
                adjustZoomOutSideBoundingBox(onAdjustZoomChangeEnsemble);
            }
        }

        /* Shape draw */
        drawShapes(canvas);

        /* Track draw */
        drawTracks(canvas);
        drawTrackerCurrentSegment(canvas);


        drawWayPointList(canvas);
        drawRoutes(canvas);

        drawTrackLine(canvas);

        drawExplorer(canvas);
        // && binds tighter than ||, so drawCrossHair alone shows the cross, while editable only
        // counts when crossHairDisabled is false.
        if (editable && !crossHairDisabled || drawCrossHair) {
            drawCross(canvas);
        }

        drawTempPlace(canvas);
    }

    private void drawDelimitationCircle(Canvas canvas) {
        if (delimitationCircle == null)
            return;

        delimitationCircle.getCenterPoint().computeViewPosition(xn3View.getXN3(), xn3View.getIDV());
        delimitationCircle.getHighestPoint().computeViewPosition(xn3View.getXN3(), xn3View.getIDV());

        // The radius in pixels is the vertical screen distance between the projected centre and
        // highest point. A centre at y 500 and a highest point at y 380 give 120. Both positions
        // are recomputed just above, so the circle follows panning and zoom.
        float radius = delimitationCircle.getCenterPoint().getY() - delimitationCircle.getHighestPoint().getY();

        // Order matters: the whole view is dimmed first, then the circle is painted with
        // transparentPaint, then its outline goes on top.
        canvas.drawRect(0.0f, 0.0f, getRight(), getBottom(), dimPaint);
        canvas.drawCircle(delimitationCircle.getCenterPoint().getX(), delimitationCircle.getCenterPoint().getY(), radius, transparentPaint);
        canvas.drawCircle(delimitationCircle.getCenterPoint().getX(), delimitationCircle.getCenterPoint().getY(), radius, delimitationCirclePaint);
    }

    private void removeDelimitationCircle(Canvas canvas) {
        // delimitationCircle is static, so clearing it removes the circle for every MapView. The
        // delayed invalidate repaints 100 ms later without it.
        canvas.drawRect(0.0f, 0.0f, getRight(), getBottom(), transparentPaint);
        delimitationCircle = null;
        postDelayed(this::invalidate, 100);
    }

    public void setTempPlace(Place place) {
        tempPlace = place;
    }

    private void drawNavigationRoute(Canvas canvas) {
        if (RoutingApiManager.getCurrentRoute() == null ) return;
        if (RoutingApiManager.getCurrentRoute().getDisplay())
            drawRoute(canvas, RoutingApiManager.getCurrentRoute());
    }

    private void drawNavigationTracks(Canvas canvas) {
        if (RoutingApiManager.getTracks() == null ) return;
        for (int i = 0; i< RoutingApiManager.getTracks().size(); i++) {
            if (RoutingApiManager.getTracks().at(i).getDisplay())
                drawTrack(canvas, RoutingApiManager.getTracks().at(i));
        }
    }

    private void drawRoutingOriginDestinationPoints(Canvas canvas){

        if(RoutingApiManager.getOriginPoint()!=null) {
            RoutingApiManager.getOriginPoint().toWayPoint().computeViewPositions(xn3View.getXN3(), xn3View.getIDV());
            drawRouteStartPoint(canvas, RoutingApiManager.getOriginPoint().toWayPoint(), true, 0xFFE6007E);
            drawRouteStartPoint(canvas, RoutingApiManager.getOriginPoint().toWayPoint(), false, 0xFFE6007E);
        }

        if(RoutingApiManager.getDestinationPoint()!=null) {
            RoutingApiManager.getDestinationPoint().toWayPoint().computeViewPositions(xn3View.getXN3(), xn3View.getIDV());
            drawRouteEndPoint(canvas, RoutingApiManager.getDestinationPoint().toWayPoint(), true, 0xFFE6007E);
            drawRouteEndPoint(canvas, RoutingApiManager.getDestinationPoint().toWayPoint(), false, 0xFFE6007E);
        }
    }

    private Navigator navigator = null;

    private void drawCompass(Canvas canvas){
        if( navigator!= null && explorer != null && explorer.hasFixAvailable()){
            // The compass is created once and initialised only until its coordinates are set.
            if(compass==null){compass = new Compass(this,navigator, compassFrameDrawable,compassArrowDrawable);}

            if(!compass.isCoordinatesSet()){
                compass.init(this);
                compass.setDrawableBounds();
            }

            Location myLocation = explorer.getLastLocation();

            Location mLocation = navigator.computePointLocation();

            // If either location is missing, no part of the compass is drawn for this frame.
            if (myLocation == null || mLocation == null) return;

            float distanceToPoint = myLocation.distanceTo(mLocation);
            // The arrow angle is relative to the explorer's heading. A target bearing of 90 with a
            // heading of 30 turns the arrow by 60 degrees.
            float arrowAngle = myLocation.bearingTo(mLocation) - explorer.getBearing();

            String distance = FormatHelper.getSingleton().getMetric(distanceToPoint);
            String bearing = FormatHelper.getSingleton().getAngle(explorer.getBearing());

            compass.drawFrame(canvas);
            compass.rotateArrow(canvas,arrowAngle);
            compass.updateTextBoxUI(canvas, distance, bearing);
        }
    }

    private boolean forceHideCross = false;

    public void setForceHideCross(boolean forceHideCross) {
        this.forceHideCross = forceHideCross;
    }

    private void drawCross(Canvas canvas) {
        if (forceHideCross) return;
        canvas.drawBitmap(crossBitmap, ((getWidth() / 2.f) - (crossBitmap.getWidth() / 2.f)), ((getHeight() / 2.f) - (crossBitmap.getHeight() / 2.f)), paint);
    }

    private static Bitmap crossBitmap;
    private static Drawable compassFrameDrawable;
    private static Drawable compassArrowDrawable;
    /*
     ** pour la ligne du trajet en navigation
     **/
    private final float trackLineStrokeWidth;
    private int m_iNbLegPoint0 = 0;
    /**
     * Points are stored as pairs: point i uses indices 2i and 2i+1, so point 3 sits at 6 and 7,
     * and each 512-slot array holds at most 256 points.
     */
    private double[] m_LegPoint0 = new double[512];
    private int m_iNbLegPoint1 = 0;
    private double[] m_LegPoint1 = new double[512];

    private void drawTrackLine(Canvas canvas) {
        if (explorer == null || navigator == null) return;
        if (explorer.hasFixAvailable() && navigator.isInNavigation()) {
            // paint is static and shared, so the style, width and colour set here stay on it for
            // later draws such as drawCross.
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(trackLineStrokeWidth);
            paint.setColor(Color.MAGENTA);
            if (m_iNbLegPoint0 > 0) {
                float[] m_LegPoint0S = {0, 0, 0};
                double[] m_LegPoint0D = {0, 0, 0};
                float oldx = 0, oldy = 0;
                // The first point only sets the start, and each later point is joined to the one
                // before. A single point draws nothing, and the two legs are never joined to each
                // other.
                for (int ii = 0; ii < m_iNbLegPoint0; ii++) {
                    m_LegPoint0D[0] = m_LegPoint0[ii << 1];
                    m_LegPoint0D[1] = m_LegPoint0[(ii << 1) + 1];
                    m_LegPoint0D[2] = 0;
                    xn3View.getCurPixFromPos(m_LegPoint0D, 1, true, m_LegPoint0S, -1000f);
                    float x = m_LegPoint0S[0];
                    float y = m_LegPoint0S[1];
                    if (ii != 0) canvas.drawLine(oldx, oldy, x, y, paint);
                    oldx = x;
                    oldy = y;
                }
            }
            if (m_iNbLegPoint1 > 0) {
                float[] m_LegPoint1S = {0, 0, 0};
                double[] m_LegPoint1D = {0, 0, 0};
                float oldx = 0, oldy = 0;
                for (int ii = 0; ii < m_iNbLegPoint1; ii++) {
                    m_LegPoint1D[0] = m_LegPoint1[ii << 1];
                    m_LegPoint1D[1] = m_LegPoint1[(ii << 1) + 1];
                    m_LegPoint1D[2] = 0;
                    xn3View.getCurPixFromPos(m_LegPoint1D, 1, true, m_LegPoint1S, -1000f);
                    float x = m_LegPoint1S[0];
                    float y = m_LegPoint1S[1];
                    if (ii != 0) canvas.drawLine(oldx, oldy, x, y, paint);
                    oldx = x;
                    oldy = y;
                }
            }
        }
    }

    private void drawShapes(Canvas canvas) {
        if (shpShapes == null) return;

        for (int i = 0; i < shpShapes.size(); i++) {
            if (!shpShapes.get(i).getDisplay()) continue;

            // The cast in each branch relies on the shape type matching the class. Shapes of any
            // other type are skipped.
            if (shpShapes.get(i).getShapeType().isTypeOfPolyLine()) {
                drawPolyLine(canvas, (ShpPolyLine) shpShapes.get(i));
            } else if (shpShapes.get(i).getShapeType().isTypeOfPolygon()) {
                drawPolygon(canvas, (ShpPolygon) shpShapes.get(i));
            } else if (shpShapes.get(i).getShapeType().isTypeOfMultiPoint()) {
                drawMultiPoint(canvas, (ShpMultiPoint) shpShapes.get(i));
            } else if (shpShapes.get(i).getShapeType().isTypeOfPoint()) {
                drawPoint(canvas, (ShpPoint) shpShapes.get(i));
            }
        }
    }

    private boolean isPointInBounds(float x, float y) {
        // The comparisons are strict, so points lying exactly on an edge are not drawn.
        return x > 0.0f && x < (float) getWidth() && y > 0.0f && y < (float) getHeight();
    }

    private void drawPoints(Canvas canvas, PointList pointList) {
        // View positions must be computed before drawPoint reads x and y from getLngLat.
        pointList.computeViewPositions(xn3View.getXN3(), xn3View.getIDV());

        for (int i = 0; i < pointList.size(); i++) drawPoint(canvas, pointList.get(i));
    }

    private void drawPoint(Canvas canvas, ShpPoint shpPoint) {
        float x = shpPoint.getLngLat().getX();
        float y = shpPoint.getLngLat().getY();
        shapePointPaint.setColor(shpPoint.getColor());

        // The radius of 6 is in raw pixels and is not scaled by density.
        if (isPointInBounds(x, y)) canvas.drawCircle(x, y, 6f, shapePointPaint);
    }

    private void drawMultiPoints(Canvas canvas, MultiPointList multiPointList) {
        for (int i = 0; i < multiPointList.size(); i++) drawMultiPoint(canvas, multiPointList.get(i));
    }
}
