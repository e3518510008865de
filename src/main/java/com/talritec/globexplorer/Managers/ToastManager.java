/*
 * Shows toasts with custom layouts in three styles: default, success and error. Each full method
 * inflates its own layout, puts the text into R.id.toastText and shows a Toast offset by
 * R.dimen.toastTopOffset. The shorter overloads resolve string resources through the activity and
 * fill in duration 0, which equals Toast.LENGTH_SHORT, and Gravity.TOP. Error toasts always appear
 * at the bottom.
 */
package com.talritec.globexplorer.Managers;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talritec.globexplorer.R;

public abstract class ToastManager {

    /**
     * Helper method to show default toasts
     *
     * @param context  current AppCompatActivity
     * @param text     Text to display
     * @param duration Duration of toast
     * @param gravity  Gravity of toast
     */
    public static void toast(AppCompatActivity context, String text, int duration, int gravity) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The inflated view takes its layout parameters from the activity's root view found by
        // this id.
        View layout = inflater.inflate(R.layout.toast_info, (ViewGroup) context.findViewById(R.id.toast_layout_root_default));

        TextView textView = layout.findViewById(R.id.toastText);
        textView.setText(text);

        Toast toast = new Toast(context);
        // The vertical offset is measured from the edge that the gravity selects, which is the top
        // for Gravity.TOP.
        toast.setGravity(gravity, 0, context.getResources().getDimensionPixelOffset(R.dimen.toastTopOffset));
        toast.setDuration(duration);
        toast.setView(layout);

        toast.show();
    }

    public static void toast(AppCompatActivity context, String text) {
        // Duration 0 is Toast.LENGTH_SHORT.
        toast(context, text, 0);
    }

    public static void toast(AppCompatActivity context, String text, int duration) {
        toast(context, text, duration, Gravity.TOP);
    }

    public static void toast(AppCompatActivity context, int resText, int duration) {
        // getString resolves the resource id before delegating, so an invalid id fails here.
        toast(context, context.getString(resText), duration);
    }

    public static void toast(AppCompatActivity context, int resText) {
        toast(context, context.getString(resText));
    }

    /**
     * Helper method to show success toasts
     *
     * @param context  current AppCompatActivity
     * @param text     Text to display
     * @param duration Duration of toast
     * @param gravity  Gravity of toast
     */
    public static void toastSuccess(AppCompatActivity context, String text, int duration, int gravity) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.toast_success, (ViewGroup) context.findViewById(R.id.toast_layout_root_success));

        TextView textView = layout.findViewById(R.id.toastText);
        textView.setText(text);

        Toast toast = new Toast(context);
        // Uses the same offset dimension as default toasts, applied from the edge that the gravity
        // selects.
        toast.setGravity(gravity, 0, context.getResources().getDimensionPixelOffset(R.dimen.toastTopOffset));
        toast.setDuration(duration);
        toast.setView(layout);

        toast.show();
    }

    public static void toastSuccess(AppCompatActivity context, String text) {
        toastSuccess(context, text, 0);
    }

    public static void toastSuccess(AppCompatActivity context, String text, int duration) {
        toastSuccess(context, text, duration, Gravity.TOP);
    }

    public static void toastSuccess(AppCompatActivity context, int resText, int duration) {
        toastSuccess(context, context.getString(resText), duration);
    }

    public static void toastSuccess(AppCompatActivity context, int resText) {
        toastSuccess(context, context.getString(resText));
    }

    /**
     * Helper method to show error toasts
     *
     * @param context  current AppCompatActivity
     * @param text     Text to display
     * @param duration Duration of toast
     */
    public static void toastError(AppCompatActivity context, String text, int duration) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) context.findViewById(R.id.toast_layout_root_error));

        TextView textView = layout.findViewById(R.id.toastText);
        textView.setText(text);

        Toast toast = new Toast(context);
        // Gravity is fixed to BOTTOM here, so the offset named for the top is measured up from the
        // bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, context.getResources().getDimensionPixelOffset(R.dimen.toastTopOffset));
        toast.setDuration(duration);
        toast.setView(layout);

        toast.show();
    }

    public static void toastError(AppCompatActivity context, String text) {
        // Duration 0 is Toast.LENGTH_SHORT.
        toastError(context, text, 0);
    }

    public static void toastError(AppCompatActivity context, int resText) {
        toastError(context, context.getString(resText));
    }

    public static void toastError(AppCompatActivity context, int resText, int duration) {
        toastError(context, context.getString(resText), duration);
    }
}
