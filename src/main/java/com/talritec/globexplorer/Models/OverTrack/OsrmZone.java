/*
 * Represents a routing zone that is either parsed from JSON or built from values. It exposes the
 * zone id, a display name picked by the app locale, and a drawable picked by id.
 */
package com.talritec.globexplorer.Models.OverTrack;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OsrmZone {

    public static final String
        JSON_KEY_ID = "id",
        JSON_KEY_NAME = "name",
            JSON_KEY_DISPLAY_NAME_EN = "display_name_en",
            JSON_KEY_DISPLAY_NAME_FR = "display_name_fr";

    private int id;
    private String displayNameEn;
    private String displayNameFr;

    public OsrmZone(JSONObject jsonObject){

        // id is -1 when the key is missing or its value is not an integer string.
        this.id = -1;
        try {

            if (jsonObject.has(JSON_KEY_ID)) {
                try {
                    this.id = Integer.parseInt(jsonObject.getString(JSON_KEY_ID));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (jsonObject.has(JSON_KEY_DISPLAY_NAME_EN)) {
                this.displayNameEn = jsonObject.getString(JSON_KEY_DISPLAY_NAME_EN);
            }

            if (jsonObject.has(JSON_KEY_DISPLAY_NAME_FR)) {
                this.displayNameFr = jsonObject.getString(JSON_KEY_DISPLAY_NAME_FR);
            }

        } catch (JSONException e1) {
            // A JSONException here leaves any display name not yet read as null.
            e1.printStackTrace();
        }
    }

    public OsrmZone(int id, String displayNameEn, String displayNameFr) {
        this.id = id;
        this.displayNameEn = displayNameEn;
        this.displayNameFr = displayNameFr;
    }

    public int getId() {
        return id;
    }

    public String getDisplayName() {
        // Returns the French name when the app locale is French and the English name otherwise;
        // either can be null if its key was absent.
        return GlobeXplorerApplication.isLocaleFr() ? displayNameFr : displayNameEn;
    }

    public int getImageResourceId(){
        // Ids 1 to 8 each map to a fixed flag drawable, and any other id, including -1, gets the
        // generic map icon.
        switch (id) {
            case 1: {
                return R.drawable.ic_flag_france;
            }
            case 2: {
                return R.drawable.ic_flag_morocco;
            }
            case 3: {
                return R.drawable.ic_flag_algeria;
            }
            case 4: {
                return R.drawable.ic_flag_mauritania;
            }
            case 5: {
                return R.drawable.ic_flag_senegal;
            }
            case 6: {
                return R.drawable.ic_flag_tunisia;
            }
            case 7: {
                return R.drawable.ic_flag_portugal;
            }
            case 8: {
                return R.drawable.ic_flag_spain;
            }
            default:
                return R.drawable.ic_map_white_24dp;
        }
    }
}
