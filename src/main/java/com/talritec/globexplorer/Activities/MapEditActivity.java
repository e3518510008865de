/*
 * Shows an editable map over a rendering view opened on a named ensemble, centred on the latitude,
 * longitude and resolution passed as intent extras. onCreate creates a view id on the
 * application-wide XN3 instance, wires MapView and ScaleView to that view and builds a listener
 * that prints the selected coordinates. onResume restores the view id, re-enables rendering and
 * registers the listener, onPause undoes this, and onDestroy deletes the view. Button handlers
 * centre on the current position fix, add or delete waypoints in the shared waypoint list, toggle
 * an extra menu and open the library or finish.
 */
package com.talritec.globexplorer.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.Views.MapView.ScaleView;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.feature_map_view.presentation.MapView;
import com.talritec.xn3.XN3;

public class MapEditActivity extends GlobeXplorerActivity {
	@SuppressWarnings("unused")
	private static final String TAG = "MapEditActivity";

	/**
	 * View id returned by createViewAndSetRenderer; -1 before onCreate and again after onDestroy
	 * deletes the view.
	 */
	private int iIDV = -1;

	/**
	 * Set from the fromlibrary extra; when true the extra menu toggle and waypoint button are
	 * hidden and startLibraryActivity finishes instead of starting a new LibraryActivity.
	 */
	private boolean fromLibrary;

	/**
	 * Ensemble opened when the intent carries no ensemble extra.
	 */
	private String ensemble = "GT0WORLD";
	
	private double latitude;
	
	private double longitude;
	
	private double resolution;

	private XN3View xn3View;

	private XN3View.XN3ViewListener xn3ViewListener;

	private MapView mapView;

	private TextView latitudeInfo;

	private TextView longitudeInfo;

	private TextView zoneInfo;

	private ToggleButton extraMenuToggleButton;

	private RelativeLayout extraMenuLayout;

	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.map_edit);

		mapView = findViewById(R.id.mapViewEdit);
		xn3View = findViewById(R.id.xn3ViewEdit);
		ScaleView sclView = findViewById(R.id.sclViewEdit);
		Button createWayPointButton = findViewById(R.id.createWayPointEditButton);
		latitudeInfo = findViewById(R.id.mapEditLatitude);
		longitudeInfo = findViewById(R.id.mapEditLongitude);
		zoneInfo = findViewById(R.id.mapEditZone);
		extraMenuToggleButton = findViewById(R.id.extraMenuToggleButtonEdit);
		extraMenuLayout = findViewById(R.id.extraMenuLayoutEdit);
				
		
		// Missing extras give 0.0 for both coordinates and 1.0 for the resolution.
		latitude = getIntent().getDoubleExtra("latitude", 0.0);
		longitude = getIntent().getDoubleExtra("longitude", 0.0);
		String ensembleExtra = getIntent().getStringExtra("ensemble");
		if (ensembleExtra != null) {
			ensemble = ensembleExtra;
		}
		resolution = getIntent().getDoubleExtra("resolution", 1.0);
		fromLibrary = getIntent().getBooleanExtra("fromlibrary", false);
		
		extraMenuLayout.setVisibility(View.GONE);
		if (fromLibrary) {
			extraMenuToggleButton.setVisibility(View.GONE);
			createWayPointButton.setVisibility(View.GONE);
		}
		 

		// This local Explorer is given to both views; centerOnce reads the application-wide
		// Explorer instead.
		Explorer explorer = new Explorer();

		iIDV = xn3View.createViewAndSetRenderer(GlobeXplorerApplication.getXN3());
		
		xn3View.activeHeadingBarSimple(false);
		xn3View.activeHeadingCircleSimple(false);
		
		// The font and shader files are read from the app directory on external storage.
		String interfaceFontFilePath = Environment.getExternalStorageDirectory().getPath() + "/" + Constants.getAppDirName() + "/fonts/Roboto-Medium.ttf";
		xn3View.setFont(interfaceFontFilePath, "");
		
		String vshader = Environment.getExternalStorageDirectory().getPath() + "/" + Constants.getAppDirName() + "/shaders/GenericAndroid.vsh";
		String fshader = Environment.getExternalStorageDirectory().getPath() + "/" + Constants.getAppDirName() + "/shaders/GenericAndroid.fsh";
		xn3View.setShaders(vshader, fshader);

		xn3View.setExplorer(explorer);
		mapView.attachXN3View(xn3View);
		mapView.setWayPointList(GlobeXplorerApplication.getWayPointList());
		mapView.setRouteList(GlobeXplorerApplication.getRouteList());
		mapView.setTrackList(GlobeXplorerApplication.getTrackList());
		mapView.setExplorer(explorer);

		mapView.setEditable(true);
		mapView.setMode(1);

		sclView.attachXN3View(xn3View);
		mapView.attachScaleView(sclView);
		
		// Format 3 shows X and Y text and a zone, each computed from both coordinates; any other
		// format shows latitude and longitude separately and clears the zone. The listener is
		// added only in onResume and removed in onPause, so the text updates only while the
		// activity is in front.
		xn3ViewListener = (selectLatitude, selectLongitude) -> {
			if (FormatHelper.getSingleton().getCoordFormat() != 3) {
				latitudeInfo.setText(FormatHelper.getSingleton().getLatitudeText(selectLatitude));
				longitudeInfo.setText(FormatHelper.getSingleton().getLongitudeText(selectLongitude));
				zoneInfo.setText("");
			} else {
				latitudeInfo.setText(FormatHelper.getSingleton().getXText(selectLatitude, selectLongitude));
				longitudeInfo.setText(FormatHelper.getSingleton().getYText(selectLatitude, selectLongitude));
				zoneInfo.setText(FormatHelper.getSingleton().getZoneText(selectLatitude, selectLongitude));
			}
		};

		// setNexGL is given longitude before latitude.
		xn3View.openEnsemble(ensemble, false);
		xn3View.setNexGL(longitude, latitude);
		xn3View.setNexRes2D(resolution);
	}

	public void onPause() {
		xn3View.disableRendering();
		xn3View.removeListener(xn3ViewListener);
		super.onPause();
	}

	public void onStop() {
		super.onStop();
	}

	public void onResume() {
		super.onResume();
		// The view id made in onCreate is restored on every resume, and both heading displays are
		// switched off again before rendering restarts.
		xn3View.restoreViewIDV(iIDV);
		xn3View.activeHeadingBarSimple(false);
		xn3View.activeHeadingCircleSimple(false);
		xn3View.enableRendering();
		xn3View.addListener(xn3ViewListener);
	}

	public void onDestroy() {
		// Frees this activity's view in the shared XN3 instance; iIDV is reset so the old id is
		// not reused.
		XN3.xnViewDelete(GlobeXplorerApplication.getXN3(), iIDV);
		iIDV = -1;
		super.onDestroy();
	}

	public void centerOnce(View view)
	{
		Explorer explorer = GlobeXplorerApplication.getExplorer();
		// Without a fix the view does not move and a toast says so. With one, the view jumps to
		// the fix, listeners are notified, and a second toast follows when no ensemble covers that
		// point at the current scale and type.
		if (explorer.hasFixAvailable()) {
			xn3View.setLocation(explorer.getGeoPosition());
			xn3View.notifyListeners(1);
			mapView.invalidate();
			toast(R.string.positionLockEnabled);

			if (!GlobeXplorerApplication.getXN3DataCollection().hasEnsembleAtPositionScaleAndType(
					xn3View.getCurrentScale(), 
					xn3View.getLatitude(), 
					xn3View.getLongitude(),
					xn3View.getCurrentType())) {
				toast(R.string.errorNoMapsUnderCursor);
			}
		} else {			
			toast(R.string.noGPSFix);
		}
	}

	public void startLibraryActivity(View view) {
		if (fromLibrary) {
			this.finish();
		}
		else {
			// The library gets the view's current centre rather than the starting extras, but the
			// starting resolution.
			Intent i = new Intent(MapEditActivity.this, LibraryActivity.class);
			i.putExtra("ensemble", ensemble);
			i.putExtra("latitude", xn3View.getLatitude());
			i.putExtra("longitude", xn3View.getLongitude());
			i.putExtra("resolution", resolution);
			i.putExtra("fromlibrary", false);
			startActivity(i);
		}
	}
	
	public void createWayPoint(View view) {
		// The waypoint is placed at the view's current location and named from the next
		// application-wide index, e.g. WP12 for index 12; its color comes from preferences with a
		// fixed default.
		WayPoint newWayPoint = new WayPoint(xn3View.getLocation());
		newWayPoint.setName("WP" + Integer.valueOf(GlobeXplorerApplication.nextWayPointIndex()).toString());
		newWayPoint.setColor(preferences.getInt("prefs_pointsColor", 0xFF009FE3));
		newWayPoint.setAltitude(-9999.0F);
		// Add & select new waypoint
        GlobeXplorerApplication.getWayPointList().appendWayPoint(newWayPoint);
		// It is marked selected on the waypoint and in mapView so the redraw highlights it and
		// deleteWayPoint can find it.
		newWayPoint.setSelected(true);
		mapView.setSelectedWayPoint(newWayPoint);
		mapView.invalidate();
    }
	
	public void toggleExtraMenu(View view) {
		if (extraMenuToggleButton.isChecked()) {
			extraMenuLayout.setVisibility(View.VISIBLE);
		} else {
			extraMenuLayout.setVisibility(View.GONE);
		}
	}

	public void quitMapEditActivity(View view) {
		this.finish();
	}

	public void deleteWayPoint(View view) {
		// Only the waypoint selected in mapView can be deleted; in both outcomes the extra menu is
		// hidden and its toggle unchecked so the two stay in step.
		WayPoint waypointToDelete = mapView.getSelectedWayPoint();
		if (waypointToDelete != null) {
			GlobeXplorerApplication.getWayPointList().delete(waypointToDelete);
			mapView.deselectAll();
			mapView.invalidate();
		} else {			
			toast(R.string.noSelectedPoint);
		}
		extraMenuLayout.setVisibility(View.GONE);
		extraMenuToggleButton.setChecked(false);
	}
}
