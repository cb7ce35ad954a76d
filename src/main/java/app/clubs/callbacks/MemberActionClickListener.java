/*
 * Click listener for the buttons on a club member row, where the action code selects approve,
 * reject, opening the member's performance, or ending the membership. Approve and reject call
 * submitMemberAction straight away, and codes 1 and 2 both send "reject". Ending the membership
 * goes through a confirmation dialog whose positive button uses ActionClickListener with code 5.
 */
package app.clubs.callbacks;

import android.view.View;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubDetailsActivity;
import ir.galvemex.app.ui.clubs.ClubPerformanceActivity;
import app.ui.handlers.ActionClickListener;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class MemberActionClickListener implements android.view.View.OnClickListener {
    public final int action; public final ClubDetailsActivity activity; public final ApiModels.ClubMember member;
    public MemberActionClickListener(ClubDetailsActivity activity, ApiModels.ClubMember member, int action){ this.action = action; this.activity = activity; this.member = member; }
    @Override public void onClick(View view) { switch (action) {
        case 0 -> activity.submitMemberAction(member.membershipId, "approve");
        case 1, 2 -> activity.submitMemberAction(member.membershipId, "reject");
        // The performance intent carries the club id with the true flag, and this member's userId
        // is added as the student_id extra.
        case 3 -> activity.startActivity(ClubPerformanceActivity.createIntent(activity, activity.details.id, true).putExtra("student_id", member.userId));
        default -> { MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, 0).setTitle("پایان عضویت؟"); builder.setMessage("دسترسی شاگرد به تمرین\u200cهای فعال متوقف می\u200cشود."); builder.setNegativeButton("انصراف", null); builder.setPositiveButton("پایان عضویت", new ActionClickListener(activity, 5, member)); builder.show(); } } } }
