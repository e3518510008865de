/*
 * Hosts two tabbed fragments, one for formulas and one for subscription, and passes web API
 * callbacks inherited from the base activity to whichever of them exists. onCreate sets up the tab
 * buttons and first shows the formulas fragment, and onToggle swaps the container's fragment while
 * keeping mCurrFrag in step, so pressing the current tab again does nothing. Each response handler
 * reads a numeric status from RESPONSE and a string CODE, logs them, and stops early when either
 * is missing. Subscription results go to OverTrackUser.getInstance() and are timestamped in
 * preferences before the subscription fragment is told to redraw. User results commit the names
 * and report to the formulas fragment.
 */
package com.talritec.globexplorer.Activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.Fragments.OverTrackFormulasFragment;
import com.talritec.globexplorer.Fragments.OverTrackSubscriptionFragment;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Models.LicensingApi.JsonApiResult;
import com.talritec.globexplorer.Models.OverTrack.OverTrackFormula;
import com.talritec.globexplorer.Models.OverTrack.OverTrackSubscription;
import com.talritec.globexplorer.Models.OverTrack.OverTrackUser;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.Views.DrawableAlignedToggleButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment fields start null and are filled on first creation, on a tab press, or by tag
 * lookup after recreation; every callback checks them for null, so a response only reaches the
 * fragments that exist at that moment.
 */
public class OverTrackAccountActivity extends GlobeXplorerActivity {

    private OverTrackFormulasFragment mFragOTFormulas;
    private OverTrackSubscriptionFragment mFragOTSub;
    /**
     * The fragment last put in the container, which onToggle checks so it never replaces a
     * fragment with itself.
     */
    private Fragment mCurrFrag;
    private DrawableAlignedToggleButton[] tabs;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.overtrack_account);

        DrawableAlignedToggleButton fbtn = (DrawableAlignedToggleButton) findViewById(R.id.formulas_tab);
        DrawableAlignedToggleButton sbtn = (DrawableAlignedToggleButton) findViewById(R.id.subscription_tab);
        // Kept so onToggle can mark the pressed button checked and all the others unchecked.
        tabs = new DrawableAlignedToggleButton[] { fbtn, sbtn };

        // Passing four nulls removes any left, top, right and bottom drawable from both tab
        // buttons.
        fbtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        sbtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        // On recreation the fragment manager restores the shown fragment itself. The fields here
        // are then looked up by tag, so callbacks reach the restored fragment.
        if (savedInstanceState == null) {
            // add initial fragment
            mFragOTFormulas = new OverTrackFormulasFragment();
            replaceFragment(mFragOTFormulas, OverTrackFormulasFragment.TAG);
        } else {
            mFragOTFormulas = (OverTrackFormulasFragment) getSupportFragmentManager().findFragmentByTag(OverTrackFormulasFragment.TAG);
            mFragOTSub = (OverTrackSubscriptionFragment) getSupportFragmentManager().findFragmentByTag(OverTrackSubscriptionFragment.TAG);
            mCurrFrag = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }

    }

    /**
     * mCurrFrag is set before committing because commit() runs the transaction later; a quick
     * second tab press already sees the new fragment and does not queue a duplicate replace. The
     * tag is what onCreate uses to find the fragment again after recreation.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        mCurrFrag = fragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, tag)
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume while isUserFirstNameLastNameSet() returns false, so a failed fetch
        // is retried the next time the activity comes back. A request is sent only with a non-null
        // username and a non-blank password: a password of "  " trims to length 0 and sends
        // nothing.
        if (!isUserFirstNameLastNameSet()) {
            // get user name
            String username = getUsername();
            if (username != null) {
                String password = getPassword();
                if (password != null && password.trim().length() > 0) {
                    webApiGetUser(username, password, true, null);
                }
            }

        }
    }
    
    public void onToggle(View v) {
    	for (DrawableAlignedToggleButton tab : tabs) {
    		// Only the entry equal to the pressed view ends up checked and all others are cleared,
    		// whatever state the press itself left the button in.
    		tab.setChecked(v.equals(tab));
    	}
        
        switch (v.getId()) {
            case R.id.formulas_tab:
                // Nothing is replaced when the formulas fragment is already current; an existing
                // instance is reused, so the field and the displayed fragment stay the same object
                // and callbacks keep reaching it.
                if (!(mCurrFrag instanceof OverTrackFormulasFragment)) {
                    if (mFragOTFormulas == null) {
                        mFragOTFormulas = new OverTrackFormulasFragment();
                    }
                    replaceFragment(mFragOTFormulas, OverTrackFormulasFragment.TAG);
                }
                break;
            case R.id.subscription_tab:
                if (!(mCurrFrag instanceof OverTrackSubscriptionFragment)) {
                    if (mFragOTSub == null) {
                        mFragOTSub = new OverTrackSubscriptionFragment();
                    }
                    replaceFragment(mFragOTSub, OverTrackSubscriptionFragment.TAG);
                }
                break;
        }
    }

    @Override
    public void onWebApiGetOverTrackFormulas(JSONObject response) {
        // When the formulas fragment has not been created, the response is dropped.
        if (mFragOTFormulas != null) {
            mFragOTFormulas.onWebApiGetOvertrackFormulas(response);
        }
    }

    @Override
    public void onWebApiRegisterDevice(int returnCode) {
        Logger.info("onWebApiRegisterDevice return code : " + returnCode);
        // The return code is always logged, but it reaches the subscription fragment only when
        // mFragOTSub exists.
        if (mFragOTSub != null) {
            mFragOTSub.onWebApiRegisterDevice(returnCode);
        }
    }

    @Override
    public void onWebApiGetLatestOngoingOverTrackSubscription(JSONObject response) {
        if (mFragOTSub != null) {
            // Set before any parsing, so the fragment learns the check took place even when the
            // response turns out to be unusable.
            mFragOTSub.setDidCheckLatestSubscription(true);
        }

        try {
            // get res, code and msg
            int res = -1;
            // A non-numeric RESPONSE leaves res at -1: "200" parses to 200, while "abc" throws
            // NumberFormatException, which is printed, and the handler then takes the early return
            // below.
            if (response.has(JsonApiResult.RESPONSE)) {
                try {
                    res = Integer.parseInt(response.getString(JsonApiResult.RESPONSE));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            String code = null;
            if (response.has(JsonApiResult.CODE)) {
                code = response.getString(JsonApiResult.CODE);
            }
            String msg = null;
            if (response.has(JsonApiResult.MESSAGE)) {
                msg = response.getString(JsonApiResult.MESSAGE);
            }

            Logger.info("onWebApiGetLatestValidOverTrackSubscription : res = " + res + ", code = " + code + ", msg = " + msg);

            // check we parsed res and code
            if (res == -1 || code == null) {
                // problem with response from server
                Logger.error("Unable to parse web api JSONObject because res = " + res + " and code = " + code);
                return;
            }

            // Only statuses 200 and 400 are acted on; any other status, such as 500, ends after
            // the log line.
            switch (res) {
                case 200:
                    // success
                    switch (code) {
                        case "Ok":
                            // nothing wrong with request, parse result
                            if (response.has(JsonApiResult.RESULTS)) {
                                JSONObject results = response.getJSONObject(JsonApiResult.RESULTS);
                                // The stored subscription is replaced only when OvertrackFormula,
                                // OvertrackProfile and OvertrackSubscription are all present; if
                                // any is missing, the previous subscription is kept, yet the check
                                // is still timestamped and the fragment still redrawn.
                                if (results.has("OvertrackFormula")) {
                                    JSONObject formula = results.getJSONObject("OvertrackFormula");
                                    if (results.has("OvertrackProfile")) {
                                        JSONArray profile = results.getJSONArray("OvertrackProfile");
                                        OverTrackFormula otFormula = new OverTrackFormula(formula, profile);
                                        // we have formula, now we need overtrack subscription
                                        if (results.has("OvertrackSubscription")) {
                                            JSONObject sub = results.getJSONObject("OvertrackSubscription");
                                            OverTrackSubscription overTrackSubscription = new OverTrackSubscription(sub, otFormula);
                                            OverTrackUser.getInstance().setLatestOngoingOverTrackSubscription(overTrackSubscription);
                                        }
                                    }
                                }
                                // apply() writes asynchronously; the current time records when the
                                // subscription was last checked.
                                GlobeXplorerApplication.getPreferencesEditor().putLong("timestamp_last_check_ot_subs", System.currentTimeMillis()).apply();
                                GlobeXplorerApplication.setDidCheckOverTrackSubscription(true);

                                if (mFragOTSub != null) {
                                    mFragOTSub.populateSubscriptionViews();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 400:
                    // client error
                    switch (code) {
                        case "MissingParameter":
                            // This exception is not a JSONException, so the catch below does not
                            // handle it and it propagates out of the callback.
                            throw new IllegalStateException("Api request " + Constants.getWebApiMethod(20) + " was called with missing parameters");
                        case "UserNotFound":
                            if (mFragOTSub != null) {
                                // An unknown user only switches the fragment to its sign-in
                                // layout; no timestamp or check flag is recorded.
                                mFragOTSub.setSignInLayoutVisible();
                            }
                            break;
                        case "SubscriptionNotFound":
                            // set timestamp to latest and notify latest is invalid
                            GlobeXplorerApplication.getPreferencesEditor().putLong("timestamp_last_check_ot_subs", System.currentTimeMillis()).apply();
                            GlobeXplorerApplication.setDidCheckOverTrackSubscription(true);
                            // A missing subscription counts as a completed check: the time and
                            // flag are recorded as on success, and null clears the stored
                            // subscription before the fragment redraws.
                            OverTrackUser.getInstance().setLatestOngoingOverTrackSubscription(null);

                            if (mFragOTSub != null) {
                                mFragOTSub.populateSubscriptionViews();
                            }
                            break;
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses res, code and msg the same way as the other handlers and logs them; no fragment or
     * stored state is touched.
     */
    @Override
    public void onWebApiAddOverTrackSubscriptionRequest(JSONObject response) {
        try {
            // get res, code and msg
            int res = -1;
            if (response.has(JsonApiResult.RESPONSE)) {
                try {
                    res = Integer.parseInt(response.getString(JsonApiResult.RESPONSE));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            String code = null;
            if (response.has(JsonApiResult.CODE)) {
                code = response.getString(JsonApiResult.CODE);
            }
            String msg = null;
            if (response.has(JsonApiResult.MESSAGE)) {
                msg = response.getString(JsonApiResult.MESSAGE);
            }

            Logger.info("onWebApiAddOverTrackSubscriptionRequest : res = " + res + ", code = " + code + ", msg = " + msg);

            // check we parsed res and code
            if (res == -1 || code == null) {
                // problem with response from server
                Logger.error("Unable to parse web api JSONObject because res = " + res + " and code = " + code);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWebApiGetUser(JSONObject response) {
        // Stays false unless a 200/Ok response carries a User object whose first and last names
        // were both read; this is the value the formulas fragment receives at the end.
        boolean namesWereSet = false;
        try {
            // get res, code and msg
            int res = -1;
            if (response.has(JsonApiResult.RESPONSE)) {
                try {
                    res = Integer.parseInt(response.getString(JsonApiResult.RESPONSE));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            String code = null;
            if (response.has(JsonApiResult.CODE)) {
                code = response.getString(JsonApiResult.CODE);
            }
            String msg = null;
            if (response.has(JsonApiResult.MESSAGE)) {
                msg = response.getString(JsonApiResult.MESSAGE);
            }

            Logger.info("onWebApiGetUser : res = " + res + ", code = " + code + ", msg = " + msg);

            // check we parsed res and code
            if (res == -1 || code == null) {
                // problem with response from server
                Logger.error("Unable to parse web api JSONObject because res = " + res + " and code = " + code);
                // This return skips the fragment notification at the end, so the fragment is told
                // here. A JSONException does not skip it.
                if (mFragOTFormulas != null) {
                    mFragOTFormulas.onWebApiGetUser(false);
                }
                return;
            }

            switch (res) {
                case 200:
                    // success
                    switch (code) {
                        case "Ok":
                            // nothing wrong with request, parse result
                            if (response.has(JsonApiResult.RESULTS)) {
                                JSONObject results = response.getJSONObject(JsonApiResult.RESULTS);
                                if (results.has("User")) {
                                    JSONObject user = results.getJSONObject("User");

                                    // getString throws JSONException when a key is absent, so a
                                    // User without "lastname" reaches the catch before either name
                                    // is committed, and the fragment is then told false.
                                    String firstname = user.getString("firstname");
                                    String lastname = user.getString("lastname");

                                    if (firstname != null) {
                                        commitFirstName(firstname);
                                        Logger.info("User first name commit to SharedPreferences");
                                    }
                                    if (lastname != null) {
                                        commitLastName(lastname);
                                        Logger.info("User last name commit to SharedPreferences");
                                    }

                                    if (firstname != null && lastname != null) {
                                        // this fragment might want to know when user has first and last name
                                        namesWereSet = true;
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached after success, after unhandled statuses or codes, and after a JSONException, so
        // on each of those paths the formulas fragment hears once per response.
        if (mFragOTFormulas != null) {
            mFragOTFormulas.onWebApiGetUser(namesWereSet);
        }
    }


}
