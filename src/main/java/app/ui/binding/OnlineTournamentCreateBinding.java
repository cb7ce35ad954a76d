/*
 * Wraps the tournament-creation form so callers get each of its views as a typed final field
 * instead of looking them up. inflate turns the layout into a detached view tree and hands it to
 * bind. bind finds the 22 required children by id in a fixed order and stops with an exception at
 * the first one that is missing. Only after all of them are found does it cast the root and call
 * the constructor. The constructor just stores what it is given, and getRoot hands back the root
 * so the caller can attach the whole tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import ir.galvemex.app.R;
import androidx.viewbinding.ViewBindings;

/** View binding for the layout activity_online_tournament_create (OnlineTournamentCreateActivity); clubScopeOption is the club-scope button (id clubScope). */
public final class OnlineTournamentCreateBinding {
    /**
     * The layout's root. Unlike every other field it is not found by id; it is the view that bind
     * was given, cast to LinearLayout.
     */
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final MaterialToolbar toolbar;
    @NonNull
    public final NestedScrollView scroll;
    @NonNull
    public final TextInputEditText titleInput;
    @NonNull
    public final TextInputEditText summaryInput;
    /**
     * A MaterialButtonToggleGroup, so the chosen scope is read from the group's checked button id
     * rather than from one view.
     */
    @NonNull
    public final MaterialButtonToggleGroup scopeToggle;
    @NonNull
    public final MaterialButton clubScopeOption;
    @NonNull
    public final Spinner clubSpinner;
    @NonNull
    public final MaterialButtonToggleGroup formatToggle;
    /**
     * A plain LinearLayout typed only as a container. bind checks that it exists, but nothing in
     * this class shows or hides it; the same holds for arenaOptions.
     */
    @NonNull
    public final LinearLayout swissOptions;
    @NonNull
    public final TextInputEditText swissRoundsInput;
    @NonNull
    public final LinearLayout arenaOptions;
    @NonNull
    public final TextInputEditText arenaDurationInput;
    @NonNull
    public final Spinner timeControlSpinner;
    @NonNull
    public final MaterialCheckBox ratedCheck;
    /**
     * Text fields hand back strings, and nothing in this binding parses or range-checks the
     * minimum and maximum rating, so any number checks belong to the caller.
     */
    @NonNull
    public final TextInputEditText minRatingInput;
    @NonNull
    public final TextInputEditText maxRatingInput;
    @NonNull
    public final TextInputEditText maxParticipantsInput;
    @NonNull
    public final MaterialCheckBox allowLateJoinCheck;
    @NonNull
    public final MaterialButton registrationStartButton;
    @NonNull
    public final MaterialButton registrationEndButton;
    @NonNull
    public final MaterialButton startsAtButton;
    @NonNull
    public final MaterialButton createButton;

    public OnlineTournamentCreateBinding(@NonNull LinearLayout root, @NonNull MaterialToolbar toolbar, @NonNull NestedScrollView scroll, @NonNull TextInputEditText titleInput, @NonNull TextInputEditText summaryInput, @NonNull MaterialButtonToggleGroup scopeToggle, @NonNull MaterialButton clubScopeOption, @NonNull Spinner clubSpinner, @NonNull MaterialButtonToggleGroup formatToggle, @NonNull LinearLayout swissOptions, @NonNull TextInputEditText swissRoundsInput, @NonNull LinearLayout arenaOptions, @NonNull TextInputEditText arenaDurationInput, @NonNull Spinner timeControlSpinner, @NonNull MaterialCheckBox ratedCheck, @NonNull TextInputEditText minRatingInput, @NonNull TextInputEditText maxRatingInput, @NonNull TextInputEditText maxParticipantsInput, @NonNull MaterialCheckBox allowLateJoinCheck, @NonNull MaterialButton registrationStartButton, @NonNull MaterialButton registrationEndButton, @NonNull MaterialButton startsAtButton, @NonNull MaterialButton createButton) {
        this.root = root;
        this.toolbar = toolbar;
        this.scroll = scroll;
        this.titleInput = titleInput;
        this.summaryInput = summaryInput;
        this.scopeToggle = scopeToggle;
        this.clubScopeOption = clubScopeOption;
        this.clubSpinner = clubSpinner;
        this.formatToggle = formatToggle;
        this.swissOptions = swissOptions;
        this.swissRoundsInput = swissRoundsInput;
        this.arenaOptions = arenaOptions;
        this.arenaDurationInput = arenaDurationInput;
        this.timeControlSpinner = timeControlSpinner;
        this.ratedCheck = ratedCheck;
        this.minRatingInput = minRatingInput;
        this.maxRatingInput = maxRatingInput;
        this.maxParticipantsInput = maxParticipantsInput;
        this.allowLateJoinCheck = allowLateJoinCheck;
        this.registrationStartButton = registrationStartButton;
        this.registrationEndButton = registrationEndButton;
        this.startsAtButton = startsAtButton;
        this.createButton = createButton;
    }

    /**
     * Returns the same LinearLayout that bind cast from its argument. After inflate it has no
     * parent until the caller attaches it.
     */
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * A null parent with attachToRoot false gives a detached tree whose root layout params are not
     * resolved against any parent. The result goes straight through bind, so freshly inflated
     * layouts get the same missing-view checks.
     */
    @NonNull
    public static OnlineTournamentCreateBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_online_tournament_create, null, false));
    }

    /**
     * rootView must contain all 22 ids below and must itself be a LinearLayout. Each lookup is
     * generic, so a view found under the right id but of another class fails with
     * ClassCastException at its assignment instead of with the missing-view error.
     */
    @NonNull
    public static OnlineTournamentCreateBinding bind(@NonNull View rootView) {
        // id always holds the lookup in progress, so whichever check fails reports its own id. For
        // example, if only startsAtButton is absent, the first 20 lookups pass and the message
        // names the startsAtButton id.
        int id;
        id = R.id.toolbar;
        MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            throw missing(rootView, id);
        }
        id = R.id.scroll;
        NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
        if (scroll == null) {
            throw missing(rootView, id);
        }
        id = R.id.titleInput;
        TextInputEditText titleInput = ViewBindings.findChildViewById(rootView, id);
        if (titleInput == null) {
            throw missing(rootView, id);
        }
        id = R.id.summaryInput;
        TextInputEditText summaryInput = ViewBindings.findChildViewById(rootView, id);
        if (summaryInput == null) {
            throw missing(rootView, id);
        }
        id = R.id.scopeToggle;
        MaterialButtonToggleGroup scopeToggle = ViewBindings.findChildViewById(rootView, id);
        if (scopeToggle == null) {
            throw missing(rootView, id);
        }
        id = R.id.clubScope;
        MaterialButton clubScopeOption = ViewBindings.findChildViewById(rootView, id);
        if (clubScopeOption == null) {
            throw missing(rootView, id);
        }
        id = R.id.clubSpinner;
        Spinner clubSpinner = ViewBindings.findChildViewById(rootView, id);
        if (clubSpinner == null) {
            throw missing(rootView, id);
        }
        id = R.id.formatToggle;
        MaterialButtonToggleGroup formatToggle = ViewBindings.findChildViewById(rootView, id);
        if (formatToggle == null) {
            throw missing(rootView, id);
        }
        id = R.id.swissOptions;
        LinearLayout swissOptions = ViewBindings.findChildViewById(rootView, id);
        if (swissOptions == null) {
            throw missing(rootView, id);
        }
        id = R.id.swissRoundsInput;
        TextInputEditText swissRoundsInput = ViewBindings.findChildViewById(rootView, id);
        if (swissRoundsInput == null) {
            throw missing(rootView, id);
        }
        id = R.id.arenaOptions;
        LinearLayout arenaOptions = ViewBindings.findChildViewById(rootView, id);
        if (arenaOptions == null) {
            throw missing(rootView, id);
        }
        id = R.id.arenaDurationInput;
        TextInputEditText arenaDurationInput = ViewBindings.findChildViewById(rootView, id);
        if (arenaDurationInput == null) {
            throw missing(rootView, id);
        }
        id = R.id.timeControlSpinner;
        Spinner timeControlSpinner = ViewBindings.findChildViewById(rootView, id);
        if (timeControlSpinner == null) {
            throw missing(rootView, id);
        }
        id = R.id.ratedCheck;
        MaterialCheckBox ratedCheck = ViewBindings.findChildViewById(rootView, id);
        if (ratedCheck == null) {
            throw missing(rootView, id);
        }
        id = R.id.minRatingInput;
        TextInputEditText minRatingInput = ViewBindings.findChildViewById(rootView, id);
        if (minRatingInput == null) {
            throw missing(rootView, id);
        }
        id = R.id.maxRatingInput;
        TextInputEditText maxRatingInput = ViewBindings.findChildViewById(rootView, id);
        if (maxRatingInput == null) {
            throw missing(rootView, id);
        }
        id = R.id.maxParticipantsInput;
        TextInputEditText maxParticipantsInput = ViewBindings.findChildViewById(rootView, id);
        if (maxParticipantsInput == null) {
            throw missing(rootView, id);
        }
        id = R.id.allowLateJoinCheck;
        MaterialCheckBox allowLateJoinCheck = ViewBindings.findChildViewById(rootView, id);
        if (allowLateJoinCheck == null) {
            throw missing(rootView, id);
        }
        id = R.id.registrationStartButton;
        MaterialButton registrationStartButton = ViewBindings.findChildViewById(rootView, id);
        if (registrationStartButton == null) {
            throw missing(rootView, id);
        }
        id = R.id.registrationEndButton;
        MaterialButton registrationEndButton = ViewBindings.findChildViewById(rootView, id);
        if (registrationEndButton == null) {
            throw missing(rootView, id);
        }
        id = R.id.startsAtButton;
        MaterialButton startsAtButton = ViewBindings.findChildViewById(rootView, id);
        if (startsAtButton == null) {
            throw missing(rootView, id);
        }
        id = R.id.createButton;
        MaterialButton createButton = ViewBindings.findChildViewById(rootView, id);
        if (createButton == null) {
            throw missing(rootView, id);
        }
        // Reached only after all 22 views are found. The root is cast here, last, so a layout
        // whose root is not a LinearLayout passes every id check and only then fails with
        // ClassCastException.
        return new OnlineTournamentCreateBinding((LinearLayout) rootView, toolbar, scroll, titleInput, summaryInput, scopeToggle, clubScopeOption, clubSpinner, formatToggle, swissOptions, swissRoundsInput, arenaOptions, arenaDurationInput, timeControlSpinner, ratedCheck, minRatingInput, maxRatingInput, maxParticipantsInput, allowLateJoinCheck, registrationStartButton, registrationEndButton, startsAtButton, createButton);
    }

    /**
     * Builds the error but does not throw it; callers write throw missing(...) so the compiler
     * treats each branch as ending there. The message uses Resources.getResourceName, which gives
     * the id in its full package:type/entry form, for example ending in id/createButton.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
