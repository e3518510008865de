/*
 * Draws map data over an XN3View and turns touches into camera moves and data edits. Each onDraw
 * projects way points, routes, tracks, shapefile shapes, the navigation leg and the explorer
 * cursor through xn3View and paints them in a fixed back-to-front order. onTouchEvent feeds every
 * event to three gesture detectors, then passes it to xn3View itself unless the current gesture
 * state holds it back. Long presses collect the points under the finger and hand them to a
 * LongPressListener; the options chosen there come back through optionsItemClickListener to
 * create, move, hide or delete points, and those edits are saved through a single-thread executor.
 * Zoom, pinch, rotate and double-tap compute next camera values for xn3View and switch map
 * ensembles when the resolution leaves the current scale's range. xn3View, the explorer and the
 * scale view must be attached before touches or zooms arrive, because those paths use them without
 * null checks.
 */
package com.talritec.globexplorer.feature_map_view.presentation;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nineoldandroids.animation.ValueAnimator;
import com.talritec.globexplorer.Activities.MapRouteStepEditActivity;
import com.talritec.globexplorer.Activities.RoutePointPropertiesActivity;
import com.talritec.globexplorer.Activities.WayPointPropertiesActivity;
import com.talritec.globexplorer.Adapters.MapViewOptionsAdapter;
import com.talritec.globexplorer.AsyncTasks.FetchRouteAsync;
import com.talritec.globexplorer.Fragments.DialogFragments.DelimitationCircleDialogFragment;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpMultiPoint;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpPoint;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpPolyLine;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpPolygon;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpShape;
import com.talritec.globexplorer.Managers.BitmapManager;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.Models.Box;
import com.talritec.globexplorer.Models.Database.Toponyme.Place;
import com.talritec.globexplorer.Models.DelimitationCircle;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.GeoPoint;
import com.talritec.globexplorer.Models.LngLat;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.ShpShape.MultiPointList;
import com.talritec.globexplorer.Models.ShpShape.PointList;
import com.talritec.globexplorer.Models.ShpShape.PolyLineList;
import com.talritec.globexplorer.Models.ShpShape.PolygonList;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.TrackSegment;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.RotateGestureDetector;
import com.talritec.globexplorer.Utils.AlertDialogUtils;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.Utils.HelperUtils;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.Views.MapView.Compass;
import com.talritec.globexplorer.Views.MapView.ScaleView;
import com.talritec.globexplorer.XN3.XN3DataFile;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.feature_navigation.domain.model.Navigator;
import com.talritec.xn3.XN3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Map view exposing callback interfaces for map, touch and long-press events,
 * and holding the state used for drawing, touch handling and editing.
 *
 * Custom view holding the way point and route lists, the gesture detectors and the shared drawing
 * resources; the options callbacks act on the position of the last long press or on a chosen way
 * point.
 *
 * Draws the temporary place, the way points and the route markers on the map,
 * and handles zoom in and zoom out of the camera.
 *
 * Map overlay view that turns gestures into selection, dragging and route-point creation on
 * waypoints, routes and the current routing route. The gesture handlers only act while xn3View is
 * in view mode 3.
 *
 * Map surface whose double-tap flies or zooms the XN3View camera toward the tapped point.
 */
public class MapView extends View {
    /**
     * Receives notifications about way point and route point creation, selection and movement. It
     * is set through setOnNavigationMapViewUpdateListener, and every call site checks it for null,
     * so a view without a listener still draws and edits normally. The tap, drag and
     * setSelectedWayPoint paths choose between the way point and route point callbacks by the mode
     * field: 1 for way points and 4 for route points.
     */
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

    /**
     * Receives raw map interaction events. onMapTouchDown fires on each ACTION_DOWN and onMapMove
     * on each ACTION_MOVE. onMapMoveEnded fires on ACTION_UP only if a move happened since the
     * last up. onPlaceClicked fires when an up lands on the temporary place pin. onMapSingleTapUp
     * comes from the gesture detector before any other tap handling. Each call is skipped while no
     * delegate is attached.
     */
    public interface TouchEventDelegate {
        void onMapTouchDown();
        void onPlaceClicked(Place place);
        void onMapMoveEnded();
        void onMapMove();
        void onMapSingleTapUp();
    }

    /**
     * Asks the host to show option dialogs after a long press and to start navigation. The first
     * form gets coordType 0 for an empty spot or an unrecognised point type, 1 for a single way
     * point, 2 for a single route point, and 4 for route point insertion in creation mode 3. The
     * second form gets type 3 with every hit point when several lie under the finger. Several
     * option callbacks call this listener without a null check, so it must be attached before
     * those options can be chosen.
     */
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
    /**
     * A single worker shared by every MapView. Database writes run off the UI thread, one at a
     * time and in the order they were queued, so a hide queued after an insert for the same point
     * runs after it. Results are only logged: a failed write leaves the in-memory change in place
     * and the user is not told.
     */
    private static final ExecutorService databaseExecutor = Executors.newSingleThreadExecutor();
    private static final int SHAPE_POINT_CIRCLE_RADIUS = 6;
    private static final int SHAPE_POINT_PAINT_STROKE_WIDTH = 3;
    /**
     * The starting step added to the resolution on each unsuccessful bounding-box fit step.
     * setFocusDoneState puts ZOOM_OUT_STEP back to 0.05 when a fit succeeds.
     */
    private static final double ZOOM_OUT_STEP_DEFAULT_VALUE = .05;
    /**
     * Grows by 5% of itself after each use, giving steps of 0.05, 0.0525, 0.055125 and so on, so
     * the fit speeds up the longer the box stays outside the view. Because the field is static, a
     * fit in one MapView continues from the step another view left.
     */
    private static double ZOOM_OUT_STEP = ZOOM_OUT_STEP_DEFAULT_VALUE;
    // painter
    /**
     * These paints, bitmaps and drawables are static, so all MapView instances share a single set.
     * Reconfiguring one from any view changes how every view draws.
     * These paints are static and shared by every instance, and paint is reused by most draw
     * methods, so each method sets its own color, style and width before drawing.
     * These fields are static, so every MapView instance shares the same paints, bitmaps, filter
     * and label boxes.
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
    /**
     * Decoded once by the first MapView constructed, under the isResourceDone guard. Every later
     * instance draws with these same objects.
     */
    private static Bitmap pinBitmap,
            placePinBitmap,
            crossBitmap,
            startFlagBitmap,
            finishFlagBitmap,
            driverBitmap;
    private static Drawable compassFrameDrawable,
            compassArrowDrawable;
    /**
     * Replaced with a new LightingColorFilter each time a pin, flag or the explorer cursor is
     * tinted. Each caller sets it on paint, draws, and then clears the paint's filter so the tint
     * does not carry over into the next drawing call.
     */
    private static ColorFilter colorFilter;
    // mask boxes
    private static List<Box> maskBoxes;
    // resources, drawable and bitmap
    private static boolean isResourceDone;
    /**
     * Both counters are reset to zero when a bounding-box fit completes. zoomOutCount goes up by
     * one for each unsuccessful fit step.
     */
    private static int zoomInCount = 0;
    private static int zoomOutCount = 0;
    /**
     * Set to the current time when adjustZoomOutSideBoundingBox first converts a new bounding box
     * into corner points.
     */
    private static long zoomStartTime = 0;
    /**
     * Static, so a circle set from one MapView is the circle of every MapView.
     * Static, so all instances share it. Here it only decides the boolean passed to the long-press
     * listener.
     */
    private static DelimitationCircle delimitationCircle;
    /**
     * Static, so each constructed MapView overwrites this value for all instances.
     * Static, so the flag is shared by every MapView.
     */
    private static boolean autoChangeEnsembleActive;
    /**
     * Route line width in pixels. It starts at 5; refreshPreferences replaces it with the
     * preference value times density, for example 5 × 2.0 = 10 pixels. drawRouteSegment uses it
     * for the colour pass and adds density to it for the black outline pass.
     */
    private float routeThickness = 5;
    /**
     * Track line width in pixels, loaded by refreshPreferences in the same way as routeThickness.
     * The constructor's shared paint setup runs before refreshPreferences, so it multiplies the
     * default 5 by density. drawTrackSegment sets trackPaint's width from this field again on
     * every draw, but delimitationCirclePaint keeps the width it got at setup.
     */
    private float trackThickness = 5;
    /**
     * Width used for tracks whose isFromOverTrack flag is set. drawTrack picks it instead of
     * trackThickness for those tracks, and drawTrackSegment draws their outline paint wider than
     * it.
     */
    private float overTrackThickness = 5;
    /**
     * Holds one of the ROUTE_CREATION_MODE values, set from outside. Value 2 keeps the navigation
     * route and tracks off the map in onDraw and leaves the navigation route out of long-press
     * hits. Value 3 makes a single long-press hit insert a route point, and a hit on the route's
     * first point shows no dialog at all.
     */
    private int routeCreationMode;
    private boolean showPointLabels = true;
    private boolean showRouteLabels = true;
    /**
     * ARGB colour used to tint the explorer cursor while its fix is current. refreshPreferences
     * reloads it from preferences with the same default.
     */
    private int cursorColor = 0xFFFF962E;
    /**
     * Main and outline colours for tracks flagged by isFromOverTrack. They are loaded only by
     * refreshPreferences, so they stay 0 until that method has run outside edit mode.
     */
    private int colorOverTrackOutline, colorOverTrackMain;
    /**
     * Screen bounds of the place pin as last drawn by drawTempPlace. onTouchEvent tests each
     * ACTION_UP against them, and they are rewritten only when the pin is actually drawn inside
     * the view.
     */
    private int placePinLeft, placePinRight, placePinTop, placePinBottom;
    // pin du lieu temporaire
    private Place tempPlace;
    /**
     * One-shot request set by the remove option. The next onDraw consumes it: it wipes the overlay
     * once and drops the shared circle instead of drawing it. Setting the flag does not itself
     * trigger a redraw.
     */
    private boolean removeDelimitationCircle;

    /**
     * Match the zoom extra of the notify_no_scale broadcast: 0 comes from the zoom-in path and 1
     * from the zoom-out path, including handleAutoChangeEnsemble.
     */
    public static final int ZOOM_IN = 0;
    public static final int ZOOM_OUT = 1;
    public static final float CURSOR_UNCENTER_OFFSET = 200;

    /**
     * Values for routeCreationMode. The long-press switch uses the same numbers as literals, so
     * renumbering these constants would change which creation branch runs.
     */
    public static final int ROUTE_CREATION_MODE_GLOBAL = 0;
    public static final int ROUTE_CREATION_MODE_ROUTING_API = 1;
    public static final int ROUTE_CREATION_MODE_FROM_LIBRARY = 2;
    public static final int ROUTE_POINT_CREATION_MODE_ROUTING_API = 3;

    /**
     * Interaction modes. The values are distinct bits, but this class compares mode with ==, so a
     * combined value such as 5 would match none of the checks. 1 sends taps and drags to way
     * points, 4 sends them to the selected route's points, and 8 only changes which callback
     * setSelectedWayPoint fires.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_WAYPOINT = 1;
    public static final int MODE_ROUTE = 2;
    public static final int MODE_ROUTEPOINT = 4;
    public static final int MODE_TRACK = 8;
    private int mode;

    private final float density;
    private LongPressListener longPressListener = null;
    /**
     * Host activity. It is used to show dialog fragments and, when it implements
     * FetchRouteAsync.EventListener3, to receive routing results. While it is null, the
     * delimitation circle options show nothing.
     */
    private AppCompatActivity activity;
    private TouchEventDelegate touchEventDelegate = null;
    private MapViewListener listener;
    /**
     * List drawn as way points and searched by taps and long presses. It may be a list other than
     * the application's; in that case new points are kept in memory but not written to the
     * database.
     */
    private WayPointList wayPointList = null;
    private RouteList routeList = null;
    private TrackList trackList = null;
    private Compass compass = null;
    /**
     * Source of the user's position, fix state and follow state. onTouchEvent in view mode 3 and
     * the zoom methods call it without a null check, so it must be set before the first touch or
     * zoom.
     */
    private Explorer explorer = null;
    /**
     * Read together with explorer to decide whether the navigation leg is drawn. drawTrackLine
     * draws nothing while either one is null.
     */
    private Navigator navigator = null;
    /**
     * This starts at -1, which lies outside every zero-based segment index.
     * A value of -1 means no segment is selected.
     * -1 means no segment is selected. Every single tap resets it before a new hit test.
     */
    private int routeSegmentSelection = -1;
    /**
     * Appended to the labels of the start and end route points, or drawn alone when the navigation
     * route has a single point.
     */
    private final String startRoutePointSuffix, endRoutePointSuffix;
    /**
     * Pixel sizes read from dimension resources in the constructor. getDimensionPixelSize has
     * already applied the screen density to them.
     */
    private final float textSize;
    private final float selectionCircleRadius;
    private final float routePointSize;
    /**
     * Hit tolerance passed together with the current resolution to isUnderGLA, under and isNear
     * for every tap, press and drag test.
     */
    private final float catchZoneRadius;
    /*
     ** pour la ligne du trajet en navigation
     **/
    private final float trackLineStrokeWidth;
    private WayPoint nearWayPoint;
    private WayPoint newWayPoint;
    /**
     * The route that long-press creation appends to. It is set from outside and read without a
     * null check whenever longPressRouteCreation is on; onConfirmSetRoutingPoint also uses it
     * directly.
     */
    private Route routeUnderCreation;
    /**
     * True from an onDown that lands near the selected point until the next ACTION_UP. While it is
     * true, onTouchEvent in view mode 3 stops passing events to xn3View so the map stays still,
     * and onScroll moves the point instead.
     */
    private boolean drag = false;
    /**
     * True during a pinch. It is set at scale begin in view mode 3, or in view mode 0 once the
     * accumulated scale leaves the 0.9 to 1.1 band, and cleared at scale end. It blocks map
     * panning in view mode 3 and stops a rotation from starting.
     */
    private boolean stretching = false;
    /**
     * Set whenever onTouchEvent hands an event to xn3View. At ACTION_UP it triggers afterMoved and
     * is then cleared, so the callback fires once for each gesture that reached the map.
     */
    private boolean moving = false;
    private boolean showDataSets = false;
    /**
     * The last long-press event. It is kept so that option callbacks chosen later in a dialog can
     * recompute its position; those callbacks do nothing while no long press has happened.
     */
    private MotionEvent longPressEvent;
    /**
     * Geographic point of the last long press. It is used as the centre when a delimitation circle
     * is created from an empty spot.
     */
    private GeoPoint longPressGeoPoint;
    /**
     * The currently selected way point or route point. The selection is also marked on the point
     * itself with setSelected. setSelectedWayPoint and onSingleTapUp clear the old point's flag
     * before replacing this reference.
     */
    private WayPoint selectedWayPoint;
    /**
     * True from the moment a two-finger twist passes its threshold until onRotateEnd. While it is
     * true, zoom and pinch leave the heading alone instead of applying the computed one.
     */
    private boolean rotating = false;
    private ArrayList<ShpShape> shpShapes;
    /**
     * Set by scale or rotate begin and cleared only at ACTION_UP. After a two-finger gesture the
     * map therefore does not pan from a single finger until every finger has lifted.
     */
    private boolean multipleTouches = false;
    private XN3View xn3View;
    /**
     * In view mode 0, becomes true once the pinch anchor has been captured for the current pinch;
     * onScaleBegin resets it. It also stops a rotation from starting.
     */
    private boolean scaleInProgress = false;
    /**
     * Gate that must be open for onDown to start a drag. It starts true; restoreSingleEditState
     * sets it false when an edit ends outside route editing.
     */
    private boolean dragWayPointEnabled = true;
    private ScaleView scaleView = null;
    private boolean isRouteEdit = false; //indicate when a route is actively being edited
    /**
     * When true, view mode 3 pans the map even with several fingers down or while the explorer
     * follows. No point may be selected, and no drag or pinch may be active.
     */
    private boolean forceAllowMapMove = false;
    private float stretchFactor = 2;
    /**
     * final fixes only the array reference. The three elements stay writable, and each buffer
     * always holds exactly three values.
     * These scratch buffers are reused on every touch instead of being allocated, so their
     * contents are only valid during one event.
     * Scratch buffers shared by all gesture handlers. XYZ holds the pixel input and GLA the
     * converted position, so each handler refills GLA before reading it. GLA[0] is range-checked
     * as longitude (±180) and GLA[1] as latitude (±90).
     */
    private final double[] XYZ = {0, 0, 0};
    /**
     * Output buffer for drawExplorer's projection of the explorer's position to pixels.
     */
    private final float[] fXYZ = {0, 0, 0};
    /**
     * Filled by updateGLA from a touch event; index 1 is passed on as latitude and index 0 as
     * longitude.
     * Reused scratch buffers for pixel-to-geo conversion. GLA holds longitude, latitude, altitude
     * in that order.
     */
    private final double[] GLA = {0, 0, 0};
    public boolean m_bLeftDClickOn = false;

    /**
     * These start as a zero angle and a scale factor of 1.0, the neutral values for rotation and
     * scaling.
     * Degrees of twist and product of scale factors accumulated since the gesture began or since
     * it passed its threshold.
     */
    private float m_fAbsAngle = 0.f;
    private float m_fAbsScale = 1.0f;
    /**
     * Bearing from the touched anchor point to the camera, captured when a rotate or pinch starts
     * in view mode 0. Rotation adds the scaled twist angle to it to place the camera on a circle
     * around the anchor.
     */
    public double m_dTgtROrgCenter;
    /**
     * Number of parts in the current navigation leg, as read by refreshTrackLine. At most the
     * first two parts are copied and drawn.
     */
    private int m_iNbLegPart = 0;
    /**
     * Number of valid points in m_LegPoint0. drawTrackLine reads only this many pairs, so values
     * left over from a longer earlier leg are ignored.
     */
    private int m_iNbLegPoint0 = 0;
    /**
     * Each leg point buffer has a fixed capacity of 512 doubles. Nothing in this class grows it,
     * so anything filling the buffer must stay within that length.
     * Points are stored as pairs: point i uses indices 2i and 2i+1, so point 3 sits at 6 and 7,
     * and each 512-slot array holds at most 256 points.
     * Fixed 512-element buffers for the first and second parts of a leg.
     */
    private double[] m_LegPoint0 = new double[512];
    /**
     * Point count and buffer for the leg's second part. They are filled only when the leg has more
     * than one part; otherwise the count is reset to 0.
     */
    private int m_iNbLegPoint1 = 0;
    private double[] m_LegPoint1 = new double[512];
    /**
     * Area to fit into the view. While it is set, each onDraw runs one zoom-out step; once both
     * corners appear inside the view, setFocusDoneState clears it.
     */
    private double[] boundingBox = null;
    /**
     * Corner points built once from boundingBox, so their screen positions can be re-projected
     * each frame without being rebuilt.
     */
    private LngLat[] boundingBoxLngLat = null;
    /**
     * Set when a fit succeeds and cleared again by setFocusDoneState in the same call, so onDraw
     * goes on fitting only while boundingBox is non-null.
     */
    private boolean focusBboxAdjusted = false;
    /**
     * Set on ACTION_MOVE and cleared on ACTION_UP, so onMapMoveEnded fires only for touches that
     * moved.
     */
    private boolean mapMove = false;
    /**
     * True while the navigation tracks are hidden for a map move. It makes the hide run once per
     * gesture and the restore run once at ACTION_UP.
     */
    private boolean hideNavTrack = false;
    /**
     * When true, onDraw also draws the routing origin and destination markers, unless route
     * creation mode 2 is active.
     */
    private boolean navigationPointEdit = false;
    /**
     * Passed to adjustZoomOutSideBoundingBox. True lets the fit switch ensembles through
     * handleAutoChangeEnsemble; false only changes the resolution.
     */
    private boolean onAdjustZoomChangeEnsemble = true;
    //Variables used for Route Creation
    private boolean longPressRouteCreation = false;
    /**
     * Hides the centre cross bitmap even when onDraw asks for it, including when the drawCrossHair
     * flag is set.
     */
    private boolean forceHideCross = false;
    /**
     * Hides the cross while an editable single edit is in progress. The drawCrossHair flag
     * overrides it.
     */
    private boolean crossHairDisabled = false;
    //true while a single edit is in progress
    private boolean singleEditInProgress = false;
    /**
     * Which single edit is in progress, using the values 1 to 4 as literals. It stays set after an
     * edit ends while isRouteEdit is true.
     */
    private int singleEditMode;
    // single edit mode
    private final int SINGLE_EDIT_MODE_NONE = 0;
    private final int SINGLE_EDIT_MODE_WAY_POINT = 1;
    private final int SINGLE_EDIT_MODE_ROUTE = 2;
    private final int SINGLE_EDIT_MODE_ROUTE_POINT_PROPERTIES = 3;
    private final int SINGLE_EDIT_MODE_ROUTE_POINT_INSERTION = 4;
    /**
     * Index in routeList of the route that owns the last long-pressed or chosen route point, or
     * -1. When points of several routes match, long press keeps the last route while
     * onWayPointSelected keeps the first.
     */
    private int selectedRouteIndex = -1;
    /**
     * The route being edited. It may be the routing manager's current route: the option callbacks
     * compare it with that route using equals, restoreSingleEditState compares by reference, and
     * that route is never saved to the database.
     */
    private Route selectedRoute = null;
    /**
     * Handlers for the options the host shows after a long press. Entries without a way point
     * argument act on longPressEvent; entries with one act on that point. Route point entries rely
     * on the selectedRoute and selectedRouteIndex left behind by the long press.
     */
    private final MapViewOptionsAdapter.MapViewOptionsItemClickListener
            optionsItemClickListener = new MapViewOptionsAdapter.MapViewOptionsItemClickListener() {
        @Override
        public void onCreateWayPointSelected() {
            // GLA is recomputed from the stored event because any touch or draw since the long
            // press may have overwritten the shared buffer.
            if (longPressEvent != null) {
                updateGLA(longPressEvent);
                // The point starts with the press position in pixels. It then takes its geographic
                // position from GLA, with GLA[1] as latitude and GLA[0] as longitude.
                WayPoint wayPoint = new WayPoint(longPressEvent.getX(), longPressEvent.getY());
                wayPoint.setName(wayPointList.nextWayPointName());
                wayPoint.setColor(PreferenceManager.getDefaultSharedPreferences(getContext())
                        .getInt("prefs_pointsColor", 0xff009fe3));
                wayPoint.setGeoPosition(GLA[1], GLA[0], -9999.0F);
                wayPointList.appendWayPoint(wayPoint);
                // Only points added to the application's own list are saved. A view showing
                // another list keeps the new point in memory only.
                if (wayPointList.equals(GlobeXplorerApplication.getWayPointList())) {
                    // add new wayPoint to database
                    databaseExecutor.execute(() -> {
                        long result = GlobeXplorerApplication.getGlobeXplorerDatabase().addWayPoint(wayPoint);
                        DLog.d(TAG, "wayPoint insert = " + result);
                    });
                }
                if (listener != null)
                    listener.onWayPointAdded(wayPoint);
                invalidate();
            }
        }
        @Override
        public void onCreateRouteSelected() {
            // The new route is added to the application's route list, whatever routeList this view
            // shows. Its index is the last slot: with three routes already stored it becomes index
            // 3. The edit activity receives the long-press position, the current ensemble, the
            // resolution and mode 3.
            if (longPressEvent != null) {
                updateGLA(longPressEvent);
                Route route = new Route();
                route.setColor(GlobeXplorerApplication.getPreferences().getInt("prefs_routeColor", 0xffe6007e));
                route.setName(HelperUtils.createRouteName(GlobeXplorerApplication.getRouteList()));
                GlobeXplorerApplication.getRouteList().addRoute(route);
                int routeIndex = GlobeXplorerApplication.getRouteList().size() - 1;
                // start route edit activity
                Intent intent = new Intent(getContext(), MapRouteStepEditActivity.class);
                intent.putExtra("latitude", GLA[1]);
                intent.putExtra("longitude", GLA[0]);
                intent.putExtra("ensemble", xn3View.getCurrentEnsemble());
                intent.putExtra("resolution", xn3View.getResolution());
                intent.putExtra("routeIndex", routeIndex);
                intent.putExtra("mode", 3);
                getContext().startActivity(intent);
            }
        }
        // Long press position, navigate with OverTrack
        @Override
        public void onNavigateWithOverTrackSelected() {
            // The temporary way point carries only its pixel and geographic positions, with no
            // name or colour, before it is handed to the listener's start callback.
            if (longPressEvent != null) {
                updateGLA(longPressEvent);
                WayPoint wayPoint = new WayPoint(longPressEvent.getX(), longPressEvent.getY());
                wayPoint.setGeoPosition(GLA[1], GLA[0], -9999.0F);
                longPressListener.onClickOptionsMenuStartOverTrack(wayPoint);
            }
        }
        // Favorite way point, navigate with OverTrack
        @Override
        public void onNavigateWithOverTrackSelected(WayPoint wayPoint) {
            longPressListener.onClickOptionsMenuStartOverTrack(wayPoint);
        }
        // Long press position, navigate by bearing
        @Override
        public void onNavigateByBearingSelected() {
            // Works like the previous option, but names the temporary point WP-TMP and asks the
            // listener for bearing navigation instead.
            if (longPressEvent != null) {
                updateGLA(longPressEvent);
                WayPoint wayPoint = new WayPoint(longPressEvent.getX(), longPressEvent.getY());
                wayPoint.setName("WP" + "-TMP");
                wayPoint.setGeoPosition(GLA[1], GLA[0], -9999.0F);
                longPressListener.onNavigateByBearingRequested(wayPoint);
            }
        }
        // Favorite way point, navigate by bearing
        @Override
        public void onNavigateByBearingSelected(WayPoint wayPoint) {
            longPressListener.onNavigateByBearingRequested(wayPoint);
        }
        // Way point actions
        @Override
        public void onMoveWayPointSelected(WayPoint wayPoint) {
            // Enters way point single edit. The point becomes selected and draggable until the
            // next single tap ends the edit and saves it.
            setSingleEditState(wayPoint, SINGLE_EDIT_MODE_WAY_POINT);
        }
        @Override
        public void onEditWayPointSelected(WayPoint wayPoint) {
            // The properties activity identifies the point only by its index in this view's
            // wayPointList.
            Intent intent = new Intent(getContext(), WayPointPropertiesActivity.class);
            intent.putExtra("wayPointIndex", wayPointList.indexOf(wayPoint));
            // no result expected
            getContext().startActivity(intent);
        }
        @Override
        public void onCreateDelimitationCircleSelected() {
            // Nothing is shown while setActivity has not supplied an activity, because the dialog
            // fragment needs that activity's fragment manager.
            if (activity != null) {
                DelimitationCircleDialogFragment fragment
                        = new DelimitationCircleDialogFragment();
                // The radius callback reads longPressGeoPoint when it runs and builds the circle
                // around a copy of it. Because delimitationCircle is static, the new circle is
                // shared by every MapView.
                fragment.setOnRadiusSelectedListener(radius -> {
                    if (longPressGeoPoint != null) {
                        delimitationCircle = new DelimitationCircle(
                                radius,
                                new GeoPoint(longPressGeoPoint)
                        );
                        invalidate();
                    }
                });
                fragment.show(
                        activity.getSupportFragmentManager(),
                        DelimitationCircleDialogFragment.TAG
                );
            }
        }
        // Favorites actions
        @Override
        public void onCreateDelimitationCircleSelected(WayPoint wayPoint) {
            if (activity != null) {
                DelimitationCircleDialogFragment fragment
                        = new DelimitationCircleDialogFragment();
                fragment.setOnRadiusSelectedListener(radius -> {
                        // Here the way point itself is handed to the circle as its centre, so no
                        // long-press position is needed.
                        delimitationCircle = new DelimitationCircle(
                                radius,
                                wayPoint
                        );
                        invalidate();
                });
                fragment.show(
                        activity.getSupportFragmentManager(),
                        DelimitationCircleDialogFragment.TAG
                );
            }
        }
        // delimitation circle remove
        @Override
        public void onRemoveDelimitationCircleSelected() {
            // No invalidate is posted here, so the circle stays on screen until something else
            // redraws the view.
            removeDelimitationCircle = true;
        }
        // delete way point
        @Override
        public void onDeleteWayPointSelected(WayPoint wayPoint) {
            // After confirmation, the point is removed from the database only when its database id
            // is not -1. It is then deleted from the application's way point list, which is not
            // necessarily the list this view draws.
            AlertDialogUtils.getSingleInstance()
                    .getBuilderDeletion(getContext(), wayPoint.getName())
                    .setPositiveButton(getContext().getResources().getString(R.string.delete), (dialogInterface, i) -> {
                        if (wayPoint.getDatabaseId() != -1) {
                            databaseExecutor.execute(() -> {
                                int result = GlobeXplorerApplication.getGlobeXplorerDatabase().removeWayPoint(wayPoint);
                                DLog.d(TAG, "wayPoint " + wayPoint.getName() + " rm = " + result);
                            });
                        }
                        GlobeXplorerApplication.getWayPointList().delete(wayPoint);
                        invalidate();
                    })
                    .show();
        }
        // hide way point
        @Override
        public void onHideWayPointSelected(WayPoint wayPoint) {
            AlertDialogUtils.getSingleInstance()
                    .getBuilderHide(getContext(), wayPoint.getName())
                    .setPositiveButton(getContext().getResources().getString(R.string.hide), (dialogInterface, i) -> {
                        // Hiding keeps the point in its list with display set to false;
                        // drawWayPointList and the long-press hit test both skip such points. The
                        // stored row's display column is set to "0" only when the point has a
                        // database id.
                        wayPoint.setDisplay(false);
                        if (wayPoint.getDatabaseId() != -1) {
                            databaseExecutor.execute(() -> {
                                boolean result = GlobeXplorerApplication.getGlobeXplorerDatabase()
                                        .updateWayPointColumn(wayPoint.getDatabaseId(),
                                                "display",
                                                "0");
                                DLog.d(TAG, "wayPoint " + wayPoint.getName() + " update = " + result);
                            });
                        }
                        invalidate();
                    })
                    .show();
        }
        // Route point actions
        @Override
        public void onMoveRoutePointSelected(WayPoint routePoint) {
            // Route point moves use single edit mode 2. That mode also switches mode to 4 and
            // selects the owning route, so taps and drags act on route points.
            setSingleEditState(routePoint, SINGLE_EDIT_MODE_ROUTE);
        }
        @Override
        public void onInsertRoutePointSelected() {
            // Insertion waits for the next single tap, which adds a point at the tapped position
            // in selectedRoute. cancelRoutePointInsertion ends the insertion without adding a
            // point.
            longPressListener.onInsertRoutePointStarted();
            // set single edit state to insert
            setSingleEditState(SINGLE_EDIT_MODE_ROUTE_POINT_INSERTION);
        }
        @Override
        public void onEditRoutePointSelected(WayPoint routePoint) {
            // set single edit state properties
            setSingleEditState(SINGLE_EDIT_MODE_ROUTE_POINT_PROPERTIES);
            // start route point properties activity
            Intent intent = new Intent(getContext(), RoutePointPropertiesActivity.class);
            // The routing manager's current route is addressed by the point's position in that
            // route (mode 1). Any other route is addressed by selectedRouteIndex in routeList plus
            // the point's position (mode 0).
            if (selectedRoute != null && selectedRoute.equals(RoutingApiManager.getCurrentRoute())) {
                intent.putExtra("mode", 1);
                intent.putExtra("routePointIndex", RoutingApiManager.getCurrentRoute().indexOf(routePoint));
            } else {
                intent.putExtra("mode", 0);
                intent.putExtra("routeIndex", selectedRouteIndex);
                intent.putExtra("routePointIndex", routeList.at(selectedRouteIndex).indexOf(routePoint));
            }
            getContext().startActivity(intent);
        }
        @Override
        public void onDeleteRoutePointSelected(WayPoint routePoint) {
            AlertDialogUtils.getSingleInstance()
                    .getBuilderDeletion(getContext(), routePoint.getName())
                    .setPositiveButton(getContext().getResources().getString(R.string.ok), (dialogInterface, i) -> {
                        // delete routePoint
                        if (selectedRoute != null && selectedRoute.equals(RoutingApiManager.getCurrentRoute())) {
                            // The navigation route keeps at least two points. With three points
                            // one can be deleted; with two, the user only gets a message.
                            if (RoutingApiManager.getCurrentRoute().size() > 2) {
                                RoutingApiManager.getCurrentRoute().delete(routePoint);
                            } else {
                                Toast.makeText(getContext(),
                                        getContext().getResources().getString(R.string.nav_route_min_points),
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // A list route loses the point in memory. The database row is removed
                            // only when routeList is the application's list.
                            routeList.at(selectedRouteIndex).delete(routePoint);
                            // database update
                            if (routeList.equals(GlobeXplorerApplication.getRouteList())) {
                                databaseExecutor.execute(() -> {
                                    int result = GlobeXplorerApplication.getGlobeXplorerDatabase()
                                            .removeWayPoint(routePoint);
                                    DLog.d(TAG, "wayPoint " + routePoint.getName() +
                                            " db rm = " + result);
                                });
                            }
                        }
                        invalidate();
                    })
                    .show();
        }
        // hide route
        @Override
        public void onHideRouteSelected(Route route) {
            // The navigation route is named with a fixed label because it is not looked up in
            // routeList. Any other route takes its name from routeList at selectedRouteIndex.
            String routeName = "";
            if (selectedRoute != null && selectedRoute.equals(RoutingApiManager.getCurrentRoute())) {
                routeName = "Route de navigation";
            } else { // from list
                routeName = routeList.at(selectedRouteIndex).getName();
            }
            String finalRouteName = routeName;
            AlertDialogUtils.getSingleInstance()
                    .getBuilderHide(getContext(), finalRouteName)
                    .setPositiveButton(getContext().getResources().getString(R.string.ok), (dialogInterface, i) -> {
                        // Hiding changes the route passed in, which need not be the one at
                        // selectedRouteIndex. The database column is updated only when routeList
                        // is the application's list.
                        route.setDisplay(false);
                        if (routeList.equals(GlobeXplorerApplication.getRouteList())) {
                            databaseExecutor.execute(() -> {
                                boolean result = GlobeXplorerApplication.getGlobeXplorerDatabase()
                                        .updateRouteColumn(route,
                                                "display",
                                                "0");
                                DLog.d(TAG, "route " + route.getName() +
                                        " update = " + result);
                            });
                        }
                        invalidate();
                    })
                    .show();
        }
        // way point found
        @Override
        public void onWayPointSelected(WayPoint wayPoint) {
            // Chooses the dialog type for a way point picked from a list. It sends 1 if the point
            // is in this view's way point list. Otherwise it sends 2 for the first list route that
            // contains it, and checks the navigation route only when no list route matched. A
            // point found nowhere produces no dialog.
            Route route = null;
            // check way points list
            if (wayPointList.contains(wayPoint)) { // favorites way point
                longPressListener.onLongPressDialogFragmentRequest(
                        1,
                        wayPoint,
                        route,
                        delimitationCircle != null
                );
            } else { // not in way point list
                // check route list
                for (int i=0; i<routeList.size(); i++) {
                    if (routeList.at(i).contains(wayPoint)) {
                        route = routeList.at(i);
                        // selectedRouteIndex is updated here so that later route point options act
                        // on this route.
                        selectedRouteIndex = i;
                        break;
                    }
                }
                // check navigation route
                if (route == null && RoutingApiManager.getCurrentRoute() != null) {
                    if (RoutingApiManager.getCurrentRoute().contains(wayPoint))
                        route = RoutingApiManager.getCurrentRoute();
                }
                // if route found
                if (route != null) {
                    longPressListener.onLongPressDialogFragmentRequest(
                            2,
                            wayPoint,
                            route,
                            delimitationCircle != null
                    );
                }
            }
        }
        @Override
        public void onClickNavigateWithOt() {
            longPressListener.onClickOptionsMenuStartOverTrack();
        }
        @Override
        public void onConfirmSetRoutingPoint(WayPoint wayPoint) {
            // After this, the route under creation holds exactly the confirmed point; any earlier
            // points are dropped.
            if (routeUnderCreation.size() > 0)
                routeUnderCreation.clear();
            routeUnderCreation.appendWayPoint(wayPoint);
            invalidate();
        }
        @Override
        public void onClickRefreshCalculateOt() {
            // Routing is fetched again only when origin and destination are set and a network is
            // available. If the host activity does not implement EventListener3, nothing happens
            // and no message is shown.
            if (RoutingApiManager.isRoutingDataSet()) {
                if (HelperUtils.isNetworkAvailable(getContext())) {
                    if (activity instanceof FetchRouteAsync.EventListener3) {
                        FetchRouteAsync asyncTask =
                                new FetchRouteAsync(
                                        (FetchRouteAsync.EventListener3) activity,
                                        RoutingApiManager.getHttpRequestStrings());
                        asyncTask.execute();
                    }
                }
                else
                    Toast.makeText(getContext(), R.string.noNetworkConnectionAvailable, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), R.string.missing_origin_dest_point , Toast.LENGTH_LONG).show();
            }
        }
    };
    private boolean editable;
    /**
     * All three detectors see every touch event before onTouchEvent decides whether xn3View also
     * gets it. Their listeners share the drag, stretching, rotating and multipleTouches flags with
     * onTouchEvent.
     */
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    private final RotateGestureDetector rotateGestureDetector;
    /**
     * Resolution at the start of a pinch in view mode 3. Each onScale divides this start value by
     * the damped factor of the current event, for example 2.0 / (1 + 0.65 × (1.2 − 1)) = 2.0 /
     * 1.13 ≈ 1.77.
     */
    double origRes2D;
    /**
     * Camera longitude, latitude, altitude and pitch captured when a rotate or pinch starts in
     * view mode 0, with the touched anchor held in the matching Tgt fields. The gesture moves the
     * camera relative to these fixed starting values, not relative to the previous frame.
     */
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
    /**
     * Resolution read just before each hit test and passed to the point helpers together with the
     * catch radius.
     */
    double res2D;
    /**
     * Finger position when a drag starts, and its offset dX, dY from the selected point's screen
     * position. onScroll keeps that offset so the point does not jump under the finger.
     */
    float originX;
    float originY;
    float eventX;
    float eventY;
    float dX;
    float dY;
    /**
     * Cartesian coordinates around the sphere centre for the double-tap fly target and for the
     * camera at tap time, in view mode 0. The animation interpolates between these two points.
     */
    public double m_dTgtDCLeftX;
    public double m_dTgtDCLeftY;
    public double m_dTgtDCLeftZ;
    public double m_dOrgDCLeftX;
    public double m_dOrgDCLeftY;
    public double m_dOrgDCLeftZ;
    // Gesture anchor state: origin (camera) and target (touched point) positions
    public double m_dHeadingOrg;
    public double m_dTgtHOrgCenter;
    public double m_dOrgCenterX;
    public double m_dOrgCenterY;
    public double m_dOrgCenterZ;
    public double m_dTgtCenterX;
    public double m_dTgtCenterY;
    public double m_dTgtCenterZ;
    /**
     * Ground distance and straight-line distance between the anchor and the camera at gesture
     * start. A pinch scales the straight-line vector and turns the change in ground distance into
     * a pitch change.
     */
    public double m_dTgt2DOrgCenter;
    public double m_dTgt3DOrgCenter;
    public double m_dTgtGisCenter;
    public double m_dTgtDist;
    /**
     * Double-tap zoom in view mode 3. These hold the start and target resolutions, the start and
     * target ground distances from the tapped point to the map centre, and the bearing from the
     * tapped point to the centre; the animation reads them on each frame.
     */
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
    /**
     * When true, onDraw draws the centre cross whatever the edit state, though forceHideCross
     * still hides it because drawCross checks that flag first.
     */
    private boolean drawCrossHair = false;

    /**
     * Reads sizes and strings from resources, creates the gesture detectors, builds the shared
     * paints and bitmaps on the first construction only, and then loads preferences. xn3View,
     * explorer and the listeners are attached afterwards through their setters.
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);

        density = getResources().getDisplayMetrics().density;
        startRoutePointSuffix = getResources().getString(R.string.startRoutePointSuffix);
        endRoutePointSuffix = getResources().getString(R.string.endRoutePointSuffix);
        textSize = getResources().getDimensionPixelSize(R.dimen.mapViewTextSize);
        float selectionCircleBorderWidth = getResources().getDimensionPixelSize(R.dimen.mapViewSelectionCircleBorderWidth);
        selectionCircleRadius = getResources().getDimensionPixelSize(R.dimen.mapViewSelectionCircleRadius);
        routePointSize = getResources().getDimensionPixelSize(R.dimen.mapViewRoutePointSize);
        catchZoneRadius = getResources().getDimensionPixelSize(R.dimen.mapViewCatchZoneRadius);
        trackLineStrokeWidth = getResources().getDimensionPixelSize(R.dimen.mapViewTrackLine2DStrokeWidth);

        // isInEditMode is true in a layout preview. There the constructor skips the application
        // preferences and forces the flag on; otherwise the flag follows the stored preference
        // value 1.
        if (isInEditMode())
            autoChangeEnsembleActive = true;
        else
            autoChangeEnsembleActive = GlobeXplorerApplication.getPreferences()
                    .getInt("prefs_auto_change_ensemble", 0) == 1;

        // Views start read-only. setSingleEditState or setEditable turn editing on.
        editable = false;

        // gesture detectors init
        gestureDetector = new GestureDetector(context, new GestureListener());
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
        rotateGestureDetector = new RotateGestureDetector(context, new OnRotateGestureListener());

        // shared resources are created only once for all instances
        if (!isResourceDone) {
            // text persistent attributes
            textStrokePaint = new Paint();
            // Labels are drawn in pairs: first with this black FILL_AND_STROKE paint, then with
            // the fill paint in the point's colour on top, which gives each label a dark outline.
            textStrokePaint.setTypeface(Typeface.DEFAULT_BOLD);
            textStrokePaint.setTextAlign(Paint.Align.CENTER);
            textStrokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textStrokePaint.setColor(Color.BLACK);
            textStrokePaint.setStrokeWidth(2.0F);
            textStrokePaint.setTextSize(textSize);

            textFillPaint = new Paint();
            textFillPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textFillPaint.setTextAlign(Paint.Align.CENTER);
            textFillPaint.setStyle(Paint.Style.FILL);
            textFillPaint.setColor(Color.BLACK);
            textFillPaint.setStrokeWidth(2.0F);
            textFillPaint.setTextSize(textSize);

            selectionCirclePaint = new Paint();
            selectionCirclePaint.setStrokeWidth(selectionCircleBorderWidth);

            paint = new Paint();
            paint.setColor(Color.RED);
            paint.setTypeface(Typeface.DEFAULT_BOLD);

            shapePointPaint = new Paint();
            shapePointPaint.setColor(Color.BLACK);
            shapePointPaint.setStrokeWidth(3.0F);
            shapePointPaint.setStyle(Paint.Style.FILL);

            // Widths set in this block use the field defaults of 5, because refreshPreferences
            // runs only after it; density 2.0 gives 10 pixels. drawTrackSegment overwrites
            // trackPaint's width on every draw, but delimitationCirclePaint keeps this width.
            trackPaint = new Paint();
            trackPaint.setStrokeWidth(trackThickness * density);
            trackPaint.setStyle(Paint.Style.FILL);

            trackPaintOverTrackMain = new Paint();
            trackPaintOverTrackMain.setStrokeWidth(overTrackThickness * density);
            trackPaintOverTrackMain.setStyle(Paint.Style.FILL);
            trackPaintOverTrackMain.setColor(Color.BLACK);

            trackPaintOverTrackOutline = new Paint();
            trackPaintOverTrackOutline.setStrokeWidth(overTrackThickness * density);
            trackPaintOverTrackOutline.setStyle(Paint.Style.FILL);
            trackPaintOverTrackOutline.setColor(Color.YELLOW);

            delimitationCirclePaint = new Paint();
            delimitationCirclePaint.setStrokeWidth(trackThickness * density);
            delimitationCirclePaint.setColor(Color.RED);
            delimitationCirclePaint.setStyle(Paint.Style.STROKE);

            dimPaint = new Paint();
            dimPaint.setColor(Color.BLACK);
            dimPaint.setAlpha(80);

            transparentPaint = new Paint();
            // CLEAR erases the pixels it covers. drawDelimitationCircle uses it to cut the circle
            // out of the dimming rectangle, and removeDelimitationCircle uses it to wipe the whole
            // view.
            transparentPaint.setXfermode(
                    new PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            );

            // bitmap resources
            driverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.position_indicator1_128);
            finishFlagBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.finish_flag_128);
            startFlagBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.start_flag_128);
            pinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pin_128);
            crossBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sp_target_48);

            placePinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pin_place);
            // The place pin is resized once here. drawTempPlace anchors its bottom centre on the
            // place.
            placePinBitmap = BitmapManager.getResizedBitmap(placePinBitmap, 64, 128);

            compassFrameDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.compass_frame_medium_24);
            compassArrowDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.compass_arrow_medium_24);

            colorFilter = new LightingColorFilter(Color.WHITE, 0);

            // Label rectangles drawn in the current frame. drawWayPointList empties the list at
            // the start of each frame.
            maskBoxes = new ArrayList<>();

            // Set last, so any view constructed later skips this whole block and reuses these
            // objects.
            isResourceDone = true;
        }

        // Runs after the shared setup, so per-view widths and colours come from preferences while
        // the shared paints keep their initial widths.
        refreshPreferences();
    }

    public boolean isRotating() {
        return rotating;
    }

    public void setDrawCrossHair(boolean drawCrossHair) {
        this.drawCrossHair = drawCrossHair;
    }

    public void setRotationLocked(boolean rotationLocked) {
        this.rotationLocked = rotationLocked;
    }

    public boolean isRotationLocked() {
        return rotationLocked;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Reloads widths, label switches and colours. Widths are the preference value times density,
     * so a preference of 4 at density 3.0 gives 12 pixels. Nothing is redrawn here, and in edit
     * mode every field keeps its current value.
     */
    public void refreshPreferences() {
        if (isInEditMode()) {
            return;
        }
        SharedPreferences preferences = GlobeXplorerApplication.getPreferences();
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

    /**
     * The Handler is created without a Looper argument, so it binds to the calling thread's
     * Looper; call this method from a thread that has one, such as the UI thread. Message codes
     * other than 3 are ignored, and the redraw itself is posted to the view.
     */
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

    /**
     * Clears only this view's own selection state. The way point and route lists keep their own
     * selection flags, which onLongPress clears separately.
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

    /**
     * Every event reaches the three gesture detectors first. Flags such as drag, stretching and
     * multipleTouches are therefore already updated when the forwarding decisions below read them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        scaleGestureDetector.onTouchEvent(event);
        rotateGestureDetector.onTouchEvent(event);

        // In view mode 3 the map pans only when no pinch and no drag is active. In other view
        // modes, only single-finger events are forwarded.
        if (xn3View.getViewMode() == 3) {
            // Any touch stops follow mode and restarts the auto-follow delay, unless centring is
            // locked. explorer is used here before the null checks further down, so it must
            // already be set.
            if (!explorer.isCenteringLocked()) {
                if (explorer.isFollowing()) explorer.setFollowing(false);
                explorer.resetDelayAutoFollow();
            }

            // The pin bounds come from the last drawTempPlace call, so the hit test matches the
            // pin as drawn in the previous frame.
            if (tempPlace != null && event.getAction() == MotionEvent.ACTION_UP
                    && isMotionEventInBounds(event, placePinLeft, placePinTop, placePinRight, placePinBottom)) {
                if (touchEventDelegate != null) touchEventDelegate.onPlaceClicked(tempPlace);
            }

            if (!stretching & !drag) {
                // With no selection, the map pans except while several fingers are down or the
                // explorer is following. forceAllowMapMove lifts those two conditions.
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
                    // Touches within an isNear distance of 80 of the selected point are held back
                    // from xn3View, so a drag that starts on the point does not also pan the map.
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

        // getAction is compared without masking, so multi-touch actions such as a second finger
        // going down match none of these cases.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN is passed to xn3View here whether or not the branch above already
                // forwarded it.
                xn3View.onTouchEvent(event);
                if (touchEventDelegate != null) touchEventDelegate.onMapTouchDown();
                break;
            // At the end of a gesture, navigation tracks hidden during the move are shown again,
            // except those marked force-hidden. The per-gesture flags are then reset.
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
                if (moving && listener != null) listener.afterMoved();
                drag = false;
                moving = false;
                break;
            // Navigation tracks are hidden on the first move of a gesture; hideNavTrack keeps this
            // from repeating on every later move event.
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
        // The overlay is redrawn after every event. Returning true keeps this view receiving the
        // rest of the gesture.
        invalidate();
        return true;
    }

    public void setOnAdjustZoomChangeEnsemble(boolean onAdjustZoomChangeEnsemble) {
        this.onAdjustZoomChangeEnsemble = onAdjustZoomChangeEnsemble;
    }

    public void setNavigationPointEdit(boolean navigationPointEdit) {
        this.navigationPointEdit = navigationPointEdit;
    }

    /**
     * Returns the camera position as a new way point, passing latitude before longitude as this
     * WayPoint constructor takes them.
     */
    public WayPoint getMapCenter() {
        return new WayPoint(xn3View.getLatitude(), xn3View.getLongitude(), (float) xn3View.getAltitude());
    }

    /**
     * Points on the edges count as inside here, unlike isPointInBounds, which excludes the edges.
     */
    private boolean isMotionEventInBounds(MotionEvent event, Rect rect) {
        return (event.getX() >= rect.left && event.getX() <= rect.right && event.getY() >= rect.top && event.getY() <= rect.bottom);
    }

    /**
     * Layers are drawn back to front, so later layers cover earlier ones: the dimming circle,
     * navigation items, shapes, tracks, way points, routes, the navigation leg, the explorer, the
     * cross and finally the temporary place. Nothing is drawn in the layout editor, before xn3View
     * is attached, or outside view mode 3.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {

        if (isInEditMode()) {
            return;
        }
        if (xn3View == null) {
            return;
        }
        if (xn3View.getViewMode() != 3) {
            return;
        }

        if (removeDelimitationCircle){
            removeDelimitationCircle = false;
            removeDelimitationCircle(canvas);
        } else {
            drawDelimitationCircle(canvas);
        }

        // Route creation mode 2 keeps the navigation route, the navigation tracks and the origin
        // and destination markers off the map.
        if(routeCreationMode != 2){
            if (navigationPointEdit) {
                drawRoutingOriginDestinationPoints(canvas);
            }

            drawNavigationRoute(canvas);
            drawNavigationTracks(canvas);
        }

        // fit the zoom to the bounding box until it has been adjusted
        if (boundingBox != null) {
            // Each frame takes at most one fit step, and the step requests the next frame itself,
            // so the fit proceeds frame by frame until both corners are visible.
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
        // && binds tighter than ||, so the cross appears when the view is editable and the cross
        // is not disabled, or whenever drawCrossHair is set.
        if (editable && !crossHairDisabled || drawCrossHair) {
            drawCross(canvas);
        }

        // The temporary place is drawn last. Its label is checked against the maskBoxes filled by
        // this frame's way points, so an overlapping place label gives way to way point labels.
        drawTempPlace(canvas);
    }

    /**
     * The radius in pixels is the vertical screen distance between the projected centre and the
     * highest point; a centre at y 500 and a highest point at y 300 give 200. The view is dimmed,
     * the circle area is cleared back out, and the outline is stroked on top.
     */
    private void drawDelimitationCircle(Canvas canvas) {
        if (delimitationCircle == null)
            return;

        delimitationCircle.getCenterPoint().computeViewPosition(xn3View.getXN3(), xn3View.getIDV());
        delimitationCircle.getHighestPoint().computeViewPosition(xn3View.getXN3(), xn3View.getIDV());

        float radius = delimitationCircle.getCenterPoint().getY() - delimitationCircle.getHighestPoint().getY();

        canvas.drawRect(0.0f, 0.0f, getRight(), getBottom(), dimPaint);
        canvas.drawCircle(delimitationCircle.getCenterPoint().getX(), delimitationCircle.getCenterPoint().getY(), radius, transparentPaint);
        canvas.drawCircle(delimitationCircle.getCenterPoint().getX(), delimitationCircle.getCenterPoint().getY(), radius, delimitationCirclePaint);
    }

    /**
     * Wipes the overlay, drops the shared circle and schedules a redraw after 100 ms, which paints
     * the rest of the overlay again.
     */
    private void removeDelimitationCircle(Canvas canvas) {
        canvas.drawRect(0.0f, 0.0f, getRight(), getBottom(), transparentPaint);
        delimitationCircle = null;
        postDelayed(this::invalidate, 100);
    }

    public void setTempPlace(Place place) {
        tempPlace = place;
    }

    /**
     * The routing manager's route is read again on every frame and skipped while its display flag
     * is off.
     */
    private void drawNavigationRoute(Canvas canvas) {
        if (RoutingApiManager.getCurrentRoute() == null ) return;
        if (RoutingApiManager.getCurrentRoute().getDisplay())
            drawRoute(canvas, RoutingApiManager.getCurrentRoute());
    }

    /**
     * Every navigation track whose display flag is on is drawn through drawTrack. While the map is
     * being moved, onTouchEvent turns those flags off.
     */
    private void drawNavigationTracks(Canvas canvas) {
        if (RoutingApiManager.getTracks() == null ) return;
        for (int i = 0; i< RoutingApiManager.getTracks().size(); i++) {
            if (RoutingApiManager.getTracks().at(i).getDisplay())
                drawTrack(canvas, RoutingApiManager.getTracks().at(i));
        }
    }

    /**
     * Each marker is drawn twice. The first call, with isSelected true, paints a black dot one
     * pixel larger plus the flag; the second paints the dot in the route colour on top, leaving a
     * dark ring. Both markers use a fixed colour rather than a route's colour.
     */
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

    /**
     * Draws only when a navigator, an explorer and a fix are all present. The compass is created
     * once and given its coordinates on first use. The arrow angle is the bearing to the
     * navigation point minus the explorer's bearing, for example 90 − 30 = 60 degrees; the text
     * shows the distance and the explorer's bearing.
     */
    private void drawCompass(Canvas canvas){
        if( navigator!= null && explorer != null && explorer.hasFixAvailable()){
            if(compass==null){compass = new Compass(this,navigator, compassFrameDrawable,compassArrowDrawable);}

            if(!compass.isCoordinatesSet()){
                compass.init(this);
                compass.setDrawableBounds();
            }

            Location myLocation = explorer.getLastLocation();

            Location mLocation = navigator.computePointLocation();

            if (myLocation == null || mLocation == null) return;

            float distanceToPoint = myLocation.distanceTo(mLocation);
            float arrowAngle = myLocation.bearingTo(mLocation) - explorer.getBearing();

            String distance = FormatHelper.getSingleton().getMetric(distanceToPoint);
            String bearing = FormatHelper.getSingleton().getAngle(explorer.getBearing());

            compass.drawFrame(canvas);
            compass.rotateArrow(canvas,arrowAngle);
            compass.updateTextBoxUI(canvas, distance, bearing);
        }
    }

    public void setForceHideCross(boolean forceHideCross) {
        this.forceHideCross = forceHideCross;
    }

    /**
     * Centres the cross bitmap on the view. On a 1080-pixel-wide view, a bitmap 60 pixels wide
     * gets its left edge at 540 − 30 = 510.
     */
    private void drawCross(Canvas canvas) {
        if (forceHideCross) return;
        canvas.drawBitmap(crossBitmap, ((getWidth() / 2.f) - (crossBitmap.getWidth() / 2.f)), ((getHeight() / 2.f) - (crossBitmap.getHeight() / 2.f)), paint);
    }

    /**
     * Draws the navigation leg as connected lines, but only while a fix exists and navigation is
     * active. Points are read in pairs from the leg buffers, in the same longitude-first order as
     * GLA, and projected to pixels one at a time.
     */
    private void drawTrackLine(Canvas canvas) {
        if (explorer == null || navigator == null) return;
        if (explorer.hasFixAvailable() && navigator.isInNavigation()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(trackLineStrokeWidth);
            paint.setColor(Color.MAGENTA);
            if (m_iNbLegPoint0 > 0) {
                float[] m_LegPoint0S = {0, 0, 0};
                double[] m_LegPoint0D = {0, 0, 0};
                float oldx = 0, oldy = 0;
                for (int ii = 0; ii < m_iNbLegPoint0; ii++) {
                    m_LegPoint0D[0] = m_LegPoint0[ii << 1];
                    m_LegPoint0D[1] = m_LegPoint0[(ii << 1) + 1];
                    m_LegPoint0D[2] = 0;
                    xn3View.getCurPixFromPos(m_LegPoint0D, 1, true, m_LegPoint0S, -1000f);
                    float x = m_LegPoint0S[0];
                    float y = m_LegPoint0S[1];
                    // The first projected point only seeds oldx and oldy, so n points give n − 1
                    // lines.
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

    /**
     * Hidden shapes are skipped. Each shape is cast to the class its type reports; a shape whose
     * type is none of the four is not drawn.
     */
    private void drawShapes(Canvas canvas) {
        if (shpShapes == null) return;

        for (int i = 0; i < shpShapes.size(); i++) {
            if (!shpShapes.get(i).getDisplay()) continue;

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

    /**
     * The edges are excluded: a point at x = 0 or at x equal to the width counts as outside.
     */
    private boolean isPointInBounds(float x, float y) {
        return x > 0.0f && x < (float) getWidth() && y > 0.0f && y < (float) getHeight();
    }

    /**
     * The list is projected once, then each point is drawn with drawPoint.
     */
    private void drawPoints(Canvas canvas, PointList pointList) {
        pointList.computeViewPositions(xn3View.getXN3(), xn3View.getIDV());

        for (int i = 0; i < pointList.size(); i++) drawPoint(canvas, pointList.get(i));
    }

    /**
     * Uses the screen position already stored on the point and does not project the point itself.
     * A point outside the view is not drawn. The shared shape paint takes the point's colour
     * first.
     */
    private void drawPoint(Canvas canvas, ShpPoint shpPoint) {
        float x = shpPoint.getLngLat().getX();
        float y = shpPoint.getLngLat().getY();
        shapePointPaint.setColor(shpPoint.getColor());

        if (isPointInBounds(x, y)) canvas.drawCircle(x, y, 6f, shapePointPaint);
    }

    private void drawMultiPoints(Canvas canvas, MultiPointList multiPointList) {
        for (int i = 0; i < multiPointList.size(); i++) drawMultiPoint(canvas, multiPointList.get(i));
    }

    private void drawMultiPoint(Canvas canvas, ShpMultiPoint shpMultiPoint) {
        // Projects the whole multipoint, then draws a fixed 6-pixel dot for each member that lies
        // inside the view.
        shpMultiPoint.computeViewPositions(xn3View.getXN3(), xn3View.getIDV());
        List<LngLat> lngLatList = shpMultiPoint.getLngLatList();

        shapePointPaint.setColor(shpMultiPoint.getColor());

        for (int i = 0; i < lngLatList.size(); i++) {
            final float x = lngLatList.get(i).getX();
            final float y = lngLatList.get(i).getY();

            // check if point is in bounds first
            if (!isPointInBounds(x, y)) continue;

            float radius = 6;
            canvas.drawCircle(x, y, radius, shapePointPaint);
        }
    }

    private void drawPolyLines(Canvas canvas, PolyLineList polyLineList) {
        for (int i = 0; i < polyLineList.size(); i++) {
            drawPolyLine(canvas, polyLineList.get(i));
        }
    }

    /**
     * Projects the line and draws each consecutive pair, so n points give n − 1 segments and a
     * line with one point draws nothing.
     */
    private void drawPolyLine(Canvas canvas, ShpPolyLine polyLine) {
        polyLine.computeViewPositions(xn3View.getXN3(), xn3View.getIDV());
        List<LngLat> lngLatList = polyLine.getLngLatList();

        for (int i = 0; i < lngLatList.size() - 1; i++) {
            drawLine(canvas, lngLatList.get(i).getX(), lngLatList.get(i).getY(), lngLatList.get(i + 1).getX(), lngLatList.get(i + 1).getY(), polyLine.getColor());
        }
    }

    /**
     * A segment is skipped only when both of its ends lie outside the view. A segment with one
     * visible end is drawn in full, while one that crosses the view with both ends outside is
     * skipped.
     */
    private void drawLine(Canvas canvas, float startXPos, float startYPos, float endXPos, float endYPos, int color) {
        if (!isPointInBounds(startXPos, startYPos) && !isPointInBounds(endXPos, endYPos)) return;

        paint.setColor(color);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawLine(startXPos, startYPos, endXPos, endYPos, paint);
    }

    private void drawPolygons(Canvas canvas, PolygonList polygonList) {
        for (int i = 0; i < polygonList.size(); i++) {
            if (polygonList.get(i).getDisplay()) drawPolygon(canvas, polygonList.get(i));
        }
    }

    /**
     * Polygons are drawn through the track path, using the polygon's track equivalent recoloured
     * to the polygon's colour.
     */
    private void drawPolygon(Canvas canvas, ShpPolygon polygon) {
        Track track = polygon.getTrackEquivalent();
        track.setColor(polygon.getColor());
        drawTrack(canvas, track);
    }

    private void drawTracks(Canvas canvas) {
        if (trackList == null) return;
        if (trackList.size() > 0) {
            for (int i = 0; i < trackList.size(); i++) {
                if (trackList.at(i).getDisplay()) drawTrack(canvas, trackList.at(i));
            }
        }
    }

    /**
     * Subtracting 0x01000000 lowers the alpha byte by one, so 0xFFE6007E becomes 0xFEE6007E.
     * Tracks flagged by isFromOverTrack use their own width and the two-colour outline.
     */
    private void drawTrack(Canvas canvas, Track track) {
        if (track.size() > 0) {

            int color = track.getColor();
            color -= 0x01000000;

            float thickness = track.isFromOverTrack() ? overTrackThickness : trackThickness;

            for (int i = 0; i < track.size(); i++) {
                // The whole track is projected again before each of its segments is drawn.
                track.computeViewPositions(xn3View.getXN3(), xn3View.getIDV());
                drawTrackSegment(canvas, track.at(i), color, thickness, track.isFromOverTrack());
            }
        }
    }

    /**
     * Draws the segment being recorded, then a line from its last recorded point to the explorer's
     * current position, so the line reaches the cursor before the next point is stored.
     */
    private void drawTrackerCurrentSegment(Canvas canvas) {
        if (!GlobeXplorerApplication.getTracker().isRecording()) return;

        if (GlobeXplorerApplication.getTracker().getTrack() == null) return;

        int trackColor = GlobeXplorerApplication.getTracker().getTrack().getColor();

        TrackSegment currentTrackSegment = GlobeXplorerApplication.getTracker().getCurrentRecordSegment();

        int n = currentTrackSegment.size();

        if (n > 0) {
            currentTrackSegment.computeViewPositions(xn3View.getXN3(), xn3View.getIDV());

            int color = trackColor;
            color -= 0x01000000;

            drawTrackSegment(canvas, currentTrackSegment, color, trackThickness);

            float startXPos = currentTrackSegment.at(n - 1).getX();
            float startYPos = currentTrackSegment.at(n - 1).getY();

            if (explorer == null) return;

            if (!explorer.hasFixAvailable()) return;

            float[] pos = new float[3];
            double[] gla = {explorer.getDisplayLongitude(), explorer.getDisplayLatitude(), explorer.getAltitude()};

            xn3View.getCurPixFromPos(gla, 1, true, pos, -1000);

            float endXPos = pos[0];
            float endYPos = pos[1];

            paint.setColor(color);
            paint.setStrokeWidth(trackThickness);
            paint.setStyle(Paint.Style.FILL);

            canvas.drawLine(startXPos, startYPos, endXPos, endYPos, paint);
        }
    }

    /**
     * Picks one of two strategies from the resolution. Above the current scale's minimum
     * resolution, points less than 10 pixels from the line start in both x and y are merged into
     * the next line. At or below it, every pair more than 0.1 pixel apart is drawn. In both cases,
     * a segment whose two ends lie beyond the same view edge is skipped.
     */
    private void drawTrackSegment(Canvas canvas, TrackSegment trackSegment, int color, float thickness, boolean isOverTrack) {

        if (trackSegment.size() < 1) return;

        float startXPos;
        float startYPos;
        float endXPos;
        float endYPos;

        float width = getWidth();
        float height = getHeight();

        if (editable) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            paint.setStrokeWidth(8);
            canvas.drawCircle(0, 0, 5, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFFFFFF);
            paint.setStrokeWidth(6);
            canvas.drawCircle(0, 0, 4, paint);
        }

        trackPaint.setColor(color);
        trackPaint.setStrokeWidth(thickness);
        // The outline is wider than the main line by 0.3 × thickness × density. Thickness 10 at
        // density 2 gives 6, so the outline is drawn 16 wide under a 10-pixel line.
        float outlineWidth = (0.3f * thickness) * density;

        double resolution = xn3View.getResolution();
        double minRes = XN3DataFile.getMinRes2D(xn3View.getCurrentScale());

        if (resolution > minRes) {
            // The start point advances only when a line is drawn, so short steps accumulate. From
            // (5, 5), a point at (8, 9) is skipped, and a later point at (20, 9) draws one line
            // from (5, 5).
            startXPos = trackSegment.at(0).getX();
            startYPos = trackSegment.at(0).getY();

            for (int i = 1; i < trackSegment.size(); i++) {
                endXPos = trackSegment.at(i).getX();
                endYPos = trackSegment.at(i).getY();

                // the start point is kept until a line is actually drawn
                if (((startXPos < 0) && (endXPos < 0.0)) || ((startYPos < 0) && (endYPos < 0.0)) || ((startXPos > width) && (endXPos > width)) || ((startYPos > height) && (endYPos > height)))
                    continue;

                // The last point always closes the line, even within 10 pixels of the start,
                // unless the edge culling above skipped it.
                if (Math.abs(startXPos - endXPos) > 10 || Math.abs(startYPos - endYPos) > 10 || i == trackSegment.size() - 1) {

                    if (isOverTrack) {
                        trackPaintOverTrackOutline.setStrokeWidth(thickness + outlineWidth);
                        trackPaintOverTrackMain.setStrokeWidth(thickness);
                        trackPaintOverTrackOutline.setColor(colorOverTrackOutline);
                        trackPaintOverTrackMain.setColor(colorOverTrackMain);

                        canvas.drawLine(startXPos, startYPos, endXPos, endYPos, trackPaintOverTrackOutline);
                        canvas.drawLine(startXPos, startYPos, endXPos, endYPos, trackPaintOverTrackMain);
                    } else {
                        canvas.drawLine(startXPos, startYPos, endXPos, endYPos, trackPaint);
                    }
                    // In edit mode, a white-centred dot marks each vertex where a line starts.
                    if (editable) {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(color);
                        paint.setStrokeWidth(8);
                        canvas.drawCircle(startXPos, startYPos, 5, paint);
                        paint.setColor(0xFFFFFFFF);
                        paint.setStrokeWidth(6);
                        canvas.drawCircle(startXPos, startYPos, 4, paint);
                    }
                    startXPos = endXPos;
                    startYPos = endYPos;
                }
            }
        } else {
            for (int i = 0; i < trackSegment.size() - 1; i++) {
                startXPos = trackSegment.at(i).getX();
                startYPos = trackSegment.at(i).getY();
                endXPos = trackSegment.at(i + 1).getX();
                endYPos = trackSegment.at(i + 1).getY();

                if (((startXPos < 0) && (endXPos < 0.0)) || ((startYPos < 0) && (endYPos < 0.0)) || ((startXPos > width) && (endXPos > width)) || ((startYPos > height) && (endYPos > height)))
                    continue;

                if (Math.abs(startXPos - endXPos) > 0.1f || Math.abs(startYPos - endYPos) > 0.1f || i == trackSegment.size() - 1) {

                    if (isOverTrack) {
                        trackPaintOverTrackOutline.setStrokeWidth(thickness + outlineWidth);
                        trackPaintOverTrackMain.setStrokeWidth(thickness);
                        trackPaintOverTrackOutline.setColor(colorOverTrackOutline);
                        trackPaintOverTrackMain.setColor(colorOverTrackMain);

                        canvas.drawLine(startXPos, startYPos, endXPos, endYPos, trackPaintOverTrackOutline);
                        canvas.drawLine(startXPos, startYPos, endXPos, endYPos, trackPaintOverTrackMain);
                    } else {
                        canvas.drawLine(startXPos, startYPos, endXPos, endYPos, trackPaint);
                    }
                }
            }
        }
    }

    private void drawTrackSegment(Canvas canvas, TrackSegment trackSegment, int color, float thickness) {
        drawTrackSegment(canvas, trackSegment, color, thickness, false /*overtrack*/);
    }

    /**
     * On the first call for a new box, converts it to corner points; then it projects them and
     * finishes once both corners lie strictly inside the view. Otherwise it raises the resolution
     * by the current step and grows the step: 1.0 becomes 1.05, and the step becomes 0.0525. With
     * adjust true, the new resolution goes through handleAutoChangeEnsemble in silent mode, so a
     * failed switch sends no notify_no_scale broadcast.
     */
    private void adjustZoomOutSideBoundingBox(boolean adjust) {
        if (boundingBoxLngLat == null) {
            double minLong = boundingBox[0];
            double maxLong = boundingBox[2];
            double minLat = boundingBox[1];
            double maxLat = boundingBox[3];
            boundingBoxLngLat = new LngLat[]{new LngLat(minLong, minLat), new LngLat(maxLong, maxLat)};

            zoomStartTime = System.currentTimeMillis();
        }

        XN3View.computeViewPositionsForBoundingBox(xn3View.getXN3(), xn3View.getIDV(), boundingBoxLngLat);

        float startXPos = boundingBoxLngLat[0].getX();
        float startYPos = boundingBoxLngLat[0].getY();

        float endXPos = boundingBoxLngLat[1].getX();
        float endYPos = boundingBoxLngLat[1].getY();

        if (isPointInBounds(startXPos, startYPos) && isPointInBounds(endXPos, endYPos)) {
            focusBboxAdjusted = true;
            setFocusDoneState();
            return;
        }

        zoomOutCount++;
        double resolution = xn3View.getResolution();
        double nextRes = resolution + ZOOM_OUT_STEP;

        // increase step each time this function is called
        // since the last time we are too far
        ZOOM_OUT_STEP += ZOOM_OUT_STEP * 0.05;
        if (adjust) {
            handleAutoChangeEnsemble(nextRes, true);
        } else {
            xn3View.setNexRes2D(nextRes);
        }
        // The redraw runs onDraw again, and onDraw calls this method for the next step.
        invalidate();
    }

    /**
     * Clears the box so onDraw stops fitting, and resets the step and the counters for the next
     * box.
     */
    private void setFocusDoneState() {
        boundingBox = null;
        boundingBoxLngLat = null;
        focusBboxAdjusted = false;
        ZOOM_OUT_STEP = 0.05;
        zoomInCount = 0;
        zoomOutCount = 0;
    }

    /**
     * Projects the explorer's position into pixels, tells xn3View how far that point is from the
     * view centre, and draws the cursor bitmap rotated around it. GLA is overwritten here, which
     * is one reason the touch handlers refill it before reading.
     */
    private void drawExplorer(Canvas canvas) {
        if (explorer == null) return;

        if (!explorer.hasFixAvailable()) return;

        GLA[0] = explorer.getDisplayLongitude();
        GLA[1] = explorer.getDisplayLatitude();
        GLA[2] = explorer.getAltitude();

        xn3View.getCurPixFromPos(GLA, 1, true, fXYZ, -1000);

        float center_x = fXYZ[0];
        float center_y = fXYZ[1];

        // When the map itself rotates while following the explorer, the cursor is drawn upright;
        // otherwise it turns by the display track.
        float angle = (explorer.isMapRotating() && explorer.isFollowing()) ? 0 : (float) explorer.getDisplayTrack();

        // offset of the explorer position from the view centre
        int xOffset = (int) (center_x - (getWidth() / 2.));
        int yOffset = (int) (center_y - (getHeight() / 2.));
        // A cursor at x 600 on a 1080-pixel-wide view gives an x offset of 600 − 540 = 60.
        xn3View.setHeadingCircleXYOffset(xOffset, yOffset);

        // An old fix tints the cursor light grey instead of the cursor colour.
        int color = explorer.isOldFix() ? 0xFFCCCCCC : cursorColor;
        colorFilter = new LightingColorFilter(color, 0);
        paint.setColorFilter(colorFilter);

        // The canvas is rotated around the cursor centre and turned back by the same angle
        // afterwards, so later layers are drawn unrotated.
        canvas.rotate(angle, center_x, center_y);
        canvas.drawBitmap(driverBitmap, center_x - driverBitmap.getWidth() / 2.0f, center_y - driverBitmap.getHeight() / 2.0f, paint);
        canvas.rotate(-angle, center_x, center_y);

        // The paint is shared with other drawing calls, so its color filter is cleared again
        paint.setColorFilter(null);
    }

    /**
     * Draws thin red lines through the view centre, and leaves anti-aliasing turned off on the
     * shared paint.
     */
    private void drawCrossHair(Canvas canvas) {
        paint.setColor(0xa0ff0000);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(false);

        // Look for the center of the screen
        float x = getWidth() * 0.5f;
        float y = getHeight() * 0.5f;

        // Draw the vertical line
        canvas.drawLine(x, 0, x, getHeight(), paint);

        // Draw the horizontal line
        canvas.drawLine(0, y, getWidth(), y, paint);
    }

    /**
     * maskBoxes is emptied before the first label of the frame. Way points earlier in the list
     * therefore claim label space first, and later labels that overlap them are skipped.
     */
    private void drawWayPointList(Canvas canvas) {
        if (wayPointList == null) return;

        maskBoxes.clear();

        wayPointList.computeViewPositions(xn3View.getXN3(), xn3View.getIDV());

        for (int i = 0; i < wayPointList.size(); i++) {
            if (wayPointList.at(i).getDisplay()) drawWayPoint(canvas, wayPointList.at(i));
        }
    }

    private void drawRoutes(Canvas canvas) {
        if (routeList == null) return;
        if (routeList.size() > 0) {
            for (int i = 0; i < routeList.size(); i++) {
                if (routeList.at(i).getDisplay()) drawRoute(canvas, routeList.at(i));
            }
        }
    }

    /**
     * Draws every segment in two passes. The first pass, with outline true, paints wider black
     * lines and black markers with flags; the second paints the route colour on top. Because all
     * outlines are drawn first, the coloured line stays unbroken where segments meet. A one-point
     * route draws only its start marker, and an empty route draws nothing.
     */
    private void drawRoute(Canvas canvas, Route route) {
        if (route == null) return;

        route.computeViewPositions(xn3View.getXN3(), xn3View.getIDV());
        int segmentSelected;

        if (route.size() > 1) {
            // Segment i joins points i and i + 1, so a route whose segment list is empty is
            // rebuilt before drawing.
            if (route.getSegments().size() == 0) {
                Logger.warn("We needed segments update here !");
                route.updateSegments();
            }

            // Start point
            drawRouteStartPoint(canvas, route.at(0), true, route.getColor());

            for (int i = 0; i < route.size() - 1; i++) {
                // Segment
                route.getSegments().get(i).computeViewPositions(xn3View.getXN3(), xn3View.getIDV());

                // A segment has one or two parts, read from getPoints1 and getPoints2. Each part
                // is drawn as a chain of lines, and only the first two parts are drawn.
                for (int j = 0; j < route.getSegments().get(i).getParts(); j++) {
                    if (j == 0) {
                        for (int k = 0; k < route.getSegments().get(i).getPoints1().size() - 1; k++) {
                            // A segment is highlighted only when its index matches
                            // routeSegmentSelection and the route is selected. With selection 2 on
                            // a selected route, segment 2 turns yellow in the colour pass while
                            // every other segment keeps its colour.
                            segmentSelected = (routeSegmentSelection == i) && route.isSelected() ? i : -1;
                            drawRouteSegment(canvas, route.getSegments().get(i).getPoints1().get(k), route.getSegments().get(i).getPoints1().get(k + 1), i == segmentSelected, true, route.getColor());
                        }
                    }
                    if (j == 1) {
                        for (int k = 0; k < route.getSegments().get(i).getPoints2().size() - 1; k++) {
                            segmentSelected = (routeSegmentSelection == i) && route.isSelected() ? i : -1;
                            drawRouteSegment(canvas, route.getSegments().get(i).getPoints2().get(k), route.getSegments().get(i).getPoints2().get(k + 1), i == segmentSelected, true, route.getColor());
                        }
                    }
                }
                // route points
                if (i > 0) drawRoutePoint(canvas, route.at(i), true, route.getColor());

            }
            // last point
            drawRouteEndPoint(canvas, route.at(route.size() - 1), true, route.getColor());

            // First point
            drawRouteStartPoint(canvas, route.at(0), false, route.getColor());

            for (int i = 0; i < route.size() - 1; i++) {
                // Segment
                route.getSegments().get(i).computeViewPositions(xn3View.getXN3(), xn3View.getIDV());

                for (int j = 0; j < route.getSegments().get(i).getParts(); j++) {
                    if (j == 0) {
                        for (int k = 0; k < route.getSegments().get(i).getPoints1().size() - 1; k++) {
                            segmentSelected = (routeSegmentSelection == i) && route.isSelected() ? i : -1;
                            drawRouteSegment(canvas, route.getSegments().get(i).getPoints1().get(k), route.getSegments().get(i).getPoints1().get(k + 1), i == segmentSelected, false, route.getColor());
                        }
                    }
                    if (j == 1) {
                        for (int k = 0; k < route.getSegments().get(i).getPoints2().size() - 1; k++) {
                            segmentSelected = (routeSegmentSelection == i) && route.isSelected() ? i : -1;
                            drawRouteSegment(canvas, route.getSegments().get(i).getPoints2().get(k), route.getSegments().get(i).getPoints2().get(k + 1), i == segmentSelected, false, route.getColor());
                        }
                    }
                }
                // route points
                if (i > 0) drawRoutePoint(canvas, route.at(i), false, route.getColor());

            }
            // last point
            drawRouteEndPoint(canvas, route.at(route.size() - 1), false, route.getColor());
        }

        if (route.size() == 1) {
            drawRouteStartPoint(canvas, route.at(0), true, route.getColor());
            drawRouteStartPoint(canvas, route.at(0), false, route.getColor());


        }
    }

    /**
     * The outline pass widens the line by density pixels, for example 10 + 2 = 12 at density 2,
     * and paints it black. The colour pass paints a selected segment yellow and any other segment
     * in the route colour.
     */
    private void drawRouteSegment(Canvas canvas, GeoPoint geoPoint1, GeoPoint geoPoint2, boolean segmentSelected, boolean outline, int color) {
        paint.setStyle(Paint.Style.FILL);
        final float startXPos = geoPoint1.getX();
        final float endXPos = geoPoint2.getX();
        final float startYPos = geoPoint1.getY();
        final float endYPos = geoPoint2.getY();

        if (outline) {
            paint.setStrokeWidth(routeThickness + density);
        } else {
            paint.setStrokeWidth(routeThickness);
        }
        if (segmentSelected && !outline) {
            paint.setColor(0xFFFFFF00);
        } else if (outline) {
            paint.setColor(0xFF000000);
        } else {
            paint.setColor(color);
        }
        canvas.drawLine(startXPos, startYPos, endXPos, endYPos, paint);
    }

    /**
     * The colours rely on int overflow in the alpha byte. For a point colour of 0xFF009FE3, adding
     * 0x40000000 gives 0x3F009FE3 for the fill, adding 0x70000000 gives 0x6F009FE3 for the resting
     * ring, and subtracting 0x01000000 gives 0xFE009FE3 while dragging.
     */
    private void drawSelectionCircle(Canvas canvas, WayPoint wayPoint) {
        if (wayPoint.isSelected()) {
            selectionCirclePaint.setStyle(Paint.Style.FILL);
            selectionCirclePaint.setColor(wayPoint.getColor() + 0x40000000);
            canvas.drawCircle(wayPoint.getX(), wayPoint.getY(), selectionCircleRadius, selectionCirclePaint);

            if (drag) {
                selectionCirclePaint.setColor(wayPoint.getColor() - 0x01000000);
            } else {
                selectionCirclePaint.setColor(wayPoint.getColor() + 0x70000000);
            }


            selectionCirclePaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(wayPoint.getX(), wayPoint.getY(), selectionCircleRadius, selectionCirclePaint);
        }
    }

    private boolean isMotionEventInBounds(MotionEvent motionEvent, int xLeft, int yTop, int xRight, int yBottom) {
        return ((motionEvent.getX() >= xLeft && motionEvent.getX() <= xRight) && (motionEvent.getY() >= yTop && motionEvent.getY() <= yBottom));
    }

    /**
     * Anchors the pin's bottom centre on the place and stores the pin bounds for the tap test. A
     * place outside the view is not drawn and leaves the stored bounds unchanged. A 64 by 128 pin
     * at (300, 500) gets left 268, top 372, right 332 and bottom 500.
     */
    private void drawTempPlace(Canvas canvas) {
        if (tempPlace == null) {
            return;
        }
        tempPlace.computeViewPositions(xn3View.getXN3(), xn3View.getIDV());
        float x = tempPlace.getX();
        float y = tempPlace.getY();
        if (x < 0) {
            return;
        }
        if (x > getWidth()) {
            return;
        }
        if (y < 0) {
            return;
        }
        if (y > getHeight()) {
            return;
        }
        int bitmapWidth = placePinBitmap.getWidth();
        int bitmapHeight = placePinBitmap.getHeight();
        canvas.drawBitmap(placePinBitmap, x - (0.5f * bitmapWidth), y - (float) bitmapHeight, paint);
        placePinLeft = (int) (x - (0.5 * bitmapWidth));
        placePinTop = (int) (y - (float) bitmapHeight);
        placePinRight = placePinLeft + bitmapWidth;
        placePinBottom = placePinTop + bitmapHeight;
        paint.setColorFilter(null);

        // The label sits above the pin and is skipped when its box overlaps any label already
        // drawn in this frame.
        if (showPointLabels) {
            Box box = new Box();
            float textSize = textStrokePaint.measureText(tempPlace.getName());
            box.x = (int) (x - 0.5 * textSize);
            box.y = (int) (y - bitmapHeight - this.textSize);
            box.w = (int) textSize;
            box.h = (int) this.textSize;

            boolean skipText = false;
            if (maskBoxes.size() > 0) {
                for (int mb = 0; mb < maskBoxes.size(); mb++) {
                    if (maskBoxes.get(mb).intersect(box)) {
                        skipText = true;
                    }
                }
            }
            if (!skipText) {
                // Place labels use a fixed fill colour, unlike way point labels, which use the
                // point's colour.
                canvas.drawText(tempPlace.getName(), x, placePinTop - 0.2f * bitmapHeight, textStrokePaint);
                textFillPaint.setColor(0xFEE40E20);
                canvas.drawText(tempPlace.getName(), x, placePinTop - 0.2f * bitmapHeight, textFillPaint);
                maskBoxes.add(box);
            }
        }
    }


    /**
     * Points outside the view, edges included, are skipped. The pin bitmap is centred on the point
     * and tinted with the point's colour minus one alpha step.
     */
    private void drawWayPoint(Canvas canvas, WayPoint pt) {
        float x = pt.getX();
        float y = pt.getY();
        if (x < 0) {
            return;
        }
        if (x > getWidth()) {
            return;
        }
        if (y < 0) {
            return;
        }
        if (y > getHeight()) {
            return;
        }
        drawSelectionCircle(canvas, pt);
        colorFilter = new LightingColorFilter(pt.getColor() - 0x01000000, 0);
        paint.setColorFilter(colorFilter);
        canvas.drawBitmap(pinBitmap, x - (0.5f * pinBitmap.getWidth()), y - (0.5f * pinBitmap.getHeight()), paint);
        paint.setColorFilter(null);

        if (showPointLabels) {
            Box box = new Box();
            float textSize = textStrokePaint.measureText(pt.getName());
            box.x = (int) (x - 0.5f * textSize);
            // The label baseline sits pin height / 1.75 above the point, and the box reaches one
            // text size above the baseline. With a 128-pixel pin and 30-pixel text, the baseline
            // is 73 pixels above the point and the box spans roughly 103 to 73 pixels above it.
            box.y = (int) (y - pinBitmap.getHeight() / 1.75f - this.textSize);
            box.w = (int) textSize;
            box.h = (int) this.textSize;

            boolean skipText = false;
            if (maskBoxes.size() > 0) {
                for (int mb = 0; mb < maskBoxes.size(); mb++) {
                    if (maskBoxes.get(mb).intersect(box)) {
                        skipText = true;
                    }
                }
            }
            // A selected point keeps its label even when it overlaps another, and its box is still
            // added.
            if (!skipText || pt.isSelected()) {
                canvas.drawText(pt.getName(), x, y - pinBitmap.getHeight() / 1.75f, textStrokePaint);
                textFillPaint.setColor(pt.getColor() - 0x01000000);
                canvas.drawText(pt.getName(), x, y - pinBitmap.getHeight() / 1.75f, textFillPaint);
                maskBoxes.add(box);
            }
        }
    }

    /**
     * Route point labels are drawn 30 pixels above the point and are not checked against
     * maskBoxes.
     */
    private void drawRoutePoint(Canvas canvas, WayPoint pt, boolean isSelected, int routeColor) {
        float x = pt.getX();
        float y = pt.getY();
        drawSelectionCircle(canvas, pt);
        paint.setStyle(Paint.Style.FILL);
        if (isSelected)
            paint.setColor(0xFF000000);
        else
            paint.setColor(routeColor - 0x01000000);
        canvas.drawCircle(x, y, isSelected ? routePointSize + 1 : routePointSize, paint);

        if (showRouteLabels) {
            canvas.drawText(pt.getName(), x, y - 30, textStrokePaint);
            textFillPaint.setColor(routeColor - 0x01000000);
            canvas.drawText(pt.getName(), x, y - 30, textFillPaint);
        }
    }


    /**
     * The start flag is drawn only in the pass with isSelected true. In drawRoute the coloured dot
     * of the second pass is then painted over the flag's centre.
     */
    private void drawRouteStartPoint(Canvas canvas, WayPoint pt, boolean isSelected, int routeColor) {
        float x = pt.getX();
        float y = pt.getY();
        drawSelectionCircle(canvas, pt);
        paint.setStyle(Paint.Style.FILL);
        if (isSelected)
            paint.setColor(0xFF000000);
        else
            paint.setColor(routeColor - 0x01000000);
        canvas.drawCircle(x, y, isSelected ? routePointSize + 1 : routePointSize, paint);
        if (isSelected) {
            colorFilter = new LightingColorFilter(routeColor - 0x01000000, 0);
            paint.setColorFilter(colorFilter);
            canvas.drawBitmap(startFlagBitmap, x - (0.5f * startFlagBitmap.getWidth()), y - (0.5f * startFlagBitmap.getHeight()), paint);
            paint.setColorFilter(null);
        }
        // When the navigation route has exactly one point, drawNavigationRoutePoint writes only
        // the suffix and the normal label is skipped.
        if (showRouteLabels && !drawNavigationRoutePoint(canvas, x, y, routeColor)) {
            canvas.drawText(pt.getName() + this.startRoutePointSuffix, x - (startFlagBitmap.getWidth() / 5f), y - startFlagBitmap.getHeight() / 1.75f, textStrokePaint);
            textFillPaint.setColor(routeColor - 0x01000000);
            canvas.drawText(pt.getName() + this.startRoutePointSuffix, x - (startFlagBitmap.getWidth() / 5f), y - startFlagBitmap.getHeight() / 1.75f, textFillPaint);
        }
    }


    private void drawRouteEndPoint(Canvas canvas, WayPoint pt, boolean isSelected, int routeColor) {
        float x = pt.getX();
        float y = pt.getY();
        drawSelectionCircle(canvas, pt);
        paint.setStyle(Paint.Style.FILL);
        if (isSelected)
            paint.setColor(0xFF000000);
        else
            paint.setColor(routeColor - 0x01000000);
        canvas.drawCircle(x, y, isSelected ? routePointSize + 1 : routePointSize, paint);
        if (isSelected) {
            colorFilter = new LightingColorFilter(routeColor - 0x01000000, 0);
            paint.setColorFilter(colorFilter);
            canvas.drawBitmap(finishFlagBitmap, x - (0.5f * finishFlagBitmap.getWidth()), y - (0.5f * finishFlagBitmap.getHeight()), paint);
            paint.setColorFilter(null);
        }

        if (showRouteLabels && !drawNavigationRoutePoint(canvas, x, y, routeColor)) {
            canvas.drawText(pt.getName() + this.endRoutePointSuffix, x + finishFlagBitmap.getWidth() / 5f, y - finishFlagBitmap.getHeight() / 1.75f, textStrokePaint);
            textFillPaint.setColor(routeColor - 0x01000000);
            canvas.drawText(pt.getName() + this.endRoutePointSuffix, x + finishFlagBitmap.getWidth() / 5f, y - finishFlagBitmap.getHeight() / 1.75f, textFillPaint);
        }
    }

    /**
     * Applies to any route drawn while the routing manager's route has a single point, not only to
     * that route. The origin suffix is used when an origin exists, otherwise the destination
     * suffix if a destination is set. Returning false lets the caller draw its own label.
     */
    private boolean drawNavigationRoutePoint(Canvas canvas, float x, float y, int routeColor) {
        if (RoutingApiManager.getCurrentRoute() != null && RoutingApiManager.getCurrentRoute().size() == 1) {
            if (RoutingApiManager.getOriginPoint() != null) {
                canvas.drawText(this.startRoutePointSuffix, x - (startFlagBitmap.getWidth() / 5f), y - startFlagBitmap.getHeight() / 1.75f, textStrokePaint);
                textFillPaint.setColor(routeColor - 0x01000000);
                canvas.drawText(this.startRoutePointSuffix, x - (startFlagBitmap.getWidth() / 5f), y - startFlagBitmap.getHeight() / 1.75f, textFillPaint);
                return true;
            } else if (RoutingApiManager.getDestinationPoint() != null) {
                canvas.drawText(this.endRoutePointSuffix, x - (startFlagBitmap.getWidth() / 5f), y - startFlagBitmap.getHeight() / 1.75f, textStrokePaint);
                textFillPaint.setColor(routeColor - 0x01000000);
                canvas.drawText(this.endRoutePointSuffix, x - (startFlagBitmap.getWidth() / 5f), y - startFlagBitmap.getHeight() / 1.75f, textFillPaint);
                return true;
            }
        }
        return false;
    }

    /**
     * scales in the map by a factor of 0.666
     */
    public void zoomIn() {
        // In view mode 3 the resolution is multiplied by 0.666, so 3.0 becomes 1.998; while
        // following a recent fix, the camera is first recomputed around the cursor at that
        // resolution. Other view modes move the camera closer to the cursor, or a third of the way
        // toward the ground at the view centre. Both end by redrawing this view and scaleView, so
        // attachScaleView must have been called.
        if (xn3View.getViewMode() == 3) {
            if (explorer.isFollowing() && explorer.hasRecentFixAvailable()) {
                double longitude = explorer.getDisplayLongitude();
                double latitude = explorer.getDisplayLatitude();
                double altitude = explorer.getDisplayAltitude();
                double track = explorer.getDisplayTrack();
                // An uncentered cursor is placed at an offset of 0.675 in the camera computation;
                // a centred one uses 0.
                double cursorOffsetY = explorer.isCursorUncentered() ? 0.675 : 0.0;
                double longitudeOffset = explorer.isMapRotating() ? 0.0 : -track;
                // Inside this view-mode-3 branch the mode test is always false, so the heading
                // term is always −180 here.
                double level = (xn3View.getViewMode() == 0) ? xn3View.getCamRelHeading() : -180;
                double[] outputs = {0, 0, 0, 0, 0};
                xn3View.computeCameraFromCursor(longitude, latitude, altitude, track, xn3View.getResolution() * 0.666, longitudeOffset + level, -xn3View.getCamPitch(), cursorOffsetY, outputs);
                xn3View.setNexGLA(outputs[0], outputs[1], outputs[2]); // Longitude, Latitude, Altitude
                // A rotation in progress keeps its own heading.
                if (!rotating) {
                    xn3View.setNexHeading(outputs[3]);
                }
                xn3View.setNexPitch(outputs[4]);
                // Save cursor parameters to refresh display
                xn3View.setCursorParams(longitude, latitude, altitude, track);
            }
            // With automatic ensemble changes, a new resolution at or below the current scale's
            // minimum may switch to another map.
            if (isAutoChangeEnsembleActive()) {
                handleAutoChangeEnsemble(0.666 * xn3View.getResolution(), false);
            } else {
                xn3View.setNexRes2D(0.666 * xn3View.getResolution());
            }
        } else {
            if (explorer.isFollowing() && explorer.hasRecentFixAvailable()) {
                double distance = xn3View.getCamDistance() * 0.666;
                // The camera never comes closer than the minimum distance set by
                // updateXN3Ensemble.
                if (distance < xn3View.getCamMinDistance()) {
                    distance = xn3View.getCamMinDistance();
                }
                xn3View.setCamDistance(distance);
                double longitude = explorer.getDisplayLongitude();
                double latitude = explorer.getDisplayLatitude();
                double altitude = explorer.getDisplayAltitude();
                double track = explorer.getDisplayTrack();
                double cursorOffsetY = explorer.isCursorUncentered() ? 0.675 : 0.0;
                double longitudeOffset = explorer.isMapRotating() ? 0.0 : -track;
                double level = (xn3View.getViewMode() == 0) ? xn3View.getCamRelHeading() : -180.0;
                double[] outputs = {0, 0, 0, 0, 0};
                xn3View.computeCameraFromCursor(longitude, latitude, altitude, track, xn3View.getCamDistance(), longitudeOffset + level, -xn3View.getCamPitch(), cursorOffsetY, outputs);
                xn3View.setNexGLA(outputs[0], outputs[1], outputs[2]); // Longitude, Latitude, Altitude
                xn3View.setNexHeading(outputs[3]);
                xn3View.setNexPitch(outputs[4]);
            } else {
                // Converts the camera and the ground point under the view centre to Cartesian
                // coordinates on spheres of radius constRadius plus altitude. It moves the camera
                // a third of the way along the straight line between them and converts back. The
                // heading then faces the target, and pitch grows by the arc angle travelled: a
                // ground move of 0.01 × constRadius adds about 0.57 degrees.
                double resX = xn3View.getWidth() / 2.0;
                double resY = xn3View.getHeight() / 2.0;
                double resZ = 0.0;
                double[] resXYZ = {resX, resY, resZ};
                double[] posLLA = {0, 0, 0};
                boolean reply = xn3View.getCurPosFromPix(true, resXYZ, posLLA);
                // When the centre pixel does not hit the map, no zoom is done and no redraw is
                // posted.
                if (!reply) {
                    return;
                }
                double longitude1 = xn3View.getLongitude();
                double latitude1 = xn3View.getLatitude();
                double altitude1 = xn3View.getAltitude();
                double pitch1 = xn3View.getPitch();
                double constRadius = XN3.xnLibGetConstRadius();
                double radius = constRadius + altitude1;
                double distance1 = radius * Math.cos(latitude1 * (Math.PI / 180.0)) * Math.cos(longitude1 * (Math.PI / 180.0));
                double distance2 = radius * Math.cos(latitude1 * (Math.PI / 180.0)) * Math.sin(longitude1 * (Math.PI / 180.0));
                double distance3 = radius * Math.sin(latitude1 * (Math.PI / 180.0));
                radius = constRadius + posLLA[2];
                double distance4 = radius * Math.cos(posLLA[1] * (Math.PI / 180.0)) * Math.cos(posLLA[0] * (Math.PI / 180.0));
                double distance5 = radius * Math.cos(posLLA[1] * (Math.PI / 180.0)) * Math.sin(posLLA[0] * (Math.PI / 180.0));
                double distance6 = radius * Math.sin(posLLA[1] * (Math.PI / 180.0));
                distance1 += (distance4 - distance1) * 0.333;
                distance2 += (distance5 - distance2) * 0.333;
                distance3 += (distance6 - distance3) * 0.333;
                radius = Math.sqrt(distance1 * distance1 + distance2 * distance2 + distance3 * distance3);
                double longitude2 = Math.atan2(distance2, distance1) * (180.0 / Math.PI);
                double latitude2 = Math.asin(distance3 / radius) * (180.0 / Math.PI);
                double track2 = XN3.xnLibGetTrack(longitude2, latitude2, posLLA[0], posLLA[1]);
                double distlong = XN3.xnLibGetDistance(longitude1, latitude1, longitude2, latitude2);
                double pitch2 = pitch1 + (distlong / constRadius * (180.0 / Math.PI));
                xn3View.setNexHeading(track2);
                xn3View.setNexPitch(pitch2);
                xn3View.setNexGLA(longitude2, latitude2, radius - constRadius);
            }
        }
        // Force refresh of view
        postInvalidateDelayed(50);
        // And refresh scale
        scaleView.postInvalidateDelayed(50);
    }

    /**
     * scales out the map by a factor of 1.5
     */
    public void zoomOut() {
        // In view mode 3 the resolution is multiplied by 1.5, so 2.0 becomes 3.0. Without
        // automatic ensemble changes it is capped at the current scale's maximum, so a maximum of
        // 2.5 gives 2.5. With automatic changes the ensemble handler sets the resolution instead,
        // and the following camera computation uses the uncapped value.
        if (xn3View.getViewMode() == 3) {
            double resolution = xn3View.getResolution() * 1.5;
            if (isAutoChangeEnsembleActive()) {
                handleAutoChangeEnsemble(resolution, false);
            } else if (resolution >= XN3DataFile.getMaxRes2D(xn3View.getCurrentScale())) {
                resolution = XN3DataFile.getMaxRes2D(xn3View.getCurrentScale());
            }
            if (explorer.isFollowing() && explorer.hasRecentFixAvailable()) {
                double longitude = explorer.getDisplayLongitude();
                double latitude = explorer.getDisplayLatitude();
                double altitude = explorer.getDisplayAltitude();
                double track = explorer.getDisplayTrack();
                double cursorOffsetY = explorer.isCursorUncentered() ? 0.675 : 0.0;
                double longitudeOffset = explorer.isMapRotating() ? 0.0 : -track;
                double level = (xn3View.getViewMode() == 0) ? xn3View.getCamRelHeading() : -180.0;
                double[] outputs = {0, 0, 0, 0, 0};
                xn3View.computeCameraFromCursor(longitude, latitude, altitude, track, resolution, longitudeOffset + level, -xn3View.getCamPitch(), cursorOffsetY, outputs);
                xn3View.setNexGLA(outputs[0], outputs[1], outputs[2]); // Longitude, Latitude, Altitude
                if (!rotating) {
                    xn3View.setNexHeading(outputs[3]);
                }
                xn3View.setNexPitch(outputs[4]);
                // Save cursor parameters to refresh display
                xn3View.setCursorParams(longitude, latitude, altitude, track);
            }

            // The resolution is set directly only when the ensemble handler has not already set
            // it.
            if (!isAutoChangeEnsembleActive()) {
                xn3View.setNexRes2D(resolution);
            }
        } else if (xn3View.getViewMode() == 0) {
            double altitudeLimit = XN3DataFile.getAltiMax3D(xn3View.getCurrentScale());
            if (explorer.isFollowing() && explorer.hasRecentFixAvailable()) {
                double distance = xn3View.getCamDistance() * 1.5;
                // Check a minimum distance limit
                if (distance < xn3View.getCamMinDistance()) {
                    distance = xn3View.getCamMinDistance();
                }
                xn3View.setCamDistance(distance);
                double longitude = explorer.getDisplayLongitude();
                double latitude = explorer.getDisplayLatitude();
                double altitude = explorer.getDisplayAltitude();
                double track = explorer.getDisplayTrack();
                double cursorOffsetY = explorer.isCursorUncentered() ? 0.675 : 0.0;
                double longitudeOffset = explorer.isMapRotating() ? 0.0 : -track;
                double level = (xn3View.getViewMode() == 0) ? xn3View.getCamRelHeading() : -180.0;
                double[] outputs = {0, 0, 0, 0, 0};
                xn3View.computeCameraFromCursor(longitude, latitude, altitude, track, xn3View.getCamDistance(), longitudeOffset + level, -xn3View.getCamPitch(), cursorOffsetY, outputs);
                altitude = outputs[2];
                if (altitude < altitudeLimit) {
                    xn3View.setNexGLA(outputs[0], outputs[1], altitude); // Longitude, Latitude, Altitude
                    xn3View.setNexHeading(outputs[3]);
                    xn3View.setNexPitch(outputs[4]);
                }
            } else {
                double resX = xn3View.getWidth() / 2.0;
                double resY = xn3View.getHeight() / 2.0;
                double resZ = 0.0;
                double[] resXYZ = {resX, resY, resZ};
                double[] posLLA = {0, 0, 0};
                boolean reply = xn3View.getCurPosFromPix(true, resXYZ, posLLA);
                if (!reply) {
                    return;
                }
                double longitude = xn3View.getLongitude();
                double latitude = xn3View.getLatitude();
                double altitude = xn3View.getAltitude();
                double pitch = xn3View.getPitch();

                double constRadius = XN3.xnLibGetConstRadius();
                double radius = constRadius + altitude;
                double distance1 = radius * Math.cos(latitude * (Math.PI / 180.0)) * Math.cos(longitude * (Math.PI / 180.0));
                double distance2 = radius * Math.cos(latitude * (Math.PI / 180.0)) * Math.sin(longitude * (Math.PI / 180.0));
                double distance3 = radius * Math.sin(latitude * (Math.PI / 180.0));

                radius = constRadius + posLLA[2];
                double distance4 = radius * Math.cos(posLLA[1] * (Math.PI / 180.0)) * Math.cos(posLLA[0] * (Math.PI / 180.0));
                double distance5 = radius * Math.cos(posLLA[1] * (Math.PI / 180.0)) * Math.sin(posLLA[0] * (Math.PI / 180.0));
                double distance6 = radius * Math.sin(posLLA[1] * (Math.PI / 180.0));

                // Subtracting half the offset extrapolates away from the target: with the centre
                // ground point 1000 units away, the camera moves back 500 units along the same
                // line.
                distance1 -= (distance4 - distance1) * 0.5;
                distance2 -= (distance5 - distance2) * 0.5;
                distance3 -= (distance6 - distance3) * 0.5;
                radius = Math.sqrt(distance1 * distance1 + distance2 * distance2 + distance3 * distance3);

                altitude = radius - constRadius;
                double longitude2 = Math.atan2(distance2, distance1) * (180.0 / Math.PI);
                double latitude2 = Math.asin(distance3 / radius) * (180.0 / Math.PI);
                double track2 = XN3.xnLibGetTrack(longitude2, latitude2, longitude, latitude);
                double distlong = XN3.xnLibGetDistance(longitude, latitude, longitude2, latitude2);
                // Pitch decreases by the arc angle moved, the reverse of zoomIn.
                double pitch2 = pitch - (distlong / constRadius * (180.0 / Math.PI));

                if (altitude < altitudeLimit) {
                    xn3View.setNexHeading(track2);
                    xn3View.setNexPitch(pitch2);
                    xn3View.setNexGLA(longitude2, latitude2, altitude);
                }
            }
        }
        // Force refresh of view
        postInvalidateDelayed(50);
        // And refresh scale
        scaleView.postInvalidateDelayed(50);
    }

    /**
     * Asks the data collection for the next ensemble at the current centre, with the flag set to
     * true. When none exists it broadcasts notify_no_scale with zoom 1 and the current ensemble;
     * otherwise it switches ensembles and broadcasts notify_new_scale with the new one.
     */
    public void zoomOutChangeEnsemble() {
        //check for lower scale map
        String lowerScale = GlobeXplorerApplication.getXN3DataCollection().getNextEnsemble(xn3View.getLatitude(), xn3View.getLongitude(),
                xn3View.getCurrentEnsemble(), true);

        if (lowerScale == null) {
            //already the lowest scale map
            Intent intent = new Intent("notify_no_scale");
            intent.putExtra("zoom", 1);
            intent.putExtra("ensemble", xn3View.getCurrentEnsemble());
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        } else {
            updateXN3Ensemble(lowerScale);
            scaleView.postInvalidateDelayed(50);
            //send broadcast with the new ensemble
            Intent intent = new Intent("notify_new_scale");
            intent.putExtra("ensemble", lowerScale);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    /**
     * Mirror of zoomOutChangeEnsemble: it passes the flag as false and puts zoom 0 in the no-scale
     * broadcast.
     */
    public void zoomInChangeEnsemble() {
        String higherScale = GlobeXplorerApplication.getXN3DataCollection().getNextEnsemble(xn3View.getLatitude(), xn3View.getLongitude(),
                xn3View.getCurrentEnsemble(), false);

        if (higherScale == null) {
            //already the highest scale map
            Intent intent = new Intent("notify_no_scale");
            intent.putExtra("zoom", 0);
            intent.putExtra("ensemble", xn3View.getCurrentEnsemble());
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        } else {
            updateXN3Ensemble(higherScale);
            scaleView.postInvalidateDelayed(50);
            //send broadcast with the new ensemble
            Intent intent = new Intent("notify_new_scale");
            intent.putExtra("ensemble", higherScale);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    /**
     * Uses the screen position from the last projection, edges included, and does not project the
     * point again.
     */
    public boolean isWayPointVisible(WayPoint wayPoint) {
        if (wayPoint.getX() > getWidth())
            return false;
        if (wayPoint.getX() < 0)
            return false;
        if (wayPoint.getY() > getHeight())
            return false;
        if (wayPoint.getY() < 0)
            return false;

        return true;
    }

    public void setWayPointList(WayPointList list) {
        wayPointList = list;
    }

    public RouteList getRouteList() {
        return routeList;
    }

    public void setRouteList(RouteList routeList) {
        this.routeList = routeList;
    }

    public TrackList getTrackList() {
        return trackList;
    }

    public void setTrackList(TrackList list) {
        trackList = list;
    }

    public void setShowDataSets(boolean showDataSets) {
        this.showDataSets = showDataSets;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public WayPoint getSelectedWayPoint() {
        return selectedWayPoint;
    }

    /**
     * Clears the previous point's flag, selects the new point and notifies the listener by mode: 1
     * for a way point, 4 for a route point, 8 for a track. The argument must not be null, because
     * its flag is set without a check.
     */
    public void setSelectedWayPoint(WayPoint selectedWayPoint) {
        if (this.selectedWayPoint != null)
            this.selectedWayPoint.setSelected(false);
        this.selectedWayPoint = selectedWayPoint;
        this.selectedWayPoint.setSelected(true);
        if (listener != null) {
            if (mode == 1)
                listener.onWayPointSelected(this.selectedWayPoint);
            if (mode == 4)
                listener.onRoutePointSelected(this.selectedWayPoint);
            if (mode == 8)
                listener.onTrackSelected();
        }
    }

    public float getStretchFactor() {
        return stretchFactor;
    }

    public void setStretchFactor(float stretchFactor) {
        this.stretchFactor = stretchFactor;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Editable enables the centre cross, the vertex markers on tracks, and point dragging in
     * onScroll.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * While true, ending a single edit keeps mode, singleEditMode, editing and dragging as they
     * are, and insertion keeps selectedRoute.
     */
    public void setIsRouteEdit(boolean isEdit) {
        isRouteEdit = isEdit;
    }

    //-------------------------------------------------------------------------
    //--XN3View access---------------------------------------------------------

    public float getLatitude() {
        return (float)xn3View.getLatitude();
    }

    /**
     * Latitude and longitude changes redraw the overlay at once; the altitude, pitch and heading
     * setters leave redrawing to the caller.
     */
    public void setLatitude(float lat) {
        xn3View.setLatitude(lat);
        invalidate();
    }

    public float getLongitude() {
        return (float)xn3View.getLongitude();
    }

    public void setLongitude(float lon) {
        xn3View.setLongitude(lon);
        invalidate();
    }

    public float getAltitude() {
        return (float)xn3View.getAltitude();
    }

    public void setAltitude(float alt) {
        xn3View.setAltitude(alt);
    }

    public float getPitch() {
        return (float)xn3View.getPitch();
    }

    public void setPitch(float pitch) {
        xn3View.setPitch(pitch);
    }

    public float getHeading() {return (float)xn3View.getHeading(); }

    public void setHeading(float azimuth) { xn3View.setHeading(azimuth); }

    /**
     * The array is read as {min longitude, min latitude, max longitude, max latitude}, and the
     * next frame starts fitting it.
     */
    public void setBoundingBox(double[] boundingBox) {
        this.boundingBox = boundingBox;
    }

    public void setRouteCreationMode(int mode) {
        routeCreationMode = mode;
    }

    /**
     * Returns 1 when the resolution fits the current scale and is applied as given, 0 after
     * switching ensembles, and −1 when a switch is needed but no ensemble exists. With a minimum
     * of 0.5 and a maximum of 4, a resolution of 0.3 is clamped to 0.5 and a switch with the flag
     * false is tried; 0.5 exactly also triggers that switch. A resolution of 5 tries a switch with
     * the flag true and sets no resolution.
     */
    public int handleAutoChangeEnsemble(double resolution, boolean silent) {
        boolean change = false;
        boolean increaseMapType = false;

        if (resolution <= XN3DataFile.getMaxRes2D(xn3View.getCurrentScale())) {
            //zoom to fit between low and high limit
            if (resolution > XN3DataFile.getMinRes2D(xn3View.getCurrentScale()))
            //zoom normally, do not change map
                xn3View.setNexRes2D(resolution);
            else {
                xn3View.setNexRes2D(XN3DataFile.getMinRes2D(xn3View.getCurrentScale()));
                change = true;
            }
        } else {
            change = true;
            increaseMapType = true;
        }

        if (change) {
            String ensMemberName = GlobeXplorerApplication.getXN3DataCollection().getNextEnsemble(xn3View.getLatitude(), xn3View.getLongitude(),
                    xn3View.getCurrentEnsemble(), increaseMapType);
            if (ensMemberName != null) {
                updateXN3Ensemble(ensMemberName);
                return 0; //ok, success
            }
            else {
                // A silent call, as made by the bounding-box fit, returns −1 without broadcasting
                // anything.
                if (!silent) {
                    //send broadcast that no other scale is available
                    Intent intent = new Intent("notify_no_scale");
                    intent.putExtra("zoom", increaseMapType ? 1 : 0);
                    intent.putExtra("ensemble", xn3View.getCurrentEnsemble());
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }
                return -1; //error, no other ensemble available
            }
        }
        return 1; //ok, no change requested
    }

    /**
     * Disables rendering while the ensemble is opened and its camera values applied, then enables
     * it again. The first data file supplies the scale, pitch and camera distance, and the minimum
     * distance is a tenth of that distance. The resolution is capped at an eighth of the scale's
     * maximum, so with a maximum of 16 a resolution of 5 becomes 2. The ensemble must contain at
     * least one file.
     */
    private void updateXN3Ensemble(String path) {
        xn3View.disableRendering();
        xn3View.openEnsemble(path, true);

        List<XN3DataFile> ensembleFiles = GlobeXplorerApplication.getXN3DataCollection().getDataFilesFromEnsemble(path);
        //always use first file in ensemble to determine the scale
        XN3DataFile file = ensembleFiles.get(0);
        int scale = file.getScale();

        //set the map and slew resolution
        double res = xn3View.getResolution();
        if (res >= XN3DataFile.getMaxRes2D(scale) / 8.0) {
            res = XN3DataFile.getMaxRes2D(scale) / 8.0;
        }
        xn3View.setNexRes2D(res);

        xn3View.setCamPitch(file.getPitchUse());
        xn3View.setCamDistance(file.getDistanceUse());
        xn3View.setCamMinDistance(file.getDistanceUse() / 10.0);
        // Recentres on the current longitude and latitude, so the new ensemble opens on the same
        // place.
        xn3View.setNexGL(xn3View.getLongitude(), xn3View.getLatitude());
        xn3View.enableRendering();

        postInvalidateDelayed(50);
    }

    // ------------------------------------------------------------------------

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            if (singleEditInProgress && singleEditMode == 3) {
                if (selectedRoute != null)
                    selectedRoute.updateSegments();
                restoreSingleEditState();
            }
        }
    }

    public void setSelectedRoute(Route route) {
        selectedRoute = route;
    }

    private void setSingleEditState(int type) {
        setSingleEditState(null, type);
    }

    /**
     * Starts a single edit. Mode 1 selects the given way point. Mode 2 selects the route point,
     * switches mode to 4, and selects its list route unless the point belongs to the routing
     * manager's route. Modes 3 and 4 only set the flags. Every mode ends with dragging and editing
     * enabled and the cross hidden.
     */
    private void setSingleEditState(WayPoint wayPoint, int type) {
        singleEditInProgress = true;

        singleEditMode = type;
        switch (type) {
            case 1:
                //waypoint
                if (wayPoint != null) {
                    selectedWayPoint = wayPoint;
                    selectedWayPoint.setSelected(true);
                    if (listener != null)
                        listener.onWayPointSelected(selectedWayPoint);
                }
                break;

            case 2:
                //route
                if (wayPoint != null) {
                    //editing a route point
                    mode = 4;
                    selectedWayPoint = wayPoint;
                    selectedWayPoint.setSelected(true);

                    //check if current route is selected
                    if (RoutingApiManager.getCurrentRoute() != null  &&
                        selectedRoute != null && selectedRoute.equals(RoutingApiManager.getCurrentRoute())) {
                        //do nothing
                    } else {
                        //current route is not selected
                        routeList.deselectAllRoutes();
                        // The route selected is the one at selectedRouteIndex, as left by the long
                        // press that offered this option.
                        routeList.setSelection(selectedRouteIndex);
                        if (listener != null) {
                            listener.onRoutePointSelected(selectedWayPoint);
                        }
                    }
                }
                break;

            default:
                break;
        }

        dragWayPointEnabled = true;
        editable = true;
        crossHairDisabled = true;
        invalidate();
    }

    /**
     * Ends a single edit and saves it. A way point's values are queued for an update, an edited
     * list route is queued for a full update, and insertion mode notifies the long-press listener.
     * While isRouteEdit is true, the mode, dragging and editing flags are kept so the route stays
     * in edit.
     */
    private void restoreSingleEditState() {
        singleEditInProgress = false;
        switch (singleEditMode) {
            case 1:
                //waypoint
                if (selectedWayPoint != null) {
                    selectedWayPoint.setSelected(false);
                    //update edit in database
                    int databaseId = selectedWayPoint.getDatabaseId();
                    // The id and content values are read here on the calling thread. The queued
                    // task uses only these locals, not selectedWayPoint, which is cleared right
                    // after.
                    ContentValues contentValues = selectedWayPoint.getContentValues();
                    // The database write runs off the calling thread on the shared single-thread
                    // executor. The log line reports the returned flag.
                    databaseExecutor.execute(() -> {
                        int flag = GlobeXplorerApplication.getGlobeXplorerDatabase().updateWayPoint(databaseId, contentValues);
                        DLog.d(TAG, "wayPoint " + databaseId + " update = " + flag);
                    });
                    selectedWayPoint = null;
                }
                if (listener != null)
                    listener.onWayPointUnselected();
                break;

            case 2:
                //route
                if (selectedRoute != null && selectedRoute != RoutingApiManager.getCurrentRoute()) {
                    //update edit in database
                    selectedRoute.deselectAll();

                    // The route is captured in a local so the queued save still has it after
                    // selectedRoute changes.
                    Route routeToSave = selectedRoute;
                    databaseExecutor.execute(() -> {
                        boolean flag = GlobeXplorerApplication.getGlobeXplorerDatabase().updateRoute(routeToSave);
                        DLog.d(TAG, "route " + routeToSave.getName() + " update = " + flag);
                    });
                }
                if (selectedWayPoint != null) {
                    selectedWayPoint.setSelected(false);
                    selectedWayPoint = null;
                }
                if (listener != null) {
                    listener.onRoutePointUnselected();
                }
                if (!isRouteEdit)
                    mode = 0;
                break;

            // Insertion mode saves the route, then releases selectedRoute and the list selection
            // unless a route edit continues, and tells the listener the insertion ended. It then
            // falls into default, which does nothing more.
            case 4:
                //route point insert
                boolean isEdit = isRouteEdit;
                if (selectedRoute != null && selectedRoute != RoutingApiManager.getCurrentRoute()) {
                    Route routeToSave = selectedRoute;
                    databaseExecutor.execute(() -> {
                        boolean flag = GlobeXplorerApplication.getGlobeXplorerDatabase().updateRoute(routeToSave);
                        DLog.d(TAG, "route " + routeToSave.getName() + " update = " + flag);
                    });
                    // The route is cleared on this thread once its save is queued.
                    if (!isEdit)
                        selectedRoute = null;
                }
                if (!isRouteEdit) {
                    selectedRouteIndex = -1;
                    //deselect route
                    routeList.setSelection(selectedRouteIndex);
                }
                longPressListener.onInsertRoutePointEnded();

            default:
                break;
        }

        if (!isRouteEdit) {
            singleEditMode = 0;
            dragWayPointEnabled = false;
            editable = false;
        }
        crossHairDisabled = false;
    }

    /**
     * Only insertion mode can be cancelled here. The route is saved and the edit ends as after a
     * tap, but no point is added.
     */
    public void cancelRoutePointInsertion() {
        if (singleEditMode == 4) {
            restoreSingleEditState();
        }
    }

    /**
     * Fills GLA with the longitude, latitude and altitude under the event's pixel.
     */
    private void updateGLA(MotionEvent event) {
        XYZ[0] = event.getX();
        XYZ[1] = event.getY();
        XYZ[2] = 0;
        xn3View.getCurPosFromPix(true, XYZ, GLA);
    }

    /**
     * Uses its own arrays, so GLA is left untouched. The integer division drops the half pixel on
     * odd sizes, for example 1081 / 2 gives 540.
     */
    public GeoPoint getCenterPoint() {
        double[] xyz = new double[3];
        double[] gla = new double[3]; // longitude, latitude, altitude

        xyz[0] = getWidth() / 2;
        xyz[1] = getHeight() / 2;
        xyz[2] = 0;

        xn3View.getCurPosFromPix(true, xyz, gla);

        return new GeoPoint(gla[1], gla[0], -9999f);
    }


    /**
     * Inserts only into routes that already have two or more points. The new point is named from
     * the route size, for example RP4 in a three-point route, whatever position it is inserted at.
     * An insertion index equal to the size appends the point.
     */
    public void insertRoutePoint(Route route, MotionEvent event) {
        updateGLA(event);
        double lat = GLA[1];
        double lon = GLA[0];

        if (route.size() > 1) {
            com.talritec.globexplorer.Models.WayPoint routePoint = new com.talritec.globexplorer.Models.WayPoint(event.getX(), event.getY());
            routePoint.setGeoPosition(lat, lon, -9999f);
            routePoint.setColor(route.getColor());
            routePoint.setName("RP" + Integer.valueOf(route.size() + 1).toString());
            int wpIndex = route.getWayPointInsertionIndex(lat, lon);
            if (wpIndex == route.size()) {
                route.appendWayPoint(routePoint);
            } else {
                route.insertWayPoint(routePoint, wpIndex);
            }
        }
    }

    public void setRouteUnderCreation(Route route) {
        routeUnderCreation = route;
    }

    /**
     * While on, long presses add points to routeUnderCreation instead of only opening the options
     * dialog.
     */
    public void setIsLongPressRouteCreation(boolean isLongPressRouteCreation) {
        longPressRouteCreation = isLongPressRouteCreation;
    }

    public Explorer getExplorer() {
        return explorer;
    }

    public void setExplorer(Explorer explorer) {
        this.explorer = explorer;
    }

    public Navigator getNavigator() {
        return navigator;
    }

    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
    }

    public void setDragWayPointEnabled(boolean isEnabled) {
        dragWayPointEnabled = isEnabled;
    }

    public void setShpShapes(ArrayList<ShpShape> shapes) {
        this.shpShapes =shapes;
    }


    public void attachTouchEventDelegate(TouchEventDelegate listener) {
        touchEventDelegate = listener;
    }

    public void attachLongPressListener(LongPressListener listener) {
        longPressListener = listener;
    }

    public XN3View getXn3View() {
        return xn3View;
    }

    /**
     * Defines the leg between the two positions through XN3 and copies up to two of its parts into
     * the leg buffers. Both counts are reset first, so a shorter or empty leg never leaves old
     * points to be drawn.
     */
    public void refreshTrackLine(double latPrev, double lonPrev, double latDest, double lonDest) {
        XN3.xnLegDefine(xn3View.getXN3(), latPrev, lonPrev, latDest, lonDest, 4);
        m_iNbLegPart = XN3.xnLegGetNbPart(xn3View.getXN3());

        m_iNbLegPoint0 = m_iNbLegPoint1 = 0;
        if (m_iNbLegPart > 0) {
            m_iNbLegPoint0 = XN3.xnLegGetNbPoints(xn3View.getXN3(), 0);
            if (m_iNbLegPoint0 > 0) {
                XN3.xnLegGetPoints(xn3View.getXN3(), 0, m_LegPoint0);
            }
        }

        if (m_iNbLegPart > 1) {
            m_iNbLegPoint1 = XN3.xnLegGetNbPoints(xn3View.getXN3(), 1);
            if (m_iNbLegPoint1 > 0) {
                XN3.xnLegGetPoints(xn3View.getXN3(), 1, m_LegPoint1);
            }
        }
    }

    public void setShowRouteLabels(boolean showRouteLabels) {
        this.showRouteLabels = showRouteLabels;
    }

    /**
     * Static, so the setting applies to every MapView. Pinch, zoomIn and zoomOut read it.
     */
    public static void setAutoChangeEnsembleActive(boolean active) {
        autoChangeEnsembleActive = active;
    }

    public static boolean isAutoChangeEnsembleActive() {
        return autoChangeEnsembleActive;
    }

    public Compass getCompass() {
        return compass;
    }

    public void resetCompass() {
        compass = null;
    }

    public MapViewOptionsAdapter.MapViewOptionsItemClickListener getOptionsItemClickListener() {
        return optionsItemClickListener;
    }

    public void setOnNavigationMapViewUpdateListener(MapViewListener updateListener) {
        this.listener = updateListener;
    }

    /**
     * Turns detector gestures into selection, dragging, long-press menus and double-tap camera
     * moves. Every handler except onLongPress returns false while any of the three lists is
     * missing.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent event) {
            // Without a long-press listener the press is ignored. Otherwise the event and its
            // position are kept for options chosen later, even outside view mode 3.
            if (longPressListener != null) {
                longPressEvent = event;
                updateGLA(longPressEvent);
                longPressGeoPoint = new GeoPoint(GLA[1], GLA[0], -9999.0f);
                // Clears every route and way point selection, then gathers each visible point
                // within the catch radius from the way point list, the list routes and, except in
                // route creation mode 2, the navigation route. ID counts the hits and is then
                // recoded into the dialog type.
                if (xn3View.getViewMode() == 3) {
                    if (routeList != null) {
                        routeList.deselectAllWayPoints();
                    }
                    if (wayPointList != null) {
                        wayPointList.deselectAll();
                    }
                    res2D = xn3View.getResolution();
                    WayPointList wayPointListTemp = new WayPointList();
                    Map<WayPoint, Route> routeMap = new HashMap<>();
                    int ID = 0;
                    if (wayPointList != null) {
                        for (int i = 0; i < wayPointList.size(); i++) {
                            WayPoint tempWayPoint = wayPointList.at(i);
                            if (tempWayPoint.getDisplay() && tempWayPoint.isUnderGLA(GLA, res2D, catchZoneRadius)) {
                                wayPointListTemp.appendWayPoint(wayPointList.at(i));
                                ID++;
                            }
                        }
                    }
                    Route tempRoute = null;
                    if (routeList != null) {
                        for (int i = 0; i < routeList.size(); i++) {
                            Route route = routeList.at(i);
                            if (route.getDisplay()) {
                                for (int j = 0; j < route.size(); j++) {
                                    WayPoint tempWayPoint = route.at(j);
                                    if (tempWayPoint.getDisplay() && tempWayPoint.isUnderGLA(GLA, res2D, catchZoneRadius)) {
                                        wayPointListTemp.appendWayPoint(tempWayPoint);
                                        // When points of several routes are hit, the last matching
                                        // route becomes the selected one.
                                        selectedRouteIndex = i;
                                        selectedRoute = route;
                                        tempRoute = route;
                                        routeMap.put(tempWayPoint, route);
                                        ID++;
                                    }
                                }
                            }
                        }
                    }
                    if (routeCreationMode != 2) { // Mode "Multiples itinéraires"
                        if (RoutingApiManager.getCurrentRoute() != null && RoutingApiManager.getCurrentRoute().getDisplay()) {
                            for (int i = 0; i < RoutingApiManager.getCurrentRoute().size(); i++) {
                                WayPoint tempWayPoint = RoutingApiManager.getCurrentRoute().at(i);
                                if (tempWayPoint.getDisplay() && tempWayPoint.isUnderGLA(GLA, res2D, catchZoneRadius)) {
                                    wayPointListTemp.appendWayPoint(tempWayPoint);
                                    selectedRoute = RoutingApiManager.getCurrentRoute();
                                    tempRoute = RoutingApiManager.getCurrentRoute();
                                    routeMap.put(tempWayPoint, RoutingApiManager.getCurrentRoute());
                                    ID++;
                                }
                            }
                        }
                    }
                    boolean longPressOverSingleWayPoint = false;
                    boolean longPressOutsideWayPoint = false;
                    WayPoint longPressedWayPoint = null;
                    // Recoding for one hit: 1 for a way point, 2 for a route point, 0 for any
                    // other type. In creation mode 3 a hit gives 4, or −1 when it is the route's
                    // first point; during other long-press creation the hit is copied into the
                    // route. Several hits give 3, and a press on an empty spot during creation
                    // adds a new point there.
                    if (ID != 0) {
                        if (ID == 1) {
                            longPressedWayPoint = wayPointListTemp.at(0);
                            if (routeCreationMode == 3 && longPressRouteCreation) {
                                if (routeUnderCreation != null && routeUnderCreation.size() > 0 && longPressedWayPoint.equals(routeUnderCreation.at(0))) {
                                    ID = -1; // L'itinéraire est fermé
                                } else {
                                    ID = 4; // Insertion de points de route
                                    longPressOverSingleWayPoint = false;
                                }
                            } else if (routeCreationMode != 3 && longPressRouteCreation) {
                                ID = 0; // Création de points de route
                                longPressOutsideWayPoint = true;
                                longPressOverSingleWayPoint = true;
                            } else {
                                if (wayPointListTemp.at(0).getToponymType() == 0) {
                                    ID = 1; // WayPoint
                                } else if (wayPointListTemp.at(0).getToponymType() == 1) {
                                    ID = 2; // Point de route
                                } else {
                                    ID = 0;
                                }
                            }
                        } else {
                            ID = 3; // WayPoints
                        }
                    } else {
                        if (longPressRouteCreation) {
                            ID = 0; // Création de points de route
                            longPressOutsideWayPoint = true;
                        }
                    }
                    // Creation appends to routeUnderCreation with a name taken from its size, for
                    // example RP3 when it already holds two points, and selects the new point.
                    if (longPressOutsideWayPoint) {
                        // Create new wayPoint
                        WayPoint wayPoint = new WayPoint(longPressEvent.getX(), longPressEvent.getY());
                        if (longPressOverSingleWayPoint) {
                            // A route point is copied straight into the new route. A way point
                            // first brings up a dialog: copy the point, create a point at the
                            // pressed position, or cancel.
                            if (longPressedWayPoint.getToponymType() == 1) {
                                WayPoint rp = WayPoint.copyFrom(longPressedWayPoint);
                                rp.setColor(routeUnderCreation.getColor());
                                rp.setName("RP" + (routeUnderCreation.size() + 1));
                                rp.setSelected(true);
                                routeUnderCreation.appendWayPoint(rp);
                                setSelectedWayPoint(rp);
                            } else {
                                final WayPoint copyWaypoint = WayPoint.copyFrom(longPressedWayPoint);
                                ContextThemeWrapper wrapperContext = new ContextThemeWrapper(getContext(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                                AlertDialog.Builder builder = new AlertDialog.Builder(wrapperContext);
                                builder.setTitle("Créer point aux coordonnées");
                                String[] items = getContext().getResources().getStringArray(R.array.choice_long_press_route_creation_over_single_way_point);
                                builder.setItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                copyWaypoint.setColor(routeUnderCreation.getColor());
                                                copyWaypoint.setName("RP" + (routeUnderCreation.size() + 1));
                                                copyWaypoint.setSelected(true);
                                                routeUnderCreation.appendWayPoint(copyWaypoint);
                                                setSelectedWayPoint(copyWaypoint);
                                                invalidate();
                                                break;
                                            case 1:
                                                final WayPoint rp = new WayPoint(event.getX(), event.getY());
                                                // GLA is recomputed from the press because other
                                                // touches may have overwritten it while the dialog
                                                // was open.
                                                updateGLA(event);
                                                rp.setGeoPosition(GLA[1], GLA[0], -9999.0f);
                                                rp.setColor(routeUnderCreation.getColor());
                                                rp.setName("RP" + (routeUnderCreation.size() + 1));
                                                rp.setSelected(true);
                                                routeUnderCreation.appendWayPoint(rp);
                                                setSelectedWayPoint(rp);
                                                invalidate();
                                                break;
                                            case 2:
                                                dialog.dismiss();
                                                break;
                                        }
                                    }
                                });
                                builder.show();
                            }
                        } else {
                            // Modes 0, 1 and 2 append the pressed position to the route. Mode 3
                            // first clears the route, so it restarts from this point.
                            switch (routeCreationMode) {
                                case 0: // Création isolée de points de route
                                    wayPoint.setColor(routeUnderCreation.getColor());
                                    wayPoint.setName("RP" + (routeUnderCreation.size() + 1));
                                    wayPoint.setGeoPosition(GLA[1], GLA[0], -9999.0f);
                                    routeUnderCreation.appendWayPoint(wayPoint);
                                    wayPoint.setSelected(true);
                                    setSelectedWayPoint(wayPoint);
                                    break;
                                case 1: // Création continue de points de route
                                    wayPoint.setColor(routeUnderCreation.getColor());
                                    wayPoint.setName("RP" + (routeUnderCreation.size() + 1));
                                    wayPoint.setGeoPosition(GLA[1], GLA[0], -9999.0f);
                                    wayPoint.setSelected(true);
                                    routeUnderCreation.appendWayPoint(wayPoint);
                                    setSelectedWayPoint(wayPoint);
                                    invalidate();
                                    break;
                                case 2: // Création de multiples itinéraires
                                    wayPoint.setColor(routeUnderCreation.getColor());
                                    wayPoint.setName("RP" + (routeUnderCreation.size() + 1));
                                    wayPoint.setGeoPosition(GLA[1], GLA[0], -9999.0f);
                                    routeUnderCreation.appendWayPoint(wayPoint);
                                    wayPoint.setSelected(true);
                                    setSelectedWayPoint(wayPoint);
                                    break;
                                case 3: // Création d'itinéraire en clôture
                                    if (routeUnderCreation.size() > 0) {
                                        routeUnderCreation.clear();
                                    }
                                    wayPoint.setColor(routeUnderCreation.getColor());
                                    wayPoint.setName("RP" + (routeUnderCreation.size() + 1));
                                    wayPoint.setGeoPosition(GLA[1], GLA[0], -9999.0f);
                                    routeUnderCreation.appendWayPoint(wayPoint);
                                    wayPoint.setSelected(true);
                                    setSelectedWayPoint(wayPoint);
                                    invalidate();
                                    break;
                            }
                        }
                    } else {
                        // Type −1 shows nothing, and type 3 sends every hit with its owning route.
                        // The other types send the single point and its route, or null for both on
                        // an empty spot.
                        if (ID != -1) {
                            if (ID == 3) {
                                longPressListener.onLongPressDialogFragmentRequest(ID, wayPointListTemp, routeMap);
                            } else {
                                longPressListener.onLongPressDialogFragmentRequest(ID, longPressedWayPoint, tempRoute, delimitationCircle != null);
                            }
                        }// Pas de gestionnaire nécessaire lorsqu'un itinéraire est fermé
                    }
                }
            }
            invalidate();
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (touchEventDelegate != null) touchEventDelegate.onMapSingleTapUp();
            if (wayPointList == null) return false;
            if (routeList == null) return false;
            if (trackList == null) return false;
            if (xn3View.getViewMode() == 3) {
                if (singleEditInProgress) {
                    switch (singleEditMode) {
                        case 1:
                            restoreSingleEditState();
                            break;
                        case 2:
                            restoreSingleEditState();
                            break;
                        case 4:
                            insertRoutePoint(selectedRoute, event);
                            restoreSingleEditState();
                            break;
                    }
                }
                if (selectedWayPoint != null) {
                    selectedWayPoint.setSelected(false);
                }
                routeSegmentSelection = -1;
                XYZ[0] = event.getX();
                XYZ[1] = event.getY();
                XYZ[2] = 0.0;
                res2D = xn3View.getResolution();
                xn3View.getCurPosFromPix(true, XYZ, GLA);
                if (mode == 1) {
                    selectedWayPoint = wayPointList.under(GLA[0], GLA[1], res2D, catchZoneRadius);
                }
                if ((mode == 4) && (selectedRoute != null)) {
                    selectedWayPoint = selectedRoute.under(GLA[0], GLA[1], res2D, catchZoneRadius);
                }
                if (selectedWayPoint != null) {
                    selectedWayPoint.setSelected(true);
                    if (listener != null) {
                        if (mode == 1) {
                            listener.onWayPointSelected(selectedWayPoint);
                        }
                        if (mode == 4) {
                            listener.onRoutePointSelected(selectedWayPoint);
                        }
                    }
                    return true;
                } else {
                    if (listener != null) {
                        if (mode == 1) {
                            listener.onWayPointUnselected();
                        }
                        if (mode == 4) {
                            listener.onRoutePointUnselected();
                        }
                    }
                    if ((mode == 4) && (routeList.getSelection() != -1)) {
                        // Latitude is passed before longitude here, the reverse of the under calls
                        // above.
                        routeSegmentSelection = routeList.current().getSegmentIndexUnder(GLA[1], GLA[0]);
                    }
                }
                // Every tap in view mode 3 is consumed.
                return true;
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            if (wayPointList == null) return false;
            if (routeList == null) return false;
            if (trackList == null) return false;
            if ((xn3View.getViewMode() == 3) && (selectedWayPoint != null) && dragWayPointEnabled) {
                XYZ[0] = event.getX();
                XYZ[1] = event.getY();
                XYZ[2] = 0.0;
                res2D = xn3View.getResolution();
                xn3View.getCurPosFromPix(true, XYZ, GLA);
                if (selectedWayPoint.isNear(GLA[0], GLA[1], res2D, catchZoneRadius)) {
                    originX = event.getX();
                    originY = event.getY();
                    dX = originX - selectedWayPoint.getX();
                    dY = originY - selectedWayPoint.getY();
                    drag = true;
                    return true;
                } else {
                    drag = false;
                }
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            if (wayPointList == null) return false;
            if (routeList == null) return false;
            if (trackList == null) return false;
            if (selectedWayPoint != null & drag & editable & (xn3View.getViewMode() == 3)) {
                selectedWayPoint.setX(event2.getX() + dX);
                selectedWayPoint.setY(event2.getY() + dY);
                XYZ[0] = event2.getX() - dX;
                XYZ[1] = event2.getY() - dY;
                XYZ[2] = 0.0;
                xn3View.getCurPosFromPix(true, XYZ, GLA);
                if ((GLA[0] >= -180.0) & (GLA[0] <= 180.0) &
                        (GLA[1] >= -90.0) & (GLA[1] <= 90.0)) {
                    selectedWayPoint.setGeoPosition(GLA[1], GLA[0], -9999.0f);
                    if (mode == 4) {
                        // The point's list route is rebuilt when the route at selectedRouteIndex
                        // still contains the point; otherwise selectedRoute, such as the routing
                        // manager's route, is rebuilt.
                        if ((selectedRouteIndex != -1) && (routeList != null) && (selectedRouteIndex < routeList.size())
                                && routeList.at(selectedRouteIndex).contains(selectedWayPoint)) {
                            Route route = routeList.at(selectedRouteIndex);
                            if (route != null) route.updateSegments();
                        } else {
                            if (selectedRoute != null) {
                                selectedRoute.updateSegments();
                            }
                        }
                    }
                    if (listener != null) {
                        if (mode == 1) {
                            listener.onWayPointMove(selectedWayPoint);
                        } else if (mode == 4) {
                            listener.onRoutePointMove(selectedWayPoint);
                        }
                    }
                }
            }
            return false;
        }


        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (wayPointList == null) return false;
            if (routeList == null) return false;
            if (trackList == null) return false;

            /* 触摸左侧二维窗口，设定目标 */
            if (xn3View.getViewMode() == 0) {
                double d;
                m_bLeftDClickOn = false;
                //按下位置转换为地理坐标
                double[] rxyzScr = {e.getX(), e.getY(), 0},
                        rgla = {0, 0, 0};
                if (!xn3View.getCurPosFromPix(true, rxyzScr, rgla )) return false;

                m_dTgtGLeft = rgla[0];
                m_dTgtLLeft = rgla[1];
                m_dTgtALeft = rgla[2];


                // The same constant is added to altitude as the radius for both the target and the
                // camera, and subtracted again when each frame is converted back.
                // 0.017453292519943295 converts degrees to radians.
                d = m_dTgtALeft + 6368000;
                //3D视图DC空间的观察点坐标(地球中心为原点)
                m_dTgtDCLeftX = (d) * Math.cos(m_dTgtLLeft * 0.017453292519943295) * Math.cos(m_dTgtGLeft * 0.017453292519943295);
                m_dTgtDCLeftY = d * Math.cos(m_dTgtLLeft * 0.017453292519943295) * Math.sin(m_dTgtGLeft * 0.017453292519943295);
                m_dTgtDCLeftZ = d * Math.sin(m_dTgtLLeft * 0.017453292519943295);

                /* 计算出当前位置在DC中的坐标 */
                m_dHeadingOrg = xn3View.getCurH();

                m_dOrgGLeft = xn3View.getCurG();
                m_dOrgLLeft = xn3View.getCurL();
                m_dOrgALeft = xn3View.getCurA();


                d = m_dOrgALeft + 6368000;
                m_dOrgDCLeftX = (d) * Math.cos(m_dOrgLLeft * 0.017453292519943295) * Math.cos(m_dOrgGLeft * 0.017453292519943295);
                m_dOrgDCLeftY = d * Math.cos(m_dOrgLLeft * 0.017453292519943295) * Math.sin(m_dOrgGLeft * 0.017453292519943295);
                m_dOrgDCLeftZ = d * Math.sin(m_dOrgLLeft * 0.017453292519943295);
                //--------------------计算出当前位置在DC中的坐标

                m_dTgtDCLeftX = m_dOrgDCLeftX + (m_dTgtDCLeftX - m_dOrgDCLeftX) * 0.55;
                m_dTgtDCLeftY = m_dOrgDCLeftY + (m_dTgtDCLeftY - m_dOrgDCLeftY) * 0.55;
                m_dTgtDCLeftZ = m_dOrgDCLeftZ + (m_dTgtDCLeftZ - m_dOrgDCLeftZ) * 0.55;

                //确定目标点与原点的距离
                m_dTgtDist = Math.sqrt(
                        Math.pow(m_dTgtDCLeftX - m_dOrgDCLeftX, 2) +
                                Math.pow(m_dTgtDCLeftY - m_dOrgDCLeftY, 2) +
                                Math.pow(m_dTgtDCLeftZ - m_dOrgDCLeftZ, 2));
                //---------------------确定目标点与原点的距离

                m_dTgtStpX = (m_dTgtDCLeftX - m_dOrgDCLeftX) / 40;
                m_dTgtStpY = (m_dTgtDCLeftY - m_dOrgDCLeftY) / 40;
                m_dTgtStpZ = (m_dTgtDCLeftZ - m_dOrgDCLeftZ) / 40;

                m_dTgtDistStp = Math.sqrt(
                        Math.pow(m_dTgtStpX, 2) +
                                Math.pow(m_dTgtStpY, 2) +
                                Math.pow(m_dTgtStpZ, 2));

                m_bLeftDClickOn = true;

                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.0f);
                valueAnimator.setDuration(1300);
                valueAnimator.start();

                //addUpdateListener监听动画过程中的值变化
                valueAnimator.addUpdateListener((animation) -> {
                    Float k = (Float) animation.getAnimatedValue();//获取到的是某一帧的时间占比(从ValueAnimator.ofFloat()中的参数获得范围)
                    double posX, posY, posZ, dist;
                    posX = m_dOrgDCLeftX + k * (m_dTgtDCLeftX - m_dOrgDCLeftX);
                    posY = m_dOrgDCLeftY + k * (m_dTgtDCLeftY - m_dOrgDCLeftY);
                    posZ = m_dOrgDCLeftZ + k * (m_dTgtDCLeftZ - m_dOrgDCLeftZ);


                    dist = Math.sqrt(Math.pow(posX, 2) + Math.pow(posY, 2) + Math.pow(posZ, 2));
                    double g = Math.atan2(posY, posX) * 57.29577951308232;
                    double l = Math.asin(posZ / dist) * 57.29577951308232;
                    xn3View.setNexGLA(g, l, dist - 6368000.);
                });
            }

            // View mode 3 zooms in over 500 ms by halving both the resolution and the distance
            // between the centre and the tapped point, keeping the centre on the line from the
            // tapped point. A centre 2000 units away at resolution 4 ends 1000 units away at
            // resolution 2.
            if (xn3View.getViewMode() == 3) {
                //应开始动画，将中心移动至触洗点处
                double[] rxyzScr = {e.getX(), e.getY(), 0},
                        rgla = {0, 0, 0};
                if (!xn3View.getCurPosFromPix(true, rxyzScr, rgla)) return false;

                m_dDoubleTapTgtG = rgla[0];
                m_dDoubleTapTgtL = rgla[1];
                m_dDoubleTapTrk = XN3.xnLibGetTrack(m_dDoubleTapTgtG, m_dDoubleTapTgtL,
                        xn3View.getLongitude(), xn3View.getLatitude());
                m_dDoubleTapOrgDist = XN3.xnLibGetDistance(m_dDoubleTapTgtG, m_dDoubleTapTgtL,
                        xn3View.getLongitude(), xn3View.getLatitude());

                m_dDoubleTapTgtDist = m_dDoubleTapOrgDist *0.5;

                m_dDoubleTapOrgRes2D = xn3View.getResolution();
                m_dDoubleTapTgtRes2D = m_dDoubleTapOrgRes2D *0.5;

                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.0f);
                valueAnimator.setDuration(500);
                valueAnimator.start();

                //addUpdateListener监听动画过程中的值变化
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        //获取到的是某一帧的时间占比(从ValueAnimator.ofFloat()中的参数获得范围）
                        Float k = (Float) valueAnimator.getAnimatedValue();
                        xn3View.setNexRes2D(m_dDoubleTapOrgRes2D + k * (m_dDoubleTapTgtRes2D - m_dDoubleTapOrgRes2D));
                        // On each frame the centre is projected from the tapped point along the
                        // bearing back toward the original centre, so the tapped point moves
                        // toward the view centre as the map zooms.
                        double dNexDist = m_dDoubleTapOrgDist - k*(m_dDoubleTapOrgDist - m_dDoubleTapTgtDist);
                        double[] gl = {0, 0};
                        XN3.xnLibGetProj(m_dDoubleTapTgtG, m_dDoubleTapTgtL, m_dDoubleTapTrk, dNexDist,
                                gl);
                        xn3View.setNexGL(gl[0], gl[1]);
                        invalidate();
                    }
                });

            }//应开始动画，将中心移动至触洗点处

            // Once the three lists exist, a double tap is consumed in every view mode.
            return true;
        }
    }

    // Map view: pinch-scale and two-finger rotate gesture handling, which drives the camera and the view state.
    private class OnRotateGestureListener implements RotateGestureDetector.OnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            float deltaAngle = detector.getRotationDegreesDelta();
            if (deltaAngle > 180) deltaAngle -= 360;
            if (deltaAngle < -180) deltaAngle += 360;
            if (xn3View.getViewMode() == 0) {
                m_fAbsAngle += deltaAngle;
            } else {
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

                        // With this factor equal to 1, the Cartesian point is the camera position
                        // at rotate begin, so the distance to the anchor, and with it the pitch,
                        // stays close to its starting value while the bearing changes.
                        double scaleFactor = (m_dTgt3DOrgCenter / m_dTgt3DOrgCenter); // Remove the scale effect (theoretically 1.0...)
                        double dR = XN3.xnLibGetConstRadius();
                        double dcx = m_dTgtCenterX + ((m_dOrgCenterX - m_dTgtCenterX) * scaleFactor);
                        double dcy = m_dTgtCenterY + ((m_dOrgCenterY - m_dTgtCenterY) * scaleFactor);
                        double dcz = m_dTgtCenterZ + ((m_dOrgCenterZ - m_dTgtCenterZ) * scaleFactor);
                        double dCenterRef = Math.sqrt(dcx * dcx + dcy * dcy + dcz * dcz);

                        double lonNew = Math.atan2(dcy, dcx) * 57.29577951308232;
                        double latNew = Math.asin(dcz / dCenterRef) * 57.29577951308232;
                        double dNew = XN3.xnLibGetDistance(m_dTgtGCenter, m_dTgtLCenter, lonNew, latNew);

                        double dPNew = m_dOrgPCenter + (((m_dTgt2DOrgCenter - dNew) / dR) * 57.29577951308232);

                        xn3View.setNexPitch(dPNew);
                        double[] pct = {0.0f, 0.0f};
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
                    return false;
                }
            } else {
                // Rotation starts only once the accumulated angle passes ±6 degrees during a
                // multi-touch gesture with no pinch active. Outside view mode 0, 10 degrees per
                // event adds 1.5, so the threshold is passed on the fifth event. The accumulator
                // is then reset, so the turn begins from zero instead of jumping.
                if (multipleTouches) {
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

            // In view mode 0, captures the anchor under the gesture's origin, the camera's
            // position, heading and pitch, and both points in Cartesian form; later rotate and
            // pinch frames move the camera relative to these. Other view modes only mark the
            // gesture as multi-touch.
            multipleTouches = true;

            if (xn3View.getViewMode() == 0) {
                // Detect the position, altitude, heading and pitch where the gesture occurred
                double[] xy = {detector.getCurrentOriginX(), detector.getCurrentOriginY(), 0.0};
                double[] posll = {0.0, 0.0, 0.0};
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
                m_fAbsAngle = 0.0f;
                return true;
            }
            return false;
        }

        @Override
        public void onRotateEnd(RotateGestureDetector detector) {
            // Ending a twist only clears rotating. The accumulated angle is reset at the next
            // rotate begin or when the threshold is crossed.
            rotating = false;
        }
    }

    // -------------------------- Nested class definitions --------------------------
    private class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            multipleTouches = true;
            scaleInProgress = false;
            m_fAbsScale = 1.0f;

            if (xn3View.getViewMode() == 3) {
                stretching = true;
                origRes2D = xn3View.getResolution();
                return true;
            }
            return xn3View.getViewMode() == 0;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // m_fAbsScale multiplies the per-event factors over the gesture, for example 1.1 then
            // 1.1 gives 1.21.
            float scaleFactor = detector.getScaleFactor();
            m_fAbsScale *= scaleFactor;
            double newRes;
            if (xn3View.getViewMode() == 3) {
                newRes = origRes2D / (1 + (0.65f * (detector.getScaleFactor() - 1)));   // Attenuated scale
                // Without automatic ensemble changes, the result is capped at the scale's maximum.
                // With them, the handler may switch maps, or broadcast when no map is available.
                if (autoChangeEnsembleActive) {
                    handleAutoChangeEnsemble(newRes, false);
                } else {
                    if (newRes <= XN3DataFile.getMaxRes2D(xn3View.getCurrentScale())) {
                        xn3View.setNexRes2D(newRes);
                    } else {
                        xn3View.setNexRes2D(XN3DataFile.getMaxRes2D(xn3View.getCurrentScale()));
                    }
                }
                scaleView.invalidate();
            }
            if (xn3View.getViewMode() == 0) {
                if (stretching) {
                    // The first scale event after stretching starts captures the anchor under the
                    // focus point and the camera state, the same values onRotateBegin captures.
                    if (!scaleInProgress) {
                        if (detector.isInProgress()) {
                            double[] xy = {detector.getFocusX(), detector.getFocusY(), 0.0};
                            double[] posll = {0.0, 0.0, 0.0};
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
                        // In follow mode, the camera distance is divided by the damped factor,
                        // kept at or above the minimum distance, and the camera is recomputed
                        // around the cursor.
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
                                if (!rotating) {
                                    xn3View.setNexHeading(cameraParams[3]);
                                }
                                xn3View.setNexPitch(cameraParams[4]);
                            }
                        } else {
                            double dHNew = m_dTgtROrgCenter;
                            // When not following, the camera slides along the line to the anchor.
                            // A total scale of 2 gives a ratio of 0.5, halving the distance; 0.8
                            // gives 2 − 0.8 = 1.2, moving the camera 20% further out.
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
                        // Stretching starts once the total scale leaves the 0.9 to 1.1 band while
                        // no rotation is active, and the accumulator then restarts at 1.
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
            // Only stretching is cleared here; scaleInProgress stays true until the next
            // onScaleBegin.
            stretching = false;
        }
    }
}
