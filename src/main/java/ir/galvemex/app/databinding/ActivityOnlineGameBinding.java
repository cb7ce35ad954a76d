/*
 * Wraps the activity_online_game layout in final, typed fields. The static inflate method is the
 * only way to build one, because the constructor is private. The constructor casts the top view to
 * LinearLayout, then fills every other field with ViewFinder.require against that root, in
 * declaration order. Because require serves fields of many types, its result type is inferred from
 * the assignment target. A view whose class does not match its field therefore fails with
 * ClassCastException at that assignment, which stops construction.
 */
package ir.galvemex.app.databinding;

import static app.util.ViewFinder.require;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import ir.galvemex.app.R;
import ir.galvemex.app.widget.ChessBoardView;

/** View binding of activity_online_game; each field is named after its view id. */
public final class ActivityOnlineGameBinding {
    /**
     * Assigned from the inflated top view itself, not through a lookup, so activity_online_game
     * must have a LinearLayout at the top.
     */
    public final LinearLayout root;
    public final MaterialToolbar toolbar;
    public final TextView connectionStatus;
    public final ProgressBar loadingProgress;
    public final MaterialCardView ratingCard;
    public final TextView nameText;
    public final TextView ratingText;
    public final TextView topName;
    public final TextView topClock;
    /**
     * This field's type is an app-defined view class, so the layout element with id board must be
     * a ChessBoardView or a subclass, or the cast at its assignment throws.
     */
    public final ChessBoardView board;
    public final TextView bottomName;
    public final TextView bottomClock;
    public final TextView statusText;
    public final RecyclerView moveList;
    /**
     * All fields are final, so a field added here without a matching assignment in the constructor
     * fails to compile. The reverse mistake, a require call with the wrong id for a new field,
     * compiles and only fails or misbinds at runtime.
     */
    public final MaterialButton firstButton;
    public final MaterialButton prevButton;
    public final MaterialButton nextButton;
    public final MaterialButton liveButton;
    public final MaterialCardView requestPanel;
    public final TextView requestText;
    public final MaterialButton acceptButton;
    public final MaterialButton declineButton;
    public final MaterialCardView disconnectPanel;
    public final TextView disconnectText;
    public final MaterialButton claimWinButton;
    public final MaterialButton claimDrawButton;
    public final LinearLayout liveActions;
    public final MaterialButton resignButton;
    public final MaterialButton drawButton;
    public final MaterialButton takebackButton;
    public final MaterialButton abortButton;
    public final LinearLayout finishedActions;
    public final MaterialButton rematchButton;
    public final MaterialButton newGameButton;
    public final MaterialButton analysisButton;
    public final MaterialButton clearVariationButton;
    public final MaterialButton tournamentButton;
    public final MaterialButton chatButton;
    public final MaterialButton shareButton;

    /**
     * Runs 38 require calls against one root. The first failure ends construction, and no partial
     * binding escapes.
     */
    private ActivityOnlineGameBinding(View view) {
        this.root = (LinearLayout) view;
        // R.id constants are shared by name across the module, so this is the same toolbar id used
        // by other bindings. The lookup is scoped only by the root passed in.
        this.toolbar = require(view, R.id.toolbar);
        this.connectionStatus = require(view, R.id.connectionStatus);
        this.loadingProgress = require(view, R.id.loadingProgress);
        this.ratingCard = require(view, R.id.ratingCard);
        this.nameText = require(view, R.id.nameText);
        this.ratingText = require(view, R.id.ratingText);
        this.topName = require(view, R.id.topName);
        this.topClock = require(view, R.id.topClock);
        this.board = require(view, R.id.board);
        this.bottomName = require(view, R.id.bottomName);
        this.bottomClock = require(view, R.id.bottomClock);
        this.statusText = require(view, R.id.statusText);
        // Assigned as a RecyclerView, so the layout element with this id must be one or the cast
        // fails.
        this.moveList = require(view, R.id.moveList);
        this.firstButton = require(view, R.id.firstButton);
        this.prevButton = require(view, R.id.prevButton);
        this.nextButton = require(view, R.id.nextButton);
        this.liveButton = require(view, R.id.liveButton);
        this.requestPanel = require(view, R.id.requestPanel);
        this.requestText = require(view, R.id.requestText);
        this.acceptButton = require(view, R.id.acceptButton);
        this.declineButton = require(view, R.id.declineButton);
        this.disconnectPanel = require(view, R.id.disconnectPanel);
        this.disconnectText = require(view, R.id.disconnectText);
        this.claimWinButton = require(view, R.id.claimWinButton);
        this.claimDrawButton = require(view, R.id.claimDrawButton);
        this.liveActions = require(view, R.id.liveActions);
        this.resignButton = require(view, R.id.resignButton);
        this.drawButton = require(view, R.id.drawButton);
        this.takebackButton = require(view, R.id.takebackButton);
        this.abortButton = require(view, R.id.abortButton);
        this.finishedActions = require(view, R.id.finishedActions);
        this.rematchButton = require(view, R.id.rematchButton);
        this.newGameButton = require(view, R.id.newGameButton);
        this.analysisButton = require(view, R.id.analysisButton);
        this.clearVariationButton = require(view, R.id.clearVariationButton);
        this.tournamentButton = require(view, R.id.tournamentButton);
        this.chatButton = require(view, R.id.chatButton);
        this.shareButton = require(view, R.id.shareButton);
    }

    /**
     * Inflates with a null parent and attachToRoot false, which returns the layout's top view
     * unattached. That view is both the cast root and the search root for every require.
     */
    public static ActivityOnlineGameBinding inflate(LayoutInflater inflater) {
        return new ActivityOnlineGameBinding(inflater.inflate(R.layout.activity_online_game, null, false));
    }
}
