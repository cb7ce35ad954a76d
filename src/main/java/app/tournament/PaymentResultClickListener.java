/*
 * A click handler for the tournament payment result screen; the integer given at construction
 * selects its behavior. Actions 0 and 1 both move on to the next screen. Action 2 shows loading
 * and asks the server again for the status of the activity's order, with PaymentStatusCallback
 * receiving the reply. Any other value opens the auth screen and finishes the activity.
 */
package app.tournament;

import android.content.Intent;
import android.view.View;

import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.ui.auth.AuthActivity;
import ir.galvemex.app.ui.tournaments.TournamentPaymentResultActivity;

public final class PaymentResultClickListener implements View.OnClickListener {
    public final int action;
    public final TournamentPaymentResultActivity activity;

    public PaymentResultClickListener(TournamentPaymentResultActivity tournamentPaymentResultActivity, int action) {
        this.action = action;
        this.activity = tournamentPaymentResultActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        TournamentPaymentResultActivity tournamentPaymentResultActivity = this.activity;
        // Cases 0 and 1 run identical code, and an action such as 5 falls through to the default
        // branch.
        switch (action) {
            case 0: {
                int requestCode = TournamentPaymentResultActivity.REQUEST_CODE;
                tournamentPaymentResultActivity.openNextScreen();
                break;
            }
            case 1: {
                int requestCode = TournamentPaymentResultActivity.REQUEST_CODE;
                tournamentPaymentResultActivity.openNextScreen();
                break;
            }
            case 2: {
                // check the payment status again
                int requestCode = TournamentPaymentResultActivity.REQUEST_CODE;
                // Loading is switched on before the request is queued, so progress shows while the
                // status call is pending.
                tournamentPaymentResultActivity.setLoading(true);
                ((GalveMexApi) tournamentPaymentResultActivity.app.apiFactory.authApi).paymentStatus(tournamentPaymentResultActivity.orderId).enqueue(new PaymentStatusCallback(tournamentPaymentResultActivity));
                break;
            }
            default: {
                int requestCode = TournamentPaymentResultActivity.REQUEST_CODE;
                tournamentPaymentResultActivity.getClass();
                tournamentPaymentResultActivity.startActivity(new Intent(tournamentPaymentResultActivity, AuthActivity.class).addFlags(268468224));
                // Finishing right after starting the auth screen removes this activity from the
                // back stack.
                tournamentPaymentResultActivity.finish();
                break;
            }
        }
    }
}
