/*
 * Describes one subscription formula parsed from JSON, with an optional array of profiles attached
 * to it. Both constructors go through init. The level field drives the level sort and the upgrade
 * check, while the fixed id constants drive the calculated maximum track count. The static helpers
 * sort formula lists in place by price or by level.
 */
package com.talritec.globexplorer.Models.OverTrack;

import com.talritec.globexplorer.GlobeXplorerApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OverTrackFormula {
    /**
     * These fixed ids are compared with the parsed id in getCalculatedTrackCountMax.
     */
    public static final int
        ID_DEMO = 18,
        ID_BASIC = 14,
        ID_STANDARD = 15,
        ID_PREMIUM = 16,
        ID_ECO = 17;

    public static final int TRACK_SAVE_COUNT_UNLIMITED = 9999;

    private static final String
            JSON_KEY_ID = "id",
            JSON_KEY_DISPLAY_NAME_EN = "display_name_en",
            JSON_KEY_DISPLAY_NAME_FR = "display_name_fr",
            JSON_KEY_DAY_COUNT = "day_count",
            JSON_KEY_LEVEL = "level",
            JSON_KEY_PRICE_EUROS = "price_euros",
            JSON_KEY_PURCHASE_URL = "purchase_url",
            JSON_KEY_TRACK_SAVE = "track_save",
            JSON_KEY_ACTIVE = "active",
            JSON_KEY_SUBSCRIPTION_REQUEST_VALID_HOURS = "subscription_request_valid_hours",
            JSON_KEY_TRACK_ALTERNATIVES = "track_alternatives";

    /**
     * Sorts by descending price because the comparator returns right minus left. With left 10 and
     * right 5 it returns -5, so the 10 formula comes first. A null on either side compares as
     * equal.
     */
    private static final Comparator<OverTrackFormula> priceComparator = new Comparator<OverTrackFormula>() {

        @Override
        public int compare(OverTrackFormula leftFormula, OverTrackFormula rightFormula) {
            if(leftFormula == null || rightFormula == null)
            {
                return 0;
            }
            return rightFormula.priceEuros - leftFormula.priceEuros;
        }
    };

    /**
     * Sorts by descending level, and a null formula or an unset level of -1 compares as equal to
     * anything.
     */
    private static final Comparator<OverTrackFormula> levelComparator = new Comparator<OverTrackFormula>() {

        @Override
        public int compare(OverTrackFormula leftFormula, OverTrackFormula rightFormula) {
            if(leftFormula == null || rightFormula == null || leftFormula.level == -1 || rightFormula.level == -1)
            {
                return 0;
            }
            return rightFormula.level - leftFormula.level;
        }
    };

    /**
     * The id and level keep -1 when absent or unparseable, and the numeric fields without an
     * initializer default to 0.
     */
    private int id = -1;
    private int priceEuros;
    private int dayCount;
    private int trackSaveCount = 0; // 9999 - unlimited
    private int subscriptionRequestValidHours;
    private int level = -1; // 0 = demo

    private String displayNameFr;
    private String displayNameEn;
    private String purchaseUrl;

    private boolean active;
    private boolean alternativesEnabled;

    private List<OverTrackProfile> overTrackProfiles;


    public OverTrackFormula(JSONObject jsonObject, JSONArray jsonArrayProfiles){
        init(jsonObject, jsonArrayProfiles);
    }

    public OverTrackFormula(JSONObject jsonObject){
        init(jsonObject, null);
    }

    private void init(JSONObject jsonObject, JSONArray jsonArrayProfiles){

        // The list is created before any parsing, so getOverTrackProfiles never returns null, even
        // after a JSON error.
        this.overTrackProfiles = new ArrayList<>();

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

            if (jsonObject.has(JSON_KEY_LEVEL)) {
                try {
                    this.level = Integer.parseInt(jsonObject.getString(JSON_KEY_LEVEL));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (jsonObject.has(JSON_KEY_PRICE_EUROS)) {
                try {
                    this.priceEuros = Integer.parseInt(jsonObject.getString(JSON_KEY_PRICE_EUROS));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (jsonObject.has(JSON_KEY_DAY_COUNT)) {
                try {
                    this.dayCount = Integer.parseInt(jsonObject.getString(JSON_KEY_DAY_COUNT));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (jsonObject.has(JSON_KEY_PURCHASE_URL)) {
                this.purchaseUrl = jsonObject.getString(JSON_KEY_PURCHASE_URL);
            }

            if (jsonObject.has(JSON_KEY_SUBSCRIPTION_REQUEST_VALID_HOURS)) {
                try {
                    this.subscriptionRequestValidHours = Integer.parseInt(jsonObject.getString(JSON_KEY_SUBSCRIPTION_REQUEST_VALID_HOURS));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (jsonObject.has(JSON_KEY_TRACK_SAVE)) {
                try {
                    this.trackSaveCount = Integer.parseInt(jsonObject.getString(JSON_KEY_TRACK_SAVE));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (jsonObject.has(JSON_KEY_TRACK_ALTERNATIVES)) {
                // These flags are read with getBoolean, unlike the numeric keys, which are read as
                // strings and then parsed.
                this.alternativesEnabled = jsonObject.getBoolean(JSON_KEY_TRACK_ALTERNATIVES);
            }

            if (jsonObject.has(JSON_KEY_ACTIVE)) {
                this.active = jsonObject.getBoolean(JSON_KEY_ACTIVE);
            }

            // fill predefined OverTrackProfiles associated to this OverTrackFormula
            if(jsonArrayProfiles != null){
                // Each array element becomes one profile; a JSONException on any element ends the
                // loop, keeping the profiles already added.
                for (int i = 0; i < jsonArrayProfiles.length(); i++) {
                    OverTrackProfile profile = new OverTrackProfile(jsonArrayProfiles.getJSONObject(i));
                    overTrackProfiles.add(profile);
                }
            }

        } catch (JSONException e1) {
            // A JSONException stops the remaining keys from being read, and the fields parsed so
            // far keep their values.
            e1.printStackTrace();
        }
    }

    public int getId() {
        return id;
    }

    public String getDisplayName() {
        // Picks the French name when the app locale is French; a missing key yields null.
        return GlobeXplorerApplication.isLocaleFr() ? displayNameFr : displayNameEn;
    }

    public int getPriceEuros() {
        return priceEuros;
    }

    public int getDayCount() {
        return dayCount;
    }

    public String getPurchaseUrl() {
        return purchaseUrl;
    }

    public int getSubscriptionRequestValidHours() {
        return subscriptionRequestValidHours;
    }

    public int getTrackSaveCount() {
        return trackSaveCount;
    }

    public boolean isAlternativesEnabled() {
        return alternativesEnabled;
    }

    public boolean isActive() {
        return active;
    }

    public int getLevel() {
        return level;
    }

    public List<OverTrackProfile> getOverTrackProfiles() {
        return overTrackProfiles;
    }

    /**
     * The maximum comes from the id rather than from JSON: basic and eco give 1, standard gives 4,
     * premium and demo give 6, and any other id, including -1, gives -1.
     */
    public int getCalculatedTrackCountMax(){
        switch (id) {
            case ID_BASIC:
            case ID_ECO: {
                return 1;
            }
            case ID_STANDARD: {
                return 4;
            }
            case ID_PREMIUM:
            case ID_DEMO: {
                return 6;
            }
        }
        return -1;
    }

    public static void sortByLevel(List<OverTrackFormula> overTrackFormulas){
        // Sorts the caller's list in place.
        Collections.sort(overTrackFormulas, levelComparator);
    }

    public static void sortByPrice(List<OverTrackFormula> overTrackFormulas){
        Collections.sort(overTrackFormulas, priceComparator);
    }

    /**
     * Throws if either level is unset (-1) or 0; otherwise it is an upgrade only when the new
     * level is strictly higher. Current 2 and new 3 give true, while equal levels give false.
     */
    public static boolean isUpgrade(OverTrackFormula currentFormula, OverTrackFormula newFormula){
        if(currentFormula.getLevel() == -1 || newFormula.getLevel() == -1){
            throw new IllegalStateException("One of the OverTrackSubscriptions to compare has an unset value to its level");
        }else if(currentFormula.getLevel() == 0 || newFormula.getLevel() == 0){
            throw new IllegalStateException("No upgrade can be made from a subscription who's formula level is 0 (demo formula) and therefore checking for an upgrade should not be done.");
        }
        return (newFormula.getLevel() > currentFormula.getLevel());
    }
}
