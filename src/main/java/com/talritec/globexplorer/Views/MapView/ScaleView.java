/*
 * Draws a horizontal scale bar centred near the bottom of the view, only when an XN3View is
 * attached and reports view mode 3. onDraw turns the usable width into a length through the
 * attached view's resolution, snaps it to a round value and converts it back to pixels. It then
 * paints a striped bar with end ticks and an outlined label. attachXN3View must be called before
 * anything is drawn, and the anti-aliasing flag only affects the label.
 */
package com.talritec.globexplorer.Views.MapView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.XN3.XN3View;

public class ScaleView extends View
{
    /**
     * Static, so each constructed ScaleView overwrites the stripe and label colour shared by all
     * instances.
     */
    private static int colorMain = 0;

    private Paint paint = null;
    private XN3View			xn3View = null;

    private float resolutionHintBottomMarginDimen = 0.f;
    private float resolutionHintOuterStrokeWidth = 0.0f;
    private float resolutionHintInnerStrokeWidth = 0.0f;
    private float resolutionHintDeltaStrokeWidth = 0.0f;
    private float resolutionHintTextYOffset = 0.0f;

    private boolean antiAliasing = false;

    private float textSize = 0.0f;
    
    float resolutionHintXMargin = 0.0f;
    float resolutionHintYMargin = 0.0f;

    public boolean getAntiAliasing()
    {
        return antiAliasing;
    }

    public void setAntiAliasing(boolean aAntiAliasing)
    {
        antiAliasing = aAntiAliasing;
    }

    public ScaleView(Context aContext, AttributeSet aAttributeSet)
    {
        super(aContext, aAttributeSet);

        paint = new Paint();
        paint.setAntiAlias(antiAliasing);
        paint.setColor(Color.RED);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        
        colorMain = aContext.getResources().getColor(R.color.scale_view_color);
        
        resolutionHintXMargin = getResources().getDimensionPixelSize(R.dimen.mapViewResolutionHintXMargin);
        resolutionHintYMargin = getResources().getDimensionPixelSize(R.dimen.mapViewResolutionHintYMargin);
        resolutionHintBottomMarginDimen = getResources().getDimensionPixelSize(R.dimen.toolbarButtonHeight);
        resolutionHintOuterStrokeWidth = getResources().getDimensionPixelSize(R.dimen.mapViewResolutionHintOuterStrokeWidth);
        resolutionHintInnerStrokeWidth = resolutionHintOuterStrokeWidth - 2;
        resolutionHintDeltaStrokeWidth = resolutionHintOuterStrokeWidth - 1;
        resolutionHintTextYOffset = getResources().getDimensionPixelSize(R.dimen.mapViewResolutionHintTextYOffset);
        
        resolutionHintYMargin += resolutionHintBottomMarginDimen;
        
        textSize = getResources().getDimensionPixelSize(R.dimen.mapViewTextSize);
    }
    
    public void attachXN3View(XN3View aView)
    {
        xn3View = aView;
    }
    
    @Override
    protected synchronized void onDraw(Canvas aCanvas)
    {
    	// Skips drawing in the layout editor's preview.
    	if (isInEditMode()) return;
    	
		if (xn3View == null) {
			return;
		}

    	if (xn3View.getViewMode() != 3)
    	{
    		return;
    	}
    	
    	// Up to 95% of the view width is available for the bar.
    	double fMaxScaleWidthDouble = getWidth() * 0.95f;
    	double fMaxWidthMeters = fMaxScaleWidthDouble * xn3View.getResolution();

        // Largest power of ten not above the maximum length. Example: width 1000 and resolution 2
        // give 950 px and 1900, so the power is 1000.
        double fScalePowerOf10 = Math.pow(10, Math.floor(Math.log(fMaxWidthMeters) / Math.log(10)));
        
        double fDesiredMeters;
        double fDesiredDec;
        
        	 // Picks the largest of 7.5, 5, 3, 2.5, 2, 1.5 and 1 times that power that still fits,
        	 // each with its own stripe length. For 1900 the first fit is 1.5 × 1000 = 1500, with
        	 // stripes of 500.
        	 if (7.5f * fScalePowerOf10 <= fMaxWidthMeters) { fDesiredMeters = fScalePowerOf10 * 7.5f; fDesiredDec = fScalePowerOf10 * 2.5f; }
        else if (5.0f * fScalePowerOf10 <= fMaxWidthMeters) { fDesiredMeters = fScalePowerOf10 * 5.0f; fDesiredDec = fScalePowerOf10 * 1.0f; }
        else if (3.0f * fScalePowerOf10 <= fMaxWidthMeters) { fDesiredMeters = fScalePowerOf10 * 3.0f; fDesiredDec = fScalePowerOf10 * 1.0f; }
        else if (2.5f * fScalePowerOf10 <= fMaxWidthMeters) { fDesiredMeters = fScalePowerOf10 * 2.5f; fDesiredDec = fScalePowerOf10 * 1.0f; }
        else if (2.0f * fScalePowerOf10 <= fMaxWidthMeters) { fDesiredMeters = fScalePowerOf10 * 2.0f; fDesiredDec = fScalePowerOf10 * 0.5f; }
        else if (1.5f * fScalePowerOf10 <= fMaxWidthMeters) { fDesiredMeters = fScalePowerOf10 * 1.5f; fDesiredDec = fScalePowerOf10 * 0.5f; }
        else                                                { fDesiredMeters = fScalePowerOf10 * 1.0f; fDesiredDec = fScalePowerOf10 * 0.25f;}
    	
       // Converts back to pixels: 1500 / 2 gives a 750 px bar with 250 px stripes.
       float scaleWidth = (float)(fDesiredMeters / xn3View.getResolution());
       float scaleEvery = (float)(fDesiredDec / xn3View.getResolution());
            
		// Centres the bar and rounds its start up to a whole pixel: ceil(500 − 375) = 125.
		float xoffs = getWidth() / 2f;
        xoffs = (float)(Math.ceil(xoffs - scaleWidth / 2f));
		// The bar top sits 16 px above the view bottom, and ysup is the middle of the 6 px bar,
		// around which the end ticks are drawn.
		float yoffs = getHeight() - (float)Math.ceil(16.0f);
		float ysup  = yoffs + 3;
		
		paint.setStyle(Style.STROKE);
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(false);
        paint.setStrokeWidth(6.0f);
        // Thick black ticks are drawn first, so the thinner white ticks drawn later leave a black
        // outline around them.
        aCanvas.drawLine(xoffs + scaleWidth, ysup - 7, xoffs + scaleWidth, ysup + 7, paint);
        aCanvas.drawLine(xoffs             , ysup - 7, xoffs             , ysup + 7, paint);

        paint.setStyle(Style.FILL);
        paint.setColor(Color.WHITE);
		paint.setAntiAlias(false);
        // White base under the stripes, so the segments that are skipped show white.
        aCanvas.drawRect(xoffs, yoffs, xoffs + scaleWidth, yoffs + 6, paint);

		paint.setColor(colorMain);
		paint.setAntiAlias(false);
		// Every second segment from the left gets the main colour, starting with the first. The
		// last segment is clamped to the bar end, which matters for 2.5 times the power with
		// stripes of one power. For the 750/250 case, the segments at 0 and 500 are filled.
		int n = 0; for (float f = 0.0f; f < scaleWidth; f += scaleEvery, n++) if (n % 2 == 0) aCanvas.drawRect(xoffs + f, yoffs, xoffs + (f + scaleEvery > scaleWidth ? scaleWidth : f + scaleEvery), yoffs + 6, paint);

        paint.setStyle(Style.STROKE);
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(false);
        paint.setStrokeWidth(2.0f);
        // Black lines along the top and bottom of the bar outline the stripes.
        aCanvas.drawLine(xoffs,            yoffs    , xoffs + scaleWidth, yoffs    , paint);
        aCanvas.drawLine(xoffs + scaleWidth, yoffs + 6, xoffs           , yoffs + 6, paint);

		paint.setColor(Color.WHITE);
		paint.setAntiAlias(false);
        paint.setStrokeWidth(4.0f);
        aCanvas.drawLine(xoffs + scaleWidth, ysup - 5, xoffs + scaleWidth, ysup + 5, paint);
        aCanvas.drawLine(xoffs,            ysup - 5, xoffs,            ysup + 5, paint);

        // The label is drawn twice at the same spot: first filled and stroked in black 2 px wide
        // as an outline, then filled in the main colour on top.
        paint.setStyle(Style.FILL_AND_STROKE);
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(antiAliasing);
        paint.setStrokeWidth(2.0f);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        
        String text = FormatHelper.getSingleton().getMetric(fDesiredMeters);
        // Centred over the bar, with its baseline 14 px above ysup.
        aCanvas.drawText(text, xoffs + scaleWidth / 2f, ysup - 14, paint);
        
        // inner text over the black outline
        paint.setStyle(Style.FILL);
        paint.setColor(colorMain);
        paint.setStrokeWidth(0.5f);
        paint.setTextSize(textSize);
        aCanvas.drawText(text, xoffs + scaleWidth / 2f, ysup - 14, paint);
    }
}
