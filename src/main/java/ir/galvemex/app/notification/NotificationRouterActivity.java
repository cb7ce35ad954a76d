/*
 * Routes a tapped notification to the right screen. On the first launch it detours through
 * LaunchActivity, then runs again with a flag extra set. Next it sends an "opened" receipt and
 * sends users who are not signed in to AuthActivity. The link is then tested in a fixed order:
 * online game, club assignment, clubs, tournament, online tournament. Anything left is made
 * absolute, then dispatched by scheme and host, with MainActivity as the fallback. Every branch
 * finishes this activity.
 */
package ir.galvemex.app.notification;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import base.BaseActivity;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.ui.auth.AuthActivity;
import ir.galvemex.app.ui.clubs.ClubAssignmentActivity;
import ir.galvemex.app.ui.clubs.ClubsActivity;
import ir.galvemex.app.ui.game.InvitationActivity;
import ir.galvemex.app.ui.game.OnlineGameActivity;
import ir.galvemex.app.ui.main.MainActivity;
import ir.galvemex.app.ui.tournaments.OnlineTournamentDetailsActivity;
import ir.galvemex.app.ui.tournaments.TournamentDetailsActivity;
import ir.galvemex.app.ui.update.LaunchActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import push.PushReceipts;

import service.ServiceFactory;

public final class NotificationRouterActivity extends BaseActivity {
    /**
     * The pattern matches a 36-character hex-and-dash id after "online/game/", ignoring case. For
     * example, ".../online/game/<id>?x" matches, and group 1 holds the id.
     */
    public static final Pattern onlineGameLinkPattern =
            Pattern.compile("(?i)(?:^|/)online/game/([0-9a-f-]{36})(?:$|[/?#])");

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The original extras are copied into a new intent with the flag set and handed to
        // LaunchActivity. Routing below only runs when the activity is entered with the flag
        // already true.
        if (!getIntent().getBooleanExtra("ir.galvemex.app.extra.UPDATE_CONFIG_CHECKED", false)) {
            Intent afterUpdateCheck = new Intent(this, NotificationRouterActivity.class)
                    .putExtras(getIntent())
                    .putExtra("ir.galvemex.app.extra.UPDATE_CONFIG_CHECKED", true);
            startActivity(new Intent(this, LaunchActivity.class)
                    .putExtra("ir.galvemex.app.extra.AFTER_CONFIG_INTENT", afterUpdateCheck));
            finish();
            return;
        }
        String campaignId = getIntent().getStringExtra("notification_campaign_id");
        // The opened receipt is sent before the sign-in check, so it goes out even when the user
        // is redirected to sign in.
        PushReceipts.sendReceipt(0, getApplicationContext(), campaignId, "opened");
        String link = getIntent().getStringExtra("notification_link");

        if (!((GalveMexApplication) getApplication()).themeStore.isSignedIn()) {
            // NEW_TASK with CLEAR_TASK replaces the task, and the link is not passed on.
            startActivity(new Intent(this, AuthActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
            return;
        }

        String normalizedLink = link == null ? "" : link.trim();
        Matcher onlineGameMatcher = onlineGameLinkPattern.matcher(normalizedLink);
        if (onlineGameMatcher.find()) {
            startActivity(OnlineGameActivity.createIntent(this, onlineGameMatcher.group(1)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return;
        }

        // Relative links parse too: "/Clubs/Assignment?id=…" gives the path "/Clubs/Assignment".
        // The assignment check must come before the broader "/Clubs" prefix check, which would
        // otherwise catch it. An assignment link with a bad id falls through to the Clubs screen.
        Uri uri = normalizedLink.isEmpty() ? null : Uri.parse(normalizedLink);
        String clubId;
        if (uri != null
                && uri.getPath() != null
                && uri.getPath().equalsIgnoreCase("/Clubs/Assignment")
                && (clubId = uri.getQueryParameter("id")) != null
                && clubId.matches("(?i)[0-9a-f-]{36}")) {
            startActivity(ClubAssignmentActivity.newIntent(this, clubId).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return;
        } else if (uri != null
                && uri.getPath() != null
                && (uri.getPath().startsWith("/Clubs") || uri.getPath().startsWith("/ClubCenter"))) {
            startActivity(new Intent(this, ClubsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return;
        } else if (uri != null
                && uri.getPath() != null
                && uri.getPath().matches("(?i)^/Tournaments/[^/]+/?$")) {
            // "/Tournaments/spring/" splits into ["", "Tournaments", "spring"] because trailing
            // empty strings are dropped, so parts[2] is the slug.
            String[] parts = uri.getPath().split("/");
            String slug = parts.length > 2 ? parts[2] : "";
            if (!slug.isEmpty()) {
                startActivity(new Intent(this, TournamentDetailsActivity.class).putExtra("tournament_slug", slug).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                return;
            }
        }

        // This is a separate if because an empty tournament slug falls through to here.
        // "/OnlineTournaments/Details/abc" yields "abc", while a bare "/OnlineTournaments/Details"
        // has no slug and falls through.
        if (uri != null
                && uri.getPath() != null
                && uri.getPath().matches("(?i)^/OnlineTournaments/(?:Details/)?[^/]+/?$")) {
            String[] parts = uri.getPath().split("/");
            String slug = parts.length > 3 && "Details".equalsIgnoreCase(parts[2])
                    ? parts[3]
                    : parts.length > 2 && !"Details".equalsIgnoreCase(parts[2]) ? parts[2] : "";
            if (!slug.isEmpty()) {
                startActivity(OnlineTournamentDetailsActivity.createIntent(this, slug).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                return;
            }
        }

        if (normalizedLink.startsWith("/")) {
            String baseUrl = ServiceFactory.serverUrl().replaceAll("/+$", "");
            normalizedLink = baseUrl + normalizedLink;
        }
        uri = normalizedLink.isEmpty() ? null : Uri.parse(normalizedLink);
        // Invite links go to InvitationActivity with the whole URI as data. Challenge links only
        // bring MainActivity to the front and do not pass the challenge id.
        if (uri != null && "galvemex".equalsIgnoreCase(uri.getScheme()) && "invite".equalsIgnoreCase(uri.getHost())) {
            startActivity(new Intent(this, InvitationActivity.class).setData(uri));
        } else if (uri != null && "galvemex".equalsIgnoreCase(uri.getScheme()) && "challenge".equalsIgnoreCase(uri.getHost())) {
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else if (uri != null && ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))) {
            // Web links are handed to any app that handles ACTION_VIEW for the URI.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            // An empty link or any other scheme lands on MainActivity.
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        // Finishing here keeps the router out of the back stack after every branch above.
        finish();
    }
}
