/*
 * Turns the checked chip into a status filter string and reloads the lab summary through
 * LabViewModel.
 */
package ir.galvemex.app.ui.lab;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.List;

public final class FilterChipListener implements ChipGroup.OnCheckedStateChangeListener {
    public final LabFragment fragment;

    public FilterChipListener(LabFragment labFragment) {
        this.fragment = labFragment;
    }

    @Override
    public void onCheckedChanged(ChipGroup group, List<Integer> checkedIds) {
        LabFragment labFragment = this.fragment;
        // The chips are tested in the order new, practicing, mastered, and the first checked one
        // wins. With none checked the filter is "all". The checkedIds argument is not used.
        String str = ((Chip) labFragment.binding.newChip).isChecked() ? "new" : ((Chip) labFragment.binding.practicingChip).isChecked() ? "practicing" : ((Chip) labFragment.binding.masteredChip).isChecked() ? "mastered" : "all";
        LabViewModel labViewModel = labFragment.viewModel;
        labViewModel.statusFilter = str;
        // The filter must be stored before loadSummary, which reads statusFilter when it builds
        // the request.
        labViewModel.loadSummary();
    }
}
