/*
 * Derives a rectangle above a compass from its edges and radius at construction: 16 wider on each
 * side, 1.4 radii tall, ending 16 above the compass top.
 */
package com.talritec.globexplorer.Views.MapView;

import android.graphics.RectF;

@Deprecated
public class CompassTextBox {

    private static final float HEIGHT_RATIO_COMPASS_RADIUS = 1.4f;
    private static final int MARGIN_X = 16;
    private static final int MARGIN_Y = 16;
    public static final int CORNER_RADIUS = 12;
    private RectF rect;

    public CompassTextBox(Compass compass){

        // Example: radius 135, left 36, right 306 and top 1506 give a rect from (20, 1301) to
        // (322, 1490); the values are copied once.
        float height = compass.getRadius() * HEIGHT_RATIO_COMPASS_RADIUS;
        float left = compass.getLeft() - MARGIN_X;
        float top = compass.getTop() - height - MARGIN_Y;
        float right = compass.getRight() + MARGIN_X;
        float bottom = compass.getTop() - MARGIN_Y;
        rect = new RectF(left, top, right, bottom);
    }

    public float getLeft() {
        return this.rect.left;
    }

    public float getRight() {
        return this.rect.right;
    }

    public float getTop() {
        return this.rect.top;
    }

    public float getBottom(){
        return this.rect.bottom;
    }

    public double getHeight(){
        return this.rect.height();
    }

    public RectF getRect(){
        return this.rect;
    }
}
