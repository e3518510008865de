package com.talritec.globexplorer.feature_map_view.presentation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.view.View;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.Models.Box;
import com.talritec.globexplorer.Models.Database.Toponyme.Place;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Views.MapView.ScaleView;
import com.talritec.globexplorer.XN3.XN3DataFile;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.xn3.XN3;
import java.util.List;

/**
 * Draws the temporary place, the way points and the route markers on the map,
 * and handles zoom in and zoom out of the camera.
 */
public class MapView extends View {

    private XN3View xn3View;
    /**
     * These fields are static, so every MapView instance shares the same paints, bitmaps, filter
     * and label boxes.
     */
    static private Paint paint, textStrokePaint, textFillPaint;
    private boolean showPointLabels = true;
    private boolean showRouteLabels = true;
    private int placePinLeft, placePinRight, placePinTop, placePinBottom;
    static private ColorFilter colorFilter;
    private Explorer explorer = null;
    private Place tempPlace;
    private ScaleView scaleView = null;
    static private List<Box>  maskBoxes;
    private boolean rotating = false;
    private final String startRoutePointSuffix;
    private final String endRoutePointSuffix;
    private final float routePointSize;
    static private Bitmap pinBitmap, startFlagBitmap, finishFlagBitmap, placePinBitmap;
    private final float textSize;

    private void drawTempPlace(Canvas canvas) {
        if (tempPlace == null) {
            return;
        }
        // Screen positions are recomputed on every draw, because getX and getY read the values
        // this call sets.
        tempPlace.computeViewPositions(xn3View.getXN3(), xn3View.getIDV());
        float x = tempPlace.getX();
        float y = tempPlace.getY();
        // Anything outside the view bounds is skipped. Points lying exactly on an edge are still
        // drawn.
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
        // The pin is anchored at its bottom centre, so its tip sits on the place. For example, a
        // 40x60 bitmap at (100, 200) is drawn from (80, 140).
        canvas.drawBitmap(placePinBitmap, x - (0.5f * bitmapWidth), y - (float) bitmapHeight, paint);
        // These bounds are refreshed only when the pin is drawn. When the place is off-screen, the
        // method returns earlier and the bounds keep their previous values.
        placePinLeft = (int) (x - (0.5 * bitmapWidth));
        placePinTop = (int) (y - (float) bitmapHeight);
        placePinRight = placePinLeft + bitmapWidth;
        placePinBottom = placePinTop + bitmapHeight;
        // The paint is static and shared, so its filter is cleared before other items use it.
        paint.setColorFilter(null);

        // The label box sits just above the pin, and its width is measured with the stroke paint.
        // A label that overlaps any box already in maskBoxes is dropped. Drawn labels add their
        // box, so labels drawn earlier win.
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
                // The stroke pass is drawn first so that the fill pass lands on top of it as an
                // outline.
                canvas.drawText(tempPlace.getName(), x, placePinTop - 0.2f * bitmapHeight, textStrokePaint);
                textFillPaint.setColor(0xFEE40E20);
                canvas.drawText(tempPlace.getName(), x, placePinTop - 0.2f * bitmapHeight, textFillPaint);
                maskBoxes.add(box);
            }
        }
    }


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
        // Subtracting 0x01000000 lowers the alpha byte by one, so 0xFFE40E20 becomes 0xFEE40E20. A
        // colour whose alpha is 0x00 wraps around to alpha 0xFF.
        colorFilter = new LightingColorFilter(pt.getColor() - 0x01000000, 0);
        paint.setColorFilter(colorFilter);
        // Unlike the place pin, the way point pin is centred on the point.
        canvas.drawBitmap(pinBitmap, x - (0.5f * pinBitmap.getWidth()), y - (0.5f * pinBitmap.getHeight()), paint);
        paint.setColorFilter(null);

        if (showPointLabels) {
            Box box = new Box();
            float textSize = textStrokePaint.measureText(pt.getName());
            box.x = (int) (x - 0.5f * textSize);
            // The label baseline sits pinHeight / 1.75 above the point, so a 35 px pin gives 20
            // px.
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
            // A selected point always gets its label, even over other labels, and its box is still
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
     * Route points are drawn without any bounds check. A selected point is black and one pixel
     * larger.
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
            // Route labels are a fixed 30 px above the point and take no part in the maskBoxes
            // overlap check.
            canvas.drawText(pt.getName(), x, y - 30, textStrokePaint);
            textFillPaint.setColor(routeColor - 0x01000000);
            canvas.drawText(pt.getName(), x, y - 30, textFillPaint);
        }
    }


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
        // Because of short-circuit evaluation, drawNavigationRoutePoint runs only when route
        // labels are shown. When it returns true, it has already drawn a suffix-only label, so the
        // name label is skipped.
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
            // The end label is shifted right by a fifth of the flag width, while the start label
            // is shifted left.
            canvas.drawText(pt.getName() + this.endRoutePointSuffix, x + finishFlagBitmap.getWidth() / 5f, y - finishFlagBitmap.getHeight() / 1.75f, textStrokePaint);
            textFillPaint.setColor(routeColor - 0x01000000);
            canvas.drawText(pt.getName() + this.endRoutePointSuffix, x + finishFlagBitmap.getWidth() / 5f, y - finishFlagBitmap.getHeight() / 1.75f, textFillPaint);
        }
    }

    /**
     * Draws only when the current route has exactly one element. An origin point takes precedence
     * over a destination point. Both labels are placed using the start flag offsets. Returns true
     * only when a label was drawn.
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
        // Mode 3 scales the 2D resolution. Every other mode moves the camera, either around the
        // followed cursor or toward the screen centre.
        if (xn3View.getViewMode() == 3) {
            if (explorer.isFollowing() && explorer.hasRecentFixAvailable()) {
                double longitude = explorer.getDisplayLongitude();
                double latitude = explorer.getDisplayLatitude();
                double altitude = explorer.getDisplayAltitude();
                double track = explorer.getDisplayTrack();
                double cursorOffsetY = explorer.isCursorUncentered() ? 0.675 : 0.0;
                double longitudeOffset = explorer.isMapRotating() ? 0.0 : -track;
                // Inside this branch the mode is 3, so level is always -180.
                double level = (xn3View.getViewMode() == 0) ? xn3View.getCamRelHeading() : -180;
                double[] outputs = {0, 0, 0, 0, 0};
                xn3View.computeCameraFromCursor(longitude, latitude, altitude, track, xn3View.getResolution() * 0.666, longitudeOffset + level, -xn3View.getCamPitch(), cursorOffsetY, outputs);
                xn3View.setNexGLA(outputs[0], outputs[1], outputs[2]); // Longitude, Latitude, Altitude
                // While rotating is set, the heading is left as it is and only position and pitch
                // change.
                if (!rotating) {
                    xn3View.setNexHeading(outputs[3]);
                }
                xn3View.setNexPitch(outputs[4]);
                // Save cursor parameters to refresh display
                xn3View.setCursorParams(longitude, latitude, altitude, track);
            }
            // With auto ensemble change active, the new resolution goes to
            // handleAutoChangeEnsemble instead of being set directly.
            if (isAutoChangeEnsembleActive()) {
                handleAutoChangeEnsemble(0.666 * xn3View.getResolution(), false);
            } else {
                xn3View.setNexRes2D(0.666 * xn3View.getResolution());
            }
        } else {
            if (explorer.isFollowing() && explorer.hasRecentFixAvailable()) {
                double distance = xn3View.getCamDistance() * 0.666;
                // Zooming in never brings the camera closer than its minimum distance.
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
                double resX = xn3View.getWidth() / 2.0;
                double resY = xn3View.getHeight() / 2.0;
                double resZ = 0.0;
                double[] resXYZ = {resX, resY, resZ};
                double[] posLLA = {0, 0, 0};
                // Finds the ground point under the screen centre. Indexes 0, 1 and 2 of posLLA are
                // longitude, latitude and altitude. If no point is found, the method returns
                // before any refresh is posted.
                boolean reply = xn3View.getCurPosFromPix(true, resXYZ, posLLA);
                if (!reply) {
                    return;
                }
                double longitude1 = xn3View.getLongitude();
                double latitude1 = xn3View.getLatitude();
                double altitude1 = xn3View.getAltitude();
                double pitch1 = xn3View.getPitch();
                double constRadius = XN3.xnLibGetConstRadius();
                double radius = constRadius + altitude1;
                // Converts the camera to Earth-centred Cartesian coordinates on a sphere of radius
                // constRadius plus altitude.
                double distance1 = radius * Math.cos(latitude1 * (Math.PI / 180.0)) * Math.cos(longitude1 * (Math.PI / 180.0));
                double distance2 = radius * Math.cos(latitude1 * (Math.PI / 180.0)) * Math.sin(longitude1 * (Math.PI / 180.0));
                double distance3 = radius * Math.sin(latitude1 * (Math.PI / 180.0));
                radius = constRadius + posLLA[2];
                double distance4 = radius * Math.cos(posLLA[1] * (Math.PI / 180.0)) * Math.cos(posLLA[0] * (Math.PI / 180.0));
                double distance5 = radius * Math.cos(posLLA[1] * (Math.PI / 180.0)) * Math.sin(posLLA[0] * (Math.PI / 180.0));
                double distance6 = radius * Math.sin(posLLA[1] * (Math.PI / 180.0));
                // This moves the camera one third of the way toward the ground point under the
                // screen centre. A camera 3000 units from that point ends 2000 units away.
                distance1 += (distance4 - distance1) * 0.333;
                distance2 += (distance5 - distance2) * 0.333;
                distance3 += (distance6 - distance3) * 0.333;
                // Converts the moved position back to longitude, latitude and altitude.
                radius = Math.sqrt(distance1 * distance1 + distance2 * distance2 + distance3 * distance3);
                double longitude2 = Math.atan2(distance2, distance1) * (180.0 / Math.PI);
                double latitude2 = Math.asin(distance3 / radius) * (180.0 / Math.PI);
                // The camera heading is turned toward the target ground point.
                double track2 = XN3.xnLibGetTrack(longitude2, latitude2, posLLA[0], posLLA[1]);
                double distlong = XN3.xnLibGetDistance(longitude1, latitude1, longitude2, latitude2);
                // The pitch grows by the arc angle travelled, in degrees. A move of constRadius /
                // 100 adds about 0.573 degrees.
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
        // Mode 3 scales the 2D resolution and mode 0 moves the 3D camera. Any other mode changes
        // nothing and only posts the refresh.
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
                xn3View.computeCameraFromCursor(longitude, latitude, altitude, track, 1.5 * resolution, longitudeOffset + level, -xn3View.getCamPitch(), cursorOffsetY, outputs);
                xn3View.setNexGLA(outputs[0], outputs[1], outputs[2]); // Longitude, Latitude, Altitude
                if (!rotating) {
                    xn3View.setNexHeading(outputs[3]);
                }
                xn3View.setNexPitch(outputs[4]);
                // Save cursor parameters to refresh display
                xn3View.setCursorParams(longitude, latitude, altitude, track);
            }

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
                // The same altitude limit applies while following. The camera distance set above
                // is kept even when the move is dropped.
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

                // This extrapolates away from the ground point by half the camera-to-target
                // vector. A camera 2000 units from that point ends 3000 units away.
                distance1 -= (distance4 - distance1) * 0.5;
                distance2 -= (distance5 - distance2) * 0.5;
                distance3 -= (distance6 - distance3) * 0.5;
                radius = Math.sqrt(distance1 * distance1 + distance2 * distance2 + distance3 * distance3);

                altitude = radius - constRadius;
                double longitude2 = Math.atan2(distance2, distance1) * (180.0 / Math.PI);
                double latitude2 = Math.asin(distance3 / radius) * (180.0 / Math.PI);
                // The heading is turned toward the previous camera position, not toward the
                // target.
                double track2 = XN3.xnLibGetTrack(longitude2, latitude2, longitude, latitude);
                double distlong = XN3.xnLibGetDistance(longitude, latitude, longitude2, latitude2);
                // The pitch drops by the arc angle travelled, mirroring the zoom-in case.
                double pitch2 = pitch - (distlong / constRadius * (180.0 / Math.PI));

                // A move that reaches altitudeLimit is dropped and the camera stays where it is.
                // The refresh below is still posted.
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

}
