/*
 * Builds a tracking profile from a JSON object, then gives a display name in the app's language
 * and an icon chosen by numeric id. Each field is read only when its key is present, so missing
 * keys leave the defaults (id -1, level 0, false, null). Bad numbers are printed and skipped field
 * by field. A JSONException stops reading at the field that failed, which leaves every later field
 * at its default.
 */
package com.talritec.globexplorer.Models.OverTrack;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OverTrackProfile
{
    /**
     * Stays -1 when the key is missing or its value is not an integer, and getImageResourceId then
     * returns -1.
     */
    private int id = -1;
    private String name;
    private String displayNameEn;
    private String displayNameFr;
    private boolean active;
    private int level;

    private static final String JSON_KEY_ID = "id";
    private static final String JSON_KEY_NAME = "name";
    private static final String JSON_KEY_DISPLAY_NAME_EN = "display_name_en";
    private static final String JSON_KEY_DISPLAY_NAME_FR = "display_name_fr";
    private static final String JSON_KEY_ACTIVE = "active";
    private static final String JSON_KEY_LEVEL = "level";


    public OverTrackProfile(JSONObject jsonObject)
    {
        try
        {
            if (jsonObject.has(JSON_KEY_ID))
            {
                try
                {
                    // The value is read as a string and then parsed, so "14" gives 14. A
                    // non-numeric value throws NumberFormatException, which is caught here so that
                    // the remaining keys are still read.
                    this.id = Integer.parseInt(jsonObject.getString(JSON_KEY_ID));
                }
                catch (NumberFormatException nfe)
                {
                    nfe.printStackTrace();
                }
            }
            if (jsonObject.has(JSON_KEY_NAME))
            {
                this.name = jsonObject.getString(JSON_KEY_NAME);
            }
            if (jsonObject.has(JSON_KEY_DISPLAY_NAME_EN))
            {
                this.displayNameEn = jsonObject.getString(JSON_KEY_DISPLAY_NAME_EN);
            }
            if (jsonObject.has(JSON_KEY_DISPLAY_NAME_FR))
            {
                this.displayNameFr = jsonObject.getString(JSON_KEY_DISPLAY_NAME_FR);
            }
            if (jsonObject.has(JSON_KEY_ACTIVE))
            {
                // A value that cannot be read as a boolean throws JSONException, which jumps to
                // the outer catch and skips the level field.
                this.active = jsonObject.getBoolean(JSON_KEY_ACTIVE);
            }
            if (jsonObject.has(JSON_KEY_LEVEL))
            {
                try
                {
                    // Level stays 0 when the key is missing or the value is not an integer.
                    this.level = Integer.parseInt(jsonObject.getString(JSON_KEY_LEVEL));
                }
                catch (NumberFormatException nfe)
                {
                    nfe.printStackTrace();
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    public String getDisplayName()
    {
        // Returns null when the JSON had no display name for the current language.
        return GlobeXplorerApplication.isLocaleFr() ? displayNameFr : displayNameEn;
    }

    public boolean isActive()
    {
        return active;
    }

    public int getId()
    {
        return id;
    }

    public int getLevel() {
        return level;
    }

    //Maps the profile id to its icon
    public int getImageResourceId()
    {
        // Only ids 14 to 19 map to an icon. Any other id, including the default -1, returns -1,
        // which is not a drawable resource, so callers must check for it.
        switch(this.id)
        {
            case 14:
                return R.drawable.ic_trace_tt1_white_24;
            case 17:
                return R.drawable.ic_directions_walk_white_32dp;
            case 18:
                return R.drawable.ic_moto_sin;
            case 19:
                return R.drawable.ic_directions_car_white_32dp;
            case 15:
                return R.drawable.ic_trace_tt3_white_24;
            case 16:
                return R.drawable.ic_trace_tt4_white_24;
            default:
                return -1;
        }
    }

}
