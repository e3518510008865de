/*
 * Turns an integer routing zone, together with a profile code from RoutingProfileManager, into
 * what a route request and the UI need. That means the list of request parameters, whether
 * isRequestServer4 applies, and the label and flag shown for the zone. Zone codes are plain ints
 * and are not contiguous (0, 1, 2, then 10 to 15), so each method switches on the exact value and
 * has its own fallback. Only Maroc, France, Portugal and Spain distinguish all six profiles;
 * Algerie, Tunisie, Mauritanie and Senegal map to one parameter regardless of profile.
 */
package com.talritec.globexplorer.Managers.OverTrack;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import com.talritec.globexplorer.R;

import java.util.ArrayList;
import java.util.List;

public class RoutingZoneManager {

    /**
     * Codes are compared by value in every switch, so a new zone needs a unique number and a case
     * in requestParams, prettyString and flagDrawable; ZONE_NONE has a label and a fallback flag
     * but no request parameters.
     */
    public static final int ZONE_NONE = 0;
    public static final int ZONE_MAROC = 1;
    public static final int ZONE_FRANCE = 2;
    public static final int ZONE_PORTUGAL = 14;
    public static final int ZONE_SPAIN = 15;
    public static final int ZONE_ALGERIE = 10;
    public static final int ZONE_TUNISIE = 13;
    public static final int ZONE_MAURITANIE = 11;
    public static final int ZONE_SENEGAL = 12;

    /**
     * France is the default zone, which matters for isRequestServer4 because France with the foot
     * profile is the one pair it answers false for.
     */
    public static final int DEFAULT_ZONE = ZONE_FRANCE;

    /**
     * Zones offered for selection, returned by selectableZones(); isValidZone accepts exactly
     * these four codes, so the two must change together.
     */
    private static final int selectableZones[] = new int[]{
            ZONE_MAROC,
            ZONE_FRANCE,
            ZONE_PORTUGAL,
            ZONE_SPAIN,
    };

    private static final int selectableZonesDev[] = new int[]{
            ZONE_MAROC,
            ZONE_FRANCE,
            ZONE_ALGERIE,
            ZONE_MAURITANIE,
            ZONE_SENEGAL,
            ZONE_TUNISIE,
            ZONE_PORTUGAL,
            ZONE_SPAIN,
    };

    /**
     * Returns false only when the zone is France and the profile is foot, i.e. (2, 0); every other
     * pair, including unknown zones and profiles, returns true.
     */
    public static boolean isRequestServer4(int zone, int profile) {
        if(zone == ZONE_FRANCE && profile == RoutingProfileManager.PROFILE_FOOT) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True only for the four selectable zones; Algerie, Tunisie, Mauritanie, Senegal and ZONE_NONE
     * are rejected here even though requestParams, prettyString and flagDrawable handle them.
     */
    public static boolean isValidZone(int zone) {
        if(zone == ZONE_MAROC
                || zone == ZONE_FRANCE
                || zone == ZONE_PORTUGAL
                || zone == ZONE_SPAIN
        ) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Builds the parameter list for a zone and profile. It returns null, never an empty list, when
     * the zone is unknown (ZONE_NONE included) or when one of the four full zones gets a profile
     * outside 0..5; every other path adds at least one entry. For example, ZONE_FRANCE with
     * PROFILE_4X4_3 gives [franceCarB, franceCarC, franceCarD], while ZONE_SENEGAL with any
     * profile gives [senegal]. A new list is created on each call, so callers may modify it.
     */
    public static List<String> requestParams(int zone, int profile) {

        List<String> paramsList = new ArrayList<>();

        switch (zone) {
            case ZONE_SPAIN:
                switch (profile) {
                            case RoutingProfileManager.PROFILE_FOOT:
                                paramsList.add(RoutingProfileManager.REQUEST_PARAM_SPAIN_FOOT);
                                break;
                            case RoutingProfileManager.PROFILE_ROUTIER:
                                paramsList.add(RoutingProfileManager.REQUEST_PARAM_SPAIN_ROUTIER);
                                break;
                            // The 4X4 tiers are cumulative and ordered: tier 1 sends CAR_B, tier 2
                            // adds CAR_C, tier 3 adds CAR_D.
                            case RoutingProfileManager.PROFILE_4X4_1:
                                paramsList.add(RoutingProfileManager.REQUEST_PARAM_SPAIN_CAR_B);
                                break;
                            case RoutingProfileManager.PROFILE_4X4_2:
                                paramsList.add(RoutingProfileManager.REQUEST_PARAM_SPAIN_CAR_B);
                                paramsList.add(RoutingProfileManager.REQUEST_PARAM_SPAIN_CAR_C);
                                break;
                            case RoutingProfileManager.PROFILE_4X4_3:
                                paramsList.add(RoutingProfileManager.REQUEST_PARAM_SPAIN_CAR_B);
                                paramsList.add(RoutingProfileManager.REQUEST_PARAM_SPAIN_CAR_C);
                                paramsList.add(RoutingProfileManager.REQUEST_PARAM_SPAIN_CAR_D);
                                break;
                            case RoutingProfileManager.PROFILE_SIN_ROAD_DEV:
                                paramsList.add(RoutingProfileManager.REQUEST_PARAM_SPAIN_SIN_A);
                                break;
                            // Returning here skips the outer break, so an unknown profile yields
                            // null rather than a list.
                            default:
                                return null;
                }
                // Needed so Spain does not fall through into the France case and append France
                // parameters as well.
                break;
            case ZONE_FRANCE:
                switch (profile) {
                    case RoutingProfileManager.PROFILE_FOOT:
                        paramsList.add(RoutingProfileManager.REQUEST_PARAM_FRANCE_FOOT);
                        break;
                    case RoutingProfileManager.PROFILE_ROUTIER:
                        paramsList.add(RoutingProfileManager.REQUEST_PARAM_FRANCE_ROUTIER);
                        break;
                    case RoutingProfileManager.PROFILE_4X4_1:
                        paramsList.add(RoutingProfileManager.REQUEST_PARAM_FRANCE_CAR_B);
                        break;
                    case RoutingProfileManager.PROFILE_4X4_2:
                        paramsList.add(RoutingProfileManager.REQUEST_PARAM_FRANCE_CAR_B);
                        paramsList.add(RoutingProfileManager.REQUEST_PARAM_FRANCE_CAR_C);
                        break;
                    case RoutingProfileManager.PROFILE_4X4_3:
                        paramsList.add(RoutingProfileManager.REQUEST_PARAM_FRANCE_CAR_B);
                        paramsList.add(RoutingProfileManager.REQUEST_PARAM_FRANCE_CAR_C);
                        paramsList.add(RoutingProfileManager.REQUEST_PARAM_FRANCE_CAR_D);
                        break;
                    case RoutingProfileManager.PROFILE_SIN_ROAD_DEV:
                        paramsList.add(RoutingProfileManager.REQUEST_PARAM_FRANCE_SIN_A);
                        break;
                    default:
                        return null;
                }
                break;
            case ZONE_PORTUGAL:
                switch (profile) {
                    case RoutingProfileManager.PROFILE_FOOT:
                        paramsList.add(RoutingProfileManager.REQUEST_PARAM_PORTUGAL_FOOT);
                        break;
                    case RoutingProfileManager.PROFILE_ROUTIER:
                        paramsList.add(RoutingProfileManager.REQUEST_PARAM_PORTUGAL_ROUTIER);
                        break;
                    case RoutingProfileManager.PROFILE_4X4_1:
                        paramsList.add(RoutingProfileManager.REQUEST_PARAM_PORTUGAL_CAR_B);
                        break;
                    case RoutingProfileManager.PROFILE_4X4_2:
                        paramsList.add(RoutingProfileManager.REQUEST_PARAM_PORTUGAL_CAR_B);
                        paramsList.add(RoutingProfileManager.REQUEST_PARAM_PORTUGAL_CAR_C);
                        break;
                    case RoutingProfileManager.PROFILE_4X4_3:
                        paramsList.add(RoutingProfileManager.REQUEST_PARAM_PORTUGAL_CAR_B);
                        paramsList.add(RoutingProfileManager.REQUEST_PARAM_PORTUGAL_CAR_C);
                        paramsList.add(RoutingProfileManager.REQUEST_PARAM_PORTUGAL_CAR_D);
                        break;
                    case RoutingProfileManager.PROFILE_SIN_ROAD_DEV:
                        paramsList.add(RoutingProfileManager.REQUEST_PARAM_PORTUGAL_SIN_A);
                        break;
                    default:
                        return null;
                }
                break;
            case ZONE_MAROC:

                switch (profile) {
                    case RoutingProfileManager.PROFILE_FOOT:
                        paramsList.add(RoutingProfileManager.REQUEST_PARAM_MAROC_FOOT);
                        break;
                    case RoutingProfileManager.PROFILE_ROUTIER:
                        paramsList.add(RoutingProfileManager.REQUEST_PARAM_MAROC_ROUTIER);
                        break;
                    case RoutingProfileManager.PROFILE_4X4_1:
                        paramsList.add(RoutingProfileManager.REQUEST_PARAM_MAROC_CAR_B);
                        break;
                    case RoutingProfileManager.PROFILE_4X4_2:
                        paramsList.add(RoutingProfileManager.REQUEST_PARAM_MAROC_CAR_B);
                        paramsList.add(RoutingProfileManager.REQUEST_PARAM_MAROC_CAR_C);
                        break;
                    case RoutingProfileManager.PROFILE_4X4_3:
                        paramsList.add(RoutingProfileManager.REQUEST_PARAM_MAROC_CAR_B);
                        paramsList.add(RoutingProfileManager.REQUEST_PARAM_MAROC_CAR_C);
                        paramsList.add(RoutingProfileManager.REQUEST_PARAM_MAROC_CAR_D);
                        break;
                    case RoutingProfileManager.PROFILE_SIN_ROAD_DEV:
                        paramsList.add(RoutingProfileManager.REQUEST_PARAM_MAROC_SIN_A);
                        break;
                    default:
                        return null;
                }
                break;
            // These four zones ignore the profile argument and always return their single
            // parameter, even for a profile that the zones above would reject as unknown.
            case ZONE_ALGERIE:
                paramsList.add(RoutingProfileManager.REQUEST_PARAM_ALGERIE_FOOT);
                break;
            case ZONE_TUNISIE:
                paramsList.add(RoutingProfileManager.REQUEST_PARAM_TUNISIE_FOOT);
                break;
            case ZONE_MAURITANIE:
                paramsList.add(RoutingProfileManager.REQUEST_PARAM_MAURITANIE_FOOT);
                break;
            case ZONE_SENEGAL:
                paramsList.add(RoutingProfileManager.REQUEST_PARAM_SENEGAL_FOOT);
                break;
            // Covers ZONE_NONE and any unlisted code.
            default:
                return null;
        }

        return paramsList;
    }

    /**
     * Returns the localized name of a zone; ZONE_NONE has its own label, and any other unlisted
     * code gets the generic unknown label.
     */
    public static String prettyString(Context context, int currentZone) {
        switch (currentZone) {
            case ZONE_NONE:
                return context.getString(R.string.none);
            case ZONE_MAROC:
                return context.getString(R.string.profile_maroc);
            case ZONE_FRANCE:
                return context.getString(R.string.profile_france);
            case ZONE_ALGERIE:
                return context.getString(R.string.profile_algerie);
            case ZONE_MAURITANIE:
                return context.getString(R.string.profile_mauritanie);
            case ZONE_SENEGAL:
                return context.getString(R.string.profile_senegal);
            case ZONE_TUNISIE:
                return context.getString(R.string.profile_tunisie);
            case ZONE_PORTUGAL:
                return context.getString(R.string.profile_portugal);
            case ZONE_SPAIN:
                return context.getString(R.string.profile_spain);
            default:
                return context.getString(R.string.unknown_masculin);
        }
    }

    /**
     * Returns the flag for a zone, falling back to a generic map icon for ZONE_NONE and unknown
     * codes instead of leaving the switch with null as RoutingProfileManager.drawable does.
     */
    public static Drawable flagDrawable(Context context, int currentZone) {
        switch (currentZone) {
            case RoutingZoneManager.ZONE_FRANCE:
                return AppCompatResources.getDrawable(context, R.drawable.ic_flag_france);
            case RoutingZoneManager.ZONE_MAROC:
                return AppCompatResources.getDrawable(context, R.drawable.ic_flag_morocco);
            case RoutingZoneManager.ZONE_ALGERIE:
                return AppCompatResources.getDrawable(context, R.drawable.ic_flag_algeria);
            case RoutingZoneManager.ZONE_MAURITANIE:
                return AppCompatResources.getDrawable(context, R.drawable.ic_flag_mauritania);
            case RoutingZoneManager.ZONE_PORTUGAL:
                return AppCompatResources.getDrawable(context, R.drawable.ic_flag_portugal);
            case RoutingZoneManager.ZONE_SPAIN:
                return AppCompatResources.getDrawable(context, R.drawable.ic_flag_spain);
            case RoutingZoneManager.ZONE_SENEGAL:
                return AppCompatResources.getDrawable(context, R.drawable.ic_flag_senegal);
            case RoutingZoneManager.ZONE_TUNISIE:
                return AppCompatResources.getDrawable(context, R.drawable.ic_flag_tunisia);
            default:
                return AppCompatResources.getDrawable(context, R.drawable.ic_map_white_24dp);
        }
    }

    /**
     * Returns the backing array itself rather than a copy, so a caller that writes into it changes
     * the zones every later caller sees.
     */
    public static int[] selectableZones() {
        return selectableZones;
    }
}
