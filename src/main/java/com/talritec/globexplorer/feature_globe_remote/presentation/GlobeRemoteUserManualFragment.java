/*
 * Inflates the Globe Remote manual layout and, when the learn-more button is pressed, opens a
 * dialog explaining what the remote's menu click does. The binding is only valid between
 * onCreateView and onDestroyView.
 */
package com.talritec.globexplorer.feature_globe_remote.presentation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talritec.globexplorer.Utils.AlertDialogUtils;
import com.talritec.globexplorer.databinding.GlobeRemoteManualLayoutBinding;

public class GlobeRemoteUserManualFragment extends Fragment {
    public static final String TAG = "GlobeRemoteUserManualFragment";

    private GlobeRemoteManualLayoutBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = GlobeRemoteManualLayoutBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.learnMoreBtn.setOnClickListener(view1 -> {
            // Uses the clicked view's context, which is available for as long as the view that
            // received the click exists.
            AlertDialogUtils.showDialogGlobeRemoteMenuClickFunctionality(view1.getContext());
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view hierarchy so the fragment does not keep it after the view is
        // destroyed.
        binding = null;
    }
}
