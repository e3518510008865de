/*
 * Shows and drives the Bluetooth link to the Globe Remote device on a settings screen. A switch
 * writes the enabled flag through the activity-scoped view model. When the flag is already on at
 * view creation, the fragment asks the host activity to connect and passes a listener. The
 * listener's callbacks repost to the main thread and rewrite the status icon, text and retry
 * button. The retry button works through the view model's connection state: a pending permission
 * request first, then a pending enable request, and only then a new connect. The binding is
 * dropped in onDestroyView, before the listener is detached in onDestroy, so every callback checks
 * the binding for null.
 */
package com.talritec.globexplorer.feature_globe_remote.presentation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.talritec.globexplorer.R;
import com.talritec.globexplorer.databinding.GlobeRemoteSettingsGeneralLayoutBinding;
import com.talritec.globexplorer.feature_globe_remote.domain.listener.BluetoothConnectEventListener;

public class GlobeRemoteSettingsGeneralFragment extends Fragment {
    public static final String TAG = "GlobeRemoteSettingsGeneralFragment";

    private GlobeRemoteSettingsGeneralLayoutBinding binding;
    private GlobeRemoteSettingsGeneralViewModel viewModel;
    private GlobeRemoteBluetoothParentActivity globeRemoteActivity;
    /**
     * Tinted once in onCreate. Either may be null if the drawable fails to load, in which case
     * setImageDrawable clears the status image.
     */
    private Drawable iconOk, iconNok;

    /**
     * Listener given to the host activity on each connect attempt. Each callback posts its work to
     * the main looper and skips it when the view was destroyed in the meantime.
     */
    private final BluetoothConnectEventListener btConnectEventListener = new BluetoothConnectEventListener() {
        @Override
        public void onBluetoothNotSupported() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if(binding == null) return;
            binding.connectionStateLayout.stateImageView.setImageDrawable(iconNok);
            binding.connectionStateLayout.stateTextView.setText(getString(R.string.bluetooth_not_supported));
            binding.connectionStateLayout.tryAgainBtn.setText(getString(R.string.try_again));
            // Retry can only be clicked while the feature flag is stored as enabled; the button
            // stays visible either way.
            binding.connectionStateLayout.tryAgainBtn.setEnabled(viewModel.isGlobeRemoteEnabled());
            binding.connectionStateLayout.tryAgainBtn.setVisibility(View.VISIBLE);
        });
        }

        @Override
        public void onBluetoothNotEnabled() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if(binding == null) return;
            binding.connectionStateLayout.stateImageView.setImageDrawable(iconNok);
            binding.connectionStateLayout.stateTextView.setText(getString(R.string.bluetooth_enable_required));
            binding.connectionStateLayout.tryAgainBtn.setText(getString(R.string.try_again));
            binding.connectionStateLayout.tryAgainBtn.setEnabled(viewModel.isGlobeRemoteEnabled());
            binding.connectionStateLayout.tryAgainBtn.setVisibility(View.VISIBLE);
            // Tells the next retry to ask the activity to enable Bluetooth instead of
            // reconnecting; tryGlobeRemoteConnection reads this flag and clears it.
            viewModel.getBluetoothConnectionState().setEnableRequired(true);
        });
        }

        @Override
        public void onBluetoothPermissionNotGranted() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if(binding == null) return;
            binding.connectionStateLayout.stateImageView.setImageDrawable(iconNok);
            binding.connectionStateLayout.stateTextView.setText(getString(R.string.bluetooth_permission_required));
            binding.connectionStateLayout.tryAgainBtn.setText(getString(R.string.try_again));
            binding.connectionStateLayout.tryAgainBtn.setEnabled(viewModel.isGlobeRemoteEnabled());
            binding.connectionStateLayout.tryAgainBtn.setVisibility(View.VISIBLE);
            // Permission takes precedence over enable in tryGlobeRemoteConnection, so this flag is
            // handled on the next retry even if enable is also pending.
            viewModel.getBluetoothConnectionState().setPermissionRequired(true);
        });
        }

        @Override
        public void onBluetoothDeviceDiscoveryStartFailed() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if(binding == null) return;
            binding.connectionStateLayout.stateImageView.setImageDrawable(iconNok);
            binding.connectionStateLayout.tryAgainBtn.setText(getString(R.string.try_again));
            binding.connectionStateLayout.stateTextView.setText(getString(R.string.bluetooth_discovery_start_failed));
            binding.connectionStateLayout.tryAgainBtn.setEnabled(viewModel.isGlobeRemoteEnabled());
            binding.connectionStateLayout.tryAgainBtn.setVisibility(View.VISIBLE);
        });
        }

        @Override
        public void onGlobeRemoteDeviceConnectionSuccess() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if(binding == null) return;
            // Success is only shown while the feature is still enabled, so a late success after
            // the switch was turned off leaves the disconnected look in place.
            if(viewModel.isGlobeRemoteEnabled())
                refreshGlobeRemoteUI(true, true);
        });
        }

        @Override
        public void onGlobeRemoteDeviceConnectionFailed() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if(binding == null) return;
            binding.connectionStateLayout.stateImageView.setImageDrawable(iconNok);
            // The device name fills the format argument of the string resource.
            String text = getString(R.string.bluetooth_connection_failed_please_check_device_nearby, "Globe Remote");
            binding.connectionStateLayout.tryAgainBtn.setText(getString(R.string.try_again));
            binding.connectionStateLayout.stateTextView.setText(text);
            binding.connectionStateLayout.tryAgainBtn.setEnabled(viewModel.isGlobeRemoteEnabled());
            binding.connectionStateLayout.tryAgainBtn.setVisibility(View.VISIBLE);
        });
        }

        @Override
        public void onGlobeRemoteDeviceDisconnected() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if(binding == null) return;
            binding.connectionStateLayout.stateImageView.setImageDrawable(iconNok);
            // Unlike the failure cases, the button reads "connect" here, but a tap still goes
            // through tryGlobeRemoteConnection.
            binding.connectionStateLayout.tryAgainBtn.setText(getString(R.string.connect_device));
            binding.connectionStateLayout.stateTextView.setText(getString(R.string.device_disconnected, "Globe Remote"));
            binding.connectionStateLayout.tryAgainBtn.setEnabled(viewModel.isGlobeRemoteEnabled());
            binding.connectionStateLayout.tryAgainBtn.setVisibility(View.VISIBLE);
        });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the pending permission and enable flags survive this fragment
        // being recreated. Any other fragment of the same activity that asks for this class gets
        // the same instance.
        viewModel = new ViewModelProvider(requireActivity()).get(GlobeRemoteSettingsGeneralViewModel.class);
        iconOk = AppCompatResources.getDrawable(requireActivity(), R.drawable.ic_baseline_check_circle_24);
        // The check icon marks the connected state and the close icon marks every failure state;
        // each is tinted below.
        iconNok = AppCompatResources.getDrawable(requireActivity(), R.drawable.ic_action_close_32);
        if(iconOk != null) {
            DrawableCompat.setTint(iconOk, ContextCompat.getColor(requireActivity(), R.color.success_primary));
        }
        if(iconNok != null) {
            DrawableCompat.setTint(iconNok, ContextCompat.getColor(requireActivity(), R.color.colorWarning));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = GlobeRemoteSettingsGeneralLayoutBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if any other activity hosts this fragment.
        globeRemoteActivity = (GlobeRemoteBluetoothParentActivity) requireActivity();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupLayouts();
    }

    private void setupLayouts() {
        boolean gpsRemoteEnabled = viewModel.isGlobeRemoteEnabled();
        // Stays false unless a connect call is made below, so a disabled feature always starts
        // with the disconnected look.
        boolean gpsRemoteState = false;

        // Kept off until refreshGlobeRemoteUI below sets its real state.
        binding.connectionStateLayout.tryAgainBtn.setEnabled(false);

        binding.enableConnectionLayout.setOnClickListener(view -> binding.connectionSwitch.toggle());

        // Set before the listener is registered, so restoring the stored value neither fires
        // onEvent nor closes the connection.
        binding.connectionSwitch.setChecked(gpsRemoteEnabled);

        // Turning the switch on stores the flag and only enables retry, without connecting.
        // Turning it off stores the flag, resets the pending flags, closes the connection and
        // shows the disconnected state.
        binding.connectionSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b) {
                viewModel.onEvent(new Event.OnEnableGlobeRemote());
                binding.connectionStateLayout.tryAgainBtn.setEnabled(true);
            }
            else {
                viewModel.onEvent(new Event.OnDisableGlobeRemote());
                globeRemoteActivity.closeGlobeRemoteConnection();
                refreshGlobeRemoteUI(false, false);
                binding.connectionStateLayout.tryAgainBtn.setEnabled(false);
            }
        });

        if(gpsRemoteEnabled) {
            binding.connectionStateLayout.stateTextView.setText(getString(R.string.trying_to_connect));
            // The returned value is taken as "already connected". Later outcomes arrive through
            // the listener callbacks, which overwrite what refreshGlobeRemoteUI shows.
            gpsRemoteState = globeRemoteActivity.connectGlobeRemote(btConnectEventListener);
        }
        else {
            binding.connectionStateLayout.tryAgainBtn.setText(getString(R.string.connect_device));
        }

        // Example: if the flag is enabled and connectGlobeRemote returns false, the screen shows
        // the disconnected text with retry visible and clickable. If the flag is disabled, (false,
        // false) gives retry visible but not clickable.
        refreshGlobeRemoteUI(gpsRemoteState, gpsRemoteEnabled);

        binding.connectionStateLayout.tryAgainBtn.setOnClickListener(view -> {
            // Disabled at once to block repeated taps; a listener callback or refreshGlobeRemoteUI
            // turns it back on.
            binding.connectionStateLayout.tryAgainBtn.setEnabled(false);

            if(viewModel.isGlobeRemoteEnabled())
                tryGlobeRemoteConnection();
            else {
                // Forces the switch off; its change listener only fires if the switch was actually
                // checked. The toast asks the user to activate the connection.
                binding.connectionSwitch.setChecked(false);
                Toast.makeText(getContext(), getString(R.string.please_activate_connexion), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * state picks the connected or the disconnected look. switchState only matters for the
     * disconnected look, where it decides whether retry can be clicked.
     */
    private void refreshGlobeRemoteUI(boolean state, boolean switchState) {
        if(state) {
            binding.connectionStateLayout.stateImageView.setImageDrawable(iconOk);
            binding.connectionStateLayout.stateTextView.setText(getString(R.string.connection_with_device_established, "Globe Remote"));
            binding.connectionStateLayout.tryAgainBtn.setEnabled(false);
            binding.connectionStateLayout.tryAgainBtn.setVisibility(View.GONE);
        }
        else {
            binding.connectionStateLayout.stateImageView.setImageDrawable(iconNok);
            binding.connectionStateLayout.stateTextView.setText(getString(R.string.device_disconnected, "Globe Remote"));
            binding.connectionStateLayout.tryAgainBtn.setEnabled(switchState);
            binding.connectionStateLayout.tryAgainBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each tap handles one step. If permission and enable are both pending, the first tap clears
     * the permission flag and requests permission, the second clears the enable flag and requests
     * enabling, and the third connects. Flags are cleared before each request, so only a new
     * listener callback can set them again.
     */
    private void tryGlobeRemoteConnection() {
        binding.connectionStateLayout.tryAgainBtn.setEnabled(false);
        //check all states: permissions, enable and connection
        if(viewModel.getBluetoothConnectionState().isPermissionRequired()) {
            viewModel.getBluetoothConnectionState().setPermissionRequired(false);
            globeRemoteActivity.requestBluetoothPermissions();
        }
        else if(viewModel.getBluetoothConnectionState().isEnableRequired()) {
            viewModel.getBluetoothConnectionState().setEnableRequired(false);
            globeRemoteActivity.requestBluetoothEnable();
        }
        else {
            binding.connectionStateLayout.stateTextView.setText(getString(R.string.trying_to_connect));
            globeRemoteActivity.connectGlobeRemote(btConnectEventListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null checks in the listener's posted runnables rely on this reset.
        binding = null;
    }

    @Override
    public void onDestroy() {
        // Detaches the listener passed to connectGlobeRemote before the activity reference is
        // cleared.
        globeRemoteActivity.removeBluetoothEventListener(btConnectEventListener);
        globeRemoteActivity = null;
        super.onDestroy();
    }
}
