/*
 * Shows one track or several selected tracks on a map drawn by an XN3View, with a MapView overlay
 * and a ScaleView attached to the same XN3View. onCreate reads the ensemble, resolution, mode and
 * track index from the intent and sets up rendering with initMapRendering. It then centres the
 * view on the first point of the single track, or on the centre of the selected tracks' bounding
 * box using a map that covers that box. The view ID created during setup is restored on every
 * resume and deleted on destroy, and the coordinate listener is attached only between onResume and
 * onPause. Buttons open MapsMenuActivity with request code 1000 to switch maps, recentre the view,
 * or hand a track index back to the caller so it can be followed.
 */
package com.talritec.globexplorer.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.talritec.globexplorer.Adapters.MapViewOptionsAdapter;
import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.LngLat;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.TrackPoint;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.Views.MapView.ScaleView;
import com.talritec.globexplorer.XN3.XN3DataFile;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.feature_map_view.presentation.MapView;
import com.talritec.xn3.XN3;

import java.util.List;

public class MapTrackFocusActivity extends GlobeXplorerActivity {
    private static final String TAG = MapTrackFocusActivity.class.getSimpleName();

    public static final int MODE_SINGLE_TRACK    = 0;
    public static final int MODE_MUTLIPLE_TRACK  = 1;

    private MapView              mapView;
    private ScaleView            scaleView;
    private TextView             latitudeInfo, longitudeInfo, zoneInfo, menuTitle;
    /**
     * Stays -1 until initMapRendering creates the renderer view, and is set back to -1 once
     * onDestroy has deleted that view.
     */
    private int                  iIDV       = -1;
    private int                  mode;
    /**
     * Index into the application-wide track list. Single mode uses it to pick the track, and
     * startTrackFollow returns it unchanged.
     */
    private int                  trackIndex = -1;
    /**
     * onCreate always overwrites this initial value with the "ensemble" intent extra. In multiple
     * mode it may then be replaced by the ensemble of the map that covers the tracks.
     */
    private String               ensemble   = "GT0WORLD";
    private double               resolution;
    /**
     * Written only by updateTrackInFocusCoordinates, from the first point of trackInFocus.
     */
    private double               trackLat, trackLng;
    private Track                trackInFocus;
    /**
     * Holds the selected tracks. It is filled only in multiple mode, and both picker dialogs index
     * into it.
     */
    private TrackList            trackList;

    private Explorer                      explorer;
    private XN3View.XN3ViewListener       xn3ViewListener;
    private XN3View                       xn3View;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_track_focus);

        menuTitle       = findViewById(R.id.informationMenuTitle);
        zoneInfo        = findViewById(R.id.mapTrackZone);
        latitudeInfo    = findViewById(R.id.mapTrackLatitude);
        longitudeInfo   = findViewById(R.id.mapTrackLongitude);
        xn3View         = findViewById(R.id.xn3ViewMapTrack);
        mapView         = findViewById(R.id.mapViewMapTrack);
        scaleView       = findViewById(R.id.sclViewMapTrack);

        ensemble        = getIntent().getStringExtra("ensemble");
        resolution      = getIntent().getDoubleExtra("resolution",1.0);
        // The default of -1 matches neither case of the switch below, so the view is set up but
        // neither opened nor centred.
        mode            = getIntent().getIntExtra("mode",-1);
        trackIndex      = getIntent().getIntExtra("track_index",-1);

        // Must run before the switch, because it creates the renderer view and attaches mapView
        // and scaleView, and the mode branches drive that view.
        initMapRendering();

        switch (mode) {
            case MODE_SINGLE_TRACK: {
                trackInFocus = GlobeXplorerApplication.getTrackList().at(trackIndex);
                updateTrackInFocusCoordinates();
                xn3View.openEnsemble(ensemble, false);
                xn3View.setNexGL(trackLng, trackLat);
                xn3View.setNexRes2D(resolution);
                String titleString = getResources().getString(R.string.selected_track) + " " + trackInFocus.getName();
                menuTitle.setText(titleString);
                zoneInfo.setText("");
                latitudeInfo.setText(FormatHelper.getSingleton().getLatitudeText(trackLat));
                longitudeInfo.setText(FormatHelper.getSingleton().getLongitudeText(trackLng));
                mapView.invalidateOnNextFrame();
                break;
            }

            case MODE_MUTLIPLE_TRACK: {
                List<XN3DataFile> currentMapList = GlobeXplorerApplication.getXN3DataCollection().getDataFilesFromEnsemble(ensemble);
                // If the ensemble has no data files, this branch does nothing, and the activity
                // stays open without opening any map.
                if ( currentMapList.size() > 0 ) {
                    XN3DataFile currentMap = currentMapList.get(0);
                    trackList = GlobeXplorerApplication.getTrackList().getSelectedTracks();
                    double[] tracksBoundingBox = trackList.getBoundingBox();
                    // The first file of the requested ensemble is kept only when it covers the
                    // whole box. In that case its ensemble, and the maximum 2D resolution for its
                    // scale, replace the values taken from the intent.
                    if (currentMap.coversBoundingBox(tracksBoundingBox)) {
                        ensemble = currentMap.getEnsemble();
                        resolution = XN3DataFile.getMaxRes2D(currentMap.getScale());
                    } else {
                        // Otherwise the nearest file covering the box is searched for, starting
                        // from the requested ensemble. If none covers it, the activity ends with
                        // RESULT_FIRST_USER and returns before opening any map.
                        currentMap = GlobeXplorerApplication.getXN3DataCollection().getNearestDataFileCoveringBoundingBox(tracksBoundingBox,ensemble);
                        if (currentMap != null) {
                            ensemble = currentMap.getEnsemble();
                            resolution = XN3DataFile.getMaxRes2D(currentMap.getScale());
                        } else {
                            DLog.e(TAG, "current map is null");
                            toast("Une erreur est survenue");
                            setResult(RESULT_FIRST_USER, new Intent());
                            finish();
                            return;
                        }
                    }

                    LngLat boundingBoxValues = LngLat.getCenteredLngLatFromBoundingBox(tracksBoundingBox);
                    menuTitle.setText("Traces multiples");
                    zoneInfo.setText("");
                    latitudeInfo.setText(FormatHelper.getSingleton().getLatitudeText(boundingBoxValues.getLatitude()));
                    longitudeInfo.setText(FormatHelper.getSingleton().getLongitudeText(boundingBoxValues.getLongitude()));
                    xn3View.openEnsemble(ensemble, false);
                    xn3View.setNexGL(boundingBoxValues.getLongitude(), boundingBoxValues.getLatitude());
                    xn3View.setNexRes2D(resolution);
                    mapView.setBoundingBox(tracksBoundingBox);
                    mapView.invalidateOnNextFrame();
                }
            }
        }
    }

    private  void initMapRendering() {
        explorer = GlobeXplorerApplication.getExplorer();
        iIDV = xn3View.createViewAndSetRenderer(GlobeXplorerApplication.getXN3());
        xn3View.setFont(Environment.getExternalStorageDirectory().getPath() + "/" + Constants.getAppDirName() +"/fonts/" + "Roboto-Medium.ttf", "");
        xn3View.setShaders(Environment.getExternalStorageDirectory().getPath() + "/" + Constants.getAppDirName() + "/shaders/GenericAndroid" + ".vsh",
                Environment.getExternalStorageDirectory().getPath() + "/" + Constants.getAppDirName() + "/shaders/GenericAndroid" + ".fsh");
        xn3View.setExplorer(explorer);


        mapView.attachXN3View(xn3View);
        mapView.setTrackList(GlobeXplorerApplication.getTrackList());
        mapView.setExplorer(explorer);
        mapView.setMode(0);

        scaleView.attachXN3View(xn3View);
        mapView.attachScaleView(scaleView);

        // The listener is only built here. onResume registers it and onPause removes it, so the
        // labels follow map moves only while the activity is in the foreground.
        xn3ViewListener = new XN3View.XN3ViewListener(){
            @Override
            public void onMove2D(double latitude, double longitude) {
                // Coordinate format 3 shows X/Y and zone instead of latitude/longitude
                if (FormatHelper.getSingleton().getCoordFormat() != 3) {
                    latitudeInfo.setText(FormatHelper.getSingleton().getLatitudeText(latitude));
                    longitudeInfo.setText(FormatHelper.getSingleton().getLongitudeText(longitude));
                    zoneInfo.setText("");
                } else {
                    // In format 3 the latitude label shows X and the longitude label shows Y. Both
                    // values are computed from the same latitude/longitude pair, and the zone
                    // label is filled as well.
                    latitudeInfo.setText(FormatHelper.getSingleton().getXText(latitude,longitude));
                    longitudeInfo.setText(FormatHelper.getSingleton().getYText(latitude,longitude));
                    zoneInfo.setText(FormatHelper.getSingleton().getZoneText(latitude,longitude));
                }
            }
        };
    }

    public void startMapMenuActivity(View view) {
        Intent intent = new Intent(this, MapsMenuActivity.class);
        intent.putExtra("ensemble", ensemble);
        // The current centre of the view is sent so the menu can list the maps around it.
        intent.putExtra("latitude", xn3View.getLatitude());
        intent.putExtra("longitude", xn3View.getLongitude());
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000 ) {
            if ( resultCode == RESULT_OK ) {
                // "keepLocation" is true when the map was chosen from the zone list in
                // MapsMenuActivity, and false when it came from the full list.
                xn3View.openEnsemble(data.getStringExtra("selectedMapEnsemble"), data.getBooleanExtra("keepLocation", false));
            }
        }
    }

    @Override
    public void onPause() {
        // Rendering stops and the listener is detached before super.onPause. onResume undoes these
        // steps in reverse order.
        xn3View.disableRendering();
        xn3View.removeListener(xn3ViewListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reuses the view ID that initMapRendering created, so no new view is made on resume.
        xn3View.restoreViewIDV(iIDV);
        xn3View.enableRendering();
        xn3View.addListener(xn3ViewListener);
    }

    @Override
    public void onDestroy()
    {
        // Frees the view through the shared XN3 instance. Resetting iIDV marks that this ID is no
        // longer valid.
        XN3.xnViewDelete(GlobeXplorerApplication.getXN3(), iIDV);
        iIDV = -1;

        super.onDestroy();
    }

    private void updateTrackInFocusCoordinates() {
        if (trackInFocus != null) {
            // Reads the first point reached by at(0).at(0). If trackInFocus is null, the previous
            // coordinates are kept.
            TrackPoint firstTrackPoint = trackInFocus.at(0).at(0);
            trackLng = firstTrackPoint.getLongitude();
            trackLat = firstTrackPoint.getLatitude();
        }
    }

    public void centerOnExplorerPosition(View view) {
        // Recentres only when a GPS fix exists. Even after moving, it warns if no map exists at
        // the new position for the current scale and type.
        if (GlobeXplorerApplication.getExplorer().hasFixAvailable()) {
            xn3View.setLocation(GlobeXplorerApplication.getExplorer().getGeoPosition());
            xn3View.notifyListeners(1);
            mapView.invalidateOnNextFrame();
            toast(R.string.positionLockEnabled);
            if (!GlobeXplorerApplication.getXN3DataCollection().hasEnsembleAtPositionScaleAndType(xn3View.getCurrentScale(), xn3View.getLatitude(), xn3View.getLongitude(),xn3View.getCurrentType())) {
                toast(R.string.errorNoMapsUnderCursor);
            }
        } else {
            toast(R.string.noGPSFix);
        }
    }

    public void centerOnTrack(View view) {
        switch (mode) {
            case MODE_SINGLE_TRACK:
                // Jumps back to the first point of the track that was stored in onCreate.
                xn3View.setNexGL(trackLng,trackLat);
                xn3View.notifyListeners(1);
                mapView.invalidateOnNextFrame();
                toast(getResources().getString(R.string.focus_on) + " " + trackInFocus.getName());
                break;
            case MODE_MUTLIPLE_TRACK:

                AlertDialog.Builder dropdownDialog = new AlertDialog.Builder(this);
                dropdownDialog.setAdapter(new MapViewOptionsAdapter(trackList),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is a position in trackList, the list the adapter shows.
                                // The chosen track becomes trackInFocus and its first point
                                // becomes the new centre.
                                trackInFocus = trackList.at(which);
                                updateTrackInFocusCoordinates();
                                xn3View.setNexGL(trackLng, trackLat);
                                xn3View.notifyListeners(1);
                                mapView.invalidateOnNextFrame();
                                toast(getResources().getString(R.string.focus_on) + " " + trackInFocus.getName());
                            }
                        });
                dropdownDialog.show();
               break;
        }
    }

    public void startLibraryActivity(View view) {
        finish();
    }

    public void startTrackFollow(View view) {
        Intent intent = new Intent();
        switch (mode) {
            case MODE_SINGLE_TRACK:
                toast(getResources().getString(R.string.loading_navigation));
                // The index from the intent is returned unchanged, so the caller can look the
                // track up in its own list.
                intent.putExtra("trackIndex", trackIndex);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case MODE_MUTLIPLE_TRACK:
                AlertDialog.Builder dropdownDialog = new AlertDialog.Builder(this);
                dropdownDialog.setAdapter(new MapViewOptionsAdapter(trackList),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                trackInFocus = trackList.at(which);
                                // The dialog position refers to the selected-track list, so it is
                                // mapped back to an index in the application-wide list. If the
                                // index is -1, the dialog closes and the activity stays open.
                                int position = GlobeXplorerApplication.getTrackList().indexOf(trackInFocus);
                                if (position != -1) {
                                    toast(getResources().getString(R.string.loading_navigation));
                                    Intent intent = new Intent();
                                    intent.putExtra("trackIndex", position);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        });
                dropdownDialog.show();
                break;
        }
    }

    /**
     * Like startLibraryActivity, this finishes without setting a result.
     */
    public void quitMapEditActivity(View view) {
        finish();
    }
}
