package com.talritec.globexplorer.feature_map_view.presentation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpMultiPoint;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpPolyLine;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpPolygon;
import com.talritec.globexplorer.Models.Box;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.GeoPoint;
import com.talritec.globexplorer.Models.LngLat;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.ShpShape.PolyLineList;
import com.talritec.globexplorer.Models.ShpShape.PolygonList;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.TrackSegment;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.XN3.XN3DataFile;
import com.talritec.globexplorer.XN3.XN3View;
import java.util.List;

public class MapView extends View {

    private static long zoomStartTime = 0;
    private static int zoomOutCount = 0;
    private static int zoomInCount = 0;
    private static double ZOOM_OUT_STEP;

    private static List<Box> maskBoxes;
    private static ColorFilter colorFilter;
    private static Bitmap driverBitmap;

    /**
     * These paints are static and shared by every instance, and paint is reused by most draw
     * methods, so each method sets its own color, style and width before drawing.
     */
    private static Paint trackPaint, shapePointPaint, paint, selectionCirclePaint;
    private static Paint trackPaintOverTrackOutline, trackPaintOverTrackMain;


    private int colorOverTrackOutline, colorOverTrackMain;
    private float routeThickness = 5, trackThickness = 5, overTrackThickness = 5;
    private int cursorColor = 0xFFFF962E;


    private final float density, selectionCircleRadius;

    private XN3View xn3View;
    private WayPointList wayPointList = null;
    private RouteList routeList = null;
    private TrackList trackList = null;
    private Explorer explorer = null;

    /**
     * A value of -1 means no segment is selected.
     */
    private int routeSegmentSelection = -1;
    private boolean drag = false;
    /**
     * These buffers are reused by drawExplorer on each draw instead of being allocated.
     */
    private final float[] fXYZ = {0, 0, 0};
    private final double[] GLA = {0, 0, 0};

    private double[] boundingBox = null;
    private LngLat[] boundingBoxLngLat = null;
    private boolean focusBboxAdjusted = false;

    private boolean editable;
    private boolean drawCrossHair = false;

    private void drawMultiPoint(Canvas canvas, ShpMultiPoint shpMultiPoint) {
        shpMultiPoint.computeViewPositions(xn3View.getXN3(), xn3View.getIDV());
        List<LngLat> lngLatList = shpMultiPoint.getLngLatList();

        shapePointPaint.setColor(shpMultiPoint.getColor());

        for (int i = 0; i < lngLatList.size(); i++) {
            final float x = lngLatList.get(i).getX();
            final float y = lngLatList.get(i).getY();

            // check if point is in bounds first
            if (!isPointInBounds(x, y)) continue;

            // The radius is in pixels and is not scaled by density.
            float radius = 6;
            canvas.drawCircle(x, y, radius, shapePointPaint);
        }
    }

    private void drawPolyLines(Canvas canvas, PolyLineList polyLineList) {
        for (int i = 0; i < polyLineList.size(); i++) {
            drawPolyLine(canvas, polyLineList.get(i));
        }
    }

    private void drawPolyLine(Canvas canvas, ShpPolyLine polyLine) {
        polyLine.computeViewPositions(xn3View.getXN3(), xn3View.getIDV());
        List<LngLat> lngLatList = polyLine.getLngLatList();

        // Lists with fewer than two points draw nothing.
        for (int i = 0; i < lngLatList.size() - 1; i++) {
            drawLine(canvas, lngLatList.get(i).getX(), lngLatList.get(i).getY(), lngLatList.get(i + 1).getX(), lngLatList.get(i + 1).getY(), polyLine.getColor());
        }
    }

    private void drawLine(Canvas canvas, float startXPos, float startYPos, float endXPos, float endYPos, int color) {
        // A line is skipped only when both ends are off screen; one visible end is enough to draw
        // it.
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

    private void drawPolygon(Canvas canvas, ShpPolygon polygon) {
        // The color is written onto the polygon's track equivalent before drawing, so that track
        // keeps the polygon's color afterwards.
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

    private void drawTrack(Canvas canvas, Track track) {
        if (track.size() > 0) {

            int color = track.getColor();
            // Subtracting 0x01000000 lowers only the alpha byte by one. For example, 0xFF3366CC
            // becomes 0xFE3366CC, and a color whose alpha is already 0 wraps to alpha 0xFF.
            color -= 0x01000000;

            float thickness = track.isFromOverTrack() ? overTrackThickness : trackThickness;

            for (int i = 0; i < track.size(); i++) {
                track.computeViewPositions(xn3View.getXN3(), xn3View.getIDV());
                drawTrackSegment(canvas, track.at(i), color, thickness, track.isFromOverTrack());
            }
        }
    }

    private void drawTrackerCurrentSegment(Canvas canvas) {
        // Draws the segment being recorded, then a line from its last point to the live position.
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

            // Without an explorer or a fix, the recorded segment still shows but the connecting
            // line is left out.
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

    private void drawTrackSegment(Canvas canvas, TrackSegment trackSegment, int color, float thickness, boolean isOverTrack) {

        // An empty segment draws nothing, and a single point draws no line.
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
        // Example: thickness 5 at density 2 gives 3 px extra, so the outline stroke is 8 px and
        // shows 1.5 px on each side of the 5 px main line.
        float outlineWidth = (0.3f * thickness) * density;

        double resolution = xn3View.getResolution();
        double minRes = XN3DataFile.getMinRes2D(xn3View.getCurrentScale());

        // There are two drawing modes. Above the minimum resolution for the current scale, points
        // within 10 px of the held start point are merged into the next line. Otherwise every
        // consecutive pair is drawn unless it moves 0.1 px or less on both axes.
        if (resolution > minRes) {
            startXPos = trackSegment.at(0).getX();
            startYPos = trackSegment.at(0).getY();

            for (int i = 1; i < trackSegment.size(); i++) {
                endXPos = trackSegment.at(i).getX();
                endYPos = trackSegment.at(i).getY();

                // the start point is kept until a line is actually drawn
                if (((startXPos < 0) && (endXPos < 0.0)) || ((startYPos < 0) && (endYPos < 0.0)) || ((startXPos > width) && (endXPos > width)) || ((startYPos > height) && (endYPos > height)))
                    continue;

                // A line is drawn once the end is more than 10 px from the held start on either
                // axis, or when the last point is reached, so a visible segment ends at its final
                // point. Example: points at x 0, 4, 8, 12 on one row give a single line from 0 to
                // 12.
                if (Math.abs(startXPos - endXPos) > 10 || Math.abs(startYPos - endYPos) > 10 || i == trackSegment.size() - 1) {

                    if (isOverTrack) {
                        trackPaintOverTrackOutline.setStrokeWidth(thickness + outlineWidth);
                        trackPaintOverTrackMain.setStrokeWidth(thickness);
                        trackPaintOverTrackOutline.setColor(colorOverTrackOutline);
                        trackPaintOverTrackMain.setColor(colorOverTrackMain);

                        // The outline is drawn first and the narrower main stroke goes on top
                        // along the same path, so only a border of the outline stays visible.
                        canvas.drawLine(startXPos, startYPos, endXPos, endYPos, trackPaintOverTrackOutline);
                        canvas.drawLine(startXPos, startYPos, endXPos, endYPos, trackPaintOverTrackMain);
                    } else {
                        canvas.drawLine(startXPos, startYPos, endXPos, endYPos, trackPaint);
                    }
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
     * Precondition: boundingBox is set and laid out as [minLong, minLat, maxLong, maxLat]. Each
     * call zooms out one step until both corners project inside the view, then clears the focus
     * state.
     */
    private void adjustZoomOutSideBoundingBox(boolean adjust) {
        if (boundingBoxLngLat == null) {
            double minLong = boundingBox[0];
            double maxLong = boundingBox[2];
            double minLat = boundingBox[1];
            double maxLat = boundingBox[3];
            boundingBoxLngLat = new LngLat[]{new LngLat(minLong, minLat), new LngLat(maxLong, maxLat)};

            // This is set only on the first call of a focus run, when the corner points are built.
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
        // The step grows 5% per call, e.g. 0.05, 0.0525, 0.055125, so repeated calls zoom out
        // faster. The step and the counters are static and shared by all instances.
        double nextRes = resolution + ZOOM_OUT_STEP;

        // increase step each time this function is called
        // since the last time we are too far
        ZOOM_OUT_STEP += ZOOM_OUT_STEP * 0.05;
        if (adjust) {
            handleAutoChangeEnsemble(nextRes, true);
        } else {
            xn3View.setNexRes2D(nextRes);
        }
        // Requests another draw so the corners can be checked again at the new resolution.
        invalidate();
    }

    private void setFocusDoneState() {
        boundingBox = null;
        boundingBoxLngLat = null;
        focusBboxAdjusted = false;
        // This resets to the starting step, so the next focus run begins from 0.05 again.
        ZOOM_OUT_STEP = 0.05;
        zoomInCount = 0;
        zoomOutCount = 0;
    }

    private void drawExplorer(Canvas canvas) {
        if (explorer == null) return;

        if (!explorer.hasFixAvailable()) return;

        GLA[0] = explorer.getDisplayLongitude();
        GLA[1] = explorer.getDisplayLatitude();
        GLA[2] = explorer.getAltitude();

        xn3View.getCurPixFromPos(GLA, 1, true, fXYZ, -1000);

        float center_x = fXYZ[0];
        float center_y = fXYZ[1];

        // While the map rotates and follows, the cursor is drawn unrotated; otherwise it turns to
        // the display track.
        float angle = (explorer.isMapRotating() && explorer.isFollowing()) ? 0 : (float) explorer.getDisplayTrack();

        // offset of the explorer position from the view centre
        int xOffset = (int) (center_x - (getWidth() / 2.));
        int yOffset = (int) (center_y - (getHeight() / 2.));
        xn3View.setHeadingCircleXYOffset(xOffset, yOffset);

        int color = explorer.isOldFix() ? 0xFFCCCCCC : cursorColor;
        // LightingColorFilter multiplies each bitmap channel by this color, so white pixels take
        // the cursor color, or grey 0xCCCCCC for an old fix.
        colorFilter = new LightingColorFilter(color, 0);
        paint.setColorFilter(colorFilter);

        // The rotation is undone right after drawing so that later drawing on this canvas is not
        // rotated.
        canvas.rotate(angle, center_x, center_y);
        canvas.drawBitmap(driverBitmap, center_x - driverBitmap.getWidth() / 2.0f, center_y - driverBitmap.getHeight() / 2.0f, paint);
        canvas.rotate(-angle, center_x, center_y);

        // The paint is shared with other drawing calls, so its color filter is cleared again
        paint.setColorFilter(null);
    }

    private void drawCrossHair(Canvas canvas) {
        paint.setColor(0xa0ff0000);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        // Anti-aliasing stays off on the shared paint after this call.
        paint.setAntiAlias(false);

        // Look for the center of the screen
        float x = getWidth() * 0.5f;
        float y = getHeight() * 0.5f;

        // Draw the vertical line
        canvas.drawLine(x, 0, x, getHeight(), paint);

        // Draw the horizontal line
        canvas.drawLine(0, y, getWidth(), y, paint);
    }

    private void drawWayPointList(Canvas canvas) {
        if (wayPointList == null) return;

        // maskBoxes is static and starts empty on each waypoint pass.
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
     * The route is drawn in two passes over the same geometry: first black outlines widened by
     * density, then the colored lines and points. This way no outline covers a colored line of the
     * same route. A single-point route shows only its start marker.
     */
    private void drawRoute(Canvas canvas, Route route) {
        if (route == null) return;

        route.computeViewPositions(xn3View.getXN3(), xn3View.getIDV());
        int segmentSelected;

        if (route.size() > 1) {
            // Each of the first size() - 1 points needs a segment, so an empty segment list is
            // rebuilt before it is indexed.
            if (route.getSegments().size() == 0) {
                Logger.warn("We needed segments update here !");
                route.updateSegments();
            }

            // Start point
            drawRouteStartPoint(canvas, route.at(0), true, route.getColor());

            for (int i = 0; i < route.size() - 1; i++) {
                // Segment
                route.getSegments().get(i).computeViewPositions(xn3View.getXN3(), xn3View.getIDV());

                // Part 0 draws getPoints1() and part 1 draws getPoints2(); part counts above 2
                // draw nothing more.
                for (int j = 0; j < route.getSegments().get(i).getParts(); j++) {
                    if (j == 0) {
                        for (int k = 0; k < route.getSegments().get(i).getPoints1().size() - 1; k++) {
                            // A segment is highlighted only when this route is selected and the
                            // selected index equals i. A routeSegmentSelection of -1 never
                            // matches.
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

    private void drawRouteSegment(Canvas canvas, GeoPoint geoPoint1, GeoPoint geoPoint2, boolean segmentSelected, boolean outline, int color) {
        paint.setStyle(Paint.Style.FILL);
        final float startXPos = geoPoint1.getX();
        final float endXPos = geoPoint2.getX();
        final float startYPos = geoPoint1.getY();
        final float endYPos = geoPoint2.getY();

        if (outline) {
            // Example: routeThickness 5 at density 2 gives a 7 px outline under the 5 px colored
            // line.
            paint.setStrokeWidth(routeThickness + density);
        } else {
            paint.setStrokeWidth(routeThickness);
        }
        // Yellow replaces the route color only in the colored pass; the outline stays black.
        if (segmentSelected && !outline) {
            paint.setColor(0xFFFFFF00);
        } else if (outline) {
            paint.setColor(0xFF000000);
        } else {
            paint.setColor(color);
        }
        canvas.drawLine(startXPos, startYPos, endXPos, endYPos, paint);
    }

    private void drawSelectionCircle(Canvas canvas, WayPoint wayPoint) {
        if (wayPoint.isSelected()) {
            selectionCirclePaint.setStyle(Paint.Style.FILL);
            // Adding to the packed int adds 0x40 to the alpha byte and drops any carry past bit
            // 31, so an opaque 0xFF00FF00 becomes 0x3F00FF00.
            selectionCirclePaint.setColor(wayPoint.getColor() + 0x40000000);
            canvas.drawCircle(wayPoint.getX(), wayPoint.getY(), selectionCircleRadius, selectionCirclePaint);

            if (drag) {
                selectionCirclePaint.setColor(wayPoint.getColor() - 0x01000000);
            } else {
                // This uses the same alpha arithmetic as the fill: an opaque color comes out with
                // alpha 0x6F here, and with 0xFE on the drag branch.
                selectionCirclePaint.setColor(wayPoint.getColor() + 0x70000000);
            }


            selectionCirclePaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(wayPoint.getX(), wayPoint.getY(), selectionCircleRadius, selectionCirclePaint);
        }
    }

    private boolean isMotionEventInBounds(MotionEvent motionEvent, int xLeft, int yTop, int xRight, int yBottom) {
        // The bounds are inclusive on all four edges.
        return ((motionEvent.getX() >= xLeft && motionEvent.getX() <= xRight) && (motionEvent.getY() >= yTop && motionEvent.getY() <= yBottom));
    }


}
