/*
 * Stand-in for the vendored shapefile reader (com.talritec.globexplorer.Libraries.diewald_shapeFileReader),
 * which the first commit lacks. Written from its callers (LoadShapeFileAsync, ShpWrapper and the shape
 * lists, ShpWrapperListAdapter, ShapePropertiesActivity, MapShapeFocusActivity, MapView).
 */
package com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes;

import com.talritec.globexplorer.Models.LngLat;

import java.util.List;

/**
 * A polyline record: one or more parts, each a line through its points.
 */
public class ShpPolyLine extends ShpShape {

    public ShpPolyLine(Type type, double[][] points, int[] parts) {
        super(type, points, parts);
    }

    public void computeViewPositions(int xn3, int idv) {
        computeViews(xn3, idv);
    }

    public List<LngLat> getLngLatList() {
        return lngLats();
    }

    /** Centre of the bounding box, {longitude, latitude}. */
    public double[] getShapeCenter() {
        return center();
    }

    public int getNumberOfPoints() {
        return points.length;
    }

    public double getBoundingBoxMinLatitude() {
        return bbox[1][0];
    }

    public double getBoundingBoxMaxLatitude() {
        return bbox[1][1];
    }

    public double getBoundingBoxMinLongitude() {
        return bbox[0][0];
    }

    public double getBoundingBoxMaxLongitude() {
        return bbox[0][1];
    }
}
