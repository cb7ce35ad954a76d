/*
 * Drives the app's launch path against the test server through AppDriver: each test builds a
 * launcher intent, lets AppDriver follow it to the screen the launcher hands off to, and checks
 * that screen or the dialog left on the launcher. The server's update answer is state that
 * outlives a test, so the tests that set an update rely on the reset in noUpdate running after
 * each of them.
 */
package ir.galvemex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ir.galvemex.app.ui.auth.AuthActivity;
import ir.galvemex.app.ui.main.MainActivity;
import ir.galvemex.app.ui.update.LaunchActivity;
import ir.galvemex.app.ui.update.UpdateRequiredActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.AuthRoutes;
import stubs.server.CoreRoutes;

/** The app's start from its launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends JobsTestBase {

    @After
    public void noUpdate() {
        AppDriver.closeAll();
        CoreRoutes.setUpdate(AppDriver.server(), 28, "1.2.25", 1, 0, null, null);
    }

    private static Activity launch() {
        // The same main/launcher intent the home screen sends; follow waits up to 3000 ms for the
        // screen the launcher starts next.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return AppDriver.follow(AppDriver.open(intent), 3000);
    }

    @Test
    public void signedOutStartLandsOnSignInAndSigningInOpensHome() throws Exception {
        Activity landed = launch();
        assertTrue(landed instanceof AuthActivity);

        String phone = AppDriver.newPhone();
        AppDriver.register("start_user", phone);
        AuthActivity auth = (AuthActivity) landed;
        auth.binding.phone.setText(phone);
        auth.binding.sendCode.performClick();
        // The code is read only after the code form shows, because the server records a code for
        // this phone only once the send request has been answered.
        assertTrue(AppDriver.waitFor(() -> auth.binding.codeForm.getVisibility() == View.VISIBLE, 5000));
        auth.binding.code.setCode(AuthRoutes.lastPhoneCodes.get(phone));
        auth.binding.verifyCode.performClick();

        Activity main = AppDriver.follow(auth, 3000);
        assertTrue(main instanceof MainActivity);
        // Either the fixed greeting or any text starting with the same greeting word passes, since
        // the wording can vary with what the server knows of the user.
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(main).contains("سلام کاربر!")
                || AppDriver.texts(main).stream().anyMatch(t -> t.startsWith("سلام ")), 5000));
    }

    @Test
    public void forcedUpdateOpensUpdateScreen() {
        CoreRoutes.setUpdate(AppDriver.server(), 40, "2.0.0", 40, 2, "تازه", "https://example.invalid/app.apk");
        assertTrue(launch() instanceof UpdateRequiredActivity);
    }

    @Test
    public void optionalUpdateShowsDialogAndWaits() {
        CoreRoutes.setUpdate(AppDriver.server(), 40, "2.0.0", 1, 1, "تازه", "https://example.invalid/app.apk");
        Activity launcher = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("نسخه 2.0.0 آماده است."));
        // No screen may start within 500 ms, because the optional update keeps the launcher
        // waiting on its dialog instead of moving on.
        assertEquals(null, AppDriver.nextStarted(500));
        assertTrue(launcher instanceof LaunchActivity);
    }
}
