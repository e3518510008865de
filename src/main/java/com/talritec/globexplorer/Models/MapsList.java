/*
 * Keeps an ordered list of XN3DataFile maps with one selected index, where -1 means none.
 * getMapsNearPosition builds such a list from the application's data collection for a position,
 * and getNextMapScaleOutAfter steps to the following entry.
 */
package com.talritec.globexplorer.Models;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.XN3.XN3DataFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapsList {
    public static final int SORT_ASC = 0;
    public static final int SORT_DESC = 1;

    private int selectedIndex = -1;

    protected List<XN3DataFile> maps = new ArrayList<XN3DataFile>();

    /**
     * Clears each map's selected flag but leaves selectedIndex unchanged.
     */
    public void deselectAll(){
        for(int i = 0 ; i < this.size() ; i++){
            maps.get(i).setSelected(false);
        }
    }

    /**
     * Mirrors the selected index so it stays on the same map: with 5 maps, index 1 becomes 3.
     */
    public void reverse(){
        Collections.reverse(maps);

        if(getSelectedIndex() != -1){
            setSelectedIndex(size() - 1 - getSelectedIndex());
        }
    }

    public void append(XN3DataFile map){
        maps.add(map);
    }

    /**
     * Removing entries does not adjust selectedIndex.
     */
    public void deleteAt(int index){
        maps.remove(index);
    }

    public void delete(XN3DataFile map){
        maps.remove(map);
    }

    public int size(){
        return maps.size();
    }

    public XN3DataFile at(int index){
        return maps.get(index);
    }

    public XN3DataFile last(){
        // Throws IndexOutOfBoundsException on an empty list, where lastIndex returns -1.
        return maps.get(size() - 1);
    }

    public int lastIndex(){
        return size() - 1;
    }

    public int indexOf(XN3DataFile map){
        return maps.indexOf(map);
    }

    public void deleteAll(){
        maps.clear();
    }

    public int getSelectedIndex(){
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex){
        this.selectedIndex = selectedIndex;
    }

    /**
     * Returns the entry after the first one equal to map; null when map is absent or last, since
     * the loop stops before the final index.
     */
    public XN3DataFile getNextMapScaleOutAfter(XN3DataFile map){
        for (int i = 0; i < maps.size() - 1; i++) {
            if (maps.get(i).equals(map)) {
                return maps.get(i + 1);
            }
        }
        return null;
    }

    public static MapsList getMapsNearPosition(double longitude, double latitude, String mapName){
        List<XN3DataFile> fileList = GlobeXplorerApplication.getXN3DataCollection()
                .getOrderedDataFilesFromPosition(longitude,latitude);
        MapsList mapsList = new MapsList();
        // Skips files whose name is already in the list, keeping the first seen in the
        // collection's order, and selects the list's current last entry whenever a file's label
        // equals mapName.
        for(int i = 0; i<fileList.size(); i++){
            boolean found = false;
            for (int j = 0; j < mapsList.size(); j++) {
                if (mapsList.at(j).getName().contentEquals(fileList.get(i).getName())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                mapsList.append(fileList.get(i));
            }
            if (mapName != null && (fileList.get(i).getLabel().contentEquals(mapName))) {
                mapsList.setSelectedIndex(mapsList.size() - 1);
            }
        }
        return mapsList;
    }
}
