/*
 * Stand-in for the vendored sliding drawer (com.talritec.globexplorer.Libraries.MultipleOrientationSlidingDrawer),
 * which the first commit lacks. Written from its callers (InformationMenu, MapViewActivity) and the
 * layout binding that holds it (MainMapViewLayoutBinding: handle handle_c, content content_c).
 */
package com.talritec.globexplorer.Libraries;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A drawer whose content slides out from the top edge (android:orientation vertical, the default)
 * or the left edge (horizontal), with its handle just past the content. The handle and content
 * are the children named by android:handle and android:content, else the first and second child.
 * A tap on the handle opens or closes it; it starts closed.
 */
public class MultipleOrientationSlidingDrawer extends ViewGroup {
    private static final int[] ATTRS = {android.R.attr.orientation, android.R.attr.handle, android.R.attr.content};

    private final boolean vertical;
    private final int handleId;
    private final int contentId;
    private View handle;
    private View content;
    private boolean opened = false;

    public MultipleOrientationSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        vertical = a.getInt(0, LinearLayout.VERTICAL) == LinearLayout.VERTICAL;
        handleId = a.getResourceId(1, 0);
        contentId = a.getResourceId(2, 0);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        handle = handleId != 0 ? findViewById(handleId) : getChildAt(0);
        content = contentId != 0 ? findViewById(contentId) : getChildAt(1);
        handle.setOnClickListener(v -> {
            if (opened) animateClose();
            else animateOpen();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cw = content.getMeasuredWidth(), ch = content.getMeasuredHeight();
        content.layout(0, 0, cw, ch);
        if (vertical) handle.layout(0, ch, handle.getMeasuredWidth(), ch + handle.getMeasuredHeight());
        else handle.layout(cw, 0, cw + handle.getMeasuredWidth(), handle.getMeasuredHeight());
        if (!opened) slide(false, false);
    }

    /** Moves content and handle to the open or closed place, animated or at once. */
    private void slide(boolean open, boolean animate) {
        opened = open;
        float offset = open ? 0f : -(vertical ? content.getHeight() : content.getWidth());
        for (View v : new View[] {content, handle}) {
            if (!animate) {
                if (vertical) v.setTranslationY(offset);
                else v.setTranslationX(offset);
            } else if (vertical) v.animate().translationY(offset);
            else v.animate().translationX(offset);
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public void animateOpen() {
        slide(true, true);
    }

    public void animateClose() {
        slide(false, true);
    }
}
