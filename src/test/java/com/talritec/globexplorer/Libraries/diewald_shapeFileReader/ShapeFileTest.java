package com.talritec.globexplorer.Libraries.diewald_shapeFileReader;


import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.SHP_File;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpMultiPoint;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpPoint;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpPolyLine;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpPolygon;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpShape;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.shapeFile.ShapeFile;
import com.talritec.globexplorer.Models.ShpShape.Datum;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Reads .shp files written here, as LoadShapeFileAsync does: ShapeFile(folder, name with ".shp"),
 * then read(). Reference lengths and areas come from PROJ (geod on WGS84, and a Lambert azimuthal
 * equal-area projection for areas).
 */
@RunWith(RobolectricTestRunner.class)
public class ShapeFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final double[][] OUTER = {{2.0, 45.0}, {2.0, 45.01}, {2.01, 45.01}, {2.01, 45.0}, {2.0, 45.0}};
    private static final double[][] HOLE = {{2.0025, 45.0025}, {2.0075, 45.0025}, {2.0075, 45.0075}, {2.0025, 45.0075}, {2.0025, 45.0025}};

    @Test
    public void readsPointMultiPointAndPolyLineRecords() throws Exception {
        // PointM records (x, y, m) with a null record between them.
        SHP_File points = read("points.shp", 21, point(21, 2.35, 48.85, 7.0), nullRecord(), point(21, -1.5, 43.4, 8.0));
        assertTrue(points.getHeader().getShapeType().isTypeOfPoint());
        assertEquals(2, points.getShpShapes().size());
        ShpPoint second = (ShpPoint) points.getShpShapes().get(1);
        assertEquals(43.4, second.getLatitude(), 0.0);
        assertEquals(-1.5, second.getLongitude(), 0.0);

        SHP_File multi = read("multi.shp", 8, multiPoint(new double[][] {{1.0, 44.0}, {3.0, 46.0}, {2.0, 47.0}}));
        ShpMultiPoint multiPoint = (ShpMultiPoint) multi.getShpShapes().get(0);
        assertTrue(multiPoint.getShapeType().isTypeOfMultiPoint());
        assertEquals(3, multiPoint.getNumberOfPoints());
        assertEquals(47.0, multiPoint.getLngLatList().get(2).getLatitude(), 0.0);
        assertArrayEquals(new double[] {2.0, 45.5}, multiPoint.getShapeCenter(), 1e-12);

        // PolyLineZ with two parts, followed by its Z and M blocks.
        SHP_File lines = read("lines.shp", 13, parts(13, new int[] {0, 2},
                new double[][] {{5.0, 45.0, 100.0}, {5.5, 45.2, 110.0}, {6.0, 44.5, 120.0}}, true));
        assertTrue(lines.getHeader().getShapeType().isTypeOfPolyLine());
        ShpPolyLine line = (ShpPolyLine) lines.getShpShapes().get(0);
        assertEquals(3, line.getNumberOfPoints());
        assertEquals(44.5, line.getBoundingBoxMinLatitude(), 0.0);
        assertEquals(45.2, line.getBoundingBoxMaxLatitude(), 0.0);
        assertEquals(5.0, line.getBoundingBoxMinLongitude(), 0.0);
        assertEquals(6.0, line.getBoundingBoxMaxLongitude(), 0.0);
        assertEquals(6.0, line.getLngLatList().get(2).getLongitude(), 0.0);
    }

    @Test
    public void measuresAPolygonWithAHole() throws Exception {
        double[][] rings = new double[10][];
        System.arraycopy(OUTER, 0, rings, 0, 5);
        System.arraycopy(HOLE, 0, rings, 5, 5);
        SHP_File file = read("parcel.shp", 5, parts(5, new int[] {0, 5}, rings, false));
        assertTrue(file.getHeader().getShapeType().isTypeOfPolygon());
        ShpPolygon polygon = (ShpPolygon) file.getShpShapes().get(0);

        assertEquals(45.0, polygon.getBoundingBoxMinLatitude(), 0.0);
        assertEquals(2.01, polygon.getBoundingBoxMaxLongitude(), 0.0);
        assertArrayEquals(new double[] {2.005, 45.005}, polygon.getShapeCenter(), 1e-12);
        // Both rings: 3799.43 m outside and 1899.73 m around the hole (geod).
        assertEquals(5699.155, polygon.getPerimeter(), 0.01);
        // 876163.4 m² less the 219040.9 m² hole; the sign only tells the orientation.
        assertEquals(657122.6, Math.abs(polygon.getArea()), 1.0);
        // Drawn as a track with one segment per ring.
        assertEquals(2, polygon.getTrackEquivalent().size());
        assertEquals(45.0075, polygon.getTrackEquivalent().at(1).at(2).getLatitude(), 0.0);
    }

    @Test
    public void convertsALambert93PolygonToWgs84() throws Exception {
        // A 1 km square in Lambert 93 from the projection's origin (3°E 46°30'N).
        SHP_File file = read("l93.shp", 5, parts(5, new int[] {0}, new double[][] {{700000, 6600000}, {700000, 6601000},
                {701000, 6601000}, {701000, 6600000}, {700000, 6600000}}, false));
        ShpShape shape = file.getShpShapes().get(0);
        // The datum as LoadShapeFileAsync takes it from a .prj's DATUM["D_RGF_1993", then converts.
        shape.setDatum(new Datum("D_RGF_1993").getValue());
        shape.convertDataToWGS84();

        ShpPolygon polygon = (ShpPolygon) shape;
        // Corners from PROJ (cs2cs EPSG:2154 EPSG:4326).
        assertEquals(3.0, polygon.getTrackEquivalent().at(0).at(0).getLongitude(), 1e-9);
        assertEquals(46.5090044916, polygon.getTrackEquivalent().at(0).at(1).getLatitude(), 1e-9);
        assertEquals(3.0130417054, polygon.getTrackEquivalent().at(0).at(2).getLongitude(), 1e-9);
        assertEquals(46.5, polygon.getBoundingBoxMinLatitude(), 1e-9);
        // Lambert 93 shrinks lengths by 0.99905 at 46°30'N, so the ground is a little larger.
        assertEquals(4003.80, polygon.getPerimeter(), 0.01);
        assertEquals(1001900.6, Math.abs(polygon.getArea()), 1.0);
    }

    private SHP_File read(String name, int type, ByteBuffer... records) throws Exception {
        write(folder.getRoot(), name, type, records);
        ShapeFile shapeFile = new ShapeFile(folder.getRoot().getPath(), name);
        shapeFile.getFile_SHP().read();
        return shapeFile.getFile_SHP();
    }

    /** Writes a .shp file of the given type with these records (also used by the library's shapefile tests). */
    public static File write(File dir, String name, int type, ByteBuffer... records) throws Exception {
        int length = 100;
        for (ByteBuffer record : records) length += 8 + record.position();
        ByteBuffer out = ByteBuffer.allocate(length);
        out.putInt(9994).position(24);
        out.putInt(length / 2).order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(type).position(100);
        for (int i = 0; i < records.length; i++) {
            out.order(ByteOrder.BIG_ENDIAN).putInt(i + 1).putInt(records[i].position() / 2);
            out.put(records[i].array(), 0, records[i].position());
        }
        File shp = new File(dir, name);
        try (FileOutputStream file = new FileOutputStream(shp)) {
            file.write(out.array());
        }
        return shp;
    }

    private static ByteBuffer record(int type) {
        return ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN).putInt(type);
    }

    private static ByteBuffer nullRecord() {
        return record(0);
    }

    private static ByteBuffer point(int type, double x, double y, double m) {
        return record(type).putDouble(x).putDouble(y).putDouble(m);
    }

    /** The record's bounding box is left at zero: the reader takes it from the points. */
    private static ByteBuffer multiPoint(double[][] points) {
        ByteBuffer b = record(8).put(new byte[32]).putInt(points.length);
        for (double[] p : points) b.putDouble(p[0]).putDouble(p[1]);
        return b;
    }

    public static ByteBuffer parts(int type, int[] parts, double[][] points, boolean zm) {
        ByteBuffer b = record(type).put(new byte[32]).putInt(parts.length).putInt(points.length);
        for (int part : parts) b.putInt(part);
        for (double[] p : points) b.putDouble(p[0]).putDouble(p[1]);
        if (zm) {
            b.put(new byte[16]);
            for (double[] p : points) b.putDouble(p[2]);
            b.put(new byte[16]);
            for (double[] p : points) b.putDouble(-5.0);
        }
        return b;
    }
}
