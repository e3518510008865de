/*
 * Groups way points that share a database id, together with a name, a creation date string and a
 * creation type given at construction, such as CREATION_TYPE_AUTO_DAILY or CREATION_TYPE_IMPORTED.
 * initFromHeap fills the inherited wayPoints list from the application's shared way point list by
 * matching each point's group id to this group's databaseId. setDatabaseId must therefore come
 * first; until then the id is 0, the same default group id every WayPoint gets.
 */
package com.talritec.globexplorer.Models;

import com.talritec.globexplorer.GlobeXplorerApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WayPointGroup extends WayPointList
{
    public static final int CREATION_TYPE_AUTO_DAILY 	= 0;
    public static final int CREATION_TYPE_IMPORTED		= 1;

    /** Members. */
    private	int databaseId;
    private String name;
    private	int creationType;
    private String dateCreated;

    /** Constructor. */
    public WayPointGroup(int creationType)
    {
        this.creationType = creationType;
    }

    /** Initializes from heap. */
    public void	initFromHeap()
    {
        for(int i=0; i <GlobeXplorerApplication.getWayPointList().size(); i++)
        {
            final WayPoint wayPoint = GlobeXplorerApplication.getWayPointList().at(i);
            // Each call appends its matches to whatever wayPoints already holds.
            if(wayPoint.getGroupId() == this.databaseId)
                wayPoints.add(wayPoint);
        }
    }

    /** create date. */
    public static	String createFormattedDate()
    {
        long 	currentTimeMillis 				= System.currentTimeMillis();
        // Formats with the default time zone and locale as a four-digit year, two-digit month and
        // two-digit day joined by hyphens.
        SimpleDateFormat sdfDateCreation 	= new SimpleDateFormat("yyyy-MM-dd");
        return sdfDateCreation.format(new Date(currentTimeMillis));
    }

    public int getDatabaseId()
    {
        return databaseId;
    }
    public void setDatabaseId(int databaseId)
    {
        this.databaseId = databaseId;
    }
    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }
    public String getDateCreated()
    {
        return dateCreated;
    }
    public void setDateCreated(String dateCreated)
    {
        this.dateCreated = dateCreated;
    }
    public int getCreationType()
    {
        return this.creationType;
    }
}
