/*
 * Draws a compass as two bitmaps, a frame and an arrow, stacked at the view's centre and each
 * rotated by its own angle. init loads and scales both images once, sizing them in dp so they keep
 * their physical size on any screen density. Callers change the angles through the two update
 * methods, each of which stores the value and requests a redraw.
 */
package com.talritec.globexplorer.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.talritec.globexplorer.Managers.BitmapManager;
import com.talritec.globexplorer.R;

public class CompassContainerView extends View {
    public static final String TAG = "CompassContainerView";

    private Bitmap frameBitmap;
    private Bitmap arrowBitmap;
    private float arrowAngle = 0.0f;
    private float frameAngle = 0.0f;

    public CompassContainerView(Context context) {
        super(context);

        init(context);
    }

    public CompassContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        float dp = context.getResources().getDisplayMetrics().density;

        frameBitmap = BitmapManager.getBitmapFromVectorDrawable(context,
                R.drawable.ic_compass_no_arrow);
        // Sizes are dp multiplied by density, truncated to whole pixels. At density 2 the frame
        // becomes 421 by 297 px.
        frameBitmap = BitmapManager.getResizedBitmap(frameBitmap,(int) (210.5f * dp), (int) (148.75f*dp));

        arrowBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.compass_arrow_medium_24);
        arrowBitmap = BitmapManager.getResizedBitmap(arrowBitmap, (int) (42.6f * dp), (int) (67.8f * dp));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The frame is drawn first so the arrow ends up on top of it.
        drawFrame(canvas, frameAngle);
        drawArrow(canvas, arrowAngle);
    }

    private void drawFrame(Canvas canvas, float angle) {
        int frameWidth = frameBitmap.getWidth();
        int frameHeight = frameBitmap.getHeight();

        float x = getWidth() * 0.5f;
        // Both bitmaps are centred at (width/2, height/2), which is also the rotation pivot.
        float y = getHeight() * 0.5f;

        // save and restore keep this rotation from carrying over into drawArrow, which rotates
        // separately.
        canvas.save();

        // Rotates clockwise by angle degrees about the view centre.
        canvas.rotate(angle, x, getHeight() * 0.5f);
        canvas.drawBitmap(frameBitmap, x - frameWidth * 0.5f, y - frameHeight * 0.5f, null);

        canvas.restore();
    }

    private void drawArrow(Canvas canvas, float angle) {
        int frameWidth = arrowBitmap.getWidth();
        int frameHeight = arrowBitmap.getHeight();

        float x = getWidth() * 0.5f;
        float y = getHeight() * 0.5f;

        canvas.save();

        canvas.rotate(angle, x, getHeight() * 0.5f);
        canvas.drawBitmap(arrowBitmap, x - frameWidth * 0.5f, y - frameHeight * 0.5f, null);

        canvas.restore();
    }

    /**
     * The angle is in degrees and replaces, not adds to, the previous one; invalidate schedules
     * onDraw to redraw with it.
     */
    public void updateArrowAngle(float arrowAngle) {
        this.arrowAngle = arrowAngle;
        invalidate();
    }

    public void updateFrameAngle(float frameAngle) {
        this.frameAngle = frameAngle;
        invalidate();
    }
}
