/*
 * Holds direct references to the views of one chess analysis screen, so other code can reach each
 * view through a named field. The constructor is its only code. It copies each argument into the
 * final field of the same name, with no lookup, no validation and no state of its own, so the
 * references cannot change once the object exists.
 */
package app.ui.binding;

import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import ir.galvemex.app.widget.ChessBoardView;
import ir.galvemex.app.widget.EvaluationChartView;

/** View binding for the activity_analysis layout */
public final class ChessScreenBinding {

  /**
   * The constructor takes rootView first and every other view after it in alphabetical order of
   * name, so root, the second ConstraintLayout, sits between progress and saveDecisionLab.
   */
  @NonNull
  public final ConstraintLayout rootView;
  @NonNull
  public final LinearLayout analysisMoves;
  @NonNull
  public final MaterialButton analyzeGame;
  @NonNull
  public final MaterialButton analyzePosition;
  @NonNull
  public final MaterialButton autoplay;
  @NonNull
  public final MaterialButton back;
  /**
   * bestMove, engineState, evaluation, lines and moveCounter share a type, so mixing them up at
   * the call site is not caught.
   */
  @NonNull
  public final TextView bestMove;
  /**
   * ChessBoardView and EvaluationChartView are the app's own widgets; this class only stores them
   * and calls nothing on them.
   */
  @NonNull
  public final ChessBoardView board;
  @NonNull
  public final HorizontalScrollView bottomActions;
  @NonNull
  public final MaterialButton coach;
  @NonNull
  public final MaterialButton copyFen;
  /**
   * depth is the only Spinner here; the binding sets neither its items nor a selection listener.
   */
  @NonNull
  public final Spinner depth;
  @NonNull
  public final MaterialButton editor;
  @NonNull
  public final TextView engineState;
  /**
   * The WebView is held like any other view; nothing here loads content into it or configures it.
   */
  @NonNull
  public final WebView engineWebView;
  @NonNull
  public final TextView evaluation;
  @NonNull
  public final EvaluationChartView evaluationChart;
  @NonNull
  public final MaterialButton first;
  @NonNull
  public final MaterialButton flip;
  @NonNull
  public final MaterialButton importGame;
  @NonNull
  public final MaterialButton last;
  @NonNull
  public final TextView lines;
  @NonNull
  public final TextView moveCounter;
  @NonNull
  public final MaterialButton next;
  @NonNull
  public final MaterialButton previous;
  @NonNull
  public final LinearProgressIndicator progress;
  /**
   * Same type as rootView. Only argument position tells the two apart.
   */
  @NonNull
  public final ConstraintLayout root;
  @NonNull
  public final MaterialButton saveDecisionLab;
  @NonNull
  public final MaterialButton saveNotebook;
  @NonNull
  public final MaterialButton sharePgn;
  @NonNull
  public final MaterialButton stop;
  @NonNull
  public final LinearLayout topBar;

  public ChessScreenBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout analysisMoves,
                            @NonNull MaterialButton analyzeGame, @NonNull MaterialButton analyzePosition,
                            @NonNull MaterialButton autoplay, @NonNull MaterialButton back,
                            @NonNull TextView bestMove, @NonNull ChessBoardView board,
                            @NonNull HorizontalScrollView bottomActions, @NonNull MaterialButton coach,
                            @NonNull MaterialButton copyFen, @NonNull Spinner depth,
                            @NonNull MaterialButton editor, @NonNull TextView engineState,
                            @NonNull WebView engineWebView, @NonNull TextView evaluation,
                            @NonNull EvaluationChartView evaluationChart, @NonNull MaterialButton first,
                            @NonNull MaterialButton flip, @NonNull MaterialButton importGame,
                            @NonNull MaterialButton last, @NonNull TextView lines,
                            @NonNull TextView moveCounter, @NonNull MaterialButton next,
                            @NonNull MaterialButton previous, @NonNull LinearProgressIndicator progress,
                            @NonNull ConstraintLayout root, @NonNull MaterialButton saveDecisionLab,
                            @NonNull MaterialButton saveNotebook, @NonNull MaterialButton sharePgn,
                            @NonNull MaterialButton stop, @NonNull LinearLayout topBar) {
    // Every field is final, so leaving one unassigned here is a compile error; the assignments
    // follow the parameter order one to one.
    this.rootView = rootView;
    this.analysisMoves = analysisMoves;
    this.analyzeGame = analyzeGame;
    this.analyzePosition = analyzePosition;
    this.autoplay = autoplay;
    this.back = back;
    this.bestMove = bestMove;
    this.board = board;
    this.bottomActions = bottomActions;
    this.coach = coach;
    this.copyFen = copyFen;
    this.depth = depth;
    this.editor = editor;
    this.engineState = engineState;
    this.engineWebView = engineWebView;
    this.evaluation = evaluation;
    this.evaluationChart = evaluationChart;
    this.first = first;
    this.flip = flip;
    this.importGame = importGame;
    this.last = last;
    this.lines = lines;
    this.moveCounter = moveCounter;
    this.next = next;
    this.previous = previous;
    this.progress = progress;
    this.root = root;
    this.saveDecisionLab = saveDecisionLab;
    this.saveNotebook = saveNotebook;
    this.sharePgn = sharePgn;
    this.stop = stop;
    this.topBar = topBar;
  }
}
