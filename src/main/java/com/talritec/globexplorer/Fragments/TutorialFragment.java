/*
 * Shows an eleven-page tutorial in a ViewPager with a tab strip, Previous and Next buttons and an
 * info line. CustomPagerAdapter creates one PageFragment per index and passes the index in its
 * arguments; PageFragment uses the welcome layout for index 0 and a screenshot plus explanation
 * text for the others. A page-change listener keeps currentPage, the button texts and the info
 * line in step with the pager. Next on the last page calls the host activity's Callback, which the
 * host must implement or onAttach throws.
 */
package com.talritec.globexplorer.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Managers.BitmapManager;
import com.talritec.globexplorer.R;

public class TutorialFragment extends Fragment {
    /**
     * Page count shared by the adapter, the offscreen limit and both buttons; the last index, 11 -
     * 1 = 10, is the finish page and matches the last PageFragment position constant.
     */
    private final int NUM_PAGES = 11;
    /**
     * Index of the selected page, changed only in onPageSelected and read by both buttons to step
     * the pager.
     */
    private int currentPage = 0;

    Callback listener;

    private CustomPagerAdapter adapter;
    private ViewPager pager;
    private TabLayout tabLayout;

    private Button nextButton;
    private Button previousButton;
    private TextView infoTextView;

    private LinearLayout buttonLayout;
    private LinearLayout.LayoutParams buttonLayoutParams;

    public TutorialFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Implemented by the host activity to learn that Finish was pressed on the last page.
     */
    public interface Callback {
        void onTutorialFinished();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host without Callback fails at attach time with a message naming the activity.
        try {
            listener = (Callback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity " + context.toString()
                    + " must implement TutorialFragment.EventListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.tutorial_container_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        // The child fragment manager nests the pages inside this fragment, so they are removed
        // together with it.
        adapter = new CustomPagerAdapter(getChildFragmentManager());

        pager = view.findViewById(R.id.tutorial_container_pager);
        pager.setAdapter(adapter);
        // Keeps up to 11 pages on each side alive, so with 11 pages none is destroyed and
        // re-created while swiping and no screenshot is decoded again.
        pager.setOffscreenPageLimit(NUM_PAGES);
        tabLayout = view.findViewById(R.id.tutorial_container_tab_layout);
        // Builds one tab per adapter page; the adapter gives no titles, so the tabs only mark the
        // position.
        tabLayout.setupWithViewPager(pager);

        // The initial button and info state set at the end of this method matches what case 0 sets
        // here.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;

                switch (position) {
                    case 0:
                        previousButton.setVisibility(View.GONE);
                        infoTextView.setVisibility(View.VISIBLE);
                        infoTextView.setText(getString(R.string.tutorial_swipe_info));

                        nextButton.setText(getString(R.string.tutorial_start_button));
                        break;

                    // Allowed as a case label because NUM_PAGES is a final field initialized with
                    // a constant; with 11 pages this is index 10.
                    case (NUM_PAGES - 1):
                        previousButton.setVisibility(View.VISIBLE);
                        if (GlobeXplorerApplication.getPreferences().getBoolean("first_run_version_2.2.0.0", false)) {
                            infoTextView.setText(getString(R.string.tutorial_replay_from_settings_info));
                            infoTextView.setVisibility(View.VISIBLE);
                        } else {
                            // INVISIBLE rather than GONE, so the info line still takes up its
                            // space.
                            infoTextView.setVisibility(View.INVISIBLE);
                        }

                        nextButton.setText(getString(R.string.tutorial_finish_button));
                        break;

                    default:
                        previousButton.setVisibility(View.VISIBLE);
                        infoTextView.setVisibility(View.INVISIBLE);

                        nextButton.setText(getString(R.string.tutorial_next_button));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        // Start state for page 0: Start text on Next, no Previous button and the swipe hint.
        nextButton = view.findViewById(R.id.tutorial_container_next_btn);
        nextButton.setText(getResources().getString(R.string.tutorial_start_button));
        nextButton.setOnClickListener(onNextClickListener);
        nextButton.setVisibility(View.VISIBLE);
        previousButton = view.findViewById(R.id.tutorial_container_previous_btn);
        previousButton.setOnClickListener(onPreviousClickListener);
        previousButton.setVisibility(View.GONE);
        infoTextView = view.findViewById(R.id.tutorial_container_info_text_view);
        infoTextView.setText(getString(R.string.tutorial_swipe_info));
        infoTextView.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener onPreviousClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // On page 0 nothing happens; Previous is hidden there anyway.
            if (currentPage >= 1) {
                pager.setCurrentItem(currentPage - 1);
            }
        }
    };

    private View.OnClickListener onNextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // From pages 0 to 9 Next moves one page on, e.g. 9 to 10; on page 10 it reads Finish
            // and notifies the host instead.
            if (currentPage < (NUM_PAGES - 1)) {
                pager.setCurrentItem(currentPage + 1);
            } else {
                listener.onTutorialFinished();
            }
        }
    };

    /**
     * One tutorial page whose content depends only on its "currentPage" argument, so a page
     * rebuilt by the pager adapter shows the same content.
     */
    public static class PageFragment extends Fragment {
        /**
         * Page indices as used by the adapter; 0 is the welcome page and 1 to 10 each select a
         * screenshot and text below.
         */
        public static final int POSITION_WELCOME = 0;
        public static final int POSITION_MAPVIEW_LONG_PRESS = 1;
        public static final int POSITION_MAPVIEW_LONG_PRESS_OVER_MULTIPLE = 2;
        public static final int POSITION_MAPVIEW_SELECT_POINT = 3;
        public static final int POSITION_NAVIGATION_LONG_PRESS = 4;
        public static final int POSITION_LIBRARY_SHARE_MENU = 5;
        public static final int POSITION_LIBRARY_GO_MENU = 6;
        public static final int POSITION_LIBRARY_WPT_CREATION = 7;
        public static final int POSITION_LIBRARY_WPT_CREATION_OPTIONS_MENU = 8;
        public static final int POSITION_LIBRARY_FILE_FROM_SUB_MENU = 9;
        public static final int POSITION_LIBRARY_GPX_IMPORT_SELECTION_DIALOG = 10;

        private ImageView screenshot;
        private TextView versionNumberTextView;
        private TextView explanationTextView;

        public PageFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            View view = null;
            final Bundle bundle = getArguments();

            if (bundle != null) {
                // getInt returns 0 when the key is missing, which selects the welcome page.
                int currentPage = bundle.getInt("currentPage");

                if (currentPage == 0) {
                    view = inflater.inflate(R.layout.tutorial_welcome_page, container, false);

                    if (versionNumberTextView == null) {
                        //noinspection ConstantConditions
                        versionNumberTextView = view.findViewById(R.id.tutorial_version_number);
                        // The welcome page shows a version label written into the code, not one
                        // read from the installed package.
                        versionNumberTextView.setText("2.13.0.0");
                    }
                } else {
                    // Pages 1 to 10 share one layout and differ only in the screenshot and text
                    // set below.
                    view = inflater.inflate(R.layout.tutorial_page_layout, container, false);

                    if (screenshot == null) {
                        //noinspection ConstantConditions
                        screenshot = view.findViewById(R.id.tutorial_screenshot);
                    }
                    if (explanationTextView == null) {
                        //noinspection ConstantConditions
                        explanationTextView = view.findViewById(R.id.tutorial_explanation_text_view);
                    }
                }

                // Index 0 has no case and falls to default, since the welcome layout has no
                // screenshot or explanation view; an index above 10 would leave the shared layout
                // empty.
                switch (currentPage) {
                    case POSITION_MAPVIEW_LONG_PRESS:
                        // Every case decodes its screenshot through BitmapManager with 360 and 640
                        // as the size arguments, and sets text through getText, which keeps any
                        // styling in the string resource.
                        screenshot.setImageBitmap(BitmapManager.decodeSampledBitmapFromResource(getResources(), R.drawable.tutorial_mapview_long_press, 360, 640));
                        explanationTextView.setText(getText(R.string.tutorial_mapview_long_press_txt));
                        break;

                    case POSITION_MAPVIEW_LONG_PRESS_OVER_MULTIPLE:
                        screenshot.setImageBitmap(BitmapManager.decodeSampledBitmapFromResource(getResources(), R.drawable.tutorial_mapview_long_press_over_mutliple, 360, 640));
                        explanationTextView.setText(getText(R.string.tutorial_mapview_long_press_over_mutliple_txt));
                        break;

                    case POSITION_MAPVIEW_SELECT_POINT:
                        screenshot.setImageBitmap(BitmapManager.decodeSampledBitmapFromResource(getResources(), R.drawable.tutorial_mapview_select_point, 360, 640));
                        explanationTextView.setText(getText(R.string.tutorial_mapview_select_point_txt));
                        break;

                    case POSITION_NAVIGATION_LONG_PRESS:
                        screenshot.setImageBitmap(BitmapManager.decodeSampledBitmapFromResource(getResources(), R.drawable.tutorial_navigation_long_press, 360, 640));
                        explanationTextView.setText(getText(R.string.tutorial_navigation_long_press_txt));
                        break;

                    case POSITION_LIBRARY_SHARE_MENU:
                        screenshot.setImageBitmap(BitmapManager.decodeSampledBitmapFromResource(getResources(), R.drawable.tutorial_library_share_menu, 360, 640));
                        explanationTextView.setText(getText(R.string.tutorial_library_share_menu_txt));
                        break;

                    case POSITION_LIBRARY_GO_MENU:
                        screenshot.setImageBitmap(BitmapManager.decodeSampledBitmapFromResource(getResources(), R.drawable.tutorial_library_go_menu, 360, 640));
                        explanationTextView.setText(getText(R.string.tutorial_library_go_menu_txt));
                        break;

                    case POSITION_LIBRARY_WPT_CREATION:
                        screenshot.setImageBitmap(BitmapManager.decodeSampledBitmapFromResource(getResources(), R.drawable.tutorial_library_wpt_creation, 360, 640));
                        explanationTextView.setText(getText(R.string.tutorial_library_wpt_creation_txt));
                        break;

                    case POSITION_LIBRARY_WPT_CREATION_OPTIONS_MENU:
                        screenshot.setImageBitmap(BitmapManager.decodeSampledBitmapFromResource(getResources(), R.drawable.tutorial_library_wpt_creation_options_menu, 360, 640));
                        explanationTextView.setText(getText(R.string.tutorial_library_wpt_creation_options_menu_txt));
                        break;

                    case POSITION_LIBRARY_FILE_FROM_SUB_MENU:
                        screenshot.setImageBitmap(BitmapManager.decodeSampledBitmapFromResource(getResources(), R.drawable.tutorial_library_file_from_sub_menu, 360, 640));
                        explanationTextView.setText(getText(R.string.tutorial_library_file_from_sub_menu_txt));
                        break;

                    case POSITION_LIBRARY_GPX_IMPORT_SELECTION_DIALOG:
                        screenshot.setImageBitmap(BitmapManager.decodeSampledBitmapFromResource(getResources(), R.drawable.tutorial_library_gpx_import_selection_dialog, 360, 640));
                        explanationTextView.setText(getText(R.string.tutorial_library_gpx_import_selection_dialog_txt));
                        break;

                    default:
                        break;
                }
            }
            // Without arguments no layout is inflated and the page has no view.
            return view;
        }
    }

    /**
     * Serves the pages to the ViewPager; FragmentStatePagerAdapter may destroy pages and keep only
     * their saved state.
     */
    private class CustomPagerAdapter extends FragmentStatePagerAdapter {
        public CustomPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int index) {
            // Called only when the pager needs a page it does not already hold; the index travels
            // in the arguments so a re-created page shows the same content.
            final Fragment fragment = new PageFragment();
            final Bundle bundle = new Bundle();

            bundle.putInt("currentPage", index);
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public int getCount() {
            // Must equal the number of page indices PageFragment handles, 0 to 10.
            return NUM_PAGES;
        }
    }
}
