/*
 * Stand-in for the vendored shapefile reader (com.talritec.globexplorer.Libraries.diewald_shapeFileReader),
 * which the first commit lacks. Written from its callers (LoadShapeFileAsync, ShpWrapper and the shape
 * lists, ShpWrapperListAdapter, ShapePropertiesActivity, MapShapeFocusActivity, MapView).
 */
package com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes;

import com.talritec.globexplorer.Models.LngLat;
import com.talritec.globexplorer.Models.ShpShape.Datum;
import com.talritec.globexplorer.Utils.ShapeConversionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One record of a shapefile: its points (x = longitude, y = latitude once in WGS84), split in
 * parts, and the display, selection, colour and datum state the application gives it.
 */
public abstract class ShpShape {

    /** Shape types by their ESRI code; each kind also covers its Z (11-18) and M (21-28) variants. */
    public enum Type {
        Point(1), PolyLine(3), Polygon(5), MultiPoint(8),
        PointZ(11), PolyLineZ(13), PolygonZ(15), MultiPointZ(18),
        PointM(21), PolyLineM(23), PolygonM(25), MultiPointM(28);

        private final int code;

        Type(int code) {
            this.code = code;
        }

        public static Type byCode(int code) throws IOException {
            for (Type type : values()) {
                if (type.code == code) return type;
            }
            throw new IOException("Unsupported shape type " + code);
        }

        public boolean isTypeOfPolygon() {
            return code % 10 == 5;
        }

        public boolean isTypeOfPolyLine() {
            return code % 10 == 3;
        }

        public boolean isTypeOfPoint() {
            return code % 10 == 1;
        }

        public boolean isTypeOfMultiPoint() {
            return code % 10 == 8;
        }

        /** True for the Z variants, whose records carry a z value per point. */
        public boolean hasZ() {
            return code > 10 && code < 20;
        }
    }

    private final Type type;
    private boolean display = true;
    private boolean selected = false;
    private int color;
    private int datum = Datum.UNKNOWN;

    /** One {x, y, z} row per point. */
    protected double[][] points;
    /** Index in points of the first point of each part. */
    protected final int[] parts;
    /** Rows x, y, z of {min, max}. */
    protected double[][] bbox = new double[3][2];
    private List<LngLat> lngLats;

    ShpShape(Type type, double[][] points, int[] parts) {
        this.type = type;
        this.points = points;
        this.parts = parts;
        for (int axis = 0; axis < 3; axis++) {
            bbox[axis][0] = Double.POSITIVE_INFINITY;
            bbox[axis][1] = Double.NEGATIVE_INFINITY;
            for (double[] point : points) {
                bbox[axis][0] = Math.min(bbox[axis][0], point[axis]);
                bbox[axis][1] = Math.max(bbox[axis][1], point[axis]);
            }
        }
    }

    public Type getShapeType() {
        return type;
    }

    public boolean getDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Datum codes of Models.ShpShape.Datum. */
    public void setDatum(int datum) {
        this.datum = datum;
    }

    /**
     * Converts Lambert 93 points and bounding box to WGS84 degrees; the shape is then in WGS84.
     * Shapes in any other datum are left as they are.
     */
    public void convertDataToWGS84() {
        if (datum != Datum.LAMBERT_93) return;
        points = ShapeConversionUtils.getConvertedShpXYZpoints(points, datum);
        bbox = ShapeConversionUtils.getConvertedShpBboxWGS84(bbox, datum);
        datum = Datum.WGS_84;
        lngLats = null;
    }

    /** The points as LngLat, kept so that the screen positions computed on them stay. */
    List<LngLat> lngLats() {
        if (lngLats == null) {
            lngLats = new ArrayList<>();
            for (double[] point : points) lngLats.add(new LngLat(point[0], point[1]));
        }
        return lngLats;
    }

    void computeViews(int xn3, int idv) {
        for (LngLat lngLat : lngLats()) lngLat.computeViewPositions(xn3, idv);
    }

    /** Centre of the bounding box, {longitude, latitude}. */
    double[] center() {
        return new double[] {(bbox[0][0] + bbox[0][1]) / 2.0, (bbox[1][0] + bbox[1][1]) / 2.0};
    }
}
