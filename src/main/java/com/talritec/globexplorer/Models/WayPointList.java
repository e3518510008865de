/*
 * Keeps an ordered, mutable list of WayPoint objects and the operations a map view runs on them:
 * adding, inserting, replacing and removing points, sorting, finding the point nearest to or under
 * a position, and tracking selection. Each point carries a natural index that appendWayPoint,
 * insertWayPoint and replaceAt set from its list position, so sortByNaturalIndex can bring back
 * that order after sorting by name or distance. The float overloads of the lookups use the screen
 * X/Y that computeViewPositions writes, so it must run for the current view before them. The
 * double overloads compare longitude and latitude through XN3 distances instead. Selection is held
 * two separate ways: a single selectedIndex kept here and a selected flag on each point.
 */
package com.talritec.globexplorer.Models;

import android.content.Context;

import com.talritec.xn3.XN3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WayPointList
{

	public static final int SORT_ASC = 0;
	public static final int SORT_DESC = 1;

	/**
	 * Half-width, in screen units, of the square that under(float, float) tests around each
	 * point's X/Y. A tap counts only when it is strictly within 60 on both axes.
	 */
	private float catchZone = 60;

	/**
	 * -1 means no index is selected. reverse mirrors this value, but swaps, deletes and sorts
	 * leave it as it is even when the points move.
	 */
	private int selectedIndex = -1;
	protected List<WayPoint> wayPoints = new ArrayList<>();

    //Check if WayPoint Exists
    public boolean contains(WayPoint addPoint)
    {
        // Linear scan with WayPoint.equals that stops at the first match.
        boolean found = false;
        for(int i = 0; i < wayPoints.size(); i++) {
            if(wayPoints.get(i).equals(addPoint)) {
                found = true;
                break;
            }
        }

        return found;
    }

    //Append all WayPoints of another list
	public void copyFrom( WayPointList addList )
	{
		// Appends the other list's own objects, not copies, and appendWayPoint renumbers their
		// natural index to their new position here.
		for(int i = 0; i < addList.size(); i++) {
			appendWayPoint(addList.at(i));
		}
	}

	public WayPointList()
	{}

	/**
	 * Each point is duplicated with WayPoint.copyFrom and keeps its natural index, so later edits
	 * to this list do not touch the source points.
	 */
	public WayPointList( WayPointList addList )
	{
		for(int i = 0; i < addList.size(); i++) {
			wayPoints.add(WayPoint.copyFrom(addList.at(i)));
		}
	}

    //Select' WayPoint' Functions
	public void selectAll()
	{
		for(int i = 0; i < size(); i++) {
			wayPoints.get(i).setSelected(true);
		}
	}

	public void deselectAll()
	{
		for(int i = 0; i < size(); i++) {
			wayPoints.get(i).setSelected(false);
		}
	}

	public void reverse()
	{
		// The selected index is mirrored so it follows the same point: with 5 points, index 1
		// becomes 5 - 1 - 1 = 3.
		Collections.reverse(wayPoints);
		if(selectedIndex != -1)
			selectedIndex = size() - 1 - selectedIndex;
	}

	public void swap(int idx1, int idx2)
	{
		Collections.swap(wayPoints, idx1, idx2);
	}

    //Add/Modify Waypoint Functions
	public void appendWayPoint( WayPoint newPoint )
	{
		// The natural index is set to the position at the end, so a list of 4 gives the new point
		// index 4.
		newPoint.setNaturalIndex(wayPoints.size());
		wayPoints.add(newPoint);
	}

	public void insertWayPoint( WayPoint newPoint, int newIdx )
	{
		newPoint.setNaturalIndex(newIdx);
		wayPoints.add(newIdx, newPoint);
		// Every later point moves down one place, so its natural index rises by one. Inserting at
		// 2 into indices 0..3 gives the new point 2, and the old points 2 and 3 become 3 and 4.
		if(wayPoints.size() > newIdx + 1) {
			for(int i = newIdx + 1; i < wayPoints.size(); i++) {
				wayPoints.get(i).setNaturalIndex(wayPoints.get(i).getNaturalIndex() + 1);
			}
		}
	}

	public boolean addAll( WayPointList addList )
	{
		// The other list's objects are added directly and keep whatever natural index they already
		// had.
		return wayPoints.addAll(addList.wayPoints);
	}

	public void deleteAt( int idx )
	{
		// Later points keep their natural index, so a gap is left. sortByNaturalIndex still orders
		// them correctly.
		wayPoints.remove(idx);
	}

	public void replaceAt(int replaceIdx, WayPoint replacePoint)
	{
		replacePoint.setNaturalIndex(replaceIdx);
		wayPoints.set(replaceIdx, replacePoint);
	}

	public boolean delete( WayPoint delPoint )
	{
		return wayPoints.remove(delPoint);
	}

	public int size()
	{
		return wayPoints.size();
	}

	public WayPoint at( int idx )
	{
		return wayPoints.get(idx);
	}

	public WayPoint last()
	{
		// On an empty list this calls get(-1), which throws IndexOutOfBoundsException.
		return wayPoints.get(size() - 1);
	}

	public int lastIndex()
	{
		return size() - 1;
	}

    //Find' WayPoint' Functions
	public int indexOf( WayPoint seekPoint )
	{
		return wayPoints.indexOf(seekPoint);
	}

	public void resetProximityTriggers()
	{
		for(int i = 0; i < wayPoints.size(); i++) {
			wayPoints.get(i).setProximityTriggered(false);
		}
	}

	public WayPoint nearest( float seekX, float seekY )
	{
		int seekIdx = 0;
		double dist = 0;
		WayPoint foundPoint = null;

		if(wayPoints.size() > 0) {
			// The first point's Euclidean screen distance is the starting best. The loop checks
			// index 0 again, and because the test is a strict <, a tie keeps the earliest point.
			// An empty list returns null.
			dist = Math.sqrt(Math.abs(seekX - wayPoints.get(0).getX()) * Math.abs(seekX - wayPoints.get(0).getX()) + Math.abs(seekY - wayPoints.get(0).getY()) * Math.abs(seekY - wayPoints.get(0).getY()));
			if(wayPoints.size() > 1) {
				for(int i = 0; i < wayPoints.size(); i++) {
					double tmpDist = Math.sqrt(Math.abs(seekX - wayPoints.get(i).getX()) * Math.abs(seekX - wayPoints.get(i).getX()) + Math.abs(seekY - wayPoints.get(i).getY()) * Math.abs(seekY - wayPoints.get(i).getY()));
					if(tmpDist < dist) {
						seekIdx = i;
						dist = tmpDist;
					}
				}
				foundPoint = wayPoints.get(seekIdx);
			}
			else {
				foundPoint = wayPoints.get(0);
			}
		}

		return foundPoint;
	}

	public WayPoint nearest( double seekXPos, double seekYPos )
	{
		int seekIdx = 0;
		double dist = 0;
		WayPoint foundPoint = null;

		if(wayPoints.size() > 0) {
			// Same search as the float overload, but using XN3's distance between the seek
			// position and each point's longitude/latitude. A single point is returned without
			// looping.
			dist = XN3.xnLibGetDistance(seekYPos, seekXPos, wayPoints.get(0).getLongitude(), wayPoints.get(0).getLatitude());
			if(wayPoints.size() > 1) {
				for(int i = 0; i < wayPoints.size(); i++) {
					double tmpDist = XN3.xnLibGetDistance(seekYPos, seekXPos, wayPoints.get(i).getLongitude(), wayPoints.get(i).getLatitude());
					if(tmpDist < dist) {
						seekIdx = i;
						dist = tmpDist;
					}
				}
				foundPoint = wayPoints.get(seekIdx);
			}
			else {
				foundPoint = wayPoints.get(0);
			}
		}

		return foundPoint;
	}

	public int nearestIndex( float seekXpos, float seekYPos )
	{
		int seekIdx = 0;
		double dist = 0;

		// Same scan as nearest(float, float), but it returns the position, and -1 when the list is
		// empty.
		if(wayPoints.size() > 0) {
			dist = Math.sqrt(Math.abs(seekXpos - wayPoints.get(0).getX()) * Math.abs(seekXpos - wayPoints.get(0).getX()) + Math.abs(seekYPos - wayPoints.get(0).getY())
					* Math.abs(seekYPos - wayPoints.get(0).getY()));
			if(wayPoints.size() > 1) {
				for(int i = 0; i < wayPoints.size(); i++) {
					double tmpDist = Math.sqrt(Math.abs(seekXpos - wayPoints.get(i).getX()) * Math.abs(seekXpos - wayPoints.get(i).getX()) + Math.abs(seekYPos - wayPoints.get(i).getY())
							* Math.abs(seekYPos - wayPoints.get(i).getY()));
					if(tmpDist < dist) {
						seekIdx = i;
						dist = tmpDist;
					}
				}
			}
		}
		else {
			return -1;
		}

		return seekIdx;
	}

	public int nearestIndex( double seekXPos, double seekYPos )
	{
		int seekIdx = 0;
		double dist = 0;

		// Geographic version of the index search. Ties keep the earliest index, and an empty list
		// returns -1.
		if(wayPoints.size() > 0) {
			dist = XN3.xnLibGetDistance(seekYPos, seekXPos, wayPoints.get(0).getLongitude(), wayPoints.get(0).getLatitude());
			if(wayPoints.size() > 1) {
				for(int i = 0; i < wayPoints.size(); i++) {
					double tmpDist = XN3.xnLibGetDistance(seekYPos, seekXPos, wayPoints.get(i).getLongitude(), wayPoints.get(i).getLatitude());
					if(tmpDist < dist) {
						seekIdx = i;
						dist = tmpDist;
					}
				}
			}
		}
		else {
			return -1;
		}

		return seekIdx;
	}

	public WayPoint under( float seekXPos, float seekYPos )
	{
		// Returns the first waypoint whose catch zone contains the screen position
		WayPoint foundPoint = null;
		if(wayPoints.size() > 0) {
			for(int i = 0; i < wayPoints.size(); i++) {
				// The first test ORs into 0, which makes it a plain assignment. The three ANDs
				// then require all four strict bounds. For a point at (100,100), a tap at (150,40)
				// passes on X but fails 40 > 40, so it is not found.
				int pointFound = 0;
				float xPos = wayPoints.get(i).getX();
				float yPos = wayPoints.get(i).getY();

				pointFound = pointFound | ((seekXPos < xPos + catchZone) ? 1 : 0);
				pointFound = pointFound & ((seekXPos > xPos - catchZone) ? 1 : 0);
				pointFound = pointFound & ((seekYPos > yPos - catchZone) ? 1 : 0);
				pointFound = pointFound & ((seekYPos < yPos + catchZone) ? 1 : 0);

				// The first matching point in list order wins, even if a later point is closer.
				if(pointFound != 0) {
					foundPoint = wayPoints.get(i);
					break;
				}
			}
		}

		return foundPoint;
	}

	public WayPoint under( double seekXPos, double seekYPos, double metersPerPixel, double scale )
	{
		int foundIdx = 0;
		WayPoint foundPoint = null;
		double dist = 0;

		if(wayPoints.size() > 0) {

			// The nearest point is found first. Ties keep the earliest, and the seed's foundIdx of
			// 0 covers a single-point list.
			dist = XN3.xnLibGetDistance(seekXPos, seekYPos, wayPoints.get(0).getLongitude(), wayPoints.get(0).getLatitude());
			if(wayPoints.size() > 1) {
				for(int i = 0; i < wayPoints.size(); i++) {
					double tmpDist = XN3.xnLibGetDistance(seekXPos, seekYPos, wayPoints.get(i).getLongitude(), wayPoints.get(i).getLatitude());
					if(tmpDist < dist) {
						foundIdx = i;
						dist = tmpDist;
					}
				}
			}

			// The metre distance is turned into pixels and compared with scale. For example, 300 m
			// at 10 m per pixel is 30 px, which is accepted when scale is 40.
			if(dist / metersPerPixel < scale) {
				foundPoint = wayPoints.get(foundIdx);
			}
		}

		return foundPoint;
	}

    //Helper Functions
	public void computeViewPositions( int viewWidth, int viewHeight )
	{
		int listSize = wayPoints.size();
		if(listSize > 0) {
			// Both arrays use a stride of 3 per point. The output's third float is not read back
			// here; only X at i*3 and Y at i*3+1 are stored.
			float[] tmpFloatArray = new float[listSize * 3];
			double[] tmpDoubleArray = new double[listSize * 3];
			for(int i = 0; i < listSize; i++) {
				tmpDoubleArray[i * 3] = wayPoints.get(i).getLongitude();
				tmpDoubleArray[i * 3 + 1] = wayPoints.get(i).getLatitude();
				tmpDoubleArray[i * 3 + 2] = wayPoints.get(i).getAltitude();
			}
			XN3.xnViewGetCurPixFromPos(viewWidth, viewHeight, tmpDoubleArray, listSize, true, tmpFloatArray, -1000);
			for(int i = 0; i < listSize; i++) {

				WayPoint wayPoint = wayPoints.get(i);
				int index = i * 3;
				wayPoint.setX(tmpFloatArray[index]);
				wayPoints.get(i).setY(tmpFloatArray[index + 1]);
			}
		}
	}

	public void updateDistanceAndHeading(double navPosLat, double navPosLon)
	{
		if(wayPoints.size() > 0) {

			for(int i = 0; i < wayPoints.size(); i++) {
				// Distance is stored in the point's explorer distance field. Heading is XN3's
				// track from the navigation position to the point.
				wayPoints.get(i).setDistanceExplorer(XN3.xnLibGetDistance(wayPoints.get(i).getLongitude(), wayPoints.get(i).getLatitude(), navPosLon, navPosLat));
				wayPoints.get(i).setHeading(XN3.xnLibGetTrack(navPosLon, navPosLat, wayPoints.get(i).getLongitude(), wayPoints.get(i).getLatitude()));
			}
		}
	}

	public double[] getBoundingBox()
	{
		// On an empty list the extremes are never replaced, so the box comes back inverted, with
		// minimums at MAX_VALUE and maximums at -MAX_VALUE.
		double maxLat = -Double.MAX_VALUE;
		double maxLon = -Double.MAX_VALUE;
		double minLat = Double.MAX_VALUE;
		double minLon = Double.MAX_VALUE;

		for(int i = 0; i < wayPoints.size(); i++) {
			WayPoint waypoint = wayPoints.get(i);
			double lat = waypoint.getLatitude();
			double lon = waypoint.getLongitude();
			if(lat < minLat)
				minLat = lat;
			if(lat > maxLat)
				maxLat = lat;
			if(lon < minLon)
				minLon = lon;
			if(lon > maxLon)
				maxLon = lon;
		}
		// The result order is min longitude, min latitude, max longitude, max latitude.
		return new double[] { minLon, minLat, maxLon, maxLat };
	}

    //Sort' Waypoint' Functions
	public void sortByNaturalIndex( int dir )
	{
		if(wayPoints.size() > 0) {
			// Collections.sort is stable. SORT_DESC reverses the ascending result, which also
			// flips the order of equal keys. Any other dir value leaves the list ascending.
			java.util.Collections.sort(wayPoints, new WayPointNaturalIndexComparator());
			if(dir == SORT_DESC) {
				java.util.Collections.reverse(wayPoints);
			}
		}
	}

	public void sortByDistance( int dir )
	{
		if(wayPoints.size() > 0) {
			// Same ascending-then-reverse pattern, with the order set by
			// WayPointDistanceComparator.
			java.util.Collections.sort(wayPoints, new WayPointDistanceComparator());
			if(dir == SORT_DESC) {
				java.util.Collections.reverse(wayPoints);
			}
		}
	}

    public void sortByName( int dir )
    {
        if(wayPoints.size() > 0) {
            java.util.Collections.sort(wayPoints, new WayPointNameComparator());
            if(dir == SORT_DESC) {
                java.util.Collections.reverse(wayPoints);
            }
        }
    }

	public void invalidateAllTextures( Context context, int textureW, int textureH )
	{
		for(int i = 0; i < size(); i++) {
			// For each point, the toponym is attached to the view size before its texture is
			// invalidated.
			at(i).attachToponymToView(textureW, textureH, 1);
			at(i).invalidateTexture(context, textureW, textureH);
		}
	}

	public void setAllToponymType( int type )
	{

		for(int i = 0; i < size(); i++) {
			at(i).setToponymType(type);

		}
	}

	public String nextWayPointName()
	{
		// Finds the highest numeric suffix among names starting with "WP" and adds one. For "WP3",
		// "WP12" and "WPx", the result is "WP13". An empty list gives "WP1".
		int wpMaxIndex = 0;
		for(int i = 0; i < wayPoints.size(); i++) {
			String wpName = wayPoints.get(i).getName();
			if(wpName != null && wpName.startsWith("WP")) {
				// substring after wp
				wpName = wpName.substring(2);
				try {
					int wpValue = Integer.parseInt(wpName);
					if(wpValue > wpMaxIndex) {
						wpMaxIndex = wpValue;
					}
				}
				catch (NumberFormatException e) {
					// A name such as "WP" or "WPx" fails to parse, is logged and is skipped. A
					// negative suffix never beats the starting 0.
					e.printStackTrace();
				}
			}

		}

		wpMaxIndex++;
		String result = "WP" + String.valueOf(wpMaxIndex);
		return result;
	}

	public String nextProjectedPointName()
	{
		// Same rule with the "PRJ" prefix. For "PRJ2" and "PRJ7", the result is "PRJ8".
		int wpMaxIndex = 0;
		for(int i = 0; i < wayPoints.size(); i++) {
			String wpName = wayPoints.get(i).getName();
			if(wpName != null && wpName.startsWith("PRJ")) {
				// substring after PRJ
				wpName = wpName.substring(3);
				try {
					int wpValue = Integer.parseInt(wpName);
					if(wpValue > wpMaxIndex) {
						wpMaxIndex = wpValue;
					}
				}
				catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

		}

		wpMaxIndex++;
		String result = "PRJ" + String.valueOf(wpMaxIndex);
		return result;
	}

    public java.util.Iterator<WayPoint> iterator()
    {
        // This is the backing list's own iterator, so calling its remove changes this list.
        return wayPoints.iterator();
    }

	public void deleteAll()
	{
		// selectedIndex is left as it was, so it can point past the now-empty list.
		wayPoints.clear();
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	public void setSelectedIndex( int selectedIndex )
	{
		this.selectedIndex = selectedIndex;
	}

    public boolean hasSelection() {
		boolean retval = false;
		// The loop condition stops the scan at the first selected point.
		for ( int i = 0; (retval == false) && i < wayPoints.size(); i++ ) {
			if ( wayPoints.get(i).isSelected() ) {
				retval = true;
			}
		}
		return retval;
	}

	public boolean hasMultipleSelected() {
		boolean retval = false;
		int countSelected = 0;

		for (int i = 0; i < wayPoints.size(); i++) {
			if (wayPoints.get(i).isSelected()) {
				countSelected++;
			}

            // The scan stops as soon as a second selected point is seen.
            if (countSelected > 1) {
                retval = true;
                break;
            }
		}

		return retval;
	}

	public WayPoint getFirstSelectedWayPoint() {
		WayPoint retval = null;
		for ( int i = 0; (retval == null) && i < wayPoints.size(); i++ ) {
			if ( wayPoints.get(i).isSelected() ) {
				retval = wayPoints.get(i);
			}
		}
		return retval;
	}

	public WayPointList getSelectedWayPoints() {
		// The same objects are appended, so appendWayPoint overwrites their natural index with
		// their position in the new list. That change also shows in this list.
		WayPointList selectedList = new WayPointList();
		for ( int i = 0; i < wayPoints.size(); i++ ) {
			if ( wayPoints.get(i).isSelected() ) {
				selectedList.appendWayPoint(wayPoints.get(i));
			}
		}
		return selectedList;
	}

    public int selectedCount()
    {
        // Counts every flagged point without stopping early.
        int selectedCount = 0;
        for (int i = 0; i < wayPoints.size(); i++) {
            if (wayPoints.get(i).isSelected()) {
                selectedCount++;
            }
        }

        return selectedCount;
    }
}
