/*
 * An integer stepper with minus and plus buttons around a text field. Its bounds, step and
 * starting value are read from XML attributes, and each change is reported to an optional
 * listener. The buttons move the value only when the result stays inside the bounds.
 */
package com.talritec.globexplorer.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talritec.globexplorer.R;

public class ValuePicker extends LinearLayout {

    private static final int DEFAULT_MIN = 0;
    private static final int DEFAULT_MAX = 99;
    private static final int DEFAULT_VALUE = 10;
    private static final int DEFAULT_INCREMENT = 1;
    
    private int minimum = DEFAULT_MIN;
    private int maximum = DEFAULT_MAX;
    private int value = DEFAULT_VALUE;
    private int increment = DEFAULT_INCREMENT;

    private OnValueChangeListener listener;
    private TextView valueView;

    public ValuePicker(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.value_picker, this);
        loadViews();
    }

    public ValuePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater.from(context).inflate(R.layout.value_picker, this);
        loadViews();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ValuePicker);
        // styleable indices: 0 increment, 1 maximum, 2 minimum, 3 initial value
        for (int i = 0, N = a.getIndexCount(); i < N; ++i) {
            int attr = a.getIndex(i);
            // Only attributes present in the XML are visited, so absent ones keep the field
            // defaults. The start value goes through setValue to update the text, and since no
            // listener can be set yet, it is not reported.
            if (attr == 2) minimum = a.getInt(attr, DEFAULT_MIN);
            else if (attr == 1) maximum = a.getInt(attr, DEFAULT_MAX);
            else if (attr == 3)  setValue(value = a.getInt(attr, DEFAULT_VALUE));
            else if (attr == 0) increment = a.getInt(attr, DEFAULT_INCREMENT);
        }
        a.recycle();
    }

    private void loadViews() {
        valueView = (TextView) findViewById(R.id.VALUEPICKER_value);

        Button minusButton = (Button) findViewById(R.id.VALUEPICKER_minus);
        Button plusButton = (Button) findViewById(R.id.VALUEPICKER_plus);

        // In the layout editor preview the buttons get no listeners.
        if (isInEditMode()) {
            return;
        }

        minusButton.setOnClickListener(v -> {
            // A step that would pass a bound is ignored, not clamped. For example, from 10 with
            // step 3 and minimum 0, presses give 7, 4, 1, then stay at 1.
            if (value - increment >= minimum) setValue(value - increment);
        });

        plusButton.setOnClickListener(v -> {
            if (value + increment <= maximum) setValue(value + increment);
        });

    }

    /**
     * Stores the value without checking the bounds, updates the text and notifies the listener if
     * one is set.
     */
    public void setValue(int value) {
        this.value = value;
        valueView.setText(String.valueOf(value));
        if (listener != null) listener.onValueChanged(value);
    }

    public int getValue() {
        return value;
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public interface OnValueChangeListener {
        public void onValueChanged(int value);
    }

}
