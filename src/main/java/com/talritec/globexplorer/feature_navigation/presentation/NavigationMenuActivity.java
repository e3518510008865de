/*
 * Shows a three-tab navigation menu (waypoints, routes, tracks) over one RecyclerView, with detail
 * panels for a single route or track, and returns the chosen navigation target to the calling
 * activity as a result intent. The int mode drives the whole screen: it decides which adapter is
 * shown, which bottom buttons work, and how back, the goto methods and the long-click dialogs
 * behave. onToggle sets the three list modes, and showRouteDetailsIfHasSelection and
 * showTrackDetailsIfHasSelection set the two detail modes. Selection state lives in the
 * application-wide waypoint, route and track lists, and the static currentRoute and currentTrack
 * name the route or track being worked on. The goto methods put type, mode and index extras into
 * an intent, log it and finish; back unwinds the open layers before finishing.
 */
package com.talritec.globexplorer.feature_navigation.presentation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talritec.globexplorer.Activities.GlobeXplorerActivity;
import com.talritec.globexplorer.Adapters.RecyclerAdapters.RouteListRecyclerAdapter;
import com.talritec.globexplorer.Adapters.RecyclerAdapters.TrackListRecyclerAdapter;
import com.talritec.globexplorer.Adapters.RecyclerAdapters.WayPointListRecyclerAdapter;
import com.talritec.globexplorer.ApplicationUI;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Interfaces.DialogInterfaces;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.Utils.HelperUtils;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.Views.AltitudeProfileView;
import com.talritec.globexplorer.feature_navigation.domain.usecase.GetDefaultNavigationRoutePointIndex;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class NavigationMenuActivity extends GlobeXplorerActivity
		implements DialogInterfaces.NavigationRequestListener {
	
	/**
	 * Shared list from the application; its selection flags and selected index are what the goto
	 * methods read, so selections made here change that shared object.
	 */
	private WayPointList wayPointList;
	/**
	 * getSelection() gives the selected route or -1; each route also keeps its own selected point
	 * index, used in ROUTE_DETAIL.
	 */
	private RouteList routeList;
	private TrackList trackList;
	/**
	 * Panel shared by route and track details for name, point count and length; the track-only
	 * statistics sit in trackMoreDetailLayout.
	 */
	private LinearLayout routeDetailLayout;
	private RelativeLayout trackMoreDetailLayout;
	private Button toggleProfileViewButton;
	private LinearLayout toggleProfileViewLayout;
	private TextView routeDetailName;
	private TextView routeDetailPoints;
	private TextView routeDetailLength;
	private Button gotoMultiButton;
	private Button gotoMultiReverseButton;
	private Button gotoSingleButton;
	private Button showDetailsButton;
	private ToggleButton sortToggleButton;
	private String goToSingleStr;
	private String goToMultiStr;
	private String gotoMultiReverse;
	/**
	 * Popup holding the sort buttons; dispatchTouchEvent, onBackPressed, onToggle and every sort
	 * handler close it.
	 */
	private RelativeLayout  sortMenu;
	private RecyclerView recyclerView;
	private Explorer explorer;
	private WayPointListRecyclerAdapter wayPointListAdapter;
	private RouteListRecyclerAdapter routeListAdapter;
	/**
	 * Adapter over the points of the route shown in detail; built anew each time
	 * showRouteDetailsIfHasSelection opens a route.
	 */
	private WayPointListRecyclerAdapter routePointListAdapter;
	private TrackListRecyclerAdapter trackListAdapter;

	/**
	 * current functional mode of this activity
	 */
	private int mode = 1;
	/**
	 * index of the choice currently checked in the long click dialog
	 */
	private int longClickChoice;
	/**
	 * Action codes stored as values in the choices map given to showDialogItemLongClick. The keys
	 * are list positions, so a code can sit at another position: the route dialog maps position 0
	 * to MULTI and position 1 to MULTI_REVERSE.
	 */
	private final static int LONG_CLICK_CHOICE_SINGLE = 0;
	private final static int LONG_CLICK_CHOICE_MULTI = 1;
	private final static int LONG_CLICK_CHOICE_MULTI_REVERSE = 2;
	/**
	 * whether navigation was stopped, returned in the result intent on back press
	 */
	private boolean navigationStopped = false;

	/**
	 * Detail modes are entered only through the show*DetailsIfHasSelection methods and left back
	 * to ROUTES or TRACKS by onBackPressed or a tab click.
	 */
	private final static int TRACK_DETAIL = 18;
	private final static int ROUTE_DETAIL = 4;
	private Button stopNavigationButton;

	/**
	 * altitude profile of the route or track shown in detail
	 */
	private AltitudeProfileView altitudeProfileView;
	private TextView trackDetailAltitudeMax;
	private TextView trackDetailAltitudeMin;
	private TextView trackDetailAverageSpeed;
	private TextView trackDetailCreationDate;
	private TextView trackDetailAscent;
	private TextView trackDetailDescent;
	private TextView trackDetailTimeInMotion;
	private TextView trackDetailTimeStill;
	private TextView trackDetailTimeTotal;

	/**
	 * Only mode and the stop flag go into the bundle; selections stay in the application-wide
	 * lists and the static indices, and onCreate replays the saved mode to rebuild the same
	 * screen.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("mode", mode);
		savedInstanceState.putBoolean("navigationStopped", navigationStopped);
	}

	/* currently selected route */
	private static int currentRoute = -1;
	/* currently selected track */
	private static int currentTrack = -1;

	/**
	 * List modes; mode starts at WAYPOINTS and onToggle switches between these three.
	 */
	private final static int WAYPOINTS = 1;
	private final static int ROUTES = 2;
	private final static int TRACKS = 8;

	/**
	 * A touch that starts outside the open sort menu closes it and unchecks the sort toggle, and
	 * returning true consumes that touch so the view under the finger does not also react. All
	 * other events pass on normally.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		if(event.getActionMasked()==MotionEvent.ACTION_DOWN && sortMenu.getVisibility()==View.VISIBLE) {
			if(!HelperUtils.isMotionEventInBoundsOfView(event, sortMenu)) {
				sortMenu.setVisibility(View.GONE);
				sortToggleButton.setChecked(false);
				return true;
			}
		}
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * Adapters are built before the mode switch because onToggle and the detail methods install
	 * them; the switch then replays the saved mode so buttons, panels and list match it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.navigation_menu);

		RadioGroup tabs = (RadioGroup)findViewById(R.id.tabs);
		tabs.setOnCheckedChangeListener(toggleListener);

		// Initialize localized strings
		goToSingleStr = getString(R.string.goTo);
		goToMultiStr = getString(R.string.follow);
		gotoMultiReverse = getString(R.string.followReverse);

		explorer = GlobeXplorerApplication.getExplorer();
		recyclerView = (RecyclerView)findViewById(R.id.navigation_menu_recycler_view);
		altitudeProfileView = (AltitudeProfileView)findViewById(R.id.routeDetailAltitudeProfile);
		altitudeProfileView.setVisibility(View.GONE);
		routeDetailLayout = (LinearLayout)findViewById(R.id.routeDetailLayout);
		trackMoreDetailLayout = (RelativeLayout)findViewById(R.id.NAVMENU_track_more_detail_layout);
		toggleProfileViewButton = (Button)findViewById(R.id.NAVMENU_toggleProfileViewButton);
		toggleProfileViewLayout = (LinearLayout)findViewById(R.id.NAVMENU_toggleProfileViewLayout);

		trackDetailAltitudeMax = (TextView)findViewById(R.id.track_max_altitude);
		trackDetailAltitudeMin = (TextView)findViewById(R.id.track_min_altitude);
		trackDetailAverageSpeed = (TextView)findViewById(R.id.track_average_speed);
		trackDetailCreationDate = (TextView)findViewById(R.id.track_creation_date);
		trackDetailAscent = (TextView)findViewById(R.id.track_ascent);
		trackDetailDescent = (TextView)findViewById(R.id.track_descent);
		trackDetailTimeInMotion = (TextView)findViewById(R.id.track_time_in_motion);
		trackDetailTimeStill = (TextView)findViewById(R.id.track_time_still);
		trackDetailTimeTotal = (TextView)findViewById(R.id.track_time_total);

		routeDetailName = (TextView)findViewById(R.id.routeDetailName);
		routeDetailPoints = (TextView)findViewById(R.id.routeDetailPoints);
		routeDetailLength = (TextView)findViewById(R.id.routeDetailLength);
		sortMenu = (RelativeLayout)findViewById(R.id.NAVMENU_sortMenuLayout);
		sortToggleButton = (ToggleButton)findViewById(R.id.NAVMENU_sortToggleButton);
		gotoSingleButton = (Button)findViewById(R.id.NAVMENU_gotoButton);
		gotoMultiButton = (Button)findViewById(R.id.NAVMENU_followButton);
		gotoMultiReverseButton = (Button)findViewById(R.id.NAVMENU_followReverseButton);
		showDetailsButton = (Button)findViewById(R.id.NAVMENU_details);

		wayPointList = GlobeXplorerApplication.getWayPointList();
		routeList = GlobeXplorerApplication.getRouteList();
		trackList = GlobeXplorerApplication.getTrackList();

		wayPointListAdapter = new WayPointListRecyclerAdapter(
				wayPointList, wayPointClickedListener, wayPointLongClickedListener, 1);
		routeListAdapter = new RouteListRecyclerAdapter(
				routeList, routeClickedListener, routeLongClickedListener, 1);
		trackListAdapter= new TrackListRecyclerAdapter(trackList, trackClickedListener, trackLongClickedListener, 1);
		
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// A fresh start keeps the default WAYPOINTS and opens the points tab.
		if (savedInstanceState != null) {
			mode = savedInstanceState.getInt("mode", WAYPOINTS);
			navigationStopped = savedInstanceState.getBoolean("navigationStopped", false);
		}
		// Any waypoint left selected in the shared list is cleared on each creation, so gotoSingle
		// needs a new pick before it can finish.
		wayPointList.deselectAll();
		wayPointList.setSelectedIndex(-1);
		// restore the view state of the saved mode
		switch(mode) {
// A saved route detail reopens only while the route list still has a selection; otherwise the
// screen falls back to the routes tab. true suppresses the no-selection toast.
case ROUTE_DETAIL:
	recyclerView.setAdapter(routePointListAdapter);
	if(showRouteDetailsIfHasSelection(true)) {
		break;
	}
	else{
		recyclerView.setAdapter(routeListAdapter);
		onToggle(findViewById(R.id.navigationMenuRoutesTab));
		break;
	}
case(ROUTES):
	recyclerView.setAdapter(routeListAdapter);
	onToggle(findViewById(R.id.navigationMenuRoutesTab));
	break;
// showTrackDetailsIfHasSelection returns true for any selected track, even one whose detail it
// refuses, so this fallback runs only when no track is selected.
case(TRACK_DETAIL):
	recyclerView.setAdapter(trackListAdapter);
	if(showTrackDetailsIfHasSelection(true)) {
		break;
	}
	else{
		recyclerView.setAdapter(trackListAdapter);
		onToggle(findViewById(R.id.navigationMenuTracksTab));
		break;
	}

case(TRACKS):
	recyclerView.setAdapter(trackListAdapter);
	onToggle(findViewById(R.id.navigationMenuTracksTab));
	break;
case(WAYPOINTS):
	recyclerView.setAdapter(wayPointListAdapter);
	onToggle(findViewById(R.id.navigationMenuPointsTab));
			}

		// Set up stop navigation button
		stopNavigationButton = (Button)findViewById(R.id.stop_navigation);
		// During navigation the stop icon is decoded and scaled to a 32 dp square. Otherwise the
		// button gets the empty icon, no text and no clicks, the same look that stopNavigation
		// gives it after use.
		if(GlobeXplorerApplication.getNavigator().isInNavigation()) {
			//set actual icon since it was uninitialized at menu creation
			int iconSize = (int) HelperUtils.getPixelsFromDip(getResources(), 32);
			Bitmap buttonIcon = BitmapFactory.decodeResource(getResources(), R.drawable.stop_64);
			Drawable d = new BitmapDrawable(getResources(),
					Bitmap.createScaledBitmap(buttonIcon,iconSize,iconSize,true));
			stopNavigationButton.setCompoundDrawablesWithIntrinsicBounds(null,d,null,null);
		}
		else {
			//set empty icon since it was uninitialized at menu creation
			stopNavigationButton.setCompoundDrawablesWithIntrinsicBounds(  0,R.drawable.sp_empty_32,0,0);
			stopNavigationButton.setClickable(false);
			stopNavigationButton.setText("");
		}
		// Apply coloring of button icons for theming
		final int iconBaseColor = getResources().getColor(R.color.icon_color_theme_light);
		final Map<Drawable, Button> dm = new HashMap<>();
		dm.put(getResources().getDrawable(R.drawable.sp_filter_32),
				(Button)findViewById(R.id.NAVMENU_sortByNaturalIndex));
		dm.put(getResources().getDrawable(R.drawable.sp_filter_32),
				(Button)findViewById(R.id.NAVMENU_sortByName));
		dm.put(getResources().getDrawable(R.drawable.sp_filter_32),
				(Button)findViewById(R.id.NAVMENU_sortByProximity));

		ApplicationUI.applyTempColorFilter(dm,
				iconBaseColor, 0);
	}




	/**
	 * Interface definition for a callback to be invoked when a radio button is clicked in the main
	 *         navigation menu
	 */
	final static RadioGroup.OnCheckedChangeListener toggleListener = new RadioGroup.OnCheckedChangeListener() {
			// Checks the toggle whose id equals checkedId and unchecks every other child, so
			// exactly one tab looks pressed. An id that no child has unchecks them all. Every
			// child must be a ToggleButton or the cast fails.
			@Override
			public void onCheckedChanged(RadioGroup buttonGroup, int checkedId) {
				// Manually make radio behave as toggles
				for (int i = 0; i < buttonGroup.getChildCount(); i++) {
					ToggleButton view = (ToggleButton)buttonGroup.getChildAt(i);
					view.setChecked(view.getId() == checkedId);
				}
			}
		};

	
	/**
	 * Only flags the stop and blanks the button. The flag reaches the caller as the
	 * navigation_stopped extra when back finishes the activity, and it survives recreation through
	 * the saved bundle.
	 */
	public void stopNavigation(View v) {
		v.setClickable(false);
		Button btnStopNavigation = (Button)v;
		btnStopNavigation.setText("");
		btnStopNavigation.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.sp_empty_32,0,0);

		navigationStopped = true;// reported in the result intent on back press
		toastSuccess("La navigation a été arrêtée");
	}

	/**
	 * choices maps each list position to an action code; for example, confirming position 1 in a
	 * route dialog looks up LONG_CLICK_CHOICE_MULTI_REVERSE and calls gotoMultiReverse. The
	 * checked position stays in longClickChoice from one dialog to the next.
	 */
	private void showDialogItemLongClick(final Map<Integer, Integer> choices, String[] choiceNames, String itemName) {
		// setup the alert builder
		
		String title = getResources().getString(R.string.navigate_to)+" "+itemName;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);

		// the remembered choice may not exist in a dialog with fewer choices
		if (longClickChoice >= choiceNames.length) {
			// Example: position 1 was picked in a route dialog, and a track long-click then offers
			// one name; since 1 >= 1, that dialog opens at position 0.
			longClickChoice = 0;
		}
		builder.setSingleChoiceItems( choiceNames, longClickChoice, new DialogInterface.OnClickListener() {
			   @Override 
			   public void onClick(DialogInterface dialog, int which) { 
				   // Only records the pick; nothing runs until the positive button is pressed.
				   longClickChoice = which;
			   }
		   });
		// add a button
		builder.setPositiveButton( getString(R.string.confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A position missing from the map gives null, and confirming then does nothing.
				// The goto methods get a null view, which they never read.
				Integer choiceMade = choices.get(longClickChoice);
				if(choiceMade!=null) {
					switch(choiceMade) {
					case(LONG_CLICK_CHOICE_SINGLE):
						gotoSingle(null);
						break;
					case(LONG_CLICK_CHOICE_MULTI):
						gotoMulti(null);
						break;
					case(LONG_CLICK_CHOICE_MULTI_REVERSE):
						gotoMultiReverse(null);
						break;
					}
				}
			}
		});
		builder.setNegativeButton( getString(R.string.cancel), null);

		// create and show the alert dialog
		// If Activity is finishing, don't show dialog
		if (!this.isFinishing()) {
			builder.show();
		}
	}
	
	/**
	 * Each callback runs the same action as its button; each goto method checks mode itself, so
	 * gotoSingle does nothing outside WAYPOINTS.
	 */
	@Override
	public void onNavigationSingleRequested(){
		gotoSingle(null);
	}
	@Override
	public void onNavigationMultiRequested(){
		gotoMulti(null);
	}
	@Override
	public void onNavigationMultiReverseRequested(){
		gotoMultiReverse(null);
	}

	/**
	 * Selection is exclusive: all flags are cleared first, then the one flag and the list's
	 * selected index are set, and only that row is redrawn.
	 */
	private void wayPointClickedAtPosition(int index) {
		wayPointList.deselectAll();
		wayPointList.at(index).setSelected(true);
		wayPointList.setSelectedIndex(index);
		wayPointListAdapter.notifyItemChanged(index);
	}

	/**
	 * Sets both currentRoute and the list selection that gotoMulti and gotoMultiReverse read in
	 * ROUTES mode.
	 */
	private void routeClickedAtPosition(int index) {
		currentRoute = index;
		routeList.deselectAllRoutes();
		routeList.at(index).setSelected(true);
		routeList.setSelection(index);
		routeListAdapter.notifyItemChanged(index);
	}

	/**
	 * Works on the points of currentRoute, which must be a valid route index. The point selected
	 * here becomes the target in ROUTE_DETAIL mode.
	 */
	private void routePointClickedAtPosition(int index) {
		routeList.at(currentRoute).deselectAll();
		routeList.at(currentRoute).at(index).setSelected(true);
		routeList.at(currentRoute).setSelectedIndex(index);
		routePointListAdapter.notifyItemChanged(index);
	}

	/**
	 * Same exclusive selection as for waypoints, and it also sets currentTrack.
	 */
	private void trackClickedAtPosition(int index) {
		currentTrack = index;
		trackList.deselectAll();
		trackList.at(index).setSelected(true);
		trackList.setSelectedIndex(index);
		trackListAdapter.notifyItemChanged(index);
	}

	private final WayPointListRecyclerAdapter.OnItemClickListener wayPointClickedListener = new WayPointListRecyclerAdapter.OnItemClickListener() {
		// A click only counts in route detail, where it makes the point the route's selected index
		// that the follow methods send. -1 means the click hit no row.
		@Override
		public void onWayPointClicked(WayPoint wp, int index) {
			if(index==-1) {
				return;
			}
				if(mode==ROUTE_DETAIL) {
					routeList.at(currentRoute).setSelectedIndex(index);
				}
		}
	};
	
	/**
	 * This is the listener for wayPoint long clicks, and shows a dialog for selecting the navigation mode
	 *  for the selected wayPoint
	 */
	private final WayPointListRecyclerAdapter.OnItemLongClickListener wayPointLongClickedListener = new WayPointListRecyclerAdapter.OnItemLongClickListener() {
		// In WAYPOINTS the dialog offers only go-to. In ROUTE_DETAIL the point is first made the
		// route's selected index, because the follow actions read it, and then follow and
		// follow-reverse are offered. Other modes show nothing.
		@Override
		public void onWayPointLongClicked(WayPoint wp, int index) {
			if (index == -1) { //click was outside of bounds of list items
				return;
			}
			Map<Integer,Integer> choices = new HashMap<>();
			if (mode == WAYPOINTS) {
				choices.put(LONG_CLICK_CHOICE_SINGLE,LONG_CLICK_CHOICE_SINGLE);
				String[] choicenames = new String[]{ goToSingleStr };
				showDialogItemLongClick(choices, choicenames, wayPointList.at(index).getName());
			} else if (mode == ROUTE_DETAIL) {
				routeList.at(currentRoute).setSelectedIndex(index);
				choices.put(LONG_CLICK_CHOICE_SINGLE,LONG_CLICK_CHOICE_MULTI);
				choices.put(LONG_CLICK_CHOICE_MULTI,LONG_CLICK_CHOICE_MULTI_REVERSE);

				String[] choicenames = new String[]{ goToMultiStr, gotoMultiReverse };
				showDialogItemLongClick(choices, choicenames, routeList.at(currentRoute).at(index).getName());
			}
		}
	};

	private final RouteListRecyclerAdapter.OnItemClickListener routeClickedListener =
			new RouteListRecyclerAdapter.OnItemClickListener() {
			// Only records currentRoute; the list's own selection is not changed here.
			@Override
			public void OnRouteClicked(Route rte, int index) {
				if(index==-1) {
					return;
				}
				currentRoute = index;
			}	
		};

		private final RouteListRecyclerAdapter.OnItemLongClickListener routeLongClickedListener =
											new RouteListRecyclerAdapter.OnItemLongClickListener() {

			// Sets currentRoute and offers follow and follow-reverse at positions 0 and 1.
			// Confirming calls gotoMulti or gotoMultiReverse, which in ROUTES mode read
			// routeList.getSelection().
			@Override
			public void onRouteLongClicked(Route rte, int index) {
			if(index==-1) {
				return;
			}
			currentRoute = index;
				
				Map<Integer,Integer> choices = new HashMap<>();
				choices.put(LONG_CLICK_CHOICE_SINGLE,LONG_CLICK_CHOICE_MULTI);
				choices.put(LONG_CLICK_CHOICE_MULTI,LONG_CLICK_CHOICE_MULTI_REVERSE);

				String[] choicenames=new String[]{goToMultiStr, gotoMultiReverse};
				showDialogItemLongClick(choices, choicenames, routeList.at(index).getName());
			}
		};

		private final TrackListRecyclerAdapter.OnItemClickListener trackClickedListener = new TrackListRecyclerAdapter.OnItemClickListener() {
		// Only records currentTrack; -1 means no row was hit.
		@Override
		public void onTrackClicked(Track trk, int index) {
			if(index==-1) {
				return;
			}
			currentTrack = index;
		}
	};

	private final TrackListRecyclerAdapter.OnItemLongClickedListener trackLongClickedListener =
											new TrackListRecyclerAdapter.OnItemLongClickedListener() {
		// Tracks offer one choice: position 0 maps to LONG_CLICK_CHOICE_MULTI, so confirming calls
		// gotoMulti.
		@Override
		public void onTrackLongClicked(Track trk, int index) {
			if(index==-1) {
				return;
			}
			currentTrack = index;

			Map<Integer,Integer> choices = new HashMap<>();
			choices.put(LONG_CLICK_CHOICE_SINGLE,LONG_CLICK_CHOICE_MULTI);
			String[] choicenames=new String[]{goToMultiStr};
			showDialogItemLongClick(choices, choicenames, trackList.at(index).getName());
		}
	};



	/**
	 * Back unwinds one layer per press. An open sort menu closes first, then a detail view returns
	 * to its list tab. Only from a list tab does the activity finish, with RESULT_OK and the
	 * navigation_stopped flag.
	 */
	@Override
	public void onBackPressed() {
		
		if(sortMenu.getVisibility()==View.VISIBLE){
			sortMenu.setVisibility(View.GONE);
			sortToggleButton.setChecked(false);
		}
		else{
			
		// if back is pressed when the detail panel for a Route or Track is opened
		switch (mode) {

	case ROUTE_DETAIL:
		// go back to showing the list of Routes
		mode = ROUTES;
		// onToggle resets the buttons, hides the detail panels and reinstalls the route list
		// adapter.
		onToggle(findViewById(R.id.navigationMenuRoutesTab));
		break;
		
	case TRACK_DETAIL:
		// go back to showing the list of Tracks
		mode = TRACKS;
		onToggle(findViewById(R.id.navigationMenuTracksTab));
		break;
		
	default:
		// shows the main menu
		Intent data = new Intent();
		data.putExtra("navigation_stopped", navigationStopped);
		this.setResult(RESULT_OK, data);

		Logger.info("NavigationMenuActivity left via onBackPressed");
		finish();
		break;
		}
		}
	}

	/**
	 * Called by tab clicks and replayed from onCreate and onBackPressed; v must be a direct child
	 * of the tabs RadioGroup. It sets mode, installs the tab's adapter and sets the bottom
	 * buttons, then hides the sort menu and every detail panel and shows the list.
	 */
	public void onToggle(View v) {
		// Manually make radios behave as toggles
		((RadioGroup)v.getParent()).check(0);
		((RadioGroup)v.getParent()).check(v.getId());
			
			
			// Checking 0 before the tab's id changes the group's checked id first. The second
			// check then always counts as a change, so toggleListener redraws the tabs even when
			// this tab was already checked.
			switch (v.getId()) {

			// Only the points tab offers go-to and sorting; details and the follow buttons are
			// disabled here.
			case R.id.navigationMenuPointsTab:
				/* Points button was clicked, show the waypoint list and buttons */
				mode = WAYPOINTS;
				recyclerView.setAdapter(wayPointListAdapter);

				((Button)findViewById(R.id.NAVMENU_sortToggleButton)).setVisibility(View.VISIBLE);
				((Button)findViewById(R.id.NAVMENU_followReverseButton)).setVisibility(View.GONE);
				disableShowDetailsButton();
				enableGotoSingleButton();
				disableGotoMultiButton();
				disableGotoMultiReverseButton();
				enableSortToggleButton();

				break;
			case R.id.navigationMenuRoutesTab:
				/* Routes button was clicked, show the routeList list and buttons */
				mode = ROUTES;
				
				// If no Route is selected yet, select the first one
				if (routeList.getSelection() == -1) {
					// With no route selected, the first route is selected so details and follow
					// have a target. An empty list leaves the selection at -1 and still refreshes
					// the adapter.
					if(routeList.size()>0) {
					routeList.deselectAllRoutes();
					routeList.setSelection(0);
					routeList.at(0).setSelected(true);
					currentRoute=0;
					}
					routeListAdapter.notifyDataSetChanged();
				}
				
				recyclerView.setAdapter(routeListAdapter);

				// show and hide necessary tools
				((Button)findViewById(R.id.NAVMENU_sortToggleButton)).setVisibility(View.GONE);
				((Button)findViewById(R.id.NAVMENU_followReverseButton)).setVisibility(View.VISIBLE);

				enableShowDetailsButton();
				disableGotoSingleButton();
				enableGotoMultiButton();
				enableGotoMultiReverseButton();
				disableSortToggleButton();

				break;

			case R.id.navigationMenuTracksTab:
				mode = TRACKS;
				// Same first-item default as for routes.
				if (trackList.getSelectedIndex() == -1) {
					if(trackList.size()>0) {
						trackList.deselectAll();
						trackList.setSelectedIndex(0);
						trackList.at(0).setSelected(true);
						currentTrack=0;
					}
					trackListAdapter.notifyDataSetChanged();
				}
				recyclerView.setAdapter(trackListAdapter);
				
				((Button)findViewById(R.id.NAVMENU_sortToggleButton)).setVisibility(View.VISIBLE);
				((Button)findViewById(R.id.NAVMENU_followReverseButton)).setVisibility(View.GONE);
				// Tracks get details and follow but no reverse; the sort toggle is left visible
				// but disabled.
				enableShowDetailsButton();
				disableGotoSingleButton();
				enableGotoMultiButton();
				disableGotoMultiReverseButton();
				disableSortToggleButton();
				break;
		}
		// Hide sort menu, if open
		sortMenu.setVisibility(View.GONE);
		// Hide route detail view
		routeDetailLayout.setVisibility(View.GONE);
		trackMoreDetailLayout.setVisibility(View.GONE);
		altitudeProfileView.setVisibility(View.GONE);
		toggleProfileViewLayout.setVisibility(View.GONE);
		// unhide listview
		recyclerView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Each enable/disable pair switches clickability, label and icon together. A disabled button
	 * keeps its place with the empty icon and no text.
	 */
	private void enableShowDetailsButton() {
		showDetailsButton.setClickable(true);
		showDetailsButton.setText(getResources().getString(R.string.details));
		showDetailsButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.sp_menu_32,0,0);
	}

	private void disableShowDetailsButton() {
		showDetailsButton.setClickable(false);
		showDetailsButton.setText("");
		showDetailsButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.sp_empty_32,0,0);
	}

	private void enableGotoSingleButton() {
		gotoSingleButton.setClickable(true);
		gotoSingleButton.setText(getResources().getString(R.string.goTo));
		gotoSingleButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.sp_goto_32,0,0);
	}
	
	private void disableGotoSingleButton() {
		gotoSingleButton.setClickable(false);
		gotoSingleButton.setText("");
		gotoSingleButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.sp_empty_32,0,0);
	}

	private void enableGotoMultiButton() {
		gotoMultiButton.setClickable(true);
		gotoMultiButton.setText(getResources().getString(R.string.follow));
		gotoMultiButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.sp_follow_32,0,0);
	}


	
	private void disableGotoMultiButton() {
		gotoMultiButton.setClickable(false);
		gotoMultiButton.setText("");
		gotoMultiButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.sp_empty_32,0,0);
	}

	private void enableGotoMultiReverseButton() {
		gotoMultiReverseButton.setClickable(true);
		gotoMultiReverseButton.setText(getResources().getString(R.string.followReverse));
		gotoMultiReverseButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.sp_follow_reverse_32,0,0);
	}
	
	private void disableGotoMultiReverseButton() {
		gotoMultiReverseButton.setClickable(false);
		gotoMultiReverseButton.setText("");
		gotoMultiReverseButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.sp_empty_32,0,0);
	}
	
	private void enableSortToggleButton() {
		sortToggleButton.setChecked(false);
		sortToggleButton.setClickable(true);
		sortToggleButton.setTextOn( getString(R.string.sort));
		sortToggleButton.setTextOff(getString(R.string.sort));
		// Re-setting the current state after changing both texts makes the toggle refresh its
		// label; the state stays unchecked from the first line.
		sortToggleButton.setChecked(sortToggleButton.isChecked());
		sortToggleButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.sp_filter_32,0,0);
	}

	private void disableSortToggleButton() {
		sortToggleButton.setClickable(false);
		sortToggleButton.setTextOff("");
		sortToggleButton.setTextOn("");
		sortToggleButton.setChecked(false);
		sortToggleButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.sp_empty_32,0,0);
	}

	/**
	 * Runs from the sort toggle's click after the toggle has flipped its checked state, so that
	 * state decides whether the menu is shown.
	 */
	public void toggleSortMenu(View v) {
		calculateSortButtonPosition(v);
		if(sortToggleButton.isChecked()) {
			sortMenu.setVisibility(View.VISIBLE);
		}
		else {
			sortMenu.setVisibility(View.GONE);
		}
	}
	
	private void calculateSortButtonPosition(View sortButton) {
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) sortMenu.getLayoutParams();

			// Only the left margin changes, to the button's left edge in its parent; for example,
			// a button at left 240 px gives the menu a 240 px left margin.
			mlp.setMargins(sortButton.getLeft(), mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
			sortMenu.setLayoutParams(mlp);
	}
	// Sort button click handlers for layout "navigation_menu_sort"
	public void sortByNaturalIndex(View v) {
		// Sorting applies only to the waypoint list; in other modes each handler just closes the
		// menu.
		if (mode == WAYPOINTS) {
			wayPointList.sortByNaturalIndex(0);
			wayPointListAdapter.notifyDataSetChanged();
		}

		// hide the sort menu panel
		sortMenu.setVisibility(View.GONE);
		sortToggleButton.setChecked(false);
	}

	public void sortByName(View v) {
		if (mode == WAYPOINTS) {
			wayPointList.sortByName(0);
			wayPointListAdapter.notifyDataSetChanged();
		}
		// hide the sort menu panel
		sortMenu.setVisibility(View.GONE);
		sortToggleButton.setChecked(false);
	}

	public void sortByProximity(View v) {

		if (mode == WAYPOINTS) {
			// Distances are refreshed from the current fix before the list is sorted by them.
			// Without a fix the order stays and a toast reports it.
			if (explorer.hasFixAvailable()) {
				wayPointList.updateDistanceAndHeading(explorer.getLatitude(), explorer.getLongitude());
				wayPointList.sortByDistance(0);
				wayPointListAdapter.notifyDataSetChanged();
			} else {
				toastLib(R.string.noGPSFix);
			}
		}

		// hide the sort menu panel
		sortMenu.setVisibility(View.GONE);
		sortToggleButton.setChecked(false);
	}

	/**
	 * Enters ROUTE_DETAIL for the selected route: fills name, point count and length, swaps the
	 * list to the route's points and draws its altitude profile. Returns false when no route is
	 * selected, with a toast unless dontShowErrorMessageOnNone is true.
	 */
	private boolean showRouteDetailsIfHasSelection(boolean dontShowErrorMessageOnNone) {

		
		int routeIndex = routeList.getSelection();
		if (routeIndex != -1) {// if a Route is actually selected and not -1
			mode = ROUTE_DETAIL;
			currentRoute = routeIndex;
			// With -1, both follow methods in ROUTE_DETAIL stop with noSelectedPoint until a point
			// is clicked or long-clicked.
			routeList.at(routeIndex).setSelectedIndex(-1);
			disableShowDetailsButton();
			disableGotoSingleButton();
			enableGotoMultiButton();
			enableGotoMultiReverseButton();
			routeDetailLayout.setVisibility(View.VISIBLE);
			altitudeProfileView.setVisibility(View.VISIBLE);
			toggleProfileViewLayout.setVisibility(View.VISIBLE);

			// Display detail stats
			routeDetailName.setText(routeList.at(currentRoute).getName());
			routeDetailPoints.setText(routeList.at(currentRoute).size() + " pts");
			routeDetailLength.setText(FormatHelper.getSingleton().getMetric(routeList.at(currentRoute).getLength()));

			// Set route point list
			routePointListAdapter = new WayPointListRecyclerAdapter(
					routeList.at(
							currentRoute), wayPointClickedListener, wayPointLongClickedListener, 1);
			// The adapter uses the waypoint listeners, which branch on ROUTE_DETAIL to act on this
			// route's points.
			recyclerView.setAdapter(routePointListAdapter);
			
			// Set measured altitude data chart.
			altitudeProfileView.setRoute(routeList.at(currentRoute));
			//Show the altitude over distance profile
			altitudeProfileView.computeSamples(0);
			return true;
		} else {// No route was selected yet
			if(dontShowErrorMessageOnNone==false) {
				toastLib( R.string.noSelectedRoute);// show warning Toast
			}
			return false;
		}
	}

	/**
	 * Opens the selected track's detail unless it is an over-track, in which case only a toast
	 * appears. Returns true whenever a track is selected and false otherwise; no toast is shown
	 * for a missing selection, whatever the argument.
	 */
	private boolean showTrackDetailsIfHasSelection(boolean dontShowErrorMessageOnNone) {

		int trackIndex = trackList.getSelectedIndex();
		
		if (trackIndex != -1) {
			if(trackList.at(trackIndex).isFromOverTrack()) {
				toastLib(getString(R.string.over_track_detail_unavailable), 1);
			}
			else {
			mode = TRACK_DETAIL;
			currentTrack = trackIndex;
			disableShowDetailsButton();
			disableSortToggleButton();
			routeDetailLayout.setVisibility(View.VISIBLE);
			trackMoreDetailLayout.setVisibility( View.VISIBLE);
			altitudeProfileView.setVisibility(View.VISIBLE);
			toggleProfileViewLayout.setVisibility(View.VISIBLE);
			
			// set stats
			routeDetailName.setText(trackList.at(currentTrack).getName());
			routeDetailPoints.setText(trackList.at(currentTrack).totalSize() + " pts");
			routeDetailLength.setText(FormatHelper.getSingleton().getMetric(trackList.at(currentTrack).getLength()));

			//Show the altitude over distance profile
			altitudeProfileView.setTrack(trackList.at(currentTrack));
			altitudeProfileView.computeSamples(1);
			
			float altMax = trackList.at(currentTrack).getHighestAltitude();
			float altMin = trackList.at(currentTrack).getLowestAltitude();
			String strAltMax;
			String strAltMin;
			// -9999 marks a missing altitude
			if (altMax == -9999.0F || altMin == -9999.0F) {
				// If either extreme is missing, both fields show the no-data text. Otherwise each
				// value is rounded, so 412.6 shows as 413 m.
				strAltMax = getResources().getString(R.string.no_altitude_data);
				strAltMin = getResources().getString(R.string.no_altitude_data);
			} else {
				strAltMax = Math.round(altMax) + " m";
				strAltMin = Math.round(altMin) + " m";
			}
			// "##.#" keeps at most one decimal and drops a zero one: 12.56 prints as 12.6 km/h and
			// 12.0 as 12 km/h.
			String avgSpeed = new DecimalFormat("##.#").format(HelperUtils.getKmPerHourFromMeterPerSecond(trackList.at(currentTrack).getAverageSpeed()))+" km/h";

			Long creationDate = trackList.at(currentTrack).getCreationTimeMillis();
			String strCreationDate;
			// A creation time of 0 is treated as unknown.
			if(creationDate==(long) 0) {
				strCreationDate = getResources().getString(R.string.no_creation_date);
			}
			else {
				strCreationDate = HelperUtils.getTrackTimeString(creationDate);
			}

			float[] ascdsc = trackList.at(currentTrack).getAscentDescentExact();
			// Values are shown as absolute whole meters, truncated rather than rounded: -152.7
			// becomes 152 m.
			String strAsc = String.valueOf((int)Math.abs(ascdsc[0])) +" m";
			String strDsc = String.valueOf((int)Math.abs(ascdsc[1])) +" m";


			// tim[0] is the time in motion and tim[1] the time still, both in milliseconds.
			Long[] tim = trackList.at(currentTrack).getTimeMovement();
			Long timeInMotion = tim[0];
			Long timeStill = tim[1];

			trackDetailAltitudeMax.setText(strAltMax);
			trackDetailAltitudeMin.setText(strAltMin);
			trackDetailAverageSpeed.setText(avgSpeed);
			trackDetailCreationDate.setText(strCreationDate);
			trackDetailAscent.setText(strAsc);
			trackDetailDescent.setText(strDsc);
			// formatElapsedTime takes seconds, hence the division: 3725000 ms is 3725 s, shown as
			// 1:02:05. The total adds both times before dividing.
			trackDetailTimeInMotion.setText(DateUtils.formatElapsedTime(timeInMotion/1000));
			trackDetailTimeStill.setText(DateUtils.formatElapsedTime(timeStill/1000));
			trackDetailTimeTotal.setText(DateUtils.formatElapsedTime((timeInMotion+timeStill)/1000));
			}
			// Also reached for an over-track, without any change to mode or panels.
			return true;
		}
		return false;
	}

	/**
	 * switches the view mode of the altitude profile between shown and hidden
	 */
	public void onToggleProfileViewVisibility(View v) {
		// Per the case comments, view mode 1 shows the profile and 0 hides it; the button icon
		// flips to match, and updateLayoutHeight applies the new height. Any other view mode is
		// left as it is.
		switch (altitudeProfileView.getViewMode()) {
		case 1:
			/* hide button was pressed, hide the altitude profile */
			toggleProfileViewButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.baseline_toggle_off_white_18,0);
			altitudeProfileView.setViewMode(0);
			altitudeProfileView.updateLayoutHeight();
			break;
		case 0:
			/* show button was pressed, show the altitude profile */
			toggleProfileViewButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.baseline_toggle_on_white_18,0);
			altitudeProfileView.setViewMode(1);
			altitudeProfileView.updateLayoutHeight();
			break;
		}
	}//end of onToggleProfileViewVisibility()


/**
 * result of button 'show details' press
 * shows the details of the selected Route or Track, depending on the current mode
 * @param v
 */
	public void showDetails(View v) {
		// Only the list modes open a detail; in WAYPOINTS or a detail mode the press does nothing.
		// false lets a missing route selection show its toast.
		switch(mode) {
case(ROUTES):
	showRouteDetailsIfHasSelection(false);
	break;
case(TRACKS):
	showTrackDetailsIfHasSelection(false);
	break;
		}

	}

	public void gotoSingle (View v) {
		// Acts only in WAYPOINTS. Without a selection it shows a toast and the activity stays
		// open.
		if (mode == WAYPOINTS) {
			if (wayPointList.getSelectedIndex() == -1) {
				toastLib(R.string.noSelectedPoint);
				return;
			}
			Intent data = new Intent();
			// The caller reads these codes; logResultIntent prints them before finish.
			data.putExtra("navigationType", 2000);
			data.putExtra("navigationMode", 2005);
			data.putExtra("wayPointIndex", wayPointList.getSelectedIndex());
			this.setResult(RESULT_OK, data);
			logResultIntent(data);
			finish();
			return;
		}

	}


	/**
	 * Builds a follow result for the current mode and finishes. A missing selection in WAYPOINTS,
	 * ROUTES, ROUTE_DETAIL or TRACKS shows a toast and leaves the activity open.
	 */
	public void gotoMulti (View v) {
		Intent data = new Intent();
		switch(mode) {
		case(WAYPOINTS):
			if (wayPointList.getSelectedIndex() < 0) {
				toastLib(R.string.noSelectedPoint);
				return;
			}
			data.putExtra("navigationType", 2000);
			data.putExtra("navigationMode", 2003);
			data.putExtra("wayPointIndex", wayPointList.getSelectedIndex());
			this.setResult(RESULT_OK, data);
			logResultIntent(data);
			finish();
			return;
		case(ROUTES):
			int rteIndex = routeList.getSelection();
			if (rteIndex == -1) {
				
				toastLib(R.string.noSelectedRoute);
				break;
			}

			// From the route list, the start point comes from GetDefaultNavigationRoutePointIndex
			// using the explorer's current latitude and longitude; gotoMultiReverse passes 6 where
			// this passes 5.
			int rteWayPointIndex = new GetDefaultNavigationRoutePointIndex(
					routeList.at(rteIndex),
							explorer.getLatitude(), explorer.getLongitude(), 5)
									.execute();

			data.putExtra("navigationType", 2001);
			data.putExtra("navigationMode", 2003);
			data.putExtra("routeIndex", rteIndex);
			data.putExtra("routePointIndex", rteWayPointIndex);
			this.setResult(RESULT_OK, data);
			logResultIntent(data);
			finish();
			return;
		case(ROUTE_DETAIL):
			if (routeList.at(currentRoute).getSelectedIndex() < 0) {
				toastLib(R.string.noSelectedPoint);
				break;
			}
			// The selected way Point of that Route is the navigation target
			data.putExtra("navigationType", 2001);
			data.putExtra("navigationMode", 2003);
			data.putExtra("routeIndex", currentRoute);
			data.putExtra("routePointIndex", routeList.at(currentRoute).getSelectedIndex());
			setResult(RESULT_OK, data);
			logResultIntent(data);
			// The route's point selection is cleared only after its index was written into the
			// intent, so the value sent is unaffected.
			routeList.at(currentRoute).deselectAll();
			finish();
			return;
		case(TRACKS):
			if (trackList.getSelectedIndex() < 0) {
				toastLib(R.string.noSelectedTrack);
				break;
			}
			// A track result carries only a type and the track index, so logResultIntent prints -1
			// for navigationMode.
			data.putExtra("navigationType", 2002);
			data.putExtra("trackIndex", trackList.getSelectedIndex());
			this.setResult(RESULT_OK, data);
			logResultIntent(data);
			finish();
			return;
		case(TRACK_DETAIL):
			// Sends the track that was selected when its detail opened.
			data.putExtra("navigationType", 2002);
			data.putExtra("trackIndex", trackList.getSelectedIndex());
			this.setResult(RESULT_OK, data);
			logResultIntent(data);
			finish();
			return;
		}
	}

	/**
	 * Mirrors gotoMulti with the reverse mode code. The track modes have no case here, so the
	 * press does nothing in them.
	 */
	public void gotoMultiReverse (View v) {
		Intent data = new Intent();
		switch(mode) {
		case(WAYPOINTS):
			data.putExtra("navigationType", 2000);
			data.putExtra("navigationMode", 2004);
			data.putExtra("wayPointIndex", wayPointList.getSelectedIndex());
			this.setResult(RESULT_OK, data);
			logResultIntent(data);
			finish();
			return;
		case(ROUTES):
			int rteIndex = routeList.getSelection();
			if (rteIndex == -1) {
				toastLib(R.string.noSelectedRoute);
				break;
			}

			// Same start-point lookup as in gotoMulti, with 6 in place of 5.
			int rteWayPointIndex = new GetDefaultNavigationRoutePointIndex(
					routeList.at(rteIndex), explorer.getLatitude(), explorer.getLongitude(), 6)
							.execute();

			data.putExtra("navigationType", 2001);
			data.putExtra("navigationMode", 2004);
			data.putExtra("routeIndex", rteIndex);
			data.putExtra("routePointIndex", rteWayPointIndex);
			this.setResult(RESULT_OK, data);
			logResultIntent(data);
			finish();
			return;
	case(ROUTE_DETAIL):
		if (routeList.at(currentRoute).getSelectedIndex() < 0) {
			toastLib(R.string.noSelectedPoint);
			break;
		}
		// The selected way Point of that Route is the navigation target
		data.putExtra("navigationType", 2001);
		data.putExtra("navigationMode", 2004);
		data.putExtra("routeIndex", currentRoute);
		data.putExtra("routePointIndex", routeList.at(currentRoute).getSelectedIndex());
		setResult(RESULT_OK, data);
		logResultIntent(data);
		// Cleared after the index has been copied into the intent.
		routeList.at(currentRoute).deselectAll();
		finish();
		return;
			}
		
	}

	/**
	 * Each absent extra prints as -1, so the log line has the same fields whatever kind of target
	 * was chosen.
	 */
	private void logResultIntent(Intent data) {
		Logger.info("NavigationMenuActivity finishing with result intent extras "
				+ ": navigationType = " + data.getIntExtra("navigationType", -1)
				+ " ; navigationMode = " + data.getIntExtra("navigationMode", -1)
				+ " ; wayPointIndex = " + data.getIntExtra("wayPointIndex", -1)
				+ " ; routeIndex = " + data.getIntExtra("routeIndex", -1)
				+ " ; routePointIndex = " + data.getIntExtra("routePointIndex", -1)
				+ " ; trackIndex = " + data.getIntExtra("trackIndex", -1));
	}
}
