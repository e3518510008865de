/*
 * Shows the signed-in user's OverTrack subscription, or a sign-in panel when the account is not
 * verified. Signing in goes through AccountManager; the returned token is handed to the host
 * activity, which is asked to register the device. onWebApiRegisterDevice receives that
 * registration's HTTP code and, on success, asks for the latest subscription.
 * populateSubscriptionViews reads the result from the OverTrackUser singleton and fills the
 * status, end date, formula and profile rows. The didCheckLatestSubscription flag is kept across
 * recreation and decides whether onResume asks the web API again or redraws from cached data.
 */
package com.talritec.globexplorer.Fragments;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.talritec.globexplorer.Activities.GlobeXplorerActivity;
import com.talritec.globexplorer.Adapters.RecyclerAdapters.OverTrackFormulasRecyclerAdapter;
import com.talritec.globexplorer.Adapters.RecyclerAdapters.OverTrackProfilesRecyclerAdapter;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Models.OverTrack.OverTrackSubscription;
import com.talritec.globexplorer.Models.OverTrack.OverTrackUser;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.Logger;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OverTrackSubscriptionFragment extends Fragment {
    public static final String TAG = "OverTrackSubscriptionFragment";
    /**
     * Host activity, set in onAttach; web requests, the username, error toasts and most strings
     * come from it.
     */
    private GlobeXplorerActivity parent;

    /**
     * When true, onResume redraws from the cached subscription instead of requesting it again;
     * only the setter and saved-state restoration change it.
     */
    private boolean didCheckLatestSubscription;

    /**
     * Gives the day without a leading zero, the abbreviated month name in the default locale and a
     * four-digit year.
     */
    private final SimpleDateFormat displayFormat = new SimpleDateFormat("d MMM yyyy");

    private ScrollView subDetailLayout;
    private LinearLayout signInLayout;
    private LinearLayout subStateLoadingLayout;
    private LinearLayout subStateLayout;
    private RelativeLayout subEndDateLayout;
    private TextView subStatusTextView;
    private ImageView subStatusImageView;

    /**
     * Loaded and tinted once in onAttach, then shared by the status icon and by the formula row
     * binding.
     */
    private Drawable iconCheck;
    private Drawable iconCross;
    private Drawable backgroundNormal;
    private Drawable backgroundAccent;
    private Drawable buttonBackgroundNormal;
    private Drawable buttonBackgroundAccent;

    private TextView accountNameTextView;
    private TextView subEndDateTextView;

    private LinearLayout mySubLoadingLayout;
    private LinearLayout mySubLayout;

    private LinearLayout myActiveProfilesLoadingLayout;
    private LinearLayout myActiveProfilesLayout;

    private LinearLayout subscribedLayout;

    /**
     * Copied from the "prefs_accountVerified" preference when the view is created; a successful
     * device registration sets it to true, and this class never writes the preference back.
     */
    private boolean accountVerified = false;

    public OverTrackSubscriptionFragment() { }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // AppCompatResources may return null, hence the null checks before tinting below.
        iconCheck = AppCompatResources.getDrawable(context, R.drawable.ic_check_white_24dp);
        iconCross = AppCompatResources.getDrawable(context, R.drawable.ic_close_black_32dp);

        backgroundNormal = AppCompatResources.getDrawable(context, R.drawable.info_highlight_background);
        backgroundAccent = AppCompatResources.getDrawable(context, R.drawable.accent_highlight_bakground);

        buttonBackgroundNormal = AppCompatResources.getDrawable(context, R.drawable.button_dark_blue_background);
        buttonBackgroundAccent = AppCompatResources.getDrawable(context, R.drawable.button_accent_background);

        // Tinting changes these shared drawable instances, so every view given them shows a white
        // check and a warning-coloured cross.
        if (iconCheck != null) {
            DrawableCompat.setTint(iconCheck, Color.WHITE);
        }

        if (iconCross != null) {
            DrawableCompat.setTint(iconCross, ContextCompat.getColor(context, R.color.colorWarning));
        }

        // A host that is not GlobeXplorerActivity fails here, at attach time, rather than on the
        // first use of parent.
        try {
            parent = (GlobeXplorerActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Parent activity is not an instance of GlobeXplorerActivity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a fresh creation the flag stays false, so the first onResume asks the web API.
        if (savedInstanceState != null) {
            didCheckLatestSubscription = savedInstanceState.getBoolean("did_check", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.overtrack_subscription_details, container, false);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        subDetailLayout = view.findViewById(R.id.sub_detail_layout);
        signInLayout = view.findViewById(R.id.sign_in_layout);
        subStateLoadingLayout = view.findViewById(R.id.sub_state_loading_layout);
        subStateLayout = view.findViewById(R.id.sub_state_layout);
        subEndDateLayout = view.findViewById(R.id.sub_end_date_layout);
        subStatusTextView = view.findViewById(R.id.sub_status_text_view);
        subStatusImageView = view.findViewById(R.id.sub_status_image_view);
        accountNameTextView = view.findViewById(R.id.account_name_text_view);
        subEndDateTextView = view.findViewById(R.id.sub_end_date_text_view);
        mySubLoadingLayout = view.findViewById(R.id.my_sub_loading_layout);
        mySubLayout = view.findViewById(R.id.my_sub_layout);
        myActiveProfilesLoadingLayout = view.findViewById(R.id.my_active_profiles_loading_layout);
        myActiveProfilesLayout = view.findViewById(R.id.my_active_profiles_layout);
        subscribedLayout = view.findViewById(R.id.subscribed_layout);

        Button button = view.findViewById(R.id.sign_in_create_account_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManager accountManager = AccountManager.get(parent);

                // Requests a "Full access" token for an account of type "fr.globexplorer.auth.v1";
                // passing the activity lets the system show its account chooser or add-account
                // screens, and the null handler runs the callback on the main thread.
                accountManager.getAuthTokenByFeatures("fr.globexplorer.auth.v1", "Full access",
                        null,
                        parent,
                        null,
                        null,
                        new AccountManagerCallback<Bundle>() {
                            @Override
                            public void run(AccountManagerFuture<Bundle> future) {
                                try {
                                    // getResult throws if the user cancels or the authenticator or
                                    // network fails; every such failure is only logged, leaving
                                    // the sign-in panel on screen.
                                    Bundle bundle = future.getResult();
                                    String authToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);

                                    // The token string goes to commitUsername; registration then
                                    // sends getUsername with the Android id and the Build
                                    // manufacturer, model and product.
                                    parent.commitUsername(authToken);
                                    parent.webApiRegisterDeviceQuiet(parent.getUsername(), GlobeXplorerApplication.getAndroidId(), Build.MANUFACTURER, Build.MODEL, Build.PRODUCT);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Logger.error(e.getMessage());
                                }
                            }
                        },
                        null);
            }
        });

        // Read once per view creation, so a later preference change is only seen on the next view;
        // onWebApiRegisterDevice can still set the field meanwhile.
        accountVerified = GlobeXplorerApplication.getPreferences().getBoolean("prefs_accountVerified", false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved so a recreated fragment keeps redrawing from the cached subscription instead of
        // requesting it again.
        outState.putBoolean("did_check", didCheckLatestSubscription);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Verified and not yet checked means a web request; verified and checked means an
        // immediate redraw; not verified means the sign-in panel.
        if (accountVerified) {
            subDetailLayout.setVisibility(View.VISIBLE);
            signInLayout.setVisibility(View.GONE);

            if (!didCheckLatestSubscription) {
                parent.webApiGetLatestOngoingOverTrackSubscription(parent.getUsername());
            } else {
                populateSubscriptionViews();
            }
        } else {
            subDetailLayout.setVisibility(View.GONE);
            signInLayout.setVisibility(View.VISIBLE);
        }
    }

    public void populateSubscriptionViews() {
        // getContext is null once the fragment is detached, and the fragment's getString used
        // below would then throw, so the method returns without touching any view.
        if (getContext() == null || parent == null || parent.isFinishing()) {
            return;
        }

        subDetailLayout.setVisibility(View.VISIBLE);
        signInLayout.setVisibility(View.GONE);

        // Replaces the status spinner with the status row for every outcome, including no
        // subscription.
        subStateLoadingLayout.setVisibility(View.GONE);
        subStateLayout.setVisibility(View.VISIBLE);

        OverTrackSubscription subscription = OverTrackUser.getInstance().getLatestOngoingOverTrackSubscription();

        // Three outcomes: none (cross, no end date, no formula block), ongoing (check, end date,
        // formula and profiles) and ended (cross, end date, no formula block).
        if (subscription == null) {
            subStatusTextView.setText(parent.getString(R.string.no_subscription));
            subStatusImageView.setImageDrawable(iconCross);
            subEndDateLayout.setVisibility(View.GONE);
            subscribedLayout.setVisibility(View.GONE);
        } else {
            Date endDate = subscription.getDateEnd();

            if (subscription.isOngoing()) {
                subStatusTextView.setText(parent.getString(R.string.ongoing));
                subStatusImageView.setImageDrawable(iconCheck);
                subEndDateTextView.setText(displayFormat.format(endDate));
                subEndDateLayout.setVisibility(View.VISIBLE);
                subscribedLayout.setVisibility(View.VISIBLE);

                mySubLoadingLayout.setVisibility(View.GONE);
                myActiveProfilesLoadingLayout.setVisibility(View.GONE);

                if (parent != null) {
                    // Cleared first so that repeated calls, such as one per onResume once the
                    // check is done, do not stack duplicate rows.
                    mySubLayout.removeAllViews();
                    LayoutInflater inflater = LayoutInflater.from(parent);
                    LinearLayout layout1 = (LinearLayout) inflater.inflate(R.layout.overtrack_formula_item, mySubLayout, false);
                    OverTrackFormulasRecyclerAdapter.ViewHolder viewHolder1 = new OverTrackFormulasRecyclerAdapter.ViewHolder(layout1);
                    // Rows are built by hand through the recycler adapters' static ViewHolder
                    // binding, reusing this fragment's drawables, with 1 passed as the position
                    // argument.
                    OverTrackFormulasRecyclerAdapter.bindViewHolder(viewHolder1, subscription.getFormula(), 1, iconCheck, iconCross, backgroundNormal, backgroundAccent, buttonBackgroundNormal, buttonBackgroundAccent);
                    mySubLayout.addView(layout1);

                    myActiveProfilesLayout.removeAllViews();
                    // One profile row per profile of the subscription's formula; an empty list
                    // leaves the section empty.
                    for (int i = 0; i < subscription.getFormula().getOverTrackProfiles().size(); i++) {
                        LayoutInflater inflater2 = LayoutInflater.from(parent);
                        LinearLayout layout2 = (LinearLayout) inflater2.inflate(R.layout.overtrack_profile_item, myActiveProfilesLayout, false);
                        OverTrackProfilesRecyclerAdapter.ViewHolder viewHolder2 = new OverTrackProfilesRecyclerAdapter.ViewHolder(layout2);
                        OverTrackProfilesRecyclerAdapter.bindViewHolder(viewHolder2, subscription.getFormula().getOverTrackProfiles().get(i));
                        myActiveProfilesLayout.addView(layout2);
                    }
                }
            } else {
                String end = displayFormat.format(endDate);

                // An ended subscription still shows its end date but hides the formula and profile
                // block.
                subStatusTextView.setText(getString(R.string.finished_feminin));
                subStatusImageView.setImageDrawable(iconCross);
                subEndDateTextView.setText(end);
                subEndDateLayout.setVisibility(View.VISIBLE);
                subscribedLayout.setVisibility(View.GONE);
            }
        }

        // The account name is set after every outcome, including no subscription.
        if (parent != null) {
            accountNameTextView.setText(parent.getUsername());
        }
    }

    public void onWebApiRegisterDevice(int responseCode) {
        // Both HTTP 200 and 503 count as success, showing the details and requesting the
        // subscription; any other code returns to the sign-in panel with an error toast.
        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == 503) {
            accountVerified = true;

            subDetailLayout.setVisibility(View.VISIBLE);
            signInLayout.setVisibility(View.GONE);

            parent.webApiGetLatestOngoingOverTrackSubscription(parent.getUsername());
        } else {
            subDetailLayout.setVisibility(View.GONE);
            signInLayout.setVisibility(View.VISIBLE);

            parent.toastError(R.string.errorWhileRegisteringDevice);
        }
    }

    /**
     * Shows only the sign-in panel; does not change accountVerified, so the next onResume still
     * follows the stored flag.
     */
    public void setSignInLayoutVisible() {
        subDetailLayout.setVisibility(View.GONE);
        signInLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Setting true makes the next onResume redraw from OverTrackUser without a web request; the
     * value is also saved in onSaveInstanceState.
     */
    public void setDidCheckLatestSubscription(boolean didCheckLatestSubscription) {
        this.didCheckLatestSubscription = didCheckLatestSubscription;
    }
}
