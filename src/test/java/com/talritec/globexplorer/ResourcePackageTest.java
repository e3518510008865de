/*
 * Checks under Robolectric that the loaded application has the expected package name, that both
 * the application and the splash activity use R.style.AppTheme, and that app_name resolves, so a
 * merged manifest or resource package that disagrees with the R class fails here.
 */
package com.talritec.globexplorer;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The manifest and the resource package that the build makes are the ones Robolectric loads. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePackageTest {

    @Test
    public void manifestAndThemeLoad() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.talritec.globexplorer", app.getPackageName());
        assertEquals(R.style.AppTheme, app.getApplicationInfo().theme);
        // getActivityInfo throws NameNotFoundException when no activity with this class name is
        // declared, so the test also fails if the splash screen leaves the manifest.
        ActivityInfo splash = app.getPackageManager().getActivityInfo(new ComponentName(app,
                "com.talritec.globexplorer.feature_splash.presentation.SplashScreenActivity"), PackageManager.GET_META_DATA);
        assertEquals(R.style.AppTheme, splash.getThemeResource());
        assertEquals("GlobeXplorer", app.getString(R.string.app_name));
    }
}
