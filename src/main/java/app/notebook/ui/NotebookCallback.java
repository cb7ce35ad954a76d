package app.notebook.ui;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.material.chip.ChipGroup;

import ir.galvemex.app.ui.notebook.NotebookFragment;

import java.util.List;

/**
 * The notebook tab's callbacks: the Lichess import's result (a successful import reloads the list
 * once, so the resume that follows does not load again) and the result chips.
 */
public final class NotebookCallback implements ActivityResultCallback<ActivityResult>, ChipGroup.OnCheckedStateChangeListener {
    public final NotebookFragment fragment;

    public NotebookCallback(NotebookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            fragment.skipResumeRefresh = true;
            fragment.vm.reload();
        }
    }

    @Override
    public void onCheckedChanged(ChipGroup group, List<Integer> checkedIds) {
        fragment.applyFilters();
    }
}
