package com.talritec.globexplorer.feature_map_view.presentation;

import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.Models.DelimitationCircle;
import com.talritec.globexplorer.Models.GeoPoint;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.XN3.XN3View;
import java.util.HashMap;
import java.util.Map;

/**
 * Map overlay view that turns gestures into selection, dragging and route-point creation on
 * waypoints, routes and the current routing route. The gesture handlers only act while xn3View is
 * in view mode 3.
 */
public class MapView extends View {
    private MapViewListener listener;
    private LongPressListener longPressListener = null;
    private TouchEventDelegate touchEventDelegate = null;
    private XN3View xn3View;
    private WayPointList wayPointList = null;
    private RouteList routeList = null;
    private TrackList trackList = null;
    private int mode;
    private int singleEditMode;
    private int selectedRouteIndex;
    private WayPoint selectedWayPoint;
    private Route selectedRoute;
    /**
     * -1 means no segment is selected. Every single tap resets it before a new hit test.
     */
    private int routeSegmentSelection = -1;
    private boolean drag = false;
    private boolean dragWayPointEnabled = true;
    /**
     * Scratch buffers shared by all gesture handlers. XYZ holds the pixel input and GLA the
     * converted position, so each handler refills GLA before reading it. GLA[0] is range-checked
     * as longitude (±180) and GLA[1] as latitude (±90).
     */
    private final double[] XYZ = {0.0, 0.0, 0.0};
    private final double[] GLA = {0.0, 0.0, 0.0};
    private boolean editable;
    /**
     * Static, so all instances share it. Here it only decides the boolean passed to the long-press
     * listener.
     */
    private static DelimitationCircle delimitationCircle;
    private final float catchZoneRadius;
    double res2D;
    private MotionEvent longPressEvent;
    private GeoPoint longPressGeoPoint;
    private boolean longPressRouteCreation = false;
    private boolean singleEditInProgress = false;
    private int routeCreationMode;
    private Route routeUnderCreation;
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent event) {
            if (longPressListener != null) {
                longPressEvent = event;
                updateGLA(longPressEvent);
                // Latitude comes first here (GLA[1], then GLA[0]), and every setGeoPosition call
                // below uses the same order.
                longPressGeoPoint = new GeoPoint(GLA[1], GLA[0], -9999.0f);
                if (xn3View.getViewMode() == 3) {
                    if (routeList != null) {
                        // Clear all previous selection flags before the hit test, so only what
                        // this press picks up is marked.
                        routeList.deselectAllWayPoints();
                    }
                    if (wayPointList != null) {
                        wayPointList.deselectAll();
                    }
                    res2D = xn3View.getResolution();
                    WayPointList wayPointListTemp = new WayPointList();
                    Map<WayPoint, Route> routeMap = new HashMap<>();
                    // ID first counts the visible points under the press. Below it is reused as
                    // the action code sent to the listener: -1 closed route, 0 creation, 1
                    // waypoint, 2 route point, 3 several points, 4 insertion.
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
                                        // When several routes have a point under the press, the
                                        // last match wins for selectedRouteIndex, selectedRoute
                                        // and tempRoute. A hit on the routing route updates
                                        // selectedRoute but not selectedRouteIndex.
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
                    // The current routing route is left out of the hit test in mode 2.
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
                    if (ID != 0) {
                        if (ID == 1) {
                            longPressedWayPoint = wayPointListTemp.at(0);
                            if (routeCreationMode == 3 && longPressRouteCreation) {
                                // In mode 3, pressing the first point of the route under creation
                                // closes the route. ID -1 suppresses both point creation and the
                                // listener call.
                                if (routeUnderCreation != null && routeUnderCreation.size() > 0 && longPressedWayPoint.equals(routeUnderCreation.at(0))) {
                                    ID = -1; // L'itinéraire est fermé
                                } else {
                                    // Insertion is not handled here. With longPressOutsideWayPoint
                                    // false, ID 4 is forwarded to the listener.
                                    ID = 4; // Insertion de points de route
                                    longPressOverSingleWayPoint = false;
                                }
                            } else if (routeCreationMode != 3 && longPressRouteCreation) {
                                // In the other creation modes, a single hit builds the new point
                                // from the hit waypoint instead of the raw press position.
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
                    if (longPressOutsideWayPoint) {
                        // Create new wayPoint
                        WayPoint wayPoint = new WayPoint(longPressEvent.getX(), longPressEvent.getY());
                        if (longPressOverSingleWayPoint) {
                            // A hit route point (toponym type 1) is copied straight in. Any other
                            // hit type asks first whether to copy it or to use the pressed
                            // coordinates.
                            if (longPressedWayPoint.getToponymType() == 1) {
                                WayPoint rp = WayPoint.copyFrom(longPressedWayPoint);
                                rp.setColor(routeUnderCreation.getColor());
                                // The name is computed before the append. A route holding 2 points
                                // gets "RP3".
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
                                // The item indexes must match the order of the string array
                                // resource: 0 copies the hit point, 1 creates a point at the press
                                // position, 2 only closes the dialog.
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
                                                // Recomputed because GLA is shared. Other gestures
                                                // may have overwritten it before the dialog is
                                                // answered.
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
                            // Modes 0 and 2 rely on the invalidate at the end of onLongPress for
                            // the redraw. Modes 1 and 3 also redraw right away.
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
                                    // Mode 3 restarts the route on a long press over empty map, so
                                    // the new point becomes RP1.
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
                        if (ID != -1) {
                            // Only ID 3 carries several points, so the listener gets the list plus
                            // the point-to-route map. Every other code sends one point and its
                            // route.
                            if (ID == 3) {
                                longPressListener.onLongPressDialogFragmentRequest(ID, wayPointListTemp, routeMap);
                            } else {
                                longPressListener.onLongPressDialogFragmentRequest(ID, longPressedWayPoint, tempRoute, delimitationCircle != null);
                            }
                        }// Pas de gestionnaire nécessaire lorsqu'un itinéraire est fermé
                    }
                }
            }
            // Redraws after every long press, including when no listener is set.
            invalidate();
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Notified before the null checks, so the delegate sees every tap.
            if (touchEventDelegate != null) touchEventDelegate.onMapSingleTapUp();
            if (wayPointList == null) return false;
            if (routeList == null) return false;
            if (trackList == null) return false;
            if (xn3View.getViewMode() == 3) {
                if (singleEditInProgress) {
                    // Mode 4 inserts the tapped position into selectedRoute before the edit state
                    // is restored. Modes 1 and 2 only restore.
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
                // The old selection is cleared first. A tap on empty map therefore leaves nothing
                // selected.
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
                    // When no point is hit in mode 4, the tap can select a route segment instead.
                    // getSegmentIndexUnder takes latitude first.
                    if ((mode == 4) && (routeList.getSelection() != -1)) {
                        routeSegmentSelection = routeList.current().getSegmentIndexUnder(GLA[1], GLA[0]);
                    }
                }
                // Every tap in view mode 3 counts as consumed, hit or not.
                return true;
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            if (wayPointList == null) return false;
            if (routeList == null) return false;
            if (trackList == null) return false;
            // A drag can only start on a point that is already selected and within the catch zone.
            if ((xn3View.getViewMode() == 3) && (selectedWayPoint != null) && dragWayPointEnabled) {
                XYZ[0] = event.getX();
                XYZ[1] = event.getY();
                XYZ[2] = 0.0;
                res2D = xn3View.getResolution();
                xn3View.getCurPosFromPix(true, XYZ, GLA);
                // The offset between the finger and the point is stored so the point keeps its
                // relative position while dragging instead of jumping under the finger.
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
            // Non-short-circuit &: all operands are evaluated, but selectedWayPoint is not
            // dereferenced here, so a null only makes the test false.
            if (selectedWayPoint != null & drag & editable & (xn3View.getViewMode() == 3)) {
                selectedWayPoint.setX(event2.getX() + dX);
                selectedWayPoint.setY(event2.getY() + dY);
                XYZ[0] = event2.getX() - dX;
                XYZ[1] = event2.getY() - dY;
                XYZ[2] = 0.0;
                xn3View.getCurPosFromPix(true, XYZ, GLA);
                // The screen position is always updated. The geographic position changes only when
                // the converted position is a valid longitude and latitude, so a drag off the
                // globe leaves it unchanged.
                if ((GLA[0] >= -180.0) & (GLA[0] <= 180.0) &
                        (GLA[1] >= -90.0) & (GLA[1] <= 90.0)) {
                    selectedWayPoint.setGeoPosition(GLA[1], GLA[0], -9999.0f);
                    // Route segments are rebuilt after a route point moves so the lines follow it.
                    if (mode == 4) {
                        if ((selectedRouteIndex != -1) && (routeList != null) && (routeList.size() < selectedRouteIndex - 1)) {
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
            // Always returns false, even when a point was moved.
            return false;
        }
    }
    /**
     * Touch origin and finger-to-point offset, set in onDown and read in onScroll.
     */
    float originX;
    float originY;
    float dX;
    float dY;
}
