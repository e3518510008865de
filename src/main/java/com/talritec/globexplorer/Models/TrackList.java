/*
 * Keeps an ordered list of Track objects and answers questions about it. Each track's own selected
 * flag drives the select, count and filter methods, while a separate integer index picks the track
 * that current() returns. The copy, filter and merge methods put the same Track objects into more
 * than one list rather than duplicating them, so a change to a track shows in every list that
 * holds it. getBoundingBox walks every track, segment and point to find the coordinate extent.
 */
package com.talritec.globexplorer.Models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TrackList {
    /**
     * Index into tracks for current(), with -1 meaning none; sorting or deleting does not adjust
     * it, so afterwards it refers to whatever track now sits at that position.
     */
    private int selection = -1;
    private int selectedIndex = -1;

    private List<Track> tracks = new ArrayList<Track>();

    public static final int SORT_ASC = 0;
    public static final int SORT_DESC = 1;

    /**
     * Appends rather than replaces: existing tracks stay, and the same Track objects from the
     * source are added after them.
     */
    public void copyFrom(TrackList trackList) {
        for (int i = 0; i < trackList.size(); ++i) {
            addTrack(trackList.at(i));
        }
    }

    public void addTrack(Track track){ this.tracks.add(track); }

    /**
     * ArrayList removal shifts every later track down one place; an offset outside 0..size()-1
     * throws.
     */
    public void deleteAt(int offset){ this.tracks.remove(offset); }

    /**
     * Removes only the first track equal to the argument and does nothing if none matches.
     */
    public void delete(Track track){
        this.tracks.remove(track);
    }

    public int size(){ return this.tracks.size(); }

    public int totalPoints(){
        int total = 0;
        for(int i = 0; i < this.tracks.size(); ++i){
            Track track = this.tracks.get(i);
            total += track.totalSize();
        }
        return total;

    }

    public Track current(){
        // An index other than -1 that lies outside the list throws from ArrayList.get rather than
        // returning null.
        if(this.selection != -1) {
            return this.tracks.get(this.selection);
        }
        return null;
    }

    public void sortAlphabetically(int ascending){
        if (tracks.size() > 0) {
            // Names are compared ignoring case, so "alps" and "Alps" tie and keep their current
            // order, since Collections.sort is stable.
            Collections.sort(tracks, (track1, track2) -> track1.getName().compareToIgnoreCase(track2.getName()));

            // Descending order comes from reversing the ascending result, which also flips the
            // order of tied names; any value other than SORT_DESC gives ascending.
            if (ascending == SORT_DESC)
                Collections.reverse(tracks);
        }
    }

    public Track at(int offset){
        return this.tracks.get(offset);
    }

    public void selectAll()
    {
        for(int i = 0; i < size(); ++i)
        {
            at(i).setSelected(true);
        }
    }

    public void deselectAll(){
        for(int i = 0; i < size(); ++i)
        {
            at(i).setSelected(false);
        }
    }


    public int getSelection() {

        return selection;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void deleteAll() {
        this.tracks.clear();
    }

    public int indexOf(Track track) {
        for (int i = 0; i < this.tracks.size(); ++i) {
            if(this.tracks.get(i).equals(track)) {
                return i;
            }
        }
        return -1;
    }

    public int getCountTracksFromOverTrack() {
        int ret = 0;
        for (int i = 0; i < this.tracks.size(); ++i) {
            if(this.tracks.get(i).isFromOverTrack()) {
                ret += 1;
            }
        }
        return ret;
    }

    /**
     *
     * @return double [] in form: double[]{ minimumLongitude, minimumLatitude, maximumLongitude, maximumLatitude }
     */
    public double[] getBoundingBox() {
        // The maximums start at -Double.MAX_VALUE because Double.MIN_VALUE is the smallest
        // positive double, not the lowest value. With no points the starting values come back
        // unchanged, so each minimum exceeds its maximum.
        double minLon = Double.MAX_VALUE;
        double minLat = Double.MAX_VALUE;
        double maxLon = -Double.MAX_VALUE;
        double maxLat = -Double.MAX_VALUE;

        for (int i = 0; i < this.tracks.size(); ++i) {
            Track track = this.tracks.get(i);

            for (int s = 0; s < track.size(); ++s) {
                TrackSegment segment = track.at(s);

                for (int p = 0; p < segment.size(); ++p) {
                    TrackPoint point = segment.at(p);

                    double lat = point.getLatitude();
                    double lon = point.getLongitude();

                    if(lat < minLat) {
                        minLat = lat;
                    }
                    if(lat > maxLat) {
                        maxLat = lat;
                    }
                    if(lon < minLon) {
                        minLon = lon;
                    }
                    if(lon > maxLon) {
                        maxLon = lon;
                    }
                }
            }
        }

        // For example, points at (lat 10, lon 20) and (lat -5, lon 30) give {20, -5, 30, 10}.
        return new double[]{ minLon, minLat, maxLon, maxLat };
    }

    public Iterator<Track> iterator() {
        // Iterates the live list: remove() through the iterator deletes the track, and a
        // structural change made outside the iterator makes its next step throw
        // ConcurrentModificationException.
        return this.tracks.iterator();
    }

    public boolean hasSelection() {
        for (int i = 0; i < tracks.size(); ++i) {
            if (tracks.get(i).isSelected())
                return true;
        }
        return false;
    }

    public boolean hasMultipleSelected() {
        int nSelected = 0;

        // Optimized version of selectedCount() > 1
        for (int i = 0; i < tracks.size(); ++i) {
            if (tracks.get(i).isSelected()) {
                nSelected ++;
            }
            // Returns as soon as a second selected track is seen, so the rest of the list is not
            // scanned.
            if (nSelected > 1) {
                return true;
            }
        }

        return false;
    }

    public Track getFirstSelectedTrack() {
        for (int i = 0; i < tracks.size(); ++i) {
            if (tracks.get(i).isSelected())
                return tracks.get(i);
        }
        return null;
    }

    /**
     * The result holds the same Track objects in list order, and its own selection index stays at
     * -1.
     */
    public TrackList getSelectedTracks() {
        TrackList output = new TrackList();
        for (int i = 0; i < this.tracks.size(); ++i) {
            if (this.tracks.get(i).isSelected())
                output.addTrack(this.tracks.get(i));
        }
        return output;
    }

    public boolean addAll(TrackList toAdd) {
        // Appends toAdd's tracks and returns true only if toAdd was non-empty, since List.addAll
        // reports whether the list changed.
        return this.tracks.addAll(toAdd.tracks);
    }

    public int selectedCount() {
        int output = 0;
        for (int i = 0; i < this.tracks.size(); ++i) {
            if (this.tracks.get(i).isSelected()) {
                output ++;
            }
        }
        return output;
    }


}
