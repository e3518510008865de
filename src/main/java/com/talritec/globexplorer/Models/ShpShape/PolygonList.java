/*
 * Ordered ArrayList wrapper for ShpPolygon shapes, filled by ShpWrapper from its shape list and
 * from its display flags.
 */
package com.talritec.globexplorer.Models.ShpShape;

import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpPolygon;

import java.util.ArrayList;

public class PolygonList {
    private ArrayList<ShpPolygon> polygons;

    public PolygonList() {
        polygons = new ArrayList<>();
    }

    public int size() {
        return polygons.size();
    }

    public void add(ShpPolygon polygon) {
        polygons.add(polygon);
    }

    /**
     * Throws IndexOutOfBoundsException outside 0..size()-1.
     */
    public ShpPolygon get(int index) {
        return polygons.get(index);
    }
}
