package com.talritec.globexplorer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talritec.globexplorer.stubs.server.StandInServers;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does, on Robolectric (the host): the manifest's launcher activity,
 * with the permissions it asks for granted as a user would, following every activity started.
 * Prints what each screen shows and writes target/&lt;Activity&gt;.png.
 * Run with {@code mvn -q test-compile exec:exec}; its name keeps it out of {@code mvn test}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    /** How many activities the launcher follows before it stops. */
    private static final int MAX_SCREENS = 8;
    /** How long a screen's work may take at most (a guard): the launcher shows the screen once its work is done. */
    private static final long SCREEN_MILLIS = 120000;

    public static void main(String[] args) throws Exception {
        // The outside servers' stand-ins, and the setting that points the app at them.
        StandInServers.start();
        Result result = new JUnitCore().run(AppLauncher.class);
        result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = pm.queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            System.out.println("No launcher activity in the manifest.");
            return;
        }
        String launcher = found.get(0).activityInfo.name;
        Class<? extends Activity> cls = Class.forName(launcher).asSubclass(Activity.class);
        Host.prepare();
        Intent intent = new Intent(main).setClassName(app, launcher);
        for (int screen = 0; cls != null && screen < MAX_SCREENS; screen++) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            Activity activity = controller.get();
            Intent next = Host.runUntilStarted(SCREEN_MILLIS);
            show(activity);
            if (next == null || next.getComponent() == null) {
                break;
            }
            intent = next;
            cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        }
    }

    /** Prints the visible text of a screen and saves its picture. */
    private static void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("user.dir"), "target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + png);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
