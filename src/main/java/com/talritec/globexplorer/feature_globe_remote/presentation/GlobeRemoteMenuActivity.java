/*
 * Shows a two-tab Globe Remote menu. On first creation, the intent extra EXTRA_OPEN_AT_TAB selects
 * which fragment is added and which tab is checked. The tabs are ToggleButtons inside a
 * RadioGroup, and checking one replaces the fragment through onTabItemCheckedChangeListener. The
 * toolbar's back button closes the activity and its order button opens the shop link through
 * HelperUtils.
 */
package com.talritec.globexplorer.feature_globe_remote.presentation;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.HelperUtils;
import com.talritec.globexplorer.databinding.GlobeRemoteMenuBinding;

/**
 * Tabbable menu activity for the Globe Remote settings and functions
 */
public class GlobeRemoteMenuActivity extends GlobeRemoteBluetoothParentActivity {

    /**
     * Read as an int; TAB_GENERAL or TAB_USER_MANUAL are the values handled.
     */
    public static final String EXTRA_OPEN_AT_TAB = "open_at_tab";

    // tabs
    public static final int TAB_GENERAL = 0; // this tab will be opened if no tab is specified (default tab)
    public static final int TAB_USER_MANUAL = 1;

    // default tab to be selected initially
    private static final int DEFAULT_TAB = TAB_GENERAL;

    private GlobeRemoteMenuBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = GlobeRemoteMenuBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();

        setContentView(view);

        // After recreation the FragmentManager restores the shown fragment itself, so adding again
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            int openAtTab = DEFAULT_TAB;

            // A missing extra falls back to DEFAULT_TAB. An unknown value such as 5 matches
            // neither branch, so no fragment is added and no tab is checked.
            if(getIntent() != null)
                openAtTab = getIntent().getIntExtra(EXTRA_OPEN_AT_TAB, DEFAULT_TAB);
            if(openAtTab == TAB_GENERAL) {
                getSupportFragmentManager().beginTransaction()
                        .setReorderingAllowed(true)
                        .add(R.id.fragment_container, GlobeRemoteSettingsGeneralFragment.class, null)
                        .commit();

                // The change listener is attached later in setupLayouts, so this check does not
                // fire it and the added fragment is not immediately replaced.
                binding.tabLayout.check(R.id.tab_general);
                // ToggleButtons do not uncheck each other inside a RadioGroup, so both states are
                // set explicitly.
                binding.tabGeneral.setChecked(true);
                binding.tabUserManual.setChecked(false);

            } else if(openAtTab == TAB_USER_MANUAL) {
                getSupportFragmentManager().beginTransaction()
                        .setReorderingAllowed(true)
                        .add(R.id.fragment_container, GlobeRemoteUserManualFragment.class, null)
                        .commit();

                binding.tabLayout.check(R.id.tab_user_manual);
                binding.tabGeneral.setChecked(false);
                binding.tabUserManual.setChecked(true);
            }

        }

        setupLayouts();
    }

    /**
     * Sets up the different tab layout and fragment contents.
     */
    private void setupLayouts() {

        setupTabLayout();
        setupToolbar();
    }

    /**
     * Tab change logic for the tab layout linked with the tabItems.
     */
    private final RadioGroup.OnCheckedChangeListener onTabItemCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // filter the radio group selection to make sure only one element is selected
            for(int i = 0; i < radioGroup.getChildCount(); i++) {
                // The cast requires every child of the group to be a ToggleButton; each one except
                // the selected id is unchecked.
                ToggleButton btn = (ToggleButton) radioGroup.getChildAt(i);
                btn.setChecked(btn.getId() == checkedId);
            }

            if(checkedId == R.id.tab_general) {

                // replace rather than add keeps a single fragment in the container.
                getSupportFragmentManager()
                        .beginTransaction()
                        .setReorderingAllowed(true)
                        .replace(R.id.fragment_container, GlobeRemoteSettingsGeneralFragment.class, null)
                        .commit();

            } else if(checkedId == R.id.tab_user_manual) {

                getSupportFragmentManager()
                        .beginTransaction()
                        .setReorderingAllowed(true)
                        .replace(R.id.fragment_container, GlobeRemoteUserManualFragment.class, null)
                        .commit();
            }
        }
    };

    private void setupTabLayout() {
        binding.tabLayout.setOnCheckedChangeListener(onTabItemCheckedChangeListener);

        for(int i = 0; i < binding.tabLayout.getChildCount(); i++) {
            final ToggleButton btn = (ToggleButton) binding.tabLayout.getChildAt(i);

            btn.setOnClickListener((view) -> {
                // a click toggles the button off; a selected tab stays checked
                btn.setChecked(true);
                // Checking the group fires onTabItemCheckedChangeListener, which swaps the
                // fragment.
                binding.tabLayout.check(btn.getId());
            });
        }
    }

    private void setupToolbar() {

        // Only closes this activity; the inherited Bluetooth connection is left open.
        binding.toolbar.toolbarBackBtn.setOnClickListener((view) -> finish());
        binding.toolbar.toolbarOrderBtn.setOnClickListener((view) -> {
            HelperUtils.openGlobeRemoteShopUrl(this);
        });
    }
}
