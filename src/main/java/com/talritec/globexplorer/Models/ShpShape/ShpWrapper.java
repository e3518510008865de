/*
 * Wraps one parsed shapefile: it takes the header and shape list, sorts the shapes into a typed
 * list chosen from the header's shape type, and keeps layer flags (name, selected, display,
 * datum). Shape-level state lives on the ShpShape objects themselves, and most methods here loop
 * over the one shared shapes list to set or query those flags, or to find the next or previous
 * visible or selected shape in a wrap-around order. The typed lists hold the same objects as
 * shapes, so a change made through either is seen by both.
 */
package com.talritec.globexplorer.Models.ShpShape;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.SHP_File;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.SHP_Header;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpMultiPoint;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpPoint;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpPolyLine;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpPolygon;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpShape;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.DLog;

import java.util.ArrayList;

public class ShpWrapper {
    private static final String TAG = "ShpWrapper";

    /**
     * Set by init from the header; only the typed list that matches it is ever built, and the
     * other three stay null.
     */
    public static final int TYPE_UNDEFINED = 0;
    public static final int TYPE_POLYGON = 1;
    public static final int TYPE_POLYLINE = 2;
    public static final int TYPE_POINTS = 3;
    public static final int TYPE_MULTI_POINTS = 4;

    private SHP_File shpFile;
    private SHP_Header header;
    private PolygonList polygons;
    private PolyLineList polyLines;
    private PointList points;
    private MultiPointList multiPoints;
    private ArrayList<ShpShape> shapes;
    private String name;
    /**
     * Layer-level flags, separate from the selected and display flags each shape carries.
     */
    private boolean selected = false;
    private boolean display = true;
    /**
     * Last results of the visible builders below; only replaced when those are called.
     */
    private PolygonList visiblePolygons;
    private PolyLineList visiblePolyLines;
    private PointList visiblePoints;

    /**
     * A Datum code; setDatum also copies it onto every shape.
     */
    private int datum = Datum.WGS_84;
    private int type = TYPE_UNDEFINED;
    
    public ShpWrapper(SHP_File shpFile, String name) {
        this.shpFile = shpFile;
        this.name = name;
        this.header = shpFile.getHeader();
        this.shapes = shpFile.getShpShapes();

        // Even when init returns false, the shapes are still colored below; type then stays
        // TYPE_UNDEFINED and every typed list stays null.
        boolean success = init();

        // Apply the track color preference to every shape
        int trackColor = GlobeXplorerApplication.getPreferences().getInt("prefs_trackColor", Color.RED);
        // The color preference defaults to red when unset.
        for (int i=0; i<shapes.size(); i++) {
            shapes.get(i).setColor(trackColor);
        }

        if (!success) {
            DLog.e(TAG, "Init of ShpWrapper " + name + " unsuccessful");
        }
    }

    private boolean init() {
        // Checked in order polygon, polyline, point, multi-point, and the first match wins; the
        // cast in each builder assumes every shape in the file is of that type.
        if (header.getShapeType().isTypeOfPolygon()) {
            type = TYPE_POLYGON;
            polygons = getGeneratedPolygonsFromShapeList(shapes);
        } else if (header.getShapeType().isTypeOfPolyLine()) {
            type = TYPE_POLYLINE;
            polyLines = getGeneratedPolyLinesFromShapeList(shapes);
        } else if (header.getShapeType().isTypeOfPoint()) {
            type = TYPE_POINTS;
            points = getGeneratedPointsFromShapeList(shapes);
        } else if (header.getShapeType().isTypeOfMultiPoint()) {
            type = TYPE_MULTI_POINTS;
            multiPoints = getGeneratedMultiPointsFromShapeList(shapes);
        }
        else
            return false;

        return true;
    }

    /**
     * Label comes from app resources for the current type; TYPE_UNDEFINED gives the unknown
     * string.
     */
    public String getShapeTypeString(Context context) {
        Resources r = context.getResources();
        switch (type) {
            case TYPE_POLYGON:          return r.getString(R.string.polygon);
            case TYPE_POLYLINE:         return r.getString(R.string.polyline);
            case TYPE_POINTS:           return r.getString(R.string.point);
            case TYPE_MULTI_POINTS:     return r.getString(R.string.multi_point);
            default:                    return r.getString(R.string.unknown_masculin);
        }
    }
    
    /**
     * Converts in place through the typed list for the current type; with TYPE_UNDEFINED nothing
     * happens, because no case matches.
     */
    public void convertDataToWGS84(){
        switch (type) {
            case TYPE_POLYGON:
                for (int i=0; i<polygons.size(); i++) 
                    polygons.get(i).convertDataToWGS84();
                break;
            case TYPE_POLYLINE:
                for (int i=0; i<polyLines.size(); i++)
                    polyLines.get(i).convertDataToWGS84();
                break;
            case TYPE_POINTS:
                for (int i=0; i<points.size(); i++) 
                    points.get(i).convertDataToWGS84();
                break;
            case TYPE_MULTI_POINTS:
                for (int i=0; i<multiPoints.size(); i++)
                    multiPoints.get(i).convertDataToWGS84();
                break;
        }
    }

    public int getShapeType() {
        return type;
    }
    
    public boolean isTypeOfPolygon() {
        return type == TYPE_POLYGON;
    }
    
    public boolean isTypeOfPolyline() {
        return type == TYPE_POLYLINE;
    }

    public boolean isTypeOfPoint() {
        return type == TYPE_POINTS;
    }

    public boolean isTypeOfMultiPoint() {
        return type == TYPE_MULTI_POINTS;
    }
    
    /**
     * Returns the live list, not a copy, so changes made through it affect every method here.
     */
    public ArrayList<ShpShape> getShapes() {
        return shapes;
    }

    public int getShapeCount() {
        return shapes.size();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean getDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public PolygonList getPolygons() {
        return polygons;
    }

    public PolyLineList getPolyLines() {
        return polyLines;
    }

    public PointList getPoints() {
        return points;
    }

    public MultiPointList getMultiPoints() {
        return multiPoints;
    }
    
    /**
     * Pushes the code to every shape in the shared list, so shapes and wrapper agree after the
     * call.
     */
    public void setDatum(int datum) {
        this.datum = datum;
        
        for (int i=0; i<shapes.size(); i++) {
            shapes.get(i).setDatum(datum);
        }
    }
    
    public int getDatum() {
        return datum;
    }

    /**
     * Only touches the shapes' own flags; the wrapper's selected field is left alone.
     */
    public void setShapesSelected(boolean selected) {
        for (int i=0; i<shapes.size(); i++) {
            shapes.get(i).setSelected(selected);
        }
    }

    public void setShapesVisible(boolean visible) {
        for (int i=0; i<shapes.size(); i++) {
            shapes.get(i).setDisplay(visible);
        }
    }

    public boolean hasSelectedShape() {
        for (int i=0; i<shapes.size(); i++) {
            if (shapes.get(i).isSelected())
                return true;
        }
        return false;
    }

    /**
     * Returns as soon as a second selected shape is seen, so it never scans past it; zero or one
     * selected gives false.
     */
    public boolean hasMultipleShapesSelected() {
        int cpt = 0;
        for (int i=0; i<shapes.size(); i++) {
            if (shapes.get(i).isSelected()) cpt++;
            if (cpt > 1) return true;
        }
        return false;
    }

    /**
     * Same early exit as above, counting shapes whose display flag is set.
     */
    public boolean hasMultipleShapesVisible() {
        int cpt = 0;
        for (int i=0; i<shapes.size(); i++) {
            if (shapes.get(i).getDisplay()) cpt++;
            if (cpt > 1) return true;
        }
        return false;
    }

    /**
     * Compares with equals, so the match depends on ShpShape's equals; -1 when absent.
     */
    public int indexOfShape(ShpShape shape) {
        for (int i=0; i<shapes.size(); i++) {
            if (shapes.get(i).equals(shape)) return i;
        }
        return -1;
    }

    public ShpShape shapeAt(int index) {
        return shapes.get(index);
    }

    /**
     * null when no shape is selected.
     */
    public ShpShape getFirstSelectedShape() {
        for (int i=0; i<shapes.size(); i++) {
            if (shapes.get(i).isSelected()) return shapes.get(i);
        }
        return null;
    }

    /**
     * Wraps around: with five shapes and index 2 it checks 3, 4, then 0, 1, and never index
     * itself. Returns -1 unless at least two shapes are visible.
     */
    public int indexOfNextVisibleShapeFrom(int index) {
        if (!hasMultipleShapesVisible())
            return -1;

        // Search from index+1 to end of shapes list
        for (int i=0; i<shapes.size()-(index+1); i++) {
            // index+(i+1) runs from index+1 up to the last position.
            if (shapes.get(index+(i+1)).getDisplay())
                return index+(i+1);
        }

        // Search from 0 to index of shapes list
        for (int i=0; i<index; i++) {
            // Only reached when nothing visible follows index; stops before index.
            if (shapes.get(i).getDisplay())
                return i;
        }

        return -1;
    }

    /**
     * Same wrap-around walk as indexOfNextVisibleShapeFrom, but a shape must be both selected and
     * visible; the guard only needs two selected and two visible shapes, not two that are both, so
     * -1 can still come from the loops.
     */
    public int indexOfNextSelectedVisibleShapeFrom(int index) {
        if (!hasMultipleShapesSelected() || !hasMultipleShapesVisible())
            return -1;
        
        // Search from index+1 to end of shapes list
        for (int i=0; i<shapes.size()-(index+1); i++) {
            if (shapes.get(index+(i+1)).isSelected() && shapes.get(index+(i+1)).getDisplay())
                return index+(i+1);
        }

        // Search from 0 to index of shapes list
        for (int i=0; i<index; i++) {
            if (shapes.get(i).isSelected() && shapes.get(i).getDisplay())
                return i;
        }

        return -1;
    }

    /**
     * Walks backward: with five shapes and index 2 it checks 1, 0, then 4, 3, again skipping index
     * and returning -1 when nothing matches.
     */
    public int indexOfPreviousSelectedVisibleShapeFrom(int index) {
        if (!hasMultipleShapesSelected() || !hasMultipleShapesVisible())
            return -1;

        // Search from index-1 to 0 of shapes list
        if (index > 0) {
            for (int i=index-1; i>=0; i--) {
                if (shapes.get(i).isSelected() && shapes.get(i).getDisplay())
                    return i;
            }
        }

        // Search from shapes list last index to index+1
        for (int i=shapes.size()-1; i>index; i--) {
            // Wraps to the end of the list and stops just after index.
            if (shapes.get(i).isSelected() && shapes.get(i).getDisplay())
                return i;
        }

        return -1;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0..size()-1, as do shapeAt and
     * setShapeSelectedAt.
     */
    public boolean isShapeSelectedAt(int index) {
        return shapes.get(index).isSelected();
    }

    /**
     * Adds to the current selection; other shapes keep their flags.
     */
    public void setShapeSelectedAt(int index) {
        shapes.get(index).setSelected(true);
    }

    /**
     * Every shape is written; an index outside the list clears all selections without error.
     */
    public void setOnlyShapeSelectedAt(int index) {
        for (int i=0; i<shapes.size(); i++) {
            if (i != index) shapes.get(i).setSelected(false);
            else shapes.get(i).setSelected(true);
        }
    }

    /**
     * Same pattern for display: an index outside the list hides every shape.
     */
    public void setOnlyShapeVisibleAt(int index) {
        for (int i=0; i<shapes.size(); i++) {
            if (i != index) shapes.get(i).setDisplay(false);
            else shapes.get(i).setDisplay(true);
        }
    }


    /**
     * Builds a new list of the same shape objects in their original order; a shape that is not a
     * ShpPolygon throws ClassCastException. The three builders below do the same for their types.
     */
    public PolygonList getGeneratedPolygonsFromShapeList(ArrayList<ShpShape> shapes) {
        PolygonList polygonList = new PolygonList();

        for (int i=0; i<shapes.size(); i++) {
            polygonList.add((ShpPolygon)shapes.get(i));
        }

        return polygonList;
    }

    public PolyLineList getGeneratedPolyLinesFromShapeList(ArrayList<ShpShape> shapes) {
        PolyLineList polyLineList = new PolyLineList();

        for (int i=0; i<shapes.size(); i++) {
            polyLineList.add((ShpPolyLine)shapes.get(i));
        }

        return polyLineList;
    }

    public PointList getGeneratedPointsFromShapeList(ArrayList<ShpShape> shapes) {
        PointList pointList = new PointList();

        for (int i=0; i<shapes.size(); i++) {
            pointList.add((ShpPoint)shapes.get(i));
        }

        return pointList;
    }

    public MultiPointList getGeneratedMultiPointsFromShapeList(ArrayList<ShpShape> shapes) {
        MultiPointList multiPointList = new MultiPointList();

        for (int i=0; i<shapes.size(); i++) {
            multiPointList.add((ShpMultiPoint)shapes.get(i));
        }

        return multiPointList;
    }

    /**
     * Rebuilt from the current display flags of the given list at every call, and the result is
     * kept in a field. The line and point variants below behave the same way.
     */
    public PolygonList getGeneratedPolygonsVisibleFromShapeList(ArrayList<ShpShape> shapes) {
        // Setting the field to null makes the following check always true.
        visiblePolygons = null;
        if (visiblePolygons == null) {
            visiblePolygons = new PolygonList();
            for (int i=0; i<shapes.size(); i++) {
                // Hidden shapes are skipped, and order follows the input list.
                if (shapes.get(i).getDisplay()) visiblePolygons.add((ShpPolygon) shapes.get(i));
            }
        }

        return visiblePolygons;
    }

    public PolyLineList getGeneratedPolyLinesVisibleFromShapeList(ArrayList<ShpShape> shapes) {
        visiblePolyLines = null;
        if (visiblePolyLines == null) {
            visiblePolyLines = new PolyLineList();
            for (int i=0; i<shapes.size(); i++) {
                if (shapes.get(i).getDisplay()) visiblePolyLines.add((ShpPolyLine)shapes.get(i));
            }
        }

        return visiblePolyLines;
    }

    public PointList getGeneratedPointsVisibleFromShapeList(ArrayList<ShpShape> shapes) {
        visiblePoints = null;
        if (visiblePoints == null) {
            visiblePoints = new PointList();
            for (int i=0; i<shapes.size(); i++) {
                if (shapes.get(i).getDisplay()) visiblePoints.add((ShpPoint) shapes.get(i));
            }
        }

        return visiblePoints;
    }

    /**
     * Like the other visible builders, this one builds a fresh list on every call, so it
     * reflects the current display flags.
     */
    public MultiPointList getGeneratedMultiPointsVisibleFromShapeList(ArrayList<ShpShape> shapes) {
        // Unlike the three above, the result is only returned, not kept in a field.
        MultiPointList multiPointList = new MultiPointList();

        for (int i=0; i<shapes.size(); i++) {
            if (shapes.get(i).getDisplay()) multiPointList.add((ShpMultiPoint)shapes.get(i));
        }

        return multiPointList;
    }

}
