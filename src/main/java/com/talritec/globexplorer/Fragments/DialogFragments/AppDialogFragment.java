package com.talritec.globexplorer.Fragments.DialogFragments;

import androidx.fragment.app.DialogFragment;

/**
 * Base class of the app's dialog fragments.
 */
public class AppDialogFragment extends DialogFragment {
}
