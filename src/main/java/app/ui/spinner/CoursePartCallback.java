/*
 * Applies the result of a content request to CoursePartActivity, and both callbacks first hide the
 * loading bar. A failure shows the network-error string. A successful envelope with data is stored
 * as the activity's part, and its titles, summary and duration fill the binding's text views. The
 * HTML body is rendered into controlsLayout, and the video labels fill the spinner. Any other
 * response shows the server's message or a fixed fallback.
 */
package app.ui.spinner;

import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.util.ViewFactory;

import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.learning.CoursePartActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import app.chess.ui.ChessArticleRenderer;

import retrofit2.Callback;
import retrofit2.Response;

public final class CoursePartCallback implements Callback {
    public final CoursePartActivity activity;

    public CoursePartCallback(CoursePartActivity coursepartactivity) {
        activity = coursepartactivity;
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        // 8 is View.GONE.
        activity.binding.loadingBar.setVisibility(8);
        activity.showError(activity.getString(R.string.network_error));
    }

    @Override
    public final void onResponse(Call call, Response apiresponse) {
        activity.binding.loadingBar.setVisibility(8);
        ApiModels.ApiEnvelope obj = (ApiModels.ApiEnvelope) apiresponse.body();
        // All four checks must pass. A successful HTTP response whose envelope has succeeded false
        // or null data goes to the error branch.
        if (apiresponse.isSuccessful() && obj != null && obj.succeeded && obj.data != null)
        {
            // The part is stored on the activity first, because every later line reads it from
            // there.
            activity.part = (ApiModels.CoursePartContent) obj.data;
            activity.binding.toolbar.setTitle(activity.part.title);
            activity.binding.titleText.setText(activity.part.courseTitle);
            activity.binding.titleText.setOnClickListener(new CoursePartClickListener(activity, 4));
            activity.binding.clockText.setText(activity.part.title);
            activity.binding.statusText.setText(activity.part.summary);
            TextView durationView = activity.binding.subtitleText;
            String prefix;
            String s;
            // The fixed prefix and the formatted duration appear only when durationSeconds is
            // positive. A value of zero or less leaves subtitleText empty.
            if (activity.part.durationSeconds > 0)
            {
                prefix = "\u0645\u062f\u062a: ";
            } else
            {
                prefix = "";
            }
            if (activity.part.durationSeconds > 0)
            {
                s = ViewFactory.formatDuration(activity.part.durationSeconds);
            } else
            {
                s = "";
            }
            durationView.setText((new StringBuilder()).append(prefix).append(s).toString());
            // A blank contentHtml is replaced with a fixed message before rendering.
            ChessArticleRenderer.renderArticle(activity, activity.binding.controlsLayout, ViewFactory.isBlank(activity.part.contentHtml) ? "\u0645\u062a\u0646 \u062a\u06a9\u0645\u06cc\u0644\u06cc \u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u062f\u0631\u0633 \u062b\u0628\u062a \u0646\u0634\u062f\u0647 \u0627\u0633\u062a." : activity.part.contentHtml, (GalveMexApi) activity.app.apiFactory.api);
            ArrayList<String> labels = new ArrayList<>();
            List<ApiModels.CourseVideo> videos = activity.part.videos;
            if (videos != null)
            {
                for (ApiModels.CourseVideo coursevideo : videos)
                {
                    // Each label is the video label, followed by a separator and the bitrate plus
                    // " kbps" when bitrateKbps is positive. For example, 720 ends the label with
                    // "720 kbps", and 0 leaves the label bare.
                    labels.add((new StringBuilder()).append(coursevideo.label).append(coursevideo.bitrateKbps <= 0 ? "" : (new StringBuilder()).append(" \u00b7 ").append(coursevideo.bitrateKbps).append(" kbps").toString()).toString());
                }
            }
            int i;
            // overlayView is made visible (0) only when at least one label exists, and is hidden
            // with 8 otherwise. A null videos list counts as empty.
            if (!labels.isEmpty())
            {
                i = 0;
            } else
            {
                i = 8;
            }
            ((LinearLayout) activity.binding.overlayView).setVisibility(i);
            ((Spinner) activity.binding.boardContainer).setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, labels));
            String status;
            // moveText gets a fixed notice when there are no videos and is cleared otherwise.
            if (labels.isEmpty())
            {
                status = "\u0627\u06cc\u0646 \u062f\u0631\u0633 \u0648\u06cc\u062f\u06cc\u0648\u06cc \u062c\u062f\u0627\u06af\u0627\u0646\u0647\u200c\u0627\u06cc \u0646\u062f\u0627\u0631\u062f.";
            } else
            {
                status = "";
            }
            activity.binding.moveText.setText(status);
            return;
        } else
        {
            activity.showError(ApiModels.serverMessage(apiresponse, "\u0645\u062d\u062a\u0648\u0627\u06cc \u062f\u0631\u0633 \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f."));
            return;
        }
    }
}
