/*
 * Thin wrapper over an ArrayList of ShpMultiPoint, kept in insertion order; get throws
 * IndexOutOfBoundsException outside 0..size()-1.
 */
package com.talritec.globexplorer.Models.ShpShape;

import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpMultiPoint;

import java.util.ArrayList;

public class MultiPointList {
    private ArrayList<ShpMultiPoint> multiPoints;

    public MultiPointList() {
        multiPoints = new ArrayList<>();
    }

    public int size() {
        return multiPoints.size();
    }

    /**
     * Duplicates and null are accepted, as ArrayList allows.
     */
    public void add(ShpMultiPoint multiPoint) {
        multiPoints.add(multiPoint);
    }

    public ShpMultiPoint get(int index) {
        return multiPoints.get(index);
    }
}
