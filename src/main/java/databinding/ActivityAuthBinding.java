/*
 * Holds the auth screen's views as final fields, filled either through inflate, which builds
 * activity_auth with no parent and hands it to bind, or through bind on a view the caller already
 * has. bind looks up each child by id with find and passes the results positionally, and the root
 * is cast to NestedScrollView twice, once for rootView and once for scroll. Field declarations are
 * split around the constructor, but every field is final and assigned there exactly once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputLayout;

import ir.galvemex.app.R;
import ir.galvemex.app.widget.NoAutofillTextInputEditText;
import ir.galvemex.app.widget.OtpCodeView;

/** View binding for the layout activity_auth */
public final class ActivityAuthBinding {

  /**
   * The root is the scroll view itself, so rootView and scroll hold the same view.
   */
  @NonNull
  public final NestedScrollView rootView;
  @NonNull
  public final TextView countdown;
  @NonNull
  public final TextView subtitle;

  /**
   * phoneLayout and profileUserNameLayout are the two TextInputLayout fields, bound by their own
   * ids apart from the phone and profileUserName edit fields.
   */
  @NonNull
  public final TextInputLayout profileUserNameLayout;
  @NonNull
  public final TextInputLayout phoneLayout;

  @NonNull
  public final LinearLayout content;
  @NonNull
  public final LinearLayout codeForm;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final MaterialButton completeRegistration;
  @NonNull
  public final MaterialButton togglePassword;
  @NonNull
  public final MaterialButton verifyCode;
  @NonNull
  public final MaterialButton emailAccess;
  @NonNull
  public final MaterialButton forgotPassword;
  @NonNull
  public final NestedScrollView scroll;
  @NonNull
  public final MaterialButton resendCode;
  @NonNull
  public final MaterialButton changePhone;
  /**
   * code is the only OtpCodeView, so a layout whose code view has another class fails in bind with
   * a ClassCastException.
   */
  @NonNull
  public final OtpCodeView code;
  @NonNull
  public final LinearLayout otpForm;
  /**
   * Six fields share the type NoAutofillTextInputEditText; firstName is declared here and the
   * other five after the constructor.
   */
  @NonNull
  public final NoAutofillTextInputEditText firstName;
  @NonNull
  public final TextView title;

  /**
   * 29 positional arguments. Six of them are NoAutofillTextInputEditText, spread through the list,
   * so swapping any two still compiles.
   */
  public ActivityAuthBinding(@NonNull NestedScrollView rootView, @NonNull MaterialButton changePhone,
                          @NonNull OtpCodeView code, @NonNull LinearLayout codeForm,
                          @NonNull MaterialButton completeRegistration, @NonNull LinearLayout content,
                          @NonNull TextView countdown, @NonNull MaterialButton emailAccess,
                          @NonNull NoAutofillTextInputEditText firstName,
                          @NonNull MaterialButton forgotPassword,
                          @NonNull NoAutofillTextInputEditText identity,
                          @NonNull NoAutofillTextInputEditText lastName,
                          @NonNull LinearLayout otpForm,
                          @NonNull NoAutofillTextInputEditText password,
                          @NonNull LinearLayout passwordForm,
                          @NonNull MaterialButton passwordLogin,
                          @NonNull NoAutofillTextInputEditText phone,
                          @NonNull TextInputLayout phoneLayout,
                          @NonNull LinearLayout profileForm,
                          @NonNull NoAutofillTextInputEditText profileUserName,
                          @NonNull TextInputLayout profileUserNameLayout,
                          @NonNull LinearProgressIndicator progress,
                          @NonNull MaterialButton resendCode, @NonNull NestedScrollView scroll,
                          @NonNull MaterialButton sendCode, @NonNull TextView subtitle,
                          @NonNull TextView title, @NonNull MaterialButton togglePassword,
                          @NonNull MaterialButton verifyCode) {
    // Assignments follow parameter order, which after rootView is alphabetical by id, not the
    // order in which the fields are declared.
    this.rootView = rootView;
    this.changePhone = changePhone;
    this.code = code;
    this.codeForm = codeForm;
    this.completeRegistration = completeRegistration;
    this.content = content;
    this.countdown = countdown;
    this.emailAccess = emailAccess;
    this.firstName = firstName;
    this.forgotPassword = forgotPassword;
    // identity and the fields after it are declared below the constructor. Java allows that,
    // and each must still be assigned exactly once here.
    this.identity = identity;
    this.lastName = lastName;
    this.otpForm = otpForm;
    this.password = password;
    this.passwordForm = passwordForm;
    this.passwordLogin = passwordLogin;
    this.phone = phone;
    this.phoneLayout = phoneLayout;
    this.profileForm = profileForm;
    this.profileUserName = profileUserName;
    this.profileUserNameLayout = profileUserNameLayout;
    this.progress = progress;
    this.resendCode = resendCode;
    // scroll receives the same object as rootView, because bind passes the root for both
    // parameters.
    this.scroll = scroll;
    this.sendCode = sendCode;
    this.subtitle = subtitle;
    this.title = title;
    this.togglePassword = togglePassword;
    this.verifyCode = verifyCode;
  }

  /**
   * Declared after the constructor, but treated like the fields above.
   */
  @NonNull
  public final MaterialButton sendCode;
  @NonNull
  public final NoAutofillTextInputEditText lastName;
  @NonNull
  public final NoAutofillTextInputEditText password;
  @NonNull
  public final NoAutofillTextInputEditText phone;
  @NonNull
  public final NoAutofillTextInputEditText profileUserName;
  @NonNull
  public final MaterialButton passwordLogin;
  @NonNull
  public final LinearLayout passwordForm;
  @NonNull
  public final LinearLayout profileForm;
  @NonNull
  public final NoAutofillTextInputEditText identity;

  /**
   * Returns the root already typed as NestedScrollView, the view to hand to setContentView.
   */
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and attachToRoot false, so the root gets no layout params from a parent and must
    // be attached by the caller.
    return bind(inflater.inflate(R.layout.activity_auth, null, false));
  }

  /** Looks the views up by id, in the constructor's order; a missing view throws. */
  @NonNull
  public static ActivityAuthBinding bind(@NonNull View rootView) {
    // The root is cast first, as the leftmost argument, so a root of any other type throws
    // ClassCastException before any child is looked up.
    return new ActivityAuthBinding((NestedScrollView) rootView, find(rootView, R.id.changePhone),
        find(rootView, R.id.code), find(rootView, R.id.codeForm),
        find(rootView, R.id.completeRegistration), find(rootView, R.id.content),
        find(rootView, R.id.countdown), find(rootView, R.id.emailAccess),
        find(rootView, R.id.firstName), find(rootView, R.id.forgotPassword),
        find(rootView, R.id.identity), find(rootView, R.id.lastName), find(rootView, R.id.otpForm),
        find(rootView, R.id.password), find(rootView, R.id.passwordForm),
        find(rootView, R.id.passwordLogin), find(rootView, R.id.phone),
        find(rootView, R.id.phoneLayout), find(rootView, R.id.profileForm),
        find(rootView, R.id.profileUserName), find(rootView, R.id.profileUserNameLayout),
        find(rootView, R.id.progress), find(rootView, R.id.resendCode),
        (NestedScrollView) rootView, find(rootView, R.id.sendCode), find(rootView, R.id.subtitle),
        find(rootView, R.id.title), find(rootView, R.id.togglePassword),
        find(rootView, R.id.verifyCode));
  }

  /**
   * The unchecked cast only goes to the erased type View here; the real type check happens where
   * bind passes the result to a typed parameter, so a view of the wrong class fails there.
   */
  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View rootView, int id) {
    View view = rootView.findViewById(id);
    // A missing id throws with the package-qualified resource name in the message, such as
    // ir.galvemex.app:id/sendCode.
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(id)));
    }
    return (T) view;
  }
}
