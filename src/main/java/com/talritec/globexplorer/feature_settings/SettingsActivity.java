/*
 * Runs the settings screen: it loads stored preferences into the tab pages' widgets, and writes
 * each change back through the inherited preferencesEditor as soon as the user makes it. Changes
 * are saved one at a time, so no save step runs on exit. Some handlers also update live state
 * (FormatHelper, Tracker, MapView, the odometers, the window flags) so the running app follows
 * without reloading. Colour pickers and the folder chooser are started for a result, and
 * onActivityResult matches each request code against the one its starter used. Folder changes can
 * finish the screen with a result asking the caller to restart; the back key finishes with a plain
 * RESULT_OK.
 */
package com.talritec.globexplorer.feature_settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talritec.globexplorer.Activities.ColorSelectorActivity;
import com.talritec.globexplorer.Activities.CreditsActivity;
import com.talritec.globexplorer.Activities.GlobeXplorerActivity;
import com.talritec.globexplorer.Activities.HelpActivity;
import com.talritec.globexplorer.Activities.SupportContactActivity;
import com.talritec.globexplorer.Activities.TutorialActivity;
import com.talritec.globexplorer.Fragments.DialogFragments.ChangelogDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.VideoTutorialLinksDialogFragment;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Libraries.FileChooser.FileChooserDialog;
import com.talritec.globexplorer.Managers.FileManager;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.Models.Tracker;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.Views.DrawableAlignedToggleButton;
import com.talritec.globexplorer.Views.ValuePicker;
import com.talritec.globexplorer.feature_map_view.presentation.MapView;

import java.io.File;

import javax.net.ssl.HttpsURLConnection;

/**
 * Several public methods take a View and are never called from this class. They are meant to be
 * bound as click handlers from the settings layout, so renaming one also means changing the layout
 * that refers to it.
 */
public class SettingsActivity extends GlobeXplorerActivity {
	/**
	 * Holds the three mutually exclusive 2D centering toggles. It stays null until onCreate fills
	 * it, and uncheckCenterToggleButtonsApartFrom returns early while it is null.
	 */
	private DrawableAlignedToggleButton[] toggleButtonsMap2DCenter;

	/**
	 * Page identifiers stored in mode when a tab is chosen. The values 1, 2 and 4 are distinct
	 * bits, but the shown code only assigns them.
	 */
	private final static int PAGE_2D = 1;
	private final static int PAGE_3D = 2;
	private final static int PAGE_GENERAL = 4;

	private LinearLayout toolbarAutoHideDelayLayout;
	private LinearLayout centerAutoExtraLayout;
	private LinearLayout centerLockedExtraLayout;
	private RelativeLayout moreMenuLayout;
	private ToggleButton moreMenuToggleBtn;
	private Button overTrackColorBtn;
	private Button overTrackOutlineColorBtn;

	// The active page
	private int mode = 1;
	/**
	 * Set when the contact button needs a device registration first. It is cleared only once
	 * onWebApiRegisterDevice succeeds and opens the support screen.
	 */
	private boolean contactBtnClicked = false;

	private LinearLayout page2D;
	private LinearLayout page3D;
	private LinearLayout pageGeneral;

	private TextView externalMapsPathTextView;
	private TextView productsPathTextView;
	private RadioButton geoCorrectionOn;
	private RadioButton geoCorrectionOff;
	/**
	 * Index of the storage root picked in the browse dialog (0 internal, 1 external). It is a
	 * field so the single-choice listener and the positive-button lambda can share it, and each
	 * time the dialog opens it is reset to 0 to match the preselected row.
	 */
	private int sdChoice;
	private Button trackColorBtn;
	private Button routeColorBtn;
	private Button pointColorBtn;
	private Button cursorColorBtn;
	private DrawableAlignedToggleButton toggleButtonCenterLocked;
	private DrawableAlignedToggleButton toggleButtonCenterAuto;
	private DrawableAlignedToggleButton toggleButtonCenterManual;

	/**
	 * Binds every widget, copies each stored preference into its control and only then attaches
	 * the value-change listeners. Because of that order, the initial setValue calls on the pickers
	 * happen before any listener exists, so they never write back to preferences.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		RadioGroup tabs = findViewById(R.id.SETTINGS_tabs);
		// The tab group holds ToggleButtons rather than radio buttons, and toggleListener keeps
		// exactly one of them checked.
		tabs.setOnCheckedChangeListener(toggleListener);

		page2D = findViewById(R.id.SETTINGS_2DPage);
		page3D = findViewById(R.id.SETTINGS_3DPage);
		pageGeneral = findViewById(R.id.SETTINGS_generalPage);

		toolbarAutoHideDelayLayout = findViewById(R.id.toolbar_auto_hide_delay_layout);
		centerAutoExtraLayout = findViewById(R.id.auto_center_extra_layout);
		centerLockedExtraLayout = findViewById(R.id.center_locked_extra_layout);
		moreMenuLayout = findViewById(R.id.settings_more_menu);
		moreMenuToggleBtn = findViewById(R.id.settings_more_menu_toggle_btn);

		externalMapsPathTextView = findViewById(R.id.maps_path_text_view);
		productsPathTextView = findViewById(R.id.products_path_text_view);

		RadioButton GeneralCoordFormat1 = findViewById(R.id.SETTINGS_GeneralCoordFormat1);
		RadioButton GeneralCoordFormat2 = findViewById(R.id.SETTINGS_GeneralCoordFormat2);
		RadioButton GeneralCoordFormat3 = findViewById(R.id.SETTINGS_GeneralCoordFormat3);
		RadioButton GeneralCoordFormat4 = findViewById(R.id.SETTINGS_GeneralCoordFormat4);
		RadioButton GeneralUnitsFormat1 = findViewById(R.id.SETTINGS_GeneralUnitsFormat1);
		RadioButton GeneralUnitsFormat2 = findViewById(R.id.SETTINGS_GeneralUnitsFormat2);
		RadioButton GeneralUnitsFormat3 = findViewById(R.id.SETTINGS_GeneralUnitsFormat3);
		geoCorrectionOn = findViewById(R.id.SETTINGS_geo_correction_on);
		geoCorrectionOff = findViewById(R.id.SETTINGS_geo_correction_off);
		RadioButton mapChangeOn = findViewById(R.id.SETTINGS_map_change_on);
		RadioButton mapChangeOff = findViewById(R.id.SETTINGS_map_change_off);
		RadioButton bottomBarAutoHideON = findViewById(R.id.SETTINGS_bottom_bar_auto_hide_on);
		RadioButton bottomBarAutoHideOFF = findViewById(R.id.SETTINGS_bottom_bar_auto_hide_off);
		RadioButton proximityTriggerON = findViewById(R.id.SETTINGS_proximity_trigger_on);
		RadioButton proximityTriggerOFF = findViewById(R.id.SETTINGS_proximity_trigger_off);

		RadioButton generalFrequencyHigh = findViewById(R.id.SETTINGS_frequency_high);
		RadioButton generalFrequencyMedium = findViewById(R.id.SETTINGS_frequency_medium);
		RadioButton generalFrequencyLow = findViewById(R.id.SETTINGS_frequency_low);

		ValuePicker GeneralPointSize = findViewById(R.id.SETTINGS_GeneralPointSize);
		ValuePicker GeneralRouteThickness = findViewById(R.id.SETTINGS_GeneralRouteThickness);
		ValuePicker GeneralTrackThickness = findViewById(R.id.SETTINGS_GeneralTrackThickness);
		ValuePicker GeneralOverTrackThickness = findViewById(R.id.SETTINGS_GeneralOverTrackThickness);
		ValuePicker generalToolbarHideDelay = findViewById(R.id.SETTINGS_GeneralToolbarHideDelay);
		ValuePicker generalAutoCenterValuePicker = findViewById(R.id.SETTINGS_2DAutoCenterValuePicker);
		ValuePicker generalProximityTriggerDistanceValuePicker = findViewById(R.id.proximity_trigger_distance_value_picker);

		CheckBox SETTINGS2DOrientateMap = findViewById(R.id.SETTINGS_2DOrientateMap);
		CheckBox SETTINGS2DUncenterCursor = findViewById(R.id.SETTINGS_2DUncenterCursor);
		CheckBox SETTINGS2DCrosshairDisplay = findViewById(R.id.SETTINGS_2DCrosshairDisplay);
		RadioButton SETTINGS2DNone = findViewById(R.id.SETTINGS_2DNone);
		RadioButton SETTINGS2DHeadingBar = findViewById(R.id.SETTINGS_2DHeadingBar);
		RadioButton SETTINGS2DCompass = findViewById(R.id.SETTINGS_2DCompass);
		CheckBox SETTINGS2DOdometerDisplay = findViewById(R.id.SETTINGS_2D_odometer_display_checkbox);
		CheckBox SETTINGS2DPointProjectionDisplay = findViewById(R.id.SETTINGS_2D_point_projection_display_checkbox);

		CheckBox SETTINGS3DOrientateMap = findViewById(R.id.SETTINGS_3DOrientateMap);
		CheckBox SETTINGS3DUncenterCursor = findViewById(R.id.SETTINGS_3DUncenterCursor);
		RadioButton SETTINGS3DNone = findViewById(R.id.SETTINGS_3DNone);
		RadioButton SETTINGS3DHeadingBar = findViewById(R.id.SETTINGS_3DHeadingBar);
		RadioButton SETTINGS3DCompass = findViewById(R.id.SETTINGS_3DCompass);

		CheckBox GeneralShowPointLabels = findViewById(R.id.SETTINGS_GeneralShowPointLabels);
		CheckBox GeneralShowRouteLabels = findViewById(R.id.SETTINGS_GeneralShowRouteLabels);
		CheckBox GeneralDisableScreenDimming = findViewById(R.id.SETTINGS_GeneralDisableScreenDimming);
		CheckBox GeneralDisableOdometerPause = findViewById(R.id.SETTINGS_GeneralDisableOdometerPause);


		cursorColorBtn = findViewById(R.id.SETTINGS_2DLocationCursorColor);
		pointColorBtn = findViewById(R.id.SETTINGS_GeneralPointColor);
		routeColorBtn = findViewById(R.id.SETTINGS_GeneralRouteColor);
		trackColorBtn = findViewById(R.id.SETTINGS_GeneralTrackColor);
		overTrackColorBtn = findViewById(R.id.SETTINGS_GeneralOverTrackColor);
		overTrackOutlineColorBtn = findViewById(R.id.SETTINGS_GeneralOverTrackOutlineColor);

		TextView sensorDetectedView = findViewById(R.id.sensor_detected);
		TextView nmeaReceivedView = findViewById(R.id.nmea_received);

		toggleButtonCenterLocked = findViewById(R.id.toggleBtnCenterLocked);
		toggleButtonCenterAuto = findViewById(R.id.toggleBtnCenterAuto);
		toggleButtonCenterManual = findViewById(R.id.toggleBtnCenterManual);

		// Both keys default to false, so on first run the odometers and the point projection
		// buttons start hidden.
		boolean mapOdometersVisible = preferences.getBoolean("map_odometers_visible", false);
		boolean pointProjectionButtonsVisible = preferences.getBoolean("point_projection_buttons_visible", false);
		SETTINGS2DOdometerDisplay.setChecked(mapOdometersVisible);
		SETTINGS2DPointProjectionDisplay.setChecked(pointProjectionButtonsVisible);


		// Must be built before the uncheck calls further down. Otherwise
		// uncheckCenterToggleButtonsApartFrom hits its null guard and leaves every centering
		// toggle unchanged.
		toggleButtonsMap2DCenter = new DrawableAlignedToggleButton[]{toggleButtonCenterLocked, toggleButtonCenterAuto, toggleButtonCenterManual};
		//contains the choice of the user that has been saved, if it exists
		//otherwise true
		SETTINGS2DCrosshairDisplay.setChecked(preferences.getBoolean("display_map_crosshair", true));

		// Shows or collapses the extra menu as the toggle changes. onClickMoreLayout unchecks the
		// toggle after each action, which also hides the menu through this listener.
		moreMenuToggleBtn.setOnCheckedChangeListener((compoundButton, b) -> {
			if (b) {
				moreMenuLayout.setVisibility(View.VISIBLE);
			} else {
				moreMenuLayout.setVisibility(View.GONE);
			}
		});

		// These values are read-only diagnostics. The yes/no strings only reflect what the
		// application reported when this screen was created.
		TextView androidIdTV = findViewById(R.id.android_id);
		androidIdTV.setText(GlobeXplorerApplication.getAndroidId());
		String sensorDetectedString = GlobeXplorerApplication.isSensorAccelerometerAvailable() ? getResources().getString(R.string.yes) : getResources().getString(R.string.no);
		String nmeaReceivedString = GlobeXplorerApplication.receivesNMEA() ? getResources().getString(R.string.yes) : getResources().getString(R.string.no);
		sensorDetectedView.setText(sensorDetectedString);
		nmeaReceivedView.setText(nmeaReceivedString);

		Drawable playVideoDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_ondemand_video_white_32dp);
		Drawable clDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_baseline_new_releases_32);
		Drawable helpDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_baseline_menu_book_32);
		Drawable tutorialDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_baseline_notes_32);
		Drawable moreMenuDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_baseline_more_vert_32);
		Drawable contactDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_baseline_contact_support_32);
		Drawable aboutDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_outline_info_32);

		moreMenuToggleBtn.setCompoundDrawablesWithIntrinsicBounds(null, moreMenuDrawable, null, null);
		Button contactBtn = findViewById(R.id.settings_toolbar_contact_support_btn);
		contactBtn.setCompoundDrawablesWithIntrinsicBounds(null, contactDrawable, null, null);
		Button aboutBtn = findViewById(R.id.settings_toolbar_about_btn);
		aboutBtn.setCompoundDrawablesWithIntrinsicBounds(null, aboutDrawable, null, null);
		// Only the four drawables for list-style buttons are tinted, and each is placed on the
		// left. The toolbar icons set just above keep their own colours and sit on top of their
		// buttons.
		int color = ContextCompat.getColor(this, R.color.icon_color_theme_light);

		// Each tint-and-attach step is skipped when its drawable failed to load, so the button
		// keeps its text without an icon.
		if (clDrawable != null) {
			DrawableCompat.setTint(clDrawable, color);
			Button changelogBtn = findViewById(R.id.settings_changelog);
			changelogBtn.setCompoundDrawablesWithIntrinsicBounds(clDrawable, null, null, null);
		}

		if (playVideoDrawable != null) {
			DrawableCompat.setTint(playVideoDrawable, color);
			Button videoTutorialsBtn = findViewById(R.id.settings_video_link_button);
			videoTutorialsBtn.setCompoundDrawablesWithIntrinsicBounds(playVideoDrawable, null, null, null);
		}

		if (tutorialDrawable != null) {
			DrawableCompat.setTint(tutorialDrawable, color);
			Button tutorialBtn = findViewById(R.id.settings_tutorial);
			tutorialBtn.setCompoundDrawablesWithIntrinsicBounds(tutorialDrawable, null, null, null);
		}

		if (helpDrawable != null) {
			DrawableCompat.setTint(helpDrawable, color);
			Button helpBtn = findViewById(R.id.settings_help);
			helpBtn.setCompoundDrawablesWithIntrinsicBounds(helpDrawable, null, null, null);
		}

		// Show saved paths if any
		String maps_path = preferences.getString("prefs_externalStorage", "");
		String products_path = preferences.getString("products_path", null);

		// An unset path, or one that is only the bare storage root ("/storage" or "/storage/"),
		// counts as no maps folder and shows the "none" string.
		if (maps_path != null && !maps_path.isEmpty()
				&& !maps_path.equals("/storage") && !maps_path.equals("/storage/")) {
			externalMapsPathTextView.setText(maps_path);
		} else
			externalMapsPathTextView.setText(getString(R.string.none));

		// The products key defaults to null rather than to the empty string, so a null check is
		// enough here. A stored empty string would display as an empty path.
		if (products_path != null)
			productsPathTextView.setText(products_path);
		else
			productsPathTextView.setText(getString(R.string.none));

		LinearLayout osrmServerChoiceLayout = findViewById(R.id.settings_osrm_server_choice_layout);
		// The routing server choice is always hidden, so onRoutingApiServerChanged can only fire
		// if something else shows this layout.
		osrmServerChoiceLayout.setVisibility(View.GONE);

		// GENERAL
		// Geoid correction
		int geoCorrection = preferences.getInt("prefs_geo_correction", 0);
		// Only 0 and 1 are mapped. Any other stored value leaves both radio buttons unchecked, and
		// the same holds for each switch below that meets a value with no matching case.
		switch (geoCorrection) {
			case 0: // False
				geoCorrectionOff.setChecked(true);
				break;
			case 1: // True
				geoCorrectionOn.setChecked(true);
				break;
		}

		// The delay picker is shown only while auto-hide is on. The auto-hide radio handlers in
		// onSettingsGeneralChanged toggle it the same way later.
		if (preferences.getBoolean("prefs_main_toolbar_auto_hide", false)) {
			bottomBarAutoHideON.setChecked(true);
			toolbarAutoHideDelayLayout.setVisibility(View.VISIBLE);
		} else {
			bottomBarAutoHideOFF.setChecked(true);
			toolbarAutoHideDelayLayout.setVisibility(View.GONE);
		}

		if (preferences.getBoolean("proximity_trigger_enabled", false)) {
			proximityTriggerON.setChecked(true);
		} else {
			proximityTriggerOFF.setChecked(true);
		}

		// frequency where the points are drawn
		int generalFrequency = preferences.getInt("prefs_trackpoint_frequency", 1);
		// The stored index runs the opposite way to the tracker step: 0 is high frequency, with
		// the smallest bearing step set in onSettingsGeneralChanged.
		switch (generalFrequency) {
			case 0: //high
				generalFrequencyHigh.setChecked(true);
				break;
			case 1: //medium
				generalFrequencyMedium.setChecked(true);
				break;
			case 2: //low
				generalFrequencyLow.setChecked(true);
				break;
		}

		// Change group of map if it change
		int mapChangeOption = preferences.getInt("prefs_auto_change_ensemble", 0);
		// Stored as an int (0 off, 1 on) rather than a boolean. onSettings2DChanged writes the
		// same two values.
		switch (mapChangeOption) {
			case 0: // Off
				mapChangeOff.setChecked(true);
				break;
			case 1: // On
				mapChangeOn.setChecked(true);
				break;
		}

		// Coordinate Format
		int coordFormat = preferences.getInt("prefs_coordFormat", 0);
		// The four coordinate radio buttons map to indices 0 to 3, the same indices that
		// onSettingsGeneralChanged stores and passes to FormatHelper.
		switch (coordFormat) {
			case 0:
				GeneralCoordFormat1.setChecked(true);
				break;
			case 1:
				GeneralCoordFormat2.setChecked(true);
				break;
			case 2:
				GeneralCoordFormat3.setChecked(true);
				break;
			case 3:
				GeneralCoordFormat4.setChecked(true);
				break;
		}

		// Units Format
		int unitsFormat = preferences.getInt("prefs_unitsFormat", 0);
		switch (unitsFormat) {
			case 0:
				GeneralUnitsFormat1.setChecked(true);
				break;
			case 1:
				GeneralUnitsFormat2.setChecked(true);
				break;
			case 2:
				GeneralUnitsFormat3.setChecked(true);
				break;
		}

		//CENTER AND ORIENTATE MAP BUTTON
		boolean orientateMap2D = preferences.getBoolean("prefs_orientateMap2D", false);
		// The two centering flags can both be stored as true by other code. The checks below
		// resolve that by priority, while the click handlers here always store at most one of them
		// as true.
		boolean autoCenter2D = preferences.getBoolean("prefs_autoCenter2D", false);
		boolean centeringLocked2D = preferences.getBoolean("prefs_centeringLocked2D", false);
		SETTINGS2DOrientateMap.setChecked(orientateMap2D);
		// whether the extra layout should be visible or not
		if (autoCenter2D) {
			centerAutoExtraLayout.setVisibility(View.VISIBLE);
		} else {
			centerAutoExtraLayout.setVisibility(View.GONE);
		}
		if (centeringLocked2D) {
			centerLockedExtraLayout.setVisibility(View.VISIBLE);
		} else {
			centerLockedExtraLayout.setVisibility(View.GONE);
		}
		//check the button corresponding to the input
		//the autoCenter has the priority over the centeringLocked
		if (autoCenter2D) {
			uncheckCenterToggleButtonsApartFrom(toggleButtonCenterAuto);
		} else if (centeringLocked2D) {
			uncheckCenterToggleButtonsApartFrom(toggleButtonCenterLocked);
		} else {
			uncheckCenterToggleButtonsApartFrom(toggleButtonCenterManual);
		}
		// Each centering handler checks its own toggle, shows only its extra layout and writes
		// both flags. Writing both keeps the stored pair consistent with the visible choice.
		toggleButtonCenterAuto.setOnClickListener(view -> {
			uncheckCenterToggleButtonsApartFrom(toggleButtonCenterAuto);
			centerAutoExtraLayout.setVisibility(View.VISIBLE);
			centerLockedExtraLayout.setVisibility(View.GONE);
			//keep track of the changed state
			preferencesEditor.putBoolean("prefs_centeringLocked2D", false).apply();
			preferencesEditor.putBoolean("prefs_autoCenter2D", true).apply();
		});
		//center locked (follow cursor)
		toggleButtonCenterLocked.setOnClickListener(view -> {
			// Locked mode writes locked true and auto false. That is the reverse of the auto
			// handler, so the auto-over-locked priority in onCreate never has to break a tie
			// created from this screen.
			uncheckCenterToggleButtonsApartFrom(toggleButtonCenterLocked);
			centerAutoExtraLayout.setVisibility(View.GONE);
			centerLockedExtraLayout.setVisibility(View.VISIBLE);
			//keep track of the changed state
			preferencesEditor.putBoolean("prefs_centeringLocked2D", true).apply();
			preferencesEditor.putBoolean("prefs_autoCenter2D", false).apply();
		});
		//not center
		toggleButtonCenterManual.setOnClickListener(view -> {
			// Manual mode clears both flags, and that is also the state that onCreate maps to the
			// manual toggle.
			uncheckCenterToggleButtonsApartFrom(toggleButtonCenterManual);
			centerAutoExtraLayout.setVisibility(View.GONE);
			centerLockedExtraLayout.setVisibility(View.GONE);
			//keep track of the changed state
			preferencesEditor.putBoolean("prefs_centeringLocked2D", false).apply();
			preferencesEditor.putBoolean("prefs_autoCenter2D", false).apply();
		});
		// The 2D uncenter option defaults to false, while the 3D orientation and uncenter options
		// below default to true.
		SETTINGS2DUncenterCursor.setChecked(preferences.getBoolean("prefs_uncenterCursor2D", false)); // UNCENTER CURSOR 2D

		int compassType2D = preferences.getInt("prefs_compassType2D", 0);
		// Compass types are 0 none, 1 heading bar and 2 compass. onSettings2DChanged stores the
		// same indices when a radio button is tapped.
		switch (compassType2D) {
			case 0: // None
				SETTINGS2DNone.setChecked(true);
				break;
			case 1: // Heading Bar
				SETTINGS2DHeadingBar.setChecked(true);
				break;
			case 2: // Compass
				SETTINGS2DCompass.setChecked(true);
				break;
		}
		// Colours are stored as packed ARGB ints. The negative defaults are simply ints with the
		// high alpha bit set, and the colour buttons show them as their background.
		cursorColorBtn.setBackgroundColor(preferences.getInt("prefs_cursorColor", -27090));

		// ORIENTATE MAP 3D
		SETTINGS3DOrientateMap.setChecked(preferences.getBoolean("prefs_orientateMap3D", true));
		//UNCENTER CURSOR 3D
		SETTINGS3DUncenterCursor.setChecked(preferences.getBoolean("prefs_uncenterCursor3D", true));


		// The 3D compass uses the same 0, 1, 2 encoding as the 2D one, but under its own key, so
		// the two views are set independently.
		int compassType3D = preferences.getInt("prefs_compassType3D", 0);
		switch (compassType3D) {
			case 0: // None
				SETTINGS3DNone.setChecked(true);
				break;
			case 1: // Heading Bar
				SETTINGS3DHeadingBar.setChecked(true);
				break;
			case 2: // Compass
				SETTINGS3DCompass.setChecked(true);
				break;
		}

		// Each colour button's background is the live preview of its stored colour.
		// onActivityResult repaints it when a new colour comes back.
		pointColorBtn.setBackgroundColor(preferences.getInt("prefs_pointsColor", -16736285));  // POINTS COLOR
		GeneralShowPointLabels.setChecked(preferences.getBoolean("prefs_showPointLabels", true)); // SHOW POINT LABELS
		GeneralPointSize.setValue(preferences.getInt("prefs_pointSize", 5)); // POINT THICKNESS
		routeColorBtn.setBackgroundColor(preferences.getInt("prefs_routeColor", -1703810));  // ROUTE COLOR
		GeneralShowRouteLabels.setChecked(preferences.getBoolean("prefs_showRouteLabels", true)); // SHOW ROUTE LABELS
		GeneralRouteThickness.setValue(preferences.getInt("prefs_routeThickness", 5)); // ROUTE THICKNESS
		trackColorBtn.setBackgroundColor(preferences.getInt("prefs_trackColor", -65536)); // TRACK COLOR
		GeneralTrackThickness.setValue(preferences.getInt("prefs_trackThickness", 5)); // TRACK THICKNESS
		overTrackColorBtn.setBackgroundColor(preferences.getInt("prefs_overTrackColor", -1703810));
		overTrackOutlineColorBtn.setBackgroundColor(preferences.getInt("prefs_overTrackOutlineColor", -4864));
		GeneralOverTrackThickness.setValue(preferences.getInt("prefs_overTrackThickness", 5));
		generalToolbarHideDelay.setValue(preferences.getInt("prefs_main_toolbar_hide_delay", 3));
		GeneralDisableScreenDimming.setChecked(preferences.getBoolean("prefs_disableScreenDimming", false));
		GeneralDisableOdometerPause.setChecked(preferences.getBoolean("disable_odometer_pause", false));

		//AUTOCENTER PREFS
		generalAutoCenterValuePicker.setValue(preferences.getInt("prefs_auto_center_hide_delay", 5));
		// The distance is stored as a float but the picker works in ints, so the cast truncates
		// (30.9 shows as 30). The listener writes it back as a whole number.
		generalProximityTriggerDistanceValuePicker.setValue((int) preferences.getFloat("proximity_trigger_distance", 30f));

		// Each picker saves on every change, with no confirmation and no range check beyond
		// whatever the picker itself enforces.
		GeneralPointSize.setOnValueChangedListener(new ValuePicker.OnValueChangeListener() {
			@Override
			public void onValueChanged(int value) {
				preferencesEditor.putInt("prefs_pointSize", value).apply();
			}
		});

		GeneralRouteThickness.setOnValueChangedListener(new ValuePicker.OnValueChangeListener() {
			@Override
			public void onValueChanged(int value) {
				preferencesEditor.putInt("prefs_routeThickness", value).apply();
			}
		});

		GeneralTrackThickness.setOnValueChangedListener(new ValuePicker.OnValueChangeListener() {
			@Override
			public void onValueChanged(int value) {
				preferencesEditor.putInt("prefs_trackThickness", value).apply();
			}
		});

		GeneralOverTrackThickness.setOnValueChangedListener(new ValuePicker.OnValueChangeListener() {
			@Override
			public void onValueChanged(int value) {
				preferencesEditor.putInt("prefs_overTrackThickness", value).apply();
			}
		});

		generalToolbarHideDelay.setOnValueChangedListener(new ValuePicker.OnValueChangeListener() {
			@Override
			public void onValueChanged(int value) {
				preferencesEditor.putInt("prefs_main_toolbar_hide_delay", value).apply();
			}
		});
		generalAutoCenterValuePicker.setOnValueChangedListener(new ValuePicker.OnValueChangeListener() {
			@Override
			public void onValueChanged(int value) {
				preferencesEditor.putInt("prefs_auto_center_hide_delay", value).apply();
			}
		});
		// The int from the picker is widened to float to match the type under which the distance
		// is read in onCreate.
		generalProximityTriggerDistanceValuePicker.setOnValueChangedListener(new ValuePicker.OnValueChangeListener() {
			@Override
			public void onValueChanged(int value) {
				preferencesEditor.putFloat("proximity_trigger_distance", (float) value).apply();
			}
		});
	}


	/**
	 * Keeps exactly one centering toggle checked: the given button is set to checked and the other
	 * two to unchecked. This also re-checks the given button if tapping it has just toggled it
	 * off.
	 */
	private void uncheckCenterToggleButtonsApartFrom(DrawableAlignedToggleButton toggleButtonIgnored) {
		// Guards against calls made before onCreate has built the array.
		if (toggleButtonsMap2DCenter == null) return;
		for (DrawableAlignedToggleButton toggle : toggleButtonsMap2DCenter) {
			// Compares with equals, so the button passed in must be one of the three stored in the
			// array. Any other button leaves all three unchecked.
			toggle.setChecked(toggle.equals(toggleButtonIgnored));
		}
	}


	/**
	 * Finishes with an Intent that has no extras, so the caller sees RESULT_OK without the
	 * restart_app flag that showDialogAppRestartRequired adds.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK, new Intent());
		finish();
	}

	/**
	 * Handles results from the colour selector (request codes 997, 998 and 1008 to 1011, set by
	 * the choose* methods) and from the folder chooser (1024, set by browseWithStartPath).
	 * Cancelled results change nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Anything other than RESULT_OK, such as backing out of the picker, leaves both the stored
		// value and the preview as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1010: // Color route

					// 16777216 is 2 to the power 24, so the subtraction takes one from the alpha
					// byte. "#FF0000" parses to 0xFFFF0000 (-65536) and is stored as 0xFEFF0000
					// (-16842752), alpha 254. If the parsed alpha byte were 00, the int wraps and
					// the alpha becomes FF.
					int colorRoute = Color.parseColor(data.getStringExtra("color")) - 16777216;
					routeColorBtn.setBackgroundColor(colorRoute);
					preferencesEditor.putInt("prefs_routeColor", colorRoute).apply();
					break;
				case 1009: // Color point

					int colorPoint = Color.parseColor(data.getStringExtra("color")) - 16777216;
					pointColorBtn.setBackgroundColor(colorPoint);
					preferencesEditor.putInt("prefs_pointsColor", colorPoint).apply();
					break;
				case 1011: // Color track

					int colorTrack = Color.parseColor(data.getStringExtra("color")) - 16777216;
					trackColorBtn.setBackgroundColor(colorTrack);
					preferencesEditor.putInt("prefs_trackColor", colorTrack).apply();
					break;
				case 1008: // Color cursor

					int colorCursor = Color.parseColor(data.getStringExtra("color")) - 16777216;
					cursorColorBtn.setBackgroundColor(colorCursor);
					preferencesEditor.putInt("prefs_cursorColor", colorCursor).apply();
					break;
				case 998: // over track color
					int colorOverTrack = Color.parseColor(data.getStringExtra("color")) - 16777216;
					overTrackColorBtn.setBackgroundColor(colorOverTrack);
					preferencesEditor.putInt("prefs_overTrackColor", colorOverTrack).apply();
					break;
				case 997: // over track outline color
					int colorOverTrackOutline = Color.parseColor(data.getStringExtra("color")) - 16777216;
					overTrackOutlineColorBtn.setBackgroundColor(colorOverTrackOutline);
					preferencesEditor.putInt("prefs_overTrackOutlineColor", colorOverTrackOutline).apply();
					break;
				case 1024: // Save the paths of maps and products from fileChooser
					// The chosen path may be null. It is saved only when non-null and different
					// from the stored one.
					String pathSelected = data.getStringExtra("RESULT_PATH");
					data.getStringExtra("RESULT_NAME");

					// The chooser has to echo back the search_folder extra that
					// browseWithStartPath put in. Without it the result cannot be tied to maps or
					// products, so the method throws instead of guessing.
					String searchFolder = data.getStringExtra("search_folder");
					// Any value other than "maps" or "products" leaves PREFS_KEY and
					// sd_path_external null, and the whole save block below is skipped.
					if (searchFolder == null) {
						throw new IllegalStateException("The extra search_folder was not set to intent");
					}

					// Prefs to save (if change) later :
					String PREFS_KEY = null;
					String sd_path_external = null;
					// Both known keys are read with an empty-string default, so from here on
					// sd_path_external is non-null for either folder type.
					if (searchFolder.equals("maps")) {
						PREFS_KEY = "prefs_externalStorage";
						sd_path_external = preferences.getString(PREFS_KEY, "");
					} else if (searchFolder.equals("products")) {
						PREFS_KEY = "products_path";
						sd_path_external = preferences.getString(PREFS_KEY, "");
					}

					// Non-null here means searchFolder was "maps" or "products", which makes
					// PREFS_KEY non-null for the save below.
					if (sd_path_external != null) {
						// Save the last found SD card path, to use if later choosed
						File sd_external = new File(sd_path_external);
						// This step uses the previously stored folder, not the newly chosen one.
						// The previous path's grandparent is recorded as external_sd_path: a
						// stored "/a/b/c" saves "/a". Every level must exist as a directory, and
						// an empty stored path fails the very first exists check.
						if (sd_external.exists() && sd_external.isDirectory()) {
							File sd_upPath1 = sd_external.getParentFile();
							if (sd_upPath1 != null && sd_upPath1.exists() && sd_upPath1.isDirectory()) {
								File sd_upPath2 = sd_upPath1.getParentFile();
								if (sd_upPath2 != null && sd_upPath2.exists() && sd_upPath2.isDirectory()) {
									// Saved even when the user then picks the same folder again,
									// because this write comes before the equality test below.
									preferencesEditor.putString("external_sd_path", sd_upPath2.getAbsolutePath()).apply();
								}
							}
						}

						// Choosing the folder that is already stored does nothing, so it triggers
						// no toast and no restart prompt.
						if (pathSelected != null && !pathSelected.equals(sd_path_external)) {
							// Save the path of directory
							if (searchFolder.equals("maps")) {
								preferencesEditor.putString(PREFS_KEY, pathSelected).apply();
								externalMapsPathTextView.setText(pathSelected);
								showDialogAppRestartRequired("maps", false);
								toastSuccess(getString(R.string.maps_path_saved), 0, Gravity.BOTTOM);
							} else {
								// This branch only handles "products", because the null check
								// above has already ruled out every other value. It passes true so
								// that the restart result also asks for a products check.
								preferencesEditor.putString(PREFS_KEY, pathSelected).apply();
								productsPathTextView.setText(pathSelected);
								showDialogAppRestartRequired("products", true);
								toastSuccess(getString(R.string.products_path_saved), 0, Gravity.BOTTOM);
							}
						}
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Runs one of the entries in the extra menu and then always collapses it, even when the
	 * clicked view matches no case.
	 */
	public void onClickMoreLayout(View view) {
		switch (view.getId()) {
			case R.id.settings_changelog:
				new ChangelogDialogFragment().show(getSupportFragmentManager(), ChangelogDialogFragment.TAG);
				break;
			case R.id.settings_help:
				Intent helpIntent = new Intent(this, HelpActivity.class);
				startActivity(helpIntent);
				break;
			case R.id.settings_tutorial:
				Intent tutorialIntent = new Intent(this, TutorialActivity.class);
				startActivity(tutorialIntent);
				break;
			case R.id.settings_video_link_button:
				new VideoTutorialLinksDialogFragment().show(getSupportFragmentManager(), VideoTutorialLinksDialogFragment.TAG);
				break;
		}
		// Unchecking the toggle fires its listener in onCreate, which hides moreMenuLayout.
		moreMenuToggleBtn.setChecked(false);
	}

	/**
	 * Asks whether to restart after a folder change. The first argument is formatted into the
	 * message, and the second is passed back as force_check_products. Choosing "later" keeps the
	 * new path saved but leaves the screen open.
	 */
	private void showDialogAppRestartRequired(String new_path_textView, boolean forceCheckProducts) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the user must pick restart or later; touching outside or pressing
		// back does not dismiss it.
		builder.setCancelable(false);
		builder.setTitle(getString(R.string.restart_required_title));

		builder.setMessage(getString(R.string.x_restart_required_new_path_msg, new_path_textView));
		// Restart finishes this screen with RESULT_OK and the two extras. Acting on restart_app is
		// up to whichever activity started this one.
		builder.setPositiveButton(getString(R.string.restart),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.putExtra("restart_app", true);
						intent.putExtra("force_check_products", forceCheckProducts);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
		builder.setNegativeButton(getString(R.string.later), null);

		// Showing a dialog from an activity that is already finishing would fail, so the dialog is
		// skipped in that case.
		if (!isFinishing()) {
			builder.show();
		}
	}

	/**
	 * Keeps the tab ToggleButtons in step with the RadioGroup's checked id. Every child of the
	 * group must be a ToggleButton, otherwise the cast throws.
	 */
	private final RadioGroup.OnCheckedChangeListener toggleListener =
			new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					for (int i = 0; i < group.getChildCount(); i++) {
						// Setting checked from the id alone also re-checks the tab the user just
						// tapped, which a ToggleButton would otherwise leave unchecked after a
						// second tap.
						final ToggleButton view = (ToggleButton) group.getChildAt(i);
						view.setChecked(view.getId() == checkedId);
					}
				}
			};

	/**
	 * Click handler for the tab buttons: it marks the tapped tab and shows only its page. The
	 * view's parent must be the RadioGroup, because it is cast directly.
	 */
	public void onToggle(View v) {
		RadioGroup radioGroup = (RadioGroup) v.getParent();
		// RadioGroup.check returns early when the id is already checked. Moving to 0 first makes
		// the second call always report a change, so toggleListener runs even when the current tab
		// is tapped again.
		radioGroup.check(0);
		radioGroup.check(v.getId());
		if (v.getId() == R.id.SETTINGS_2DTab) {
			mode = PAGE_2D;
			page2D.setVisibility(View.VISIBLE);
			page3D.setVisibility(View.GONE);
			pageGeneral.setVisibility(View.GONE);

		} else if (v.getId() == R.id.SETTINGS_3DTab) {
			mode = PAGE_3D;
			page2D.setVisibility(View.GONE);
			page3D.setVisibility(View.VISIBLE);
			pageGeneral.setVisibility(View.GONE);
		} else if (v.getId() == R.id.SETTINGS_generalTab) {
			mode = PAGE_GENERAL;
			page2D.setVisibility(View.GONE);
			page3D.setVisibility(View.GONE);
			pageGeneral.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Maps browsing starts straight at the external SD card when one is found, and at "/"
	 * otherwise. Products browsing first asks which storage to start from.
	 */
	public void onBrowseClicked(View v) {
		switch (v.getId()) {
			case R.id.settings_browse_maps_path:
				// A null result sends the chooser to the filesystem root rather than failing.
				String sdCardPath = FileManager.tryGetPathExternalSD(this);
				if (sdCardPath != null) {
					browseWithStartPath(sdCardPath, "maps");
				} else {
					browseWithStartPath("/", "maps");
				}
				break;
			case R.id.settings_browse_products_path:
				showDialogSelectBrowsingStartPath("products");
				break;
		}
	}

	/**
	 * Lets the user pick internal or external storage, then opens the folder chooser there. The
	 * search_folder argument is passed through so onActivityResult knows which preference to
	 * update.
	 */
	private void showDialogSelectBrowsingStartPath(final String search_folder) {
		final CharSequence[] items = {getString(R.string.internal_card), getString(R.string.external_card)};
		// Reset each time so a choice made in an earlier dialog does not carry over. It must match
		// the checked item index passed to setSingleChoiceItems.
		sdChoice = 0;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Only records the selection; browsing starts from the positive button.
		builder.setSingleChoiceItems(items, sdChoice, (dialog, which) -> sdChoice = which);
		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.setPositiveButton(getString(R.string.browse), (dialog, which) -> {
			// The default case cannot happen with the two items shown, since the listener only
			// ever stores 0 or 1.
			switch (sdChoice) {
				case 0: // Internal card
					// The internal card is the primary shared storage directory reported by
					// Environment.
					browseWithStartPath(Environment.getExternalStorageDirectory().getAbsolutePath(),
							search_folder);
					break;
				case 1: // external sdCard
					String sdCardPath = FileManager.tryGetPathExternalSD(SettingsActivity.this);
					if (sdCardPath != null) {
						browseWithStartPath(sdCardPath, search_folder);
					} else {
						browseWithStartPath("/", search_folder);
					}
					break;
				default:
					break;
			}
		});

		if (!isFinishing()) {
			builder.show();
		}
	}

	/**
	 * Opens the folder chooser for request code 1024, which the matching case in onActivityResult
	 * handles. The mode extras are numeric flags understood by FileChooserDialog.
	 */
	private void browseWithStartPath(String startPath, String search_folder) {
		Intent intent = new Intent(getBaseContext(), FileChooserDialog.class);
		intent.putExtra("START_PATH", startPath);

		intent.putExtra("SELECT_MODE_FILE_TYPE", 2);

		intent.putExtra("VIEW_MODE", 0);
		intent.putExtra("SELECTION_MODE", 0);

		intent.putExtra("FILE_DRAWABLE", BitmapFactory.decodeResource(getResources(), R.drawable.file));
		intent.putExtra("FOLDER_DRAWABLE", BitmapFactory.decodeResource(getResources(), R.drawable.folder));
		// The up entry reuses the folder bitmap, because no separate up icon is passed.
		intent.putExtra("UP_DRAWABLE", BitmapFactory.decodeResource(getResources(), R.drawable.folder));

		// Echoed back by the chooser and required by onActivityResult, which throws when it is
		// missing.
		intent.putExtra("search_folder", search_folder);

		// The code 1024 must stay in step with the case label in onActivityResult.
		startActivityForResult(intent, 1024);
	}

	/**
	 * Looks for GpsGlobe/maps or GpsGlobe/products under the external SD card. If found, it offers
	 * to store that folder, with the same restart prompt that the manual browse uses.
	 */
	public void onClickAutoSearch(View v) {
		// Search the maps / products path in the sd card's GpsGlobe folder

		String path_sdcard = FileManager.tryGetPathExternalSD(this);
		// Without an SD card there is nothing to search, so a toast is shown whichever button was
		// pressed.
		if (path_sdcard == null || path_sdcard.isEmpty()) {
			toast(getString(R.string.sd_card_path_not_found));
			return;
		}

		switch (v.getId()) {
			case R.id.settings_auto_search_maps_path: {
				// Example: an SD path "/x" gives "/x/GpsGlobe/maps". File.separator supplies each
				// slash.
				final String mapsPathExternal = path_sdcard.concat(File.separator).concat("GpsGlobe").concat(File.separator).concat("maps");
				Logger.info("mapsPathExternal = " + mapsPathExternal);


				File f_maps_search = new File(mapsPathExternal);
				if (f_maps_search.exists() && f_maps_search.isDirectory()) {
					final String dir_maps_search_path = f_maps_search.getAbsolutePath();
					String msg = getString(R.string.maps_path_found_at).concat("\n");
					SpannableStringBuilder textMessage = new SpannableStringBuilder(
							msg + dir_maps_search_path + "\n" + getString(R.string.query_save_path));
					// Bolds only the path: the span starts where msg ends and covers the path's
					// length. With a 9-character msg and a 20-character path it covers offsets 9
					// to 29.
					textMessage.setSpan(new StyleSpan(Typeface.BOLD), msg.length(), msg.length() + dir_maps_search_path.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.maps_path_found_dialog_title));
					builder.setMessage(textMessage);

					// The toast is shown before the restart dialog here, the reverse of the order
					// in the chooser result branch.
					builder.setPositiveButton(getString(R.string.save), (dialog, which) -> {
						// Saving a folder equal to the one already stored does nothing: no toast
						// and no restart prompt.
						if (!dir_maps_search_path.equals(preferences.getString("prefs_externalStorage", ""))) {
							preferencesEditor.putString("prefs_externalStorage", dir_maps_search_path).apply();
							externalMapsPathTextView.setText(dir_maps_search_path);
							toastSuccess(getString(R.string.maps_path_saved), 0, Gravity.BOTTOM);
							showDialogAppRestartRequired("maps", false);
						}
					});
					builder.setNegativeButton(getString(R.string.no_thanks), null);

					if (!isFinishing()) {
						builder.show();
					}
				} else {
					toast(getString(R.string.maps_path_not_found));
				}
			}
			break;
			case R.id.settings_auto_search_products_path: {
				// Same steps as the maps case, but it uses the products key and passes true for
				// the products check on restart.
				final String dir_products_search_path = path_sdcard.concat(File.separator).concat("GpsGlobe").concat(File.separator).concat("products");
				Logger.info("productsPathExternal = " + dir_products_search_path);

				File dir_products_search = new File(dir_products_search_path);
				if (dir_products_search.exists() && dir_products_search.isDirectory()) {
					final String dir_products_search_path1 = dir_products_search.getAbsolutePath();
					String msg = getString(R.string.products_path_found_at).concat("\n");
					SpannableStringBuilder textMessage = new SpannableStringBuilder(
							msg + dir_products_search_path1 + "\n" + getString(R.string.query_save_path));
					textMessage.setSpan(new StyleSpan(Typeface.BOLD), msg.length(), msg.length() + dir_products_search_path1.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.products_path_found_dialog_title));
					builder.setMessage(textMessage);

					builder.setPositiveButton(getString(R.string.save), (dialog, which) -> {
						// As for maps, an unchanged path is ignored, and the comparison uses the
						// same empty default that onCreate uses when displaying.
						if (!dir_products_search_path1.equals(preferences.getString("products_path", ""))) {
							preferencesEditor.putString("products_path", dir_products_search_path1).apply();
							productsPathTextView.setText(dir_products_search_path1);
							toastSuccess(getString(R.string.products_path_saved), 0, Gravity.BOTTOM);
							showDialogAppRestartRequired("products", true);
						}
					});
					builder.setNegativeButton(getString(R.string.no_thanks), null);

					if (!isFinishing()) {
						builder.show();
					}
				} else {
					toast(getString(R.string.products_path_not_found));
				}

			}
			break;
		}
	}

	/**
	 * Click handler for the 2D page controls, and also for the map-change radio buttons. Each case
	 * saves at once, reading checkbox state from the view after the click has already toggled it.
	 */
	public void onSettings2DChanged(View v) {
		switch (v.getId()) {
			case R.id.SETTINGS_2DCrosshairDisplay:
				boolean crosshairDisplayState = ((CheckBox) v).isChecked();
				preferencesEditor.putBoolean("display_map_crosshair", crosshairDisplayState).apply();
				break;
			case R.id.SETTINGS_2DOrientateMap:
				boolean checked = ((CheckBox) v).isChecked();
				preferencesEditor.putBoolean("prefs_orientateMap2D", checked).apply();
				break;
			case R.id.SETTINGS_2DUncenterCursor:
				checked = ((CheckBox) v).isChecked();
				preferencesEditor.putBoolean("prefs_uncenterCursor2D", checked).apply();
				break;
			// The radio buttons write the fixed indices that onCreate reads back: 1 heading bar, 2
			// compass, 0 none.
			case R.id.SETTINGS_2DHeadingBar:
				preferencesEditor.putInt("prefs_compassType2D", 1).apply();
				break;
			case R.id.SETTINGS_2DCompass:
				preferencesEditor.putInt("prefs_compassType2D", 2).apply();
				break;
			case R.id.SETTINGS_2DNone:
				preferencesEditor.putInt("prefs_compassType2D", 0).apply();
				break;
			// Besides saving, these cases push the flag straight into MapView's static setter, so
			// an open map changes behaviour without reloading preferences.
			case R.id.SETTINGS_map_change_on:
				preferencesEditor.putInt("prefs_auto_change_ensemble", 1).apply();
				MapView.setAutoChangeEnsembleActive(true);
				break;
			case R.id.SETTINGS_map_change_off:
				preferencesEditor.putInt("prefs_auto_change_ensemble", 0).apply();
				MapView.setAutoChangeEnsembleActive(false);
				break;
			case R.id.SETTINGS_2D_odometer_display_checkbox:
				boolean odometerVisibilityState = ((CheckBox) v).isChecked();
				preferencesEditor.putBoolean("map_odometers_visible", odometerVisibilityState).apply();
				break;
			case R.id.SETTINGS_2D_point_projection_display_checkbox:
				boolean pointProjectionVisibilityState = ((CheckBox) v).isChecked();
				preferencesEditor.putBoolean("point_projection_buttons_visible", pointProjectionVisibilityState).apply();
				break;
		}
	}

	/**
	 * Click handler for the 3D page. It mirrors the 2D handler but writes the separate 3D keys, so
	 * a change on one page never affects the other.
	 */
	public void onSettings3DChanged(View v) {
		boolean checked;
		switch (v.getId()) {
			case R.id.SETTINGS_3DOrientateMap:
				checked = ((CheckBox) v).isChecked();
				preferencesEditor.putBoolean("prefs_orientateMap3D", checked).apply();
				break;
			case R.id.SETTINGS_3DUncenterCursor:
				checked = ((CheckBox) v).isChecked();
				preferencesEditor.putBoolean("prefs_uncenterCursor3D", checked).apply();
				break;
			case R.id.SETTINGS_3DHeadingBar:
				preferencesEditor.putInt("prefs_compassType3D", 1).apply();
				break;
			case R.id.SETTINGS_3DCompass:
				preferencesEditor.putInt("prefs_compassType3D", 2).apply();
				break;
			case R.id.SETTINGS_3DNone:
				preferencesEditor.putInt("prefs_compassType3D", 0).apply();
				break;
		}
	}

	/**
	 * Click handler for the General page. Several cases also update live singletons or static
	 * state, so the change applies immediately and not only on the next read of preferences.
	 */
	public void onSettingsGeneralChanged(View v) {
		switch (v.getId()) {
			case R.id.SETTINGS_GeneralCoordFormat1:
				// The index saved here and the one given to FormatHelper must match, or formatting
				// would follow one value until the next restart and the other afterwards.
				preferencesEditor.putInt("prefs_coordFormat", 0).apply();
				// Change it for global format helper too
				FormatHelper.getSingleton().setCoordFormat(0);
				break;
			case R.id.SETTINGS_GeneralCoordFormat2:
				preferencesEditor.putInt("prefs_coordFormat", 1).apply();
				// Change it for global format helper too
				FormatHelper.getSingleton().setCoordFormat(1);
				break;
			case R.id.SETTINGS_GeneralCoordFormat3:
				preferencesEditor.putInt("prefs_coordFormat", 2).apply();
				// Change it for global format helper too
				FormatHelper.getSingleton().setCoordFormat(2);
				break;
			case R.id.SETTINGS_GeneralCoordFormat4:
				preferencesEditor.putInt("prefs_coordFormat", 3).apply();
				// Change it for global format helper too
				FormatHelper.getSingleton().setCoordFormat(3);
				break;
			case R.id.SETTINGS_GeneralUnitsFormat1:
				preferencesEditor.putInt("prefs_unitsFormat", 0).apply();
				// Change it for global format helper too
				FormatHelper.getSingleton().setUnitFormat(0);
				break;
			case R.id.SETTINGS_GeneralUnitsFormat2:
				preferencesEditor.putInt("prefs_unitsFormat", 1).apply();
				// Change it for global format helper too
				FormatHelper.getSingleton().setUnitFormat(1);
				break;
			case R.id.SETTINGS_GeneralUnitsFormat3:
				preferencesEditor.putInt("prefs_unitsFormat", 2).apply();
				// Change it for global format helper too
				FormatHelper.getSingleton().setUnitFormat(2);
				break;
			case R.id.SETTINGS_GeneralShowPointLabels:
				preferencesEditor.putBoolean("prefs_showPointLabels", ((CheckBox) v).isChecked()).apply();
				break;
			case R.id.SETTINGS_GeneralShowRouteLabels:
				preferencesEditor.putBoolean("prefs_showRouteLabels", ((CheckBox) v).isChecked()).apply();
				break;
			case R.id.SETTINGS_GeneralDisableScreenDimming:
				preferencesEditor.putBoolean("prefs_disableScreenDimming", ((CheckBox) v).isChecked()).apply();
				// Applies the keep-screen-on flag to this window at once. Other screens have to
				// read the saved preference for it to take effect there.
				if (((CheckBox) v).isChecked()) {
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				break;
			case R.id.SETTINGS_GeneralDisableOdometerPause:
				boolean disableOdometerPause = ((CheckBox) v).isChecked();
				// This case uses its own editor from preferences.edit() rather than the shared
				// preferencesEditor; both commit with apply().
				preferences.edit().putBoolean("disable_odometer_pause", disableOdometerPause).apply();
				// Both odometers get the same flag, so their pause behaviour never differs.
				GlobeXplorerApplication.getOdometer1().updatePauseDisabled(disableOdometerPause);
				GlobeXplorerApplication.getOdometer2().updatePauseDisabled(disableOdometerPause);
				break;
			case R.id.SETTINGS_geo_correction_on:
				// Nothing is saved until the user confirms. If they decline, the second listener
				// re-checks the opposite radio button so the UI goes back to the stored setting.
				showDialogConfirmToggleGeoidCorrection(1,
						(dialog, which) -> {
							preferencesEditor.putInt("prefs_geo_correction", 1).apply();
							sendBroadCastGeoCorrectionChange(true);
						},
						(dialog, which) -> geoCorrectionOff.setChecked(true));
				break;
			case R.id.SETTINGS_geo_correction_off:
				showDialogConfirmToggleGeoidCorrection(0,
						(dialog, which) -> {
							preferencesEditor.putInt("prefs_geo_correction", 0).apply();
							sendBroadCastGeoCorrectionChange(false);
						},
						(dialog, which) -> geoCorrectionOn.setChecked(true));
				break;
			case R.id.SETTINGS_bottom_bar_auto_hide_on:
				preferencesEditor.putBoolean("prefs_main_toolbar_auto_hide", true).apply();
				toolbarAutoHideDelayLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.SETTINGS_bottom_bar_auto_hide_off:
				preferencesEditor.putBoolean("prefs_main_toolbar_auto_hide", false).apply();
				toolbarAutoHideDelayLayout.setVisibility(View.GONE);
				break;
			case R.id.SETTINGS_proximity_trigger_on:
				preferencesEditor.putBoolean("proximity_trigger_enabled", true).apply();
				break;
			case R.id.SETTINGS_proximity_trigger_off:
				preferencesEditor.putBoolean("proximity_trigger_enabled", false).apply();
				break;
			// Each frequency gives Tracker the same number for both the bearing step and the
			// counter maximum: low 10, medium 7, high 3. The stored index runs from 2 down to 0 as
			// frequency rises.
			case R.id.SETTINGS_frequency_low:
				preferencesEditor.putInt("prefs_trackpoint_frequency", 2).apply();
				// Change the static values in the Tracker class
				Tracker.setTrackBearingStep(10d);
				Tracker.updateCounterMax(10d);
				break;
			case R.id.SETTINGS_frequency_medium:
				preferencesEditor.putInt("prefs_trackpoint_frequency", 1).apply();
				Tracker.setTrackBearingStep(7d);
				Tracker.updateCounterMax(7d);
				break;
			case R.id.SETTINGS_frequency_high:
				preferencesEditor.putInt("prefs_trackpoint_frequency", 0).apply();
				Tracker.setTrackBearingStep(3d);
				Tracker.updateCounterMax(3d);
				break;
		}
	}

	/**
	 * Shows the same dialog as the video entry in onClickMoreLayout, for views bound to this
	 * handler directly.
	 */
	public void showTutorialLinksDialog(View v) {
		new VideoTutorialLinksDialogFragment().show(getSupportFragmentManager(), VideoTutorialLinksDialogFragment.TAG);
	}

	/**
	 * Shows the same changelog dialog as the changelog entry in onClickMoreLayout.
	 */
	public void showChangelogDialog(View v) {
		new ChangelogDialogFragment().show(getSupportFragmentManager(), ChangelogDialogFragment.TAG);
	}

	/**
	 * The server identifiers passed to RoutingApiManager ("1", "2") are one higher than the
	 * indices saved in server_selection (0, 1).
	 */
	public void onRoutingApiServerChanged(View v) {
		if (v.getId() == R.id.SETTINGS_routing_server_debian) {
			// Any other view id changes neither the manager nor the stored selection.
			RoutingApiManager.setCurrentServerPointed("1");
			preferencesEditor.putInt("server_selection", 0).apply();
		} else if (v.getId() == R.id.SETTINGS_routing_server_geoservices) {
			RoutingApiManager.setCurrentServerPointed("2");
			preferencesEditor.putInt("server_selection", 1).apply();
		}
	}

	/**
	 * Announces a geoid correction change inside the app, with the new state in the
	 * altitude_corrected extra.
	 */
	private void sendBroadCastGeoCorrectionChange(boolean check) {
		Intent intent = new Intent("geo_correction_changed");
		intent.putExtra("altitude_corrected", check);
		// LocalBroadcastManager delivers only to receivers registered in this process, and only to
		// those registered for the geo_correction_changed action.
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Each colour chooser starts the same selector activity. Only the request code differs, and
	 * onActivityResult uses it to decide which preference and button get the result.
	 */
	public void chooseCursorColor(View view) {
		startActivityForResult(new Intent(this, ColorSelectorActivity.class), 1008);
	}

	public void choosePointColor(View view) {
		startActivityForResult(new Intent(this, ColorSelectorActivity.class), 1009);
	}

	public void chooseRouteColor(View view) {
		startActivityForResult(new Intent(this, ColorSelectorActivity.class), 1010);
	}

	public void chooseTrackColor(View view) {
		startActivityForResult(new Intent(this, ColorSelectorActivity.class), 1011);
	}

	/**
	 * One handler serves both over-track buttons and picks the request code from the view id. -1
	 * marks an unknown view, which returns without starting anything.
	 */
	public void chooseOverTrackColor(View view) {
		int requestCode = -1;
		if (view.getId() == R.id.SETTINGS_GeneralOverTrackColor) {
			requestCode = 998;
		} else if (view.getId() == R.id.SETTINGS_GeneralOverTrackOutlineColor) {
			requestCode = 997;
		}
		if (requestCode == -1) {
			return;
		}
		startActivityForResult(new Intent(this, ColorSelectorActivity.class), requestCode);
	}

	/**
	 * Opens the credits screen; it sets no result and does not finish this screen.
	 */
	public void onClickAbout(View view) {
		startActivity(new Intent(this, CreditsActivity.class));
	}

	/**
	 * Support contact needs a verified account. Otherwise the user is sent through login or
	 * sign-up, and the flag makes onWebApiRegisterDevice continue to the support screen
	 * afterwards.
	 */
	public void onClickContact(View view) {
		if (GlobeXplorerApplication.getPreferences().getBoolean("prefs_accountVerified", false)) {
			startActivity(new Intent(this, SupportContactActivity.class));
		} else {
			// Set before the dialog opens, so the registration callback knows the user was trying
			// to reach support.
			contactBtnClicked = true;
			showDialogLoginSignUp();
		}
	}

	/**
	 * Runs when device registration completes. It opens the support screen only if the user got
	 * here through the contact button.
	 */
	@Override
	public void onWebApiRegisterDevice(int returnCode) {
		super.onWebApiRegisterDevice(returnCode);

		Logger.info("SettingsActivity.onWebApiRegisterDevice return code : " + returnCode);

		// HTTP 200 and HTTP 503 both count as success here. Any other code shows an error and
		// leaves contactBtnClicked set, so a later success will still open the support screen.
		if (returnCode != HttpsURLConnection.HTTP_OK && returnCode != HttpsURLConnection.HTTP_UNAVAILABLE) {
			toastError(R.string.errorWhileRegisteringDevice);
		} else {
			// Clearing the flag before starting the activity makes sure a repeated callback opens
			// the support screen only once.
			if (contactBtnClicked) {
				contactBtnClicked = false;
				startActivity(new Intent(this, SupportContactActivity.class));
			}
		}
	}
}
