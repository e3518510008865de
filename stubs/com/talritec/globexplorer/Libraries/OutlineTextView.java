/*
 * Stand-in for the vendored outlined text view (com.talritec.globexplorer.Libraries.OutlineTextView),
 * which the first commit lacks. Written from the layout binding that holds it (AltitudeInfoViewBinding).
 */
package com.talritec.globexplorer.Libraries;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that draws a dark outline around its glyphs before drawing the text itself, so the
 * text stays readable over the map.
 */
public class OutlineTextView extends TextView {

    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getLayout() != null) {
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(3f * getResources().getDisplayMetrics().density);
            paint.setColor(Color.BLACK);
            canvas.save();
            canvas.translate(getCompoundPaddingLeft(), getTotalPaddingTop());
            getLayout().draw(canvas);
            canvas.restore();
            paint.setStyle(Paint.Style.FILL);
        }
        // TextView sets the paint back to the text colour before drawing the text.
        super.onDraw(canvas);
    }
}
