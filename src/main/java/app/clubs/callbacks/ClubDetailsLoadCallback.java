/*
 * Turns the club details reply into the details screen: it stores the ClubDetails on the activity,
 * fills the header texts, sets up three action buttons by the viewer's role, and for managers
 * builds an invite card and one card per member with status-specific buttons. Every button gets a
 * ClubDetailsClickListener or MemberActionClickListener carrying an integer action code, and those
 * listeners decide what each tap does. Assignments are drawn last through the activity's
 * renderAssignments. Both reply paths stop the swipe-refresh indicator.
 */
package app.clubs.callbacks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubDetailsActivity;

import text.MessageBuilder;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ClubDetailsLoadCallback implements Callback {
    public final ClubDetailsActivity activity;

    public ClubDetailsLoadCallback(ClubDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Stopped before any check so a failed or empty reply doesn't leave the spinner running.
        activity.binding.swipe.setRefreshing(false);
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        // A non-2xx status, missing body, unsuccessful envelope or missing data each counts as
        // failure; returning here leaves the previous screen content in place.
        if (!response.isSuccessful() || envelope == null || !envelope.succeeded || envelope.data == null) {
            ClubDetailsActivity.showSnackbar(activity, ApiModels.serverMessage(response, "باشگاه دریافت نشد."));
            return;
        }
        // Stored on the activity before rendering; the listeners created below receive only the
        // activity and an action code, not the details.
        activity.details = (ApiModels.ClubDetails) envelope.data;
        activity.binding.toolbar.setTitle(activity.details.name);
        StringBuilder builder = new StringBuilder().append(activity.details.publicClub ? "باشگاه عمومی" : "باشگاه خصوصی");
        // The badge is the public/private label, followed by " · " and the status label only when
        // a membership status exists; with none, the empty string adds nothing.
        MessageBuilder.appendAndSetText(builder, activity.details.membershipStatus == null ? "" : " · ".concat(ViewFactory.getMemberStatusLabel(activity.details.membershipStatus)), activity.binding.clubBadge);
        activity.binding.clubTitle.setText(activity.details.name);
        // For example, 7 active students and a cap of 10 give the coach name followed by "7 از 10
        // شاگرد".
        activity.binding.clubMeta.setText("مربی: " + activity.details.coachName + "   ·   " + activity.details.activeStudentCount + " از " + activity.details.maxStudents + " شاگرد");
        // Falls back from description to summary to a fixed text, each step skipping a blank
        // value.
        activity.binding.clubDescription.setText(ClubDetailsActivity.isBlank(activity.details.description) ? (ClubDetailsActivity.isBlank(activity.details.summary) ? "فضای آموزش و تمرین شطرنج" : activity.details.summary) : activity.details.description);
        ((LinearLayout) activity.binding.content).removeAllViews();
        // All three actions are reset to visible and enabled on each load because the branches
        // below hide or disable some of them; without this, a previous load's hidden or disabled
        // state would carry over.
        activity.binding.status.setVisibility(View.GONE);
        activity.binding.actionPrimary.setVisibility(View.VISIBLE);
        activity.binding.actionPrimary.setEnabled(true);
        activity.binding.actionSecondary.setVisibility(View.VISIBLE);
        activity.binding.actionTertiary.setVisibility(View.VISIBLE);
        // The branches are checked in order, so a manager never gets the membership-request
        // actions even if both flags are set.
        if (activity.details.canManage) {
            activity.binding.actionPrimary.setText("تمرین جدید");
            activity.binding.actionPrimary.setOnClickListener(new ClubDetailsClickListener(activity, 4));
            activity.binding.actionSecondary.setText("ارزیابی شاگردان");
            activity.binding.actionSecondary.setOnClickListener(new ClubDetailsClickListener(activity, 5));
            activity.binding.actionTertiary.setText("ویرایش باشگاه");
            activity.binding.actionTertiary.setOnClickListener(new ClubDetailsClickListener(activity, 6));
        } else if (activity.details.canRequestMembership) {
            activity.binding.actionPrimary.setText("درخواست عضویت");
            activity.binding.actionPrimary.setOnClickListener(new ClubDetailsClickListener(activity, 7));
            activity.binding.actionSecondary.setText("کارنامه من");
            activity.binding.actionSecondary.setOnClickListener(new ClubDetailsClickListener(activity, 8));
            activity.binding.actionTertiary.setVisibility(View.GONE);
        } else if (activity.details.membershipStatus != null && activity.details.membershipStatus.intValue() == 2) {
            // status 2: active member of the club
            activity.binding.actionPrimary.setText("کارنامه من");
            activity.binding.actionPrimary.setOnClickListener(new ClubDetailsClickListener(activity, 9));
            activity.binding.actionSecondary.setText("کپی نام باشگاه");
            activity.binding.actionSecondary.setOnClickListener(new ClubDetailsClickListener(activity, 10));
            activity.binding.actionTertiary.setText("خروج از باشگاه");
            activity.binding.actionTertiary.setOnClickListener(new ClubDetailsClickListener(activity, 11));
        } else {
            // Any remaining status, or none, shows the status label (or the join-by-code hint when
            // there is no status) on a disabled button, with the other two actions hidden.
            activity.binding.actionPrimary.setText(activity.details.membershipStatus == null ? "عضویت با کد مربی" : ViewFactory.getMemberStatusLabel(activity.details.membershipStatus));
            activity.binding.actionPrimary.setEnabled(false);
            activity.binding.actionSecondary.setVisibility(View.GONE);
            activity.binding.actionTertiary.setVisibility(View.GONE);
        }
        if (activity.details.canManage) {
            activity.binding.sectionTitle.setText("تمرین\u200cها و شاگردان");
            // Managers get an invite card showing the join code, a picker button (code 2) and a
            // share button (code 3).
            ViewGroup invite = ViewFactory.createCard(activity);
            ViewGroup inviteContent = ViewFactory.createVerticalLayout(activity, 16);
            inviteContent.addView(ViewFactory.createMutedText(activity, "دعوت امن شاگرد", 12.0F));
            inviteContent.addView(ViewFactory.createTextView(activity, ClubDetailsActivity.isBlank(activity.details.joinCode) ? "کد عضویت غیرفعال است" : "کد عضویت: " + activity.details.joinCode, 18.0F, true));
            MaterialButton invitePicker = ViewFactory.createButton(activity, "جست\u200cوجو و دعوت شاگرد", true);
            MaterialButton shareInvite = ViewFactory.createButton(activity, "اشتراک دعوت", false);
            invitePicker.setOnClickListener(new ClubDetailsClickListener(activity, 2));
            // Sharing is disabled when there is no join code to share.
            shareInvite.setEnabled(!ClubDetailsActivity.isBlank(activity.details.joinCode));
            shareInvite.setOnClickListener(new ClubDetailsClickListener(activity, 3));
            inviteContent.addView(ViewFactory.createButtonRow(activity, invitePicker, shareInvite));
            invite.addView(inviteContent);
            ((LinearLayout) activity.binding.content).addView(invite);
            // The members section is skipped for an empty list, but the assignments header below
            // is still added for managers.
            if (!activity.details.members.isEmpty()) {
                ((LinearLayout) activity.binding.content).addView(ViewFactory.createSectionHeader(activity, "شاگردان", "تأیید، رد یا پایان عضویت"));
                for (ApiModels.ClubMember member : activity.details.members) {
                    ViewGroup memberCard = ViewFactory.createCard(activity);
                    ViewGroup memberContent = ViewFactory.createVerticalLayout(activity, 14);
                    memberContent.addView(ViewFactory.createTextView(activity, member.displayName, 16.0F, true));
                    memberContent.addView(ViewFactory.createMutedText(activity, "@" + member.userName + " · " + ViewFactory.getMemberStatusLabel(member.status), 12.0F));
                    // Status 0 gets approve and reject (codes 0 and 1), status 1 a cancel button
                    // (code 2), status 2 report and end buttons (codes 3 and 4); any other status
                    // shows only the name and label.
                    if (member.status == 0) {
                        MaterialButton approve = ViewFactory.createButton(activity, "تأیید", true);
                        MaterialButton reject = ViewFactory.createButton(activity, "رد", false);
                        approve.setOnClickListener(new MemberActionClickListener(activity, member, 0));
                        reject.setOnClickListener(new MemberActionClickListener(activity, member, 1));
                        memberContent.addView(ViewFactory.createButtonRow(activity, approve, reject));
                    } else if (member.status == 1) {
                        MaterialButton cancel = ViewFactory.createButton(activity, "لغو دعوت", false);
                        cancel.setOnClickListener(new MemberActionClickListener(activity, member, 2));
                        memberContent.addView(cancel);
                    } else if (member.status == 2) {
                        MaterialButton transfer = ViewFactory.createButton(activity, "کارنامه", false);
                        MaterialButton end = ViewFactory.createButton(activity, "پایان عضویت", false);
                        transfer.setOnClickListener(new MemberActionClickListener(activity, member, 3));
                        end.setOnClickListener(new MemberActionClickListener(activity, member, 4));
                        memberContent.addView(ViewFactory.createButtonRow(activity, transfer, end));
                    }
                    memberCard.addView(memberContent);
                    ((LinearLayout) activity.binding.content).addView(memberCard);
                }
            }
            ((LinearLayout) activity.binding.content).addView(ViewFactory.createSectionHeader(activity, "تمرین\u200cهای باشگاه", activity.details.assignments.size() + " تمرین"));
            activity.renderAssignments();
        } else {
            // Non-managers get no invite or member cards, only the assignments under a different
            // section title.
            activity.binding.sectionTitle.setText("تمرین\u200cهای اختصاص\u200cیافته");
            activity.renderAssignments();
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        activity.binding.swipe.setRefreshing(false);
        // A network failure only shows a message; the stored details and current views are kept.
        ClubDetailsActivity.showSnackbar(activity, activity.getString(R.string.network_error));
    }
}
