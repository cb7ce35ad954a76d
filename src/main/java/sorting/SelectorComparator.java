package sorting;

import java.util.Comparator;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubPerformanceActivity;

/**
 * Orders the students of a club report: kind 2 puts the student the screen was opened for
 * (studentId) first and keeps the order of the others.
 */
public final class SelectorComparator implements Comparator<ApiModels.ClubStudentPerformance> {
    public final int kind;
    public final ClubPerformanceActivity activity;

    public SelectorComparator(int kind, ClubPerformanceActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public int compare(ApiModels.ClubStudentPerformance a, ApiModels.ClubStudentPerformance b) {
        return Boolean.compare(!isSelected(a), !isSelected(b));
    }

    private boolean isSelected(ApiModels.ClubStudentPerformance student) {
        return activity.studentId != null && activity.studentId.equals(student.userId);
    }
}
