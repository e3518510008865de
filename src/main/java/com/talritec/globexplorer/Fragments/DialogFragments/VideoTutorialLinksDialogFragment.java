/*
 * Shows a dialog with a done button and five buttons, each of which opens a web link held in
 * string resources. Each link button reads its string from the clicked view's context when tapped
 * and hands it to startViewIntent. That method fires a view intent; if no app on the device can
 * handle it, an alert shows the raw link so the user can enter it by hand. Once the view exists, a
 * boolean preference is written as false, so it is written again every time the dialog is shown.
 */
package com.talritec.globexplorer.Fragments.DialogFragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.R;

public class VideoTutorialLinksDialogFragment extends AppDialogFragment {

    public final static String TAG = VideoTutorialLinksDialogFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.tutorial_links_dialog_layout, container, false);

        // The done button is the dialog's only way to close it from its own view.
        Button doneBtn = (Button) root.findViewById(R.id.tutorial_link_done_btn);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button linkGeneralBtn = (Button) root.findViewById(R.id.video_link_general_button);
        linkGeneralBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is resolved at click time, so it follows the current locale's
                // resources.
                final String link = v.getContext().getString(R.string.video_link_general);
                startViewIntent(link, v.getContext());
            }
        });

        Button linkNavigateBtn = (Button) root.findViewById(R.id.video_link_navigation_button);
        linkNavigateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String link = v.getContext().getString(R.string.video_link_navigation);
                startViewIntent(link, v.getContext());
            }
        });

        Button linkMenuBtn = (Button) root.findViewById(R.id.video_link_menu_button);
        linkMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String link = v.getContext().getString(R.string.video_link_menu);
                startViewIntent(link, v.getContext());
            }
        });

        Button linkLibraryBtn = (Button) root.findViewById(R.id.video_link_library_button);
        linkLibraryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String link = v.getContext().getString(R.string.video_link_library);
                startViewIntent(link, v.getContext());
            }
        });

        Button linkOverTrackBtn = (Button) root.findViewById(R.id.video_link_over_track_button);
        linkOverTrackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String link = v.getContext().getString(R.string.video_link_over_track);
                startViewIntent(link, v.getContext());
            }
        });

        return root;
    }

    private void startViewIntent(String link, Context context) {

        // The system chooses the handler for this URI. Uri.parse does not validate the string, so
        // a malformed link only fails at launch.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));

        try {
            // This goes through the fragment, so it must still be attached. The call throws
            // ActivityNotFoundException when no installed app handles the URI.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The alert uses the clicked view's context, not the fragment's.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            Drawable icon = AppCompatResources.getDrawable(builder.getContext(), R.drawable.ic_error_outline_white_24dp);

            // getDrawable can return null; in that case the alert simply has no icon.
            if (icon != null) {
                DrawableCompat.setTint(icon, context.getColor(R.color.colorWarning));
                builder.setIcon(icon);
            }
            builder.setTitle(context.getString(R.string.cannot_launch_link));
            // The link is appended after the message so the user can copy or type it.
            builder.setMessage(context.getString(R.string.activity_not_found_exception_uri_parse) + "\n" + context.getString(R.string.visualize_by_entering_link) + " " + link);
            // A null listener means OK only closes the alert.
            builder.setPositiveButton(context.getString(R.string.ok), null);
            builder.show();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The flag is set as soon as the view is created, even if the user taps no link. apply()
        // writes it asynchronously.
        super.onViewCreated(view, savedInstanceState);
        // Mark the tutorial links as shown for this version of the app.
        GlobeXplorerApplication.getPreferencesEditor().putBoolean("show_youtube_links_2.2.5.0", false).apply();
    }
}
