/*
 * Builds a four-column grid of colour buttons from a fixed palette at runtime and ends the screen
 * with the chosen colour. The inflated root holds one horizontal row per four colours, and each
 * button's click listener sets the result and finishes the screen.
 */
package com.talritec.globexplorer.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.talritec.globexplorer.databinding.ColorSelectorBinding;

/**
 * Lets the user pick a colour from a palette. Returns RESULT_OK with the extra "color" as
 * "#RRGGBB"; back returns RESULT_CANCELED.
 */
public class ColorSelectorActivity extends AppCompatActivity {

    private static final String[] PALETTE = {
            "#E53935", "#FB8C00", "#FDD835", "#7CB342",
            "#00897B", "#00ACC1", "#1E88E5", "#3949AB",
            "#8E24AA", "#D81B60", "#6D4C41", "#000000"
    };
    /**
     * Colours per row; the twelve palette entries give three rows.
     */
    private static final int COLUMNS = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ColorSelectorBinding binding = ColorSelectorBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        LinearLayout root = binding.getRoot();
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < PALETTE.length; i++) {
            // A new row starts at indices 0, 4 and 8, and index 0 always starts one, so row is
            // never null when a button is added.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(this);
                // Height 0 with weight 1 makes the rows share the root's height equally.
                root.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            }
            // Each iteration holds its own copy, so each listener returns the colour of its own
            // button.
            final String color = PALETTE[i];
            Button button = new Button(this);
            button.setBackgroundColor(Color.parseColor(color));
            button.setContentDescription(color);
            button.setOnClickListener(v -> {
                setResult(RESULT_OK, new Intent().putExtra("color", color));
                finish();
            });
            row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }
}
