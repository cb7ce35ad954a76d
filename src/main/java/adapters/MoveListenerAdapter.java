package adapters;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.concurrent.Callable;

import ir.galvemex.app.ui.tournaments.OnlineTournamentDetailsActivity;

import service.ServiceFactory;

/**
 * Kind 7 is the hubs' access-token provider: each call reads the current access token of the
 * session store (an empty token when signed out, so the hub connects anonymously). Kind 3 is the
 * pull-to-refresh of the online tournament details screen.
 */
public final class MoveListenerAdapter implements Callable<String>, SwipeRefreshLayout.OnRefreshListener {
    public final int kind;
    public final Object target;

    public MoveListenerAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public String call() {
        String token = ((ServiceFactory) target).sessionStore.getAccessToken();
        return token == null ? "" : token;
    }

    @Override
    public void onRefresh() {
        ((OnlineTournamentDetailsActivity) target).loadDetails();
    }
}
