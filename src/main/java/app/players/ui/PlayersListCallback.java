/*
 * Handles the reply to a player-list request by rebuilding the activity's list of player cards.
 * Both outcomes first stop the swipe-refresh spinner. On a successful envelope it clears
 * listContainer, sets or clears the empty-list text, and adds one card per PlayerCard. Each card
 * has an avatar and name header, a ratings line and a followers line. Cards for other players also
 * get an action row with a follow button and, when activity.onlineGame is set, an invite button.
 * On a failure response or a network error, the message goes both into emptyText and to
 * showMessage.
 */
package app.players.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import app.util.CardViews;

import app.chess.ui.PersianFormat;
import app.ui.callbacks.MultiClickListener;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.players.PlayersActivity;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PlayersListCallback implements Callback {
    public final PlayersActivity activity;

    public PlayersListCallback(PlayersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        final PlayersActivity activity = this.activity;
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) activity.binding.swipeRefresh;
        // The spinner is stopped before any parsing, so it never stays spinning whatever the
        // outcome.
        swipeRefreshLayout.setRefreshing(false);
        final ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        if (response.raw().isSuccessful() && envelope != null && envelope.succeeded && envelope.data != null) {
            final List<ApiModels.PlayerCard> cards = (List) envelope.data;
            final LinearLayout listContainer = (LinearLayout) activity.binding.listContainer;
            // Removing the old views first makes each refresh replace the list instead of
            // appending duplicates.
            listContainer.removeAllViews();
            String emptyMessage = "بازیکنی با این مشخصات پیدا نشد.";
            if (!cards.isEmpty()) {
                // With results, the text is cleared so an earlier empty or error message does not
                // linger above the new list.
                emptyMessage = "";
            }
            ((TextView) activity.binding.emptyText).setText(emptyMessage);
            Iterator<ApiModels.PlayerCard> iterator = cards.iterator();
            while (iterator.hasNext()) {
                ApiModels.PlayerCard card = iterator.next();
                ViewGroup container = (LinearLayout) activity.binding.listContainer;

                final MaterialCardView cardView = CardViews.createCard(activity);
                LinearLayout content = CardViews.createColumn(activity, 15);
                final LinearLayout header = new LinearLayout(activity);
                // 0 is HORIZONTAL, so the avatar and the name
                // column sit side by side and are vertically centred.
                header.setGravity(Gravity.CENTER_VERTICAL);
                header.setOrientation(0);
                final String displayName = card.displayName;
                final boolean online = card.online;
                final String profileImageUrl = card.profileImageUrl;
                final View avatar = CardViews.createAvatar(activity, displayName, online, profileImageUrl, 54);
                header.addView(avatar);
                LinearLayout nameColumn = CardViews.createColumn(activity, 0);
                // Width 0 with weight 1 and height WRAP_CONTENT (-2) lets the name column take all
                // the width left after the avatar.
                final LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
                int nameMargin = CardViews.dp(activity, 12);
                nameParams.setMarginStart(nameMargin);
                nameColumn.setLayoutParams(nameParams);
                final View nameView = CardViews.createLabel(activity, card.displayName, 17, true, false);
                nameColumn.addView(nameView);
                // The status line joins @userName with a dot separator and either a bullet with
                // the online label or the offline label.
                String status = card.online ? ("@") + card.userName + "  ·  " + "●" + " " + "آنلاین" : ("@") + card.userName + "  ·  " + "آفلاین";
                final View statusView = CardViews.createLabel(activity, status, 12, false, true);
                nameColumn.addView(statusView);
                header.addView(nameColumn);
                content.addView(header);

                Locale locale = PersianFormat.persianLocale;
                // Each rating is converted with Integer.toString and the three are separated by
                // three spaces; the follower count below goes through PersianFormat.formatNumber
                // instead.
                final View ratingsView = CardViews.createLabel(activity, (("سریع ") + Integer.toString(card.rapidRating)) + "   " + ("بلیتز ") + Integer.toString(card.blitzRating) + "   " + ("بولت ") + Integer.toString(card.bulletRating), 12, false, true);
                LinearLayout.LayoutParams ratingsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, -2);
                int ratingsTop = CardViews.dp(activity, 10);
                // The 10 dp top margin separates the ratings from the header row.
                ratingsParams.setMargins(0, ratingsTop, 0, 0);
                ratingsView.setLayoutParams(ratingsParams);
                content.addView(ratingsView);

                final View followersView = CardViews.createLabel(activity, PersianFormat.formatNumber(card.followers) + " " + "دنبال\u200cکننده", 12, false, true);
                content.addView(followersView);
                // The card for the current user gets no action row, so there is no follow or
                // invite control for oneself.
                if (!card.self) {
                    final LinearLayout actions = new LinearLayout(activity);
                    actions.setOrientation(0);
                    // END puts the buttons on the trailing edge, which flips between left and
                    // right with layout direction.
                    actions.setGravity((androidx.core.view.GravityCompat.END));

                    final MaterialButton followButton = new MaterialButton(activity, null, R.attr.materialButtonOutlinedStyle);
                    // Uses the same two labels FollowCallback writes after a toggle, so the text
                    // matches whichever path last set it.
                    followButton.setText(
                            card.following
                                    ? "دنبال می\u200cکنم"
                                    : "دنبال کردن"
                    );
                    followButton.setOnClickListener(new MultiClickListener(activity, card, followButton, 3));
                    actions.addView(followButton);
                    final MaterialButton invite;
                    // The invite button is added only when the activity's onlineGame flag is set;
                    // otherwise the row holds just the follow button.
                    if (activity.onlineGame) {
                            invite = new MaterialButton(activity, null);
                            invite.setText("دعوت به بازی");
                            invite.setOnClickListener(new PlayerItemClickListener(activity, card, 0));
                            LinearLayout.LayoutParams paramsInvite = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                            int startMargin = CardViews.dp(activity, 8);
                            // The 8 dp start margin spaces the invite button from the follow
                            // button in either layout direction.
                            paramsInvite.setMarginStart(startMargin);
                            actions.addView(invite, paramsInvite);
                    }
                    content.addView(actions);
                }

                cardView.addView(content);
                cardView.setOnClickListener(new PlayerItemClickListener(activity, card, 1));
                container.addView(cardView);
            }
            // Returning here keeps the error handling below for failed or empty envelopes only.
            return;
        }
        // The message is put in emptyText and also shown through showMessage. Cards from an
        // earlier load are not removed here.
        String message = ApiModels.serverMessage(response, "فهرست بازیکنان دریافت نشد.");
        ((TextView) activity.binding.emptyText).setText(message);
        activity.showMessage(message);
    }

    @Override
    public final void onFailure(Call call, Throwable error) {
        final PlayersActivity activity = this.activity;
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) activity.binding.swipeRefresh;
        swipeRefreshLayout.setRefreshing(false);
        // On a transport failure the network-error string resource is used, and the existing cards
        // also stay in place.
        final String message = activity.getString(R.string.network_error);
        ((TextView) activity.binding.emptyText).setText(message);
        activity.showMessage(message);
    }
}
