/*
 * Builds the rows of the map view's option dialogs and turns a tap on a row into one call on a
 * host listener. Each constructor fills the metrics list for one mode: a long press on the map, a
 * way point, a route point, several points at once, a routing point to confirm, or a plain list of
 * tracks. getView draws a row from its Metric and adds the routing profile strip under OverTrack
 * rows. On a tap it switches first on mode and then on the row's choice, because choice numbers
 * repeat across modes, and then asks the owning fragment to dismiss through DialogDismissDelegate.
 * The multiple-point and confirm branches call the listener without a null check, so
 * attachItemClickListener must run before those rows are tapped.
 */
package com.talritec.globexplorer.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.DialogFragment;

import com.talritec.globexplorer.Fragments.DialogFragments.OverTrackProfileSelectionDialogFragment;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.Models.OverTrack.OsrmServicesManager;
import com.talritec.globexplorer.Models.OverTrack.OverTrackProfile;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.feature_map_view.presentation.MapViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseAdapter so a list can draw the rows. The adapter owns its metrics list, and each
 * constructor sets only the fields its mode uses, leaving the others at null or zero.
 */
public class MapViewOptionsAdapter extends BaseAdapter
{
    /**
     * Tag for DLog messages, such as the missing-route error in the multiple-point constructor.
     */
    private static final String TAG = MapViewOptionsAdapter.class.getSimpleName();

    /**
     * A mode chooses both which rows a constructor builds and which branch the tap handler runs;
     * the field mode keeps the chosen one.
     */
    public static final int MODE_NONE = -1;
    public static final int MODE_LONG_PRESS_ABOVE_NONE = 0;
    public static final int MODE_WPT_OPTIONS = 1;
    public static final int MODE_ROUTE_POINT_OPTIONS = 2;
    public static final int MODE_MULTIPLE_POINT_OPTIONS = 3;
    public static final int MODE_CONFIRM_SET_ROUTING_POINT = 4;

    /**
     * The only choice in MODE_CONFIRM_SET_ROUTING_POINT; that mode's tap branch ignores the choice
     * and always confirms the selected point.
     */
    public static final int CHOICE_SET_ROUTING_POINT = 0;

    /**
     * Choices of the long-press rows. The values 0 to 5 also name way point and route point
     * choices, so a choice only has meaning together with mode.
     */
    public static final int CHOICE_NAVIGATE_TO_WITH_OVERTRACK = 0;
    public static final int CHOICE_NAVIGATE_TO_BY_BEARING = 1;
    public static final int CHOICE_CREATE_WAY_POINT = 2;
    public static final int CHOICE_CREATE_ROUTE = 3;
    public static final int CHOICE_CREATE_DELIMITATION_CIRCLE = 4;
    public static final int CHOICE_REMOVE_DELIMITATION_CIRCLE = 5;

    /**
     * Choices of way point rows, read only when mode is MODE_WPT_OPTIONS. Values 6 and 7 equal the
     * route point request and hide choices, which notifyIsLibraryRouteEdit matches by number.
     */
    public static final int CHOICE_WPT_NAVIGATE_TO_WITH_OVERTRACK = 0;
    public static final int CHOICE_WPT_NAVIGATE_TO_BY_BEARING = 1;
    public static final int CHOICE_MOVE_WAY_POINT = 2;
    public static final int CHOICE_EDIT_WAY_POINT = 3;
    public static final int CHOICE_HIDE_WAY_POINT = 4;
    public static final int CHOICE_DELETE_WAY_POINT = 5;
    public static final int CHOICE_CREATE_DELIMITATION_CIRCLE_AT_WPT = 6;
    public static final int CHOICE_REMOVE_DELIMITATION_CIRCLE_AT_WPT = 7;

    /**
     * Choices of route point rows, read only when mode is MODE_ROUTE_POINT_OPTIONS. The
     * constructor adds at most one of the entries with values 6 and 7.
     */
    public static final int CHOICE_RP_NAVIGATE_TO_WITH_OVERTRACK = 0;
    public static final int CHOICE_RP_NAVIGATE_TO_BY_BEARING = 1;
    public static final int CHOICE_MOVE_ROUTE_POINT = 2;
    public static final int CHOICE_EDIT_ROUTE_POINT = 3;
    public static final int CHOICE_DELETE_ROUTE_POINT = 4;
    public static final int CHOICE_INSERT_ROUTE_POINT = 5;
    public static final int CHOICE_REQUEST_NAVIGATION_ROUTE = 6;
    public static final int CHOICE_HIDE_ROUTE = 7;
    public static final int CHOICE_CREATE_DELIMITATION_CIRCLE_AT_RP = 8;
    public static final int CHOICE_REMOVE_DELIMITATION_CIRCLE_AT_RP = 9;

    private static final int CHOICE_NONE = -1;

    /**
     * Joins a point or route name to an action label. For example, a way point named Summit gives
     * "Summit - " followed by the localized move string.
     */
    private final String SEPARATOR = " - ";
    /**
     * Host callbacks set by attachItemClickListener. While it is null, most taps do nothing except
     * dismiss.
     */
    private MapViewOptionsItemClickListener itemClickListenerTalritec;
    /**
     * The track list constructor never sets this, so it stays at the int default 0, which is
     * MODE_LONG_PRESS_ABOVE_NONE.
     */
    private int mode;

    /**
     * Rows in display order; getView reads metrics.get(position). A constructor that returns early
     * leaves this list empty, so the dialog shows no rows.
     */
    private List<Metric> metrics;
    /**
     * Set only in MODE_MULTIPLE_POINT_OPTIONS, where row i stands for wayPointList.at(i).
     */
    private WayPointList wayPointList;
    /**
     * The point that the way point, route point and confirm rows act on; it is passed unchanged to
     * the listener.
     */
    private WayPoint selectedWayPoint;
    /**
     * Route owning the selected point. The hide-route tap compares it with the routing manager's
     * current route.
     */
    private Route selectedRoute;
    /**
     * The dialog fragment itself, cast from the constructor argument. It is null only for the
     * track list adapter.
     */
    private DialogDismissDelegate dismissListener;
    /**
     * The host activity when it is a MapViewActivity, otherwise null. The OverTrack profile strip
     * needs it to open its picker and load profile icons.
     */
    private MapViewActivity activity;

    private int flags = -1;

    /**
     * Read only by the route point constructor, where it is still false, because
     * notifyIsLibraryRouteEdit can only run on an adapter that is already built.
     */
    private boolean libraryRouteEdit = false;

    /**
     * Constructeur utilisé pour le long press (MODE_LONG_PRESS_ABOVE_NONE).
     */
    public MapViewOptionsAdapter(DialogFragment fragment, int flags) {
        this.flags = flags;

        // Fixed to the long-press mode, so the two rows below dispatch through the
        // MODE_LONG_PRESS_ABOVE_NONE branch of the tap handler.
        mode = MODE_LONG_PRESS_ABOVE_NONE;

        // A host activity of another type leaves activity null. The rows still work, but the
        // profile strip is left unfilled and tapping it does nothing.
        if (fragment.getActivity() instanceof MapViewActivity) {
            activity = (MapViewActivity) fragment.getActivity();
        }

        // Rethrows with a message naming the fragment, so a fragment that lacks
        // DialogDismissDelegate fails here instead of on the first tap.
        try {
            dismissListener = (DialogDismissDelegate) fragment;
        } catch (ClassCastException ex) {
            throw new ClassCastException("DialogFragment " + fragment.toString() + " must implement DialogDismissDelegate");
        }

        final Resources res = fragment.getResources();

        metrics = new ArrayList<>();

        // Upper-cased with the default locale. This row gets the OverTrack flag, so getView shows
        // the profile strip under it.
        String calculateOverTrackStr = res.getString(R.string.calculate_over_track).toUpperCase();
        Metric metric = new Metric(CHOICE_NAVIGATE_TO_WITH_OVERTRACK, calculateOverTrackStr, 0xFFE35019, Metric.TYPE_NAVIGATION);
        metric.setFlag(Metric.FLAG_NAVIGATE_WITH_OVER_TRACK);
        metrics.add(metric);
        // Only the two navigation rows. The long-press branch of the five-argument constructor
        // also offers circle, way point and route creation.
        metrics.add(new Metric(CHOICE_NAVIGATE_TO_BY_BEARING, res.getString(R.string.choice_navigate_bearing), 0xFFE35019, Metric.TYPE_NAVIGATION));
    }

    /**
     * Constructeur utilisé pour un long press sans point, une pression sur un way point ou un point de route,
     * ou la confirmation d'un point de routing
     *
     * @param fragment DialogFragment à préparer
     * @param mode MODE_LONG_PRESS_ABOVE_NONE, MODE_WPT_OPTIONS, MODE_ROUTE_POINT_OPTIONS ou MODE_CONFIRM_SET_ROUTING_POINT
     * @param wayPoint Le point utiliser pour chaque adapters
     * @param route La route associée au point. Peut être null.
     * @param hasDelimitationCircle Informe si un cercle de délimitation doit être gérer par l'adapter.
     *                              Le cas échéant, un choix de retrait du cercle est ajouté au choix de création
     */
    public MapViewOptionsAdapter(DialogFragment fragment, int mode, WayPoint wayPoint, Route route, boolean hasDelimitationCircle){
        // Same cast and activity lookup as the long-press constructor. It runs before the mode
        // switch, so even an early return below leaves a usable dismiss delegate.
        try {
            dismissListener = (DialogDismissDelegate) fragment;
        } catch (ClassCastException ex) {
            throw new ClassCastException("DialogFragment " + fragment.toString() + " must implement DialogDismissDelegate");
        }

        if (fragment.getActivity() instanceof MapViewActivity) {
            activity = (MapViewActivity) fragment.getActivity();
        }

        // Kept for the tap handler. A mode that the switch does not match, such as
        // MODE_MULTIPLE_POINT_OPTIONS, yields no rows.
        this.mode = mode;
        selectedWayPoint = wayPoint;
        selectedRoute = route;

        metrics = new ArrayList<>();
        final Resources res = fragment.getResources();

        switch(mode){
            case MODE_LONG_PRESS_ABOVE_NONE:{

                String calculateOverTrackStr = res.getString(R.string.calculate_over_track).toUpperCase();
                Metric metric = new Metric(CHOICE_NAVIGATE_TO_WITH_OVERTRACK, calculateOverTrackStr, 0xFFE35019, Metric.TYPE_NAVIGATION);
                metric.setFlag(Metric.FLAG_NAVIGATE_WITH_OVER_TRACK);
                metrics.add(metric);

                metrics.add(new Metric(CHOICE_NAVIGATE_TO_BY_BEARING, res.getString(R.string.choice_navigate_bearing), 0xFFE35019, Metric.TYPE_NAVIGATION));

                metrics.add(new Metric(CHOICE_CREATE_DELIMITATION_CIRCLE, res.getString(R.string.choice_create_delimitation_circle), 0xFFE35019, Metric.TYPE_DELIMITATION_CIRCLE));

                // The removal row follows the creation row only when the caller reports an
                // existing circle, giving five or six rows in all.
                if(hasDelimitationCircle == true){
                    metrics.add(new Metric(CHOICE_REMOVE_DELIMITATION_CIRCLE, res.getString(R.string.choice_remove_delimitation_circle), 0xFFE35019, Metric.TYPE_REMOVE));
                }

                metrics.add(new Metric(CHOICE_CREATE_WAY_POINT, fragment.getResources().getString(R.string.create_waypoint), 0xFFF1F246, Metric.TYPE_WAY_POINT));

                metrics.add(new Metric(CHOICE_CREATE_ROUTE, fragment.getResources().getString(R.string.create_route), 0xFFE35019, Metric.TYPE_ROUTE));

                break;
            }
            case MODE_WPT_OPTIONS:{

                // Without a point there is no name to show or point to act on, so the dialog gets
                // no rows.
                if (wayPoint == null) {
                    return;
                }

                // These adds give positions 0 to 6, or 0 to 7 with the removal row. The first row
                // carries the OverTrack flag for the profile strip.
                Metric metric = new Metric(CHOICE_WPT_NAVIGATE_TO_WITH_OVERTRACK, res.getString(R.string.choice_navigate_overtrack), 0xFFF1F246, Metric.TYPE_WAY_POINT);
                metric.setFlag(Metric.FLAG_NAVIGATE_WITH_OVER_TRACK);
                metrics.add(metric);

                metrics.add(new Metric(CHOICE_WPT_NAVIGATE_TO_BY_BEARING, res.getString(R.string.choice_navigate_bearing), 0xFFF1F246, Metric.TYPE_WAY_POINT));

                // Action rows show the point name, the separator and the localized action, for
                // example the name, then " - ", then the edit string.
                metrics.add(new Metric(CHOICE_MOVE_WAY_POINT, wayPoint.getName() + SEPARATOR + res.getString(R.string.move), 0xFFF1F246, Metric.TYPE_WAY_POINT));
                metrics.add(new Metric(CHOICE_EDIT_WAY_POINT, wayPoint.getName() + SEPARATOR + res.getString(R.string.edit), 0xFFF1F246, Metric.TYPE_WAY_POINT));
                metrics.add(new Metric(CHOICE_HIDE_WAY_POINT, wayPoint.getName() + SEPARATOR + res.getString(R.string.hide), 0xFFF1F246, Metric.TYPE_WAY_POINT));
                metrics.add(new Metric(CHOICE_DELETE_WAY_POINT, wayPoint.getName() + SEPARATOR + res.getString(R.string.delete), 0xFFF1F246, Metric.TYPE_WAY_POINT));
                metrics.add(new Metric(CHOICE_CREATE_DELIMITATION_CIRCLE_AT_WPT, res.getString(R.string.choice_create_delimitation_circle), 0xFFE35019, Metric.TYPE_DELIMITATION_CIRCLE));

                if (hasDelimitationCircle == true) {
                    metrics.add(new Metric(CHOICE_REMOVE_DELIMITATION_CIRCLE_AT_WPT, res.getString(R.string.choice_remove_delimitation_circle), 0xFFE35019, Metric.TYPE_REMOVE));
                }

                break;
            }
            case MODE_ROUTE_POINT_OPTIONS:{

                // Both the point and its route are required, because the labels use both names and
                // every row takes the route color.
                if (wayPoint == null || route == null) {
                    return;
                }

                metrics = new ArrayList<>();

                // Read once here and applied to every row after the list is complete. Only route
                // point and route rows, which getView tints, make visible use of it.
                final int routeColor = route.getColor();

                Metric m = new Metric(CHOICE_RP_NAVIGATE_TO_WITH_OVERTRACK, res.getString(R.string.choice_navigate_overtrack), 0xFFE35019, Metric.TYPE_ROUTE_POINT);
                m.setFlag(Metric.FLAG_NAVIGATE_WITH_OVER_TRACK);
                metrics.add(m);
                metrics.add(new Metric(CHOICE_RP_NAVIGATE_TO_BY_BEARING, res.getString(R.string.choice_navigate_bearing), 0xFFE35019, Metric.TYPE_ROUTE_POINT));
                metrics.add(new Metric(CHOICE_MOVE_ROUTE_POINT, wayPoint.getName() + SEPARATOR + res.getString(R.string.move), 0xFFE35019, Metric.TYPE_ROUTE_POINT));
                metrics.add(new Metric(CHOICE_EDIT_ROUTE_POINT, wayPoint.getName() + SEPARATOR + res.getString(R.string.edit), 0xFFE35019, Metric.TYPE_ROUTE_POINT));
                metrics.add(new Metric(CHOICE_DELETE_ROUTE_POINT, wayPoint.getName() + SEPARATOR + res.getString(R.string.delete), 0xFFE35019, Metric.TYPE_ROUTE_POINT));
                metrics.add(new Metric(CHOICE_INSERT_ROUTE_POINT, route.getName() + SEPARATOR + res.getString(R.string.insertPoint), 0xFFE35019, Metric.TYPE_ROUTE_POINT));
                metrics.add(new Metric(CHOICE_CREATE_DELIMITATION_CIRCLE_AT_RP, res.getString(R.string.choice_create_delimitation_circle), 0xFFE35019, Metric.TYPE_DELIMITATION_CIRCLE));

                if (hasDelimitationCircle == true) {
                    metrics.add(new Metric(CHOICE_REMOVE_DELIMITATION_CIRCLE_AT_RP, res.getString(R.string.choice_remove_delimitation_circle),0xFFE35019, Metric.TYPE_REMOVE));
                }

                // Still false at construction time, so exactly one of the two entries below is
                // added.
                if (libraryRouteEdit == false) {

                    // When this route is the routing manager's current route, a recalculate row is
                    // offered; otherwise a hide row is. For example, a point on some other route
                    // shows that route's name with the hide label.
                    if( RoutingApiManager.getCurrentRoute() != null &&
                            RoutingApiManager.getCurrentRoute().equals(route) == true){
                        String calculateOverTrackStr = res.getString(R.string.calculate_over_track).toUpperCase();
                        metrics.add(new Metric(CHOICE_REQUEST_NAVIGATION_ROUTE, calculateOverTrackStr,0xFFE35019, Metric.TYPE_NAVIGATION));
                    }
                    else{
                        metrics.add(new Metric(CHOICE_HIDE_ROUTE, route.getName() + SEPARATOR + res.getString(R.string.hide), 0xFFE35019, Metric.TYPE_ROUTE_POINT));
                    }
                }

                // Runs after all adds so that late rows, such as the hide row, also get the color.
                // Non-route rows carry it but are never tinted.
                for (int i = 0; i < metrics.size(); i++) {
                    metrics.get(i).setRouteColor(routeColor);
                }

                break;
            }
            case MODE_CONFIRM_SET_ROUTING_POINT:{

                if (wayPoint == null) {
                    return;
                }

                metrics = new ArrayList<>();

                String choice = null;

                // A selection value of 0 labels the point as the origin, and any other value
                // labels it as the destination. The text is the name in parentheses followed
                // directly by the label, with no space.
                final String name = wayPoint.getName();

                //[TODO] pouvoir utiliser les constante propre...
                if(RoutingApiManager.getCurrentRoutingPointSelection() == 0){
                    choice = "(" + name + ")" + res.getString(R.string.set_as_origin_point);
                }
                else{
                    choice = "(" + name + ")" + res.getString(R.string.set_as_destination_point);
                }

                // A single row; tapping it confirms selectedWayPoint whatever choice it carries.
                metrics.add(new Metric(CHOICE_SET_ROUTING_POINT, choice, 0xFFF1F246, Metric.TYPE_WAY_POINT));

                break;
            }
        }
    }

    /**
     * Constructeur utilisé pour proposer plusieurs points à la fois
     *
     * @param fragment DialogFragment à préparer
     * @param mode MODE_MULTIPLE_POINT_OPTIONS
     * @param wayPointList La liste de wayPoint proposés
     * @param pointMap La map permettant de caller les Route selon les WayPoint passé en faisant args
     */
    public MapViewOptionsAdapter(DialogFragment fragment, int mode, WayPointList wayPointList, Map<WayPoint, Route> pointMap) {
        // Checked before the fragment cast, so a wrong mode fails with IllegalArgumentException
        // even if the fragment lacks DialogDismissDelegate.
        if (mode != MODE_MULTIPLE_POINT_OPTIONS) {
            throw new IllegalArgumentException("mode must be MODE_MULTIPLE_POINT_OPTIONS !");
        }

        try {
            dismissListener = (DialogDismissDelegate) fragment;
        } catch (ClassCastException ex) {
            throw new ClassCastException("DialogFragment " + fragment.toString() + " must implement DialogDismissDelegate");
        }

        if (fragment.getActivity() instanceof MapViewActivity) {
            activity = (MapViewActivity) fragment.getActivity();
        }

        this.mode = mode;
        this.wayPointList = wayPointList;
        // Exactly one row is added per point, so position i in getView maps back to
        // wayPointList.at(i) in the tap handler.
        metrics = new ArrayList<>(wayPointList.size());

        for (int i = 0; i < wayPointList.size(); i++) {

            // Type 0 is shown as a way point and type 1 as a route point; any other value matches
            // no case.
            final int fieldType = wayPointList.at(i).getToponymType();

            // Starts with choice -1, type TYPE_NONE and null text. The cases below fill it in, and
            // an unmatched type leaves it as it is.
            Metric metric = new Metric();

            // 0 : way point, 1 : point de route
            switch (fieldType) {
                case 0:{
                    metric.setDisplayedText(wayPointList.at(i).getName());
                    metric.setIndicatorViewColor(0xFFF1F246);
                    metric.setDataType(Metric.TYPE_WAY_POINT);
                    break;
                }
                case 1:{
                    // Looked up by the point object; a point missing from the map gives null.
                    Route route = pointMap.get(wayPointList.at(i));

                    if(route != null){
                        metric.setDisplayedText(wayPointList.at(i).getName() + " (" + route.getName() + ")");
                        metric.setIndicatorViewColor(0xFFE35019);
                        metric.setDataType(Metric.TYPE_ROUTE_POINT);
                        metric.setRouteColor(route.getColor());
                    }
                    else{
                        // The row is still added, with null text and TYPE_NONE, so getView sets no
                        // icon for it. This keeps one row per point.
                        DLog.e(TAG, "Route in point map at index of " + wayPointList.at(i).getName() + " is null");
                    }
                    break;
                }
            }

            // Added for every point, whatever its type.
            metrics.add(metric);
        }
    }

    /**
     * Builds one plain row per track name, with choice -1 and TYPE_NONE, so getView sets no icon
     * and hides the profile strip. No fragment is given, so dismissListener and activity stay
     * null.
     */
    public MapViewOptionsAdapter(TrackList trackList) {
        metrics = new ArrayList<>(trackList.size());

        for (int i = 0; i < trackList.size(); i++) {
            metrics.add(new Metric(-1, trackList.at(i).getName(), 0xFF46B9E3, Metric.TYPE_NONE));
        }
    }

    @Override
    public int getCount() {
        // Every constructor assigns metrics before any early return, so this returns the row
        // count, which is 0 when nothing was added.
        return metrics == null ? 0 : metrics.size();
    }

    @Override
    public Object getItem(int index) {
        // Returns the position itself, boxed as an Integer, not the row's Metric.
        return index;
    }

    @Override
    public long getItemId(int index) {
        // Row ids are positions, so they shift when notifyIsLibraryRouteEdit removes rows.
        return index;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // Reuses a recycled row view when the list offers one, so the parts set below overwrite
        // what the previous row left.
        if(null == view){
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            // Inflated without a parent, so the layout's root layout parameters are not applied
            // from the list.
            view = layoutInflater.inflate(R.layout.custom_dialog_item_layout, null);
        }

        CheckBox checkBox = view.findViewById(R.id.customDialogListItemCheckBox);
        TextView textView = view.findViewById(R.id.customDialogListItemTextView);
        ImageView imageView = view.findViewById(R.id.customDialogListItemImageView);

        RelativeLayout mainTextLayout = view.findViewById(R.id.main_text_layout);

        RelativeLayout routingProfileLayout = view.findViewById(R.id.routing_profile_layout);
        ImageView routingProfileImageView = view.findViewById(R.id.routing_profile_image_view);
        TextView routingProfileTextView = view.findViewById(R.id.routing_profile_text_view);

        // The shared item layout has a checkbox that these option rows never use.
        checkBox.setVisibility(View.GONE);

        final Metric metric = metrics.get(position);
        // Hides the row if a null was stored. The constructors in this class only add non-null
        // rows.
        if(metric == null){
            view.setVisibility(View.GONE);
        }
        else{
            // TYPE_NONE rows, such as track names, skip the icon; getDrawableValue would return -1
            // for them.
            if (metric.getDataType() != Metric.TYPE_NONE) {

                imageView.setVisibility(View.VISIBLE);

                Context c = viewGroup.getContext();
                int drawableValue = metric.getDrawableValue();
                Drawable d = AppCompatResources.getDrawable(c, drawableValue);

                if (d != null) {

                    //make sure that we aren't sharing state anymore, otherwise
                    //tinting each one will tint every other
                    if(metric.getDataType() == Metric.TYPE_ROUTE_POINT || metric.getDataType() == Metric.TYPE_ROUTE){
                        d = d.mutate();
                        // MULTIPLY scales the icon by the route color. A row whose route color was
                        // never set keeps -1, which is opaque white, so its icon stays unchanged;
                        // the long-press create-route row is an example.
                        d.setColorFilter(metric.getRouteColor(), PorterDuff.Mode.MULTIPLY);
                    }

                    imageView.setImageDrawable(d);
                }

                if(metric.getDataType() == Metric.TYPE_WAY_POINT){

                }
            }

            // Only rows built with FLAG_NAVIGATE_WITH_OVER_TRACK show the routing profile strip;
            // these are the first row of the long-press, way point and route point lists. Other
            // rows hide it, which also clears it on a recycled view.
            if (metric.getFlag() == Metric.FLAG_NAVIGATE_WITH_OVER_TRACK) {
                routingProfileLayout.setVisibility(View.VISIBLE);
                routingProfileLayout.setOnClickListener(v -> {
                    // Opens the profile picker only when activity is set and
                    // checkCanUseOverTrack(false, true) returns true. The picker's bundle sets
                    // confirm_starts_navigation to true.
                    if (activity != null && activity.checkCanUseOverTrack(false, true)) {
                        OverTrackProfileSelectionDialogFragment dialogFragment = new OverTrackProfileSelectionDialogFragment();

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("confirm_starts_navigation", true);
                        dialogFragment.setArguments(bundle);

                        dialogFragment.show(activity.getSupportFragmentManager(), OverTrackProfileSelectionDialogFragment.TAG);
                    }
                });

                // Fills the strip from the selected profile only once OsrmServicesManager is
                // initialised; otherwise the image and text are left as they are.
                if (activity != null && OsrmServicesManager.isInit()) {
                    OverTrackProfile profile = OsrmServicesManager.getOverTrackProfile(RoutingApiManager.getSelectedProfileId());
                    if (profile != null) {
                        final int imgResId = profile.getImageResourceId();

                        // An image id of -1 is skipped, leaving the image as it was, but the
                        // profile name below is still set.
                        if (imgResId != -1) {
                            Drawable drawable = AppCompatResources.getDrawable(activity, imgResId);
                            if (drawable != null) {
                                routingProfileImageView.setImageDrawable(drawable);
                            }
                        }

                        routingProfileTextView.setText(profile.getDisplayName());
                    }
                }

            } else {
                routingProfileLayout.setVisibility(View.GONE);
            }

            textView.setText(metric.getDisplayedText());
            // A new listener is attached on each bind and captures this row's metric and position,
            // so a recycled view never dispatches for its previous row.
            mainTextLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The mode picks which choice table applies. For example, 0 means OverTrack
                    // navigation in several modes, and 6 means different actions for way points
                    // and route points.
                    switch (mode) {
                        case MODE_LONG_PRESS_ABOVE_NONE:{
                            switch (metric.getChoice())
                            {
                                case CHOICE_NAVIGATE_TO_WITH_OVERTRACK:{
                                    if (itemClickListenerTalritec != null) {
                                        itemClickListenerTalritec.onNavigateWithOverTrackSelected();
                                    }
                                    break;
                                }
                                case CHOICE_NAVIGATE_TO_BY_BEARING:{
                                    if (itemClickListenerTalritec != null) {
                                        itemClickListenerTalritec.onNavigateByBearingSelected();
                                    }
                                    break;
                                }
                                case CHOICE_CREATE_WAY_POINT:{
                                    if (itemClickListenerTalritec != null) {
                                        itemClickListenerTalritec.onCreateWayPointSelected();
                                    }
                                    break;
                                }
                                case CHOICE_CREATE_ROUTE:{
                                    if (itemClickListenerTalritec != null) {
                                        itemClickListenerTalritec.onCreateRouteSelected();
                                    }
                                    break;
                                }
                                case CHOICE_CREATE_DELIMITATION_CIRCLE: {
                                    if (itemClickListenerTalritec != null)
                                    {
                                        itemClickListenerTalritec.onCreateDelimitationCircleSelected();
                                    }
                                    break;
                                }
                                case CHOICE_REMOVE_DELIMITATION_CIRCLE:{
                                    if (itemClickListenerTalritec != null) {
                                        itemClickListenerTalritec.onRemoveDelimitationCircleSelected();
                                    }
                                    break;
                                }
                                // Unknown choices, such as the -1 of a multiple-point row, do
                                // nothing here but still reach the dismiss call below.
                                default:{
                                    break;
                                }
                            }
                            break;
                        }
                        case MODE_WPT_OPTIONS: {
                            switch (metric.getChoice()){
                                case CHOICE_WPT_NAVIGATE_TO_WITH_OVERTRACK:{
                                    if (itemClickListenerTalritec != null) {
                                        // Way point actions pass selectedWayPoint, so the host
                                        // receives the point the dialog was built for.
                                        itemClickListenerTalritec.onNavigateWithOverTrackSelected(selectedWayPoint);
                                    }
                                    break;
                                }
                                case CHOICE_WPT_NAVIGATE_TO_BY_BEARING:{
                                    if (itemClickListenerTalritec != null) {
                                        itemClickListenerTalritec.onNavigateByBearingSelected(selectedWayPoint);
                                    }
                                    break;
                                }
                                case CHOICE_MOVE_WAY_POINT: {
                                    if (itemClickListenerTalritec != null) {
                                        itemClickListenerTalritec.onMoveWayPointSelected(selectedWayPoint);
                                    }
                                    break;
                                }
                                case CHOICE_EDIT_WAY_POINT: {
                                    if (itemClickListenerTalritec != null) {
                                        itemClickListenerTalritec.onEditWayPointSelected(selectedWayPoint);
                                    }
                                    break;
                                }
                                case CHOICE_HIDE_WAY_POINT: {
                                    if (itemClickListenerTalritec != null) {
                                        itemClickListenerTalritec.onHideWayPointSelected(selectedWayPoint);
                                    }
                                    break;
                                }
                                case CHOICE_DELETE_WAY_POINT: {
                                    if (itemClickListenerTalritec != null) {
                                        itemClickListenerTalritec.onDeleteWayPointSelected(selectedWayPoint);
                                    }
                                    break;
                                }
                                case CHOICE_CREATE_DELIMITATION_CIRCLE_AT_WPT:{
                                    if (itemClickListenerTalritec != null) {
                                        itemClickListenerTalritec.onCreateDelimitationCircleSelected(selectedWayPoint);
                                    }
                                    break;
                                }
                                case CHOICE_REMOVE_DELIMITATION_CIRCLE_AT_WPT: {
                                    if (itemClickListenerTalritec != null) {
                                        // Removal is called without a point here, unlike creation,
                                        // just as in the long-press branch.
                                        itemClickListenerTalritec.onRemoveDelimitationCircleSelected();
                                    }
                                    break;
                                }
                                default:{
                                    break;
                                }
                            }
                            break;
                        }
                        case MODE_ROUTE_POINT_OPTIONS: {
                            switch (metric.getChoice()){
                                case CHOICE_RP_NAVIGATE_TO_WITH_OVERTRACK: {
                                    if (itemClickListenerTalritec != null) {
                                        itemClickListenerTalritec.onNavigateWithOverTrackSelected(selectedWayPoint);
                                    }
                                    break;
                                }
                                case CHOICE_RP_NAVIGATE_TO_BY_BEARING: {
                                    if (itemClickListenerTalritec != null) {
                                        itemClickListenerTalritec.onNavigateByBearingSelected(selectedWayPoint);
                                    }
                                    break;
                                }
                                case CHOICE_MOVE_ROUTE_POINT: {
                                    if (itemClickListenerTalritec != null) {
                                        itemClickListenerTalritec.onMoveRoutePointSelected(selectedWayPoint);
                                    }
                                    break;

                                }
                                case CHOICE_EDIT_ROUTE_POINT: {
                                    if (itemClickListenerTalritec != null) {
                                        itemClickListenerTalritec.onEditRoutePointSelected(selectedWayPoint);
                                    }
                                    break;

                                }
                                case CHOICE_DELETE_ROUTE_POINT: {
                                    if (itemClickListenerTalritec != null) {
                                        itemClickListenerTalritec.onDeleteRoutePointSelected(selectedWayPoint);
                                    }
                                    break;
                                }
                                case CHOICE_INSERT_ROUTE_POINT: {
                                    if (itemClickListenerTalritec != null) {
                                        // Called without a point or route.
                                        itemClickListenerTalritec.onInsertRoutePointSelected();
                                    }
                                    break;
                                }
                                case CHOICE_REQUEST_NAVIGATION_ROUTE: {
                                    if (itemClickListenerTalritec != null) {
                                        // Reached only from the row that was added when this route
                                        // was the routing manager's current route.
                                        itemClickListenerTalritec.onClickRefreshCalculateOt();
                                    }
                                    break;
                                }
                                case CHOICE_HIDE_ROUTE: {
                                    // Checks the current route again at tap time. The hide row was
                                    // added while the route was not current; if it has become
                                    // current since, the tap calls onClickNavigateWithOt instead
                                    // of hiding.
                                    if( RoutingApiManager.getCurrentRoute() != null &&
                                            RoutingApiManager.getCurrentRoute().equals(selectedRoute) == true){
                                        if (itemClickListenerTalritec != null) {
                                            itemClickListenerTalritec.onClickNavigateWithOt();
                                        }
                                    }
                                    else{
                                        if (itemClickListenerTalritec != null) {
                                            itemClickListenerTalritec.onHideRouteSelected(selectedRoute);
                                        }
                                    }
                                    break;
                                }
                                case CHOICE_CREATE_DELIMITATION_CIRCLE_AT_RP:{
                                    if (itemClickListenerTalritec != null) {
                                        itemClickListenerTalritec.onCreateDelimitationCircleSelected(selectedWayPoint);
                                    }
                                    break;
                                }
                                case CHOICE_REMOVE_DELIMITATION_CIRCLE_AT_RP: {
                                    if (itemClickListenerTalritec != null) {
                                        itemClickListenerTalritec.onRemoveDelimitationCircleSelected();
                                    }
                                    break;
                                }
                                default:{
                                    break;
                                }
                            }
                            break;
                        }
                        case (MODE_MULTIPLE_POINT_OPTIONS): {
                            // Uses the captured position to fetch the point, relying on one row
                            // per point. Unlike the branches above, this calls the listener
                            // without a null check, so it must be attached first.
                            itemClickListenerTalritec.onWayPointSelected(wayPointList.at(position));
                            break;
                        }
                        case MODE_CONFIRM_SET_ROUTING_POINT: {
                            // Confirms the selected point whichever row was tapped; this branch
                            // also needs an attached listener.
                            itemClickListenerTalritec.onConfirmSetRoutingPoint(selectedWayPoint);
                            break;
                        }
                    }

                    // Runs after every dispatch, including choices that do nothing, so any tap on
                    // the text closes the dialog.
                    dismissListener.onDismissRequested();
                }
            });
            // A track list's rows have no dialog fragment to dismiss: their text area takes no
            // tap, which then reaches the list's own item listener.
            mainTextLayout.setClickable(dismissListener != null);
        }

        return view;
    }

    /**
     * Replaces any earlier listener, since the adapter keeps only one.
     */
    public void attachItemClickListener(MapViewOptionsItemClickListener listener) {
        itemClickListenerTalritec = listener;
    }

    /**
     * The dialog calls this after the route point constructor, which has then added the
     * recalculate or hide-route entry; library route editing offers neither, so it goes here.
     */
    public void notifyIsLibraryRouteEdit()
    {
        libraryRouteEdit = true;
        // Walks backwards so that removing index i does not shift rows still to be visited. It
        // matches choice numbers only, and 6 and 7 mean these two entries only in route point
        // mode; in way point mode they are the circle rows.
        for (int i = metrics.size() - 1; i >= 0; i--) {
            if (metrics.get(i).getChoice() == CHOICE_REQUEST_NAVIGATION_ROUTE || metrics.get(i).getChoice() == CHOICE_HIDE_ROUTE)
                metrics.remove(i);
        }
    }

    /**
     * Host callbacks, one per action. The no-argument variants serve the long-press rows, circle
     * removal and point insertion. The WayPoint overloads receive selectedWayPoint or, in
     * multiple-point mode, the tapped point.
     */
    public interface MapViewOptionsItemClickListener {
        void onNavigateWithOverTrackSelected();
        void onNavigateByBearingSelected();
        void onCreateWayPointSelected();
        void onCreateRouteSelected();
        void onCreateDelimitationCircleSelected();
        void onMoveWayPointSelected(WayPoint waypoint);
        void onEditWayPointSelected(WayPoint wayPoint);
        void onHideWayPointSelected(WayPoint wayPoint);
        void onDeleteWayPointSelected(WayPoint wayPoint);
        void onNavigateWithOverTrackSelected(WayPoint wayPoint);
        void onNavigateByBearingSelected(WayPoint wayPoint);
        void onMoveRoutePointSelected(WayPoint wayPoint);
        void onEditRoutePointSelected(WayPoint wayPoint);
        void onDeleteRoutePointSelected(WayPoint wayPoint);
        /**
         * Receives selectedRoute, the route that was passed to the route point constructor.
         */
        void onHideRouteSelected(Route route);
        void onInsertRoutePointSelected();
        /**
         * Called instead of onHideRouteSelected when the route has become the routing manager's
         * current route since the rows were built.
         */
        void onClickNavigateWithOt();
        void onClickRefreshCalculateOt();
        void onWayPointSelected(WayPoint wayPoint);
        void onCreateDelimitationCircleSelected(WayPoint wayPoint);
        void onRemoveDelimitationCircleSelected();
        void onConfirmSetRoutingPoint(WayPoint wayPoint);
    }

    /**
     * Implemented by the dialog fragment passed to the constructors. It is called once after each
     * row tap has been dispatched.
     */
    public interface DialogDismissDelegate{
        void onDismissRequested();
    }

    /**
     * One row of the list: its choice, text, icon type, route tint and OverTrack flag. As a
     * non-static inner class, each instance keeps a reference to the adapter.
     */
    private class Metric{
        /**
         * The row type selects the icon in getDrawableValue and decides whether getView tints it.
         * TYPE_NONE, which equals the int default, draws no icon.
         */
        public static final int TYPE_NONE = 0;
        public static final int TYPE_WAY_POINT = 1;
        public static final int TYPE_ROUTE_POINT = 2;
        public static final int TYPE_ROUTE = 3;
        public static final int TYPE_NAVIGATION = 4;
        public static final int TYPE_DELIMITATION_CIRCLE = 5;
        public static final int TYPE_REMOVE = 6;

        /**
         * The only flag value. getView compares flag with it to decide whether to show the routing
         * profile strip; 0 means no flag.
         */
        public static final int FLAG_NAVIGATE_WITH_OVER_TRACK = 1;

        /**
         * -1 matches no case in the tap handler, so a row left at the default only dismisses the
         * dialog when tapped.
         */
        private int choice = -1;
        private String displayedText;
        private int indicatorViewColor;
        private int dataType; 
        /**
         * -1 is opaque white as an ARGB int, so tinting with the default leaves a MULTIPLY icon
         * unchanged.
         */
        private int routeColor = -1;
        private int flag = 0;

        /**
         * Empty row for the multiple-point constructor, which fills it with setters and never sets
         * a choice.
         */
        public Metric(){
            
        }

        /**
         * Builds a fully described row; routeColor and flag keep their defaults until they are
         * set.
         */
        public Metric(int choice, String str, int color, int type){
            this.choice = choice;
            this.displayedText = str;
            this.indicatorViewColor = color;
            this.dataType = type;
        }
        
        /**
         * Route points and whole routes share one icon. TYPE_NONE and any unlisted type return -1,
         * and getView does not call this for TYPE_NONE rows.
         */
        public int getDrawableValue(){
            int drawableValue = -1;
            
            switch(dataType){
                case Metric.TYPE_WAY_POINT:{
                    drawableValue = R.drawable.sp_point_32;
                    break;

                }
                case Metric.TYPE_ROUTE_POINT:{
                    drawableValue = R.drawable.sp_route_32;
                    break;
                }
                case Metric.TYPE_ROUTE:{
                    drawableValue = R.drawable.sp_route_32;
                    break;
                }
                case Metric.TYPE_NAVIGATION:{
                    drawableValue = R.drawable.sp_nav_32;
                    break;
                }
                case Metric.TYPE_DELIMITATION_CIRCLE:{
                    drawableValue = R.drawable.radio_off_32;
                    break;
                }
                case Metric.TYPE_REMOVE:{
                    drawableValue = R.drawable.ic_action_close;
                    break;
                }
                case Metric.TYPE_NONE:{
                    break;
                }
            }
            
            return drawableValue;
        }

        public void setFlag(int flag)
        {
            this.flag = flag;
        }

        public int getFlag()
        {
            return  this.flag;
        }

        public String getDisplayedText() {
            return displayedText;
        }

        public void setDisplayedText(String text) {
            this.displayedText = text;
        }

        public int getIndicatorViewColor() {
            return indicatorViewColor;
        }

        public void setIndicatorViewColor(int color) {
            this.indicatorViewColor = color;
        }

        public int getDataType() {
            return dataType;
        }

        public void setDataType(int type) {
            this.dataType = type;
        }

        public int getRouteColor() {
            return routeColor;
        }

        public void setRouteColor(int color) {
            this.routeColor = color;
        }

        public int getChoice() {
            return choice;
        }

        public void setChoice(int choice){
            this.choice = choice;
        }
    }
}
