/*
 * Retrofit callback that renders the club performance screen, and both of its paths stop the
 * swipe-refresh spinner first. On success it hides the status text and sets the title and a
 * one-line summary of counts. It then rebuilds the content list: a completion stat card, a section
 * header, and one entry per student. Students are sorted by SelectorComparator mode 2 and added by
 * ResultConsumer mode 4. Failures show a snackbar through the activity's showSnackbar.
 */
package app.clubs.callbacks;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.handlers.ResultConsumer;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubPerformanceActivity;

import retrofit2.Call;

import sorting.SelectorComparator;

import text.MessageBuilder;

import retrofit2.Callback;
import retrofit2.Response;

public final class ClubPerformanceLoadCallback implements Callback {

    public final ClubPerformanceActivity activity;

    public ClubPerformanceLoadCallback(ClubPerformanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, Response result) {
        ClubPerformanceActivity act = this.activity;

        ((SwipeRefreshLayout) act.binding.swipe).setRefreshing(false);
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) result.body();
        // Unlike the editor load, any non-null data is accepted here, with no permission flag
        // checked.
        if (!result.isSuccessful() || envelope == null || !envelope.succeeded || envelope.data == null) {
            ClubPerformanceActivity.showSnackbar(act,
                    ApiModels.serverMessage(result, "ارزیابی باشگاه دریافت نشد."));
            return;
        }
        ApiModels.ClubPerformance data = (ApiModels.ClubPerformance) envelope.data;
        ((TextView) act.binding.status).setVisibility(View.GONE);
        // The title is a fixed prefix followed by the club name.
        MessageBuilder.appendAndSetText(new StringBuilder("ارزیابی "), data.clubName, (TextView) act.binding.title);
        ((TextView) act.binding.summary).setText(data.activeStudents + " شاگرد فعال · " +
                        data.publishedAssignments + " تمرین · " +
                        data.pendingReviews + " پاسخ در انتظار تصحیح");
        ((LinearLayout) act.binding.content).removeAllViews();
        ((LinearLayout) act.binding.content).addView(act.createStatCard("نرخ تکمیل", data.completionPercent, "میانگین نمره ".concat(ViewFactory.formatPercent(data.averageScorePercent))));
        ((LinearLayout) act.binding.content).addView(ViewFactory.createSectionHeader(act, "عملکرد شاگردان", "نمره، نظم و تمرین ازدست\u200cرفته"));
        // An empty student list still gets the header, with a muted note under it, and the stream
        // below then adds nothing.
        if (data.students.isEmpty()) {
            ((LinearLayout) act.binding.content).addView(ViewFactory.createMutedText(act, "هنوز داده\u200cای برای ارزیابی وجود ندارد.", 14.0F));
        }
        // Because content was cleared above, a refresh replaces the student rows instead of
        // appending to the old ones.
        data.students.stream().sorted(new SelectorComparator(2, act)).forEach(new ResultConsumer(4, act));
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        ClubPerformanceActivity act = this.activity;

        ((SwipeRefreshLayout) act.binding.swipe).setRefreshing(false);
        ClubPerformanceActivity.showSnackbar(act, act.getString(R.string.network_error));
    }
}
