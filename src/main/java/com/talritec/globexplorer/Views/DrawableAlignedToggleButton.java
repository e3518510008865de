/*
 * A toggle button that draws its left drawable itself so that the icon and the label sit together
 * as a centred group. Setting compound drawables only stores the left one with its intrinsic
 * bounds and hands nothing to the base class. onDraw shifts the text right by half the icon width
 * and places the icon just left of it. onMeasure grows the height so the icon plus vertical
 * padding fits.
 */
package com.talritec.globexplorer.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * Custom Toggle Button control with a aligned vertically left Drawable.
 */
public class DrawableAlignedToggleButton extends ToggleButton {

    /**
     * Drawable to display on the left of the button.
     */
    private Drawable mLeftDrawable;

    public DrawableAlignedToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableAlignedToggleButton(Context context) {
        super(context);
    }

    public DrawableAlignedToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(final Drawable left, final Drawable top,
                                                        final Drawable right, final Drawable bottom) {

        if (left == null) {
            return;
        }
        // Top, right and bottom are never used and super is not called, so the base class draws no
        // compound drawables. A null left leaves any earlier drawable in place.
        left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
        this.mLeftDrawable = left;
    }

    @Override
    protected void onDraw(final Canvas canvas) {

        // Without a drawable the button draws exactly like a plain ToggleButton.
        if (mLeftDrawable == null) {
            super.onDraw(canvas);
            return;
        }

        canvas.save();
        // Shift the text right to make room for the drawable
        canvas.translate(mLeftDrawable.getIntrinsicWidth() / 2, 0);

        super.onDraw(canvas);
        canvas.restore();
        canvas.save();

        final int textWidth =
                (int) getPaint().measureText(getText().toString());

        // Calculate the translate x and y to be left-center vertical
        final int x =
                (getWidth() / 2) - (mLeftDrawable.getIntrinsicWidth() / 2)
                        - ((mLeftDrawable.getIntrinsicWidth() + textWidth) / 2);
        final int y =
                (getHeight() - mLeftDrawable.getIntrinsicHeight()) / 2;

        canvas.translate(x, y);
        mLeftDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mLeftDrawable == null) {
            return;
        }

        // Ensures the icon plus padding fits, e.g. a 24 px icon with 8 px top and bottom padding
        // needs at least 40 px.
        final int measuredHeight = Math.max(
                getMeasuredHeight(),
                mLeftDrawable.getIntrinsicHeight()
                        + getPaddingTop() + getPaddingBottom());

        setMeasuredDimension(getMeasuredWidth(), measuredHeight);
    }
}
