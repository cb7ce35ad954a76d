/*
 * Holds sixty-three views of one screen, all assigned by a single constructor whose parameters,
 * field declarations and assignments share one order. Nothing is looked up or checked here: each
 * argument is stored as given, so a null argument leaves its field null. Because many neighbouring
 * parameters share a type, the compiler cannot catch a transposed argument; keeping the three
 * lists in the same order is what keeps a wrong binding visible when reading.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import ir.galvemex.app.widget.ChessBoardView;

public final class HomeScreenBinding {
    /**
     * Typed plain View, as is dividerView, so any widget fits; code needing more than View methods
     * must cast to whatever the caller passed.
     */
    public final View headerView;
    public final MaterialButton menuButton;
    public final LinearLayout newGameLayout;
    public final MaterialCardView ratingCard;
    public final TextView ratingText;
    public final TextView nameText;
    public final MaterialButton playButton;
    public final MaterialButton puzzleButton;
    public final ChessBoardView previewBoard;
    public final LinearLayout historyLayout;
    public final MaterialButton historyButton;
    public final MaterialButton analysisButton;
    public final MaterialButton settingsButton;
    public final TextView titleText;
    public final MaterialCardView statsCard;
    public final TextView statsText;
    public final MaterialButton friendButton;
    public final MaterialButton onlineButton;
    public final MaterialButton botButton;
    public final TextView timerText;
    public final FrameLayout adContainer;
    public final View dividerView;
    /**
     * winsText, lossesText, drawsText and streakText are four consecutive TextView parameters;
     * swapping any two at the call site compiles and shows each value in the other's view.
     */
    public final TextView winsText;
    public final TextView lossesText;
    public final TextView drawsText;
    public final TextView streakText;
    public final MaterialCardView tipCard;
    /**
     * tipButton through resignButton are five MaterialButtons in a row, so their order at the call
     * site is checked only by eye.
     */
    public final MaterialButton tipButton;
    public final MaterialButton shareButton;
    public final MaterialButton inviteButton;
    public final MaterialButton rematchButton;
    public final MaterialButton resignButton;
    /**
     * A RecyclerView shows no rows until it has an adapter and a layout manager, and nothing in
     * this class sets either.
     */
    public final RecyclerView movesList;
    public final MaterialButton undoButton;
    public final TextView moveCountText;
    public final TextView openingText;
    public final ImageView avatarImage;
    /**
     * levelText, scoreText, rankText, eloText and dateText form another run of five TextViews with
     * the same transposition risk.
     */
    public final TextView levelText;
    public final TextView scoreText;
    public final TextView rankText;
    public final TextView eloText;
    public final TextView dateText;
    public final ImageView flagImage;
    /**
     * resultText, whiteText, blackText and noteText are four more adjacent TextViews.
     */
    public final TextView resultText;
    public final TextView whiteText;
    public final TextView blackText;
    public final TextView noteText;
    public final LinearLayout emptyLayout;
    /**
     * The binding only keeps this reference; it never calls destroy() or any other WebView method.
     */
    public final WebView helpWeb;
    public final TextView infoText;
    public final CircularProgressIndicator loadingIndicator;
    public final TextView errorText;
    public final MaterialButton acceptButton;
    public final MaterialButton declineButton;
    public final MaterialCardView promoCard;
    public final MaterialButton promoButton;
    public final TextView promoText;
    /**
     * option1Button to option5Button are numbered by position and the constructor takes them in
     * that order, so the third of the five arguments lands in option3Button.
     */
    public final MaterialButton option1Button;
    public final MaterialButton option2Button;
    public final MaterialButton option3Button;
    public final MaterialButton option4Button;
    public final MaterialButton option5Button;

    /**
     * Declared apart from the others but still last in both the parameter list and the
     * assignments; a new field must go to the same position in all three places.
     */
    public final LinearLayout bottomLayout;

    /**
     * Sixty-three parameters, one per field in declaration order. A call only compiles if every
     * argument matches its parameter's type, which catches a button passed for a card but not one
     * TextView passed for another.
     */
    public HomeScreenBinding(View headerView, MaterialButton menuButton, LinearLayout newGameLayout,
                             MaterialCardView ratingCard, TextView ratingText, TextView nameText,
                             MaterialButton playButton, MaterialButton puzzleButton, ChessBoardView previewBoard,
                             LinearLayout historyLayout, MaterialButton historyButton, MaterialButton analysisButton,
                             MaterialButton settingsButton, TextView titleText, MaterialCardView statsCard,
                             TextView statsText, MaterialButton friendButton, MaterialButton onlineButton,
                             MaterialButton botButton, TextView timerText, FrameLayout adContainer, View dividerView,
                             TextView winsText, TextView lossesText, TextView drawsText, TextView streakText,
                             MaterialCardView tipCard, MaterialButton tipButton, MaterialButton shareButton,
                             MaterialButton inviteButton, MaterialButton rematchButton, MaterialButton resignButton,
                             RecyclerView movesList, MaterialButton undoButton, TextView moveCountText,
                             TextView openingText, ImageView avatarImage, TextView levelText, TextView scoreText,
                             TextView rankText, TextView eloText, TextView dateText, ImageView flagImage,
                             TextView resultText, TextView whiteText, TextView blackText, TextView noteText,
                             LinearLayout emptyLayout, WebView helpWeb, TextView infoText,
                             CircularProgressIndicator loadingIndicator, TextView errorText,
                             MaterialButton acceptButton, MaterialButton declineButton, MaterialCardView promoCard,
                             MaterialButton promoButton, TextView promoText, MaterialButton option1Button,
                             MaterialButton option2Button, MaterialButton option3Button,
                             MaterialButton option4Button, MaterialButton option5Button,
                             LinearLayout bottomLayout) {
        // Assignments run in parameter order, which makes a skipped or doubled line easy to spot
        // against the list above; a missing one fails to compile because every field is final.
        this.headerView = headerView;
        this.menuButton = menuButton;
        this.newGameLayout = newGameLayout;
        this.ratingCard = ratingCard;
        this.ratingText = ratingText;
        this.nameText = nameText;
        this.playButton = playButton;
        this.puzzleButton = puzzleButton;
        this.previewBoard = previewBoard;
        this.historyLayout = historyLayout;
        this.historyButton = historyButton;
        this.analysisButton = analysisButton;
        this.settingsButton = settingsButton;
        this.titleText = titleText;
        this.statsCard = statsCard;
        this.statsText = statsText;
        this.friendButton = friendButton;
        this.onlineButton = onlineButton;
        this.botButton = botButton;
        this.timerText = timerText;
        this.adContainer = adContainer;
        this.dividerView = dividerView;
        this.winsText = winsText;
        this.lossesText = lossesText;
        this.drawsText = drawsText;
        this.streakText = streakText;
        this.tipCard = tipCard;
        this.tipButton = tipButton;
        this.shareButton = shareButton;
        this.inviteButton = inviteButton;
        this.rematchButton = rematchButton;
        this.resignButton = resignButton;
        this.movesList = movesList;
        this.undoButton = undoButton;
        this.moveCountText = moveCountText;
        this.openingText = openingText;
        this.avatarImage = avatarImage;
        this.levelText = levelText;
        this.scoreText = scoreText;
        this.rankText = rankText;
        this.eloText = eloText;
        this.dateText = dateText;
        this.flagImage = flagImage;
        this.resultText = resultText;
        this.whiteText = whiteText;
        this.blackText = blackText;
        this.noteText = noteText;
        this.emptyLayout = emptyLayout;
        this.helpWeb = helpWeb;
        this.infoText = infoText;
        this.loadingIndicator = loadingIndicator;
        this.errorText = errorText;
        this.acceptButton = acceptButton;
        this.declineButton = declineButton;
        this.promoCard = promoCard;
        this.promoButton = promoButton;
        this.promoText = promoText;
        this.option1Button = option1Button;
        this.option2Button = option2Button;
        this.option3Button = option3Button;
        this.option4Button = option4Button;
        this.option5Button = option5Button;
        this.bottomLayout = bottomLayout;
    }
}
