/*
 * Turns the course-details API reply into the CourseDetailsActivity screen. On success it stores
 * the course on the activity and fills the header, pricing, wallet and description views. It then
 * rebuilds one card per chapter, with a button per part: locked parts get purchase listeners and
 * open parts get playback listeners. Whether buying is allowed comes from the stored payment
 * configuration and a feature flag, and a closing status note sums up access. Every reply stops
 * the refresh indicator, and failures go to showError.
 */
package app.ui.spinner;

import android.view.Gravity;
import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import ir.galvemex.app.R;
import app.chess.ui.ChessArticleRenderer;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import app.ui.callbacks.ActionClickListener;
import ir.galvemex.app.ui.learning.CourseDetailsActivity;
import app.util.ViewFactory;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CourseDetailsCallback implements Callback {
    public final CourseDetailsActivity activity;

    public CourseDetailsCallback(CourseDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, Response apiResponse) {
        CourseDetailsActivity courseDetailsActivity = this.activity;
        // Stopped first so the refresh indicator ends on every branch below.
        courseDetailsActivity.binding.refreshLayout.setRefreshing(false);
        ApiModels.ApiEnvelope apiEnvelope = (ApiModels.ApiEnvelope) apiResponse.body();
        if (apiResponse.raw().isSuccessful() && apiEnvelope != null && apiEnvelope.succeeded && apiEnvelope.data != null) {
            // Replaces any earlier course on the activity. The listeners built below are given the
            // activity itself, not a copy of this data.
            courseDetailsActivity.course = (ApiModels.CourseDetails) apiEnvelope.data;
            courseDetailsActivity.app.storageManager.getPaymentConfiguration();
            courseDetailsActivity.app.syncCoordinator.billing.start();
            // The configuration is read after billing.start(). purchasesAvailable needs both the
            // global enabled flag and paidCoursesEnabled, and only the full-course button uses it.
            // Chapter and part buttons check paidCoursesEnabled alone.
            ApiModels.AndroidPaymentConfiguration paymentConfiguration = courseDetailsActivity.app.storageManager.getPaymentConfiguration();
            boolean purchasesAvailable = paymentConfiguration.enabled && paymentConfiguration.paidCoursesEnabled;
            // 8 is View.GONE, and 0 below is View.VISIBLE.
            courseDetailsActivity.binding.secondaryButton.setVisibility(8);
            courseDetailsActivity.binding.toolbar.setTitle(courseDetailsActivity.course.title);
            courseDetailsActivity.binding.counterText.setText(courseDetailsActivity.course.title);
            courseDetailsActivity.binding.titleText.setText("\u0645\u0631\u0628\u06cc: " + courseDetailsActivity.course.coachName);
            boolean coachesEnabled = courseDetailsActivity.app.storageManager.isFeatureEnabled("coaches");
            // Setting a listener makes a view clickable, but passing null does not undo that.
            // Clickability is therefore set explicitly, so a reload cannot leave a stale clickable
            // coach name.
            courseDetailsActivity.binding.titleText.setOnClickListener(coachesEnabled && !ViewFactory.isBlank(courseDetailsActivity.course.coachSlug) ? new CourseDetailsClickListener(courseDetailsActivity, 3) : null);
            courseDetailsActivity.binding.titleText.setClickable(coachesEnabled && !ViewFactory.isBlank(courseDetailsActivity.course.coachSlug));
            courseDetailsActivity.binding.emptyText.setText(courseDetailsActivity.course.summary);
            ApiModels.CourseDetails courseDetails = courseDetailsActivity.course;
            // isFree takes priority over the pricing mode. Modes 2 and 3 get fixed labels, and
            // every other mode, 1 included, shows the formatted full price.
            String pricing = courseDetails.isFree ? "\u0631\u0627\u06cc\u06af\u0627\u0646"
                    : courseDetails.pricingMode == 2 ? "\u062e\u0631\u06cc\u062f \u0641\u0635\u0644\u200c\u0628\u0647\u200c\u0641\u0635\u0644"
                    : courseDetails.pricingMode == 3 ? "\u062e\u0631\u06cc\u062f \u0628\u062e\u0634\u200c\u0628\u0647\u200c\u0628\u062e\u0634"
                    : "\u062e\u0631\u06cc\u062f \u06a9\u0627\u0645\u0644 \u062f\u0648\u0631\u0647 \u00b7 " + ViewFactory.formatPrice(courseDetailsActivity.course.fullPriceRial);
            courseDetailsActivity.binding.subtitleText.setText(pricing);
            courseDetailsActivity.binding.messageText.setText("\u0645\u0648\u062c\u0648\u062f\u06cc \u06a9\u06cc\u0641 \u067e\u0648\u0644: " + ViewFactory.formatPrice(courseDetailsActivity.course.walletBalanceRial));
            // A blank description is replaced by fixed text, so the renderer always receives
            // content. The API instance is passed to the renderer.
            ChessArticleRenderer.renderArticle(courseDetailsActivity, courseDetailsActivity.binding.contentLayout,
                    ViewFactory.isBlank(courseDetailsActivity.course.descriptionHtml)
                            ? "\u062a\u0648\u0636\u06cc\u062d \u062a\u06a9\u0645\u06cc\u0644\u06cc \u062b\u0628\u062a \u0646\u0634\u062f\u0647 \u0627\u0633\u062a."
                            : courseDetailsActivity.course.descriptionHtml,
                    (GalveMexApi) courseDetailsActivity.app.apiFactory.api);
            // Cleared on each render because this callback can run again after loadCourse. Without
            // the clear, chapter cards would be appended a second time.
            courseDetailsActivity.binding.footerLayout.removeAllViews();
            // Becomes true if any part of any chapter is inaccessible. It decides whether the
            // full-course button shows and which status note is used.
            boolean hasLockedParts = false;
            List<ApiModels.CourseChapter> chapters = courseDetailsActivity.course.chapters;
            if (chapters != null) {
                for (ApiModels.CourseChapter courseChapter : chapters) {
                    boolean chapterLocked = false;
                    // A chapter whose parts are null or empty counts as unlocked.
                    if (courseChapter.parts != null) {
                        for (ApiModels.CoursePart coursePart : courseChapter.parts) {
                            if (!coursePart.accessible) {
                                chapterLocked = true;
                            }
                        }
                    }
                    hasLockedParts |= chapterLocked;
                    ViewGroup chaptersContainer = courseDetailsActivity.binding.footerLayout;
                    // The card itself takes no clicks or focus; only the buttons inside it react.
                    MaterialCardView chapterCard = ViewFactory.createCard(courseDetailsActivity);
                    chapterCard.setClickable(false);
                    chapterCard.setFocusable(false);
                    ViewGroup chapterColumn = ViewFactory.createColumn(courseDetailsActivity);
                    chapterColumn.addView(ViewFactory.createTextView(courseDetailsActivity, courseChapter.title, 17, true, false));
                    if (!ViewFactory.isBlank(courseChapter.summary)) {
                        chapterColumn.addView(ViewFactory.createTextView(courseDetailsActivity, courseChapter.summary, 12, false, false));
                    }
                    // A chapter purchase button needs a paid course in mode 2, at least one locked
                    // part and a positive chapter price. ActionClickListener action 3 receives the
                    // chapter.
                    if (!courseDetailsActivity.course.isFree && courseDetailsActivity.course.pricingMode == 2 && chapterLocked && courseChapter.priceRial > 0L) {
                        MaterialButton chapterButton = new MaterialButton(courseDetailsActivity, null);
                        chapterButton.setText("\u062e\u0631\u06cc\u062f \u0627\u06cc\u0646 \u0641\u0635\u0644 \u00b7 " + ViewFactory.formatPrice(courseChapter.priceRial));
                        chapterButton.setOnClickListener(new ActionClickListener(courseDetailsActivity, 3, courseChapter));
                        chapterButton.setEnabled(courseDetailsActivity.app.storageManager.getPaymentConfiguration().paidCoursesEnabled);
                        chapterColumn.addView(chapterButton);
                    }
                    if (courseChapter.parts != null) {
                        for (ApiModels.CoursePart coursePart : courseChapter.parts) {
                            MaterialButton partButton = new MaterialButton(courseDetailsActivity, null);
                            partButton.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                            // The duration suffix is added only when durationSeconds is positive.
                            String suffix = coursePart.durationSeconds > 0 ? " \u00b7 " + ViewFactory.formatDuration(coursePart.durationSeconds) : "";
                            if (coursePart.accessible) {
                                partButton.setText("\u25b6 " + coursePart.title + suffix);
                                // Open parts get a play marker and ActionClickListener action 4
                                // with the part.
                                partButton.setOnClickListener(new ActionClickListener(courseDetailsActivity, 4, coursePart));
                            } else {
                                ApiModels.CourseDetails lockedCourse = courseDetailsActivity.course;
                                // The price a locked part offers follows the mode: the chapter
                                // price for 2, the part price for 3, and the full course price
                                // otherwise. For example, in mode 2 with a chapter priced 500000,
                                // every locked part of that chapter keeps its duration suffix and
                                // buys the chapter for 500000.
                                long price = lockedCourse.pricingMode == 2 ? courseChapter.priceRial
                                        : lockedCourse.pricingMode == 3 ? coursePart.priceRial : lockedCourse.fullPriceRial;
                                StringBuilder label = new StringBuilder("\ud83d\udd12 ").append(coursePart.title);
                                // per-part pricing shows the price, otherwise the duration suffix stays
                                if (courseDetailsActivity.course.pricingMode == 3 && price > 0L) {
                                    suffix = " \u00b7 " + ViewFactory.formatPrice(price);
                                }
                                partButton.setText(label.append(suffix).toString());
                                // A non-positive price leaves the button disabled with no
                                // listener, so the part shows as locked but cannot be bought here.
                                if (price <= 0L) {
                                    partButton.setEnabled(false);
                                } else {
                                    ApiModels.CourseDetails purchaseCourse = courseDetailsActivity.course;
                                    int pricingMode = purchaseCourse.pricingMode;
                                    // Kind, target id and title follow the same mode choice: kind
                                    // 2 with the chapter id, kind 3 with the part id, or kind 1
                                    // with the course id for any other mode.
                                    int purchaseKind = pricingMode == 2 ? 2 : pricingMode == 3 ? 3 : 1;
                                    String targetId = pricingMode == 2 ? courseChapter.id : pricingMode == 3 ? coursePart.id : purchaseCourse.id;
                                    String purchaseTitle = pricingMode == 2
                                            ? "\u062e\u0631\u06cc\u062f \u0641\u0635\u0644 \u00ab" + courseChapter.title + "\u00bb"
                                            : pricingMode == 3
                                            ? "\u062e\u0631\u06cc\u062f \u0628\u062e\u0634 \u00ab" + coursePart.title + "\u00bb"
                                            : "\u062e\u0631\u06cc\u062f \u06a9\u0627\u0645\u0644 \u00ab" + courseDetailsActivity.course.title + "\u00bb";
                                    partButton.setOnClickListener(new PurchaseClickListener(courseDetailsActivity, purchaseKind, targetId, purchaseTitle, price));
                                    partButton.setEnabled(courseDetailsActivity.app.storageManager.getPaymentConfiguration().paidCoursesEnabled);
                                }
                            }
                            chapterColumn.addView(partButton);
                        }
                    }
                    chapterCard.addView(chapterColumn);
                    chaptersContainer.addView(chapterCard);
                }
            }
            ApiModels.CourseDetails loadedCourse = courseDetailsActivity.course;
            // The top-level full-course button appears only for a paid course in mode 1 that has
            // some locked part and a positive full price. A course in any mode other than 1, 2 or
            // 3 still shows the full-price label above but gets no button here.
            boolean showFullPurchase = !loadedCourse.isFree && loadedCourse.pricingMode == 1 && hasLockedParts && loadedCourse.fullPriceRial > 0L;
            courseDetailsActivity.binding.primaryButton.setVisibility(showFullPurchase ? 0 : 8);
            if (showFullPurchase) {
                courseDetailsActivity.binding.primaryButton.setText("\u062e\u0631\u06cc\u062f \u06a9\u0627\u0645\u0644 \u062f\u0648\u0631\u0647 \u00b7 " + ViewFactory.formatPrice(courseDetailsActivity.course.fullPriceRial));
                courseDetailsActivity.binding.primaryButton.setOnClickListener(new CourseDetailsClickListener(courseDetailsActivity, 4));
                courseDetailsActivity.binding.primaryButton.setEnabled(purchasesAvailable);
            }
            List<ApiModels.CourseChapter> publishedChapters = courseDetailsActivity.course.chapters;
            String accessNote;
            // The note is chosen in this order. First comes the case of no chapters at all. Next,
            // purchases are unavailable while something is locked, and the configuration's own
            // message is preferred. Otherwise the note depends only on whether anything is locked.
            if (publishedChapters == null || publishedChapters.isEmpty()) {
                accessNote = "\u0647\u0646\u0648\u0632 \u0645\u062d\u062a\u0648\u0627\u06cc\u06cc \u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u062f\u0648\u0631\u0647 \u0645\u0646\u062a\u0634\u0631 \u0646\u0634\u062f\u0647 \u0627\u0633\u062a.";
            } else if (!purchasesAvailable && hasLockedParts) {
                accessNote = ViewFactory.isBlank(paymentConfiguration.message)
                        ? "\u062e\u0631\u06cc\u062f \u062f\u0648\u0631\u0647 \u0645\u0648\u0642\u062a\u0627\u064b \u062f\u0631 \u062f\u0633\u062a\u0631\u0633 \u0646\u06cc\u0633\u062a."
                        : paymentConfiguration.message;
            } else {
                accessNote = hasLockedParts
                        ? "\u0628\u062e\u0634\u200c\u0647\u0627\u06cc \u062f\u0627\u0631\u0627\u06cc \u0642\u0641\u0644 \u067e\u0633 \u0627\u0632 \u062e\u0631\u06cc\u062f \u0645\u0631\u0628\u0648\u0637\u0647 \u0628\u0627\u0632 \u0645\u06cc\u200c\u0634\u0648\u0646\u062f."
                        : "\u0647\u0645\u0647 \u0628\u062e\u0634\u200c\u0647\u0627\u06cc \u0627\u06cc\u0646 \u062f\u0648\u0631\u0647 \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633 \u0627\u0633\u062a.";
            }
            courseDetailsActivity.binding.statusText.setText(accessNote);
            return;
        }
        // An HTTP error status, a missing body, succeeded set to false and null data all end here.
        courseDetailsActivity.showError(ApiModels.serverMessage(apiResponse, "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0648\u0631\u0647 \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f."));
    }

    @Override
    public final void onFailure(Call call, Throwable th) {
        CourseDetailsActivity courseDetailsActivity = this.activity;
        // Transport failures also stop the refresh indicator before the generic network error
        // string is shown.
        courseDetailsActivity.binding.refreshLayout.setRefreshing(false);
        courseDetailsActivity.showError(courseDetailsActivity.getString(R.string.network_error));
    }
}
