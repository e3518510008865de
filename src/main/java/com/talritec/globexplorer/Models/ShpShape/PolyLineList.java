/*
 * Ordered ArrayList wrapper for ShpPolyLine shapes, filled by ShpWrapper from its shape list; get
 * throws IndexOutOfBoundsException outside 0..size()-1.
 */
package com.talritec.globexplorer.Models.ShpShape;

import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpPolyLine;

import java.util.ArrayList;

public class PolyLineList  {
    private ArrayList<ShpPolyLine> polyLines;

    public PolyLineList() {
        polyLines = new ArrayList<>();
    }

    public int size() {
        return polyLines.size();
    }

    public void add(ShpPolyLine polyLine) {
        polyLines.add(polyLine);
    }

    /**
     * Index follows insertion order.
     */
    public ShpPolyLine get(int index) {
        return polyLines.get(index);
    }
}
