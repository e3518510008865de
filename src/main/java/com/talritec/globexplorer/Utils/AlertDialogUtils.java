/*
 * Builds and shows the app's alert dialogs, plus a custom top-of-screen toast. The deletion, hide
 * and export methods only return a pre-filled AlertDialog.Builder, so the caller adds or handles
 * the confirming action and shows it. The other methods build and show the dialog themselves, and
 * several skip showing when the Activity is finishing. Instance methods are reached through a
 * lazily created single instance, while the route-error, odometer and information dialogs are
 * static. The route-error dialog turns a status code into a title and message, with -1 meaning the
 * connection failed.
 */
package com.talritec.globexplorer.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.talritec.globexplorer.R;

public class AlertDialogUtils {

    private static final String TAG = AlertDialogUtils.class.getSimpleName();

    /**
     * Created on the first getSingleInstance call and then kept in this static field; the class
     * has no instance fields, so sharing it carries no state.
     */
    private static AlertDialogUtils instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AlertDialogUtils getSingleInstance() {
        if (instance == null) {
            instance = new AlertDialogUtils();
        }
        return instance;
    }

    /**
     * Duration.LONG: duration = Toast.LENGTH_LONG
     * Duration.SHORT: duration = Toast.LENGTH_SHORT
     */
    private void toast(Activity activity, String message, int duration) {
        // Any duration other than Toast.LENGTH_SHORT or Toast.LENGTH_LONG shows nothing at all,
        // with no error.
        if (duration == Toast.LENGTH_SHORT || duration == Toast.LENGTH_LONG) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // Uses the activity's toast_layout_root_default view as the inflation parent;
            // findViewById gives null when that view isn't in the current layout.
            View layout = inflater.inflate(R.layout.toast_info, activity.findViewById(R.id.toast_layout_root_default));
            TextView text = layout.findViewById(R.id.toastText);
            text.setText(message);
            Toast toast = new Toast(activity);
            // Pins the toast to the top of the screen, pushed down by the toastTopOffset dimension
            // converted to pixels.
            toast.setGravity(Gravity.TOP, 0, activity.getResources().getDimensionPixelOffset(R.dimen.toastTopOffset));
            toast.setDuration(duration);
            toast.setView(layout);
            toast.show();
        }
    }

    /**
     * Resolves the string resource and delegates, so the same duration rule applies.
     */
    private void toast(Activity activity, int resourceId, int duration) {
        String message = activity.getResources().getString(resourceId);
        toast(activity, message, duration);
    }

    /**
     * Sets a title, a message and a cancel button but no positive button, so the caller must add
     * one for the dialog to confirm anything. Example: name "Alps" gives the confirm_delete text,
     * a space, then "Alps".
     */
    public AlertDialog.Builder getBuilderDeletion(Context context, String geodatasetName) {
        Resources res = context.getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(res.getString(R.string.delete));
        builder.setMessage(res.getString(R.string.confirm_delete) + " " + geodatasetName);
        builder.setNegativeButton(res.getString(R.string.cancel), null);
        return builder;
    }

    /**
     * Same shape as getBuilderDeletion, but the message ends with " ?" after the name.
     */
    public AlertDialog.Builder getBuilderHide(Context context, String geodatasetName) {
        Resources res = context.getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(res.getString(R.string.hide));
        builder.setMessage(res.getString(R.string.confirm_hide) + " " + geodatasetName + " ?");
        builder.setNegativeButton(res.getString(R.string.cancel), null);
        return builder;
    }

    /**
     * The EditText passed in becomes the dialog body; this method never reads its text.
     */
    public AlertDialog.Builder getBuilderExport(Activity activity, EditText input) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.typeFilename);
        builder.setMessage(R.string.destinationFilename);
        builder.setView(input);
        builder.setNegativeButton(R.string.cancel, null);
        // The empty listener still makes the Export button appear; on its own, a click only
        // dismisses the dialog.
        builder.setPositiveButton(R.string.export, new DialogInterface.OnClickListener() { // Does nothing here
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return builder;
    }

    /**
     * Offers to open the system location settings screen, while the negative button only
     * dismisses. Unlike the later dialogs, it shows without checking whether the activity is
     * finishing.
     */
    public void showDialogLocationActivation(Activity activity) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setMessage(activity.getString(R.string.turn_location_on));
        alertDialog.setPositiveButton(activity.getString(R.string.activate), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton(activity.getString(R.string.no_thanks), null);
        alertDialog.show();
    }

    /**
     * Invoked to inform the user of a rest api transaction failure; resCode -1 means the connection failed.
     */
    public static void showDialogFetchRouteErrorResCodeUnhandled(Context context, int resCode) {
        // The title always starts with the error_code text and the code. For example, 503 becomes
        // error_code + " 503" + server_error, while -1 and codes below 400 get no category suffix.
        String title = context.getString(R.string.error_code) + " " + resCode;
        if (resCode >= 400 && resCode < 500) {
            title += " " + context.getString(R.string.client_error);
        } else if (resCode >= 500) {
            title += " " + context.getString(R.string.server_error);
        }
        // Default advice, kept for any code the switch doesn't list, such as 418 or 504.
        String message = context.getString(R.string.try_again_later) + "\n" + context.getString(R.string.if_persists_contact_us);
        String msgTryOtherNetwork = context.getString(R.string.if_persists_try_other_network);
        // 401, 403 and 404 swap the default advice for the try-other-network hint. 502 shows the
        // bad-gateway text alone. 400, 500 and 503 put their own text before the default advice,
        // and -1 pairs the connection-failed text with the network hint.
        switch (resCode) {
            case -1:
                message = context.getString(R.string.server_connection_failed) + "\n" + msgTryOtherNetwork;
                break;
            case 400:
                message = context.getString(R.string.invalid_request) + " " + message;
                break;
            case 401:
                message = context.getString(R.string.access_unauthorized) + " " + msgTryOtherNetwork;
                break;
            case 403:
                message = context.getString(R.string.access_denied) + " " + msgTryOtherNetwork;
                break;
            case 404:
                message = context.getString(R.string.page_not_found) + " " + msgTryOtherNetwork;
                break;
            case 500:
                message = context.getString(R.string.internal_server_error) + " " + message;
                break;
            case 502:
                message = context.getString(R.string.bad_gateway);
                break;
            case 503:
                message = context.getString(R.string.server_unavailable) + " " + message;
                break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Loaded through the builder's themed context and tinted with colorWarning; if the
        // drawable can't be resolved, the dialog simply has no icon.
        Drawable dIcon = AppCompatResources.getDrawable(builder.getContext(), R.drawable.ic_warning_white_24dp);
        if (dIcon != null) {
            DrawableCompat.setTint(dIcon, ContextCompat.getColor(context, R.color.colorWarning));
            builder.setIcon(dIcon);
        }
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.ok), null);
        builder.show();
    }

    /**
     * Same warning-icon layout as the status-code dialog, but with fixed socket-timeout text.
     */
    public static void showDialogFetchRouteSocketTimeOutException(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        Drawable dIcon = AppCompatResources.getDrawable(builder.getContext(), R.drawable.ic_warning_white_24dp);
        if (dIcon != null) {
            DrawableCompat.setTint(dIcon, ContextCompat.getColor(context, R.color.colorWarning));
            builder.setIcon(dIcon);
        }
        builder.setTitle(context.getString(R.string.connection_failed_socket_timeout));
        builder.setMessage(context.getString(R.string.server_socket_timeout_exception) + "\n" + context.getString(R.string.if_persists_try_other_network));
        builder.setPositiveButton(context.getString(R.string.ok), null);
        builder.show();
    }

    /**
     * Both runnables must be non-null, since each button click calls run() on its runnable
     * directly.
     */
    public static void showDialogNonActivatedMapsDetected(Activity activity, Runnable onPositiveButtonClicked, Runnable onNegativeButtonClicked) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.confirmation);
        builder.setMessage(R.string.orphansDatasetsFoundProceedWithActivation);
        // Back presses and outside touches can't dismiss it, so the user closes it only through
        // yes or no.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, (dialog, which) -> onPositiveButtonClicked.run());
        builder.setNegativeButton(R.string.no, (dialog, which) -> onNegativeButtonClicked.run());
        // When the activity is finishing, nothing is shown and neither runnable ever runs.
        if (!activity.isFinishing()) {
            builder.show();
        }
    }

    /**
     * Returns the shown dialog, or null when the context is a finishing Activity, so callers must
     * handle null. The dismiss runnable is optional and runs on any dismissal, including right
     * after a reset click.
     */
    public static AlertDialog showDialogConfirmResetOdometerOne(Context context, Runnable onPositiveButtonClicked, Runnable onDismissRunnable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.reset_odometer);
        builder.setMessage(R.string.resetCounterOne);
        builder.setPositiveButton(R.string.reset, (dialog, which) -> onPositiveButtonClicked.run());
        builder.setNegativeButton(R.string.no, null);
        builder.setOnDismissListener(dialog -> {
            if (onDismissRunnable != null) {
                onDismissRunnable.run();
            }
        });
        // A non-Activity context always shows; only an Activity that is finishing yields null.
        return context instanceof Activity && ((Activity) context).isFinishing() ? null : builder.show();
    }

    /**
     * Identical to the counter-one variant apart from the resetCounterTwo message.
     */
    public static AlertDialog showDialogConfirmResetOdometerTwo(Context context, Runnable onPositiveButtonClicked, Runnable onDismissRunnable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.reset_odometer);
        builder.setMessage(R.string.resetCounterTwo);
        builder.setPositiveButton(R.string.reset, (dialog, which) -> onPositiveButtonClicked.run());
        builder.setNegativeButton(R.string.no, null);
        builder.setOnDismissListener(dialog -> {
            if (onDismissRunnable != null) {
                onDismissRunnable.run();
            }
        });
        return context instanceof Activity && ((Activity) context).isFinishing() ? null : builder.show();
    }

    public static void showDialogGlobeRemoteMenuClickFunctionality(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.example);
        builder.setMessage(R.string.globe_remote_menu_learn_more_msg);
        builder.setPositiveButton(R.string.ok, null);
        // A non-Activity context always shows the dialog; only a finishing Activity skips it.
        if (!(context instanceof Activity && ((Activity) context).isFinishing())) {
            builder.show();
        }
    }

    public static void showDialogOziFileExplanation(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Uses an info icon tinted with sp_info_background_color, in place of the warning icon the
        // error dialogs use.
        Drawable dIcon = AppCompatResources.getDrawable(builder.getContext(), R.drawable.ic_outline_info_32);
        if (dIcon != null) {
            DrawableCompat.setTint(dIcon, ContextCompat.getColor(context, R.color.sp_info_background_color));
            builder.setIcon(dIcon);
        }
        builder.setTitle(context.getString(R.string.ozi_files_title));
        builder.setMessage(context.getString(R.string.ozi_file_explanation_msg));
        builder.setPositiveButton(context.getString(R.string.ok), null);
        if (!(context instanceof Activity && ((Activity) context).isFinishing())) {
            builder.show();
        }
    }

}
