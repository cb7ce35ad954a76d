/*
 * Fills the player profile screen from the server's profile response. The refresh indicator is
 * stopped first in both outcomes. On success the profile is stored on the activity, where the
 * click listeners check it before following or challenging. The avatar, name line, counts,
 * ratings, actions, notebook games and recent games are then rebuilt. Each dynamic container is
 * emptied before it is filled, so repeated loads replace content rather than add to it, and an
 * empty list gets a placeholder label.
 */
package app.players.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.chess.ui.PersianFormat;

import app.ui.callbacks.ActionClickListener;

import app.util.CardViews;

import com.google.android.material.card.MaterialCardView;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.players.PlayerProfileActivity;

import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import text.MessageBuilder;

import textutil.MathUtils;

public final class PlayerProfileCallback implements Callback {
    public final PlayerProfileActivity activity;

    public PlayerProfileCallback(PlayerProfileActivity playerProfileActivity) {
        this.activity = playerProfileActivity;
    }

    @Override // retrofit2.Callback
    public final void onFailure(Call call, Throwable th) {
        // On a network failure the pull-to-refresh spinner is stopped so the user can retry, and
        // then the failure is reported.
        PlayerProfileActivity playerProfileActivity = this.activity;
        ((SwipeRefreshLayout) playerProfileActivity.binding.swipe).setRefreshing(false);
        playerProfileActivity.showMessage("ارتباط با سرور برقرار نشد.");
    }

    @Override // retrofit2.Callback
    public final void onResponse(Call call, Response response) {
        PlayerProfileActivity playerProfileActivity = this.activity;
        ((SwipeRefreshLayout) playerProfileActivity.binding.swipe).setRefreshing(false);
        ApiModels.ApiEnvelope apiEnvelope = (ApiModels.ApiEnvelope) response.body();
        // This needs HTTP success, a body, the succeeded flag and non-null data; otherwise only a
        // message is shown and the current views stay as they were.
        if (!response.raw().isSuccessful() || apiEnvelope == null || !apiEnvelope.succeeded || apiEnvelope.data == null) {
            playerProfileActivity.showMessage(ApiModels.serverMessage(response, "پروفایل بازیکن دریافت نشد."));
            return;
        }
        ApiModels.PlayerProfile playerProfile = (ApiModels.PlayerProfile) apiEnvelope.data;
        // The profile is stored before rendering, and later reads such as the following count and
        // the game lists go through this field.
        playerProfileActivity.profile = playerProfile;
        // Next the avatar container is cleared and a fresh 64 by 64 dp avatar is added, so a
        // reload does not stack avatars.
        ApiModels.PlayerCard playerCard = playerProfile.player;
        ((FrameLayout) playerProfileActivity.binding.avatarContainer).removeAllViews();
        View avatar = CardViews.createAvatar(playerProfileActivity, playerCard.displayName, playerCard.online, playerCard.profileImageUrl, 64);
        avatar.setLayoutParams(new FrameLayout.LayoutParams(CardViews.dp(playerProfileActivity, 64), CardViews.dp(playerProfileActivity, 64)));
        ((FrameLayout) playerProfileActivity.binding.avatarContainer).addView(avatar);
        ((TextView) playerProfileActivity.binding.displayNameText).setText(playerCard.displayName);
        TextView userNameText = (TextView) playerProfileActivity.binding.userNameText;
        // Builds "@userName" followed by an online or offline marker.
        MessageBuilder.appendAndSetText(new StringBuilder("@").append(playerCard.userName), playerCard.online ? " · آنلاین" : " · آفلاین", userNameText);
        TextView followCountsText = playerProfileActivity.binding.followCountsText;
        StringBuilder sb = new StringBuilder();
        MathUtils.appendNumber(playerCard.followers, sb, " دنبال‌کننده · ");
        // Followers come from the player card and the following count from the profile itself. The
        // next two lines show the four ratings using Integer.toString. They also hide the actions
        // row on one's own profile, where 8 is View.GONE and 0 is View.VISIBLE.
        followCountsText.setText(sb.append(PersianFormat.formatNumber(playerProfileActivity.profile.following)).append(" دنبال‌شده").toString());
        ((TextView) playerProfileActivity.binding.ratingsText).setText("سریع " + Integer.toString(playerCard.rapidRating) + "   |   بلیتز " + Integer.toString(playerCard.blitzRating) + "\nبولت " + Integer.toString(playerCard.bulletRating) + "   |   معما " + Integer.toString(playerCard.puzzleRating));
        ((LinearLayout) playerProfileActivity.binding.actionsLayout).setVisibility(playerCard.self ? 8 : 0);
        playerProfileActivity.binding.followButton.setText(playerCard.following ? "دنبال می‌کنم" : "دنبال کردن");
        // This section follows the activity's onlineGame flag, not anything in the response.
        playerProfileActivity.binding.onlineGameSection.setVisibility(playerProfileActivity.onlineGame ? 0 : 8);
        ((TextView) playerProfileActivity.binding.notebookTitleText).setText("بازی‌های عمومی دفتر · " + PersianFormat.formatNumber(playerProfileActivity.profile.publicNotebookGameCount));
        ((LinearLayout) playerProfileActivity.binding.notebookGamesLayout).removeAllViews();
        // The notebook layout has just been emptied; each notebook card becomes a tappable card
        // with a title, the players and a summary line.
        Iterator<ApiModels.NotebookCard> it = playerProfileActivity.profile.notebookGames.iterator();
        while (it.hasNext()) {
            ApiModels.NotebookCard card = it.next();
            MaterialCardView cardView = CardViews.createCard(playerProfileActivity);
            ViewGroup column = CardViews.createColumn(playerProfileActivity, 14);
            StringBuilder sb2 = new StringBuilder();
            // Featured games get a star prefix before the title.
            sb2.append(card.featured ? "★ " : "");
            sb2.append(card.title);
            column.addView(CardViews.createLabel(playerProfileActivity, sb2.toString(), 15, true, false));
            column.addView(CardViews.createLabel(playerProfileActivity, card.whitePlayerName + " — " + card.blackPlayerName, 13, false, false));
            StringBuilder sb3 = new StringBuilder();
            sb3.append(card.result);
            sb3.append(" · ");
            sb3.append(PersianFormat.formatMoveCount(card.moveCount));
            // Accuracy is optional; when it is null the summary ends after the move count.
            sb3.append(card.accuracyPercent != null ? " · دقت " + PersianFormat.formatNumber(card.accuracyPercent.intValue()) + "٪" : "");
            column.addView(CardViews.createLabel(playerProfileActivity, sb3.toString(), 11, false, true));
            cardView.addView(column);
            // A tap goes to ActionClickListener with action 12 and this card.
            cardView.setOnClickListener(new ActionClickListener(playerProfileActivity, 12, card));
            ((LinearLayout) playerProfileActivity.binding.notebookGamesLayout).addView(cardView);
        }
        // This placeholder is added only when the profile has no public notebook games.
        if (playerProfileActivity.profile.notebookGames.isEmpty()) {
            ((LinearLayout) playerProfileActivity.binding.notebookGamesLayout).addView(CardViews.createLabel(playerProfileActivity, "بازی عمومی ثبت نشده است.", 13, false, true));
        }
        ((LinearLayout) playerProfileActivity.binding.recentGamesLayout).removeAllViews();
        // The recent games layout has just been emptied; cards here open a game on tap only when
        // onlineGame is set.
        Iterator<ApiModels.PlayerRecentGame> it2 = playerProfileActivity.profile.recentGames.iterator();
        while (it2.hasNext()) {
            ApiModels.PlayerRecentGame game = it2.next();
            MaterialCardView cardView2 = CardViews.createCard(playerProfileActivity);
            ViewGroup column2 = CardViews.createColumn(playerProfileActivity, 14);
            column2.addView(CardViews.createLabel(playerProfileActivity, "مقابل " + game.opponentName + " · " + game.result, 14, true, false));
            StringBuilder sb4 = new StringBuilder();
            // Minutes are initialSeconds / 60 with integer division, so 300 gives 5 and 90
            // truncates to 1; the increment follows after the "+".
            MathUtils.appendNumber(game.initialSeconds / 60, sb4, "+");
            sb4.append(PersianFormat.formatNumber(game.incrementSeconds));
            // Rated and friendly games get different labels, followed by the game's status.
            sb4.append(game.rated ? " · ریتد" : " · دوستانه");
            sb4.append(" · ");
            sb4.append(game.status);
            column2.addView(CardViews.createLabel(playerProfileActivity, sb4.toString(), 11, false, true));
            cardView2.addView(column2);
            // Without onlineGame the card gets no click listener and does nothing when tapped.
            if (playerProfileActivity.onlineGame) {
                cardView2.setOnClickListener(new ActionClickListener(playerProfileActivity, 13, game));
            }
            ((LinearLayout) playerProfileActivity.binding.recentGamesLayout).addView(cardView2);
        }
        // This placeholder is added when there are no recent online games.
        if (playerProfileActivity.profile.recentGames.isEmpty()) {
            ((LinearLayout) playerProfileActivity.binding.recentGamesLayout).addView(CardViews.createLabel(playerProfileActivity, "بازی آنلاین اخیر ثبت نشده است.", 13, false, true));
        }
    }
}
