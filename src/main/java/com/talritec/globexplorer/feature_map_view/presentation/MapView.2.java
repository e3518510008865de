package com.talritec.globexplorer.feature_map_view.presentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import com.talritec.globexplorer.Activities.MapRouteStepEditActivity;
import com.talritec.globexplorer.Activities.RoutePointPropertiesActivity;
import com.talritec.globexplorer.Activities.WayPointPropertiesActivity;
import com.talritec.globexplorer.Adapters.MapViewOptionsAdapter;
import com.talritec.globexplorer.AsyncTasks.FetchRouteAsync;
import com.talritec.globexplorer.Fragments.DialogFragments.DelimitationCircleDialogFragment;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Managers.BitmapManager;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.Models.Box;
import com.talritec.globexplorer.Models.DelimitationCircle;
import com.talritec.globexplorer.Models.GeoPoint;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.RotateGestureDetector;
import com.talritec.globexplorer.Utils.AlertDialogUtils;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.HelperUtils;
import com.talritec.globexplorer.XN3.XN3View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Custom view holding the way point and route lists, the gesture detectors and the shared drawing
 * resources; the options callbacks act on the position of the last long press or on a chosen way
 * point.
 */
public class MapView extends View {

    public static final String TAG;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    private final RotateGestureDetector rotateGestureDetector;
    private boolean editable;

    // resources, drawable and bitmap
    private static boolean isResourceDone;
    /**
     * Bitmaps, drawables and paints below are static: they are decoded and built once by the first
     * constructed MapView and shared by every later instance.
     */
    private static Bitmap driverBitmap;
    private static Bitmap finishFlagBitmap;
    private static Bitmap startFlagBitmap;
    private static Bitmap pinBitmap;
    private static Bitmap placePinBitmap;
    private static Bitmap crossBitmap;
    private static Drawable compassFrameDrawable;
    private static Drawable compassArrowDrawable;
    private static ColorFilter colorFilter;
    // painter
    private static Paint textStrokePaint;
    private static Paint textFillPaint;
    private static Paint selectionCirclePaint;
    private static Paint paint;
    private static Paint shapePointPaint;
    private static Paint trackPaint;
    private static Paint trackPaintOverTrackMain;
    private static Paint trackPaintOverTrackOutline;
    private static Paint delimitationCirclePaint;
    private static Paint dimPaint;
    private static Paint transparentPaint;
    // mask boxes
    private static List<Box> maskBoxes;

    /**
     * Thickness in dp; only read while building the shared paints, where it is multiplied by
     * density.
     */
    private float trackThickness = 5.0F;
    private float overTrackThickness = 5.0F;

    /**
     * Static, so a circle set from one MapView is the circle of every MapView.
     */
    private static DelimitationCircle delimitationCircle;
    private boolean removeDelimitationCircle;

    private LongPressListener longPressListener = null;
    private WayPointList wayPointList = null;
    private RouteList routeList = null;
    private Route routeUnderCreation;

    private XN3View xn3View;

    private AppCompatActivity activity;

    /**
     * Static, so each constructed MapView overwrites this value for all instances.
     */
    private static boolean autoChangeEnsembleActive;

    private MapViewListener listener;
    private MotionEvent longPressEvent;
    private GeoPoint longPressGeoPoint;

    // single edit mode
    private final int SINGLE_EDIT_MODE_NONE = 0;
    private final int SINGLE_EDIT_MODE_WAY_POINT = 1;
    private final int SINGLE_EDIT_MODE_ROUTE = 2;
    private final int SINGLE_EDIT_MODE_ROUTE_POINT_PROPERTIES = 3;
    private final int SINGLE_EDIT_MODE_ROUTE_POINT_INSERTION = 4;
    /**
     * -1 means no routeList entry is selected. Set by onWayPointSelected and read as an index into
     * routeList by the route point and route actions.
     */
    private int selectedRouteIndex = -1;
    private WayPoint selectedWayPoint;
    private Route selectedRoute = null;
    /**
     * Filled by updateGLA from a touch event; index 1 is passed on as latitude and index 0 as
     * longitude.
     */
    private final double[] GLA = new double[]{0,0,0};

    /**
     * Handles choices from the map options menu. Actions about the long-pressed spot do nothing
     * when no long press has been recorded.
     */
    private final MapViewOptionsAdapter.MapViewOptionsItemClickListener
            optionsItemClickListener = new MapViewOptionsAdapter.MapViewOptionsItemClickListener() {
        @Override
        public void onCreateWayPointSelected() {
            if (longPressEvent != null) {
                updateGLA(longPressEvent);
                WayPoint wayPoint = new WayPoint(longPressEvent.getX(), longPressEvent.getY());
                wayPoint.setName(wayPointList.nextWayPointName());
                wayPoint.setColor(PreferenceManager.getDefaultSharedPreferences(getContext())
                        .getInt("prefs_pointsColor", 0xff009fe3));
                wayPoint.setGeoPosition(GLA[1], GLA[0], -9999.0F);
                wayPointList.appendWayPoint(wayPoint);
                // Only the application's own list is persisted; a view given another list keeps
                // the new point in memory only.
                if (wayPointList.equals(GlobeXplorerApplication.getWayPointList())) {
                    // add new wayPoint to database
                    Executors.newSingleThreadExecutor().execute(() -> {
                        long result = GlobeXplorerApplication.getGlobeXplorerDatabase().addWayPoint(wayPoint);
                        DLog.d(TAG, "wayPoint insert = " + result);
                    });
                }
                if (listener != null)
                    listener.onWayPointAdded(selectedWayPoint);
                invalidate();
            }
        }
        @Override
        public void onCreateRouteSelected() {
            if (longPressEvent != null) {
                updateGLA(longPressEvent);
                Route route = new Route();
                route.setColor(GlobeXplorerApplication.getPreferences().getInt("prefs_routeColor", 0xffe6007e));
                route.setName(HelperUtils.createRouteName(GlobeXplorerApplication.getRouteList()));
                GlobeXplorerApplication.getRouteList().addRoute(route);
                // The route was just appended to the application list, so size() - 1 is its index
                // there for the editor.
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
            setSingleEditState(wayPoint, SINGLE_EDIT_MODE_WAY_POINT);
        }
        @Override
        public void onEditWayPointSelected(WayPoint wayPoint) {
            Intent intent = new Intent(getContext(), WayPointPropertiesActivity.class);
            intent.putExtra("wayPointIndex", wayPointList.indexOf(wayPoint));
            // no result expected
            getContext().startActivity(intent);
        }
        @Override
        public void onCreateDelimitationCircleSelected() {
            if (activity != null) {
                DelimitationCircleDialogFragment fragment
                        = new DelimitationCircleDialogFragment();
                // longPressGeoPoint is read when the radius arrives, not when the dialog opens,
                // and a new GeoPoint is built from it at that moment.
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
                // Here the circle is built on the favorite way point object itself rather than on
                // a new GeoPoint.
                fragment.setOnRadiusSelectedListener(radius -> {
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
            // Only raises the flag; delimitationCircle itself stays set here.
            removeDelimitationCircle = true;
        }
        // delete way point
        @Override
        public void onDeleteWayPointSelected(WayPoint wayPoint) {
            AlertDialogUtils.getSingleInstance()
                    .getBuilderDeletion(getContext(), wayPoint.getName())
                    .setPositiveButton(getContext().getResources().getString(R.string.delete), (dialogInterface, i) -> {
                        // A database id of -1 skips the database removal; the point still leaves
                        // the application list.
                        if (wayPoint.getDatabaseId() != -1) {
                            Executors.newSingleThreadExecutor().execute(() -> {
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
                        // The in-memory flag changes at once so the next draw reflects it; the
                        // stored column is written in the background.
                        wayPoint.setDisplay(false);
                        if (wayPoint.getDatabaseId() != -1) {
                            Executors.newSingleThreadExecutor().execute(() -> {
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
            setSingleEditState(routePoint, SINGLE_EDIT_MODE_ROUTE);
        }
        @Override
        public void onInsertRoutePointSelected() {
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
            // Mode 1 addresses the navigation route by point index alone; mode 0 also passes
            // selectedRouteIndex so the point is looked up in routeList.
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
                            // The navigation route never drops below two points through this
                            // action; at two or fewer a message is shown and nothing is deleted.
                            if (RoutingApiManager.getCurrentRoute().size() > 2) {
                                RoutingApiManager.getCurrentRoute().delete(routePoint);
                            } else {
                                Toast.makeText(getContext(),
                                        getContext().getResources().getString(R.string.nav_route_min_points),
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Uses selectedRouteIndex recorded by the preceding
                            // onWayPointSelected.
                            routeList.at(selectedRouteIndex).delete(routePoint);
                            // database update
                            if (routeList.equals(GlobeXplorerApplication.getRouteList())) {
                                Executors.newSingleThreadExecutor().execute(() -> {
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
            String routeName = "";
            // The navigation route has no name in routeList, so a fixed label is shown instead.
            if (selectedRoute != null && selectedRoute.equals(RoutingApiManager.getCurrentRoute())) {
                routeName = "Route de navigation";
            } else { // from list
                routeName = routeList.at(selectedRouteIndex).getName();
            }
            String finalRouteName = routeName;
            AlertDialogUtils.getSingleInstance()
                    .getBuilderHide(getContext(), finalRouteName)
                    .setPositiveButton(getContext().getResources().getString(R.string.ok), (dialogInterface, i) -> {
                        route.setDisplay(false);
                        if (routeList.equals(GlobeXplorerApplication.getRouteList())) {
                            Executors.newSingleThreadExecutor().execute(() -> {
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
            // routeUnderCreation holds at most one point: any earlier point is cleared before the
            // new one is appended.
            if (routeUnderCreation.size() > 0)
                routeUnderCreation.clear();
            routeUnderCreation.appendWayPoint(wayPoint);
            invalidate();
        }
        @Override
        public void onClickRefreshCalculateOt() {
            if (RoutingApiManager.isRoutingDataSet()) {
                if (HelperUtils.isNetworkAvailable(getContext())) {
                    // Nothing runs when the hosting activity does not implement EventListener3;
                    // the other two branches show a message.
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

    private final float density;
    private final String startRoutePointSuffix;
    private final String endRoutePointSuffix;
    private final float textSize;
    private final float selectionCircleRadius;
    private final float routePointSize;
    private final float catchZoneRadius;
    private final float trackLineStrokeWidth;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Pixel sizes come from dimension resources; density is kept to turn the dp thicknesses of
        // the track paints into pixels.
        density = getResources().getDisplayMetrics().density;
        startRoutePointSuffix = getResources().getString(R.string.startRoutePointSuffix);
        endRoutePointSuffix = getResources().getString(R.string.endRoutePointSuffix);
        textSize = getResources().getDimensionPixelSize(R.dimen.mapViewTextSize);
        float selectionCircleBorderWidth = getResources().getDimensionPixelSize(R.dimen.mapViewSelectionCircleBorderWidth);
        selectionCircleRadius = getResources().getDimensionPixelSize(R.dimen.mapViewSelectionCircleRadius);
        routePointSize = getResources().getDimensionPixelSize(R.dimen.mapViewRoutePointSize);
        catchZoneRadius = getResources().getDimensionPixelSize(R.dimen.mapViewCatchZoneRadius);
        trackLineStrokeWidth = getResources().getDimensionPixelSize(R.dimen.mapViewTrackLine2DStrokeWidth);

        // The layout editor preview does not read the application preferences and always enables
        // automatic ensemble change.
        if (isInEditMode())
            autoChangeEnsembleActive = true;
        else
            autoChangeEnsembleActive = GlobeXplorerApplication.getPreferences()
                    .getInt("prefs_auto_change_ensemble", 0) == 1;

        editable = false;

        // gesture detectors init
        gestureDetector = new GestureDetector(context, new GestureListener());
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
        rotateGestureDetector = new RotateGestureDetector(context, new OnRotateGestureListener());

        // shared resources are created only once for all instances
        if (!isResourceDone) {
            // text persistent attributes
            textStrokePaint = new Paint();
            // These sizes come from whichever MapView is constructed first; later instances reuse
            // the same static paints even if their dimension resources differ.
            textStrokePaint.setTypeface(Typeface.DEFAULT_BOLD);
            textStrokePaint.setTextAlign(Paint.Align.CENTER);
            // FILL_AND_STROKE widens every glyph by the 2 px stroke, so this paint draws a thicker
            // copy of the same text than textFillPaint.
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

            trackPaint = new Paint();
            // Stroke width in pixels is 5 dp times density, e.g. 10 px at density 2.0. It is fixed
            // when the static paint is built, so later changes to trackThickness do not reach it.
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
            // Alpha 80 of 255, about 31 percent opaque black.
            dimPaint.setAlpha(80);

            transparentPaint = new Paint();
            // CLEAR mode erases destination pixels to full transparency instead of painting over
            // them.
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
            // Replaces the decoded bitmap with a resized one of the fixed 64 and 128 sizes passed
            // here.
            placePinBitmap = BitmapManager.getResizedBitmap(placePinBitmap, 64, 128);

            compassFrameDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.compass_frame_medium_24);
            compassArrowDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.compass_arrow_medium_24);

            // Multiplying each channel by white (255/255) and adding 0 maps every color to itself.
            colorFilter = new LightingColorFilter(Color.WHITE, 0);

            maskBoxes = new ArrayList<>();

            // Set last so a later constructor skips this block only once all shared resources
            // exist.
            isResourceDone = true;
        }

        refreshPreferences();
    }
}
