/*
 * Handles the server's reply to a course checkout request for CourseDetailsActivity. Every outcome
 * first clears the activity's purchasing state. A successful envelope holding a
 * LearningCheckoutResult then either opens an external payment page or, when no payment step
 * remains, shows the server message and reloads the course. Any other reply, and any transport
 * failure, is reported through showError.
 */
package app.ui.spinner;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.google.android.material.snackbar.Snackbar;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.learning.CourseDetailsActivity;
import app.util.ViewFactory;

import service.ServiceFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CheckoutCallback implements Callback {
    public final CourseDetailsActivity activity;

    public CheckoutCallback(CourseDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, Response apiResponse) {
        CourseDetailsActivity courseDetailsActivity = this.activity;
        // Cleared before the body is inspected, so every reply ends the purchasing state, whether
        // it succeeds or not.
        courseDetailsActivity.setPurchasing(false);
        ApiModels.ApiEnvelope apiEnvelope = (ApiModels.ApiEnvelope) apiResponse.body();
        if (apiResponse.raw().isSuccessful() && apiEnvelope != null && apiEnvelope.succeeded && apiEnvelope.data != null) {
            ApiModels.LearningCheckoutResult learningCheckoutResult = (ApiModels.LearningCheckoutResult) apiEnvelope.data;
            // The payment step runs only when the checkout is not completed and a URL is present.
            // An incomplete result with a blank URL falls through to the confirmation and reload
            // below.
            if (!learningCheckoutResult.completed && !ViewFactory.isBlank(learningCheckoutResult.paymentUrl)) {
                String str = ((ApiModels.LearningCheckoutResult) apiEnvelope.data).paymentUrl;
                // The URL is trimmed before the leading-slash test. Trailing slashes on the server
                // URL are stripped, so a server URL ending in two slashes, joined with a path that
                // starts with one slash, gives exactly one slash at the join.
                String paymentUrl = str == null ? "" : str.trim();
                // relative payment paths are resolved against the site root
                Uri uri = Uri.parse(paymentUrl.startsWith("/") ? ServiceFactory.serverUrl().replaceAll("/+$", "") + paymentUrl : paymentUrl);
                // Any scheme other than http or https, including no scheme at all, is refused with
                // an error rather than passed to another app.
                if (!"https".equalsIgnoreCase(uri.getScheme()) && !"http".equalsIgnoreCase(uri.getScheme())) {
                    courseDetailsActivity.showError("\u0646\u0634\u0627\u0646\u06cc \u062f\u0631\u06af\u0627\u0647 \u0645\u0639\u062a\u0628\u0631 \u0646\u06cc\u0633\u062a.");
                    return;
                }
                try {
                    // If no installed app handles the VIEW intent, startActivity throws
                    // ActivityNotFoundException, which is reported through showError.
                    courseDetailsActivity.startActivity(new Intent("android.intent.action.VIEW", uri));
                    return;
                } catch (ActivityNotFoundException e) {
                    courseDetailsActivity.showError("\u0645\u0631\u0648\u0631\u06af\u0631\u06cc \u0628\u0631\u0627\u06cc \u0628\u0627\u0632\u06a9\u0631\u062f\u0646 \u062f\u0631\u06af\u0627\u0647 \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f.");
                    return;
                }
            }
            // A duration of 0 is Snackbar.LENGTH_LONG. The loadCourse call afterwards re-runs the
            // details request so that the page reflects the purchase.
            Snackbar.make(courseDetailsActivity.binding.rootLayout,
                    ViewFactory.isBlank(apiEnvelope.message) ? "\u062e\u0631\u06cc\u062f \u0646\u0647\u0627\u06cc\u06cc \u0634\u062f." : apiEnvelope.message, 0).show();
            courseDetailsActivity.loadCourse();
            return;
        }
        // An HTTP error status, a missing body, succeeded set to false and null data all end here.
        courseDetailsActivity.showError(ApiModels.serverMessage(apiResponse, "\u062e\u0631\u06cc\u062f \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f."));
    }

    @Override
    public final void onFailure(Call call, Throwable th) {
        CourseDetailsActivity courseDetailsActivity = this.activity;
        courseDetailsActivity.setPurchasing(false);
        courseDetailsActivity.showError(courseDetailsActivity.getString(R.string.network_error));
    }
}
