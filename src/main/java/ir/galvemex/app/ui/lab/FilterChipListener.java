package ir.galvemex.app.ui.lab;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;

public final class FilterChipListener implements a7.h_2 {
    public final LabFragment fragment;

    public FilterChipListener(LabFragment labFragment) {
        this.fragment = labFragment;
    }

    @Override // a7.h_2
    public void c(ArrayList arrayList) {
        LabFragment labFragment = this.fragment;
        String str = ((Chip) labFragment.binding.newChip).isChecked() ? "new" : ((Chip) labFragment.binding.practicingChip).isChecked() ? "practicing" : ((Chip) labFragment.binding.masteredChip).isChecked() ? "mastered" : "all";
        LabViewModel labViewModel = labFragment.viewModel;
        // The filter must be set before loadSummary, which reads it when building the request.
        labViewModel.statusFilter = str;
        labViewModel.loadSummary();
    }
}
