/*
 * Keeps loaded ShpWrapper layers in insertion order plus a selected index that is separate from
 * each wrapper's own selected flag.
 */
package com.talritec.globexplorer.Models.ShpShape;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShpWrapperList {
    private static final String TAG = "ShpWrapperList";

    private List<ShpWrapper> shpWrappers;
    /**
     * -1 means none; nothing here checks it against size or moves it when entries are removed.
     */
    private int selectedIndex = -1;  // No shpWrapper selected 

    public ShpWrapperList(){
        shpWrappers = new ArrayList<>();
    }

    public void add(ShpWrapper object) {
        shpWrappers.add(object);
    }

    public int size() {
        return shpWrappers.size();
    }

    public ShpWrapper get(int index) {
        return shpWrappers.get(index);
    }

    public void deleteAt(int index) {
        shpWrappers.remove(index);
    }

    /**
     * Clears only each wrapper's own flag; selectedIndex and the shapes' flags stay as they were.
     */
    public void deselectAll() {
        for (int i=0; i< this.size(); i++) {
            this.get(i).setSelected(false);
        }
    }

    public int getSelectedIndex() { return selectedIndex; }

    public void setSelectedIndex(int index) { this.selectedIndex = index; }

    /**
     * Exact, case-sensitive match via equals; false on an empty list.
     */
    public boolean containsShpWrapperWithName(String name) {
        for (int i=0; i< this.size(); i++) {
            if (this.get(i).getName().equals(name)) return true;
        }

        return false;
    }

    public Iterator<ShpWrapper> iterator() {
        return shpWrappers.iterator();
    } 
}
