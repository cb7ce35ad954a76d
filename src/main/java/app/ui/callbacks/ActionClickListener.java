/*
 * Routes taps on list rows, cards and buttons across many screens to their action: one
 * View.OnClickListener class holds a kind number, a target and a payload, and onClick switches on
 * kind to cast target and payload to the types that branch expects. Most branches open another
 * activity with an Intent carrying the tapped item's id or slug. Others update adapter selection,
 * open a purchase or charge flow, or send an API request whose reply goes to a callback class.
 * Callers must pair kind with matching target and payload types, or the click ends in a
 * ClassCastException.
 */
package app.ui.callbacks;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;

import bc.ApiResult;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.payment.PaymentModels$Product;
import ir.galvemex.app.ui.analysis.AnalysisActivity;
import ir.galvemex.app.ui.articles.ArticleDetailsActivity;
import ir.galvemex.app.ui.articles.ArticlesActivity;
import ir.galvemex.app.ui.clubs.ClubAssignmentActivity;
import ir.galvemex.app.ui.clubs.ClubAssignmentEditorActivity;
import ir.galvemex.app.ui.clubs.ClubDetailsActivity;
import ir.galvemex.app.ui.clubs.ClubPerformanceActivity;
import ir.galvemex.app.ui.clubs.ClubResultsActivity;
import ir.galvemex.app.ui.game.OnlineGameActivity;
import ir.galvemex.app.ui.home.HomeFragment;
import ir.galvemex.app.ui.lab.DecisionPracticeActivity;
import ir.galvemex.app.ui.lab.DecisionSourcesActivity;
import ir.galvemex.app.ui.lab.LabFragment;
import ir.galvemex.app.ui.lab.PositionViewHolder;
import ir.galvemex.app.ui.learning.CoachDetailsActivity;
import ir.galvemex.app.ui.learning.CoachesActivity;
import ir.galvemex.app.ui.learning.CourseDetailsActivity;
import ir.galvemex.app.ui.learning.CoursePartActivity;
import ir.galvemex.app.ui.learning.CoursesActivity;
import ir.galvemex.app.ui.notebook.LichessImportActivity;
import ir.galvemex.app.ui.notebook.NotebookDetailActivity;
import ir.galvemex.app.ui.players.PlayerProfileActivity;
import ir.galvemex.app.ui.position.PositionEditorActivity;
import ir.galvemex.app.ui.support.SupportActivity;
import ir.galvemex.app.ui.tournaments.OnlineTournamentDetailsActivity;
import ir.galvemex.app.ui.tournaments.OnlineTournamentsActivity;
import ir.galvemex.app.ui.tournaments.TournamentDetailsActivity;
import ir.galvemex.app.ui.tournaments.TournamentsActivity;
import ir.galvemex.app.ui.wallet.WalletActivity;
import ir.galvemex.app.widget.ChessBoardView;
import com.google.android.material.snackbar.Snackbar;
import ui.games.GameViewHolder;
import app.ui.handlers.TimeControlAdapter;
import app.ui.handlers.TimeControlHolder;
import app.notebook.ui.NotebookCardViewHolder;
import app.clubs.callbacks.StartExerciseCallback;
import app.clubs.callbacks.SubmissionReviewCallback;
import ir.galvemex.app.engine.StockfishWebEngine;

import java.util.Collections;
import java.util.List;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch of onClick; each value fixes which classes target and payload are cast
     * to.
     */
    public final int kind;
    /**
     * The object the action runs on, such as an activity, adapter, view holder or board view.
     */
    public final Object target;
    /**
     * What the action concerns, usually the model of the tapped row; depending on kind it can also
     * be a view holder, button, text field, engine array or URL string.
     */
    public final Object payload;

    /**
     * Fixes kind to 21, the wallet package branch, with the activity as target and the wallet
     * package as payload.
     */
    public ActionClickListener(WalletActivity target, PaymentModels$Product product, ApiModels.WalletPackage walletPackage) {
        this.kind = 21;
        this.target = target;
        this.payload = walletPackage;
    }

    /**
     * General form; kind must match the branch whose casts fit the given target and payload.
     */
    public ActionClickListener(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    // True when the text has at least one non-whitespace code point.
    private static boolean hasVisibleText(String text) {
        // Null counts as no text, so a missing PGN is handled like a blank one.
        if (text == null) {
            return false;
        }
        int length = text.length();
        int codePoint;
        // Steps by Character.charCount so a surrogate pair is read as one code point; e.g. "  \t"
        // returns false, while " e4" returns true at index 1.
        for (int i = 0; i < length; i += Character.charCount(codePoint)) {
            codePoint = text.codePointAt(i);
            if (!Character.isWhitespace(codePoint)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Each case returns on its own; any kind not matched by a case runs the default branch,
        // which expects a ClubResultsActivity target and a submission item payload.
        switch (kind) {
            case 0: {
                MoveListAdapter adapter = (MoveListAdapter) target;
                MoveViewHolder holder = (MoveViewHolder) payload;
                // The previous selection is kept so both old and new rows rebind; e.g. moving from
                // row 5 to row 2 refreshes rows 5 and 2 and reports moves[2] to the listener.
                int oldSelection = adapter.selectedIndex;
                // getBindingAdapterPosition gives -1 (NO_POSITION) for a row no longer bound,
                // which leaves nothing selected and skips the notify and listener calls below.
                adapter.selectedIndex = holder.getBindingAdapterPosition();
                if (oldSelection >= 0) {
                    adapter.notifyItemChanged(oldSelection);
                }
                if (adapter.selectedIndex >= 0) {
                    adapter.notifyItemChanged(adapter.selectedIndex);
                }
                if (adapter.listener != null && adapter.selectedIndex >= 0) {
                    adapter.listener.onMoveSelected((ApiModels.Move) adapter.moves.get(adapter.selectedIndex));
                }
                return;
            }
            case 1: {
                GameViewHolder holder = (GameViewHolder) target;
                ApiModels.GameCard game = (ApiModels.GameCard) payload;
                // Reaches the host fragment through the holder's adapter and that adapter's
                // listener; requireContext throws if the fragment is no longer attached.
                Fragment fragment = ((HomeFragment) holder.adapter.listener.target);
                fragment.startActivity(OnlineGameActivity.createIntent(fragment.requireContext(), game.id));
                return;
            }
            case 2: {
                CoachesActivity activity = (CoachesActivity) target;
                ApiModels.CoachCard coach = (ApiModels.CoachCard) payload;
                activity.startActivity(new Intent(activity, CoachDetailsActivity.class).putExtra("coach_slug", coach.slug));
                return;
            }
            case 3: {
                CourseDetailsActivity activity = (CourseDetailsActivity) target;
                ApiModels.CourseChapter chapter = (ApiModels.CourseChapter) payload;
                // Opens the purchase dialog with 2 as its first argument, the chapter id, a title
                // wrapping the chapter name in guillemets, and the chapter price in rial.
                activity.showPurchaseDialog(2, chapter.id, "خرید فصل \u00AB" + chapter.title + "\u00BB", chapter.priceRial);
                return;
            }
            case 4: {
                CourseDetailsActivity activity = (CourseDetailsActivity) target;
                ApiModels.CoursePart part = (ApiModels.CoursePart) payload;
                activity.startActivity(new Intent(activity, CoursePartActivity.class).putExtra("course_part_id", part.id));
                return;
            }
            case 5: {
                Context context = (Context) target;
                ApiModels.CourseCard course = (ApiModels.CourseCard) payload;
                context.startActivity(new Intent(context, CourseDetailsActivity.class).putExtra("course_slug", course.slug));
                return;
            }
            case 7: {
                LichessImportActivity activity = (LichessImportActivity) target;
                ApiModels.ExternalGamePreview game = (ApiModels.ExternalGamePreview) payload;
                // A blank or missing PGN shows a Snackbar (length 0 is LENGTH_LONG) instead of
                // opening analysis with nothing to load.
                if (!hasVisibleText(game.pgn)) {
                    Snackbar.make(activity.views.rootLayout, "PGN این بازی برای نمایش در دسترس نیست.", 0).show();
                } else {
                    activity.startActivity(new Intent(activity, AnalysisActivity.class).putExtra("pgn", game.pgn));
                }
                return;
            }
            case 8: {
                NotebookCardViewHolder holder = (NotebookCardViewHolder) target;
                ApiModels.NotebookCard notebook = (ApiModels.NotebookCard) payload;
                Fragment fragment = holder.adapter.listener.fragment;
                fragment.startActivity(new Intent(fragment.requireContext(), NotebookDetailActivity.class).putExtra("notebook_id", notebook.id));
                return;
            }
            case 9: {
                TimeControlHolder holder = (TimeControlHolder) target;
                ApiModels.TimeControl option = (ApiModels.TimeControl) payload;
                TimeControlAdapter adapter = holder.adapter;
                // Taps are ignored while the adapter is disabled; the choice is stored and all
                // rows redrawn only when the custom option is shown, but the listener hears of
                // every enabled tap.
                if (!adapter.enabled) {
                    return;
                }
                if (adapter.showCustom) {
                    adapter.selectedOption = option;
                    adapter.notifyDataSetChanged();
                }
                adapter.listener.onTimeControlSelected(option);
                return;
            }
            case 10: {
                PositionViewHolder holder = (PositionViewHolder) target;
                ApiModels.DecisionPosition position = (ApiModels.DecisionPosition) payload;
                int position2 = holder.getBindingAdapterPosition();
                // A row already detached from its adapter does nothing.
                if (position2 == RecyclerView.NO_POSITION) return;
                LabFragment fragment = holder.adapter.listener.fragment;
                // Once the summary has loaded, the practice screen gets the whole positions list
                // and starts at the tapped row; e.g. eight positions and a tap on row 3 send all
                // eight with position_index 3. Before loading, only the tapped position is sent.
                ApiResult result = (ApiResult) fragment.viewModel.summary.getValue();
                List positions = result != null && result.data != null ? ((ApiModels.DecisionSummary) result.data).positions : Collections.singletonList(position);
                // Gson turns the list into the positions_json string; a null list is sent as an
                // empty JSON array.
                fragment.startActivity(new Intent(fragment.requireContext(), DecisionPracticeActivity.class).putExtra("positions_json", new Gson().toJson(positions == null ? Collections.emptyList() : positions)).putExtra("position_index", Math.max(0, position2)));
                return;
            }
            case 11: {
                DecisionSourcesActivity activity = (DecisionSourcesActivity) target;
                ApiModels.DecisionSource game = (ApiModels.DecisionSource) payload;
                if (!hasVisibleText(game.pgn)) {
                    Snackbar.make(activity.binding.topLayout, "PGN این بازی در دسترس نیست.", 0).show();
                } else activity.startActivity(new Intent(activity, AnalysisActivity.class).putExtra("pgn", game.pgn).putExtra("decision_source_type", game.sourceType).putExtra("decision_source_id", game.sourceGameId).putExtra("notebook_id", "notebook".equals(game.sourceType) ? game.sourceGameId : null));
                return;
            }
            case 12: {
                PlayerProfileActivity activity = (PlayerProfileActivity) target;
                ApiModels.NotebookCard notebook = (ApiModels.NotebookCard) payload;
                // Besides the notebook id, the profile's player id is sent as public_player_id.
                activity.startActivity(new Intent(activity, NotebookDetailActivity.class).putExtra("notebook_id", notebook.id).putExtra("public_player_id", activity.playerId));
                return;
            }
            case 13: {
                PlayerProfileActivity activity = (PlayerProfileActivity) target;
                ApiModels.PlayerRecentGame game = (ApiModels.PlayerRecentGame) payload;
                activity.startActivity(OnlineGameActivity.createIntent(activity, game.gameId));
                return;
            }
            case 14: {
                SupportActivity activity = (SupportActivity) target;
                ApiModels.SupportThread thread = (ApiModels.SupportThread) payload;
                // Loads the tapped thread inside the same activity instead of starting a new
                // screen.
                activity.loadConversation(thread.id);
                return;
            }
            case 15: {
                OnlineTournamentDetailsActivity activity = (OnlineTournamentDetailsActivity) target;
                ApiModels.OnlineTournamentPairing pairing = (ApiModels.OnlineTournamentPairing) payload;
                activity.startActivity(OnlineGameActivity.createIntent(activity, pairing.gameId));
                return;
            }
            case 16: {
                OnlineTournamentDetailsActivity activity = (OnlineTournamentDetailsActivity) target;
                ApiModels.OnlineTournamentStanding standing = (ApiModels.OnlineTournamentStanding) payload;
                // Opens the game the standing's player is currently in, by its activeGameId.
                activity.startActivity(OnlineGameActivity.createIntent(activity, standing.activeGameId));
                return;
            }
            case 17: {
                OnlineTournamentsActivity activity = (OnlineTournamentsActivity) target;
                ApiModels.OnlineTournamentCard tournament = (ApiModels.OnlineTournamentCard) payload;
                activity.startActivity(OnlineTournamentDetailsActivity.createIntent(activity, tournament.slug));
                return;
            }
            case 18: {
                TournamentDetailsActivity activity = (TournamentDetailsActivity) target;
                String url = (String) payload;
                // Here the payload is the link URL itself, handed to the activity's openLink.
                activity.openLink(url);
                return;
            }
            case 19: {
                TournamentsActivity activity = (TournamentsActivity) target;
                ApiModels.TournamentCard tournament = (ApiModels.TournamentCard) payload;
                activity.startActivity(new Intent(activity, TournamentDetailsActivity.class).putExtra("tournament_slug", tournament.slug));
                return;
            }
            case 21: {
                WalletActivity activity = (WalletActivity) target;
                ApiModels.WalletPackage wp = (ApiModels.WalletPackage) payload;
                // Does nothing before the wallet has loaded or while a charge is already running,
                // so repeated taps cannot start a second charge.
                if (activity.wallet == null || activity.charging) return;
                // With no gateway to pay through, shows a message and sends no request.
                if (activity.wallet.gateways == null || activity.wallet.gateways.isEmpty()) {
                    activity.showMessage("درگاه پرداخت فعالی وجود ندارد.");
                    return;
                }
                // A package charge sets customAmountRial to 0 and carries the package id, the
                // currently selected gateway code and the trimmed discount input.
                ApiModels.WalletChargeRequest r = new ApiModels.WalletChargeRequest();
                r.packageId = wp.id;
                r.customAmountRial = 0L;
                r.gatewayCode = activity.getSelectedGatewayCode();
                r.discountCode = WalletActivity.getTrimmedText((TextInputEditText) activity.binding.discountInput);
                activity.startCharge(r);
                return;
            }
            case 22: {
                ArticlesActivity activity = (ArticlesActivity) target;
                ApiModels.ArticleCard article = (ApiModels.ArticleCard) payload;
                activity.startActivity(new Intent(activity, ArticleDetailsActivity.class).putExtra("article_slug", article.slug));
                return;
            }
            case 23: {
                ClubAssignmentActivity activity = (ClubAssignmentActivity) target;
                MaterialButton button = (MaterialButton) payload;
                // Once the time is up the same button ends the exercise. Before starting, it is disabled until
                // the start request is answered, so repeated taps send only one request.
                if (activity.isTimeUp()) {
                    activity.onTimeExpired();
                } else {
                    button.setEnabled(false);
                    ((GalveMexApi) activity.app.apiFactory.authApi).startClubAssignment(activity.details.id).enqueue(new StartExerciseCallback(activity, button));
                }
                return;
            }
            case 24: {
                ChessBoardView v = (ChessBoardView) target;
                StockfishWebEngine[] engines = (StockfishWebEngine[]) payload;
                // Disables the board first, then calls undoRecorder(1) on the first engine of the
                // payload array.
                v.setEnabled(false);
                engines[0].undoRecorder(1);
                return;
            }
            case 25: {
                ClubAssignmentEditorActivity activity = (ClubAssignmentEditorActivity) target;
                ApiModels.ClubQuestionUpsertRequest question = (ApiModels.ClubQuestionUpsertRequest) payload;
                // Opens the question dialog with this question and its type, for editing.
                activity.showQuestionDialog(question.type, question);
                return;
            }
            case 26: {
                ClubAssignmentEditorActivity activity = (ClubAssignmentEditorActivity) target;
                EditText field = (EditText) payload;
                // The field is stored on the activity before launch, and its current text is sent
                // as the fen extra with pick_mode true.
                activity.answerInput = field;
                activity.pickerLauncher.launch(new Intent(activity, PositionEditorActivity.class).putExtra("pick_mode", true).putExtra("fen", ClubAssignmentEditorActivity.textOf(field)));
                return;
            }
            case 27: {
                ClubDetailsActivity activity = (ClubDetailsActivity) target;
                ApiModels.ClubAssignmentCard assignment = (ApiModels.ClubAssignmentCard) payload;
                // Managers open the editor when status is 0 and the results screen for any other
                // status; everyone else opens the assignment itself.
                if (assignment.canManage && assignment.status == 0) {
                    activity.startActivity(new Intent(activity, ClubAssignmentEditorActivity.class).putExtra("club_id", activity.details.id).putExtra("assignment_id", assignment.id));
                } else if (assignment.canManage) {
                    activity.startActivity(new Intent(activity, ClubResultsActivity.class).putExtra("assignment_id", assignment.id));
                } else activity.startActivity(ClubAssignmentActivity.newIntent(activity, assignment.id));
                return;
            }
            case 28: {
                ClubPerformanceActivity activity = (ClubPerformanceActivity) target;
                ApiModels.StudentScoreTrend point = (ApiModels.StudentScoreTrend) payload;
                // Opens the assignment this score trend point belongs to.
                activity.startActivity(ClubAssignmentActivity.newIntent(activity, point.assignmentId));
                return;
            }
            default: {
                ClubResultsActivity activity = (ClubResultsActivity) target;
                ApiModels.ClubSubmissionListItem submission = (ApiModels.ClubSubmissionListItem) payload;
                String submissionId = submission.submissionId;
                // Shows a short Snackbar (-1 is LENGTH_SHORT) while the review is fetched;
                // SubmissionReviewCallback handles the reply.
                Snackbar.make(activity.binding.root, "در حال دریافت پاسخ...", -1).show();
                ((GalveMexApi) activity.app.apiFactory.authApi).clubSubmissionReview(submissionId).enqueue(new SubmissionReviewCallback(activity));
                return;
            }
        }
    }
}
