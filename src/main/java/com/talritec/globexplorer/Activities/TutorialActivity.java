/*
 * Hosts a TutorialFragment and records, under a preference key, that the tutorial has been seen
 * once the fragment reports it is finished or the user quits early. While that flag is still true,
 * which is its default when unset, back asks for confirmation instead of leaving.
 */
package com.talritec.globexplorer.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talritec.globexplorer.Fragments.TutorialFragment;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.R;

public class TutorialActivity extends GlobeXplorerActivity implements TutorialFragment.Callback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container_layout);
        // On recreation the FragmentManager restores the existing fragment, so adding it again
        // only when there is no saved state avoids stacking two copies.
        if(savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment tutorialFragment = new TutorialFragment();
            ft.replace(R.id.fragment_container, tutorialFragment);
            ft.commit();
        }
    }

    @Override
    public void onTutorialFinished() {
        GlobeXplorerApplication.getPreferencesEditor().putBoolean("first_run_version_2.2.0.0", false).apply();
        finish();
    }

    @Override
    public void onBackPressed() {
        // The default of true means a user with no stored value is treated as not having finished
        // the tutorial yet.
        if(GlobeXplorerApplication.getPreferences().getBoolean("first_run_version_2.2.0.0", true)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.tutorial_post_update_dialog_title));
            builder.setMessage(getString(R.string.tutorial_post_update_dialog_message));
            builder.setPositiveButton(getString(R.string.quit), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    GlobeXplorerApplication.getPreferencesEditor().putBoolean("first_run_version_2.2.0.0", false).apply();
                    finish();
                } //end "quit" onClick
            });
            // A null listener just dismisses the dialog and leaves the tutorial open.
            builder.setNegativeButton(getString(R.string.come_back_to_tutorial), null);
            builder.show();
        }
        else {
            super.onBackPressed();
            finish();
        }
    }
}
