/*
 * Holds the views of a game screen: the board, move navigation buttons, two clocks, an engine
 * WebView, a message overlay card and a row of game actions. The constructor is its only code and
 * copies each argument into the final field of the same name, so an instance is a fixed set of
 * view references with no state or checks of its own.
 */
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

/** View binding for the activity_coach_game layout */
public final class GameScreenBinding {

  /**
   * Same type as root. Only argument position tells the two apart.
   */
  @NonNull
  public final ConstraintLayout rootLayout;
  /**
   * After rootLayout, the constructor lists every view in alphabetical order of name, which is the
   * order to keep when adding one.
   */
  @NonNull
  public final MaterialButton back;
  @NonNull
  public final LinearLayout betterMoveContainer;
  @NonNull
  public final ChessBoardView board;
  @NonNull
  public final LinearLayout content;
  @NonNull
  public final MaterialButton dismissInfo;
  @NonNull
  public final TextView engineState;
  @NonNull
  public final WebView engineWebView;
  /**
   * Same type as messageOverlay.
   */
  @NonNull
  public final MaterialCardView infoCard;
  /**
   * messageBestMove, messageContinuation, messageIcon, messageText and messageTitle all share the
   * TextView type, messageIcon included, so only their position in the parameter list keeps them
   * apart.
   */
  @NonNull
  public final TextView messageBestMove;
  @NonNull
  public final TextView messageContinuation;
  /**
   * messageContinuationRow is the LinearLayout container, distinct from the messageContinuation
   * TextView; their names differ only by the suffix.
   */
  @NonNull
  public final LinearLayout messageContinuationRow;
  @NonNull
  public final TextView messageIcon;
  @NonNull
  public final MaterialCardView messageOverlay;
  @NonNull
  public final MaterialButton messagePrimary;
  @NonNull
  public final MaterialButton messageSecondary;
  @NonNull
  public final TextView messageText;
  @NonNull
  public final TextView messageTitle;
  /**
   * The five move buttons are listed alphabetically rather than in navigation order, so moveLast
   * comes before moveLive, moveNext and movePrevious; all are MaterialButton, and a swap among
   * them compiles.
   */
  @NonNull
  public final MaterialButton moveFirst;
  @NonNull
  public final MaterialButton moveLast;
  @NonNull
  public final MaterialButton moveLive;
  @NonNull
  public final MaterialButton moveNext;
  @NonNull
  public final MaterialButton movePrevious;
  @NonNull
  public final MaterialButton newGame;
  /**
   * Same type as playerClock. A swap at the call site still compiles and shows each clock in
   * the other's view.
   */
  @NonNull
  public final TextView opponentClock;
  /**
   * opponentClock, opponentLevel, playerClock and playerName are four consecutive TextView
   * parameters, so a shift by one position still compiles.
   */
  @NonNull
  public final TextView opponentLevel;
  @NonNull
  public final TextView playerClock;
  @NonNull
  public final TextView playerName;
  @NonNull
  public final LinearProgressIndicator progress;
  @NonNull
  public final MaterialButton resign;
  @NonNull
  public final ConstraintLayout root;
  @NonNull
  public final MaterialButton save;
  /**
   * sessionLog and status are separated by settings in the parameter list, so check
   * their order when editing.
   */
  @NonNull
  public final TextView sessionLog;
  @NonNull
  public final MaterialButton settings;
  @NonNull
  public final TextView status;
  /**
   * thinking, timeControlLabel and turn are also TextViews; from status through turn, only toolbar
   * has a different type.
   */
  @NonNull
  public final TextView thinking;
  @NonNull
  public final TextView timeControlLabel;
  /**
   * Despite its name, toolbar is a plain LinearLayout, so toolbar features such as a title or a
   * menu are not available through this field.
   */
  @NonNull
  public final LinearLayout toolbar;
  @NonNull
  public final TextView turn;
  @NonNull
  public final MaterialButton undo;

  public GameScreenBinding(@NonNull ConstraintLayout rootLayout, @NonNull MaterialButton back,
                           @NonNull LinearLayout betterMoveContainer, @NonNull ChessBoardView board,
                           @NonNull LinearLayout content, @NonNull MaterialButton dismissInfo,
                           @NonNull TextView engineState, @NonNull WebView engineWebView,
                           @NonNull MaterialCardView infoCard, @NonNull TextView messageBestMove,
                           @NonNull TextView messageContinuation, @NonNull LinearLayout messageContinuationRow,
                           @NonNull TextView messageIcon, @NonNull MaterialCardView messageOverlay,
                           @NonNull MaterialButton messagePrimary, @NonNull MaterialButton messageSecondary,
                           @NonNull TextView messageText, @NonNull TextView messageTitle,
                           @NonNull MaterialButton moveFirst, @NonNull MaterialButton moveLast,
                           @NonNull MaterialButton moveLive, @NonNull MaterialButton moveNext,
                           @NonNull MaterialButton movePrevious, @NonNull MaterialButton newGame,
                           @NonNull TextView opponentClock, @NonNull TextView opponentLevel,
                           @NonNull TextView playerClock, @NonNull TextView playerName,
                           @NonNull LinearProgressIndicator progress, @NonNull MaterialButton resign,
                           @NonNull ConstraintLayout root, @NonNull MaterialButton save,
                           @NonNull TextView sessionLog, @NonNull MaterialButton settings,
                           @NonNull TextView status, @NonNull TextView thinking,
                           @NonNull TextView timeControlLabel, @NonNull LinearLayout toolbar,
                           @NonNull TextView turn, @NonNull MaterialButton undo) {
    // Every field is final, so each must be assigned exactly once here or the class does not
    // compile.
    this.rootLayout = rootLayout;
    this.back = back;
    this.betterMoveContainer = betterMoveContainer;
    this.board = board;
    this.content = content;
    this.dismissInfo = dismissInfo;
    this.engineState = engineState;
    this.engineWebView = engineWebView;
    this.infoCard = infoCard;
    this.messageBestMove = messageBestMove;
    this.messageContinuation = messageContinuation;
    this.messageContinuationRow = messageContinuationRow;
    this.messageIcon = messageIcon;
    this.messageOverlay = messageOverlay;
    this.messagePrimary = messagePrimary;
    this.messageSecondary = messageSecondary;
    this.messageText = messageText;
    this.messageTitle = messageTitle;
    this.moveFirst = moveFirst;
    this.moveLast = moveLast;
    this.moveLive = moveLive;
    this.moveNext = moveNext;
    this.movePrevious = movePrevious;
    this.newGame = newGame;
    this.opponentClock = opponentClock;
    this.opponentLevel = opponentLevel;
    this.playerClock = playerClock;
    this.playerName = playerName;
    this.progress = progress;
    this.resign = resign;
    this.root = root;
    this.save = save;
    this.sessionLog = sessionLog;
    this.settings = settings;
    this.status = status;
    this.thinking = thinking;
    this.timeControlLabel = timeControlLabel;
    this.toolbar = toolbar;
    this.turn = turn;
    this.undo = undo;
  }
}
