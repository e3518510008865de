package com.talritec.globexplorer.feature_map_view.presentation;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.talritec.globexplorer.Adapters.MapViewOptionsAdapter;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpShape;
import com.talritec.globexplorer.Models.Box;
import com.talritec.globexplorer.Models.Database.Toponyme.Place;
import com.talritec.globexplorer.Models.DelimitationCircle;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.GeoPoint;
import com.talritec.globexplorer.Models.LngLat;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.RotateGestureDetector;
import com.talritec.globexplorer.Views.MapView.Compass;
import com.talritec.globexplorer.Views.MapView.ScaleView;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.feature_navigation.domain.model.Navigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Map view exposing callback interfaces for map, touch and long-press events,
 * and holding the state used for drawing, touch handling and editing.
 */
public class MapView extends View {
    public interface MapViewListener {
        void onWayPointAdded(WayPoint wayPoint);
        void onRoutePointAdded(WayPoint wayPoint);
        void beforeWayPointDeleted(WayPoint wayPoint);
        void afterWayPointDeleted();
        void beforeRoutePointDeleted(WayPoint wayPoint);
        void afterRoutePointDeleted();
        void onWayPointSelected(WayPoint wayPoint);
        void onWayPointMove(WayPoint wayPoint);
        void onRoutePointSelected(WayPoint wayPoint);
        void onRoutePointMove(WayPoint wayPoint);
        void onTrackSelected();
        void afterMoved();
        void onWayPointUnselected();
        void onRoutePointUnselected();
    }

    public interface TouchEventDelegate {
        void onMapTouchDown();
        void onPlaceClicked(Place place);
        void onMapMoveEnded();
        void onMapMove();
        void onMapSingleTapUp();
    }

    public interface LongPressListener {
        void onLongPressDialogFragmentRequest(int coordType, WayPoint wayPoint, Route route, boolean newRoutePoint);
        void onLongPressDialogFragmentRequest(int coordType, WayPointList wayPointList, Map<WayPoint, Route> wayPointRouteTreeMap);
        void onInsertRoutePointStarted();
        void onInsertRoutePointEnded();
        void onClickOptionsMenuStartOverTrack(WayPoint wayPoint);
        void onClickOptionsMenuStartOverTrack();
        void onNavigateByBearingRequested(WayPoint wayPoint);
    }



    public static final String TAG = "MapView";
    private static final int SHAPE_POINT_CIRCLE_RADIUS = 6;
    private static final int SHAPE_POINT_PAINT_STROKE_WIDTH = 3;
    private static final double ZOOM_OUT_STEP_DEFAULT_VALUE = .05;
    /**
     * This is a mutable static copy that starts at the default step. Being static, a change here
     * applies to every MapView instance, while the final default keeps the starting value.
     */
    private static double ZOOM_OUT_STEP = ZOOM_OUT_STEP_DEFAULT_VALUE;
    /**
     * These paints, bitmaps and drawables are static, so all MapView instances share a single set.
     * Reconfiguring one from any view changes how every view draws.
     */
    private static Paint paint,
            trackPaint,
            dimPaint,
            shapePointPaint,
            trackPaintOverTrackMain,
            trackPaintOverTrackOutline,
            textStrokePaint,
            textFillPaint,
            transparentPaint,
            selectionCirclePaint,
            delimitationCirclePaint;
    private static Bitmap pinBitmap,
            placePinBitmap,
            crossBitmap,
            startFlagBitmap,
            finishFlagBitmap,
            driverBitmap;
    private static Drawable compassFrameDrawable,
            compassArrowDrawable;
    private static ColorFilter colorFilter;
    private static List<Box> maskBoxes;
    /**
     * This flag is static, so its state is shared across all instances rather than kept per view.
     */
    private static boolean isResourceDone;
    private static int zoomInCount;
    private static int zoomOutCount;
    private static long zoomStartTime;
    private static DelimitationCircle delimitationCircle;
    private static boolean autoChangeEnsembleActive;
    private float routeThickness = 5;
    private float trackThickness = 5;
    private float overTrackThickness = 5;
    private int routeCreationMode;
    private boolean showPointLabels = true;
    private boolean showRouteLabels = true;
    /**
     * The top byte 0xFF is the alpha channel in Android's ARGB int packing, so the cursor colour
     * is fully opaque.
     */
    private int cursorColor = 0xFFFF962E;
    private int colorOverTrackOutline, colorOverTrackMain;
    private int placePinLeft, placePinRight, placePinTop, placePinBottom;
    private Place tempPlace;
    private boolean removeDelimitationCircle;

    /**
     * ZOOM_IN and ZOOM_OUT are distinct codes, so code comparing against them can tell the two
     * directions apart.
     */
    public static final int ZOOM_IN = 0;
    public static final int ZOOM_OUT = 1;
    public static final float CURSOR_UNCENTER_OFFSET = 200;

    /**
     * Route creation modes are consecutive values 0 to 3. The route-point routing mode takes 3, so
     * all four stay distinct and can share one int.
     */
    public static final int ROUTE_CREATION_MODE_GLOBAL = 0;
    public static final int ROUTE_CREATION_MODE_ROUTING_API = 1;
    public static final int ROUTE_CREATION_MODE_FROM_LIBRARY = 2;
    public static final int ROUTE_POINT_CREATION_MODE_ROUTING_API = 3;

    /**
     * These mode values are distinct powers of two (0, 1, 2, 4, 8). They can therefore be OR-ed
     * into one mask in mode and tested with a bitwise AND. A new mode needs the next free bit
     * (16), not 3 or 5, or it would overlap existing flags.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_WAYPOINT = 1;
    public static final int MODE_ROUTE = 2;
    public static final int MODE_ROUTEPOINT = 4;
    public static final int MODE_TRACK = 8;
    private int mode;

    /**
     * Like the other blank finals below, this must be assigned exactly once in every constructor.
     */
    private final float density;
    private LongPressListener longPressListener = null;
    private AppCompatActivity activity;
    private TouchEventDelegate touchEventDelegate = null;
    private MapViewListener listener;
    private WayPointList wayPointList = null;
    private RouteList routeList = null;
    private TrackList trackList = null;
    private Compass compass = null;
    private Explorer explorer = null;
    private Navigator navigator = null;
    /**
     * This starts at -1, which lies outside every zero-based segment index.
     */
    private int routeSegmentSelection = -1;
    private final String startRoutePointSuffix, endRoutePointSuffix;
    private final float textSize;
    private final float selectionCircleRadius;
    private final float routePointSize;
    private final float catchZoneRadius;
    private final float trackLineStrokeWidth;
    private WayPoint nearWayPoint;
    private WayPoint newWayPoint;
    private Route routeUnderCreation;
    private boolean drag = false;
    private boolean stretching = false;
    private boolean moving = false;
    private boolean showDataSets = false;
    private MotionEvent longPressEvent;
    private GeoPoint longPressGeoPoint;
    private WayPoint selectedWayPoint;
    private boolean rotating = false;
    private ArrayList<ShpShape> shpShapes;
    private boolean multipleTouches = false;
    private XN3View xn3View;
    private boolean scaleInProgress = false;
    private boolean dragWayPointEnabled = true;
    private ScaleView scaleView = null;
    private boolean isRouteEdit = false;
    private boolean forceAllowMapMove = false;
    private float stretchFactor = 2;
    /**
     * final fixes only the array reference. The three elements stay writable, and each buffer
     * always holds exactly three values.
     */
    private final double[] XYZ = {0, 0, 0};
    private final float[] fXYZ = {0, 0, 0};
    private final double[] GLA = {0, 0, 0};
    public boolean m_bLeftDClickOn = false;

    /**
     * These start as a zero angle and a scale factor of 1.0, the neutral values for rotation and
     * scaling.
     */
    private float m_fAbsAngle = 0.f;
    private float m_fAbsScale = 1.0f;
    public double m_dTgtROrgCenter;
    private int m_iNbLegPart = 0;
    private int m_iNbLegPoint0 = 0;
    /**
     * Each leg point buffer has a fixed capacity of 512 doubles. Nothing in this class grows it,
     * so anything filling the buffer must stay within that length.
     */
    private double[] m_LegPoint0 = new double[512];
    private int m_iNbLegPoint1 = 0;
    private double[] m_LegPoint1 = new double[512];
    private double[] boundingBox = null;
    private LngLat[] boundingBoxLngLat = null;
    private boolean focusBboxAdjusted = false;
    private boolean mapMove = false;
    private boolean hideNavTrack = false;
    private boolean navigationPointEdit = false;
    private boolean onAdjustZoomChangeEnsemble = true;
    private boolean longPressRouteCreation = false;
    private boolean forceHideCross = false;
    private boolean crossHairDisabled = false;
    private boolean singleEditInProgress = false;
    private int singleEditMode;
    /**
     * These blank finals have no initializer. Java requires each to be assigned exactly once on
     * every constructor path, or the class does not compile. Their values are fixed per instance
     * at construction.
     */
    private final int SINGLE_EDIT_MODE_NONE;
    private final int SINGLE_EDIT_MODE_WAY_POINT;
    private final int SINGLE_EDIT_MODE_ROUTE;
    private final int SINGLE_EDIT_MODE_ROUTE_POINT_PROPERTIES;
    private final int SINGLE_EDIT_MODE_ROUTE_POINT_INSERTION;
    private int selectedRouteIndex;
    private Route selectedRoute;
    private final MapViewOptionsAdapter.MapViewOptionsItemClickListener optionsItemClickListener;
    private boolean editable;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    private final RotateGestureDetector rotateGestureDetector;
    double origRes2D;
    public double m_dOrgGCenter;
    public double m_dTgtGCenter;
    public double m_dOrgLCenter;
    public double m_dTgtLCenter;
    public double m_dOrgPCenter;
    public double m_dTgtGLeft;
    public double m_dTgtLLeft;
    public double m_dTgtALeft;
    public double m_dTgtACenter;
    public double m_dOrgLLeft;
    public double m_dOrgGLeft;
    public double m_dOrgALeft;
    public double m_dOrgACenter;
    double res2D;
    float originX;
    float originY;
    float eventX;
    float eventY;
    float dX;
    float dY;
    public double m_dTgtDCLeftX;
    public double m_dTgtDCLeftY;
    public double m_dTgtDCLeftZ;
    public double m_dOrgDCLeftX;
    public double m_dOrgDCLeftY;
    public double m_dOrgDCLeftZ;
    public double m_dHeadingOrg;
    public double m_dTgtHOrgCenter;
    public double m_dOrgCenterX;
    public double m_dOrgCenterY;
    public double m_dOrgCenterZ;
    public double m_dTgtCenterX;
    public double m_dTgtCenterY;
    public double m_dTgtCenterZ;
    public double m_dTgt2DOrgCenter;
    public double m_dTgt3DOrgCenter;
    public double m_dTgtGisCenter;
    public double m_dTgtDist;
    public double m_dDoubleTapOrgRes2D;
    public double m_dDoubleTapTgtL;
    public double m_dDoubleTapTgtG;
    public double m_dDoubleTapTrk;
    public double m_dDoubleTapOrgDist;
    public double m_dDoubleTapTgtDist;
    public double m_dDoubleTapTgtRes2D;
    public double m_dTgtDistStp;
    public double m_dTgtStpX;
    public double m_dTgtStpY;
    public double m_dTgtStpZ;
    private boolean rotationLocked;
    private boolean drawCrossHair = false;
}
