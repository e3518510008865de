/*
 * Models a named geographic point that can be built from a database cursor, an Ozi CSV row, a
 * toponym Place or another GeoPoint, saved back through getContentValues, and drawn as a toponym
 * in an XN3 view. Every constructor fills the same defaults, with -1 marking distances, heading,
 * database id, tag and the toponym handle iIDT as not yet set. attachToponymToView must run before
 * invalidateText or invalidateTexture do anything, because both act only while iIDT is not -1, and
 * detachToponymFromView puts it back to -1. globalCompare ranks points by goto, selection and
 * route flags, then by distance from a given position.
 */
package com.talritec.globexplorer.Models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.talritec.globexplorer.Models.Database.Toponyme.Place;
import com.talritec.globexplorer.Models.File.OziFile;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.xn3.XN3;

import de.siegmar.fastcsv.reader.CsvRow;

/**
 * Adds to the GeoPoint coordinates the naming, display, selection, grouping, distance and toponym
 * state used when listing, saving and drawing a point.
 */
public class WayPoint extends GeoPoint
{
    /** Variable declarations. */
    private String name;
    private String description;
    /**
     * Distance and heading fields start at -1 and are passed as they are to the formatter when the
     * label is built, even if never set.
     */
    private double distanceExplorer;
    private double distancePreviousPoint;
    private double distanceCumulated;
    private double heading;
    /**
     * Packed color handed to android.graphics.Color accessors after 0x01000000 is subtracted;
     * every constructor starts it at 40931 unless the cursor row supplies one.
     */
    private int color;
    private int colorIndex;
    /**
     * Handle returned by XN3.xnTopoMgrNewTopo; -1 while no toponym is attached, which turns both
     * invalidate methods into no-ops.
     */
    private int iIDT;
    private boolean selected;
    /**
     * Ranks a point ahead of all others in globalCompare; it is consulted before selected and
     * routeSelected.
     */
    private boolean currentGoto;
    private boolean routeSelected;
    private int tag;
    private int databaseId;
    private boolean display;
    /**
     * Compared with WayPointGroup.getDatabaseId to decide group membership; 0 by default and read
     * from the waypoint_group_id column.
     */
    private int groupId;
    /**
     * TOPONYM_WAYPOINT by default; read from and written to the toponyme column.
     */
    private int toponymType;
    private int naturalIndex;
    private boolean proximityTriggered;
    private boolean inProximity;

    public static final int	TOPONYM_WAYPOINT = 0;
    public static final int	TOPONYM_ROUTEPOINT = 1;

    /** The constructors. */
    public WayPoint()
    {
        super();
        this.name = "";
        this.description = "";

        /* Subclass initializations. */
        routeSelected = false;

        display = true;

        distanceExplorer = -1;
        distancePreviousPoint = -1;
        distanceCumulated = -1;
        heading = -1;
        color = 40931;
        colorIndex = 2;
        iIDT = -1;
        naturalIndex = -1;
        groupId = 0;
        toponymType = TOPONYM_WAYPOINT;
        databaseId = -1;
        tag = -1;
        proximityTriggered = false;
        inProximity = false;
        selected = false;
        currentGoto = false;
    }

    /**
     * Coordinates go to GeoPoint; all fields of this class get the same defaults as the
     * no-argument constructor.
     */
    public WayPoint(double latinDegrees, double longinDegrees, float meters)
    {
        super(latinDegrees, longinDegrees, meters);
        this.name = "";
        this.description = "";

        /* Subclass initializations. */
        routeSelected = false;

        display = true;

        distanceExplorer = -1;
        distancePreviousPoint = -1;
        distanceCumulated = -1;
        heading = -1;
        color = 40931;
        colorIndex = 2;
        iIDT = -1;
        naturalIndex = -1;
        groupId = 0;
        toponymType = TOPONYM_WAYPOINT;
        databaseId = -1;
        tag = -1;
        proximityTriggered = false;
        inProximity = false;

        selected = false;
        currentGoto = false;
    }

    /**
     * Same defaults as the other constructors, with u and v also handed to GeoPoint.
     */
    public WayPoint(double latinDegrees, double longinDegrees, float meters,
                    float u, float v)
    {
        super(latinDegrees, longinDegrees, meters, u, v);
        this.name = "";
        this.description = "";

        /* Subclass initializations. */
        routeSelected = false;

        display = true;

        distanceExplorer = -1;
        distancePreviousPoint = -1;
        distanceCumulated = -1;
        heading = -1;
        color = 40931;
        colorIndex = 2;
        iIDT = -1;
        naturalIndex = -1;
        groupId = 0;
        toponymType = TOPONYM_WAYPOINT;
        databaseId = -1;
        tag = -1;
        proximityTriggered = false;
        inProximity = false;

        selected = false;
    }

    public WayPoint(float u, float v)
    {
        super(u, v);
        this.name = "";
        this.description = "";

        /* Subclass initializations. */
        routeSelected = false;

        display = true;

        distanceExplorer = -1;
        distancePreviousPoint = -1;
        distanceCumulated = -1;
        heading = -1;
        color = 40931;
        colorIndex = 2;
        iIDT = -1;
        naturalIndex = -1;
        groupId = 0;
        toponymType = TOPONYM_WAYPOINT;
        databaseId = -1;
        tag = -1;
        proximityTriggered = false;
        inProximity = false;

        selected = false;
        currentGoto = false;
    }

    /**
     * Reads one row whose column names are the keys written by getContentValues plus _id,
     * overwriting the defaults set just above.
     */
    public WayPoint(Cursor cur)
    {
        /* Super class initializations. */
        super();

        /* Subclass initializations. */
        routeSelected = false;

        display = true;

        distanceExplorer = -1;
        distancePreviousPoint = -1;
        distanceCumulated = -1;
        heading = -1;
        color = 40931;
        colorIndex = 2;
        iIDT = -1;
        naturalIndex = -1;
        groupId = 0;
        toponymType = TOPONYM_WAYPOINT;
        databaseId = -1;
        tag = -1;
        proximityTriggered = false;
        inProximity = false;

        /* Read database data. */
        this.databaseId	= cur.getInt(cur.getColumnIndex("_id"));
        this.name = cur.getString(cur.getColumnIndex("name"));
        // Coordinates and altitude are stored as text and parsed here, so a null or non-numeric
        // value throws instead of falling back to a default.
        this.latitude = Double.parseDouble(cur.getString(cur.getColumnIndex("latitude")));
        this.longitude = Double.parseDouble(cur.getString(cur.getColumnIndex("longitude")));
        this.altitude = Float.parseFloat(cur.getString(cur.getColumnIndex("altitude")));
        this.description = cur.getString(cur.getColumnIndex("description"));
        this.color = cur.getInt(cur.getColumnIndex("color"));
        // Any nonzero value counts as true, matching the 1 or 0 that getContentValues writes.
        this.display = (cur.getInt(cur.getColumnIndex("display")) > 0);
        this.selected = (cur.getInt(cur.getColumnIndex("selected")) > 0);
        this.toponymType = cur.getInt(cur.getColumnIndex("toponyme"));
        this.groupId = cur.getInt(cur.getColumnIndex("waypoint_group_id"));
    }

    /**
     * GeoPoint's no-argument constructor runs implicitly; name and coordinates come from the Place
     * while altitude is fixed at -9999 rather than read from it.
     */
    public WayPoint(Place arg)
    {
        this.description = "";

        routeSelected = false;

        display = true;

        distanceExplorer = -1;
        distancePreviousPoint = -1;
        distanceCumulated = -1;
        heading = -1;
        color = 40931;
        colorIndex = 2;
        iIDT = -1;
        naturalIndex = -1;
        groupId = 0;
        toponymType = TOPONYM_WAYPOINT;
        databaseId = -1;
        tag = -1;
        proximityTriggered = false;
        inProximity = false;

        this.name =	arg.getName();

        this.latitude = arg.getLatitude();
        this.longitude = arg.getLongitude();
        this.altitude	= -9999;
    }

    public WayPoint(GeoPoint arg)
    {
        /* Super class initializations. */
        super(arg);
        this.name = "";
        this.description = "";

        /* Subclass initializations. */
        routeSelected = false;

        display = true;

        distanceExplorer = -1;
        distancePreviousPoint = -1;
        distanceCumulated = -1;
        heading = -1;
        color = 40931;
        colorIndex = 2;
        iIDT = -1;
        naturalIndex = -1;
        groupId = 0;
        toponymType = TOPONYM_WAYPOINT;
        databaseId = -1;
        tag = -1;
        proximityTriggered = false;
        inProximity = false;

        selected = false;
        currentGoto = false;
    }

    /**
     * Copies database id, coordinates, explorer and previous-point distances, heading, name,
     * description, color, display flag and toponym type; every other field keeps the constructor
     * defaults, so the copy starts with iIDT -1 and no attached toponym. A null name or
     * description throws when wrapped in new String.
     */
    public static WayPoint copyFrom (WayPoint originalWayPoint)
    {
        WayPoint wayPoint = new WayPoint();

        wayPoint.setDatabaseId(originalWayPoint.getDatabaseId());
        wayPoint.latitude = originalWayPoint.latitude;
        wayPoint.longitude = originalWayPoint.longitude;
        wayPoint.altitude = originalWayPoint.altitude;
        wayPoint.setDistanceExplorer(originalWayPoint.getDistanceExplorer());
        wayPoint.setDistancePreviousPoint(originalWayPoint.getDistancePreviousPoint());
        wayPoint.setHeading(originalWayPoint.getHeading());
        wayPoint.setName(new String (originalWayPoint.getName()));
        wayPoint.setDescription(new String(originalWayPoint.getDescription()));
        wayPoint.setColor(originalWayPoint.getColor());
        wayPoint.setDisplay(originalWayPoint.getDisplay());
        wayPoint.setToponymType(originalWayPoint.getToponymType());
        return wayPoint;
    }

    /** Create a WayPoint from a csv row of the ozi file. */
    public static WayPoint fromOziRow(CsvRow row, OziFile.SubType type)
    {
        /* Read the data once and create the WayPoint. */
        String name  	 = null;
        String latitude  = null;
        String longitude = null;
        String altitude  = null;
        String description = null;
        WayPoint wayPoint = null;
        // Each field index is read only when the row is long enough, so a short row leaves that
        // value null instead of throwing.
        int numberFields = row.getFieldCount();

        // WPT rows hold name, latitude, longitude, description and altitude at indices 1, 2, 3, 10
        // and 14; RTE rows hold name and coordinates at 4 to 6 and description at 13 with no
        // altitude; RT2 rows hold only name and coordinates at 1 to 3.
        if(OziFile.SubType.WPT == type)
        {
            if (numberFields > 1)
                name = row.getField(1);
            if (numberFields > 2)
                latitude = row.getField(2);
            if (numberFields > 3)
                longitude = row.getField(3);
            if (numberFields > 14)
                altitude = row.getField(14);
            if (numberFields > 10)
                description = row.getField(10);
        }
        else
        if(OziFile.SubType.RTE == type)
        {
            if (numberFields > 4)
                name = row.getField(4);
            if (numberFields > 5)
                latitude = row.getField(5);
            if (numberFields > 6)
                longitude = row.getField(6);
            if (numberFields > 13)
                description = row.getField(13);
        }
        else
        if(OziFile.SubType.RT2 == type)
        {
            if (numberFields > 1)
                name = row.getField(1);
            if (numberFields > 2)
                latitude = row.getField(2);
            if (numberFields > 3)
                longitude = row.getField(3);
        }

        // Returns null unless both coordinates were read and are not blank; a subtype matching
        // none of the three branches also ends here with null.
        if(latitude != null && !latitude.trim().isEmpty() && longitude != null && !longitude.trim().isEmpty())
        {
            double lat = 0.0;
            double lon = 0.0;
            // A coordinate that fails to parse is printed and left at 0.0; altitude stays -9999
            // when it is absent, equal to -777 or not a number.
            float alt = -9999.f;
            try
            {
                // Coordinates are parsed at double precision.
                lat = Double.parseDouble(latitude);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try
            {
                lon = Double.parseDouble(longitude);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if(altitude != null)
            {
                try
                {
                    // Ozi altitudes are in feet, -777 when unknown.
                    float feet = Float.parseFloat(altitude);
                    // Converts feet to meters; for example 1000 feet gives 1000 × 0.3048 = 304.8
                    // meters.
                    if (feet != -777) alt = feet * 0.3048f;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Name and description are set only when read from the row, otherwise the
            // constructor's empty strings remain.
            wayPoint = new WayPoint(lat, lon, alt);
            if(name != null)
                wayPoint.setName(name);
            if(description != null)
                wayPoint.setDescription(description);
        }
        return wayPoint;
    }

    /** Getters and setters. */
    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }
    public String getDescription()
    {
        return description;
    }
    public void setDescription(String description)
    {
        this.description = description;
    }
    public boolean isSelected()
    {
        return this.selected;
    }
    public void setSelected(boolean selected)
    {
        this.selected = selected;

    }
    /**
     * @return the distanceExplorer
     */
    public double getDistanceExplorer()
    {
        return distanceExplorer;
    }
    /**
     * @param distanceExplorer the distanceExplorer to set
     */
    public void setDistanceExplorer(double distanceExplorer)
    {
        this.distanceExplorer = distanceExplorer;
    }
    /**
     * @return the heading
     */
    public double getHeading()
    {
        return heading;
    }
    /**
     * @param heading the heading to set
     */
    public void setHeading(double heading)
    {
        this.heading = heading;
    }
    @Override
    public int getColor()
    {
        return color;
    }
    @Override
    public void setColor(int color)
    {
        this.color = color;
    }
    public int getToponymType()
    {
        return toponymType;
    }
    public void setToponymType(int toponymType)
    {
        this.toponymType = toponymType;
    }

    public int getColorIndex()
    {
        return colorIndex;
    }
    public void setColorIndex(int colorIndex)
    {
        this.colorIndex = colorIndex;
    }

    /**
     * gla[0] and gla[1] fill the slots that globalCompare fills with longitude and latitude; the
     * distance is divided by wm and compared with radius. Example: a distance of 500 with wm 2
     * gives 250, which is under a radius of 300, so this returns true. gla needs at least two
     * elements.
     */
    public boolean isUnderGLA(double[] gla, double wm, double radius)
    {
        return ((XN3.xnLibGetDistance(gla[0],
                gla[1],
                this.longitude,
                this.latitude) / wm) < radius);
    }
    public int getDatabaseId()
    {
        return databaseId;
    }
    public void setDatabaseId(int id)
    {
        this.databaseId = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getTag()
    {
        return tag;
    }
    public void setTag(int tag)
    {
        this.tag = tag;
    }

    public double getDistancePreviousPoint()
    {
        return distancePreviousPoint;
    }

    public void setDistancePreviousPoint(double distancePreviousPoint)
    {
        this.distancePreviousPoint = distancePreviousPoint;
    }

    public double getDistanceCumulated()
    {
        return distanceCumulated;
    }

    public void setDistanceCumulated(double distanceCumulated)
    {
        this.distanceCumulated = distanceCumulated;
    }

    /** Updates the label text for this way point. */
    public void	invalidateText(int cvIDGW, int vIDV)
    {
        /* Make sure that the toponym was attached. */
        if(iIDT != -1)
            XN3.xnTopoMgrTextTopo(cvIDGW,
                    vIDV,
                    iIDT,
                    name,
                    (FormatHelper.getSingleton().getMetric(distanceExplorer) +
                            ", " + FormatHelper.getSingleton().getAngle(heading)),
                    new float[] {(float)(Color.red(color-0x01000000)/255.f),
                            (float)(Color.green(color-0x01000000)/255.f),
                            (float)(Color.blue(color-0x01000000)/255.f),
                            1.f},
                    true);
    }



    /** Computes the texture for this way point. */
    public void	invalidateTexture(Context c, int cvIDGW, int vIDV)
    {
        /* Make sure that the toponym was attached. */
        if(iIDT != -1)
        {
            /* Get bitmap for way point. */
            Bitmap wayPointImage = BitmapFactory.decodeResource(c.getResources(), R.drawable.waypoint_32);

            /* Register the texture for toponym (and setup overlays). */
            int texWidth	= wayPointImage.getWidth();
            int texHeight	= wayPointImage.getHeight();
            // One int per pixel, so the buffer holds width times height entries; a 32 by 32 image
            // would need 1024.
            int[] texture	= new int[texWidth*texHeight];
            // A stride equal to texWidth packs the rows back to back, which is the layout the
            // texture call receives with the same width and height.
            wayPointImage.getPixels(texture, 0, texWidth, 0, 0, texWidth, texHeight);
            // Registers the pixels and their size with the toponym, tinted by the point color at
            // full alpha.
            XN3.xnTopoMgrTexTopo(cvIDGW,
                    vIDV,
                    iIDT,
                    texWidth,
                    texHeight,
                    3,
                    texture,
                    texWidth,
                    texHeight,
                    new float[] {(float)(Color.red(color-0x01000000)/255.f),
                            (float)(Color.green(color-0x01000000)/255.f),
                            (float)(Color.blue(color-0x01000000)/255.f),
                            1.f},
                    true);

            // The frame uses the same color channels scaled by 0.3 with alpha 0.7; a red channel
            // of 204 gives 204 / 255 × 0.3 = 0.24.
            XN3.xnTopoMgrFrmTopo(cvIDGW,
                    vIDV,
                    iIDT,
                    40,
                    40,
                    new float[] {(float)(((float)(Color.red(color-0x01000000)/255.f))*0.3f),
                            (float)(((float)(Color.green(color-0x01000000)/255.f))*0.3f),
                            (float)(((float)(Color.blue(color-0x01000000)/255.f))*0.3f),
                            0.7f},
                    true);

            // Sets the label last: the name, plus the formatted explorer distance and heading
            // joined by a comma, the same text invalidateText sends alone.
            XN3.xnTopoMgrTextTopo(cvIDGW,
                    vIDV,
                    iIDT,
                    name,
                    (FormatHelper.getSingleton().getMetric(distanceExplorer) +
                            ", " + FormatHelper.getSingleton().getAngle(heading)),
                    new float[] {(float)(Color.red(color-0x01000000)/255.f),
                            (float)(Color.green(color-0x01000000)/255.f),
                            (float)(Color.blue(color-0x01000000)/255.f),
                            1.f},
                    true);
        }
    }

    /**
     * Creates the toponym at this point's longitude, latitude and altitude, keeps the returned
     * handle in iIDT for all later toponym calls, then gives it a tube in the point color at full
     * alpha.
     */
    public void	attachToponymToView(int cvIDGW, int vIDV, int toponymDataID)
    {
        iIDT = XN3.xnTopoMgrNewTopo(cvIDGW,
                vIDV,
                this.getLongitude(),
                this.getLatitude(),
                this.getAltitude(),
                -1,
                85.f);
        XN3.xnTopoSetTopoTube(cvIDGW,
                vIDV,
                iIDT,
                0.10f,
                8,
                (float)(Color.red(color-0x01000000)/255.f),
                (float)(Color.green(color-0x01000000)/255.f),
                (float)(Color.blue(color-0x01000000)/255.f),
                1.f);
    }

    /**
     * Deletes the toponym held in iIDT and resets iIDT to -1, so later invalidate calls do nothing
     * until the point is attached again.
     */
    public void	detachToponymFromView(int cvIDGW, int vIDV)
    {
        XN3.xnTopoMgrDeleteTopo(cvIDGW,
                vIDV,
                iIDT);
        iIDT = -1;
    }


    /** Global comparison function. */
    public static int globalCompare(WayPoint r1, WayPoint r2, double latitude, double longitude)
    {
        // A negative result puts r1 first: a current goto target leads, then selected points, then
        // route-selected points, then the point nearer to the given position. Example: two points
        // with no flags at distances 120 and 80 return 1, placing r2 first.
        if(r1.currentGoto && ! r2.currentGoto)
        {
            return -1;
        }
        if(!r1.currentGoto && r2.currentGoto)
        {
            return 1;
        }
        if(r1.selected && ! r2.selected)
        {
            return -1;
        }
        if(!r1.selected && r2.selected)
        {
            return 1;
        }
        if(r1.routeSelected && ! r2.routeSelected)
        {
            return -1;
        }
        if(!r1.routeSelected && r2.routeSelected)
        {
            return 1;
        }
        // Distances are recomputed on every comparison, with longitude passed before latitude for
        // both positions.
        double dst1 = XN3.xnLibGetDistance(r1.getLongitude(),
                r1.getLatitude(),
                longitude,
                latitude);
        double dst2 = XN3.xnLibGetDistance(r2.getLongitude(),
                r2.getLatitude(),
                longitude,
                latitude);
        if(dst1 > dst2) return 1;
        else if(dst1 < dst2) return -1;
        return 0;
    }

    @Override
    public String toString()
    {
        return "WayPoint [name=" + name +
                ", description=" +
                description + ", getLatitude()=" +
                getLatitude() + ", getLongitude()=" +
                getLongitude() + ", getAltitude()=" +
                getAltitude() + ", getX()=" +
                getX() + ", getY()=" + getY() +
                "]";
    }

    /**
     * Projects the point's longitude and latitude to view pixels and stores the first two outputs
     * as X and Y; the altitude slot is passed as -9999 rather than the point's own altitude.
     */
    public void	computeViewPositions(int cid, int vID)
    {
        /* get position in pixels. */
        double[] origin	= new double[] {getLongitude(), getLatitude(), -9999};
        // Three-float output buffer filled by the projection; only indices 0 and 1 are kept.
        float[] pos 		= new float[] {0, 0, 0};
        XN3.xnViewGetCurPixFromPos(cid,
                vID,
                origin,
                1,
                true,
                pos,
                -1000);
        setX(pos[0]);
        setY(pos[1]);
    }

    public int getNaturalIndex()
    {
        return naturalIndex;
    }

    public void setNaturalIndex(int naturalIndex)
    {
        this.naturalIndex = naturalIndex;
    }

    public boolean getDisplay()
    {
        return display;
    }

    public void setDisplay(boolean display)
    {
        this.display = display;
    }

    public boolean isProximityTriggered()
    {
        return proximityTriggered;
    }

    public void setProximityTriggered(boolean proximityTriggered)
    {
        this.proximityTriggered = proximityTriggered;
    }

    public boolean isInProximity()
    {
        return inProximity;
    }

    public void setInProximity(boolean inProximity)
    {
        this.inProximity = inProximity;
    }

    /**
     * Uses the same column names the Cursor constructor reads, except _id; booleans are stored as
     * 1 or 0.
     */
    public ContentValues getContentValues()
    {
        ContentValues contentValues = new ContentValues();

        contentValues.put("latitude", latitude);
        contentValues.put("longitude", longitude);
        contentValues.put("altitude", altitude);
        contentValues.put("name", name);
        contentValues.put("description", description);
        contentValues.put("color", color);
        contentValues.put("display", display ? 1 : 0);
        contentValues.put("selected", selected ? 1 : 0);
        contentValues.put("toponyme", toponymType);
        contentValues.put("waypoint_group_id", groupId);
        return contentValues;
    }
}
