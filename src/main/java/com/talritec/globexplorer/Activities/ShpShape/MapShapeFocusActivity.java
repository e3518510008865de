/*
 * Shows the shapes of one loaded shapefile wrapper on a map and centers the view on a focused
 * shape, letting the user step through shapes. onCreate reads the wrapper index, shape position,
 * ensemble, resolution and mode from the intent and takes the wrapper from the application-wide
 * list. It then sets up the native XN3 view and the map view, and centers on the focused shape
 * after a short delay. updateShapeCoordinates turns the focused shape into shapeLng/shapeLat,
 * which centerOnShape and the previous/next handlers reuse. Rendering and the coordinate listener
 * are paired between onPause and onResume, and the native view is freed in onDestroy.
 */
package com.talritec.globexplorer.Activities.ShpShape;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.talritec.globexplorer.Activities.GlobeXplorerActivity;
import com.talritec.globexplorer.Activities.MapsMenuActivity;
import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpMultiPoint;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpPoint;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpPolyLine;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpPolygon;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpShape;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.ShpShape.ShpWrapper;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.Views.MapView.ScaleView;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.feature_map_view.presentation.MapView;
import com.talritec.xn3.XN3;

public class MapShapeFocusActivity extends GlobeXplorerActivity {

	private static final String TAG = MapShapeFocusActivity.class.getSimpleName();
	/**
	 * Taken from GlobeXplorerApplication.getShpWrapperList() at wrapperIndex; it is set in
	 * onCreate only when mode is one of the two known values.
	 */
	private ShpWrapper currentWrapper;
	/**
	 * Shape currently centered; the previous/next handlers replace it, and updateShapeCoordinates
	 * derives shapeLat/shapeLng from it.
	 */
	private ShpShape shapeInFocus;

	private TextView menuTitleTextView;

	private TextView latitudeInfoTextView;
	private TextView longitudeInfoTextView;
	private TextView zoneInfoTextView;

	private MapView mapView;
	private ScaleView scaleView;
	private XN3View xn3View;
	/**
	 * Id returned by createViewAndSetRenderer; onResume restores it, and onDestroy deletes the
	 * view and then resets it to -1.
	 */
	private int iIDV = -1;
	/**
	 * Replaced in onCreate by the "ensemble" extra, which is null when the caller did not set it.
	 */
	private String ensemble =  "GT0WORLD";
	/**
	 * Position of shapeInFocus as filled by updateShapeCoordinates; stays 0 until that runs.
	 */
	private double shapeLat = 0.0f;
	private double shapeLng = 0.0f;

	private Explorer explorer;
	private double resolution;
	private XN3View.XN3ViewListener xn3ViewListener;

	/**
	 * Values of the "mode" extra: single shows only the shape at "position" and hides the next
	 * button, multiple starts from the wrapper's first selected shape.
	 */
	public static final int MODE_SINGLE_SHAPE = 0;
	public static final int MODE_MULTIPLE_SHAPE = 1;

	int mode;
	int wrapperIndex;
	int shapePosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.map_shape_focus);

		menuTitleTextView = findViewById(R.id.informationMenuTitle);

		latitudeInfoTextView = findViewById(R.id.mapShapeLatitude);
		longitudeInfoTextView = findViewById(R.id.mapShapeLongitude);
		zoneInfoTextView = findViewById(R.id.mapShapeZone);

		xn3View = findViewById(R.id.xn3ViewMapShape);
		mapView = findViewById(R.id.mapViewMapShape);
		scaleView = findViewById(R.id.sclViewMapShape);

		((Button) findViewById(R.id.zoom_in_button)).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the button's regular click handler
				// does not also run after it.
				MapShapeFocusActivity.this.mapView.zoomInChangeEnsemble();
				return true;
			}
		});

		((Button) findViewById(R.id.zoom_out_button)).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				MapShapeFocusActivity.this.mapView.zoomOutChangeEnsemble();
				return true;
			}
		});

		// Both are placed as the top compound drawable, the second argument, of the previous/next
		// buttons below.
		Drawable chevronLeft = AppCompatResources.getDrawable(this, R.drawable.ic_chevron_left_white_32dp);
		Drawable chevronRight = AppCompatResources.getDrawable(this, R.drawable.ic_chevron_right_white_32dp);

		((Button) findViewById(R.id.centerOnPreviousShape)).setCompoundDrawablesWithIntrinsicBounds(null, chevronLeft, null, null);
		((Button) findViewById(R.id.centerOnNextShape)).setCompoundDrawablesWithIntrinsicBounds(null, chevronRight, null, null);

		ensemble = getIntent().getStringExtra("ensemble");
		// Falls back to 1 when no resolution was passed; ShapePropertiesActivity.showShape passes
		// its own value.
		resolution = getIntent().getDoubleExtra("resolution", 1f);

		wrapperIndex = getIntent().getIntExtra("current_shp_wrapper", -1);
		shapePosition = getIntent().getIntExtra("position", -1);

		// -1 marks a missing mode: it is only logged, and neither case of the switch below then
		// runs.
		mode = getIntent().getIntExtra("mode", -1);
		if(mode == -1)
			DLog.w(TAG, "mode is NOT set !!");

		explorer = new Explorer();

		// The returned id is kept in iIDV so onResume and onDestroy can address the same native
		// view.
		iIDV = xn3View.createViewAndSetRenderer(GlobeXplorerApplication.getXN3());
		xn3View.setFont(
				Environment.getExternalStorageDirectory().getPath() + "/" + Constants.getAppDirName() + "/fonts/Roboto-Medium.ttf",
				"");
		xn3View.setShaders(
				Environment.getExternalStorageDirectory().getPath() + "/" + Constants.getAppDirName() + "/shaders/GenericAndroid.vsh",
				Environment.getExternalStorageDirectory().getPath() + "/" + Constants.getAppDirName() + "/shaders/GenericAndroid.fsh");
		xn3View.setExplorer(explorer);

		mapView.attachXN3View(xn3View);

		switch(mode) {
			case MODE_SINGLE_SHAPE:
				findViewById(R.id.centerOnNextShape).setVisibility(View.GONE);
				currentWrapper = GlobeXplorerApplication.getShpWrapperList().get(wrapperIndex);
				shapeInFocus = currentWrapper.shapeAt(shapePosition);
				// ensure only the shape to focus is visible
				currentWrapper.setOnlyShapeVisibleAt(shapePosition);
				mapView.setShpShapes(currentWrapper.getShapes());
				break;
			case MODE_MULTIPLE_SHAPE:
				findViewById(R.id.centerOnNextShape).setVisibility(View.VISIBLE);
				currentWrapper = GlobeXplorerApplication.getShpWrapperList().get(wrapperIndex);
				// Multiple mode starts from the first selected shape and leaves the wrapper's
				// visibility flags as they are.
				shapeInFocus = currentWrapper.getFirstSelectedShape();
				mapView.setShpShapes(currentWrapper.getShapes());
				break;
		}
		mapView.setExplorer(explorer);
		mapView.setMode(0);
		scaleView.attachXN3View(xn3View);
		mapView.attachScaleView(scaleView);

		// The listener must exist before onResume passes it to addListener, which runs after
		// onCreate.
		initXn3ViewListener();

		// Computed before the coordinate labels and the delayed centering below, both of which
		// read shapeLat/shapeLng.
		updateShapeCoordinates();

		xn3View.openEnsemble(ensemble, false);
		xn3View.setNexRes2D(resolution);
		String menuTitle = getString(R.string.shape_type) + " : " + currentWrapper.getShapeTypeString(this);
		menuTitleTextView.setText(menuTitle); // retrieve shape type from current shp shape
		zoneInfoTextView.setText("");
		latitudeInfoTextView.setText(FormatHelper.getSingleton().getLatitudeText(shapeLat));
		longitudeInfoTextView.setText(FormatHelper.getSingleton().getLongitudeText(shapeLng));

		// Posted to the current (main) looper and run 150 ms later, after onCreate has returned,
		// to center on the shape and redraw.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				xn3View.setNexGL(shapeLng, shapeLat);
				xn3View.notifyListeners(1);
				mapView.postInvalidate();
			}
		}, 150);
	}

	/**
	 * Reads the type id from the wrapper. Type 3 is cast to ShpPoint and uses its own coordinates.
	 * Types 4, 2 and 1 use getShapeCenter() of ShpMultiPoint, ShpPolyLine and ShpPolygon, with
	 * index 0 taken as longitude and index 1 as latitude. Any other id leaves the previous values
	 * in place. If shapeInFocus is not of the class matching the id, the cast throws
	 * ClassCastException.
	 */
	private void updateShapeCoordinates() {
		final int shapeTypeId = GlobeXplorerApplication.getShpWrapperList().get(wrapperIndex).getShapeType();
		switch (shapeTypeId) {
			case 3:
				shapeLng = ((ShpPoint)shapeInFocus).getLongitude();
				shapeLat = ((ShpPoint)shapeInFocus).getLatitude();
				break;
			case 4:
				double[] shapeMultiPointCenter = ((ShpMultiPoint)shapeInFocus).getShapeCenter();
				shapeLng = shapeMultiPointCenter[0];
				shapeLat = shapeMultiPointCenter[1];
				break;
			case 2:
				double[] shapePolyLineCenter = ((ShpPolyLine)shapeInFocus).getShapeCenter();
				shapeLng = shapePolyLineCenter[0];
				shapeLat = shapePolyLineCenter[1];
				break;
			case 1:
				double[] shapePolygonCenter = ((ShpPolygon)shapeInFocus).getShapeCenter();
				shapeLng = shapePolygonCenter[0];
				shapeLat = shapePolygonCenter[1];
				break;
		}
	}

	/* Start MapMenuActivity */
	public void startMapMenuActivity(View v) {
		Intent intent = new Intent(this, MapsMenuActivity.class);
		intent.putExtra("ensemble", ensemble);
		intent.putExtra("latitude", xn3View.getLatitude());
		intent.putExtra("longitude", xn3View.getLongitude());
		startActivityForResult(intent, 1000);
	}

	/* Center on explorer position */
	public void centerOnExplorerPosition(View v) {
		// Without a GPS fix only a toast is shown and the view stays put. With a fix the view
		// moves to the explorer position, then warns if no ensemble covers that position at the
		// current scale and type.
		if(GlobeXplorerApplication.getExplorer().hasFixAvailable()) {
			xn3View.setLocation(GlobeXplorerApplication.getExplorer().getGeoPosition());
			xn3View.notifyListeners(1);
			mapView.postInvalidateDelayed(50); 
			// toast informing user that position lock is enabled
			toast(R.string.positionLockEnabled);
			if(!GlobeXplorerApplication.getXN3DataCollection().hasEnsembleAtPositionScaleAndType(xn3View.getCurrentScale(), xn3View.getLatitude(), xn3View.getLongitude(), xn3View.getCurrentType())) {
				toast(R.string.errorNoMapsUnderCursor);
			}
		} else {
			toast(R.string.noGPSFix);
		}		
	}

	/* Center on shape geoposition */
	public void centerOnShape(View v) {
		xn3View.setNexGL(shapeLng, shapeLat);
		xn3View.notifyListeners(1);
		mapView.postInvalidateDelayed(50);
		// The number shown is the shape's index plus one, e.g. index 0 shows n° 1.
		toast(getResources().getString(R.string.focus_on) + " " + currentWrapper.getShapeTypeString(this) + " n° " + (currentWrapper.indexOfShape(shapeInFocus) + 1));
	}

	/**
	 * A result of -1 from the wrapper means no earlier shape qualifies, so focus stays unchanged.
	 * Otherwise the new shape becomes the focus, its coordinates are recomputed and the map is
	 * recentered. For example, focus at index 5 with a previous match at 2 moves to shape n° 3.
	 */
	public void centerOnPreviousShape(View view) {
		int index = currentWrapper.indexOfShape(shapeInFocus);
		index = currentWrapper.indexOfPreviousSelectedVisibleShapeFrom(index);
		if(index != -1) {
			shapeInFocus = currentWrapper.shapeAt(index);
			updateShapeCoordinates();
			centerOnShape(null);
		} else {
			toast("There are no other visible shapes");
		}
	}

	/**
	 * Same steps as centerOnPreviousShape, but searching forward; its button is only visible in
	 * multiple mode.
	 */
	public void centerOnNextShape(View view) {
		int index = currentWrapper.indexOfShape(shapeInFocus);
		index = currentWrapper.indexOfNextSelectedVisibleShapeFrom(index);
		if(index != -1) {
			shapeInFocus = currentWrapper.shapeAt(index);
			updateShapeCoordinates();
			centerOnShape(null);
		} else {
			toast("There are no other visible shapes");
		}
	}

	/* finish activity */
	public void startLibraryActivity(View v) {
		finish();
	}


	/** 
	 * Method that handles the MapMenuActivity result
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result from startMapMenuActivity (code 1000) with RESULT_OK opens the chosen
		// ensemble; keepLocation defaults to false when absent.
		if(requestCode == 1000) {
			if(resultCode == RESULT_OK) {
				// result was OK, open the selected map ensemble
				xn3View.openEnsemble(data.getStringExtra("selectedMapEnsemble"), data.getBooleanExtra("keepLocation", false));
			}
		}
	}

	/**
	 * Method called when activity is paused
	 */
	@Override
	public void onPause() {		
		// Rendering stops and the coordinate listener is dropped before the superclass pause;
		// onResume reverses both.
		xn3View.disableRendering();
		xn3View.removeListener(xn3ViewListener);
		super.onPause();
	}

	/**
	 * Method called when activity is resumed
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Reattaches the native view id created in onCreate before rendering is enabled again.
		xn3View.restoreViewIDV(iIDV);
		xn3View.enableRendering();
		xn3View.addListener(xn3ViewListener);
	}

	/**
	 * Method called when activity is destroyed
	 */
	@Override
	public void onDestroy() {
		// Frees the native view created in onCreate; setting iIDV to -1 afterwards marks it as
		// gone.
		XN3.xnViewDelete(GlobeXplorerApplication.getXN3(), iIDV);
		iIDV = -1;
		super.onDestroy();
	}

	/**
	 * Initialize xn3ViewListener object
	 */
	private void initXn3ViewListener() {		
		xn3ViewListener = new XN3View.XN3ViewListener() {			
			@Override
			public void onMove2D(double lat, double lng) {
				// Format 3 puts getXText/getYText output in the latitude/longitude fields and
				// fills the zone. Every other format shows latitude/longitude and clears the zone.
				if(FormatHelper.getSingleton().getCoordFormat() != 3) {
					latitudeInfoTextView.setText(FormatHelper.getSingleton().getLatitudeText(lat));
					longitudeInfoTextView.setText(FormatHelper.getSingleton().getLongitudeText(lng));
					zoneInfoTextView.setText("");
				} else {
					latitudeInfoTextView.setText(FormatHelper.getSingleton().getXText(lat, lng));
					longitudeInfoTextView.setText(FormatHelper.getSingleton().getYText(lat, lng));
					zoneInfoTextView.setText(FormatHelper.getSingleton().getZoneText(lat, lng));		
				}
			}
		};
	}

	/* Zoom in default <-> detail ensemble */
	public void zoomIn(View view) {
		// Plain zoom; the long-press handlers set in onCreate use the ensemble-changing variants
		// instead.
		mapView.zoomIn();
	}

	/* Zoom out default <-> detail ensemble */
	public void zoomOut(View view) {
		mapView.zoomOut();
	}
}
