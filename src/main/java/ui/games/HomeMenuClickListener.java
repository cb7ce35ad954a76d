/*
 * Routes taps on home-screen menu items by an action code fixed when the listener is built. Most
 * codes start one activity from the fragment's context, code 5 reloads the dashboard through the
 * fragment's view model instead, and code 9 opens the pending notification. Codes 3 and 4 lead to
 * the same wallet screen, and any code outside 0 to 10 opens the coach screen. Every branch reads
 * the fragment at tap time, so the fragment must still be attached when the tap arrives.
 */
package ui.games;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.notification.NotificationRouterActivity;
import ir.galvemex.app.ui.analysis.AnalysisActivity;
import ir.galvemex.app.ui.articles.ArticlesActivity;
import ir.galvemex.app.ui.clubs.ClubsActivity;
import ir.galvemex.app.ui.coach.CoachActivity;
import ir.galvemex.app.ui.coach.CoachGameActivity;
import ir.galvemex.app.ui.home.HomeFragment;
import ir.galvemex.app.ui.notebook.NotebookEditorActivity;
import ir.galvemex.app.ui.position.PositionEditorActivity;
import ir.galvemex.app.ui.tournaments.TournamentsActivity;
import ir.galvemex.app.ui.wallet.WalletActivity;

public final class HomeMenuClickListener implements View.OnClickListener {
    public final int action;

    public final HomeFragment fragment;

    public HomeMenuClickListener(HomeFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        HomeFragment fragment = this.fragment;
        switch (action) {
            case 0:
                // requireContext throws IllegalStateException when the fragment is detached, so a
                // late tap fails here rather than starting anything.
                fragment.startActivity(new Intent(fragment.requireContext(), ClubsActivity.class));
                return;
            case 1:
                {
                    Context context = fragment.requireContext();
                    fragment.startActivity(new Intent(context, TournamentsActivity.class));
                    return;
                }
            case 2:
                {
                    Context context = fragment.requireContext();
                    fragment.startActivity(new Intent(context, ArticlesActivity.class));
                    return;
                }
            case 3:
                fragment.startActivity(new Intent(fragment.requireContext(), WalletActivity.class));
                return;
            case 4:
                fragment.startActivity(new Intent(fragment.requireContext(), WalletActivity.class));
                return;
            case 5:
                fragment.viewModel.loadDashboard();
                return;
            case 6:
                fragment.startActivity(new Intent(fragment.requireContext(), AnalysisActivity.class));
                return;
            case 7:
                fragment.startActivity(new Intent(fragment.requireContext(), PositionEditorActivity.class));
                return;
            case 8:
                fragment.startActivity(new Intent(fragment.requireContext(), NotebookEditorActivity.class));
                return;
            case 9:
                {
                    ApiModels.UserNotification notification = fragment.notification;
                    // With no pending notification the tap does nothing.
                    if (notification != null) {
                        // The field is cleared and the card set to GONE before the request and the
                        // navigation, so a second quick tap finds null and neither marks nor opens
                        // the notification again.
                        fragment.notification = null;
                        fragment.binding.notificationCard.setVisibility(8);
                        // mark as read without waiting for the result
                        ((GalveMexApi) fragment.application.apiFactory.authApi).readNotification(notification.id).enqueue(new NoOpCallback());
                        // The notification's link is passed to NotificationRouterActivity under
                        // the notification_link extra.
                        fragment.startActivity(new Intent(fragment.requireContext(), NotificationRouterActivity.class).putExtra("notification_link", notification.link));
                    }
                    return;
                }
            case 10:
                fragment.startActivity(new Intent(fragment.requireContext(), CoachGameActivity.class));
                return;
            // This covers every value not listed above, including negatives.
            default:
                fragment.startActivity(new Intent(fragment.requireContext(), CoachActivity.class));
                return;
        }
    }
}
