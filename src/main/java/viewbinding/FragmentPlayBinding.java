/*
 * Holds the views of the play screen as final fields, one per view, so callers reach each view
 * through a typed field instead of a lookup. The constructor only stores what it is given: it
 * looks nothing up, checks nothing for null and builds no views, so whoever creates it must
 * already have found every view.
 */
package viewbinding;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import ir.galvemex.app.widget.ShimmerSkeletonView;

/**
 * View binding of the play tab (layout fragment_play). PlayFragment looks the views up and passes
 * them in id order; each field is named after its view id. (Moved out of SettingsBinding, whose
 * ConstraintLayout constructor it was.)
 */
public final class FragmentPlayBinding {
    public final ConstraintLayout root;
    public final MaterialButton cancelQueue;
    public final MaterialButton coachGame;
    public final TextView connectionState;
    public final MaterialButton createInvite;
    public final MaterialButton directChallenge;
    public final MaterialButton matchDesk;
    public final MaterialButtonToggleGroup modeGroup;
    public final FrameLayout queueOverlay;
    public final TextView queueTime;
    public final MaterialButton quickQr;
    public final MaterialButton rated;
    public final TextView selectedTimeControl;
    public final FrameLayout selectionPanel;
    public final ShimmerSkeletonView skeleton;
    public final MaterialButton startButton;
    public final RecyclerView timeControls;
    public final MaterialButton watchLive;

    /**
     * After root the parameters run in alphabetical order of their names. Nine are
     * MaterialButtons, three TextViews and two FrameLayouts, so swapping two arguments of one type
     * still compiles but puts each view in the other's field; a caller must match this order
     * exactly.
     */
    public FragmentPlayBinding(ConstraintLayout root, MaterialButton cancelQueue, MaterialButton coachGame,
                               TextView connectionState, MaterialButton createInvite, MaterialButton directChallenge,
                               MaterialButton matchDesk, MaterialButtonToggleGroup modeGroup, FrameLayout queueOverlay,
                               TextView queueTime, MaterialButton quickQr, MaterialButton rated,
                               TextView selectedTimeControl, FrameLayout selectionPanel,
                               ShimmerSkeletonView skeleton, MaterialButton startButton, RecyclerView timeControls,
                               MaterialButton watchLive) {
        // Each assignment stores one argument unchanged; a null argument is kept as null and only
        // fails later where that field is used.
        this.root = root;
        this.cancelQueue = cancelQueue;
        this.coachGame = coachGame;
        this.connectionState = connectionState;
        this.createInvite = createInvite;
        this.directChallenge = directChallenge;
        this.matchDesk = matchDesk;
        this.modeGroup = modeGroup;
        this.queueOverlay = queueOverlay;
        this.queueTime = queueTime;
        this.quickQr = quickQr;
        this.rated = rated;
        this.selectedTimeControl = selectedTimeControl;
        this.selectionPanel = selectionPanel;
        this.skeleton = skeleton;
        this.startButton = startButton;
        this.timeControls = timeControls;
        this.watchLive = watchLive;
    }
}
