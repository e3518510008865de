/*
 * Orders waypoints by ascending natural index, letting sortByNaturalIndex restore the order that
 * append and insert set.
 */
package com.talritec.globexplorer.Models;

import java.util.Comparator;

class WayPointNaturalIndexComparator implements Comparator<WayPoint>
{

	@Override
	public int compare( WayPoint p0, WayPoint p1 )
	{
		int i0 = p0.getNaturalIndex();
		int i1 = p1.getNaturalIndex();
		if(i0 < i1) {
			return -1;
		}
		else if(i0 > i1) {
			return 1;
		}
		return 0;
	}
}
