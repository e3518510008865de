/*
 * Maps integer routing-profile codes to the icon and localized label shown for them. It also holds
 * the request-parameter strings that RoutingZoneManager.requestParams combines per zone and
 * profile. A profile travels as a plain int from 0 to 5, so any int may arrive, and both lookup
 * methods need a fallback for codes outside that range.
 */
package com.talritec.globexplorer.Managers.OverTrack;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import com.talritec.globexplorer.R;

public class RoutingProfileManager {

    /**
     * Profile codes run from 0 to 5. The three 4X4 codes are ordered tiers:
     * RoutingZoneManager.requestParams gives each higher tier the parameters of the lower ones
     * plus one more.
     */
    public static final int PROFILE_FOOT = 0;
    public static final int PROFILE_ROUTIER = 1;
    public static final int PROFILE_SIN_ROAD_DEV = 2;
    public static final int PROFILE_4X4_1 = 3;
    public static final int PROFILE_4X4_2 = 4;
    public static final int PROFILE_4X4_3 = 5;
    /**
     * Same value as PROFILE_FOOT, so a default profile is handled exactly as walking by every
     * switch here and in RoutingZoneManager.
     */
    public static final int DEFAULT_PROFILE = 0;

    /**
     * Strings that RoutingZoneManager.requestParams adds to the list for a zone and profile; for
     * Spain, France, Portugal and Maroc, the CAR_B, CAR_C and CAR_D values stack up for the higher
     * 4X4 tiers.
     */
    public static final String REQUEST_PARAM_SPAIN_FOOT = "spainFoot";
    public static final String REQUEST_PARAM_SPAIN_ROUTIER = "spainRoutier";
    public static final String REQUEST_PARAM_SPAIN_SIN_A = "spainSinA";
    public static final String REQUEST_PARAM_SPAIN_CAR_B = "spainCarB";
    public static final String REQUEST_PARAM_SPAIN_CAR_C = "spainCarC";
    public static final String REQUEST_PARAM_SPAIN_CAR_D = "spainCarD";

    public static final String REQUEST_PARAM_FRANCE_FOOT = "franceFoot2";
    public static final String REQUEST_PARAM_FRANCE_ROUTIER = "franceRoutier";
    public static final String REQUEST_PARAM_FRANCE_SIN_A = "franceSinA";
    public static final String REQUEST_PARAM_FRANCE_CAR_B = "franceCarB";
    public static final String REQUEST_PARAM_FRANCE_CAR_C = "franceCarC";
    public static final String REQUEST_PARAM_FRANCE_CAR_D = "franceCarD";
    public static final String REQUEST_PARAM_FRANCE_CAR_E = "franceCarE";

    public static final String REQUEST_PARAM_PORTUGAL_FOOT  = "portugalFoot";
    public static final String REQUEST_PARAM_PORTUGAL_ROUTIER = "portugalRoutier";
    public static final String REQUEST_PARAM_PORTUGAL_SIN_A = "portugalSinA";
    public static final String REQUEST_PARAM_PORTUGAL_CAR_B = "portugalCarB";
    public static final String REQUEST_PARAM_PORTUGAL_CAR_C = "portugalCarC";
    public static final String REQUEST_PARAM_PORTUGAL_CAR_D = "portugalCarD";

    public static final String REQUEST_PARAM_MAROC_FOOT  = "maroc";
    public static final String REQUEST_PARAM_MAROC_ROUTIER = "marocRoutier";
    public static final String REQUEST_PARAM_MAROC_CAR_B = "marocCarB";
    public static final String REQUEST_PARAM_MAROC_CAR_C = "marocCarC";
    public static final String REQUEST_PARAM_MAROC_CAR_D = "marocCarD";
    public static final String REQUEST_PARAM_MAROC_SIN_A = "marocSinA";

    /**
     * Algerie, Tunisie, Mauritanie and Senegal have a single value each, which requestParams
     * returns whatever profile is asked for.
     */
    public static final String REQUEST_PARAM_ALGERIE_FOOT  = "algerie";

    public static final String REQUEST_PARAM_TUNISIE_FOOT  = "tunisie";

    public static final String REQUEST_PARAM_MAURITANIE_FOOT  = "mauritanie";

    public static final String REQUEST_PARAM_SENEGAL_FOOT  = "senegal";


    /**
     * Returns the icon for a profile code, and all three 4X4 tiers share one icon; any code
     * outside 0..5 falls out of the switch to null, so callers must check the result before using
     * it.
     */
    public static Drawable drawable(Context context, int profile) {

        switch (profile) {
            case PROFILE_FOOT:
                return AppCompatResources.getDrawable(context, R.drawable.ic_directions_walk_white_32dp);
            case PROFILE_4X4_1:
            case PROFILE_4X4_2:
            case PROFILE_4X4_3 :
                return AppCompatResources.getDrawable(context,R.drawable.ic_4x4_sin);
            case PROFILE_ROUTIER:
                return AppCompatResources.getDrawable(context,R.drawable.ic_directions_car_white_32dp);
            case PROFILE_SIN_ROAD_DEV:
                return AppCompatResources.getDrawable(context,R.drawable.ic_moto_sin);
        }
        return null;
    }

    /**
     * Returns the localized label for a profile; unlike drawable, an unknown code yields the
     * generic unknown string rather than null, so this method does not signal an unknown code to
     * its caller.
     */
    public static String prettyString(Context context, int profile) {
        switch (profile) {
            case PROFILE_FOOT:
                return context.getString(R.string.profile_foot);
            case PROFILE_ROUTIER:
                return context.getString(R.string.profile_car);
            case PROFILE_4X4_1:
                return context.getString(R.string.profile_tt_basic);
            case PROFILE_4X4_2:
                return context.getString(R.string.profile_tt_standard);
            case PROFILE_4X4_3:
                return context.getString(R.string.profile_tt_premium);
            case PROFILE_SIN_ROAD_DEV:
                return context.getString(R.string.profile_sin_road);
            default:
                return context.getString(R.string.unknown_masculin);
        }
    }

}
