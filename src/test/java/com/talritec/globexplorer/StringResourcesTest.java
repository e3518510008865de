package com.talritec.globexplorer;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Formatted strings take the arguments their callers pass. */
@RunWith(RobolectricTestRunner.class)
public class StringResourcesTest {

    @Test
    public void subscriptionReminderTakesFormulaNameAndDayCount() {
        Application app = RuntimeEnvironment.getApplication();
        // As MapViewActivity's reminder passes them: the formula's name, then its remaining days.
        assertEquals("Votre abonnement Premium se termine dans 5 jours.",
                app.getString(R.string.x_y_subscription_end_reminder, "Premium", 5));
    }
}
