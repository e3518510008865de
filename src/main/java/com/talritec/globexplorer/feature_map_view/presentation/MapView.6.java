package com.talritec.globexplorer.feature_map_view.presentation;

import android.content.ContentValues;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.talritec.globexplorer.Adapters.MapViewOptionsAdapter;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpShape;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.Models.Database.Toponyme.Place;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.GeoPoint;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Views.MapView.Compass;
import com.talritec.globexplorer.Views.MapView.ScaleView;
import com.talritec.globexplorer.XN3.XN3DataFile;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.feature_navigation.domain.model.Navigator;
import com.talritec.xn3.XN3;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executors;

public class MapView extends View {

    public static final String TAG;
    private XN3View xn3View;

    private WayPoint selectedWayPoint;
    private Route selectedRoute;
    private int selectedRouteIndex;

    /**
     * Static, so the flag is shared by every MapView.
     */
    private static boolean autoChangeEnsembleActive;

    private int mode;

    private boolean showRouteLabels = true;

    private LongPressListener longPressListener = null;
    private TouchEventDelegate touchEventDelegate = null;

    public void zoomOutChangeEnsemble() {
        //check for lower scale map
        String lowerScale = GlobeXplorerApplication.getXN3DataCollection().getNextEnsemble(xn3View.getLatitude(), xn3View.getLongitude(),
                xn3View.getCurrentEnsemble(), true);

        // null means no further ensemble exists in this direction at the current position, so the
        // current ensemble is reported back instead.
        if (lowerScale == null) {
            //already the lowest scale map
            Intent intent = new Intent("notify_no_scale");
            // 1 marks the zoom-out direction (flag true). zoomInChangeEnsemble sends 0.
            intent.putExtra("zoom", 1);
            intent.putExtra("ensemble", xn3View.getCurrentEnsemble());
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        } else {
            updateXN3Ensemble(lowerScale);
            // Redraws the scale bar after 50 ms, once the new ensemble is in place.
            scaleView.postInvalidateDelayed(50);
            //send broadcast with the new ensemble
            Intent intent = new Intent("notify_new_scale");
            intent.putExtra("ensemble", lowerScale);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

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
     * Uses screen pixels. The bounds are inclusive, so a point exactly on an edge, such as x ==
     * getWidth(), counts as visible.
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

    private WayPointList wayPointList = null;
    public void setWayPointList(WayPointList list) {
        wayPointList = list;
    }

    private RouteList routeList = null;

    public RouteList getRouteList() {
        return routeList;
    }

    public void setRouteList(RouteList routeList) {
        this.routeList = routeList;
    }

    private TrackList trackList = null;

    public TrackList getTrackList() {
        return trackList;
    }

    public void setTrackList(TrackList list) {
        trackList = list;
    }


    private Compass compass = null;
    private Explorer explorer = null;
    private Navigator navigator = null;
    private ScaleView scaleView = null;

    private boolean showDataSets = false;

    public void setShowDataSets(boolean showDataSets) {
        this.showDataSets = showDataSets;
    }

    private boolean editable;

    private int singleEditMode;

    private boolean dragWayPointEnabled = true;

    private boolean isRouteEdit = false; //indicate when a route is actively being edited
    private float stretchFactor = 2.0f;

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
     * Expects a non-null point. The previous selection is cleared first so that only one point is
     * flagged. Only modes 1, 4 and 8 notify the listener.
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

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setIsRouteEdit(boolean isEdit) {
        isRouteEdit = isEdit;
    }

    //-------------------------------------------------------------------------
    //--XN3View access---------------------------------------------------------

    public float getLatitude() {
        // The view's double value is narrowed to float.
        return (float)xn3View.getLatitude();
    }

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

    //-------------------------------------------------------------------------

    private final double[] XYZ =  {0,0,0};
    /**
     * Reused scratch buffers for pixel-to-geo conversion. GLA holds longitude, latitude, altitude
     * in that order.
     */
    private final double[] GLA = {0,0,0};
    private int m_iNbLegPart = 0;
    private int m_iNbLegPoint0 = 0;
    /**
     * Fixed 512-element buffers for the first and second parts of a leg.
     */
    private double[] m_LegPoint0 = new double[512];
    private int m_iNbLegPoint1 = 0;
    private double[] m_LegPoint1 = new double[512];
    private double[] boundingBox = null;

    public void setBoundingBox(double[] boundingBox) {
        this.boundingBox = boundingBox;
    }

    //Variables used for Route Creation
    private boolean longPressRouteCreation = false;


    private Route routeUnderCreation;

    private int routeCreationMode;

    private boolean crossHairDisabled = false;

    public void setRouteCreationMode(int mode) {
        routeCreationMode = mode;
    }

    /**
     * Returns 0 when another ensemble was opened, -1 when one was needed but none exists in that
     * direction, and 1 when the resolution fits the current scale and no switch is made.
     */
    public int handleAutoChangeEnsemble(double resolution, boolean silent) {
        boolean change = false;
        boolean increaseMapType = false;

        // A resolution in the range (min, max] of the current scale is applied as is. Above max,
        // the next ensemble is looked up with the flag true, the same direction
        // zoomOutChangeEnsemble uses.
        if (resolution <= XN3DataFile.getMaxRes2D(xn3View.getCurrentScale())) {
            //zoom to fit between low and high limit
            if (resolution > XN3DataFile.getMinRes2D(xn3View.getCurrentScale()))
            //zoom normally, do not change map
                xn3View.setNexRes2D(resolution);
            else {
                // At or below min, the resolution is clamped to min before the switch is tried, so
                // the view stays at min if no other ensemble exists. Above max, nothing is applied
                // before the lookup.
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
                // silent only suppresses the broadcast; the caller still gets -1.
                if (!silent) {
                    //send broadcast that no other scale is available
                    Intent intent = new Intent("notify_no_scale");
                    // Same encoding as the manual zoom methods: 1 when the lookup went toward the
                    // flag-true direction, 0 otherwise.
                    intent.putExtra("zoom", increaseMapType ? 1 : 0);
                    intent.putExtra("ensemble", xn3View.getCurrentEnsemble());
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }
                return -1; //error, no other ensemble available
            }
        }
        return 1; //ok, no change requested
    }

    private void updateXN3Ensemble(String path) {
        // Rendering is paused while the ensemble, resolution and camera are replaced, and resumed
        // only after all of them are set.
        xn3View.disableRendering();
        xn3View.openEnsemble(path, true);

        ArrayList<XN3DataFile> ensembleFiles = GlobeXplorerApplication.getXN3DataCollection().getDataFilesFromEnsemble(path);
        //always use first file in ensemble to determine the scale
        XN3DataFile file = ensembleFiles.get(0);
        int scale = file.getScale();

        //set the map and slew resolution
        double res = xn3View.getResolution();
        // Caps the resolution at one eighth of the scale's max. For example, with a max of 80 the
        // cap is 10: a current resolution of 25 becomes 10, and 6 stays 6.
        if (res >= XN3DataFile.getMaxRes2D(scale) / 8.0) {
            res = XN3DataFile.getMaxRes2D(scale) / 8.0;
        }
        xn3View.setNexRes2D(res);

        xn3View.setCamPitch(file.getPitchUse());
        xn3View.setCamDistance(file.getDistanceUse());
        // The minimum camera distance is a tenth of the file's distance, so 5000 gives 500.
        xn3View.setCamMinDistance(file.getDistanceUse() / 10.0);
        xn3View.setNexGL(xn3View.getLongitude(), xn3View.getLatitude());
        xn3View.enableRendering();

        postInvalidateDelayed(50);
    }

    // ------------------------------------------------------------------------

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            // On becoming visible, only a pending mode 3 edit is closed, after its route segments
            // are refreshed. restoreSingleEditState has no case 3, so only its shared reset at the
            // end applies.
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

    //true while a single edit is in progress
    private boolean singleEditInProgress = false;

    private void setSingleEditState(int type) {
        setSingleEditState(null, type);
    }

    /**
     * Any type, including ones not listed in the switch, marks an edit in progress and turns on
     * dragging and editing with the crosshair hidden.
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
     * Clears the in-progress flag first. What is saved and deselected depends on singleEditMode.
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
                    ContentValues contentValues = selectedWayPoint.getContentValues();
                    // The database write runs off the calling thread on a new single-thread
                    // executor. The log line reports the returned flag.
                    Executors.newSingleThreadExecutor().execute(() -> {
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

                    Executors.newSingleThreadExecutor().execute(() -> {
                        boolean flag = GlobeXplorerApplication.getGlobeXplorerDatabase().updateRoute(selectedRoute);
                        DLog.d(TAG, "route " + selectedRoute.getName() + " update = " + flag);
                    });
                }
                if (selectedWayPoint != null) {
                    selectedWayPoint.setSelected(false);
                    selectedWayPoint = null;
                }
                if (listener != null) {
                    listener.onRoutePointUnselected();
                }
                // While a route edit is active, mode keeps its route-point value of 4.
                if (!isRouteEdit)
                    mode = 0;
                break;

            case 4:
                //route point insert
                boolean isEdit = isRouteEdit;
                if (selectedRoute != null && selectedRoute != RoutingApiManager.getCurrentRoute()) {
                    Executors.newSingleThreadExecutor().execute(() -> {
                        boolean flag = GlobeXplorerApplication.getGlobeXplorerDatabase().updateRoute(selectedRoute);
                        DLog.d(TAG, "route " + selectedRoute.getName() + " update = " + flag);
                        // The route is cleared on the worker thread only after the save.
                        if (!isEdit)
                            selectedRoute = null;
                    });
                }
                if (!isRouteEdit) {
                    selectedRouteIndex = -1;
                    //deselect route
                    routeList.setSelection(selectedRouteIndex);
                }
                // There is no break here, so case 4 falls into default, which only breaks.
                longPressListener.onInsertRoutePointEnded();

            default:
                break;
        }

        // While a route edit is active, the edit mode and the drag and edit flags survive so
        // editing can continue. The crosshair is always re-enabled.
        if (!isRouteEdit) {
            singleEditMode = 0;
            dragWayPointEnabled = false;
            editable = false;
        }
        crossHairDisabled = false;
    }

    public void cancelRoutePointInsertion() {
        if (singleEditMode == 4) {
            restoreSingleEditState();
        }
    }

    private void updateGLA(MotionEvent event) {
        XYZ[0] = event.getX();
        XYZ[1] = event.getY();
        XYZ[2] = 0;
        xn3View.getCurPosFromPix(true, XYZ, GLA);
    }

    public GeoPoint getCenterPoint() {
        double[] xyz = new double[3];
        double[] gla = new double[3]; // longitude, latitude, altitude

        // Integer division, so a width of 1081 gives 540.
        xyz[0] = getWidth() / 2;
        xyz[1] = getHeight() / 2;
        xyz[2] = 0;

        xn3View.getCurPosFromPix(true, xyz, gla);

        // gla holds longitude then latitude, so the indices are swapped for GeoPoint.
        return new GeoPoint(gla[1], gla[0], -9999f);
    }


    /**
     * Only routes that already have at least two points get a new point. Shorter routes are left
     * unchanged.
     */
    public void insertRoutePoint(Route route, MotionEvent event) {
        updateGLA(event);
        double lat = GLA[1];
        double lon = GLA[0];

        if (route.size() > 1) {
            com.talritec.globexplorer.Models.WayPoint routePoint = new com.talritec.globexplorer.Models.WayPoint(event.getX(), event.getY());
            routePoint.setGeoPosition(lat, lon, -9999f);
            routePoint.setColor(route.getColor());
            // The name is based on the size, not the position. A point inserted mid-route into a
            // 3-point route is still named "RP4".
            routePoint.setName("RP" + Integer.valueOf(route.size() + 1).toString());
            int wpIndex = route.getWayPointInsertionIndex(lat, lon);
            // An insertion index equal to the size means the point goes after the last one.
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

    private ArrayList<ShpShape> shpShapes;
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

    public void refreshTrackLine(double latPrev, double lonPrev, double latDest, double lonDest) {
        XN3.xnLegDefine(xn3View.getXN3(), latPrev, lonPrev, latDest, lonDest, 4);
        m_iNbLegPart = XN3.xnLegGetNbPart(xn3View.getXN3());

        // The counts are reset first so that points left from an earlier leg are not used when the
        // new leg has fewer parts. Parts beyond the second are ignored.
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


    public interface LongPressListener {
        void onClickOptionsMenuStartOverTrack(WayPoint wayPoint);
        void onClickOptionsMenuStartOverTrack();
        void onLongPressDialogFragmentRequest(int type, WayPoint wayPoint, Route route, boolean on);
        void onLongPressDialogFragmentRequest(int type, WayPointList wayPointList, Map<WayPoint, Route> cache);
        void onNavigateByBearingRequested(WayPoint wayPoint);
        void onInsertRoutePointStarted();
        void onInsertRoutePointEnded();
    }

    public interface TouchEventDelegate {
        void onMapMove();
        void onMapMoveEnded();
        void onMapTouchDown();
        void onMapSingleTapUp();
        void onPlaceClicked(Place place);
    }

    private final MapViewOptionsAdapter.MapViewOptionsItemClickListener optionsItemClickListener;

    public MapViewOptionsAdapter.MapViewOptionsItemClickListener getOptionsItemClickListener() {
        return optionsItemClickListener;
    }

    private MapViewListener listener;

    public void setOnNavigationMapViewUpdateListener(MapViewListener updateListener) {
        this.listener = updateListener;
    }

    public interface MapViewListener {
        void onWayPointSelected(WayPoint wayPoint);
        void onWayPointUnselected();
        void onRoutePointSelected(WayPoint wayPoint);
        void onRoutePointUnselected();
        void onTrackSelected();
        void onWayPointAdded(WayPoint newWayPoint);
        void onWayPointMove(WayPoint wayPoint);
        void beforeWayPointDeleted(WayPoint wayPoint);
        void afterWayPointDeleted();
        void onRoutePointAdded(WayPoint newWayPoint);
        void onRoutePointMove(WayPoint newWayPoint);
        void beforeRoutePointDeleted(WayPoint wayPoint);
        void afterRoutePointDeleted();
        void afterMoved();
    }
}
