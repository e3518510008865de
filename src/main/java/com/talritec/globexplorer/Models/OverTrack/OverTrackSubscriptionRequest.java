/*
 * Parses a subscription request record from JSON into an id, a user id, a formula id and a
 * creation timestamp. Each field keeps its default (-1 or null) when its key is missing or its
 * value fails to parse. A JSONException stops reading at the field that failed.
 */
package com.talritec.globexplorer.Models.OverTrack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/*
    Keeps track of requests for new subscriptions.
 */
public class OverTrackSubscriptionRequest
{
    private int id = -1;
    private int userId = -1;
    private int overTrackFormulaId = -1;
    private Date dateCreated;

    /**
     * Parses in the device's default time zone. A date-only string throws ParseException, which is
     * caught, leaving dateCreated null.
     */
    private static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static final String JSON_KEY_ID = "id";
    private static final String JSON_KEY_USER_ID = "user_id";
    private static final String JSON_KEY_OVERTRACK_FORMULA_ID = "overtrack_formula_id";
    private static final String JSON_KEY_CREATED = "created";


    public OverTrackSubscriptionRequest(JSONObject jsonObject)
    {
        try
        {
            if (jsonObject.has(JSON_KEY_ID))
            {
                try
                {
                    // Read as a string and then parsed. The NumberFormatException is caught per
                    // field, so a bad id still lets the user id, formula id and creation date be
                    // read.
                    id = Integer.parseInt(jsonObject.getString(JSON_KEY_ID));
                }
                catch (NumberFormatException nfe)
                {
                    nfe.printStackTrace();
                }
            }
            if (jsonObject.has(JSON_KEY_USER_ID))
            {
                try
                {
                    userId = Integer.parseInt(jsonObject.getString(JSON_KEY_USER_ID));
                }
                catch (NumberFormatException nfe)
                {
                    nfe.printStackTrace();
                }
            }
            if (jsonObject.has(JSON_KEY_OVERTRACK_FORMULA_ID))
            {
                try
                {
                    // Stays -1 when missing or non-numeric, which no real formula id matches if
                    // ids are positive.
                    overTrackFormulaId = Integer.parseInt(jsonObject.getString(JSON_KEY_OVERTRACK_FORMULA_ID));
                }
                catch (NumberFormatException nfe)
                {
                    nfe.printStackTrace();
                }
            }
            if (jsonObject.has(JSON_KEY_CREATED))
            {
                try
                {
                    dateCreated = dateFormat.parse(jsonObject.getString(JSON_KEY_CREATED));
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (JSONException e)
        {
            // Any field read after the one that threw keeps its default.
            e.printStackTrace();
        }
    }
}
