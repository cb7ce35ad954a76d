/*
 * Binds the activity_quick_play layout. The static inflate method inflates the layout and passes
 * its top view to a private constructor. The constructor keeps that view as a LinearLayout and
 * resolves the twelve other fields with ViewFinder.require, each typed by the field it fills.
 */
package ir.galvemex.app.databinding;

import static app.util.ViewFinder.require;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import ir.galvemex.app.R;

/** View binding of activity_quick_play; each field is named after its view id. */
public final class ActivityQuickPlayBinding {
    public final LinearLayout root;
    public final MaterialToolbar toolbar;
    public final LinearProgressIndicator progress;
    public final LinearLayout createInviteLayout;
    public final Spinner timeControlSpinner;
    public final MaterialSwitch ratedSwitch;
    public final MaterialButton createButton;
    public final MaterialCardView inviteCard;
    /**
     * An ImageView field; the element with id qrImage must be an ImageView or subclass for the
     * erased generic result to pass its cast.
     */
    public final ImageView qrImage;
    public final TextView inviteUrlText;
    public final TextView inviteStatusText;
    public final MaterialButton cancelInviteButton;
    public final MaterialButton scanButton;

    /**
     * Construction is reachable only through inflate, so every instance comes from an
     * activity_quick_play tree.
     */
    private ActivityQuickPlayBinding(View view) {
        // Cast first; a top view that is not a LinearLayout throws here before any require runs.
        this.root = (LinearLayout) view;
        this.toolbar = require(view, R.id.toolbar);
        this.progress = require(view, R.id.progress);
        this.createInviteLayout = require(view, R.id.createInviteLayout);
        // Typed as a plain android.widget.Spinner, so the matching layout element must be a
        // Spinner or a subclass.
        this.timeControlSpinner = require(view, R.id.timeControlSpinner);
        this.ratedSwitch = require(view, R.id.ratedSwitch);
        this.createButton = require(view, R.id.createButton);
        this.inviteCard = require(view, R.id.inviteCard);
        this.qrImage = require(view, R.id.qrImage);
        this.inviteUrlText = require(view, R.id.inviteUrlText);
        this.inviteStatusText = require(view, R.id.inviteStatusText);
        this.cancelInviteButton = require(view, R.id.cancelInviteButton);
        this.scanButton = require(view, R.id.scanButton);
    }

    /**
     * With no parent, the layout params written on the top element are not applied at inflation.
     * They take effect only when a caller attaches the view to a container.
     */
    public static ActivityQuickPlayBinding inflate(LayoutInflater inflater) {
        return new ActivityQuickPlayBinding(inflater.inflate(R.layout.activity_quick_play, null, false));
    }
}
