package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputLayout;

import ir.galvemex.app.widget.NoAutofillTextInputEditText;
import ir.galvemex.app.widget.OtpCodeView;

/** View binding for the login form layout */
public final class LoginFormBinding {

  /**
   * Same type as formScroll. Only argument position tells them apart.
   */
  @NonNull
  public final NestedScrollView scrollView;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextInputLayout emailLayout;
  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final LinearLayout phoneRow;
  @NonNull
  public final LinearLayout codeRow;

  @NonNull
  public final LinearProgressIndicator loadingBar;

  @NonNull
  public final MaterialButton resendButton;
  @NonNull
  public final MaterialButton cancelButton;
  @NonNull
  public final MaterialButton confirmButton;
  @NonNull
  public final MaterialButton submitButton;
  @NonNull
  public final MaterialButton verifyButton;
  @NonNull
  public final NestedScrollView formScroll;
  @NonNull
  public final MaterialButton backButton;
  @NonNull
  public final MaterialButton helpButton;
  /**
   * Separate from the four digit inputs.
   */
  @NonNull
  public final OtpCodeView otpView;
  @NonNull
  public final LinearLayout emailRow;
  @NonNull
  public final NoAutofillTextInputEditText emailInput;
  @NonNull
  public final TextView subtitleText;

  /**
   * 29 positional arguments. Six of them are NoAutofillTextInputEditText, spread through the list,
   * so swapping any two still compiles.
   */
  public LoginFormBinding(@NonNull NestedScrollView scrollView, @NonNull MaterialButton helpButton,
                          @NonNull OtpCodeView otpView, @NonNull LinearLayout codeRow,
                          @NonNull MaterialButton resendButton, @NonNull LinearLayout phoneRow,
                          @NonNull TextView titleText, @NonNull MaterialButton submitButton,
                          @NonNull NoAutofillTextInputEditText emailInput,
                          @NonNull MaterialButton verifyButton,
                          @NonNull NoAutofillTextInputEditText passwordInput,
                          @NonNull NoAutofillTextInputEditText digit1,
                          @NonNull LinearLayout emailRow,
                          @NonNull NoAutofillTextInputEditText digit2,
                          @NonNull LinearLayout digitRow,
                          @NonNull MaterialButton loginButton,
                          @NonNull NoAutofillTextInputEditText digit3,
                          @NonNull TextInputLayout passwordLayout,
                          @NonNull LinearLayout passwordRow,
                          @NonNull NoAutofillTextInputEditText digit4,
                          @NonNull TextInputLayout emailLayout,
                          @NonNull LinearProgressIndicator loadingBar,
                          @NonNull MaterialButton backButton, @NonNull NestedScrollView formScroll,
                          @NonNull MaterialButton nextButton, @NonNull TextView messageText,
                          @NonNull TextView subtitleText, @NonNull MaterialButton cancelButton,
                          @NonNull MaterialButton confirmButton) {
    this.scrollView = scrollView;
    this.helpButton = helpButton;
    this.otpView = otpView;
    this.codeRow = codeRow;
    this.resendButton = resendButton;
    this.phoneRow = phoneRow;
    this.titleText = titleText;
    this.submitButton = submitButton;
    this.emailInput = emailInput;
    this.verifyButton = verifyButton;
    // passwordInput and the fields after it are declared below the constructor. Java allows that,
    // and each must still be assigned exactly once here.
    this.passwordInput = passwordInput;
    // Parameter names digit1..digit4 map to fields ending in Input.
    this.digit1Input = digit1;
    this.emailRow = emailRow;
    this.digit2Input = digit2;
    this.digitRow = digitRow;
    this.loginButton = loginButton;
    this.digit3Input = digit3;
    this.passwordLayout = passwordLayout;
    this.passwordRow = passwordRow;
    this.digit4Input = digit4;
    this.emailLayout = emailLayout;
    this.loadingBar = loadingBar;
    this.backButton = backButton;
    this.formScroll = formScroll;
    this.nextButton = nextButton;
    this.messageText = messageText;
    this.subtitleText = subtitleText;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
  }

  /**
   * Declared after the constructor, but treated like the fields above.
   */
  @NonNull
  public final MaterialButton nextButton;
  /**
   * Four single fields rather than an array. Their order follows parameters digit1..digit4.
   */
  @NonNull
  public final NoAutofillTextInputEditText digit1Input;
  @NonNull
  public final NoAutofillTextInputEditText digit2Input;
  @NonNull
  public final NoAutofillTextInputEditText digit3Input;
  @NonNull
  public final NoAutofillTextInputEditText digit4Input;
  @NonNull
  public final MaterialButton loginButton;
  @NonNull
  public final LinearLayout digitRow;
  @NonNull
  public final LinearLayout passwordRow;
  @NonNull
  public final NoAutofillTextInputEditText passwordInput;
}
