/*
 * Builds a subscription from a JSON record and a formula the caller has already resolved, parsing
 * the id, paid amount and three dates. It then decides, once, whether the subscription is ongoing
 * at the moment of construction. The day-count methods all measure against that same captured
 * moment, so their results do not move forward while an instance lives; a fresh instance is needed
 * to refresh them. A static comparator sorts lists by modification date, newest first.
 */
package com.talritec.globexplorer.Models.OverTrack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/*
OverTrack subscription.
 */
public class OverTrackSubscription
{
    private int id = -1;
    /**
     * Captured once at construction; isOngoing and all day counts are relative to this instant,
     * not to the time of the call.
     */
    private Date now = new Date(System.currentTimeMillis());

    private Date dateStart;
    private Date dateEnd;
    private Date dateModified;
    private boolean isOngoing;

    private double paidAmountTTC = -1;

    private OverTrackFormula formula;

    /**
     * Start and end values are dates only, so each parses to midnight in the device's default time
     * zone.
     */
    private static final SimpleDateFormat startEndDf =
            new SimpleDateFormat("yyyy-MM-dd");

    private static final SimpleDateFormat modifiedDf =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Key names of the subscription JSON record; the constructor reads id, paid amount TTC, start
     * date, end date and modified.
     */
    private static class JsonObject
    {
        static final String KEY_ID = "id";
        static final String KEY_INVOICE_ID_REF = "invoice_id_reference";
        static final String KEY_ORDER_ID_REF = "order_id_reference";
        static final String KEY_PRESTASHOP_ID_REF = "prestashop_id_reference";
        static final String KEY_USERNAME = "username";
        static final String KEY_USER_ID = "user_id";
        static final String KEY_OVERTRACK_FORMULA_ID = "overtrack_formula_id";
        static final String KEY_PRIMARY_DEVICE_ID = "primary_device_id";
        static final String KEY_PAID_AMOUNT_TTC = "paid_amount_ttc";
        static final String KEY_PAID_AMOUNT_HT = "paid_amount_ht";
        static final String KEY_START_DATE = "start_date";
        static final String KEY_END_DATE = "end_date";
        static final String KEY_NOTE = "note";
        static final String JSON_EVENT_CREATED = "created";
        static final String JSON_EVENT_MODIFIED = "modified";

    }

    public OverTrackSubscription(JSONObject jsonObject, OverTrackFormula formula)
    {
        this.formula = formula;

        try
        {
            if (jsonObject.has(JsonObject.KEY_ID))
            {
                try
                {
                    id = Integer.parseInt(jsonObject.getString(JsonObject.KEY_ID));
                }
                catch (NumberFormatException nfe)
                {
                    nfe.printStackTrace();
                }
            }
            if (jsonObject.has(JsonObject.KEY_PAID_AMOUNT_TTC))
            {
                try
                {
                    // Stays -1 when the key is missing or the value is not a number.
                    paidAmountTTC = Double.parseDouble(jsonObject.getString(JsonObject.KEY_PAID_AMOUNT_TTC));
                }
                catch (NumberFormatException nfe)
                {
                    nfe.printStackTrace();
                }
            }

            if (jsonObject.has(JsonObject.KEY_START_DATE))
            {
                try
                {
                    dateStart = startEndDf.parse(jsonObject.getString(JsonObject.KEY_START_DATE));
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
            }

            if (jsonObject.has(JsonObject.KEY_END_DATE))
            {
                try
                {
                    dateEnd = startEndDf.parse(jsonObject.getString(JsonObject.KEY_END_DATE));
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
            }

            // A modified value without a time part fails to parse, leaving dateModified null,
            // which the comparator sorts last.
            if (jsonObject.has(JsonObject.JSON_EVENT_MODIFIED))
            {
                try
                {
                    dateModified = modifiedDf.parse(jsonObject.getString(JsonObject.JSON_EVENT_MODIFIED));
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Start_date and end_date must both have parsed, because both dates are read here. The
        // range is start-inclusive and end-exclusive, so a subscription stops being ongoing at
        // midnight starting its end date.
        isOngoing =
            now.before(dateEnd) &&
            (now.getTime() >= dateStart.getTime());
    }

    public OverTrackFormula getFormula()
    {
        return formula;
    }

    /**
     * Counts from now if ongoing, from the start date if the subscription has not begun, and gives
     * 0 once it has ended. TimeUnit.convert truncates, so 1.9 days left gives 1.
     */
    public int getDaysRemaining()
    {
        long startTime;
        if(isOngoing)
        {
            startTime = now.getTime();
        }
        else if(now.before(getDateStart()))
        {
            startTime = dateStart.getTime();
        }
        else return 0;

        long milliDiff = dateEnd.getTime()- startTime;
        return (int)TimeUnit.DAYS.convert(milliDiff, TimeUnit.MILLISECONDS);

    }


    public int getDaysConsumed()
    {
       // Returns 0 for a subscription that starts in the future.
       if (now.getTime() < dateStart.getTime()) return 0;

        long startTime;
        long endTime;
        // If ongoing, counts the time from the start date to now; otherwise it counts the full
        // start-to-end span. The subtraction below is "later minus earlier" in both branches, so
        // the result is never negative. For example, 2.5 days after the start it returns 2.
        if(isOngoing)
        {
            startTime = now.getTime();
            endTime = dateStart.getTime();
        }
        else
        {
            startTime =  dateEnd.getTime();
            endTime = dateStart.getTime();
        }

        long milliDiff = startTime - endTime;

        return  (int)TimeUnit.DAYS.convert( milliDiff, TimeUnit.MILLISECONDS);

    }


    public int getDaysTotal()
    {
        // Whole days between the start and end dates, truncated.
        long milliDiff = dateEnd.getTime() - dateStart.getTime();
        return (int)TimeUnit.DAYS.convert(milliDiff, TimeUnit.MILLISECONDS);
    }


    public int getId() {return id;}

    /**
     * Delegates to the formula, so this throws if the subscription was built with a null formula.
     */
    public int getLevel() {return this.formula.getLevel();}

    public double getPaidAmountTTC() { return paidAmountTTC; }

    public Date getDateStart() { return dateStart; }

    public Date getDateEnd() { return dateEnd; }

    public Date getDateModified() { return dateModified; }

    public boolean isOngoing() { return isOngoing; }


//Sort by modification date, most recent first
    private static final Comparator<OverTrackSubscription> dateComparator =
        new Comparator<OverTrackSubscription>()
        {
            @Override
            public int compare(OverTrackSubscription a, OverTrackSubscription b)
            {
                // Both dates set: descending by time. Only one set: the dated subscription comes
                // first. Neither set: treated as equal.
                if(a.dateModified != null &&
                    b.dateModified != null)
                {
                    return Long.compare(b.dateModified.getTime(),
                        a.dateModified.getTime());
                }
                if(a.dateModified != null) return -1;
                if(b.dateModified != null) return 1;
                return 0;

            }

    };


    public static void sortByDate(List<OverTrackSubscription> list)
    {
        // Collections.sort is stable, so subscriptions without a modified date keep their relative
        // order at the end of the list.
        Collections.sort(list, dateComparator);
    }

}
