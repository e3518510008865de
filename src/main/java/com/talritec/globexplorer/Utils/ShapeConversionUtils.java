/*
 * Converts shapefile coordinates in Lambert 93, projection code 2, to WGS84 degrees through
 * Lambert.convertToWGS84Deg, keeping Z values unchanged. Boxes are laid out as rows X, Y, Z and
 * points as x, y, z triples. For any other projection code the methods return freshly allocated
 * arrays left at zero.
 */
package com.talritec.globexplorer.Utils;

import com.talritec.globexplorer.Libraries.lambert.Lambert;
import com.talritec.globexplorer.Libraries.lambert.LambertPoint;
import com.talritec.globexplorer.Libraries.lambert.LambertZone;

public abstract class ShapeConversionUtils {

    /**
     * bbox rows are X, Y, Z and its columns are min and max; the result uses the same layout.
     */
    public static double[][] getConvertedShpBboxWGS84(double[][] bbox, int projection) {
        // this bbox is XYZ for shapefile
        double[][] shapeFileBbox = new double[3][2];
        double minX = 0.0, maxX = 0.0;
        double minY = 0.0, maxY = 0.0;


        switch (projection) {
            // Lambert 93
            case 2:
                minX = bbox[0][0];
                minY = bbox[1][0];
                maxX = bbox[0][1];
                maxY = bbox[1][1];
                // Only the two corners (minX, minY) and (maxX, maxY) are converted, and their
                // converted X and Y become the new bounds.
                LambertPoint minPoint = Lambert.convertToWGS84Deg(minX, minY, LambertZone.Lambert93);
                LambertPoint maxPoint = Lambert.convertToWGS84Deg(maxX, maxY, LambertZone.Lambert93);
                shapeFileBbox[1][0] = minPoint.getY();
                shapeFileBbox[1][1] = maxPoint.getY();

                shapeFileBbox[0][0] = minPoint.getX();
                shapeFileBbox[0][1] = maxPoint.getX();

                shapeFileBbox[2][0] = bbox[2][0];
                shapeFileBbox[2][1] = bbox[2][1];
                break;
            // Any other projection leaves the result all zeros.
            default:
        }
        return shapeFileBbox;
    }

    public static double[][] getConvertedShpXYZpoints(double[][] xyPoints, int projection) {
        // Each input row needs at least three values; the output has one x, y, z row per input
        // row.
        double[][] shapeFileXYZ = new double[xyPoints.length][3];
        switch (projection) {
            // Lambert 93
            case 2:
                for (int i = 0; i < xyPoints.length; i++) {
                    LambertPoint pointDeg = Lambert.convertToWGS84Deg(xyPoints[i][0], xyPoints[i][1], LambertZone.Lambert93);
                    shapeFileXYZ[i][0] = pointDeg.getX();
                    shapeFileXYZ[i][1] = pointDeg.getY();
                    shapeFileXYZ[i][2] = xyPoints[i][2];
                }
                break;
        }
        return shapeFileXYZ;
    }

    /**
     * Single-point form: xyPoints holds x, y, z, and the result holds the converted x and y with
     * the same z.
     */
    public static double[] getConvertedShpXYZpoints(double[] xyPoints, int projection) {
        double[] shapeFileXYZ = new double[3];
        switch (projection) {
            // Lambert 93
            case 2:
                LambertPoint pointDeg = Lambert.convertToWGS84Deg(xyPoints[0], xyPoints[1], LambertZone.Lambert93);
                shapeFileXYZ[0] = pointDeg.getX();
                shapeFileXYZ[1] = pointDeg.getY();
                shapeFileXYZ[2] = xyPoints[2];
                break;
        }
        return shapeFileXYZ;
    }
}
