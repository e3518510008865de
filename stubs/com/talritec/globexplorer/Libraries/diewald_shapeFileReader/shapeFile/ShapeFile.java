/*
 * Stand-in for the vendored shapefile reader (com.talritec.globexplorer.Libraries.diewald_shapeFileReader),
 * which the first commit lacks. Written from its callers (LoadShapeFileAsync, ShpWrapper and the shape
 * lists, ShpWrapperListAdapter, ShapePropertiesActivity, MapShapeFocusActivity, MapView).
 */
package com.talritec.globexplorer.Libraries.diewald_shapeFileReader.shapeFile;

import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.SHP_File;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * A shapefile given by its folder and its .shp file name (extension included). Only the .shp part
 * is read; no .shx or .dbf is needed.
 */
public class ShapeFile {
    private final SHP_File shpFile;

    public ShapeFile(String dir, String fileName) throws Exception {
        File file = new File(dir, fileName);
        if (!file.isFile()) throw new FileNotFoundException(file.getPath());
        shpFile = new SHP_File(file);
    }

    public SHP_File getFile_SHP() {
        return shpFile;
    }
}
