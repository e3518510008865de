/*
 * Stand-in for the vendored shapefile reader (com.talritec.globexplorer.Libraries.diewald_shapeFileReader),
 * which the first commit lacks. Written from its callers (LoadShapeFileAsync, ShpWrapper and the shape
 * lists, ShpWrapperListAdapter, ShapePropertiesActivity, MapShapeFocusActivity, MapView).
 */
package com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes;

import com.talritec.globexplorer.Models.LngLat;

/**
 * A point record.
 */
public class ShpPoint extends ShpShape {

    public ShpPoint(Type type, double[][] points) {
        super(type, points, new int[] {0});
    }

    public double getLatitude() {
        return points[0][1];
    }

    public double getLongitude() {
        return points[0][0];
    }

    /** Its x and y are the screen position after computeViewPositions. */
    public LngLat getLngLat() {
        return lngLats().get(0);
    }

    public void computeViewPositions(int xn3, int idv) {
        computeViews(xn3, idv);
    }
}
