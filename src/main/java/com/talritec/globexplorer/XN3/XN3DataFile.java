package com.talritec.globexplorer.XN3;

import android.os.Environment;

import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.Models.GeoBox;
import com.talritec.globexplorer.Models.GeoPoint;
import com.talritec.globexplorer.Models.LngLat;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.xn3.XN3;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


public class XN3DataFile {

    /**
     * Type codes are powers of two. load only assigns these four: label letters T, S and R give
     * TYPE_MAP, P gives TYPE_SATELITE, V gives TYPE_VECTOR and Z gives TYPE_MESH.
     */
    public static final int TYPE_MAP = 1;
    public static final int TYPE_SATELITE = 2;
    public static final int TYPE_VECTOR = 4;
    public static final int TYPE_MESH = 8;
    /**
     * 12 and 10 equal TYPE_MESH|TYPE_VECTOR and TYPE_MESH|TYPE_SATELITE. load never assigns them,
     * and only getTypeName gives them a name.
     */
    public static final int TYPE_TEST_R = 12;
    public static final int TYPE_TEST_S = 10;


    private String label = null;
    private String name = null;
    private String copyright = null;
    private String filename = null;
    private boolean checksum;
    private int type = 0;
    private int scale = 0;
    /**
     * Handle returned by XN3.xnSpcNew, kept for later library calls; it stays -1 on an object
     * built outside load.
     */
    private int iIDS = -1;

    private List<GeoBox> boundingBoxes;
    private GeoPoint center;

    private String ensemble = null;
    private String title = null;
    private String group = null;
    private String fullScale = null;
    private String source = null;
    private String date = null;
    private boolean selected;

    /**
     * Stays -1 until setId is called, because load never sets it.
     */
    private int id = -1;
    private boolean display;

    /**
     * Returns null on each failure. The causes are a missing or unreadable file, a name that fails
     * the prefix pattern, a -1 handle from xnSpcNew, or a stored label that differs from the file
     * name. Only in the last case is the handle released first, with xnSpcDelete. The method is
     * static synchronized, so two loads never run together. Both keys and a certs folder under the
     * app directory on external storage go to xnSpcNew.
     */
    public static synchronized XN3DataFile load(int iXN3, String filename, boolean checkChecksum, String iKey1, String iKey2) {


        File file = new File(filename);

        if (!file.exists()) {
            Logger.log("XN3DataFile: file doesn't exist");
            return null;
        }
        if (!file.canRead()) {
            Logger.log("XN3DataFile: file not readable");
            return null;
        }

        // The name must be G, then one of T P V Z S R, then a digit, then at least one more
        // character. GT5ABC.xn3 passes, while GX5ABC.xn3 and G5TABC.xn3 fail.
        if (!file.getName().matches("G[TPVZSR][0-9](.+)")) {
            Logger.log("XN3DataFile: wrong syntax");
            return null;
        }

        int iIDS = XN3.xnSpcNew(iXN3, filename, checkChecksum, iKey1, Environment.getExternalStorageDirectory() + "/" + Constants.getAppDirName() + "/certs/", iKey2);
        if (iIDS == -1) {
            Logger.log("XN3DataFile: xnSpcNew load error with file: " + filename);
            return null;
        }

        String label = XN3.xnSpcGetLabel(iXN3, iIDS);
        // The label plus ".xn3" must equal the file name exactly, so label GT5ABC accepts only
        // GT5ABC.xn3 and a renamed file is rejected.
        if (file.getName().compareTo(label.concat(".xn3")) != 0) {
            Logger.log("XN3DataFile: label and filename don't match");
            Logger.log(label);
            Logger.log(file.getName());
            XN3.xnSpcDelete(iXN3, iIDS);
            return null;
        }

        XN3DataFile map = new XN3DataFile();

        map.label = label;
        map.name = XN3.xnSpcGetName(iXN3, iIDS);
		
		
        // Extras follow the first '|', and the first segment itself is skipped. For example,
        // "Alps|title: North|scale:25|group:Alps" gives title "North", fullScale "1:25000" and
        // group "Alps". A later duplicate key overwrites an earlier one, and name keeps the full
        // piped string.
        if (map.name.contains("|")) {
            String[] name;
            name = map.name.split("\\|");
            if (name.length > 0) {
                for (int i = 1; i < name.length; i++) {
                    if (name[i].startsWith("title:")) {
                        map.title = name[i].replace("title:", "").trim();
                    }

                    if (name[i].startsWith("scale:"))
                        map.fullScale = "1:" + name[i].replace("scale:", "").trim() + "000";
                    if (name[i].startsWith("group:"))
                        map.group = name[i].replace("group:", "").trim();
                }
            }
        }
        // Without a title segment, title falls back to the whole name, pipes included, so title is
        // never null after load.
        if (map.title == null) map.title = map.name;

        map.copyright = XN3.xnSpcGetCopyright(iXN3, iIDS);

        if (map.copyright.contains("|")) {
            String[] copyright;
            copyright = map.copyright.split("\\|");
            if (copyright.length > 0) {
                for (int i = 1; i < copyright.length; i++) {
                    if (copyright[i].startsWith("source:"))
                        map.source = copyright[i].replace("source:", "").trim();
                    if (copyright[i].startsWith("date:"))
                        map.date = copyright[i].replace("date:", "").trim();
                }
            }
        }


        map.filename = filename;
        // Set true whatever checkChecksum was.
        map.checksum = true;

        char c;
        // The filename check above already limits this character to T, P, V, Z, S or R, and the
        // label equals the file stem, so type is never left at 0.
        c = label.charAt(1);

        switch (c) {
            case 'T':
            case 'S':
            case 'R':
                map.type = TYPE_MAP;
                break;
            case 'P':
                map.type = TYPE_SATELITE;
                break;
            case 'V':
                map.type = TYPE_VECTOR;
                break;
            case 'Z':
                map.type = TYPE_MESH;
                break;
        }

        c = label.charAt(2);
        // Turns the digit character into a number: '5' is 53, and 53 minus 48 gives 5.
        map.scale = (c - 48);

        // Handles a two-digit scale. "GT10..." first reads 1, then becomes 10 because the fourth
        // character is '0', while "GT1X..." stays 1.
        if (map.scale == 1 && label.charAt(3) == '0') map.scale = 10;

        map.iIDS = iIDS;

        double center[] = {0.0, 0.0};
        XN3.xnSpcGetCoordCenter(iXN3, iIDS, center);
        // The library fills the array in place, and its two entries go to GeoPoint in reverse
        // order with a zero third argument.
        map.center = new GeoPoint(center[1], center[0], 0);


        List<GeoBox> boundingBoxes = new ArrayList<GeoBox>();

        int nbBoxes = XN3.xnSpcGetNbBox(iXN3, iIDS);

        // One buffer is reused: each call overwrites it before a GeoBox is built from entries 2,
        // 0, 3, 1. With zero boxes the list stays empty, and covers then returns false for every
        // point.
        double coords[] = {0.0, 0.0, 0.0, 0.0};
        for (int i = 0; i < nbBoxes; i++) {
            XN3.xnSpcGetBoxArea(iXN3, iIDS, i, coords);
            boundingBoxes.add(new GeoBox(coords[2], coords[0], coords[3], coords[1]));
        }
        map.setBoundingBoxes(boundingBoxes);

        return map;
    }


    public String getLabel() {
        return this.label;
    }

    public String getName() {
        return this.name;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEnsemble() {
        return this.ensemble;
    }

    public void setEnsemble(String ensemble) {
        this.ensemble = ensemble;
    }

    public int getType() {
        return this.type;
    }

    public String getCopyright() {
        return this.copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGroup() {
        return this.group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getSource() {
        return this.source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getFullScale() {
        return this.fullScale;
    }

    public void setFullScale(String fullScale) {
        this.fullScale = fullScale;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getScale() {
        return this.scale;
    }

    public int getiIDS() {
        return this.iIDS;
    }

    public String getFilename() {
        return this.filename;
    }

    /**
     * False for scale codes 0 to 2 and true for every other code, including 10 and negatives.
     */
    public boolean getNeedDem() {
        switch (this.scale) {
            case 0:
            case 1:
            case 2:
                return false;

            default:
                return true;
        }
    }

    /**
     * Each scale code from 0 to 10 has a fixed label, and any other code gets "Ech. NC". The
     * ratios here have no digit-grouping spaces, unlike getPresetScaleForScale.
     */
    public String getPresetScale() {
        switch (this.scale) {
            default:
                return "Ech. NC";

            case 0:
                return "Monde";

            case 1:
                return "Continent";

            case 2:
                return "Pays";

            case 3:
                return "1:1000000";

            case 4:
                return "1:500000";

            case 5:
                return "1:250000";

            case 6:
                return "1:100000";

            case 7:
                return "1:50000";

            case 8:
                return "1:25000";

            case 9:
                return "1:10000";

            case 10:
                return "1:5000";

        }
    }

    /**
     * Type 0, the default before load, falls to "Type NC".
     */
    public String getTypeName() {

        switch (this.type) {
            default:
                return "Type NC";

            case TYPE_MAP:
                return "Topo";

            case TYPE_SATELITE:
                return "Photo";

            case TYPE_VECTOR:
                return "Vectoriel";

            case TYPE_MESH:
                return "Relief";

            case TYPE_TEST_S:
                return "(debug prefix S)";

            case TYPE_TEST_R:
                return "(debug prefix R)";
        }
    }

    /**
     * Scale 10 and any code outside 0 to 9 take the default of 25.
     */
    public float getMaxHorizon() {
        switch (this.scale) {
            default:
                return 25f;
            case 0:
                return 25000f;
            case 1:
                return 10000f;
            case 2:
                return 2500f;
            case 3:
                return 920f;
            case 4:
                return 240f;
            case 5:
                return 80f;
            case 6:
                return 70f;
            case 7:
                return 60f;
            case 8:
                return 35f;
            case 9:
                return 28f;
        }
    }

    /**
     * From code 3 to code 10, each step roughly halves the value, from 72000 down to 550. Codes
     * outside 0 to 10 give 6000.
     */
    public float getDistanceUse() {
        switch (this.scale) {
            default:
                return 6000f;
            case 0:
                return 300000f;
            case 1:
                return 250000f;
            case 2:
                return 140000f;
            case 3:
                return 72000f;
            case 4:
                return 36000f;
            case 5:
                return 18000f;
            case 6:
                return 8800f;
            case 7:
                return 4400f;
            case 8:
                return 2200f;
            case 9:
                return 1100f;
            case 10:
                return 550f;
        }
    }

    /**
     * Scale 3 has no case, so it takes the default of -18, the value between code 2 (-19) and code
     * 4 (-17).
     */
    public float getPitchUse() {
        switch (this.scale) {
            default:
                return -18f;

            case 0:
                return -20f;
            case 1:
                return -20f;
            case 2:
                return -19f;
            case 4:
                return -17f;
            case 5:
                return -16f;
            case 6:
                return -15f;
            case 7:
                return -14f;
            case 8:
                return -13f;
            case 9:
                return -12f;
            case 10:
                return -11f;
        }

    }

    /**
     * A world ensemble, "GT0WORLD", covers any input. Otherwise only two corners are tested, built
     * from entries 0,1 and 2,3, and each corner may sit in a different box. ensemble must be set
     * through setEnsemble first, because equals is called on it.
     */
    public boolean coversBoundingBox(double[] coords) {

        if (this.ensemble.equals("GT0WORLD")) {
            return true;
        }

        double tmpMinLat = coords[0];
        double tmpMinLon = coords[1];
        double tmpMaxLat = coords[2];
        double tmpMaxLon = coords[3];

        LngLat[] bounds = new LngLat[]{
                new LngLat(tmpMinLat, tmpMinLon),

                new LngLat(tmpMaxLat, tmpMaxLon)};

        for (int i = 0; i < 2; i++) {
            if (!covers(bounds[i].getLatitude(), bounds[i].getLongitude())) return false;
        }

        return true;
    }

    /**
     * A linear scan that returns true as soon as one box encloses the point, and false for an
     * empty list.
     */
    public boolean covers(double lat, double lng) {
        for (int i = 0; i < boundingBoxes.size(); i++) {
            if (boundingBoxes.get(i).encloses(lat, lng)) {
                return true;
            }
        }
        return false;
    }

    public List<GeoBox> getBoundingBoxes() {
        return boundingBoxes;
    }

    public void setBoundingBoxes(List<GeoBox> boundingBoxes) {
        this.boundingBoxes = boundingBoxes;
    }

    public GeoPoint getCenter() {
        return center;
    }

    public boolean getDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Takes a fixed fraction of getMaxRes2D. Scale 6 gives 75 × 0.025 = 1.875, and scale 5 gives
     * 160 × 0.05 = 8.
     */
    public static double getMinRes2D(int iScale) {
        if (iScale > 5)
            return getMaxRes2D(iScale) * 0.025;
        else
            return getMaxRes2D(iScale) * 0.05;
    }

    /**
     * Prefers group, then title, then the raw name. The name is reached only if title was set to
     * null after load.
     */
    public String getMapDisplayName() {
        if (this.getGroup() != null) return this.getGroup();
        if (this.getTitle() != null) return this.getTitle();
        return this.getName();
    }

    /**
     * Codes 8 and above, and negative codes, all give 9000.
     */
    public static double getAltiMax3D(int iScale) {
        switch (iScale) {
            default:
                return 9000;
            case 0:
                return 1600000;
            case 1:
                return 800000;
            case 2:
                return 400000;
            case 3:
                return 200000;
            case 4:
                return 100000;
            case 5:
                return 50000;
            case 6:
                return 18000;
            case 7:
                return 14000;
        }
    }

    /**
     * Codes up to 3 give 0, and codes 4 to 10 give 1 upward, with 9 and 10 both giving 6. Codes
     * above 10 fall back to 0.
     */
    public static int getLodMin(int iScale) {
        switch (iScale) {
            default:
                return 0;
            case 4:
                return 1;
            case 5:
                return 2;
            case 6:
                return 3;
            case 7:
                return 4;
            case 8:
                return 5;
            case 9:
            case 10:
                return 6;
        }
    }

    /**
     * Scale 9 has no case, so it shares the default of 10.0 with codes outside the table.
     */
    public static double getMaxRes2D(int iScale) {
        switch (iScale) {
            default:
                return 10.0;
            case 0:
                return 22000;
            case 1:
                return 3200;
            case 2:
                return 1600;
            case 3:
                return 800;
            case 4:
                return 320;
            case 5:
                return 160;
            case 6:
                return 75;
            case 7:
                return 38;
            case 8:
                return 20;
            case 10:
                return 5;
        }
    }

    /**
     * The same table as getPresetScale, but with spaces grouping the digits, so 5 gives "1:250
     * 000".
     */
    public static String getPresetScaleForScale(int scale) {
        switch (scale) {
            default:
                return "Ech. NC";
            case 0:
                return "Monde";
            case 1:
                return "Continent";
            case 2:
                return "Pays";
            case 3:
                return "1:1 000 000";
            case 4:
                return "1:500 000";
            case 5:
                return "1:250 000";
            case 6:
                return "1:100 000";
            case 7:
                return "1:50 000";
            case 8:
                return "1:25 000";
            case 9:
                return "1:10 000";
            case 10:
                return "1:5 000";
        }
    }

    /**
     * These two bound the 0 to 10 scale range used by the tables above.
     */
    public static boolean isHighestScale(int scale) {
        return scale >= 10;
    }

    public static boolean isLowestScale(int scale) {
        return scale <= 0;
    }

}
