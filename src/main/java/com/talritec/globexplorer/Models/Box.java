/*
 * Integer axis-aligned rectangle with corner (x, y), width w and height h, used for point and
 * overlap tests.
 */
package com.talritec.globexplorer.Models;

public class Box {

    public int x;
    public int y;
    public int w;
    public int h;

    public Box(int x, int y, int w, int h) {

        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public Box() {
        this.x = 0;
        this.y = 0;
        this.w = 0;
        this.h = 0;

    }

    /**
     * Edges are inclusive: Box(0, 0, 10, 10) encloses (10, 10) but not (11, 0).
     */
    public boolean encloses(int x, int y) {
        if (x < this.x) return false;
        if (x > this.x + this.w) return false;
        if (y < this.y) return false;
        if (y > this.y + this.h) return false;
        return true;
    }

    /**
     * True when any corner of either box lies inside or on the other; touching edges count, since
     * encloses is inclusive.
     */
    public boolean intersect(Box b) {
        if (encloses(b.x, b.y)) return true;
        if (encloses(b.x + b.w, b.y)) return true;
        if (encloses(b.x + b.w, b.y + b.h)) return true;
        if (encloses(b.x, b.y + b.h)) return true;
        if (b.encloses(this.x, this.y)) return true;
        if (b.encloses(this.x + this.w, this.y)) return true;
        if (b.encloses(this.x + this.w, this.y + this.h)) return true;
        if (b.encloses(this.x, this.y + this.h)) return true;
        return false;
    }
}
