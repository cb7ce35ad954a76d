/*
 * Holds thirty-nine views of a form, passed to one constructor in field declaration order and
 * stored unchanged. Most inputs come as a TextInputEditText followed by the TextInputLayout with
 * the matching prefix, for example nameInput then nameLayout, so a caller can reach both a field's
 * text and its wrapper. Because an edit text and its layout differ in type, swapping the two
 * within a pair does not compile, but swapping one pair's edit text with another's does.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ProfileFormBinding {
    public final LinearLayout rootLayout;
    public final TextInputEditText nameInput;
    public final TextInputLayout nameLayout;
    public final MaterialButton actionButton;
    public final TextView nameLabel;
    public final TextInputEditText emailInput;
    public final TextInputLayout emailLayout;
    public final MaterialButton saveButton;
    /**
     * bioLabel and countLabel are adjacent TextViews and come before bioInput, not after it.
     */
    public final TextView bioLabel;
    public final TextView countLabel;
    public final TextInputEditText bioInput;
    public final TextInputLayout bioLayout;
    public final TextInputEditText phoneInput;
    public final TextInputLayout phoneLayout;
    public final Spinner countrySpinner;
    public final TextView genderLabel;
    /**
     * dobInput, websiteInput and linkInput with their layouts form six adjacent parameters of
     * alternating types, so dobInput and websiteInput can be exchanged and still compile.
     */
    public final TextInputEditText dobInput;
    public final TextInputLayout dobLayout;
    public final TextInputEditText websiteInput;
    public final TextInputLayout websiteLayout;
    public final TextInputEditText linkInput;
    public final TextInputLayout linkLayout;
    public final TextView linkLabel;
    /**
     * privacyLayout is a LinearLayout, not the wrapper of pinInput; that wrapper is pinLayout.
     */
    public final LinearLayout privacyLayout;
    public final TextInputEditText pinInput;
    public final TextInputLayout pinLayout;
    public final MaterialButton privacyButton;
    /**
     * notifyLayout is likewise a LinearLayout, and notifyInput's TextInputLayout is
     * notifyInputLayout, breaking the name-plus-Layout pattern of the other inputs.
     */
    public final LinearLayout notifyLayout;
    public final TextView notifyLabel;
    public final MaterialButton notifyButton;
    public final TextInputEditText notifyInput;
    public final TextInputLayout notifyInputLayout;
    public final TextView footerText;
    /**
     * The binding only stores this SwipeRefreshLayout and sets no listener on it.
     */
    public final SwipeRefreshLayout refreshLayout;
    /**
     * hintOne and hintTwo are told apart only by their position in the argument list.
     */
    public final TextView hintOne;
    public final TextView hintTwo;
    public final MaterialToolbar toolbar;
    public final MaterialSwitch darkSwitch;
    public final TextView versionText;

    /**
     * A null argument is stored as null without a check, so a view absent from the layout only
     * fails, with a NullPointerException, when its field is first used.
     */
    public ProfileFormBinding(LinearLayout rootLayout, TextInputEditText nameInput, TextInputLayout nameLayout,
                              MaterialButton actionButton, TextView nameLabel, TextInputEditText emailInput,
                              TextInputLayout emailLayout, MaterialButton saveButton, TextView bioLabel,
                              TextView countLabel, TextInputEditText bioInput, TextInputLayout bioLayout,
                              TextInputEditText phoneInput, TextInputLayout phoneLayout, Spinner countrySpinner,
                              TextView genderLabel, TextInputEditText dobInput, TextInputLayout dobLayout,
                              TextInputEditText websiteInput, TextInputLayout websiteLayout, TextInputEditText linkInput,
                              TextInputLayout linkLayout, TextView linkLabel, LinearLayout privacyLayout,
                              TextInputEditText pinInput, TextInputLayout pinLayout, MaterialButton privacyButton,
                              LinearLayout notifyLayout, TextView notifyLabel, MaterialButton notifyButton,
                              TextInputEditText notifyInput, TextInputLayout notifyInputLayout, TextView footerText,
                              SwipeRefreshLayout refreshLayout, TextView hintOne, TextView hintTwo,
                              MaterialToolbar toolbar, MaterialSwitch darkSwitch, TextView versionText) {
        // Assignments repeat the parameter order one for one; a new field belongs at the same
        // position in all three lists.
        this.rootLayout = rootLayout;
        this.nameInput = nameInput;
        this.nameLayout = nameLayout;
        this.actionButton = actionButton;
        this.nameLabel = nameLabel;
        this.emailInput = emailInput;
        this.emailLayout = emailLayout;
        this.saveButton = saveButton;
        this.bioLabel = bioLabel;
        this.countLabel = countLabel;
        this.bioInput = bioInput;
        this.bioLayout = bioLayout;
        this.phoneInput = phoneInput;
        this.phoneLayout = phoneLayout;
        this.countrySpinner = countrySpinner;
        this.genderLabel = genderLabel;
        this.dobInput = dobInput;
        this.dobLayout = dobLayout;
        this.websiteInput = websiteInput;
        this.websiteLayout = websiteLayout;
        this.linkInput = linkInput;
        this.linkLayout = linkLayout;
        this.linkLabel = linkLabel;
        this.privacyLayout = privacyLayout;
        this.pinInput = pinInput;
        this.pinLayout = pinLayout;
        this.privacyButton = privacyButton;
        this.notifyLayout = notifyLayout;
        this.notifyLabel = notifyLabel;
        this.notifyButton = notifyButton;
        this.notifyInput = notifyInput;
        this.notifyInputLayout = notifyInputLayout;
        this.footerText = footerText;
        this.refreshLayout = refreshLayout;
        this.hintOne = hintOne;
        this.hintTwo = hintTwo;
        this.toolbar = toolbar;
        this.darkSwitch = darkSwitch;
        this.versionText = versionText;
    }
}
