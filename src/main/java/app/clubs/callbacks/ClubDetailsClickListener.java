/*
 * One click listener class serves the club details screen, and the action code given at
 * construction picks what a click does. The options are closing, reloading, opening an
 * invite-by-search dialog, sharing a join link, opening the editor or performance screens,
 * requesting membership, copying to the clipboard, or confirming leaving the club. Of the cases
 * that read activity.details, only case 3 checks it for null, so the others assume the details are
 * already loaded.
 */
package app.clubs.callbacks;

import service.ServiceFactory;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.snackbar.Snackbar;

import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import app.ui.callbacks.MultiClickListener;
import app.ui.callbacks.MultiDialogClickListener;
import ir.galvemex.app.ui.clubs.ClubAssignmentEditorActivity;
import ir.galvemex.app.ui.clubs.ClubDetailsActivity;
import ir.galvemex.app.ui.clubs.ClubEditorActivity;
import ir.galvemex.app.ui.clubs.ClubPerformanceActivity;

import java.util.LinkedHashMap;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class ClubDetailsClickListener implements android.view.View.OnClickListener {
    public final int action; public final ClubDetailsActivity activity;
    public ClubDetailsClickListener(ClubDetailsActivity activity, int action){ this.action = action; this.activity = activity; }
    @Override public void onClick(View view) { switch (action) {
        case 0 -> activity.finish();
        case 1 -> activity.loadDetails();
        case 2 -> {
            // dialog for searching users and inviting the selected ones in one go
            ClubDetailsActivity host = activity;
            var root = ViewFactory.createVerticalLayout(host, 16);
            // One map instance is passed to both the search and the invite listeners below, so
            // both work on the same selection state. LinkedHashMap keeps its entries in insertion
            // order.
            LinkedHashMap selectedUsers = new LinkedHashMap<>();
            var searchInput = new EditText(host);
            searchInput.setHint("نام، نام کاربری یا موبایل");
            searchInput.setSingleLine(true);
            // A width of -1 is MATCH_PARENT, and the height is 54 dp converted to pixels.
            root.addView(searchInput, new LinearLayout.LayoutParams(-1, ViewFactory.dpToPx(host, 54)));
            var results = ViewFactory.createVerticalLayout(host, 0);
            root.addView(results);
            var status = ViewFactory.createMutedText(host, "هنوز شاگردی انتخاب نشده است.", 13.0F);
            root.addView(status);
            var search = ViewFactory.createButton(host, "جست\u200cوجو", true);
            root.addView(search);
            var invite = ViewFactory.createButton(host, "ارسال دعوت گروهی", true);
            // Invite starts disabled, and the same button reference is handed to the search
            // listener.
            invite.setEnabled(false);
            root.addView(invite);
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(host, 0)
                    .setTitle("دعوت مستقیم شاگرد")
                    .setView(root);
            builder.setNegativeButton("بستن", null);
            // The dialog is created before the listeners are attached because the invite listener
            // takes the dialog instance. The negative button has a null listener, so it only
            // dismisses the dialog.
            Dialog dialog = builder.create();
            search.setOnClickListener(new UserSearchClickListener(host, searchInput, search, results, selectedUsers, status, invite));
            invite.setOnClickListener(new MultiClickListener(host, selectedUsers, dialog, 5));
            dialog.show();
        }
        // Trailing slashes are stripped by the regex before "/Clubs/Join?code=" is appended, so a
        // base URL ending in "//" loses both slashes and no double slash appears. The join code is
        // URI-encoded. Nothing happens when details are null or the join code is blank.
        case 3 -> { ApiModels.ClubDetails details = activity.details; if (details != null && !ClubDetailsActivity.isBlank(details.joinCode)) { String url = ServiceFactory.serverUrl().replaceAll("/+$", "") + "/Clubs/Join?code=" + Uri.encode(activity.details.joinCode); String text = "برای عضویت در باشگاه «" + activity.details.name + "» در کیش\u200cمات:\n" + url + "\nکد عضویت: " + activity.details.joinCode; activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, "دعوت به باشگاه " + activity.details.name).putExtra(Intent.EXTRA_TEXT, text), "اشتراک دعوت باشگاه")); } }
        case 4 -> { String clubId = activity.details.id; activity.startActivity(new Intent(activity, ClubAssignmentEditorActivity.class).putExtra("club_id", clubId).putExtra("assignment_id", (String) null)); }
        // Case 5 passes true to createIntent while cases 8 and 9 pass false; otherwise they open
        // the same screen for the same club.
        case 5 -> activity.startActivity(ClubPerformanceActivity.createIntent(activity, activity.details.id, true));
        case 6 -> { String clubId = activity.details.id; activity.startActivity(new Intent(activity, ClubEditorActivity.class).putExtra("club_id", clubId)); }
        // The membership request goes through authApi, and ClubActionCallback receives the reply
        // together with a confirmation message.
        case 7 -> ((GalveMexApi) activity.app.apiFactory.authApi).requestClubMembership(activity.details.id).enqueue(new ClubActionCallback(activity, "درخواست عضویت ارسال شد."));
        case 8, 9 -> activity.startActivity(ClubPerformanceActivity.createIntent(activity, activity.details.id, false));
        case 10 -> { String code = activity.details.name; ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("GalveMex club", code)); Snackbar.make(activity.binding.root, "کپی شد.", Snackbar.LENGTH_SHORT).show(); }
        // Any action code other than 0 to 10 opens this leave confirmation. Only the positive
        // button acts, through MultiDialogClickListener with code 5.
        default -> { MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, 0).setTitle("خروج از باشگاه؟"); builder.setMessage("دسترسی شما به تمرین\u200cهای فعال این باشگاه متوقف می\u200cشود."); builder.setNegativeButton("انصراف", null); builder.setPositiveButton("خروج", new MultiDialogClickListener(5, activity)); builder.show(); } } } }
