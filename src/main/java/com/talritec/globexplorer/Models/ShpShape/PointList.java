/*
 * Ordered ArrayList wrapper for ShpPoint that can also push a view size down to every point.
 */
package com.talritec.globexplorer.Models.ShpShape;

import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpPoint;

import java.util.ArrayList;

public class PointList {
    private ArrayList<ShpPoint> points;

    public PointList() {
        points = new ArrayList<>();
    }

    public int size() {
        return points.size();
    }

    public void add(ShpPoint point) {
        points.add(point);
    }

    public ShpPoint get(int index) {
        return points.get(index);
    }

    /**
     * Each point computes its own screen position from the same width and height; an empty list
     * does nothing.
     */
    public void computeViewPositions(int viewWidth, int viewHeight) {
        for (int i=0; i<points.size(); i++) {
            points.get(i).computeViewPositions(viewWidth, viewHeight);
        }
    }
}
