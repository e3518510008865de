/*
 * Draws a navigation compass onto a map canvas: a frame and an arrow in a square near the
 * lower-left of the map view, plus a card-style box above it. The box shows the destination name,
 * distance and bearing, with previous and next buttons. The constructor sets sentinel edges, init
 * derives the square from the view's size and orientation and builds the box, and
 * setDrawableBounds then fits both drawables to that square, so init must come first. The caller
 * paints with drawFrame, rotateArrow and updateTextBoxUI. The box is never attached to a window
 * and is drawn by hand at a translated canvas origin, while the shared Navigator supplies
 * destinations and is stepped by the buttons.
 */
package com.talritec.globexplorer.Views.MapView;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.HelperUtils;
import com.talritec.globexplorer.feature_map_view.presentation.MapView;
import com.talritec.globexplorer.feature_navigation.domain.model.Navigator;

@Deprecated
public class Compass {

    private static final int MARGIN_LEFT_COMPASS_PORTRAIT       = 32;
    private static final int MARGIN_LEFT_COMPASS_LANDSCAPE      = 64;
    private static final int MARGIN_TOP_COMPASS                 = 128;

    private static final int MARGIN_LEFT_TEXT_BOX_PORTRAIT      = 10;
    private static final int MARGIN_LEFT_TEXT_BOX_LANDSCAPE     = 48;

    /**
     * Spacing in dip, turned into pixels by init. The bottom margin lifts the compass off the
     * view's lower edge, and the top margin is the gap between the compass top and the text box
     * above it.
     */
    private static final int MARGIN_BOTTOM_COMPASS_DIP          = 48;
    private static final int MARGIN_TOP_COMPASS_DIP             = 8;
    private static final int MARGIN_X_COMPASS_PORTRAIT_DIP      = 12;
    private static final int MARGIN_X_COMPASS_LANDSCAPE_DIP     = 16;
    private static final int MARGIN_LEFT_TEXT_BOX_PORTRAIT_DIP  = 6;
    private static final int MARGIN_LEFT_TEXT_BOX_LANDSCAPE_DIP = 12;

    /**
     * Sentinel values the constructor stores in the edges and centre; isCoordinatesSet compares
     * against them to tell whether real geometry has been written.
     */
    private static final float DEFAULT_LEFT = -9999.0f;
    private static final float DEFAULT_TOP = -9999.0f;
    private static final float DEFAULT_RIGHT = -9999.0f;
    private static final float DEFAULT_BOTTOM = -9999.0f;
    private static final float DEFAULT_CENTER_X = -9999.0f;
    private static final float DEFAULT_CENTER_Y = -9999.0f;

    private MapView mapView;

    private ImageView nextImageView;
    private ImageView previousImageView;

    private int deviceOrientation;
    private int bgColor;

    private float left;
    private float top;
    private float right;
    private float bottom;
    private float centerX;
    private float centerY;
    private float radius;
    private float width;
    private float height;
    private float diameter;
    private float marginLeftTextBoxPortrait;
    private float marginLeftTextBoxLandscape;
    private float marginXCompass;
    private float marginBottomCompass;
    private float marginTopCompass;
    /**
     * Built by getBoundingBox from the four edges on its first call and then kept.
     */
    private float[] boundingBox;
    private float textLayoutW;
    /**
     * Text box size in pixels from dimension resources; it fixes the box's measure and layout and
     * places the box above the compass.
     */
    private float textLayoutH;

    private CompassTextBox textBox;

    /**
     * Drawables positioned by setDrawableBounds: the frame fills the compass square and the arrow
     * sits inset inside it.
     */
    private final Drawable frame;
    private final Drawable arrow;

    /**
     * Root of the text box, built off-window by setupTextBoxLayouts and painted onto the caller's
     * canvas by updateTextBoxUI.
     */
    private LinearLayout textLayout;
    private TextView bearingTv;
    private TextView distanceTv;
    private TextView destinationNameTv;

    private Navigator navigator;
    private Paint textBoxPaint;

    private TextPaint textBoxTextExtraLargePaint;
    private TextPaint textBoxTextMediumLargePaint;

    //Constructors
    public Compass(MapView mapView, Navigator navigator, Drawable frame, Drawable arrow) {
        Resources resources = mapView.getResources();
        this.bgColor        = resources.getColor(R.color.sp_info_background_color);
        this.mapView        = mapView;
        this.navigator      = navigator;
        this.frame          = frame;
        this.arrow          = arrow;
        this.textBoxPaint = new Paint();
        this.textBoxPaint.setStyle(Paint.Style.FILL);
        this.textBoxPaint.setColor(Color.WHITE);

        this.textBoxTextExtraLargePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        this.textBoxTextExtraLargePaint.setStyle(Paint.Style.FILL);
        this.textBoxTextExtraLargePaint.setColor(Color.BLACK);
        this.textBoxTextExtraLargePaint.setTextAlign(Paint.Align.CENTER);
        this.textBoxTextExtraLargePaint.setStrokeWidth(9);
        this.textBoxTextExtraLargePaint.setFakeBoldText(true);
        this.textBoxTextExtraLargePaint.setTextSize(resources.getDimension(R.dimen.textSizeExtraLarge));

        this.textBoxTextMediumLargePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        this.textBoxTextMediumLargePaint.setStyle(Paint.Style.FILL);
        this.textBoxTextMediumLargePaint.setColor(Color.BLACK);
        this.textBoxTextMediumLargePaint.setTextAlign(Paint.Align.CENTER);
        this.textBoxTextMediumLargePaint.setStrokeWidth(9);
        this.textBoxTextMediumLargePaint.setFakeBoldText(true);
        this.textBoxTextMediumLargePaint.setTextSize(resources.getDimension(R.dimen.textSizeMediumLarge));

        // Edges start at the sentinel so they read as unset until init overwrites them a few lines
        // below.
        this.left               = DEFAULT_LEFT;
        this.top                = DEFAULT_TOP;
        this.right              = DEFAULT_RIGHT;
        this.bottom             = DEFAULT_BOTTOM;
        this.centerX            = DEFAULT_CENTER_X;
        this.centerY            = DEFAULT_CENTER_Y;
        this.boundingBox        = null;

        // init must run before setDrawableBounds, which reads the width and the four edges that
        // init computes.
        init(mapView);
        setDrawableBounds();
    }

    // Methods
    /**
     * Init the compass parameters and text box layout based on the current view hierarchy
     * @param view - the parent of the compass
     */
    public void init(View view){
        Context context   = view.getContext();
        Resources resources = context.getResources();
        // Read from the configuration on every call, so calling init again after a rotation
        // switches the diameter divisor and the horizontal margin.
        deviceOrientation = resources.getConfiguration().orientation;    //Get device orientation

        marginBottomCompass = HelperUtils.getPixelsFromDip(resources,       MARGIN_BOTTOM_COMPASS_DIP);
        marginTopCompass    = HelperUtils.getPixelsFromDip(resources,       MARGIN_TOP_COMPASS_DIP);

        marginLeftTextBoxLandscape  = HelperUtils.getPixelsFromDip(resources,  MARGIN_LEFT_TEXT_BOX_LANDSCAPE_DIP);
        marginLeftTextBoxPortrait   = HelperUtils.getPixelsFromDip(resources,  MARGIN_LEFT_TEXT_BOX_PORTRAIT_DIP);

        // Diameter follows the view width: a quarter of it in portrait and 1/7.5 in landscape,
        // e.g. width 1080 gives 270 px or 144 px. A zero width gives a zero diameter, collapsing
        // the compass to a point at the left margin.
        if (deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
            this.diameter = view.getWidth() / 4.0f;
            marginXCompass  = HelperUtils.getPixelsFromDip(resources, MARGIN_X_COMPASS_PORTRAIT_DIP);
        } else { //Landscape
            this.diameter = view.getWidth()  / 7.5f;
            marginXCompass  = HelperUtils.getPixelsFromDip(resources, MARGIN_X_COMPASS_LANDSCAPE_DIP);
        }

        // The compass is a square pinned marginXCompass in from the view's left and
        // marginBottomCompass up from its bottom. It uses the view's own height, so the edges are
        // in the view's own canvas coordinates.
        this.radius      = this.diameter / 2;
        // Example: diameter 270, marginXCompass 36, marginBottomCompass 144 and view height 1920
        // give left 36, right 306, bottom 1776, top 1506 and centre (171, 1641).
        this.left        = marginXCompass;
        this.right       = this.diameter + marginXCompass;
        this.bottom      = view.getHeight() - marginBottomCompass;
        this.top         = this.bottom - this.diameter;
        this.width       = this.right - this.left;
        this.height      = this.bottom - this.top;
        this.centerX     = this.left + this.radius;
        this.centerY     = this.top + this.radius;

        // The whole text box is rebuilt on each init call, so views from an earlier call are
        // replaced together with their listeners.
        setupTextBoxLayouts(view.getContext());
    }

    /**
     * setup compass text box ui
     */
    private void setupTextBoxLayouts(final Context context) {

        Resources resources = context.getResources();
        textLayoutW = resources.getDimension(R.dimen.compass_text_box_width);
        textLayoutH = resources.getDimension(R.dimen.compass_text_box_height);
        // Side of each square chevron button, 32 dip.
        float buttonDimen = HelperUtils.getPixelsFromDip(resources, 32);

        textLayout = new LinearLayout(context);
        // The WRAP_CONTENT passed here is overwritten by the fixed resource width and height on
        // the next two lines.
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.width  = (int) textLayoutW;
        textLayoutParams.height = (int) textLayoutH;
        textLayoutParams.gravity = Gravity.CENTER;
        textLayout.setClickable(true);
        textLayout.setGravity(Gravity.CENTER);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setLayoutParams(textLayoutParams);

        CardView outerCard = new CardView(context);                     // rect border
        outerCard.setCardElevation(4f);
        outerCard.setUseCompatPadding(true);
        outerCard.setRadius(HelperUtils.getPixelsFromDip(resources, 4));
        outerCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorIndicatorWayPoint));
        outerCard.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Hierarchy: textLayout holds the card, which holds a vertical column of the button row, a
        // divider, the distance, a second divider and the bearing.
        textLayout.addView(outerCard);

        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayoutParams.gravity = Gravity.CENTER;
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(linearLayoutParams);


        RelativeLayout relativeLayout = new RelativeLayout(context); //next prev buttons and textView
        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(rlLayoutParams);

        Drawable prevIcon = AppCompatResources.getDrawable(context, R.drawable.ic_chevron_left_white_24dp);       // previous coordinate button
        Drawable nextIcon = AppCompatResources.getDrawable(context, R.drawable.ic_chevron_right_white_24dp);     // next coordinate button
        int iconTint = ContextCompat.getColor(context, R.color.colorAccent);
        // AppCompatResources can return null, so only icons that loaded are tinted; a null icon
        // leaves its image view empty.
        if(prevIcon != null) DrawableCompat.setTint(prevIcon, iconTint);
        if(nextIcon != null) DrawableCompat.setTint(nextIcon, iconTint);
        previousImageView = new ImageView(context);
        nextImageView = new ImageView(context);
        RelativeLayout.LayoutParams previousImageViewLayoutParams = new RelativeLayout.LayoutParams((int) buttonDimen, (int) buttonDimen);
        previousImageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        previousImageView.setLayoutParams(previousImageViewLayoutParams);
        previousImageView.setImageDrawable(prevIcon);
        // Fixed ids let destinationNameTv's END_OF and START_OF rules refer to the two buttons, so
        // the name fills the space between them.
        previousImageView.setId(1234);
        RelativeLayout.LayoutParams nextImageViewLayoutParams = new RelativeLayout.LayoutParams((int) buttonDimen, (int) buttonDimen);
        nextImageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        nextImageView.setLayoutParams(nextImageViewLayoutParams);
        nextImageView.setImageDrawable(nextIcon);
        nextImageView.setId(1235);

        destinationNameTv = new TextView(context);          //coordinate name
        destinationNameTv.setTextColor(Color.BLACK);
        destinationNameTv.setTextSize(14);
        destinationNameTv.setTypeface(destinationNameTv.getTypeface(), Typeface.NORMAL);
        destinationNameTv.setGravity(Gravity.CENTER_HORIZONTAL);
        // Long names wrap to at most two lines and then end in an ellipsis.
        destinationNameTv.setMaxLines(2);
        destinationNameTv.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams destinationNameTvLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        destinationNameTvLayoutParams.addRule(RelativeLayout.ALIGN_BASELINE);
        destinationNameTvLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        destinationNameTvLayoutParams.addRule(RelativeLayout.END_OF, 1234);
        destinationNameTvLayoutParams.addRule(RelativeLayout.START_OF, 1235);
        destinationNameTv.setLayoutParams(destinationNameTvLayoutParams);

        relativeLayout.addView(previousImageView);
        relativeLayout.addView(destinationNameTv);
        relativeLayout.addView(nextImageView);

        View distDiv = new View(context);
        distDiv.setBackgroundColor(ContextCompat.getColor(context, R.color.colorDarkGrey));
        LinearLayout.LayoutParams distDivLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Dividers are 2 dip tall; the WRAP_CONTENT height given in the constructor is replaced by
        // this fixed value.
        distDivLayoutParams.height = (int) HelperUtils.getPixelsFromDip(resources, 2);
        distDiv.setLayoutParams(distDivLayoutParams);

        distanceTv = new TextView(context);
        distanceTv.setTextColor(Color.BLACK);
        distanceTv.setTextSize(32);
        distanceTv.setTypeface(distanceTv.getTypeface(), Typeface.BOLD);
        distanceTv.setGravity(Gravity.CENTER_HORIZONTAL);

        View bearDiv = new View(context);
        bearDiv.setBackgroundColor(ContextCompat.getColor(context, R.color.colorDarkGrey));
        LinearLayout.LayoutParams bearDivLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bearDivLayoutParams.height = (int) HelperUtils.getPixelsFromDip(resources, 2);
        bearDiv.setLayoutParams(bearDivLayoutParams);

        bearingTv = new TextView(context);
        bearingTv.setTextColor(Color.BLACK);
        bearingTv.setTextSize(32);
        bearingTv.setTypeface(bearingTv.getTypeface(), Typeface.BOLD);
        bearingTv.setGravity(Gravity.CENTER_HORIZONTAL);

        linearLayout.addView(relativeLayout);
        linearLayout.addView(distDiv);
        linearLayout.addView(distanceTv);
        linearLayout.addView(bearDiv);
        linearLayout.addView(bearingTv);

        outerCard.addView(linearLayout); //add all children views

        // measure and layout it, this won't happen automatically
        textLayout.measure(View.MeasureSpec.makeMeasureSpec((int) textLayoutW, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec((int) textLayoutH, View.MeasureSpec.EXACTLY));
        textLayout.layout(0, 0, (int) textLayoutW, (int) textLayoutH);
    }

    /**
     * update data on textBox
     */
    public void updateTextBoxUI(Canvas canvas, String distance, String bearing) {

        // Nothing is drawn until setupTextBoxLayouts has created the text views.
        if (destinationNameTv == null || distanceTv == null || bearingTv == null) return;

        // Refreshes the button visibility and the name before painting, so each draw shows the
        // navigator's current destination.
        updateDestinationLayouts();

        // The horizontal position is a fixed margin that depends on orientation, not on the
        // compass's left edge.
        float textLayoutX = deviceOrientation == Configuration.ORIENTATION_PORTRAIT ? marginLeftTextBoxPortrait : marginLeftTextBoxLandscape;
        // The box's bottom sits marginTopCompass above the compass top; e.g. top 1506, box height
        // 300 and margin 24 put the box's top at 1182.
        float textLayoutY = this.top - textLayoutH - marginTopCompass;

        /* distance formatting */
        String[] distStrings = distance.split(" ");
        // Two space-separated parts are read as a number and a unit. For "12.5 km" the span runs
        // from index 5, just past the space, to the end at 7, so the unit shows at 60% size. Any
        // other count of parts, including a value with no space, is shown unstyled.
        if(distStrings.length == 2){
            Spannable distSpannable = new SpannableStringBuilder(distance);
            int indexToStartOfSmaller = distStrings[0].length() + 1;
            int indexToEndOfSmaller = distance.length();
            RelativeSizeSpan smallerSizeSpan = new RelativeSizeSpan(0.6f);
            distSpannable.setSpan(smallerSizeSpan, indexToStartOfSmaller, indexToEndOfSmaller, 0);
            distanceTv.setText(distSpannable);
        }else{
            distanceTv.setText(distance);
        }

        bearingTv.setText(bearing);

        // The box was laid out at (0, 0), so translating moves it to the computed spot, and
        // restore undoes the shift for later drawing on the same canvas.
        canvas.save();
        canvas.translate(textLayoutX, textLayoutY);
        textLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * Uses INVISIBLE rather than GONE, so the buttons' slots keep their space and the name stays
     * between them. A null target text shows as an empty name.
     */
    private void updateDestinationLayouts(){
        previousImageView.setVisibility(navigator.isFirstDestination() ? View.INVISIBLE : View.VISIBLE);
        nextImageView.setVisibility(navigator.isLastDestination() ? View.INVISIBLE : View.VISIBLE);

        String sTargetName = navigator.getTargetText();
        if(sTargetName == null) {
            destinationNameTv.setText("");
        } else {
            destinationNameTv.setText(sTargetName);
        }

        //listeners
        previousImageView.setOnClickListener(view -> {
            if(navigator != null) {
                navigator.prev();
                updateDestinationLayouts();
            }
            if(mapView != null && mapView.getXn3View() != null) {
                if (mapView.getXn3View().getViewMode() == 3) {
                    mapView.refreshTrackLine(mapView.getExplorer().getLongitude(), mapView.getExplorer().getLatitude(), navigator.getWayPoint().getLongitude(), navigator.getWayPoint().getLatitude());
                }
            }
        });

        nextImageView.setOnClickListener(view -> {
            if(navigator != null) {
                navigator.next();
                updateDestinationLayouts();
            }
            if(mapView != null && mapView.getXn3View() != null) {
                if (mapView.getXn3View().getViewMode() == 3) {
                    mapView.refreshTrackLine(mapView.getExplorer().getLongitude(), mapView.getExplorer().getLatitude(), navigator.getWayPoint().getLongitude(), navigator.getWayPoint().getLatitude());
                }
            }
        });

        // Moves the buttons to the end of the row's child order, so they draw over the name text
        // where the two overlap.
        previousImageView.bringToFront();
        nextImageView.bringToFront();
    }

    /**
     * Reads the current edges and width, so it must run again after init or the setters change
     * them. Example: width 270, left 36, top 1506 give margin 67.5 and shift 33.75, so after
     * truncation the arrow spans 103 to 238 across and 1539 to 1674 down.
     */
    public void setDrawableBounds(){
        float margin = width / 4; //For arrow
        float yShiftFactor = margin/2; // shifts the arrow upwards inside the frame

        frame.setBounds((int)this.getLeft(),
                (int)this.getTop(),
                (int)this.getRight(),
                (int)this.getBottom());

        arrow.setBounds((int)(this.getLeft() + margin),
                (int)(this.getTop() + margin - yShiftFactor),
                (int)(this.getRight() - margin),
                (int)(this.getBottom() - margin - yShiftFactor));
    }

    public void drawFrame(Canvas canvas) {
        frame.draw(canvas);
    }

    public void rotateArrow(Canvas canvas, float deviceAzimuth) {
        canvas.save();
        // Rotates the canvas by deviceAzimuth degrees about the compass centre, so the arrow turns
        // in place. save and restore keep the rotation out of later drawing.
        canvas.rotate(deviceAzimuth, this.getCenterX(), this.getCenterY());
        arrow.draw(canvas);
        canvas.restore();
    }

    public boolean isCoordinatesSet(){
        // True only when all six values differ from the -9999 sentinel; init writes all six, so
        // this fails only if one of them is computed as exactly -9999.
        return left != DEFAULT_LEFT && top != DEFAULT_TOP &&
                right != DEFAULT_RIGHT && bottom != DEFAULT_BOTTOM &&
                centerX != DEFAULT_CENTER_X && centerY != DEFAULT_CENTER_Y;
    }

    public float[] getBoundingBox(){
        // The array is created from the edges as they are on the first call, and that same
        // instance is returned afterwards, so later init or setter changes do not show in it.
        if(boundingBox == null){
            boundingBox = new float[]{left, top, right, bottom};
        }

        return boundingBox;
    }

    // Compass functions
    public void setLeft(float left) {
        // Only this edge changes; width, height, centre and drawable bounds keep their values
        // until init or setDrawableBounds runs.
        this.left = left;
    }
    public float getLeft() {
        return this.left;
    }

    public void setTop(float top) {
        this.top = top;
    }
    public float getTop() {
        return this.top;
    }

    public void setRight(float right) {
        this.right = right;
    }
    public float getRight() {
        return this.right;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }
    public float getBottom() {
        return this.bottom;
    }

    public float getCenterX() {
        return this.centerX;
    }

    public float getCenterY() {
        return this.centerY;
    }

    public float getRadius() {
        return this.radius;
    }

    public float getWidth() {
        return this.width;
    }
    private void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return this.height;
    }
    private void setHeight(float height) {
        this.height = height;
    }


    /* End Compass Functions */
}
