package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputLayout;

import ir.galvemex.app.widget.NoAutofillTextInputEditText;

/**
 * Binds one registration form. There is a single constructor, and its arguments follow the field
 * declaration order exactly.
 */
public final class RegistrationFormBinding {
    public final NestedScrollView scrollView;
    public final MaterialButton nextButton;
    /**
     * The form has four sections, and each sectionN layout is paired with the sectionN button
     * declared next to it.
     */
    public final LinearLayout section1Layout;
    public final MaterialButton section1Button;
    public final LinearLayout section2Layout;
    /**
     * All eleven text inputs share one custom edit-text class. If the layout changes an input's
     * class, its field type here must change too.
     */
    public final NoAutofillTextInputEditText emailInput;
    public final MaterialButton submitButton;
    public final NoAutofillTextInputEditText passwordInput;
    public final MaterialButtonToggleGroup genderGroup;
    public final NoAutofillTextInputEditText nameInput;
    public final NoAutofillTextInputEditText phoneInput;
    /**
     * Only the email, password and state inputs have their TextInputLayout bound. Those are the
     * only inputs whose wrapper can be reached from this binding.
     */
    public final TextInputLayout emailLayout;
    public final TextInputLayout passwordLayout;
    public final LinearProgressIndicator progressBar;
    public final MaterialButton cancelButton;
    public final NoAutofillTextInputEditText addressInput;
    public final NoAutofillTextInputEditText cityInput;
    public final NoAutofillTextInputEditText zipInput;
    public final LinearLayout section3Layout;
    public final MaterialButton section3Button;
    public final NoAutofillTextInputEditText countryInput;
    public final NoAutofillTextInputEditText stateInput;
    public final TextInputLayout stateLayout;
    public final MaterialButton backButton;
    public final NoAutofillTextInputEditText notesInput;
    public final LinearLayout section4Layout;
    public final MaterialButton section4Button;
    /**
     * This second scroll view is separate from scrollView, which is the first constructor
     * argument.
     */
    public final NestedScrollView formScroll;
    public final MaterialButton extraButtonOne;
    public final MaterialButton extraButtonTwo;
    public final NoAutofillTextInputEditText termsInput;
    public final LinearLayout footerLayout;
    public final TextView errorText;
    public final TextView helperText;

    /**
     * All thirty-four arguments are assigned by position to the field of the same name. Runs of
     * the same type, such as addressInput, cityInput and zipInput, mean a transposed argument
     * compiles and binds the wrong view without any error.
     */
    public RegistrationFormBinding(NestedScrollView scrollView, MaterialButton nextButton,
                                   LinearLayout section1Layout, MaterialButton section1Button,
                                   LinearLayout section2Layout, NoAutofillTextInputEditText emailInput,
                                   MaterialButton submitButton, NoAutofillTextInputEditText passwordInput,
                                   MaterialButtonToggleGroup genderGroup, NoAutofillTextInputEditText nameInput,
                                   NoAutofillTextInputEditText phoneInput, TextInputLayout emailLayout,
                                   TextInputLayout passwordLayout, LinearProgressIndicator progressBar,
                                   MaterialButton cancelButton, NoAutofillTextInputEditText addressInput,
                                   NoAutofillTextInputEditText cityInput, NoAutofillTextInputEditText zipInput,
                                   LinearLayout section3Layout, MaterialButton section3Button,
                                   NoAutofillTextInputEditText countryInput, NoAutofillTextInputEditText stateInput,
                                   TextInputLayout stateLayout, MaterialButton backButton,
                                   NoAutofillTextInputEditText notesInput, LinearLayout section4Layout,
                                   MaterialButton section4Button, NestedScrollView formScroll,
                                   MaterialButton extraButtonOne, MaterialButton extraButtonTwo,
                                   NoAutofillTextInputEditText termsInput, LinearLayout footerLayout,
                                   TextView errorText, TextView helperText) {
        this.scrollView = scrollView;
        this.nextButton = nextButton;
        this.section1Layout = section1Layout;
        this.section1Button = section1Button;
        this.section2Layout = section2Layout;
        this.emailInput = emailInput;
        this.submitButton = submitButton;
        this.passwordInput = passwordInput;
        this.genderGroup = genderGroup;
        this.nameInput = nameInput;
        this.phoneInput = phoneInput;
        this.emailLayout = emailLayout;
        this.passwordLayout = passwordLayout;
        this.progressBar = progressBar;
        this.cancelButton = cancelButton;
        this.addressInput = addressInput;
        this.cityInput = cityInput;
        this.zipInput = zipInput;
        this.section3Layout = section3Layout;
        this.section3Button = section3Button;
        this.countryInput = countryInput;
        this.stateInput = stateInput;
        this.stateLayout = stateLayout;
        this.backButton = backButton;
        this.notesInput = notesInput;
        this.section4Layout = section4Layout;
        this.section4Button = section4Button;
        this.formScroll = formScroll;
        this.extraButtonOne = extraButtonOne;
        this.extraButtonTwo = extraButtonTwo;
        this.termsInput = termsInput;
        this.footerLayout = footerLayout;
        this.errorText = errorText;
        this.helperText = helperText;
    }
}
