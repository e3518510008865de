/*
 * Draws a filled circle and a stroked ring of the same radius, centred in the view, with a track
 * bitmap scaled to the circle and centred on top. The source bitmap is decoded once in init, while
 * the scaled copy is made on the first draw and reused afterwards.
 */
package com.talritec.globexplorer.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talritec.globexplorer.Managers.BitmapManager;
import com.talritec.globexplorer.R;

/**
 * View which has a circle shape as a background and a track icon picture at center
 */
public class OverTrackIcon extends View {

    private Paint innerCirclePaint;
    private Paint outerCirclePaint;
    private static final int STROKE_WIDTH = 4;
    private Bitmap trackBitmap;
    private final static float BITMAP_RATIO = 1.7f;
    private Bitmap resizedBitmap;

    public OverTrackIcon(Context context) {
        super(context);
        init(context);
    }

    public OverTrackIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        trackBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sp_track_32);

        innerCirclePaint = new Paint();
        innerCirclePaint.setStyle(Paint.Style.FILL);
        innerCirclePaint.setColor(context.getResources().getColor(R.color.color_palette_5));

        outerCirclePaint = new Paint();
        outerCirclePaint.setStyle(Paint.Style.STROKE);
        outerCirclePaint.setStrokeWidth(STROKE_WIDTH);
        outerCirclePaint.setColor(context.getResources().getColor(R.color.colorError));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);

        float x = 0.5f * getWidth();
        float y = 0.5f * getHeight();
        // Subtracting twice the stroke width keeps the ring inside the view; for example, a 100 px
        // wide view gives a radius of 50 - 8 = 42.
        float radius = 0.5f * getWidth() - STROKE_WIDTH * 2;
        canvas.drawCircle(x, y, radius, innerCirclePaint);
        canvas.drawCircle(x, y, radius, outerCirclePaint);
        // The bitmap side is the radius times 1.7, truncated, so a radius of 42 yields a 71 px
        // square, a little smaller than the 84 px circle.
        if (resizedBitmap == null) resizedBitmap = BitmapManager.getResizedBitmap(trackBitmap,
                (int)(radius * BITMAP_RATIO), (int) (radius * BITMAP_RATIO));
        Bitmap toDraw = resizedBitmap != null ? resizedBitmap : trackBitmap;
        // If neither bitmap is usable, the resource is decoded again for this draw.
        if (toDraw == null || toDraw.isRecycled()) toDraw = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.sp_track_32);
        // Offsetting by half the leftover width and height centres the icon.
        canvas.drawBitmap(toDraw, (getWidth() - toDraw.getWidth()) * 0.5f, (getHeight() - toDraw.getHeight()) * 0.5f, null);//middle icon
    }
}
