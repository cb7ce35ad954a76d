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

/** View binding for the chess screen layout */
public final class ChessScreenBinding {

  @NonNull
  public final ConstraintLayout rootLayout;
  @NonNull
  public final LinearLayout controlsRow;
  @NonNull
  public final MaterialButton buttonStart;
  @NonNull
  public final MaterialButton buttonStop;
  @NonNull
  public final MaterialButton buttonPlay;
  @NonNull
  public final MaterialButton buttonUndo;
  /**
   * statusText, timerText, scoreText, moveLabel and ratingText share a type, so mixing them up at
   * the call site is not caught.
   */
  @NonNull
  public final TextView statusText;
  @NonNull
  public final ChessBoardView boardView;
  @NonNull
  public final HorizontalScrollView moveScroll;
  @NonNull
  public final MaterialButton buttonReset;
  @NonNull
  public final MaterialButton buttonSave;
  @NonNull
  public final Spinner levelSpinner;
  @NonNull
  public final MaterialButton buttonLoad;
  @NonNull
  public final TextView timerText;
  @NonNull
  public final WebView infoWebView;
  @NonNull
  public final TextView scoreText;
  @NonNull
  public final EvaluationChartView chartView;
  @NonNull
  public final MaterialButton buttonFlip;
  @NonNull
  public final MaterialButton buttonPrev;
  @NonNull
  public final MaterialButton buttonNext;
  @NonNull
  public final MaterialButton buttonShare;
  @NonNull
  public final TextView moveLabel;
  @NonNull
  public final TextView ratingText;
  @NonNull
  public final MaterialButton buttonHint;
  @NonNull
  public final MaterialButton buttonConfirm;
  @NonNull
  public final LinearProgressIndicator progressBar;
  /**
   * Same type as rootLayout. Only argument position tells the two apart.
   */
  @NonNull
  public final ConstraintLayout overlayLayout;
  @NonNull
  public final MaterialButton buttonCancel;
  @NonNull
  public final MaterialButton buttonRetry;
  @NonNull
  public final MaterialButton buttonClose;
  @NonNull
  public final MaterialButton buttonBack;
  @NonNull
  public final LinearLayout footerLayout;

  /**
   * Arguments are positional, and seventeen of them are MaterialButton. Swapping two buttons still
   * compiles and binds each name to the wrong view.
   */
  public ChessScreenBinding(@NonNull ConstraintLayout rootLayout, @NonNull LinearLayout controlsRow,
                            @NonNull MaterialButton buttonStart, @NonNull MaterialButton buttonStop,
                            @NonNull MaterialButton buttonPlay, @NonNull MaterialButton buttonUndo,
                            @NonNull TextView statusText, @NonNull ChessBoardView boardView,
                            @NonNull HorizontalScrollView moveScroll, @NonNull MaterialButton buttonReset,
                            @NonNull MaterialButton buttonSave, @NonNull Spinner levelSpinner,
                            @NonNull MaterialButton buttonLoad, @NonNull TextView timerText,
                            @NonNull WebView infoWebView, @NonNull TextView scoreText,
                            @NonNull EvaluationChartView chartView, @NonNull MaterialButton buttonFlip,
                            @NonNull MaterialButton buttonPrev, @NonNull MaterialButton buttonNext,
                            @NonNull MaterialButton buttonShare, @NonNull TextView moveLabel,
                            @NonNull TextView ratingText, @NonNull MaterialButton buttonHint,
                            @NonNull MaterialButton buttonConfirm, @NonNull LinearProgressIndicator progressBar,
                            @NonNull ConstraintLayout overlayLayout, @NonNull MaterialButton buttonCancel,
                            @NonNull MaterialButton buttonRetry, @NonNull MaterialButton buttonClose,
                            @NonNull MaterialButton buttonBack, @NonNull LinearLayout footerLayout) {
    // Assignment order matches parameter order. A new final field left unassigned here fails to
    // compile, so each added view needs both a parameter and an assignment.
    this.rootLayout = rootLayout;
    this.controlsRow = controlsRow;
    this.buttonStart = buttonStart;
    this.buttonStop = buttonStop;
    this.buttonPlay = buttonPlay;
    this.buttonUndo = buttonUndo;
    this.statusText = statusText;
    this.boardView = boardView;
    this.moveScroll = moveScroll;
    this.buttonReset = buttonReset;
    this.buttonSave = buttonSave;
    this.levelSpinner = levelSpinner;
    this.buttonLoad = buttonLoad;
    this.timerText = timerText;
    this.infoWebView = infoWebView;
    this.scoreText = scoreText;
    this.chartView = chartView;
    this.buttonFlip = buttonFlip;
    this.buttonPrev = buttonPrev;
    this.buttonNext = buttonNext;
    this.buttonShare = buttonShare;
    this.moveLabel = moveLabel;
    this.ratingText = ratingText;
    this.buttonHint = buttonHint;
    this.buttonConfirm = buttonConfirm;
    this.progressBar = progressBar;
    this.overlayLayout = overlayLayout;
    this.buttonCancel = buttonCancel;
    this.buttonRetry = buttonRetry;
    this.buttonClose = buttonClose;
    this.buttonBack = buttonBack;
    this.footerLayout = footerLayout;
  }
}
