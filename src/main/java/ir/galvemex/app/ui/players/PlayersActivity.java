/*
 * Lists players with a search field and a two-entry filter. onCreate checks the players feature
 * gate, inflates ActivityPlayersBinding and takes the authenticated API from the application. It
 * then sets the toolbar title, the search hint and the spinner entries, and attaches listeners to
 * navigation, the invite button, pull-to-refresh, the spinner and the search field. loadPlayers
 * reads the trimmed query and the spinner choice, then sends both to the API with a
 * PlayersListCallback for this activity.
 */
package ir.galvemex.app.ui.players;

import app.audio.MultiActionCallback;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.callbacks.EditorActionListener;

import app.ui.spinner.SpinnerSelectionListener;

import app.players.ui.PlayersClickListener;
import app.players.ui.PlayersListCallback;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import layouts.ActivityPlayersBinding;

import base.BaseActivity;

import app.util.FeatureGate;
import app.util.WindowInsetsHelper;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.data.api.GalveMexApi;

import com.google.android.material.snackbar.Snackbar;

public final class PlayersActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    public GalveMexApi api;
    public ActivityPlayersBinding binding;
    public boolean onlineGame;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the feature gate off, the method returns before binding and api are set, so no
        // layout is shown.
        if (!FeatureGate.isEnabled(this, "players")) return;
        WindowInsetsHelper.enableEdgeToEdge(this);
        binding = ActivityPlayersBinding.inflate(getLayoutInflater());
        setContentView((LinearLayout) binding.rootView);
        WindowInsetsHelper.applyInsets((LinearLayout) binding.contentLayout, (MaterialToolbar) binding.toolbar, (SwipeRefreshLayout) binding.swipeRefresh);
        GalveMexApplication app = (GalveMexApplication) getApplication();
        api = (GalveMexApi) app.apiFactory.authApi;
        // Read once here and not refreshed while the screen stays open.
        onlineGame = app.storageManager.isFeatureEnabled("online_game");
        ((MaterialToolbar) binding.toolbar).setTitle("بازیکنان");
        ((MaterialToolbar) binding.toolbar).setNavigationOnClickListener(new PlayersClickListener(this, 0));
        ((TextInputEditText) binding.searchInput).setHint("نام یا نام کاربری");
        ((Spinner) binding.spinner).setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, new String[]{"همه بازیکنان", "دنبال\u200cشده\u200cها"}));
        ((MaterialButton) binding.inviteButton).setOnClickListener(new PlayersClickListener(this, 1));
        ((SwipeRefreshLayout) binding.swipeRefresh).setOnRefreshListener(new MultiActionCallback(23, this));
        ((Spinner) binding.spinner).setOnItemSelectedListener(new SpinnerSelectionListener(2, this));
        ((TextInputEditText) binding.searchInput).setOnEditorActionListener(new EditorActionListener(5, this));
    }

    public final void loadPlayers() {
        ((SwipeRefreshLayout) binding.swipeRefresh).setRefreshing(true);
        // getText can return null, which yields an empty query. Otherwise surrounding whitespace
        // is trimmed, so "  abc " is sent as "abc".
        String query = ((TextInputEditText) binding.searchInput).getText() == null ? "" : ((TextInputEditText) binding.searchInput).getText().toString().trim();
        // The boolean is true only when the spinner sits at position 1, the second of its two
        // entries. Position 0 sends false.
        api.players(query, ((Spinner) binding.spinner).getSelectedItemPosition() == 1).enqueue(new PlayersListCallback(this));
    }

    public final void showMessage(String text) {
        // Duration 0 is Snackbar.LENGTH_LONG. The message is shown against the binding's rootView.
        Snackbar.make((LinearLayout) binding.rootView, text, 0).show();
    }
}
