/*
 * Lists the compiled *Binding classes in this package's class folder, inflates each through its
 * static inflate method, and records a failure for any exception thrown during inflation or any
 * instance field left null. Bindings without a one-argument inflate get a FrameLayout parent. Two
 * spinner item layouts are checked for android.R.id.text1, then every collected message is
 * reported at once, and exactly 149 bindings must have inflated.
 */
package com.talritec.globexplorer.databinding;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.talritec.globexplorer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Every layout inflates through its view-binding class, so each binding finds all of its views with the
 * types it casts them to (a layout missing a view or holding it with another type fails here).
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // The folder is found from one known binding's class file; new File(URI) needs a file:
        // URI, so the bindings must be loaded from a directory, not from a jar.
        File dir = new File(AlignedToggleButtonLayoutBinding.class.getResource(
                "AlignedToggleButtonLayoutBinding.class").toURI()).getParentFile();
        List<String> failures = new ArrayList<>();
        int inflated = 0;
        for (String name : dir.list()) {
            if (!name.endsWith("Binding.class")) {
                continue;
            }
            // Dropping ".class" from the file name gives the simple class name in this test's
            // package, which is also the bindings' package.
            Class<?> cls = Class.forName(getClass().getPackage().getName() + "." + name.replace(".class", ""));
            try {
                ViewBinding binding;
                try {
                    // inflate is static, so invoke takes null as its target.
                    binding = (ViewBinding) cls.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
                } catch (NoSuchMethodException e) {
                    // <merge> layouts: inflate adds the views to the given parent
                    Method inflate = cls.getMethod("inflate", LayoutInflater.class, android.view.ViewGroup.class);
                    binding = (ViewBinding) inflate.invoke(null, inflater, new FrameLayout(inflater.getContext()));
                }
                for (Field field : cls.getFields()) {
                    // getFields returns only public fields; static ones are skipped because they
                    // belong to no instance.
                    if (!Modifier.isStatic(field.getModifiers()) && field.get(binding) == null) {
                        failures.add(cls.getSimpleName() + "." + field.getName() + " is null");
                    }
                }
                inflated++;
            } catch (InvocationTargetException e) {
                // The reflected call wraps whatever inflation threw; its cause is recorded and the
                // loop goes on to the next binding.
                failures.add(cls.getSimpleName() + ": " + e.getCause());
            }
        }
        for (int layout : new int[]{R.layout.simple_spinner_item, R.layout.simple_spinner_dropdown_item}) {
            View view = inflater.inflate(layout, null);
            // The root of each spinner item layout must carry android.R.id.text1.
            assertEquals(android.R.id.text1, view.getId());
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
        // A binding whose inflation threw is not counted, and adding or removing a layout with a
        // binding changes the number expected.
        assertEquals(149, inflated);
    }
}
