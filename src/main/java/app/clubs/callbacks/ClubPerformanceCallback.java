/*
 * Renders the student's club performance report from the server into the activity's content
 * layout. Both callbacks first stop the swipe-to-refresh indicator. A failure only shows a
 * snackbar and keeps whatever content was already displayed. On success the content is rebuilt
 * from scratch: a summary line, an overall stat card, one card per skill area with its score bar,
 * and one clickable row per recent score that is routed through ActionClickListener with action
 * 28.
 */
package app.clubs.callbacks;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.card.MaterialCardView;

import ir.galvemex.app.R;
import app.chess.ui.PersianDateFormatter;
import retrofit2.Callback;
import retrofit2.Response;
import ir.galvemex.app.data.model.ApiModels;
import app.ui.callbacks.ActionClickListener;
import ir.galvemex.app.ui.clubs.ClubPerformanceActivity;

import retrofit2.Call;

public final class ClubPerformanceCallback implements Callback {
    public final ClubPerformanceActivity activity;

    public ClubPerformanceCallback(ClubPerformanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // The refresh indicator is stopped before the response is inspected, so it stops on the
        // error path too.
        ClubPerformanceActivity activity = this.activity;
        ((SwipeRefreshLayout) activity.binding.swipe).setRefreshing(false);
        ApiModels.ApiEnvelope env = (ApiModels.ApiEnvelope) response.body();
        // An unsuccessful reply returns here, before anything is cleared, so the earlier report
        // stays on screen.
        if (!response.isSuccessful() || env == null || !env.succeeded || env.data == null) {
            ClubPerformanceActivity.showSnackbar(activity, ApiModels.serverMessage(response, "کارنامه دریافت نشد."));
            return;
        }
        ApiModels.StudentClubPerformance item = (ApiModels.StudentClubPerformance) env.data;
        ((TextView) activity.binding.status).setVisibility(View.GONE);
        ((TextView) activity.binding.title).setText("کارنامه پیشرفت من");
        ((TextView) activity.binding.summary).setText(item.completedCount + " از " + item.assignedCount + " تمرین تکمیل · " + item.missedCount + " ازدست‌رفته · " + item.pendingReviews + " منتظر مربی");
        ((LinearLayout) activity.binding.content).removeAllViews();
        ((LinearLayout) activity.binding.content).addView(activity.createStatCard("میانگین کل", item.averageScorePercent, ViewFactory.formatPercent(item.onTimePercent) + " تحویل به‌موقع"));
        ((LinearLayout) activity.binding.content).addView(ViewFactory.createSectionHeader(activity, "نقشه مهارت‌ها", "نتیجه مستقل هر بخش شطرنج"));
        // skills and recentTrend are dereferenced directly, so the reply must supply both lists,
        // even if they are empty. With no skills, a hint replaces the cards and the loop adds
        // nothing.
        if (item.skills.isEmpty())
            ((LinearLayout) activity.binding.content).addView(ViewFactory.createMutedText(activity, "پس از تصحیح اولین تمرین، مهارت‌ها اینجا نمایش داده می‌شوند.", 14F));
        for (ApiModels.StudentSkillPerformance skill : item.skills) {
            MaterialCardView card = ViewFactory.createCard(activity);
            ViewGroup body = ViewFactory.createVerticalLayout(activity, 14);
            ViewGroup header = new LinearLayout(activity);
            // A width of 0 with weight 1 lets the label take all the remaining width, which pushes
            // the percentage to the end of the row.
            header.addView(ViewFactory.createTextView(activity, ViewFactory.getGamePhaseLabel(skill.skillArea), 15F, true), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F));
            header.addView(ViewFactory.createTextView(activity, ViewFactory.formatPercent(skill.scorePercent), 14F, true));
            body.addView(header);
            body.addView(activity.createProgressBar(skill.scorePercent));
            body.addView(ViewFactory.createMutedText(activity, skill.answerCount + " سؤال ارزیابی‌شده", 11F));
            card.addView(body);
            ((LinearLayout) activity.binding.content).addView(card);
        }
        ((LinearLayout) activity.binding.content).addView(ViewFactory.createSectionHeader(activity, "روند اخیر", "آخرین نمره‌های نهایی"));
        // Recent trend has no empty-state text; with an empty list only its section header
        // appears.
        for (ApiModels.StudentScoreTrend item2 : item.recentTrend) {
            MaterialCardView row = ViewFactory.createCard(activity);
            LinearLayout body = new LinearLayout(activity);
            body.setGravity(Gravity.CENTER_VERTICAL);
            body.setPadding(ViewFactory.dpToPx(activity, 14), ViewFactory.dpToPx(activity, 12), ViewFactory.dpToPx(activity, 14), ViewFactory.dpToPx(activity, 12));
            ViewGroup left = ViewFactory.createVerticalLayout(activity, 0);
            left.addView(ViewFactory.createTextView(activity, item2.title, 14F, true));
            left.addView(ViewFactory.createMutedText(activity, PersianDateFormatter.formatTimestamp(item2.atUtc), 11F));
            body.addView(left, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F));
            body.addView(ViewFactory.createTextView(activity, ViewFactory.formatPercent(item2.scorePercent), 16F, true));
            row.addView(body);
            // Each row carries its own trend entry, so a tap acts on that specific result; action
            // code 28 selects the behaviour inside ActionClickListener.
            row.setOnClickListener(new ActionClickListener(activity, 28, item2));
            ((LinearLayout) activity.binding.content).addView(row);
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        ClubPerformanceActivity activity = this.activity;
        ((SwipeRefreshLayout) activity.binding.swipe).setRefreshing(false);
        // On a network failure the existing content is also left as it was.
        ClubPerformanceActivity.showSnackbar(activity, activity.getString(R.string.network_error));
    }
}
