package app.ui.binding;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import ir.galvemex.app.widget.ChessBoardView;

/** View binding for the game screen layout */
public final class GameScreenBinding {

  /**
   * Same type as overlayLayout. Only argument position tells the two apart.
   */
  @NonNull
  public final ConstraintLayout rootLayout;
  @NonNull
  public final MaterialButton undoButton;
  @NonNull
  public final LinearLayout movesLayout;
  @NonNull
  public final ChessBoardView boardView;
  @NonNull
  public final LinearLayout historyLayout;
  @NonNull
  public final MaterialButton prevMoveButton;
  @NonNull
  public final TextView turnText;
  @NonNull
  public final WebView analysisWebView;
  /**
   * Same type as bottomCard.
   */
  @NonNull
  public final MaterialCardView topCard;
  @NonNull
  public final TextView playerNameText;
  @NonNull
  public final TextView ratingText;
  @NonNull
  public final LinearLayout sidePanel;
  @NonNull
  public final TextView timeText;
  @NonNull
  public final MaterialCardView bottomCard;
  @NonNull
  public final MaterialButton nextMoveButton;
  @NonNull
  public final MaterialButton backButton;
  @NonNull
  public final TextView moveCountText;
  @NonNull
  public final TextView scoreText;
  @NonNull
  public final MaterialButton firstMoveButton;
  @NonNull
  public final MaterialButton lastMoveButton;
  @NonNull
  public final MaterialButton menuButton;
  @NonNull
  public final MaterialButton closeButton;
  @NonNull
  public final MaterialButton hintButton;
  @NonNull
  public final MaterialButton resignButton;
  /**
   * Same type as clockBlackText. A swap at the call site still compiles and shows each clock in
   * the other's view.
   */
  @NonNull
  public final TextView clockWhiteText;
  @NonNull
  public final TextView clockBlackText;
  @NonNull
  public final TextView evalText;
  @NonNull
  public final TextView resultText;
  @NonNull
  public final LinearProgressIndicator progressBar;
  @NonNull
  public final MaterialButton drawButton;
  @NonNull
  public final ConstraintLayout overlayLayout;
  @NonNull
  public final MaterialButton saveButton;
  /**
   * whiteNameText and blackNameText are separated by flipButton in the parameter list, so check
   * their order when editing.
   */
  @NonNull
  public final TextView whiteNameText;
  @NonNull
  public final MaterialButton flipButton;
  @NonNull
  public final TextView blackNameText;
  @NonNull
  public final TextView openingText;
  @NonNull
  public final TextView commentText;
  @NonNull
  public final LinearLayout bottomLayout;
  @NonNull
  public final TextView dateText;
  @NonNull
  public final MaterialButton shareButton;

  /**
   * 40 positional arguments: fourteen MaterialButton and fifteen TextView, interleaved. The
   * compiler cannot catch two same-typed arguments that are swapped.
   */
  public GameScreenBinding(@NonNull ConstraintLayout rootLayout, @NonNull MaterialButton undoButton,
                           @NonNull LinearLayout movesLayout, @NonNull ChessBoardView boardView,
                           @NonNull LinearLayout historyLayout, @NonNull MaterialButton prevMoveButton,
                           @NonNull TextView turnText, @NonNull WebView analysisWebView,
                           @NonNull MaterialCardView topCard, @NonNull TextView playerNameText,
                           @NonNull TextView ratingText, @NonNull LinearLayout sidePanel,
                           @NonNull TextView timeText, @NonNull MaterialCardView bottomCard,
                           @NonNull MaterialButton nextMoveButton, @NonNull MaterialButton backButton,
                           @NonNull TextView moveCountText, @NonNull TextView scoreText,
                           @NonNull MaterialButton firstMoveButton, @NonNull MaterialButton lastMoveButton,
                           @NonNull MaterialButton menuButton, @NonNull MaterialButton closeButton,
                           @NonNull MaterialButton hintButton, @NonNull MaterialButton resignButton,
                           @NonNull TextView clockWhiteText, @NonNull TextView clockBlackText,
                           @NonNull TextView evalText, @NonNull TextView resultText,
                           @NonNull LinearProgressIndicator progressBar, @NonNull MaterialButton drawButton,
                           @NonNull ConstraintLayout overlayLayout, @NonNull MaterialButton saveButton,
                           @NonNull TextView whiteNameText, @NonNull MaterialButton flipButton,
                           @NonNull TextView blackNameText, @NonNull TextView openingText,
                           @NonNull TextView commentText, @NonNull LinearLayout bottomLayout,
                           @NonNull TextView dateText, @NonNull MaterialButton shareButton) {
    // Assignment order matches parameter order. A new final field without an assignment here fails
    // to compile.
    this.rootLayout = rootLayout;
    this.undoButton = undoButton;
    this.movesLayout = movesLayout;
    this.boardView = boardView;
    this.historyLayout = historyLayout;
    this.prevMoveButton = prevMoveButton;
    this.turnText = turnText;
    this.analysisWebView = analysisWebView;
    this.topCard = topCard;
    this.playerNameText = playerNameText;
    this.ratingText = ratingText;
    this.sidePanel = sidePanel;
    this.timeText = timeText;
    this.bottomCard = bottomCard;
    this.nextMoveButton = nextMoveButton;
    this.backButton = backButton;
    this.moveCountText = moveCountText;
    this.scoreText = scoreText;
    this.firstMoveButton = firstMoveButton;
    this.lastMoveButton = lastMoveButton;
    this.menuButton = menuButton;
    this.closeButton = closeButton;
    this.hintButton = hintButton;
    this.resignButton = resignButton;
    this.clockWhiteText = clockWhiteText;
    this.clockBlackText = clockBlackText;
    this.evalText = evalText;
    this.resultText = resultText;
    this.progressBar = progressBar;
    this.drawButton = drawButton;
    this.overlayLayout = overlayLayout;
    this.saveButton = saveButton;
    this.whiteNameText = whiteNameText;
    this.flipButton = flipButton;
    this.blackNameText = blackNameText;
    this.openingText = openingText;
    this.commentText = commentText;
    this.bottomLayout = bottomLayout;
    this.dateText = dateText;
    this.shareButton = shareButton;
  }
}
