/*
 * Stand-in for the vendored shapefile reader (com.talritec.globexplorer.Libraries.diewald_shapeFileReader),
 * which the first commit lacks. Written from its callers (LoadShapeFileAsync, ShpWrapper and the shape
 * lists, ShpWrapperListAdapter, ShapePropertiesActivity, MapShapeFocusActivity, MapView).
 */
package com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp;

import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpMultiPoint;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpPoint;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpPolyLine;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpPolygon;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpShape;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Reads the header and every record of a .shp file: points, multipoints, polylines and polygons,
 * with their Z and M variants (Z is kept, M is skipped). Null records are left out.
 */
public class SHP_File {
    private final File file;
    private SHP_Header header;
    private final ArrayList<ShpShape> shapes = new ArrayList<>();

    public SHP_File(File file) {
        this.file = file;
    }

    public void read() throws Exception {
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        header = new SHP_Header(buffer);
        shapes.clear();

        int end = Math.min(bytes.length, header.fileLength);
        // Each record: number and content length in 16-bit words (big-endian), then the content.
        while (buffer.position() + 8 <= end) {
            buffer.order(ByteOrder.BIG_ENDIAN);
            buffer.getInt();
            int next = buffer.position() + 4 + buffer.getInt() * 2;
            ShpShape shape = readShape(buffer.order(ByteOrder.LITTLE_ENDIAN));
            if (shape != null) shapes.add(shape);
            buffer.position(next);
        }
    }

    private static ShpShape readShape(ByteBuffer buffer) throws IOException {
        int code = buffer.getInt();
        if (code == 0) return null;
        ShpShape.Type type = ShpShape.Type.byCode(code);

        if (type.isTypeOfPoint()) {
            double[][] points = {{buffer.getDouble(), buffer.getDouble(), 0.0}};
            if (type.hasZ()) points[0][2] = buffer.getDouble();
            return new ShpPoint(type, points);
        }

        // The record's bounding box is skipped: the shape computes its own from the points.
        buffer.position(buffer.position() + 32);
        boolean multiPoint = type.isTypeOfMultiPoint();
        int[] parts = new int[multiPoint ? 1 : buffer.getInt()];
        double[][] points = new double[buffer.getInt()][3];
        for (int i = 0; i < parts.length && !multiPoint; i++) parts[i] = buffer.getInt();
        for (double[] point : points) {
            point[0] = buffer.getDouble();
            point[1] = buffer.getDouble();
        }
        if (type.hasZ()) {
            buffer.position(buffer.position() + 16);
            for (double[] point : points) point[2] = buffer.getDouble();
        }

        if (multiPoint) return new ShpMultiPoint(type, points);
        if (type.isTypeOfPolyLine()) return new ShpPolyLine(type, points, parts);
        return new ShpPolygon(type, points, parts);
    }

    public SHP_Header getHeader() {
        return header;
    }

    public ArrayList<ShpShape> getShpShapes() {
        return shapes;
    }
}
