/*
 * Stand-in for the vendored shapefile reader (com.talritec.globexplorer.Libraries.diewald_shapeFileReader),
 * which the first commit lacks. Written from its callers (LoadShapeFileAsync, ShpWrapper and the shape
 * lists, ShpWrapperListAdapter, ShapePropertiesActivity, MapShapeFocusActivity, MapView).
 */
package com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes;

import com.talritec.globexplorer.Models.LngLat;

import java.util.List;

/**
 * A multipoint record: a set of points drawn one by one.
 */
public class ShpMultiPoint extends ShpShape {

    public ShpMultiPoint(Type type, double[][] points) {
        super(type, points, new int[] {0});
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
}
