/*
 * Orders waypoints by name ignoring case, reducing compareToIgnoreCase to -1, 0 or 1, for
 * sortByName.
 */
package com.talritec.globexplorer.Models;

import java.util.Comparator;

class WayPointNameComparator implements Comparator<WayPoint>
{
	@Override
	public int compare(WayPoint p0, WayPoint p1)
	{
        int retVal = p0.getName().compareToIgnoreCase(p1.getName());
		if(retVal < 0) {
			return -1;
		}
		else if(retVal > 0) {
			return 1;
		}
		return 0;
	}
}
