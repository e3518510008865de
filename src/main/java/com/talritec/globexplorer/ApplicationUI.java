package com.talritec.globexplorer;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import java.util.Map;

/**
 * Look of the app's controls.
 */
public class ApplicationUI {

    /**
     * Tints each icon with color and sets it on its button as compound drawable.
     *
     * @param drawablePosition 0 left, 1 top, 2 right, 3 bottom
     */
    public static void applyTempColorFilter(Map<Drawable, Button> icons, int color, int drawablePosition) {
        for (Map.Entry<Drawable, Button> entry : icons.entrySet()) {
            Button button = entry.getValue();
            if (button == null) continue;
            Drawable icon = entry.getKey().mutate();
            icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            Drawable[] drawables = button.getCompoundDrawables();
            drawables[drawablePosition] = icon;
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            button.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }
}
