/*
 * Stand-in for the vendored shapefile reader (com.talritec.globexplorer.Libraries.diewald_shapeFileReader),
 * which the first commit lacks. Written from its callers (LoadShapeFileAsync, ShpWrapper and the shape
 * lists, ShpWrapperListAdapter, ShapePropertiesActivity, MapShapeFocusActivity, MapView).
 */
package com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp;

import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpShape;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The 100-byte main header of a .shp file: file code 9994 and length (in 16-bit words) big-endian,
 * then the shape type little-endian at byte 32.
 */
public class SHP_Header {
    private static final int FILE_CODE = 9994;
    private static final int SIZE = 100;

    private final ShpShape.Type shapeType;
    /** File length in bytes, as the header gives it. */
    final int fileLength;

    SHP_Header(ByteBuffer buffer) throws IOException {
        if (buffer.limit() < SIZE || buffer.order(ByteOrder.BIG_ENDIAN).getInt(0) != FILE_CODE) {
            throw new IOException("Not a shapefile");
        }
        fileLength = buffer.getInt(24) * 2;
        shapeType = ShpShape.Type.byCode(buffer.order(ByteOrder.LITTLE_ENDIAN).getInt(32));
        buffer.position(SIZE);
    }

    public ShpShape.Type getShapeType() {
        return shapeType;
    }
}
