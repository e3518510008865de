/*
 * Shows one of two tutorial pages, picked by the integer "page" argument that onCreate reads and
 * checks. onCreateView inflates a shared layout, wires a back arrow that closes the dialog, and
 * then fills the screenshot and explanation text for the chosen page. The first page has two
 * steps: its next and previous buttons swap the image, the text and each other's visibility in
 * place. The second page is a single screen. Callers must set the "page" argument before the
 * fragment is created, or onCreate throws.
 */
package com.talritec.globexplorer.Fragments.DialogFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritec.globexplorer.Managers.BitmapManager;
import com.talritec.globexplorer.R;

/**
 * A fragment displaying a series of tutorials to the user.
 */
public class TutorialStyleDialogFragment extends AppDialogFragment {

    /**
     * Constant use by Activity to identify which page of Fragment to display.
     */
    public static final int PAGE_2_3_1_OVER_TRACK_SAVE_TO_LIBRARY = 0;

    /**
     * Constant use by Activity to identify which page of Fragment to display.
     */
    public static final int PAGE_2_3_1_OVER_TRACK_SETTINGS_CONFIG = 1;

    /**
     * Class tag. Can be used for debugging or logging.
     */
    public final static String TAG = TutorialStyleDialogFragment.class.getSimpleName();

    /**
     * -1 means no page was given. onCreate rejects it, but any other value passes the check; a
     * value other than the two constants matches no case below and leaves the inflated layout as
     * it is.
     */
    private int page = -1;

    /**
     * Default constructor for {@code TutorialStyleDialogFragment}.
     */
    public TutorialStyleDialogFragment () {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both missing arguments and a missing "page" key leave -1 here, which leads to the
        // exception below.
        if (getArguments() != null)
            page = getArguments().getInt("page", -1);

        if (page == -1) {
            throw new IllegalStateException("Tutorial style page number has not been set !");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.tutorial_style_layout, container, false);

        ImageView backArrowImageView = (ImageView) root.findViewById(R.id.backArrowImageView);
        backArrowImageView.setVisibility(View.VISIBLE);
        backArrowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike dismiss(), this call does not throw if the tap comes after the host has
                // saved its state.
                dismissAllowingStateLoss();
            }
        });

        ImageView screenshot = (ImageView) root.findViewById(R.id.tutorial_screenshot);
        TextView explanationTextView = (TextView) root.findViewById(R.id.tutorial_explanation_text_view);

        // Only the first page makes this button row visible; the second page leaves it as the
        // layout defines it.
        RelativeLayout layout = (RelativeLayout) root.findViewById(R.id.button_layout);
        // These are final because the anonymous listeners below capture them and toggle each
        // other's visibility.
        final Button previousBtn = (Button) root.findViewById(R.id.previous_btn);
        final Button nextBtn = (Button) root.findViewById(R.id.next_btn);

        // Apply configuration depending on page number
        switch (page) {

            case PAGE_2_3_1_OVER_TRACK_SAVE_TO_LIBRARY:

                layout.setVisibility(View.VISIBLE);
                // This is step one: only "next" shows. The two listeners keep exactly one of the
                // pair visible.
                previousBtn.setVisibility(View.GONE);
                nextBtn.setVisibility(View.VISIBLE);

                // Every screenshot here is requested at 360 by 640.
                screenshot.setImageBitmap(BitmapManager.decodeSampledBitmapFromResource(getResources(), R.drawable.tutorial_save_over_track, 360, 640));
                explanationTextView.setText("Sauvegardez vos traces depuis le menu d'Over Track.");

                nextBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moves to step two. The bitmap is decoded again on each tap; nothing is
                        // cached.
                        previousBtn.setVisibility(View.VISIBLE);
                        nextBtn.setVisibility(View.GONE);
                        screenshot.setImageBitmap(BitmapManager.decodeSampledBitmapFromResource(getResources(), R.drawable.tutorial_over_track_icon, 360, 640));
                        explanationTextView.setText("Vos traces Over Track se distinguent des traces classiques par un petit icone rouge.");
                    }
                });

                previousBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        previousBtn.setVisibility(View.GONE);
                        nextBtn.setVisibility(View.VISIBLE);
                        // Restores step one exactly as set above, so the image and text must be
                        // kept in sync with that setup.
                        screenshot.setImageBitmap(BitmapManager.decodeSampledBitmapFromResource(getResources(), R.drawable.tutorial_save_over_track, 360, 640));
                        explanationTextView.setText("Sauvegardez vos traces depuis le menu d'Over Track.");
                    }
                });

                break;

            // This is a single screen, so no button listeners are set here.
            case PAGE_2_3_1_OVER_TRACK_SETTINGS_CONFIG:
                screenshot.setImageBitmap(BitmapManager.decodeSampledBitmapFromResource(getResources(), R.drawable.tutorial_over_track_config, 360, 640));
                explanationTextView.setText("Configurez l'apparence des traces Over Track dans Réglages de l'application.");
                break;
        }

        return root;
    }
}
