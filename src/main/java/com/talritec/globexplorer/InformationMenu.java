/*
 * Binds the views of a sliding information drawer in the given activity and fills them with
 * position, altitude, speed, bearing, satellite, HDOP and climb figures read from the
 * application-wide explorer and analytics objects each time the explorer reports a new location.
 * When the geoid correction preference is on, the altitude is written later by an asynchronous
 * query callback; both callbacks write the shared altitude field read by getAltitude(). Two
 * odometers push distances through listeners, taps toggle their recording, and long presses
 * confirm and reset counters, ascent, descent or average speed, or flip geoid correction. The
 * constructor registers listeners on objects that outlive the activity, so release() has to be
 * called when the activity goes away.
 */
package com.talritec.globexplorer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talritec.globexplorer.Activities.GlobeXplorerActivity;
import com.talritec.globexplorer.AsyncTasks.QueryGeoidCorrectionAsync;
import com.talritec.globexplorer.Libraries.MultipleOrientationSlidingDrawer;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.Odometer;
import com.talritec.globexplorer.Utils.AlertDialogUtils;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.feature_map_view.domain.usecase.CalculateRoundedDistance;

public class InformationMenu {
    private static final String LOG_TAG = InformationMenu.class.getSimpleName();

    private final Activity activity;

    private MultipleOrientationSlidingDrawer drawer;

    private TextView latitudeTextView;
    private TextView longitudeTextView;
    private TextView zoneTextView;
    private TextView altitudeTextView;
    private TextView averageSpeedTextView;
    private TextView bearingTextView;
    private TextView satellitesTextView;
    private TextView counterOneTextView;
    private TextView counterTwoTextView;
    private TextView altitudeCorrectionStatusTextView;

    private TextView hdopTextView;
    private TextView accuracyNmeaTextView;
    private TextView speedTextView;
    private TextView ascentM10TextView;
    private TextView descentM10TextView;
    TextView odometerViewToggleTextView;


    private ImageView counterOneImageView;
    private ImageView counterTwoImageView;

    /**
     * Text shown when the altitude is unknown; loaded from resources in the constructor and null
     * until then.
     */
    private String unknownStr;
    /**
     * Mirrors whether the "prefs_geo_correction" preference equals 1; it only drives the
     * correction status label, not the altitude math.
     */
    private boolean altitudeCorrected = false;

    /**
     * Last altitude shown, in meters; -9999.0 is the value the explorer uses for an unknown
     * altitude, and it is also the start value.
     */
    private double altitude = -9999.0;

    /**
     * Optional; told the new value each time the map odometer preference is flipped, and may stay
     * null.
     */
    private Odometer.VisibilityOnMapChangeRequested odometerVisibilityChangeListener;

    /**
     * Kept so release() can remove the same instances that were added.
     */
    private Odometer.Listener odometerOneListener, odometerTwoListener;

    /**
     * Rereads the filtered altitude on completion instead of reusing the value from query time, so
     * a location that lost its altitude during the query shows as unknown.
     */
    private final QueryGeoidCorrectionAsync.OnCompleteListener geoidCorrectionOnCompleteListener = new QueryGeoidCorrectionAsync.OnCompleteListener() {
        @Override
        public void onComplete(double geoidSeparation) {
            double altitudeFiltered = GlobeXplorerApplication.getExplorer().getAltitudeFilteredInfoMenu();
            // The altitude became unknown meanwhile.
            if (altitudeFiltered == -9999.0) {
                altitude = altitudeFiltered;
                altitudeTextView.setText(unknownStr);
                return;
            }
            // The separation is subtracted: a filtered altitude of 120.0 with a separation of 47.5
            // gives 72.5 meters.
            altitude = altitudeFiltered - geoidSeparation;
            String altitudeFormatted = FormatHelper.getSingleton().getAltitudeMeters(altitude);
            altitudeTextView.setText(altitudeFormatted);
        }
    };
    /**
     * Only onLocationChanged updates the drawer; an expired location or the first fix leaves the
     * shown values as they were.
     */
    private final Explorer.ExplorerLocationListener explorerLocationListener = new Explorer.ExplorerLocationListener() {

        @Override
        public void onLocationExpired() {
        }

        @Override
        public void onLocationChanged() {
            String speedStr = FormatHelper.getSingleton().getSpeed(GlobeXplorerApplication.getExplorer().getSpeed());

            // The int cast truncates, so an ascent of 12.8 is shown as "12 m".
            String ascentStr = (int) GlobeXplorerApplication.getAnalyticsZ().getAscent() + " m";
            String descentStr = (int) GlobeXplorerApplication.getAnalyticsZ().getDescent() + " m";

            double altitudeFiltered = GlobeXplorerApplication.getExplorer().getAltitudeFilteredInfoMenu();

            if (altitudeFiltered == -9999.0) {
                String altitudeStr = unknownStr;

                altitudeTextView.setText(altitudeStr);
                altitude = altitudeFiltered;
            } else {


                // A preference value of 1 turns correction on, and a new query starts on every
                // location change; until a query completes, the altitude field and label keep
                // their previous value.
                if (GlobeXplorerApplication.getGeoidSeparationPrefState() == 1) {

                    // altitude text is set once the geoid correction query completes
                    QueryGeoidCorrectionAsync geoidCorrectionAsync = new QueryGeoidCorrectionAsync(GlobeXplorerApplication.getExplorer().getLatitude(), GlobeXplorerApplication.getExplorer().getLongitude(), geoidCorrectionOnCompleteListener);
                    geoidCorrectionAsync.execute();

                } else {
                    // Without correction the filtered altitude is stored and shown unchanged.
                    altitude = altitudeFiltered;
                    String altitudeFormatted = FormatHelper.getSingleton().getAltitudeMeters(altitudeFiltered);
                    altitudeTextView.setText(altitudeFormatted);
                }

            }

            // extract latitude, longitude and zone info from Explorer
            // and update UI text fields

            if (FormatHelper.getSingleton().getCoordFormat() != 3) {

                latitudeTextView.setText(FormatHelper.getSingleton().getLatitudeText(GlobeXplorerApplication.getExplorer().getLatitude()));
                longitudeTextView.setText(FormatHelper.getSingleton().getLongitudeText(GlobeXplorerApplication.getExplorer().getLongitude()));
                // Cleared so a zone from an earlier format-3 display does not stay on screen.
                zoneTextView.setText("");

            } else {

                // coordinate format 3 shows X, Y and zone text
                // in the latitude, longitude and zone fields

                latitudeTextView.setText(FormatHelper.getSingleton().getXText(GlobeXplorerApplication.getExplorer().getLatitude(),
                        GlobeXplorerApplication.getExplorer().getLongitude()));
                longitudeTextView.setText(FormatHelper.getSingleton().getYText(GlobeXplorerApplication.getExplorer().getLatitude(),
                        GlobeXplorerApplication.getExplorer().getLongitude()));
                zoneTextView.setText(FormatHelper.getSingleton().getZoneText(GlobeXplorerApplication.getExplorer().getLatitude(),
                        GlobeXplorerApplication.getExplorer().getLongitude()));

            }


            speedTextView.setText(speedStr);
            bearingTextView.setText(FormatHelper.getSingleton().getAngle(GlobeXplorerApplication.getExplorer().getBearing()));

            satellitesTextView.setText(String.valueOf(GlobeXplorerApplication.getExplorer().getSatellites()));


            ascentM10TextView.setText(ascentStr);
            descentM10TextView.setText(descentStr);

            // Average speed comes from the analytics object, not the explorer, and uses the same
            // speed formatting as the current speed.
            averageSpeedTextView.setText(FormatHelper.getSingleton().getSpeed(GlobeXplorerApplication.getAnalyticsZ().getAverageSpeed()));

            // The HDOP text is produced by the application from the activity, not formatted here.
            hdopTextView.setText(GlobeXplorerApplication.getHdopStringValue(activity));

        }

        @Override
        public void onFirstFix() {
        }
    };
    /**
     * Asks for confirmation; on yes the analytics ascent is zeroed and the label is set to "0 m"
     * at once rather than waiting for the next location update.
     */
    private View.OnLongClickListener onAscentLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.confirmation);
            builder.setMessage(R.string.resetAscent);
            builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                GlobeXplorerApplication.getAnalyticsZ().setAscent(0.0f);
                ascentM10TextView.setText("0 m");
            });

            // A null listener makes "no" just close the dialog with no change.
            builder.setNegativeButton(R.string.no, null);

            // Show the dialog only while the activity is alive
            if (activity != null && !activity.isFinishing())
                builder.show();
            // Returning true consumes the long press, so the row's click handling does not also
            // run.
            return true;
        }
    };
    /**
     * Same confirmation flow as ascent, applied to the descent total and its label.
     */
    private View.OnLongClickListener onDescentLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.confirmation);
            builder.setMessage(R.string.resetDescent);
            builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                GlobeXplorerApplication.getAnalyticsZ().setDescent(0.0f);
                descentM10TextView.setText("0 m");
            });

            builder.setNegativeButton(R.string.no, null);

            // Show the dialog only while the activity is alive
            if (activity != null && !activity.isFinishing())
                builder.show();
            return true;
        }
    };
    /**
     * On yes the analytics average speed is reset and the label shows a formatted speed of zero.
     */
    private View.OnLongClickListener onAverageSpeedLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.confirmation);
            builder.setMessage(R.string.resetAverageSpeed);
            builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                GlobeXplorerApplication.getAnalyticsZ().resetAverageSpeed();
                averageSpeedTextView.setText(FormatHelper.getSingleton().getSpeed(0.0));
            });

            builder.setNegativeButton(R.string.no, null);

            // Show the dialog only while the activity is alive
            if (activity != null && !activity.isFinishing())
                builder.show();
            return true;
        }
    };

    /**
     * Constructor, initiates all information menu components.
     *
     * @param activity Current activity.
     */
    public InformationMenu(final Activity activity) {

        // Stored before the drawer check, so the activity is known even when no views get bound.
        this.activity = activity;

        // Since there is no single default Layout for this class
        // only initialize if the drawer view is available
        // in the activity instance

        if (activity.findViewById(R.id.multipleOrientationSlidingDrawer) != null) {

            // If this view is absent, none of the views are bound and no listeners are registered;
            // the update methods rely on the views bound here.
            drawer = (MultipleOrientationSlidingDrawer) activity.findViewById(R.id.multipleOrientationSlidingDrawer);

            latitudeTextView = (TextView) activity.findViewById(R.id.informationMenuLatitude);
            longitudeTextView = (TextView) activity.findViewById(R.id.informationMenuLongitude);
            zoneTextView = (TextView) activity.findViewById(R.id.informationMenuZone);
            altitudeTextView = (TextView) activity.findViewById(R.id.informationMenuAltitude);
            averageSpeedTextView = (TextView) activity.findViewById(R.id.informationMenuAverageSpeed);
            bearingTextView = (TextView) activity.findViewById(R.id.informationMenuTrack);
            satellitesTextView = (TextView) activity.findViewById(R.id.informationMenuSatellites);
            counterOneTextView = (TextView) activity.findViewById(R.id.informationMenuCounterOne);
            counterTwoTextView = (TextView) activity.findViewById(R.id.informationMenuCounterTwo);
            altitudeCorrectionStatusTextView = (TextView) activity.findViewById(R.id.correctionStatus);

            hdopTextView = (TextView) activity.findViewById(R.id.informationMenuHdop);
            accuracyNmeaTextView = (TextView) activity.findViewById(R.id.informationMenuNmeaAccuracy);
            speedTextView = (TextView) activity.findViewById(R.id.informationMenuSpeedNmea);
            ascentM10TextView = (TextView) activity.findViewById(R.id.informationMenuAscentM10);
            descentM10TextView = (TextView) activity.findViewById(R.id.informationMenuDescentM10);

            LinearLayout layoutAscent = activity.findViewById(R.id.INFOMENU_ascent);
            LinearLayout layoutDescent = activity.findViewById(R.id.INFOMENU_descent);
            LinearLayout layoutAverageSpeed = activity.findViewById(R.id.INFOMENU_averageSpeed);
            LinearLayout layoutCounterOne = activity.findViewById(R.id.INFOMENU_counterOne);
            LinearLayout layoutCounterTwo = activity.findViewById(R.id.INFOMENU_counterTwo);
            LinearLayout layoutAltitude = activity.findViewById(R.id.INFOMENU_altitude);

            odometerViewToggleTextView = activity.findViewById(R.id.info_odometer_toggle);

            counterOneImageView = (ImageView) activity.findViewById(R.id.INFOMENU_counterOneImage);
            counterTwoImageView = (ImageView) activity.findViewById(R.id.INFOMENU_counterTwoImage);

            final View btn = activity.findViewById(R.id.close_btn);
            // The close button only animates the drawer shut.
            btn.setOnClickListener(view -> drawer.animateClose());



            unknownStr = activity.getString(R.string.dummyAltitude);

            // The NMEA accuracy row is hidden every time the drawer is built and never shown by
            // this class.
            accuracyNmeaTextView.setVisibility(View.GONE);


            // The toggle label names the action that a tap will perform, derived from the stored
            // visibility preference that defaults to false.
            if (GlobeXplorerApplication.getPreferences().getBoolean("map_odometers_visible", false)) {
                odometerViewToggleTextView.setText(activity.getString(R.string.remove_odometers_from_map));
            } else {
                odometerViewToggleTextView.setText(activity.getString(R.string.show_odometers_on_map));
            }
            odometerViewToggleTextView.setOnClickListener(v -> {
                // The preference, not the label, is the source of truth: the new value is the
                // negation of what is stored at tap time, saved with apply().
                boolean newVisibilityValue = !GlobeXplorerApplication.getPreferences().getBoolean("map_odometers_visible", false);
                GlobeXplorerApplication.getPreferences().edit().putBoolean("map_odometers_visible", newVisibilityValue).apply();

                if (newVisibilityValue) {
                    odometerViewToggleTextView.setText(activity.getString(R.string.remove_odometers_from_map));
                } else {
                    odometerViewToggleTextView.setText(activity.getString(R.string.show_odometers_on_map));
                }

                // The map side is notified only when a listener has been set.
                if (odometerVisibilityChangeListener != null) {
                    odometerVisibilityChangeListener.onVisibilityChanged(newVisibilityValue);
                }
            });

            // The click handlers use these captured instances, while the reset and image helpers
            // fetch the odometers from the application again.
            Odometer odometerOne = GlobeXplorerApplication.getOdometer1();
            Odometer odometerTwo = GlobeXplorerApplication.getOdometer2();

            layoutCounterOne.setOnClickListener(v -> {
                // When pausing is disabled the tap only shows a toast and the recording state
                // stays as it is.
                if (odometerOne.isPauseDisabled()) {
                    Toast.makeText(v.getContext(), v.getContext().getString(R.string.odometer_pause_disabled_toast), Toast.LENGTH_SHORT).show();
                } else {
                    odometerOne.setRecording(!odometerOne.isRecording());
                    updateCounterOneImage();
                }
            });

            layoutCounterTwo.setOnClickListener(v -> {
                if (odometerTwo.isPauseDisabled()) {
                    Toast.makeText(v.getContext(), v.getContext().getString(R.string.odometer_pause_disabled_toast), Toast.LENGTH_SHORT).show();
                } else {
                    odometerTwo.setRecording(!odometerTwo.isRecording());
                    updateCounterTwoImage();
                }
            });

            // Sets the play or pause icons to match each odometer's recording state before any
            // tap.
            updateCounterOneImage();
            updateCounterTwoImage();

            // The assignment inside the call keeps the listener for release().
            odometerOne.addListener(odometerOneListener = new Odometer.Listener() {
                @Override
                public void onValueChanged(double meters) {
                    // Both measured and predicted distances go through the same rounding, which
                    // also takes the current explorer speed, before formatting.
                    double corrected = new CalculateRoundedDistance(meters, GlobeXplorerApplication.getExplorer().getSpeed()).execute();
                    counterOneTextView.setText(FormatHelper.getSingleton().getMetric(corrected));
                }

                @Override
                public void onPredictedValueChanged(double meters) {
                    double corrected = new CalculateRoundedDistance(meters, GlobeXplorerApplication.getExplorer().getSpeed()).execute();
                    counterOneTextView.setText(FormatHelper.getSingleton().getMetric(corrected));
                }

                // No label change on reset; the long-press reset handler writes the zero itself.
                @Override
                public void onReset() {
                }

                @Override
                public void onRecordingChanged(boolean isRecording) {
                    updateCounterOneImage();
                }
            });

            // Mirrors the first odometer's listener for the second counter's label and icon.
            odometerTwo.addListener(odometerTwoListener = new Odometer.Listener() {
                @Override
                public void onValueChanged(double meters) {
                    double corrected = new CalculateRoundedDistance(meters, GlobeXplorerApplication.getExplorer().getSpeed()).execute();
                    counterTwoTextView.setText(FormatHelper.getSingleton().getMetric(corrected));
                }

                @Override
                public void onPredictedValueChanged(double meters) {
                    double corrected = new CalculateRoundedDistance(meters, GlobeXplorerApplication.getExplorer().getSpeed()).execute();
                    counterTwoTextView.setText(FormatHelper.getSingleton().getMetric(corrected));
                }

                @Override
                public void onReset() {
                }

                @Override
                public void onRecordingChanged(boolean isRecording) {
                    updateCounterTwoImage();
                }
            });

            layoutAscent.setOnLongClickListener(onAscentLongClick);
            layoutDescent.setOnLongClickListener(onDescentLongClick);
            layoutAverageSpeed.setOnLongClickListener(onAverageSpeedLongClick);
            // The confirmation dialog comes from the utility class; its confirm action resets the
            // odometer and shows zero, and null is passed for the other action.
            layoutCounterOne.setOnLongClickListener(v -> {
                AlertDialogUtils.showDialogConfirmResetOdometerOne(activity, () -> {
                    GlobeXplorerApplication.getOdometer1().reset();
                    counterOneTextView.setText(FormatHelper.getSingleton().getMetric(0.0));
                }, null);

                return true;
            });

            layoutCounterTwo.setOnLongClickListener(v -> {
                AlertDialogUtils.showDialogConfirmResetOdometerTwo(activity, () -> {
                    GlobeXplorerApplication.getOdometer2().reset();
                    counterTwoTextView.setText(FormatHelper.getSingleton().getMetric(0.0));
                }, null);

                return true;
            });


            layoutAltitude.setOnLongClickListener(v -> {
                // Only this activity type offers the geoid confirmation dialog; in any other
                // activity the press is consumed and nothing happens.
                if (activity instanceof GlobeXplorerActivity) {
                    int targetState;
                    // The target is the opposite of the stored state: a stored 1 gives 0, and any
                    // other stored value gives 1.
                    if (GlobeXplorerApplication.getPreferences().getInt("prefs_geo_correction", 0) == 1) {
                        targetState = 0;
                    } else {
                        targetState = 1;
                    }

                    ((GlobeXplorerActivity) activity).showDialogConfirmToggleGeoidCorrection(targetState, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The toggle rereads the preference, so it flips whatever is stored
                            // when the dialog is confirmed.
                            toggleGeodeticCorrection();
                        }
                    });
                }

                return true;
            });

            // The initial status label state comes from the stored preference.
            altitudeCorrected = GlobeXplorerApplication.getPreferences().getInt("prefs_geo_correction", 0) == 1;
            updateAltitudeCorrectionText();

            // Registered last, so the first location callback finds every view already bound.
            GlobeXplorerApplication.getExplorer().addExplorerLocationListener(explorerLocationListener);

        }

    }

    /**
     * Removes the listeners that the constructor put on the application's explorer and odometers,
     * which outlive the activity.
     */
    public void release() {
        // Removes exactly the listener instances the constructor stored.
        GlobeXplorerApplication.getExplorer().removeExplorerLocationListener(explorerLocationListener);
        GlobeXplorerApplication.getOdometer1().removeListener(odometerOneListener);
        GlobeXplorerApplication.getOdometer2().removeListener(odometerTwoListener);
    }

    public void setOdometerVisibilityChangeListener(Odometer.VisibilityOnMapChangeRequested odometerVisibilityChangeListener) {
        this.odometerVisibilityChangeListener = odometerVisibilityChangeListener;
    }

    /**
     * The icon shows the action a tap will take: pause while recording, play otherwise.
     */
    public void updateCounterOneImage() {
        if (GlobeXplorerApplication.getOdometer1().isRecording()) {
            counterOneImageView.setImageResource(R.drawable.sp_pause_32);
        } else {
            counterOneImageView.setImageResource(R.drawable.sp_play_32);
        }
    }

    public void updateCounterTwoImage() {
        if (GlobeXplorerApplication.getOdometer2().isRecording()) {
            counterTwoImageView.setImageResource(R.drawable.sp_pause_32);
        } else {
            counterTwoImageView.setImageResource(R.drawable.sp_play_32);
        }
    }

    /**
     * Lets outside code sync the toggle label when odometer visibility changes elsewhere; true
     * shows the remove text.
     */
    public void updateOdometersToggleText(boolean visible) {
        if (visible) {
            odometerViewToggleTextView.setText(activity.getString(R.string.remove_odometers_from_map));
        } else {
            odometerViewToggleTextView.setText(activity.getString(R.string.show_odometers_on_map));
        }
    }

    private void toggleGeodeticCorrection() {
        // Flips the stored state: a stored 1 gives false and saves 0; any other value gives true
        // and saves 1.
        boolean correct = GlobeXplorerApplication.getPreferences().getInt("prefs_geo_correction", 0) != 1;

        // Written through the application's shared editor with apply(), so the write to storage is
        // asynchronous.
        GlobeXplorerApplication.getPreferencesEditor().putInt("prefs_geo_correction", correct ? 1 : 0).apply();

        altitudeCorrected = correct;
        // The application-wide correction status is updated as well as the local flag.
        GlobeXplorerApplication.updateAltitudeCorrectionStatus(correct);

        // The toast confirms the new state using the activity's strings.
        String toastText = correct ? activity.getString(R.string.geodetic_correction_activated) : activity.getString(R.string.geodetic_correction_deactivated);
        Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show();

        updateAltitudeCorrectionText();
    }

    /**
     * Updates the flag and label only; the stored preference is left as it is.
     */
    public void updateAltitudeCorrected(boolean altitudeCorrected) {
        this.altitudeCorrected = altitudeCorrected;
        updateAltitudeCorrectionText();
    }

    private void updateAltitudeCorrectionText() {
        if (altitudeCorrected) {
            // The status text is set only when the label changes from hidden to visible, and
            // nothing is done when the visibility already matches.
            if (altitudeCorrectionStatusTextView.getVisibility() != View.VISIBLE) {
                altitudeCorrectionStatusTextView.setVisibility(View.VISIBLE);
                String correctionStatusText = activity.getString(R.string.altitude_correction_on);
                altitudeCorrectionStatusTextView.setText(correctionStatusText);
            }
        } else {
            if (altitudeCorrectionStatusTextView.getVisibility() != View.GONE) {
                altitudeCorrectionStatusTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Formats the given meters directly, without the speed-based rounding the odometer listeners
     * apply.
     */
    public void onUpdateOdometerOne(double meters) {
        counterOneTextView.setText(FormatHelper.getSingleton().getMetric(meters));
    }

    public void onUpdateOdometerTwo(double meters) {
        counterTwoTextView.setText(FormatHelper.getSingleton().getMetric(meters));
    }

    /**
     * Returns -9999.0 while the altitude is unknown, otherwise the last altitude shown, corrected
     * when the geoid query has completed.
     */
    public double getAltitude() {
        return altitude;
    }

    /**
     * Null when the activity layout has no drawer view.
     */
    public MultipleOrientationSlidingDrawer getDrawer() {
        return this.drawer;
    }


}
