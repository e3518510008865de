/*
 * Shows the preference screen from R.xml.preferences and lets the user pick a path for the
 * "prefs_externalStorage" key through FileChooserDialog. Clicking that preference starts the
 * chooser for a result; onActivityResult saves the returned path, updates the summary and shows
 * the mustRestartApp message.
 */
package com.talritec.globexplorer.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.talritec.globexplorer.Libraries.FileChooser.FileChooserDialog;
import com.talritec.globexplorer.R;

public class PreferencesActivity extends PreferenceActivity
{

	/**
	 * Request code passed to startActivityForResult when the path chooser is opened.
	 */
	public static final int PATHPICKER_INTENT = 1001;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PreferencesActivity.this);        
        
        final Preference externalStoragePreference = (Preference)this.findPreference("prefs_externalStorage");
        // The summary shows the saved path, or the currentPathNone string when no path has been
        // stored yet.
        externalStoragePreference.setSummary(getString(R.string.currentPath) + " " + prefs.getString("prefs_externalStorage", getString(R.string.currentPathNone)));
        externalStoragePreference
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference pref) {
                    	
                    	Intent intent = new Intent(getBaseContext(), FileChooserDialog.class);
                    	
                    	// The chooser starts browsing at the filesystem root; the icon bitmaps are
                    	// decoded here and passed as extras, with the folder icon reused for the
                    	// up entry.
                    	intent.putExtra("START_PATH", "/");
                    	intent.putExtra("SELECT_MODE_FILE_TYPE", 2);
                    	intent.putExtra("VIEW_MODE", 0);
                    	intent.putExtra("FILE_DRAWABLE", 
                    			BitmapFactory.decodeResource(getResources(), R.drawable.file));
                    	intent.putExtra("FOLDER_DRAWABLE", 
                    			BitmapFactory.decodeResource(getResources(), R.drawable.folder));
                    	intent.putExtra("UP_DRAWABLE", 
                    			BitmapFactory.decodeResource(getResources(), R.drawable.folder));
                    	
                    	PreferencesActivity.this.startActivityForResult(intent, PATHPICKER_INTENT);
                    	
                        // Returning true marks the click as handled.
                        return true;
                    }
                });
        
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only resultCode is checked; this activity starts no other activity for a result, so an
		// OK result is read as the chooser's path.
		if (resultCode == RESULT_OK)
		{
			String newPath = data.getStringExtra("RESULT_PATH");
			// update the preferences with the new path here
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PreferencesActivity.this);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("prefs_externalStorage", newPath);
			// commit() writes synchronously, so the new path is stored before the summary is
			// updated.
			editor.commit();
			
			Preference externalStoragePreference = (Preference)this.findPreference("prefs_externalStorage");
			externalStoragePreference.setSummary(getString(R.string.currentPath) + " " + newPath);
			
			Toast toast = Toast.makeText(PreferencesActivity.this, R.string.mustRestartApp, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

}
