package clicks;

import android.view.View;

import ir.galvemex.app.ui.analysis.AnalysisActivity;

/** A move button of the analysis screen's move strip: shows the position after that ply. */
public final class MoveClickListener implements View.OnClickListener {
    public final int ply;
    public final AnalysisActivity activity;

    public MoveClickListener(int ply, AnalysisActivity activity) {
        this.ply = ply;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showPly(ply);
    }
}
