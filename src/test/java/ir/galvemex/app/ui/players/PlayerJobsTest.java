/*
 * Covers the player list, player profiles, the profile tab of the main screen, the settings screen
 * and support threads, all against the stub server. The helpers read what a screen shows by
 * collecting the text of visible TextViews under a root, and shows polls that text while moving
 * the clock. get lets a test act as another user through a direct HTTP call, and user reads a
 * server-side record to check what was saved. profileTab signs in, opens the profile tab and waits
 * until its save button is enabled. newMessage fills and submits the support composer dialog and
 * returns it, so callers can check whether it stayed open.
 */
package ir.galvemex.app.ui.players;

import static ir.galvemex.app.AppDriver.views;
import static ir.galvemex.app.AppDriver.app;
import static ir.galvemex.app.AppDriver.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.galvemex.app.AppDriver;
import ir.galvemex.app.JobsTestBase;
import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.auth.AuthActivity;
import ir.galvemex.app.ui.main.MainActivity;
import ir.galvemex.app.ui.profile.ProfileFragment;
import ir.galvemex.app.ui.settings.SettingsActivity;
import ir.galvemex.app.ui.support.SupportActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.PlayerRoutes;
import stubs.server.StubServer;

import widgets.ChessTheme;

/** Players and their profiles, the profile tab, settings and support. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest extends JobsTestBase {

    /** Waits for the text on the screen; the clock moves on between looks (messages come up after a frame). */
    private static boolean shows(View root, String text) {
        // Up to 100 rounds of a 25 ms wait and 50 ms of idle clock before giving up.
        for (int i = 0; i < 100; i++) {
            if (AppDriver.waitFor(() -> texts(root).contains(text), 25)) {
                return true;
            }
            AppDriver.idle(50);
        }
        return false;
    }

    private static boolean shows(Activity activity, String text) {
        // Uses the whole window's decor view, so messages shown outside the content view are found
        // too.
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView view : views(root, TextView.class)) {
            // Hidden views are left out, so text in a gone or invisible view does not count as
            // shown.
            if (view.isShown()) out.add(view.getText().toString());
        }
        return out;
    }

    /** The card in the list whose texts include the text. */
    private static View cardWith(ViewGroup list, String text) {
        // Returns the first direct child of the list with a visible text containing the given
        // text, or null if there is none.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).stream().anyMatch(t -> t.contains(text))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The envelope's data of a GET to the stand-in, as another client (the opponent). */
    private static JsonElement get(String path, String token) throws IOException {
        // The path is relative to api/mobile/v1/, and the token is sent as a Bearer header.
        // Closing the response in try-with-resources releases the connection; the response's data
        // member is returned.
        Request request = new Request.Builder().url(AppDriver.server().url() + "api/mobile/v1/" + path)
                .header("Authorization", "Bearer " + token).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("data");
        }
    }

    private static JsonObject user(String id) {
        // Returns the server's own record for the user, so the profile tests see what was actually
        // stored.
        return AppDriver.server().users.get(id);
    }

    @Test
    public void playersListSearchesFollowsAndFiltersFollowed() throws Exception {
        // One unique prefix for all three user names, so a search for it matches just this test's
        // users.
        String prefix = unique("pl");
        ApiModels.TokenResponse viewer = AppDriver.signIn(prefix + "me");
        String first = AppDriver.register(prefix + "aa", AppDriver.newPhone()).user.id;
        AppDriver.register(prefix + "bb", AppDriver.newPhone());
        PlayersActivity players = (PlayersActivity) AppDriver.open(new Intent(app(), PlayersActivity.class));
        ViewGroup list = players.binding.listContainer;

        players.binding.searchInput.setText(prefix);
        players.binding.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waiting on one card and then checking the other means both results have arrived before
        // the list is read further.
        assertTrue(AppDriver.waitFor(() -> cardWith(list, "@" + prefix + "bb") != null, 5000));
        assertNotNull(cardWith(list, "@" + prefix + "aa"));
        // The viewer's own card has no follow button.
        assertTrue(views(cardWith(list, "@" + prefix + "me"), MaterialButton.class).isEmpty());

        // The follow button is picked by its label; the stream's get() throws if no button carries
        // it.
        MaterialButton follow = views(cardWith(list, "@" + prefix + "aa"), MaterialButton.class).stream()
                .filter(b -> b.getText().toString().equals("دنبال کردن")).findFirst().get();
        follow.performClick();
        // The new label contains a zero-width non-joiner (U+200C), which the expected string must
        // include to match.
        assertTrue(AppDriver.waitFor(() -> follow.getText().toString().equals("دنبال می\u200cکنم"), 5000));
        // Checks on the server that the follow was stored, not only that the label changed.
        assertTrue(PlayerRoutes.isFollowing(AppDriver.server(), viewer.user.id, first));

        // Spinner position 1 is the followed-players filter. It takes effect on the next search
        // action, after which just the followed player remains.
        players.binding.spinner.setSelection(1);
        players.binding.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppDriver.waitFor(() -> cardWith(list, "@" + prefix + "bb") == null && list.getChildCount() == 1, 5000));
        cardWith(list, "@" + prefix + "aa").performClick();
        Intent next = AppDriver.nextStarted(1000);
        assertEquals(PlayerProfileActivity.class.getName(), next.getComponent().getClassName());
        // The player's id is passed in the player_id extra.
        assertEquals(first, next.getStringExtra("player_id"));
    }

    @Test
    public void playerProfileShowsPublicNotebookFollowsAndSendsAChallenge() throws Exception {
        String prefix = unique("pp");
        ApiModels.TokenResponse viewer = AppDriver.signIn(prefix + "me");
        ApiModels.TokenResponse player = AppDriver.register(prefix + "op", AppDriver.newPhone());
        // visibility 1 marks the game public. The same object is then changed and posted again as
        // a private game (visibility 0), so the profile must list the first and not the second.
        JsonObject game = JsonParser.parseString("{\"title\":\"بازی آزاد\",\"initialFen\":"
                + "\"rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1\",\"moves\":[{\"uci\":\"e2e4\"}],"
                + "\"visibility\":1,\"whitePlayerName\":\"سفید\",\"blackPlayerName\":\"سیاه\",\"result\":1}").getAsJsonObject();
        AppDriver.post("notebook", player.accessToken, game);
        game.addProperty("title", "بازی خصوصی");
        game.addProperty("visibility", 0);
        AppDriver.post("notebook", player.accessToken, game);

        PlayerProfileActivity profile = (PlayerProfileActivity) AppDriver.open(
                new Intent(app(), PlayerProfileActivity.class).putExtra("player_id", player.user.id));
        assertTrue(AppDriver.waitFor(() -> profile.profile != null, 5000));
        // The user name is followed by the presence status, here offline.
        assertEquals("@" + prefix + "op · آفلاین", profile.binding.userNameText.getText().toString());
        assertTrue(texts(profile.binding.notebookGamesLayout).contains("بازی آزاد"));
        assertFalse(texts(profile.binding.notebookGamesLayout).contains("بازی خصوصی"));

        profile.binding.followButton.performClick();
        assertTrue(AppDriver.waitFor(() -> profile.binding.followButton.getText().toString().equals("دنبال می\u200cکنم"), 5000));
        assertTrue(PlayerRoutes.isFollowing(AppDriver.server(), viewer.user.id, player.user.id));

        profile.binding.onlineGameSection.performClick();
        // Idles briefly so the challenge dialog is shown before ShadowDialog reads the latest one.
        AppDriver.idle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View form = dialog.getWindow().getDecorView();
        Spinner spinner = views(form, Spinner.class).get(0);
        // The server's nine time controls replace the ten built in.
        assertTrue(AppDriver.waitFor(() -> spinner.getAdapter().getCount() == 9, 5000));
        // Of the nine server time controls, position 7 is 10 + 5 rapid. The challenge below should
        // carry 600 initial seconds and a 5 second increment.
        spinner.setSelection(7);
        assertEquals("۱۰ + ۵ · رپید", String.valueOf(spinner.getSelectedItem()));
        // The dialog's first switch is the rated option, which the challenge's isRated must
        // reflect.
        views(form, MaterialSwitch.class).get(0).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(shows(profile, "درخواست بازی برای کاربر آزمایشی ارسال شد."));
        assertFalse(dialog.isShowing());
        // Read as the challenged player through get, the first pending challenge is the one just
        // sent.
        JsonObject challenge = get("challenges/pending", player.accessToken).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(viewer.user.id, challenge.get("challengerUserId").getAsString());
        assertEquals(600, challenge.get("initialSeconds").getAsInt());
        assertEquals(5, challenge.get("incrementSeconds").getAsInt());
        assertTrue(challenge.get("isRated").getAsBoolean());
    }

    @Test
    public void ownProfileHasNoFollowOrChallenge() throws Exception {
        ApiModels.TokenResponse me = AppDriver.signIn(unique("self"));
        PlayerProfileActivity profile = (PlayerProfileActivity) AppDriver.open(
                new Intent(app(), PlayerProfileActivity.class).putExtra("player_id", me.user.id));
        assertTrue(AppDriver.waitFor(() -> profile.profile != null, 5000));
        // On one's own profile the whole action row (follow and challenge) is gone.
        assertEquals(View.GONE, profile.binding.actionsLayout.getVisibility());
    }

    private static ProfileFragment profileTab(String userName) throws Exception {
        AppDriver.signIn(userName);
        MainActivity main = (MainActivity) AppDriver.open(new Intent(app(), MainActivity.class));
        main.binding.navigationView.getMenu().performIdentifierAction(R.id.profileFragment, 0);
        AppDriver.idle(100);
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.navHost);
        ProfileFragment profile = (ProfileFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        // The save button is enabled once the profile has loaded, so callers start from a
        // filled-in form.
        assertTrue(AppDriver.waitFor(() -> profile.binding.save.isEnabled(), 5000));
        return profile;
    }

    @Test
    public void profileTabSavesTheDisplayName() throws Exception {
        String userName = unique("pn");
        ProfileFragment profile = profileTab(userName);
        String id = app().themeStore.loadUser().id;
        // A name of one letter padded with spaces is refused with a field error. The save button
        // stays enabled, so no save is left pending.
        profile.binding.nameInput.setText(" a ");
        profile.binding.save.performClick();
        assertNotNull(profile.binding.nameInput.getError());
        assertTrue(profile.binding.save.isEnabled());

        profile.binding.nameInput.setText("هومن");
        profile.binding.save.performClick();
        // A good name is checked in three places: the visible name, the server record and the
        // locally stored user.
        assertTrue(shows(profile.binding.rootView.getRootView(), "پروفایل به\u200cروز شد."));
        assertEquals("هومن", profile.binding.name.getText().toString());
        assertEquals("هومن", user(id).get("displayName").getAsString());
        assertEquals("هومن", app().themeStore.loadUser().displayName);
    }

    /** Hands the picture to the avatar picker the change-avatar button starts, as the chooser does. */
    private static void pick(ProfileFragment profile, Uri picture) {
        // The button starts ACTION_GET_CONTENT for a result; the test answers it with RESULT_OK
        // and the picture's URI as data, as a chooser would.
        profile.binding.changeAvatar.performClick();
        ShadowActivity activity = shadowOf(profile.requireActivity());
        ShadowActivity.IntentForResult request = activity.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        activity.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    @Test
    public void profileTabUploadsThePickedPictureAndRefusesAnEmptyFile() throws Exception {
        ProfileFragment profile = profileTab(unique("pa"));
        String id = app().themeStore.loadUser().id;
        // An empty temporary file is refused before upload, and the server record keeps no image
        // URL.
        pick(profile, Uri.fromFile(File.createTempFile("empty", ".png")));
        assertTrue(shows(profile.binding.rootView.getRootView(), "فایل تصویر خالی است."));
        assertTrue(user(id).get("profileImageUrl") == null || user(id).get("profileImageUrl").isJsonNull());

        File picture = File.createTempFile("avatar", ".png");
        // The file holds only the eight-byte PNG signature.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        pick(profile, Uri.fromFile(picture));
        assertTrue(shows(profile.binding.rootView.getRootView(), "تصویر پروفایل به\u200cروز شد."));
        String url = user(id).get("profileImageUrl").getAsString();
        // The stored URL starts with the avatars path and the user's id, and the locally stored
        // user must hold the same URL.
        assertTrue(url, url.startsWith("/media/avatars/" + id + "-"));
        assertEquals(url, app().themeStore.loadUser().profileImageUrl);
    }

    @Test
    public void profileTabSavesMoveSoundAndVibration() throws Exception {
        ProfileFragment profile = profileTab(unique("mf"));
        String id = app().themeStore.loadUser().id;
        // Move sound starts switched on for a new user.
        assertTrue(profile.binding.moveSound.isChecked());
        profile.binding.moveSound.performClick();
        // Waits for the server to store the change and for the vibration switch to be enabled, so
        // the next click does not land while that switch is off.
        assertTrue(AppDriver.waitFor(() -> !user(id).get("moveSoundEnabled").getAsBoolean()
                && profile.binding.moveVibration.isEnabled(), 5000));
        assertTrue(user(id).get("moveVibrationEnabled").getAsBoolean());
        profile.binding.moveVibration.performClick();
        assertTrue(AppDriver.waitFor(() -> !user(id).get("moveVibrationEnabled").getAsBoolean()
                && profile.binding.moveSound.isEnabled(), 5000));
        // Turning vibration off leaves the sound setting as it was, off.
        assertFalse(user(id).get("moveSoundEnabled").getAsBoolean());
        assertFalse(app().themeStore.loadUser().moveVibrationEnabled);
    }

    @Test
    public void profileTabThemeChoiceIsSavedAndApplied() throws Exception {
        ProfileFragment profile = profileTab(unique("th"));
        profile.binding.themeMode.check(profile.binding.lightThemeChip.getId());
        // The theme choice is kept under theme_mode in the galvemex_preferences file and applied
        // at once as the default night mode.
        assertEquals("light", app().getSharedPreferences("galvemex_preferences", Context.MODE_PRIVATE).getString("theme_mode", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void profileTabLogoutEndsTheSession() throws Exception {
        ProfileFragment profile = profileTab(unique("lo"));
        // The refresh token is read before logout, to show afterwards that the server no longer
        // accepts it.
        String refresh = app().themeStore.getRefreshToken();
        profile.binding.logout.performClick();
        Intent next = AppDriver.nextStarted(5000);
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(app().themeStore.isSignedIn());
        JsonObject body = new JsonObject();
        body.addProperty("refreshToken", refresh);
        body.addProperty("deviceId", app().themeStore.deviceId);
        try {
            // AppDriver.post throws an IOException naming the path when the server refuses. A
            // success reaches the AssertionError instead.
            AppDriver.post("auth/refresh", null, body);
            throw new AssertionError("the ended session still refreshes");
        } catch (IOException refused) {
            assertTrue(refused.getMessage().contains("auth/refresh"));
        }
    }

    @Test
    public void settingsBoardThemeIsSavedAndReadBack() {
        SettingsActivity settings = (SettingsActivity) AppDriver.open(new Intent(app(), SettingsActivity.class));
        settings.binding.themeGroup.check(R.id.themeMidnight);
        // The board theme is kept in a different preferences file, galvemex_ui, under board_theme
        // as the enum name.
        assertEquals("MIDNIGHT", app().getSharedPreferences("galvemex_ui", Context.MODE_PRIVATE).getString("board_theme", null));
        assertEquals(ChessTheme.MIDNIGHT, settings.binding.boardView.getBoardTheme());
        assertEquals("تم فعال: " + ChessTheme.MIDNIGHT.label, settings.binding.themeLabel.getText().toString());

        // A second Settings screen must read the saved theme back, both on the board and as the
        // checked button.
        SettingsActivity again = (SettingsActivity) AppDriver.open(new Intent(app(), SettingsActivity.class));
        assertEquals(ChessTheme.MIDNIGHT, again.binding.boardView.getBoardTheme());
        assertEquals(R.id.themeMidnight, again.binding.themeGroup.getCheckedButtonId());
        // A long press on the board moves on to the next theme, wrapping to the first.
        again.binding.boardView.performLongClick();
        assertEquals(ChessTheme.CLASSIC, again.binding.boardView.getBoardTheme());
    }

    private static Dialog newMessage(SupportActivity support, String subject, String body) {
        // The composer button opens a dialog; idling lets it show before ShadowDialog reads it.
        support.binding.composer.performClick();
        AppDriver.idle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first text field is the subject and the second the body.
        List<TextInputEditText> fields = views(dialog.getWindow().getDecorView(), TextInputEditText.class);
        fields.get(0).setText(subject);
        fields.get(1).setText(body);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle(100);
        // The dialog is returned so the caller can check whether it closed or stayed open with an
        // error.
        return dialog;
    }

    @Test
    public void supportNewMessageOpensItsConversationAndTakesAReply() throws Exception {
        AppDriver.signIn(unique("sp"));
        SupportActivity support = (SupportActivity) AppDriver.open(new Intent(app(), SupportActivity.class));
        assertTrue(shows(support, "هنوز گفت\u200cوگویی ندارید."));
        // Both fields are needed: the dialog stays open and nothing is sent.
        Dialog empty = newMessage(support, "   ", "متن");
        assertTrue(empty.isShowing());
        assertNotNull(views(empty.getWindow().getDecorView(), TextInputEditText.class).get(0).getError());
        empty.dismiss();

        Dialog dialog = newMessage(support, "مشکل پرداخت", "پرداخت انجام نشد");
        // A successful send opens the new thread at once, which sets selectedThreadId.
        assertTrue(AppDriver.waitFor(() -> support.selectedThreadId != null, 5000));
        assertFalse(dialog.isShowing());
        assertEquals("مشکل پرداخت", support.binding.subjectText.getText().toString());
        // A new thread has the awaiting-answer status.
        assertEquals("در انتظار پاسخ", support.binding.statusText.getText().toString());
        assertTrue(texts(support.binding.messageList).contains("پرداخت انجام نشد"));

        support.binding.sendButton.performClick();
        // Sending with an empty reply is refused with a message, and nothing is added to the
        // thread.
        assertTrue(shows(support, "متن پاسخ را بنویسید."));
        support.binding.replyInput.setText("شماره سفارش ۱۲");
        support.binding.sendButton.performClick();
        assertTrue(AppDriver.waitFor(() -> texts(support.binding.messageList).contains("شماره سفارش ۱۲"), 5000));
        // The reply field is cleared after a successful send.
        assertEquals("", support.binding.replyInput.getText().toString());
    }

    @Test
    public void supportListShowsTheAnswerAndAClosedThreadTakesNoReply() throws Exception {
        ApiModels.TokenResponse me = AppDriver.signIn(unique("sq"));
        StubServer server = AppDriver.server();
        JsonObject request = new JsonObject();
        request.addProperty("subject", "سؤال");
        request.addProperty("body", "چطور تورنمنت بسازم؟");
        AppDriver.post("support", me.accessToken, request);
        // The user's first support thread on the server is the one just created.
        String thread = PlayerRoutes.supportThreadIds(server, me.user.id).get(0);
        PlayerRoutes.answerSupportThread(server, thread, "از منوی تورنمنت\u200cها");

        SupportActivity support = (SupportActivity) AppDriver.open(new Intent(app(), SupportActivity.class));
        // The list row combines the answered status with the count of unread staff messages, here
        // 1.
        assertTrue(shows(support, "پاسخ داده شد · 1 پیام خوانده\u200cنشده"));
        cardWithText(support.binding.threadList, "سؤال").performClick();
        assertTrue(AppDriver.waitFor(() -> texts(support.binding.messageList).contains("از منوی تورنمنت\u200cها"), 5000));
        // An open, answered thread still takes replies.
        assertTrue(support.binding.sendButton.isEnabled());

        PlayerRoutes.closeSupportThread(server, thread);
        // The thread is closed on the server while it is on screen. The toolbar's first
        // ImageButton goes back to the list, which clears selectedThreadId and reloads the
        // statuses.
        views(support.binding.toolbar, ImageButton.class).get(0).performClick();
        assertTrue(AppDriver.waitFor(() -> support.selectedThreadId == null, 5000));
        assertTrue(shows(support, "بسته شد"));
        cardWithText(support.binding.threadList, "سؤال").performClick();
        assertTrue(AppDriver.waitFor(() -> support.selectedThreadId != null, 5000));
        // Reopened after closing, the thread shows its messages, but the send button and reply
        // field are disabled.
        assertFalse(support.binding.sendButton.isEnabled());
        assertFalse(support.binding.replyInput.isEnabled());
    }

    private static View cardWithText(ViewGroup list, String text) {
        // Asserting the card exists turns a missing card into an assertion failure rather than a
        // NullPointerException on the click.
        View card = cardWith(list, text);
        assertNotNull(card);
        return card;
    }
}
