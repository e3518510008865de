/*
 * Shows the profiles of one OverTrack formula in a list. newInstance stores the formula id as an
 * argument, and onCreate looks the formula up by id in the application-wide formula list, throwing
 * IllegalStateException if the arguments, the list or a matching formula are missing.
 * onViewCreated then builds a recycler adapter from that formula's profiles, so it relies on
 * onCreate having set formula.
 */
package com.talritec.globexplorer.Fragments.DialogFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talritec.globexplorer.Adapters.RecyclerAdapters.OverTrackProfilesRecyclerAdapter;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Models.OverTrack.OverTrackFormula;
import com.talritec.globexplorer.R;

public class OverTrackFormulaInfoDialogFragment extends AppDialogFragment {
    public static final String TAG = OverTrackFormulaInfoDialogFragment.class.getSimpleName();
    private static final String ARG_FORMULA_ID = "formula_id";

    private RecyclerView recyclerView;
    private OverTrackFormula formula;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() == null)
            throw new IllegalStateException("No arguments passed to " + OverTrackFormulaInfoDialogFragment.TAG);

        if (GlobeXplorerApplication.getOverTrackFormulas() == null)
            throw new IllegalStateException("Application formulas are null");

        // A missing id yields -1, which matches only a formula whose id is -1; otherwise the check
        // below throws.
        final int formulaId = getArguments().getInt(ARG_FORMULA_ID, -1);

        // The linear scan keeps the first formula with the id, so duplicate ids resolve to the
        // earliest one.
        for (int i = 0; i < GlobeXplorerApplication.getOverTrackFormulas().size(); i++) {
            if (GlobeXplorerApplication.getOverTrackFormulas().get(i).getId() == formulaId) {
                formula = GlobeXplorerApplication.getOverTrackFormulas().get(i);
                break;
            }
        }

        // Also reached when the list is empty.
        if (formula == null)
            throw new IllegalStateException("No formula with id " + formulaId +
                    " found in GlobeXplorerApplication.overTrackFormulas");
    }

    /**
     * The id travels in the arguments, so it survives fragment recreation and onCreate can resolve
     * it again.
     */
    public static OverTrackFormulaInfoDialogFragment newInstance(int formulaId) {
        OverTrackFormulaInfoDialogFragment fragment = new OverTrackFormulaInfoDialogFragment();

        final Bundle args = new Bundle();
        args.putInt(ARG_FORMULA_ID, formulaId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.overtrack_formula_info_dialog_fragment,
                container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.profiles_recycler_view);
        // A LinearLayoutManager built this way lays items out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        final OverTrackProfilesRecyclerAdapter adapter = new OverTrackProfilesRecyclerAdapter(
                formula.getOverTrackProfiles());
        recyclerView.setAdapter(adapter);
    }
}
