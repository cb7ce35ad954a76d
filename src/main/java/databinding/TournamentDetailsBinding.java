/*
 * Maps the activity_tournament_details tree to thirty-eight typed child views plus its root. bind
 * looks each view up in field order through ViewBindings, stops at the first absent one by
 * throwing the NullPointerException built by missing, and only after every lookup passes casts the
 * root and calls the constructor. inflate just inflates the layout and delegates to bind. The
 * constructor copies its arguments without any checks, so code that calls it directly skips every
 * lookup and check.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import ir.galvemex.app.R;
import androidx.viewbinding.ViewBindings;

/** View binding for the layout activity_tournament_details (TournamentDetailsActivity). */
public final class TournamentDetailsBinding {
    /**
     * The tree's top view, returned by getRoot; bind fills it by casting the view it was given,
     * not by an id lookup.
     */
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final MaterialToolbar toolbar;
    @NonNull
    public final SwipeRefreshLayout swipe;
    @NonNull
    public final TextView error;
    @NonNull
    public final TextView metaText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView summaryText;
    @NonNull
    public final TextView infoText;
    @NonNull
    public final TextView descriptionText;
    /**
     * These three buttons are typed MaterialButton, so a view under one of their ids must be a
     * MaterialButton or a subclass for bind to succeed.
     */
    @NonNull
    public final MaterialButton regulationsButton;
    @NonNull
    public final MaterialButton chessResultsButton;
    @NonNull
    public final MaterialButton enterOnlineTournamentButton;
    @NonNull
    public final TextView registrationStatusText;
    /**
     * The binding keeps no link between registrationForm and the input fields below; each of them
     * is found by its own id, not through the form.
     */
    @NonNull
    public final LinearLayout registrationForm;
    /**
     * Nine TextInputLayout and TextInputEditText pairs follow, one per registration field; each
     * layout and its input are separate lookups, so the input is not taken from the layout's
     * getEditText.
     */
    @NonNull
    public final TextInputLayout fullNameLayout;
    @NonNull
    public final TextInputEditText fullNameInput;
    @NonNull
    public final TextInputLayout fideIdLayout;
    @NonNull
    public final TextInputEditText fideIdInput;
    @NonNull
    public final TextInputLayout phoneLayout;
    @NonNull
    public final TextInputEditText phoneInput;
    @NonNull
    public final TextInputLayout nationalIdLayout;
    @NonNull
    public final TextInputEditText nationalIdInput;
    @NonNull
    public final TextInputLayout membershipLayout;
    @NonNull
    public final TextInputEditText membershipInput;
    @NonNull
    public final TextInputLayout insuranceLayout;
    @NonNull
    public final TextInputEditText insuranceInput;
    @NonNull
    public final TextInputLayout englishNameLayout;
    @NonNull
    public final TextInputEditText englishNameInput;
    @NonNull
    public final TextInputLayout birthDateLayout;
    @NonNull
    public final TextInputEditText birthDateInput;
    @NonNull
    public final TextInputLayout notesLayout;
    @NonNull
    public final TextInputEditText notesInput;
    /**
     * paymentSection and the six fields after it, ending with registerButton, form the last group
     * and match the last seven lookups in bind.
     */
    @NonNull
    public final LinearLayout paymentSection;
    @NonNull
    public final TextView gatewayLabel;
    @NonNull
    public final Spinner gatewaySpinner;
    @NonNull
    public final MaterialCheckBox useWalletCheckBox;
    @NonNull
    public final TextView walletBalanceText;
    @NonNull
    public final TextView paymentHintText;
    @NonNull
    public final MaterialButton registerButton;

    /**
     * Public and unchecked: arguments are stored in the order given, so a caller that swaps two
     * views of the same type, such as two TextInputEditText, gets no error, only fields pointing
     * at the wrong views.
     */
    public TournamentDetailsBinding(@NonNull LinearLayout root, @NonNull MaterialToolbar toolbar, @NonNull SwipeRefreshLayout swipe, @NonNull TextView error, @NonNull TextView metaText, @NonNull TextView titleText, @NonNull TextView summaryText, @NonNull TextView infoText, @NonNull TextView descriptionText, @NonNull MaterialButton regulationsButton, @NonNull MaterialButton chessResultsButton, @NonNull MaterialButton enterOnlineTournamentButton, @NonNull TextView registrationStatusText, @NonNull LinearLayout registrationForm, @NonNull TextInputLayout fullNameLayout, @NonNull TextInputEditText fullNameInput, @NonNull TextInputLayout fideIdLayout, @NonNull TextInputEditText fideIdInput, @NonNull TextInputLayout phoneLayout, @NonNull TextInputEditText phoneInput, @NonNull TextInputLayout nationalIdLayout, @NonNull TextInputEditText nationalIdInput, @NonNull TextInputLayout membershipLayout, @NonNull TextInputEditText membershipInput, @NonNull TextInputLayout insuranceLayout, @NonNull TextInputEditText insuranceInput, @NonNull TextInputLayout englishNameLayout, @NonNull TextInputEditText englishNameInput, @NonNull TextInputLayout birthDateLayout, @NonNull TextInputEditText birthDateInput, @NonNull TextInputLayout notesLayout, @NonNull TextInputEditText notesInput, @NonNull LinearLayout paymentSection, @NonNull TextView gatewayLabel, @NonNull Spinner gatewaySpinner, @NonNull MaterialCheckBox useWalletCheckBox, @NonNull TextView walletBalanceText, @NonNull TextView paymentHintText, @NonNull MaterialButton registerButton) {
        this.root = root;
        this.toolbar = toolbar;
        this.swipe = swipe;
        this.error = error;
        this.metaText = metaText;
        this.titleText = titleText;
        this.summaryText = summaryText;
        this.infoText = infoText;
        this.descriptionText = descriptionText;
        this.regulationsButton = regulationsButton;
        this.chessResultsButton = chessResultsButton;
        this.enterOnlineTournamentButton = enterOnlineTournamentButton;
        this.registrationStatusText = registrationStatusText;
        this.registrationForm = registrationForm;
        // Final instance fields can be assigned only in the constructor, so this is the one place
        // that fixes which view each field holds for the binding's whole life.
        this.fullNameLayout = fullNameLayout;
        this.fullNameInput = fullNameInput;
        this.fideIdLayout = fideIdLayout;
        this.fideIdInput = fideIdInput;
        this.phoneLayout = phoneLayout;
        this.phoneInput = phoneInput;
        this.nationalIdLayout = nationalIdLayout;
        this.nationalIdInput = nationalIdInput;
        this.membershipLayout = membershipLayout;
        this.membershipInput = membershipInput;
        this.insuranceLayout = insuranceLayout;
        this.insuranceInput = insuranceInput;
        this.englishNameLayout = englishNameLayout;
        this.englishNameInput = englishNameInput;
        this.birthDateLayout = birthDateLayout;
        this.birthDateInput = birthDateInput;
        this.notesLayout = notesLayout;
        this.notesInput = notesInput;
        this.paymentSection = paymentSection;
        this.gatewayLabel = gatewayLabel;
        this.gatewaySpinner = gatewaySpinner;
        this.useWalletCheckBox = useWalletCheckBox;
        this.walletBalanceText = walletBalanceText;
        this.paymentHintText = paymentHintText;
        this.registerButton = registerButton;
    }

    /**
     * Returns the same object held in the root field; no lookup is done here.
     */
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static TournamentDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToRoot false the new tree is returned unattached, and the
        // root's layout_ attributes are not turned into LayoutParams, so the caller has to place
        // the returned root itself.
        return bind(inflater.inflate(R.layout.activity_tournament_details, null, false));
    }

    /**
     * rootView has to hold every one of the thirty-eight ids below it and be a LinearLayout
     * itself; otherwise this method ends in either the missing-view NullPointerException or a
     * ClassCastException.
     */
    @NonNull
    public static TournamentDetailsBinding bind(@NonNull View rootView) {
        // id holds the id being resolved, so each failure branch hands the right one to missing;
        // it is overwritten before every lookup.
        int id;
        id = R.id.toolbar;
        // ViewBindings.findChildViewById searches the children of rootView, not rootView itself,
        // and returns null when none of them holds the id; the generic result is cast to the
        // variable's type at this assignment.
        MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            throw missing(rootView, id);
        }
        // Lookups run in field order and stop at the first missing id: a layout lacking both swipe
        // and error reports only swipe, and error is never looked up.
        id = R.id.swipe;
        SwipeRefreshLayout swipe = ViewBindings.findChildViewById(rootView, id);
        if (swipe == null) {
            throw missing(rootView, id);
        }
        id = R.id.error;
        TextView error = ViewBindings.findChildViewById(rootView, id);
        if (error == null) {
            throw missing(rootView, id);
        }
        id = R.id.metaText;
        TextView metaText = ViewBindings.findChildViewById(rootView, id);
        if (metaText == null) {
            throw missing(rootView, id);
        }
        id = R.id.titleText;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            throw missing(rootView, id);
        }
        id = R.id.summaryText;
        TextView summaryText = ViewBindings.findChildViewById(rootView, id);
        if (summaryText == null) {
            throw missing(rootView, id);
        }
        id = R.id.infoText;
        TextView infoText = ViewBindings.findChildViewById(rootView, id);
        if (infoText == null) {
            throw missing(rootView, id);
        }
        id = R.id.descriptionText;
        TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
        if (descriptionText == null) {
            throw missing(rootView, id);
        }
        // A plain Button under one of these ids fails at the assignment with ClassCastException,
        // before the null check is reached, so it never produces the missing-view message.
        id = R.id.regulationsButton;
        MaterialButton regulationsButton = ViewBindings.findChildViewById(rootView, id);
        if (regulationsButton == null) {
            throw missing(rootView, id);
        }
        id = R.id.chessResultsButton;
        MaterialButton chessResultsButton = ViewBindings.findChildViewById(rootView, id);
        if (chessResultsButton == null) {
            throw missing(rootView, id);
        }
        id = R.id.enterOnlineTournamentButton;
        MaterialButton enterOnlineTournamentButton = ViewBindings.findChildViewById(rootView, id);
        if (enterOnlineTournamentButton == null) {
            throw missing(rootView, id);
        }
        id = R.id.registrationStatusText;
        TextView registrationStatusText = ViewBindings.findChildViewById(rootView, id);
        if (registrationStatusText == null) {
            throw missing(rootView, id);
        }
        id = R.id.registrationForm;
        LinearLayout registrationForm = ViewBindings.findChildViewById(rootView, id);
        if (registrationForm == null) {
            throw missing(rootView, id);
        }
        // From here the lookups alternate layout then input for each of the nine registration
        // fields, fullName first and notes last, matching the constructor's parameter order.
        id = R.id.fullNameLayout;
        TextInputLayout fullNameLayout = ViewBindings.findChildViewById(rootView, id);
        if (fullNameLayout == null) {
            throw missing(rootView, id);
        }
        id = R.id.fullNameInput;
        TextInputEditText fullNameInput = ViewBindings.findChildViewById(rootView, id);
        if (fullNameInput == null) {
            throw missing(rootView, id);
        }
        id = R.id.fideIdLayout;
        TextInputLayout fideIdLayout = ViewBindings.findChildViewById(rootView, id);
        if (fideIdLayout == null) {
            throw missing(rootView, id);
        }
        id = R.id.fideIdInput;
        TextInputEditText fideIdInput = ViewBindings.findChildViewById(rootView, id);
        if (fideIdInput == null) {
            throw missing(rootView, id);
        }
        id = R.id.phoneLayout;
        TextInputLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
        if (phoneLayout == null) {
            throw missing(rootView, id);
        }
        id = R.id.phoneInput;
        TextInputEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
        if (phoneInput == null) {
            throw missing(rootView, id);
        }
        id = R.id.nationalIdLayout;
        TextInputLayout nationalIdLayout = ViewBindings.findChildViewById(rootView, id);
        if (nationalIdLayout == null) {
            throw missing(rootView, id);
        }
        id = R.id.nationalIdInput;
        TextInputEditText nationalIdInput = ViewBindings.findChildViewById(rootView, id);
        if (nationalIdInput == null) {
            throw missing(rootView, id);
        }
        id = R.id.membershipLayout;
        TextInputLayout membershipLayout = ViewBindings.findChildViewById(rootView, id);
        if (membershipLayout == null) {
            throw missing(rootView, id);
        }
        id = R.id.membershipInput;
        TextInputEditText membershipInput = ViewBindings.findChildViewById(rootView, id);
        if (membershipInput == null) {
            throw missing(rootView, id);
        }
        id = R.id.insuranceLayout;
        TextInputLayout insuranceLayout = ViewBindings.findChildViewById(rootView, id);
        if (insuranceLayout == null) {
            throw missing(rootView, id);
        }
        id = R.id.insuranceInput;
        TextInputEditText insuranceInput = ViewBindings.findChildViewById(rootView, id);
        if (insuranceInput == null) {
            throw missing(rootView, id);
        }
        id = R.id.englishNameLayout;
        TextInputLayout englishNameLayout = ViewBindings.findChildViewById(rootView, id);
        if (englishNameLayout == null) {
            throw missing(rootView, id);
        }
        id = R.id.englishNameInput;
        TextInputEditText englishNameInput = ViewBindings.findChildViewById(rootView, id);
        if (englishNameInput == null) {
            throw missing(rootView, id);
        }
        id = R.id.birthDateLayout;
        TextInputLayout birthDateLayout = ViewBindings.findChildViewById(rootView, id);
        if (birthDateLayout == null) {
            throw missing(rootView, id);
        }
        id = R.id.birthDateInput;
        TextInputEditText birthDateInput = ViewBindings.findChildViewById(rootView, id);
        if (birthDateInput == null) {
            throw missing(rootView, id);
        }
        id = R.id.notesLayout;
        TextInputLayout notesLayout = ViewBindings.findChildViewById(rootView, id);
        if (notesLayout == null) {
            throw missing(rootView, id);
        }
        id = R.id.notesInput;
        TextInputEditText notesInput = ViewBindings.findChildViewById(rootView, id);
        if (notesInput == null) {
            throw missing(rootView, id);
        }
        // The payment group comes last, so a layout missing only registerButton still runs every
        // other lookup before failing on the final one.
        id = R.id.paymentSection;
        LinearLayout paymentSection = ViewBindings.findChildViewById(rootView, id);
        if (paymentSection == null) {
            throw missing(rootView, id);
        }
        id = R.id.gatewayLabel;
        TextView gatewayLabel = ViewBindings.findChildViewById(rootView, id);
        if (gatewayLabel == null) {
            throw missing(rootView, id);
        }
        id = R.id.gatewaySpinner;
        // android.widget.Spinner is the declared type, so any subclass of it placed under
        // gatewaySpinner also passes the cast.
        Spinner gatewaySpinner = ViewBindings.findChildViewById(rootView, id);
        if (gatewaySpinner == null) {
            throw missing(rootView, id);
        }
        id = R.id.useWalletCheckBox;
        MaterialCheckBox useWalletCheckBox = ViewBindings.findChildViewById(rootView, id);
        if (useWalletCheckBox == null) {
            throw missing(rootView, id);
        }
        id = R.id.walletBalanceText;
        TextView walletBalanceText = ViewBindings.findChildViewById(rootView, id);
        if (walletBalanceText == null) {
            throw missing(rootView, id);
        }
        id = R.id.paymentHintText;
        TextView paymentHintText = ViewBindings.findChildViewById(rootView, id);
        if (paymentHintText == null) {
            throw missing(rootView, id);
        }
        id = R.id.registerButton;
        MaterialButton registerButton = ViewBindings.findChildViewById(rootView, id);
        if (registerButton == null) {
            throw missing(rootView, id);
        }
        // The root is cast only here, after all thirty-eight lookups succeed, so a layout whose
        // root is not a LinearLayout fails last and with ClassCastException rather than the
        // missing-view error.
        return new TournamentDetailsBinding((LinearLayout) rootView, toolbar, swipe, error, metaText, titleText, summaryText, infoText, descriptionText, regulationsButton, chessResultsButton, enterOnlineTournamentButton, registrationStatusText, registrationForm, fullNameLayout, fullNameInput, fideIdLayout, fideIdInput, phoneLayout, phoneInput, nationalIdLayout, nationalIdInput, membershipLayout, membershipInput, insuranceLayout, insuranceInput, englishNameLayout, englishNameInput, birthDateLayout, birthDateInput, notesLayout, notesInput, paymentSection, gatewayLabel, gatewaySpinner, useWalletCheckBox, walletBalanceText, paymentHintText, registerButton);
    }

    /**
     * Builds the exception but does not throw it; each caller writes throw missing(...), which
     * lets the compiler see that branch end so the local after it is definitely assigned.
     */
    private static NullPointerException missing(View rootView, int id) {
        // getResourceName gives the full name of the form package:id/entry, so a missing swipe
        // view reads as ending in id/swipe; for an id the resources do not know it throws
        // Resources.NotFoundException instead.
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
