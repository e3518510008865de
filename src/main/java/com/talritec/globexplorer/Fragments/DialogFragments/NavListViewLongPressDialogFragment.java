/*
 * Shows a dialog titled with the "navigate to" text plus the name of a long-pressed waypoint,
 * route, route point or track, and lists navigation choices that are picked like radio buttons.
 * Each data constructor sets the mode, the list and the choices. onCreate reads the route index
 * from the arguments and reloads the choice labels, and onCreateView resolves the title from mode
 * and position. The positive button compares the selected label with those labels and calls the
 * matching method on the host, which onAttach requires to implement the listener.
 */
package com.talritec.globexplorer.Fragments.DialogFragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talritec.globexplorer.Interfaces.DialogInterfaces;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.R;

/**
 *
 * Custom dialog triggered by long press on
 * a listview item in different parts of the app.
 *
 *
 */

public class NavListViewLongPressDialogFragment extends AppDialogFragment {

    /**
     * The mode value decides which list and index onCreateView reads the destination name from;
     * any other value closes the dialog.
     */
    public static final int MODE_WAY_POINTS = 0;
    public static final int MODE_ROUTES = 1;
    public static final int MODE_ROUTE_DETAIL = 2;
    public static final int MODE_TRACKS = 3;
    public static final int MODE_TRACK_DETAIL = 4;

    /**
     * One of the MODE_ constants, or -1 when set by the no-argument constructor.
     */
    private int mode;
    private RouteList routeList;
    private WayPointList wayPointList;
    private TrackList trackList;

    private ListView itemListView;
    private TextView titleTextView;
    private Button positiveButton, negativeButton;

    /**
     * Index of the long-pressed item; in route detail mode it indexes a point within the route at
     * currentRoute.
     */
    private int position;
    /**
     * Read from the "currentRoute" argument in onCreate; only route detail mode uses it, so that
     * mode needs the argument.
     */
    private int currentRoute = -1;

    public final static String TAG = "NavListViewLongPressDialogFragment";

    private ListViewAdapter adapter;
    /**
     * Created lazily by the adapter on its first getView call.
     */
    private LayoutInflater inflater;

    /**
     * Localized labels; the positive button matches choice against them by value, so they must
     * equal the strings placed in choices.
     */
    private String choiceGoToSingle, choiceGoToMulti, choiceGotoMultiReverse;
    /**
     * Currently selected label, or null when nothing is selected, in which case the positive
     * button only dismisses.
     */
    private String choice;
    private String[] choices;
    /**
     * Checked state per row, read by getView; a row click sets only the clicked index to true.
     */
    private boolean[] checkedBoxes;

    private View colorIndicatorView;

    /**
     * The host context, cast in onAttach.
     */
    private DialogInterfaces.NavigationRequestListener navigationRequestedListener;

    /**
     * Needed by the framework to recreate the fragment. The lists are not kept, so a recreated
     * dialog has no mode and no choices, and closes (see onCreateView).
     */
    public NavListViewLongPressDialogFragment() {
        this.mode = -1;
        this.choices = new String[0];
    }

    /**
     * Constructor used to create NavListViewLongPressDialogFragment for ways point.
     * @param context current context.
     * @param mWayPointList way point list containing all waypoints.
     * @param position item position that had a long press.
     */
    public NavListViewLongPressDialogFragment(Context context, WayPointList mWayPointList, int position, int mode){
        super();
        this.mode = mode;
        this.wayPointList = mWayPointList;
        this.position = position;

        this.choiceGoToSingle = context.getResources().getString(R.string.goTo);
        this.choiceGoToMulti = context.getResources().getString(R.string.follow);
        this.choiceGotoMultiReverse = context.getResources().getString(R.string.followReverse);

        // Waypoints offer only the single-target choice, and nothing is preselected, so the user
        // must tap it before the positive button navigates.
        this.choices = new String[]{choiceGoToSingle};

        // Has more entries than choices; only index 0 is drawn, and click handling just sets the
        // extra entries to false.
        checkedBoxes = new boolean[]{false,false,false};
    }

    /**
     * Constructor used to create NavListViewLongPressDialogFragment for routes.
     * @param context current context.
     * @param mRouteList route list containing all routes.
     * @param mPosition item position that had a long press.
     */
    public NavListViewLongPressDialogFragment(Context context, RouteList mRouteList, int mPosition, int mode){
        super();
        this.mode = mode;
        this.routeList = mRouteList;
        this.position = mPosition;

        this.choiceGoToSingle = context.getResources().getString(R.string.goTo);
        this.choiceGoToMulti = context.getResources().getString(R.string.follow);
        this.choiceGotoMultiReverse = context.getResources().getString(R.string.followReverse);

        // Routes offer following forwards or in reverse, both unchecked, so choice stays null
        // until one is tapped.
        this.choices = new String[]{choiceGoToMulti,choiceGotoMultiReverse};

        checkedBoxes = new boolean[]{false,false};
    }

    /**
     * Constructor used to create NavListViewLongPressDialogFragment for tracks.
     * @param context current context.
     * @param mTrackList track list containing all tracks.
     * @param mPosition item position that had a long press.
     */
    public NavListViewLongPressDialogFragment(Context context, TrackList mTrackList, int mPosition, int mode){
        super();
        this.mode = mode;
        this.trackList = mTrackList;
        this.position = mPosition;

        this.choiceGoToSingle = context.getResources().getString(R.string.goTo);
        this.choiceGoToMulti = context.getResources().getString(R.string.follow);
        this.choiceGotoMultiReverse = context.getResources().getString(R.string.followReverse);

        this.choices = new String[]{choiceGoToMulti};

        // The only choice starts checked and, through setChoice below, already selected, so the
        // positive button acts without a tap.
        checkedBoxes = new boolean[]{true};

        setChoice(choiceGoToMulti);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional; without "currentRoute" the index stays -1.
        Bundle args = getArguments();
        if(args != null){
            currentRoute = args.getInt("currentRoute", -1);
        }

        // Reloaded here because the no-argument constructor leaves these fields null, and the
        // positive button compares against them.
        choiceGoToSingle = getResources().getString(R.string.goTo);
        choiceGoToMulti = getResources().getString(R.string.follow);
        choiceGotoMultiReverse = getResources().getString(R.string.followReverse);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // A host that does not implement the interface fails here with a ClassCastException naming
        // the host.
        try {
            navigationRequestedListener = (DialogInterfaces.NavigationRequestListener) context;
        }catch (ClassCastException ex){
            throw new ClassCastException(context.toString() + "must implement NavigationRequestListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /**
         * Initialization.
         */

        View v = inflater.inflate(R.layout.custom_dialog_layout, container, false);

        colorIndicatorView = v.findViewById(R.id.customDialogTitleColorIndicatorView);
        // Hidden, so the mode color set on it below is not shown.
        colorIndicatorView.setVisibility(View.GONE);

        titleTextView = v.findViewById(R.id.customDialogTitleTextView);

        itemListView = v.findViewById(R.id.customDialogItemListView);
        titleTextView = v.findViewById(R.id.customDialogTitleTextView);
        positiveButton = v.findViewById(R.id.customDialogButtonPositive);
        negativeButton = v.findViewById(R.id.customDialogButtonNegative);

        // Stays empty only in the default branch, so the title then holds just the "navigate to"
        // text and a trailing space.
        String destination = "";
        // Waypoint and route detail modes keep this color. Routes and tracks override it, and an
        // unknown mode (a recreated dialog) takes the default branch, which closes the dialog.
        int colorIndicator = (int) 0xFFF1F246;

        /**
         * Getting destination name based on fragment mode.
         */
        switch (this.mode){
            case MODE_WAY_POINTS:
                destination = wayPointList.at(position).getName();
                break;
            case MODE_ROUTES:
                destination = routeList.at(position).getName();
                colorIndicator = (int) 0xFFE35019;
                break;
            // Two-level lookup: currentRoute picks the route and position picks the point within
            // it.
            case MODE_ROUTE_DETAIL:
                destination = routeList.at(currentRoute).at(position).getName();
                break;
            // Track detail uses the same lookup and color as the track list.
            case MODE_TRACK_DETAIL:
                destination = trackList.at(position).getName();
                colorIndicator = (int) 0xFF46B9E3;
                break;
            case MODE_TRACKS:
                destination = trackList.at(position).getName();
                colorIndicator = (int) 0xFF46B9E3;
                break;
            default:
                colorIndicator = (int) 0xFFFFFFFF;
                dismiss();
                break;
        }

        String text = getResources().getString(R.string.navigate_to) + " " + destination;

        /**
         * Setting the title.
         */
        colorIndicatorView.setBackgroundColor(colorIndicator);
        titleTextView.setText(text);

        /**
         * Setting the adapter.
         */
        adapter = new ListViewAdapter();
        // The adapter reads choices and checkedBoxes directly, so changes appear after
        // notifyDataSetChanged.
        itemListView.setAdapter(adapter);

        /**
         * OnClick for positive button (Start Routing)
         */
        positiveButton.setOnClickListener(new View.OnClickListener() {
            // Calls one of three listener methods depending on which label equals choice; when a
            // choice exists, this handler does not dismiss the dialog after calling the listener.
            @Override
            public void onClick(View v) {
                /**
                 * If no choice made just dismiss.
                 */
                if(choice != null){
                    /**
                     * Setting interface triggers.
                     */
                    if(choice.equals(choiceGoToSingle))
                        navigationRequestedListener.onNavigationSingleRequested();
                    else if(choice.equals(choiceGoToMulti))
                        navigationRequestedListener.onNavigationMultiRequested();
                    else if(choice.equals(choiceGotoMultiReverse))
                        navigationRequestedListener.onNavigationMultiReverseRequested();
                }
                else {
                    //no choice made: dismiss.
                    dismiss();
                }
            }
        });

        // Closes without notifying the listener.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return v;
    }

    /**
     * Public, so callers can preselect a choice; the string must equal one of the three labels for
     * the positive button to call the listener.
     */
    public void setChoice(String choice) {
        this.choice = choice;
    }

    /**
     * Draws one row per entry of choices, each with a checkbox and a label, and shares choices,
     * checkedBoxes and choice with the fragment.
     */
    private class ListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return choices.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, boxed as an Integer, not the label.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;

            // The inflater is built from the list's context and kept in the fragment field.
            if (inflater == null)
                inflater = LayoutInflater.from(parent.getContext());

            // Recycled rows are reused; only their text, check state and listeners are rebound
            // below.
            if (convertView == null)
                vi = inflater.inflate(R.layout.custom_dialog_item_layout, null);

            final CheckBox checkBox = (CheckBox) vi.findViewById(R.id.customDialogListItemCheckBox);
            final TextView textView = (TextView) vi.findViewById(R.id.customDialogListItemTextView);

            final String choice = choices[position];

            textView.setText(choice);
            checkBox.setChecked(checkedBoxes[position]);

            /**
             * Setting on click listener.
             */
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Radio behaviour: with two rows, tapping row 1 leaves {false, true}.
                    for(int i=0;i<checkedBoxes.length;i++){
                        checkedBoxes[i] = i == position;
                    }

                    setChoice(choice);

                    notifyDataSetChanged();
                }
            });

            // Tapping the label selects the row the same way as tapping its checkbox.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < checkedBoxes.length; i++) {
                        checkedBoxes[i] = i == position;
                    }

                    setChoice(choice);

                    notifyDataSetChanged();
                }
            });

            return vi;
        }
    }
}
