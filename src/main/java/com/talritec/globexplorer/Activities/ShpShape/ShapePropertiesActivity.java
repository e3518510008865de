/*
 * Shows the properties of one shape, chosen by wrapper index and position from intent extras, and
 * can open that shape on the map. onCreate looks up the shape in the application-wide wrapper
 * list, marks it displayed, and fills the labels according to the wrapper's type id. A point gets
 * single latitude/longitude values, a polyline gets bounding-box min/max, and a polygon gets
 * min/max plus perimeter and area. showShape forwards the same wrapper index, position, ensemble
 * and resolution to MapShapeFocusActivity in single-shape mode. confirm returns RESULT_OK to the
 * caller.
 */
package com.talritec.globexplorer.Activities.ShpShape;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talritec.globexplorer.Activities.GlobeXplorerActivity;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpPoint;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpPolyLine;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpPolygon;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpShape;
import com.talritec.globexplorer.Models.ShpShape.ShpWrapper;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.FormatHelper;

public class ShapePropertiesActivity extends GlobeXplorerActivity {

    private static final String TAG = "ShapePropertiesActivity";

    private TextView nameTextView;
    private TextView latitudeTitle;
    private TextView longitudeTitle;

    private TextView latValueFirstTextView; // "latValueFirst/Second TextView" act as Latitude value if shape is point
    // or as MinLatitude/MaxLatitude if shape is polyline/polygon
    private TextView latValueSecondTextView;
    private TextView lngValueFirstTextView; // "lngValueFirst/Second TextView" act as Longitude value if shape is point
    // or as MinLongitude/MaxLongitude if shape is polyline/polygon
    private TextView lngValueSecondTextView;
    private TextView perimeterTextView;
    private TextView areaTextView;

    private LinearLayout perimeterLayout;
    private LinearLayout areaLayout;

    private ShpShape shape;
    private int shapePosition;
    private double resolution;
    private String ensemble;
    private int wrapperIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shape_properties);

        nameTextView = findViewById(R.id.shape_name);

        latValueFirstTextView = findViewById(R.id.shape_latitude_value_1);
        latValueSecondTextView = findViewById(R.id.shape_latitude_value_2);
        lngValueFirstTextView = findViewById(R.id.shape_longitude_value_1);
        lngValueSecondTextView = findViewById(R.id.shape_longitude_value_2);
        perimeterTextView = findViewById(R.id.shape_perimeter);
        areaTextView = findViewById(R.id.shape_area);
        longitudeTitle = findViewById(R.id.longitude_title);
        latitudeTitle = findViewById(R.id.latitude_title);
        perimeterLayout = findViewById(R.id.shape_properties_perimeter_layout);
        areaLayout = findViewById(R.id.shape_properties_area_layout);

        wrapperIndex = getIntent().getIntExtra("current_shp_wrapper", -1);
        shapePosition = getIntent().getIntExtra("position", -1);
        ensemble = getIntent().getStringExtra("ensemble");
        // -1 when absent; it is not used here, only forwarded unchanged by showShape.
        resolution = getIntent().getDoubleExtra("resolution", -1);


        // The "current_shp_wrapper" and "position" extras index straight into the wrapper list and
        // its shape list, so the caller must pass valid values.
        ShpWrapper currentWrapper = GlobeXplorerApplication.getShpWrapperList().get(wrapperIndex);
        shape = currentWrapper.getShapes().get(shapePosition);
        // Done as soon as the shape is looked up, whether or not showShape is used later.
        shape.setDisplay(true);
        // The number shown is the position plus one, e.g. position 0 gives "N° 1".
        String nameText = currentWrapper.getShapeTypeString(this) + " N° " + (shapePosition + 1);
        nameTextView.setText(nameText);

        int shapeType = currentWrapper.getShapeType();

        final String latitudeText = getString(R.string.latitude);
        final String longitudeText = getString(R.string.longitude);
        final String minText = " min/max";

        final String latitudeMinMax = latitudeText + minText;
        final String longitudeMinMax = longitudeText + minText;

        // Each case casts the shape to the class matching the wrapper's type id, so the id and the
        // shape's class must agree. Ids without a case, such as 4, leave the titles and values as
        // inflated from the layout.
        switch (shapeType) {
            // Point: only the first value views are used; the second values and the perimeter and
            // area rows are hidden.
            case 3:
                longitudeTitle.setText(getString(R.string.longitude));
                latitudeTitle.setText(latitudeText);
                latValueSecondTextView.setVisibility(View.GONE);
                lngValueSecondTextView.setVisibility(View.GONE);
                perimeterLayout.setVisibility(View.GONE);
                areaLayout.setVisibility(View.GONE);
                latValueFirstTextView.setText(FormatHelper.getSingleton().getLatitudeText(((ShpPoint)shape).getLatitude()));
                lngValueFirstTextView.setText(FormatHelper.getSingleton().getLongitudeText(((ShpPoint)shape).getLongitude()));
                break;
            // Polyline: the first views get the bounding-box minimum and the second views the
            // maximum; perimeter and area stay hidden.
            case 2:
                longitudeTitle.setText(longitudeMinMax);
                latitudeTitle.setText(latitudeMinMax);
                perimeterLayout.setVisibility(View.GONE);
                areaLayout.setVisibility(View.GONE);
                double minLat = ((ShpPolyLine)shape).getBoundingBoxMinLatitude();
                double maxLat = ((ShpPolyLine)shape).getBoundingBoxMaxLatitude();
                double maxLng = ((ShpPolyLine)shape).getBoundingBoxMaxLongitude();
                double minLng = ((ShpPolyLine)shape).getBoundingBoxMinLongitude();
                latValueFirstTextView.setText(FormatHelper.getSingleton().getLatitudeText(minLat));
                latValueSecondTextView.setText(FormatHelper.getSingleton().getLatitudeText(maxLat));
                lngValueFirstTextView.setText(FormatHelper.getSingleton().getLongitudeText(minLng));
                lngValueSecondTextView.setText(FormatHelper.getSingleton().getLongitudeText(maxLng));
                break;
            // Polygon: same min/max layout as the polyline, with the perimeter and area rows left
            // visible and filled.
            case 1:
                longitudeTitle.setText(longitudeMinMax);
                latitudeTitle.setText(latitudeMinMax);
                double minLatitude = ((ShpPolygon)shape).getBoundingBoxMinLatitude();
                double maxLatitude = ((ShpPolygon)shape).getBoundingBoxMaxLatitude();
                double maxLongitude = ((ShpPolygon)shape).getBoundingBoxMaxLongitude();
                double minLongitude= ((ShpPolygon)shape).getBoundingBoxMinLongitude();
                latValueFirstTextView.setText(FormatHelper.getSingleton().getLatitudeText(minLatitude));
                latValueSecondTextView.setText(FormatHelper.getSingleton().getLatitudeText(maxLatitude));
                lngValueFirstTextView.setText(FormatHelper.getSingleton().getLongitudeText(minLongitude));
                lngValueSecondTextView.setText(FormatHelper.getSingleton().getLongitudeText(maxLongitude));
                // The int cast truncates the perimeter to whole metres, e.g. 1234.9 becomes "1234
                // m".
                String perimeterText = String.valueOf(((int)((ShpPolygon)shape).getPerimeter())).concat(" m");
                perimeterTextView.setText(perimeterText);
                // abs turns a negative area into its magnitude, e.g. -50.456 formats as "50.46
                // m2"; the decimal separator follows the default locale.
                double area = Math.abs(((ShpPolygon)shape).getArea());
                String areaText = String.format("%.2f m2", area );
                areaTextView.setText(areaText);
                break;
            default:
                break;
        }
    }

    /* Show the shape under focus */
    public void showShape(View v) {
        // Looked up again from wrapperIndex, only to build the loading message.
        ShpWrapper currentWrapper = GlobeXplorerApplication.getShpWrapperList().get(wrapperIndex);
        toastLib("Chargement de : " + currentWrapper.getShapeTypeString(this) + " N° " + (shapePosition + 1) + "...");

        Intent intent = new Intent(this, MapShapeFocusActivity.class);
        intent.putExtra("ensemble", ensemble);
        intent.putExtra("resolution", resolution);
        intent.putExtra("current_shp_wrapper", wrapperIndex);
        intent.putExtra("position", shapePosition);
        // Single-shape mode makes the map activity show only this shape and hide its next-shape
        // button.
        intent.putExtra("mode", MapShapeFocusActivity.MODE_SINGLE_SHAPE);
        startActivity(intent);
    }

    /* finish activity */
    public void confirm(View v) {
        // Set before finish so the caller receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}
