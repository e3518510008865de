/*
 * Calls the native engine through XN3's static methods and checks it against the Java classes that
 * call it: GeoPoint distances, Route headings, ProjectPoint projections and FormatHelper text. The
 * natives take longitude before latitude, while GeoPoint and FormatHelper take latitude first.
 * Text parsers return -9999 for input they refuse. The view and dataset tests share one pattern:
 * make a library handle with xnLibNew, make a view or dataset on it, and check that a handle of
 * zero or more came back before using it.
 */
package com.talritec.xn3;


import com.talritec.globexplorer.Models.GeoPoint;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.feature_pos_prediction.ProjectPoint;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The natives that the app calls, through the Java classes that call them where those compile. */
@RunWith(RobolectricTestRunner.class)
public class XN3Test {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void distanceAndBearingParisLondon() {
        GeoPoint paris = new GeoPoint(48.8566, 2.3522, 0);
        GeoPoint london = new GeoPoint(51.5072, -0.1276, 0);
        // Distance is in metres; the expected value is given in kilometres with half a kilometre
        // of tolerance.
        assertEquals(343.4, paris.distanceFrom(london) / 1000, 0.5);
        // Arguments run longitude, latitude of the start, then of the end; the return bearing is
        // checked with a wider tolerance.
        assertEquals(330.0, XN3.xnLibGetTrack(2.3522, 48.8566, -0.1276, 51.5072), 0.2);
        assertEquals(150.0, XN3.xnLibGetTrack(-0.1276, 51.5072, 2.3522, 48.8566), 2.0);
    }

    @Test
    public void headingDifferenceOfAHalfTurnIsAHalfTurn() {
        assertEquals(180.0, XN3.DifHeading(10, 190), 1e-9);
        // Route has its own DifHeading, which must agree with the native one on an exact half
        // turn.
        assertEquals(180.0, new Route().DifHeading(10, 190), 1e-9);
    }

    @Test
    public void forwardProjectionMatchesProjectPoint() {
        double[] out = new double[2];
        double dist = 250000;
        // out receives longitude in out[0] and latitude in out[1].
        assertTrue(XN3.xnLibGetProj(-73.98, 40.75, 57.5, dist, out));
        // ProjectPoint uses a sphere of 6378137 m, the engine its own radius: same arc, other metres
        ProjectPoint.Result ref = new ProjectPoint().execute(40.75, -73.98, 57.5f,
                (float) (dist * ProjectPoint.EARTH_RADIUS_M / XN3.xnLibGetConstRadius()));
        assertEquals(ref.getLongitude(), out[0], 1e-5);
        assertEquals(ref.getLatitude(), out[1], 1e-5);
        // Measuring from the start to the projected point must give back the 250000 m projected,
        // within 1 cm.
        assertEquals(dist, XN3.xnLibGetDistance(-73.98, 40.75, out[0], out[1]), 0.01);
    }

    @Test
    public void degreeTextBothWays() {
        FormatHelper fh = FormatHelper.getSingleton();
        // S prints seconds to one decimal, M minutes to three, D degrees to five with a
        // three-digit longitude.
        assertEquals("S33\u00b052'07.7\"", fh.getLatitudeTextWithFormat(-33.8688, FormatHelper.COORD_S));
        assertEquals("E151\u00b012.558'", fh.getLongitudeTextWithFormat(151.2093, FormatHelper.COORD_M));
        assertEquals("W000.12760\u00b0", fh.getLongitudeTextWithFormat(-0.1276, FormatHelper.COORD_D));
        // 59.9996' rounds up into the next degree
        assertEquals("N46\u00b000.000'", fh.getLatitudeTextWithFormat(45.999999, FormatHelper.COORD_M));

        // Each tolerance is the last printed digit: 0.1 second, 0.001 minute, exact for five
        // decimals.
        assertEquals(-33.8688, XN3.nvSetTextLatS("S33\u00b052'07.7\""), 0.1 / 3600);
        assertEquals(151.2093, XN3.nvSetTextLonM("E151\u00b012.558'"), 0.001 / 60);
        assertEquals(-0.1276, XN3.nvSetTextLonD("W000.12760\u00b0"), 1e-9);
        // Refused: 60 minutes, an east letter on a latitude, a latitude above 90, and text that is
        // not a coordinate.
        assertEquals(-9999, XN3.nvSetTextLatS("N33\u00b060'00.0\""), 0);
        assertEquals(-9999, XN3.nvSetTextLatD("E12.00000\u00b0"), 0);
        assertEquals(-9999, XN3.nvSetTextLatD("N91.00000\u00b0"), 0);
        assertEquals(-9999, XN3.nvSetTextLonM("hello"), 0);
    }

    @Test
    public void utmTextBothWays() {
        FormatHelper fh = FormatHelper.getSingleton();
        // callers pass (latitude, longitude)
        assertEquals("31N", fh.getZoneText(0, 0));
        assertEquals("166021", fh.getXText(0, 0));
        assertEquals("0", fh.getYText(0, 0));

        String zone = fh.getZoneText(-33.8688, 151.2093);
        assertEquals("56H", zone);
        double[] lonLat = new double[2];
        // The zone, easting and northing texts of Sydney are parsed back into longitude and
        // latitude within 2e-5 degrees.
        assertTrue(XN3.nvSetTextXYU(zone, fh.getXText(-33.8688, 151.2093), fh.getYText(-33.8688, 151.2093), lonLat));
        assertEquals(151.2093, lonLat[0], 2e-5);
        assertEquals(-33.8688, lonLat[1], 2e-5);
        assertFalse(XN3.nvSetTextXYU("56I", "334369", "6250948", lonLat));
        assertFalse(XN3.nvSetTextXYU("61H", "334369", "6250948", lonLat));
    }

    @Test
    public void pixelPositionRoundTripAtHeading() {
        int lib = XN3.xnLibNew(4096, 16, 16);
        int view = XN3.xnViewNew(lib);
        assertTrue(view >= 0);
        // An 800 by 600 view puts the centre, at 6 E 45 N, on pixel 400, 300.
        XN3.xnViewSetNexSize(lib, view, 800, 600);
        XN3.xnViewSetNexCfg(lib, view, 3, 60, 25000f, false, 0, false, 0, false, false);
        XN3.xnViewSetNexGL(lib, view, 6.0, 45.0);
        // A resolution of 20 m per pixel makes 100 pixels 2000 m, as used below.
        XN3.xnViewSetNexRes2D(lib, view, 20.0);
        XN3.xnViewSetNexHeading(lib, view, 90.0);

        // with heading 90 the top of the screen looks east: 100 px up is 2000 m east
        double[] pos = new double[3];
        assertTrue(XN3.xnViewGetCurPosFromPix(lib, view, true, new double[]{400, 200, 0}, pos));
        assertEquals(45.0, pos[1], 1e-9);
        // 2000 m east becomes degrees of longitude by dividing by the cosine of the latitude times
        // 111142.5 m per degree.
        assertEquals(6.0 + 2000 / (Math.cos(Math.toRadians(45)) * 111142.5), pos[0], 1e-9);

        assertTrue(XN3.xnViewGetCurPosFromPix(lib, view, true, new double[]{130, 470, 0}, pos));
        GeoPoint p = new GeoPoint(pos[1], pos[0], 0);
        // Projecting the found position back into the view must land on the pixel it came from,
        // within a thousandth.
        p.computeViewPosition(lib, view);
        assertEquals(130, p.getX(), 1e-3);
        assertEquals(470, p.getY(), 1e-3);
        XN3.xnViewDelete(lib, view);
    }

    @Test
    public void worldDatasetOpensAndCryptedOneIsRefused() throws Exception {
        int lib = XN3.xnLibNew(4096, 16, 16);
        File certs = tmp.newFolder("certs");
        File world = new File(tmp.newFolder("maps", "GT0WORLD"), "GT0WORLD.xn3");
        // The world dataset from the app's assets is copied to a file, since the native opens
        // datasets by path.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("GT0WORLD/GT0WORLD.xn3");
             OutputStream out = new FileOutputStream(world)) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        int spc = XN3.xnSpcNew(lib, world.getPath(), false, "id", certs.getPath() + "/", "");
        assertTrue(spc >= 0);
        assertEquals("GT0WORLD", XN3.xnSpcGetLabel(lib, spc));
        assertTrue(XN3.xnSpcGetName(lib, spc).contains("|scale:"));
        assertTrue(XN3.xnSpcGetCopyright(lib, spc).contains("|source:"));
        double[] box = new double[4];
        // The world dataset has a single box, running from longitude -180 up to latitude 90.
        assertEquals(1, XN3.xnSpcGetNbBox(lib, spc));
        assertTrue(XN3.xnSpcGetBoxArea(lib, spc, 0, box));
        assertEquals(-180, box[0], 0);
        assertEquals(90, box[3], 0);

        // any other ensemble is crypted: a certificate file not written by xnSaveXNC unlocks nothing
        File other = new File(tmp.newFolder("maps", "GT5TEST"), "GT5TEST.xn3");
        Files.write(other.toPath(), new String(Files.readAllBytes(world.toPath()), StandardCharsets.UTF_8)
                .replace("GT0WORLD", "GT5TEST").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(certs, "GT5TEST.xnc").toPath(),
                "XNC\nuser:u\nlabel:GT5TEST\nidh:id\n".getBytes(StandardCharsets.UTF_8));
        // xnCheckSpc gives 0 for the copy, and xnSpcNew returns -1 for both values of its flag.
        assertEquals(0, XN3.xnCheckSpc(lib, other.getPath(), "id", certs.getPath() + "/", ""));
        assertEquals(-1, XN3.xnSpcNew(lib, other.getPath(), true, "id", certs.getPath() + "/", ""));
        assertEquals(-1, XN3.xnSpcNew(lib, other.getPath(), false, "id", certs.getPath() + "/", ""));
    }
}
