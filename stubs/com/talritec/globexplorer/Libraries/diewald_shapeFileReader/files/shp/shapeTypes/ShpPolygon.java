/*
 * Stand-in for the vendored shapefile reader (com.talritec.globexplorer.Libraries.diewald_shapeFileReader),
 * which the first commit lacks. Written from its callers (LoadShapeFileAsync, ShpWrapper and the shape
 * lists, ShpWrapperListAdapter, ShapePropertiesActivity, MapShapeFocusActivity, MapView).
 */
package com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes;

import com.talritec.globexplorer.Models.GeoPoint;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.TrackPoint;
import com.talritec.globexplorer.Models.TrackSegment;

/**
 * A polygon record: one or more closed rings, outer rings clockwise and holes counter-clockwise.
 * Perimeter and area take WGS84 degrees.
 */
public class ShpPolygon extends ShpPolyLine {
    /** WGS84 semi-major axis (m) and squared eccentricity. */
    private static final double A = 6378137.0;
    private static final double E2 = 0.00669437999014;

    private Track trackEquivalent;

    public ShpPolygon(Type type, double[][] points, int[] parts) {
        super(type, points, parts);
    }

    @Override
    public void convertDataToWGS84() {
        super.convertDataToWGS84();
        trackEquivalent = null;
    }

    private int partEnd(int part) {
        return part + 1 < parts.length ? parts[part + 1] : points.length;
    }

    /** Each ring becomes a segment of a track, so the polygon is drawn as a track. */
    public Track getTrackEquivalent() {
        if (trackEquivalent == null) {
            trackEquivalent = new Track();
            for (int part = 0; part < parts.length; part++) {
                TrackSegment segment = new TrackSegment();
                for (int i = parts[part]; i < partEnd(part); i++) {
                    segment.appendTrackPoint(new TrackPoint(points[i][1], points[i][0], GeoPoint.ALTITUDE_UNDEFINED));
                }
                trackEquivalent.appendSegment(segment);
            }
        }
        return trackEquivalent;
    }

    /** Length of all rings, holes included, in metres. */
    public double getPerimeter() {
        double perimeter = 0.0;
        for (int part = 0; part < parts.length; part++) {
            for (int i = parts[part] + 1; i < partEnd(part); i++) {
                perimeter += lngLats().get(i - 1).distanceTo(lngLats().get(i));
            }
        }
        return perimeter;
    }

    /**
     * Area in square metres on the sphere that osculates the WGS84 ellipsoid at the centre of the
     * bounding box: clockwise rings count positive and counter-clockwise ones (holes) negative, so
     * the sign follows the rings' orientation.
     */
    public double getArea() {
        double sum = 0.0;
        for (int part = 0; part < parts.length; part++) {
            for (int i = parts[part] + 1; i < partEnd(part); i++) {
                double lng1 = Math.toRadians(points[i - 1][0]), lat1 = Math.toRadians(points[i - 1][1]);
                double lng2 = Math.toRadians(points[i][0]), lat2 = Math.toRadians(points[i][1]);
                sum += (lng2 - lng1) * (2.0 + Math.sin(lat1) + Math.sin(lat2));
            }
        }
        // Squared Gaussian radius of curvature, the product of the meridian and normal radii.
        double sin = Math.sin(Math.toRadians(getShapeCenter()[1]));
        double radius2 = A * A * (1.0 - E2) / Math.pow(1.0 - E2 * sin * sin, 2.0);
        return sum * radius2 / 2.0;
    }
}
