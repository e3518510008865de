/*
 * Walks every help entry of the settings screen's more menu, and its about button, in one test,
 * checking what each opened screen or dialog fragment loads or starts. Activities started by
 * settings are built from the intent Robolectric recorded. The click helper idles the main looper,
 * so posted work such as fragment transactions has run before the next lookup. The changelog's
 * buttons are pressed one after another on the same fragment view, and its OK button records in
 * preferences that the 2.13.0 changelog was shown.
 */
package com.talritec.globexplorer.Activities;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.talritec.globexplorer.Fragments.DialogFragments.ChangelogDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.TutorialStyleDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.VideoTutorialLinksDialogFragment;
import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.feature_globe_remote.presentation.GlobeRemoteMenuActivity;
import com.talritec.globexplorer.feature_settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help, tutorial, video links, changelog and credits, opened from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    @Test
    public void helpTutorialVideoLinksChangelogAndCreditsOpenFromSettings() throws Exception {
        // Host.prepare returns the application, used below to open the packaged assets.
        Application app = Host.prepare();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // The more menu is opened again before each entry.
        click(settings.findViewById(R.id.settings_more_menu_toggle_btn));
        click(settings.findViewById(R.id.settings_help));
        // getNextStartedActivity takes the recorded intent off the queue, so each later check
        // reads the activity just started.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("file:///android_asset/html/index-fr.html", shadowOf((WebView) help.findViewById(R.id.HELP_webView)).getLastLoadedUrl());
        // Opening the asset throws if the page is not packaged, so the loaded URL is known to
        // point at a real file.
        app.getAssets().open("html/index-fr.html").close();

        click(settings.findViewById(R.id.settings_more_menu_toggle_btn));
        click(settings.findViewById(R.id.settings_tutorial));
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        View next = tutorial.findViewById(R.id.tutorial_container_next_btn);
        // Eleven taps on next go past the last page; the tutorial then finishes itself.
        for (int page = 0; page < 11; page++) {
            click(next);
        }
        assertTrue(tutorial.isFinishing());

        click(settings.findViewById(R.id.settings_more_menu_toggle_btn));
        click(settings.findViewById(R.id.settings_video_link_button));
        // The video links dialog is found through the fragment manager by its TAG, then its
        // library link is tapped.
        click(fragment(settings, VideoTutorialLinksDialogFragment.TAG).requireView().findViewById(R.id.video_link_library_button));
        Intent video = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // The link opened is the video_link_library string, viewed with ACTION_VIEW.
        assertEquals(settings.getString(R.string.video_link_library), video.getDataString());

        click(settings.findViewById(R.id.settings_more_menu_toggle_btn));
        click(settings.findViewById(R.id.settings_changelog));
        View changelog = fragment(settings, ChangelogDialogFragment.TAG).requireView();
        // This changelog entry opens the tutorial style dialog over the changelog, whose view is
        // used again afterwards.
        click(changelog.findViewById(R.id.changelog_2_3_1_save_over_track_to_library));
        View style = fragment(settings, TutorialStyleDialogFragment.TAG).requireView();
        click(style.findViewById(R.id.next_btn));
        // Next shows the style tutorial's following page, checked by its French text.
        assertEquals("Vos traces Over Track se distinguent des traces classiques par un petit icone rouge.",
                ((TextView) style.findViewById(R.id.tutorial_explanation_text_view)).getText().toString());
        click(changelog.findViewById(R.id.changelog_2_6_0_over_track_subscription));
        // The Over Track subscription entry starts OverTrackAccountActivity.
        assertEquals(OverTrackAccountActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(changelog.findViewById(R.id.changelog_2_13_0_globe_remote_view_user_manual));
        Intent manual = shadowOf(settings).getNextStartedActivity();
        assertEquals(GlobeRemoteMenuActivity.class.getName(), manual.getComponent().getClassName());
        // getIntExtra's default 0 differs from the expected 1, so a missing extra fails here.
        assertEquals(1, manual.getIntExtra("open_at_tab", 0));
        click(changelog.findViewById(R.id.changelog_2_13_0_globe_remote_order_now_btn));
        assertEquals(Constants.GLOBE_REMOTE_SHOP_URL, shadowOf(settings).getNextStartedActivity().getDataString());
        click(changelog.findViewById(R.id.changelog_ok_text_view));
        // The false default makes an unset key fail, so OK must have stored true.
        assertTrue(GlobeXplorerApplication.getPreferences().getBoolean("did_show_changelog_2.13.0", false));

        click(settings.findViewById(R.id.settings_toolbar_about_btn));
        CreditsActivity credits = Robolectric.buildActivity(CreditsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("file:///android_asset/html/credits.html", shadowOf((WebView) credits.findViewById(R.id.CREDITS_webView)).getLastLoadedUrl());
        app.getAssets().open("html/credits.html").close();
    }

    /**
     * Clicks, then runs the main looper's pending tasks so the click's effects are visible to the
     * next line.
     */
    private static void click(View view) {
        ShadowView.clickOn(view);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Null when no fragment with that tag was added; requireView on it then throws.
     */
    private static DialogFragment fragment(SettingsActivity settings, String tag) {
        return (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
